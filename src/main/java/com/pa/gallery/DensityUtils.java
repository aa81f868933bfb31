/*
 * Converts dip to whole pixels; the added 0.5 rounds before the int cast, so 5 dip at density 1.5
 * gives 7.5 + 0.5, which is 8.
 */
package com.pa.gallery;

import android.content.Context;

class DensityUtils
{
	/**
	 * dip times the screen density, rounded.
	 */
	static int dipToPixels(final Context context, final int dip)
	{
		return (int)(dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
