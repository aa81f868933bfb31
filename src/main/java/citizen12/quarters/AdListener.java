/*
 * Holds the Quarters activity; onCreate hands one to the ad view when ads are enabled.
 */
package citizen12.quarters;

import com.admob.android.ads.bs;

final class AdListener extends bs{
	private Quarters quarters;
	
	AdListener(Quarters adOwner){
		quarters = adOwner;
	}
}
