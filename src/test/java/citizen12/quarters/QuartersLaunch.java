/*
 * Runs the game on wall-clock time instead of shifting lastTime, so the startup fade ends by its
 * own timing. Frames are drawn about 20 ms apart, plus each frame's cost, until six real seconds
 * have passed. The decor view is then drawn into a bitmap of its own size, and a showing dialog is
 * painted over that same bitmap.
 */
package citizen12.quarters;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the game: mvn -B test -Dtest=QuartersLaunch. Runs the startup fade and the first frames
 * of the menu for about six seconds, then writes target/quarters-window.png and, when a dialog
 * shows, target/quarters-dialog.png.
 */
@RunWith(RobolectricTestRunner.class)
public class QuartersLaunch {
	@Test
	public void launch() throws Exception {
		Quarters quarters = GameHost.start(null).get();
		GameHost.surface(quarters);
		long end = System.currentTimeMillis() + 6000;
		while(System.currentTimeMillis() < end){
			GameHost.frame(quarters);
			// The pause spaces frames out in real time, so time-based animation advances between
			// them.
			Thread.sleep(20);
		}
		View window = quarters.getWindow().getDecorView();
		// The decor view was measured and laid out when setup made the activity visible, so its
		// size is nonzero.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		window.draw(canvas);
		write(bitmap, "target/quarters-window.png");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if(dialog != null && dialog.isShowing()){
			// the dialog over the game screen, centred as its window is
			View dialogView = dialog.getWindow().getDecorView();
			// For example, a 480 px wide window and a 300 px wide dialog give a horizontal offset
			// of 90 px.
			canvas.translate((window.getWidth() - dialogView.getWidth()) / 2f, (window.getHeight() - dialogView.getHeight()) / 2f);
			dialogView.draw(canvas);
			// The canvas still wraps the window bitmap, so this PNG shows the game screen with the
			// dialog on top.
			write(bitmap, "target/quarters-dialog.png");
		}
	}
	
	private static void write(Bitmap bitmap, String path) throws IOException {
		try(FileOutputStream out = new FileOutputStream(path)){
			// The quality argument is ignored for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote " + path);
	}
}
