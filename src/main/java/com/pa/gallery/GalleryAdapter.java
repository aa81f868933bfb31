/*
 * Exposes the gallery's item bitmaps to the widget: the position doubles as the id, and each row
 * is an ImageView showing the bitmap at that position. setItems swaps the whole list and notifies
 * observers so the gallery rebuilds its views.
 */
package com.pa.gallery;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the item bitmaps of an ImageGallery; each item is shown by an ImageView.
 */
class GalleryAdapter extends BaseAdapter
{
	private final ImageGallery gallery;
	/**
	 * A raw list; getView casts each element to Bitmap, so every item must be one.
	 */
	private List items = new ArrayList();
	
	GalleryAdapter(final ImageGallery gallery)
	{
		this.gallery = gallery;
	}
	
	List getItems()
	{
		return items;
	}
	
	void setItems(final List items)
	{
		// The caller's list is kept as is, so changes made to it later reach the gallery only
		// after another notify.
		this.items = items;
		notifyDataSetChanged();
	}
	
	public int getCount()
	{
		return items.size();
	}
	
	public Object getItem(final int position)
	{
		return items.get(position);
	}
	
	public long getItemId(final int position)
	{
		return position;
	}
	
	public View getView(final int position, final View convertView, final ViewGroup parent)
	{
		// A recycled ImageView is reused; any other view is replaced with a new one built on the
		// gallery's context.
		ImageView view = convertView instanceof ImageView ? (ImageView)convertView : new ImageView(gallery.getContext());
		view.setImageBitmap((Bitmap)items.get(position));
		return view;
	}
}
