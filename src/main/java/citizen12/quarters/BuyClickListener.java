/*
 * Closes managed dialog 1 when Buy is tapped, then opens another activity to view a market search
 * for Quarters.
 */
package citizen12.quarters;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class BuyClickListener implements View.OnClickListener {
	private Quarters quarters;
	
	BuyClickListener(Quarters quarters){
		this.quarters = quarters;
	}
	
	@Override
	public final void onClick(View b){
		// Cleared first so that onRestart does not reopen a dialog.
		quarters.dialogShowing = false;
		// dismissDialog keeps the built dialog, so a later showDialog(1) shows the same object
		// again; luckDialogBuyNoThanksAndBack relies on this.
		quarters.dismissDialog(1);
		
		// the store page of the full version
		quarters.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=Quarters")));
	}
}
