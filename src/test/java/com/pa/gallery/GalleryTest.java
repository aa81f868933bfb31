/*
 * Tests ImageGallery and its helpers under Robolectric. shown puts a GalleryView with the given
 * items in a fresh activity, fling drives a scroll by stepping the clock, and shownBitmap reads
 * the bitmap of the selected row. The tests cover item replacement, the GalleryTask path, theme
 * drawables, the indicator row, fling selection and the big-endian ByteUtils conversions.
 */
package com.pa.gallery;

import static com.pa.gallery.GalleryExample.solid;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest
{
	final Bitmap red = solid(200, 150, 0xFFFF0000), green = solid(200, 150, 0xFF00FF00), blue = solid(200, 150, 0xFF0000FF);

	static GalleryView shown(final List items)
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GalleryView view = new GalleryView(activity);
		activity.setContentView(view);
		view.target.setItems(items);
		shadowOf(Looper.getMainLooper()).idle();
		return view;
	}

	static boolean fling(final ImageGallery gallery, final float fromX, final float toX)
	{
		// A down event at fromX at time 0 and a move (action 2) at toX at time 50; the velocity is
		// the distance times 40, so going from 250 to 20 gives -9200 px/s.
		boolean handled = gallery.onFling(MotionEvent.obtain(0, 0, 0, fromX, 100, 0), MotionEvent.obtain(0, 50, 2, toX, 100, 0), (toX - fromX) * 40, 0);
		// Idling never ends a scroll, as the clock stands still: step it through one second.
		for (int i = 0; i < 100; i++, SystemClock.sleep(10))
			shadowOf(Looper.getMainLooper()).runOneTask();
		return handled;
	}

	static Bitmap shownBitmap(final ImageGallery gallery)
	{
		// Each row is an ImageView holding a BitmapDrawable, as GalleryAdapter builds it.
		return ((BitmapDrawable)((ImageView)gallery.getSelectedView()).getDrawable()).getBitmap();
	}

	@Test
	public void galleryShowsAndReplacesItems()
	{
		ImageGallery gallery = shown(new ArrayList(Arrays.asList(red, green, blue))).target;
		assertEquals(3, gallery.getAdapter().getCount());
		assertSame(red, shownBitmap(gallery));
		// Replaces item 0; idling lets the gallery redraw before the check.
		gallery.setItemBitmap(blue, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(blue, shownBitmap(gallery));
	}

	@Test
	public void themesBuildTheirDrawables()
	{
		RuntimeEnvironment.setQualifiers("xhdpi"); // density 2: the 5 dip radius is 10 px
		GalleryView view = shown(new ArrayList());
		// Each listed theme gives opposite gradients with the same colours and rounded corners of
		// 5 dip.
		for (int theme : new int[]{0, 1, 2, 3, 4, 7})
		{
			ThemeDrawables drawables = new ThemeDrawables(view, theme);
			assertEquals(GradientDrawable.Orientation.TOP_BOTTOM, drawables.gradientDown.getOrientation());
			assertEquals(GradientDrawable.Orientation.BOTTOM_TOP, drawables.gradientUp.getOrientation());
			assertArrayEquals(drawables.gradientDown.getColors(), drawables.gradientUp.getColors());
			assertEquals(10, drawables.borderDrawable.getCornerRadius(), 0);
			assertEquals(10, drawables.fillDrawable.getCornerRadius(), 0);
		}
	}

	@Test
	public void galleryTaskHandsResultToGallery()
	{
		GalleryView view = shown(new ArrayList());
		List items = Arrays.asList(red, green);
		new GalleryTask(new ResultTask(new GalleryRequest(view), items)).run();
		// getItems returns the list that the task delivered.
		assertEquals(items, ((GalleryAdapter)view.target.getAdapter()).getItems());
	}

	@Test
	public void byteUtilsAreBigEndian()
	{
		// The most significant byte comes first in both directions.
		byte[] bytes = ByteUtils.intToBytes(0xCAFEBABE);
		assertArrayEquals(new byte[]{(byte)0xCA, (byte)0xFE, (byte)0xBA, (byte)0xBE}, bytes);
		assertEquals(0xCAFEBABE, ByteUtils.bytesToInt(bytes));
		bytes = ByteUtils.shortToBytes((short)0xBEEF);
		assertArrayEquals(new byte[]{(byte)0xBE, (byte)0xEF}, bytes);
		// The value comes back as 0xBEEF, that is 48879, not as a negative short.
		assertEquals(0xBEEF, ByteUtils.bytesToShort(bytes));
	}

	@Test
	public void indicatorRowIsCentredAtTheBottomWithSelectionMarked()
	{
		ImageGallery gallery = shown(Arrays.asList(red, green, blue)).target;
		gallery.setBitmaps(solid(12, 12, 0xFF808080), solid(12, 12, 0xFFFF8000));
		gallery.setSelection(1);
		Bitmap drawn = Bitmap.createBitmap(gallery.getWidth(), gallery.getHeight(), Bitmap.Config.ARGB_8888);
		gallery.draw(new Canvas(drawn));
		// Three 12 px dots with 10 px gaps make a row 56 px wide, centred, whose top is 22 px
		// above the bottom edge; on a 480 px wide gallery, x starts at 212, and each next dot is
		// 22 px to the right.
		int x = (gallery.getWidth() - (12 * 3 + 2 * 10)) / 2, y = gallery.getHeight() - 12 - 10;
		for (int c = 0; c < 3; c++, x += 22)
		{
			int colour = c == 1 ? 0xFFFF8000 : 0xFF808080;
			assertEquals(colour, drawn.getPixel(x, y));
			// Checks the top-left and bottom-right pixels of each dot.
			assertEquals(colour, drawn.getPixel(x + 11, y + 11));
		}
	}

	@Test
	public void flingMovesOneItemAgainstItsDirection()
	{
		ImageGallery gallery = shown(Arrays.asList(red, green, blue)).target;
		// A leftward fling selects the next item, and a rightward one goes back to the previous
		// item.
		assertTrue(fling(gallery, 250, 20));
		assertEquals(1, gallery.getSelectedItemPosition());
		assertTrue(fling(gallery, 20, 250));
		assertEquals(0, gallery.getSelectedItemPosition());
	}

	@Test
	public void themeZeroAloneHasItsColour()
	{
		GalleryView view = shown(new ArrayList());
		assertEquals(-7158214, new ThemeDrawables(view, 0).color);
		// Themes other than 0 give 0xFFFFFF, which has no alpha bits.
		for (int theme : new int[]{1, 2, 3, 4, 7})
			assertEquals(0xFFFFFF, new ThemeDrawables(view, theme).color);
	}

	@Test
	public void bytesToLongDependsOnLength()
	{
		// Lengths 1 and 2 read as unsigned (255 and 65534), 4 bytes from 0x80 give a negative
		// value, 8 bytes fill the long, and 3 bytes give 0.
		assertEquals(255, ByteUtils.bytesToLong(new byte[]{(byte)0xFF}));
		assertEquals(0xFFFE, ByteUtils.bytesToLong(new byte[]{(byte)0xFF, (byte)0xFE}));
		assertEquals(-0x80000000L, ByteUtils.bytesToLong(new byte[]{(byte)0x80, 0, 0, 0}));
		assertEquals(0x8001020304050607L, ByteUtils.bytesToLong(new byte[]{(byte)0x80, 1, 2, 3, 4, 5, 6, 7}));
		assertEquals(0, ByteUtils.bytesToLong(new byte[]{1, 2, 3}));
	}
}
