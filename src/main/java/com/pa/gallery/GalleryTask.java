/*
 * Runnable that hands the owning ResultTask's result to GalleryUtils.handleResult with its source
 * owner's target.
 */
package com.pa.gallery;

class GalleryTask implements Runnable
{
	final ResultTask owner;
	
	GalleryTask(ResultTask task)
	{
		owner = task;
	}
	
	public void run()
	{
		GalleryUtils.handleResult(owner.source.owner.target, owner.result);
	}
}
