package com.pa.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import java.util.List;

/**
 * A Gallery that moves one item per fling and draws a row of indicator bitmaps along the bottom
 * edge.
 */
public class ImageGallery extends Gallery
{
	private Bitmap itemBitmap;
	private Bitmap selectedBitmap;
	/**
	 * Stays -2 unless the int constructor sets it.
	 */
	int startPosition = -2;
	
	public ImageGallery(final Context context)
	{
		this(context, null);
	}
	
	public ImageGallery(final Context context, final int startPosition)
	{
		this(context, null);
		this.startPosition = startPosition;
	}
	
	public ImageGallery(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		setAdapter(new GalleryAdapter(this));
	}

	//-----------------------------------------------------------------------------------------------------
	// Draw the indicators for the items that are in the gallery.
	//-----------------------------------------------------------------------------------------------------
	private void drawItems(final Canvas canvas)
	{
		// Get the total items and check if there are actually items to draw.
		int items = getAdapter().getCount();
		if (items > 0)
		{
			// Make sure the bitmaps have been set.
			if (itemBitmap != null && selectedBitmap != null)
			{
				// Calculate the width and height of one item and then use it to calculate the total item width and height.
				int width = itemBitmap.getWidth();
				int height = itemBitmap.getHeight();
				
				// With no selection this is -1, so no indicator uses selectedBitmap.
				int selectedIndex = getSelectedItemPosition();
				
				// Horizontal positioning is calculated by finding the remainder of the view after the total
				// widths are subtracted. Divide and let the initial horizontal position knows where to begin.
				int x = (getWidth() - (((width * items) + (items - 1) * 10)))/2;
				
				// Vertical position is always 10 from the bottom.
				int y = getHeight() - height - 10;

				// Example: an 800 px view with 5 indicators of 20 px gives 5*20 + 4*10 = 140, so x
				// starts at (800 - 140)/2 = 330. Rows wider than the view start at a negative x.
				for (int c = 0; c < items; c++)
				{
					if (c != selectedIndex)
						canvas.drawBitmap(itemBitmap, x, y, null);
					else
						canvas.drawBitmap(selectedBitmap, x, y, null);
					// Advance by one indicator width plus the 10 px gap used in the centering
					// formula.
					x += width + 10;
				}
			}
		}
	}
	
	private boolean isForward(final MotionEvent motionEvent1, final MotionEvent motionEvent2)
	{
		// Forward means the finger moved right between the two events.
		if (motionEvent2.getX() > motionEvent1.getX())
			return true;
		return false;
	}
	
	//-----------------------------------------------------------------------------------------------------
	// Set the item image in the adapter.
	//-----------------------------------------------------------------------------------------------------
	public void setItemBitmap(final Bitmap bitmap, final int index)
	{
		// Get the adapter.
		GalleryAdapter adapter = (GalleryAdapter)getAdapter();
		
		// Set the item in the list.
		adapter.getItems().set(index, bitmap);
		
		// Notify the view that things changed.
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Both bitmaps must be non-null before indicators are drawn; if either is null, drawItems
	 * draws nothing.
	 */
	public void setBitmaps(final Bitmap itemBitmap, final Bitmap selectedBitmap)
	{
		this.itemBitmap = itemBitmap;
		this.selectedBitmap = selectedBitmap;
	}
		
	//-----------------------------------------------------------------------------------------------------
	// Populate the list with gallery items.
	//-----------------------------------------------------------------------------------------------------
	public void setItems(final List items)
	{
		GalleryAdapter adapter = (GalleryAdapter)getAdapter();
		adapter.setItems(items);
	}
	
	//-----------------------------------------------------------------------------------------------------
	// Draw these images in the screen.
	//-----------------------------------------------------------------------------------------------------
	public void draw(Canvas canvas)
	{
		// Perform the normal draw function from the gallery.
		super.draw(canvas);

		// Draw the item indicators.
		drawItems(canvas);
	}

	//-----------------------------------------------------------------------------------------------------
	// Process the flinging action. Determine if they were going forward or backwards.
	//-----------------------------------------------------------------------------------------------------
	public boolean onFling(final MotionEvent motionEvent1, final MotionEvent motionEvent2, final float velocityX, final float velocityY)
	{
		// Returning true replaces Gallery's momentum scroll. A rightward fling acts like D-pad
		// left and a leftward one like D-pad right.
		onKeyDown(isForward(motionEvent1, motionEvent2) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}
}
