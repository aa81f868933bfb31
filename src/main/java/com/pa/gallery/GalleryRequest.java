/*
 * Carries the GalleryView that asked, so an answer can reach that view's gallery.
 */
package com.pa.gallery;

/**
 * A request for gallery items, made by the GalleryView that will show them.
 */
class GalleryRequest
{
	final GalleryView owner;
	
	GalleryRequest(final GalleryView owner)
	{
		this.owner = owner;
	}
}
