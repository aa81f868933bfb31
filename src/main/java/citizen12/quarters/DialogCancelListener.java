/*
 * When the luck dialog is cancelled, clears the activity's dialogShowing flag and dismisses dialog
 * 1.
 */
package citizen12.quarters;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
	private Quarters quarters;
	
	DialogCancelListener(Quarters quarters){
		this.quarters = quarters;
	}
	
	@Override
	public final void onCancel(DialogInterface dc){
		quarters.dialogShowing = false;
		quarters.dismissDialog(1);
	}
}
