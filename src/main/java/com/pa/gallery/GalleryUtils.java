/*
 * Passes a delivered list as it is to the gallery's setItems, which replaces the adapter's items.
 */
package com.pa.gallery;

import java.util.List;

class GalleryUtils
{
	/**
	 * Hands the delivered item bitmaps to the gallery.
	 */
	static void handleResult(final ImageGallery gallery, final List items)
	{
		gallery.setItems(items);
	}
}
