/*
 * A frame layout that builds its own ImageGallery on the same context and adds it as its first
 * child. The field target keeps that gallery so callers can fill it.
 */
package com.pa.gallery;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view that shows an ImageGallery, its target.
 */
public class GalleryView extends FrameLayout
{
	final Context context;
	final ImageGallery target;
	
	public GalleryView(final Context context)
	{
		super(context);
		this.context = context;
		target = new ImageGallery(context);
		addView(target);
	}
}
