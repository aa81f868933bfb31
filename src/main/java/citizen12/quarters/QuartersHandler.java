/*
 * Turns message codes posted through the activity's handler into UI actions: 0 shows the
 * player-count dialog, 1 clears the native luck text and shows the luck dialog, 2 and 3 show and
 * hide the handicap button layout, and other codes do nothing. Codes 0 and 1 raise dialogShowing
 * first, because onCreateDialog returns null while it is clear.
 */
package citizen12.quarters;

import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import citizen12.quarter.R;

final class QuartersHandler extends Handler {
	private Quarters quarters;
	
	QuartersHandler(Quarters quarters){
		this.quarters = quarters;
	}
	
	@Override
	public final void handleMessage(Message m){
		if(m.what == 0){
			quarters.dialogShowing = true;
			quarters.showDialog(0);
		}
		else if(m.what == 1){
			quarters.dialogShowing = true;
			
			quarters.gameView.nativeLib.removeLuckText();
			quarters.showDialog(1);
		}
		else if(m.what == 2){
			RelativeLayout handicapLayout = (RelativeLayout)quarters.findViewById(R.id.handicapButtonLayout);
			handicapLayout.setVisibility(RelativeLayout.VISIBLE);
		}
		else if(m.what == 3){
			RelativeLayout handicapLayout = (RelativeLayout)quarters.findViewById(R.id.handicapButtonLayout);
			handicapLayout.setVisibility(RelativeLayout.GONE);
		}
	}
}
