/*
 * Handles a click on one of the player-count buttons: if the dialog is flagged as showing, it
 * dismisses dialog 0 and queues the count as the game view's pending mode.
 */
package citizen12.quarters;

import android.view.View;
import android.widget.Button;

final class PlayerCountClickListener implements View.OnClickListener {
	private Quarters quarters;
	
	PlayerCountClickListener(Quarters quarters){
		this.quarters = quarters;
	}
	
	@Override
	public final void onClick(View b){
		// A repeat click while the flag is clear does nothing.
		if(quarters.dialogShowing){
			quarters.dialogShowing = false;
			quarters.dismissDialog(0);
			
			// the button label is the player count
			quarters.gameView.setPendingMode(Integer.parseInt(((Button)b).getText().toString()));
		}
	}
}
