/*
 * Stand-in for the AdMob SDK's banner view (com.admob.android.ads.AdView). It only holds the
 * banner's place in the layout: it keeps the listener and counts ad requests, and fetches and
 * shows no ad.
 */
package com.admob.android.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	/** The listener given by a(bs). */
	public bs listener;
	/** How many ads were asked for through a(). */
	public int requests;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.DKGRAY);
	}

	public void a(bs adListener) {
		listener = adListener;
	}

	/** Asks for an ad; the stand-in fetches nothing. */
	public void a() {
		requests++;
	}
}
