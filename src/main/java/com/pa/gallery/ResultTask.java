/*
 * Pairs a request with the bitmaps that answer it; a GalleryTask built on one puts them in the
 * requester's gallery.
 */
package com.pa.gallery;

import java.util.List;

/**
 * The item bitmaps that answer a GalleryRequest.
 */
class ResultTask
{
	final GalleryRequest source;
	final List result;
	
	ResultTask(final GalleryRequest source, final List result)
	{
		this.source = source;
		this.result = result;
	}
}
