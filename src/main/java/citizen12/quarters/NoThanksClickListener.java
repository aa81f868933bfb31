/*
 * Closes the luck dialog from its "No, Thanks" button, clearing dialogShowing the same way a
 * cancel does.
 */
package citizen12.quarters;

import android.view.View;

final class NoThanksClickListener implements View.OnClickListener {
	private Quarters quarters;
	
	NoThanksClickListener(Quarters quarters){
		this.quarters = quarters;
	}
	
	@Override
	public final void onClick(View b){
		quarters.dialogShowing = false;
		quarters.dismissDialog(1);
	}
}
