/*
 * Renders a GalleryView filled the way the library delivers results. Indicator bitmaps are set on
 * its gallery, then a GalleryTask runs a ResultTask holding three solid 200 by 150 bitmaps. The
 * main looper is then idled so the adapter change is laid out, and the window is drawn into a PNG
 * under target.
 */
package com.pa.gallery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The library's example (mvn -B test -Dtest=GalleryExample): three bitmaps in a GalleryView, drawn to a PNG. */
@RunWith(RobolectricTestRunner.class)
public class GalleryExample
{
	/**
	 * Builds an ARGB_8888 bitmap filled with one colour; GalleryTest imports it too.
	 */
	static Bitmap solid(final int width, final int height, final int color)
	{
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	@Test
	public void example() throws Exception
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GalleryView view = new GalleryView(activity);
		activity.setContentView(view);
		// A grey and an orange 12 px dot for the indicator row; GalleryTest shows the second one
		// marking the selected item.
		view.target.setBitmaps(solid(12, 12, 0xFF808080), solid(12, 12, 0xFFFF8000));
		new GalleryTask(new ResultTask(new GalleryRequest(view), Arrays.asList(solid(200, 150, 0xFFFF0000),
			solid(200, 150, 0xFF00FF00), solid(200, 150, 0xFF0000FF)))).run();
		// Runs the layout posted after the items change, so the drawing shows them.
		shadowOf(Looper.getMainLooper()).idle();
		View window = activity.getWindow().getDecorView();
		// The decor view already has its size, because setup made the activity visible.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/gallery-example.png"))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote target/gallery-example.png");
	}
}
