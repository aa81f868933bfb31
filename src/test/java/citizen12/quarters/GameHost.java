/*
 * Helpers that step Quarters by hand under Robolectric. Every step that can post work (start,
 * surface, frame, click, touch, key) ends by idling the main looper, so dialogs and UI changes
 * posted by the game have run before the test asserts. The renderer callbacks are called directly
 * with null GL arguments, so frames run on the test thread. menu and play chain these steps into
 * the usual path from launch to a started game, and field and call reach private members by
 * reflection.
 */
package citizen12.quarters;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Plays the device's and the GL thread's part for the game: lets MediaPlayer prepare clips,
 * starts the activity, reports the surface and draws frames while idling the main looper.
 */
final class GameHost {
	static ActivityController<Quarters> start(Bundle saved){
		// Every clip the media player is given reports a length of 1000 ms and no preparation
		// delay, so the sound setup can prepare and play clips without real media.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ActivityController<Quarters> controller = Robolectric.buildActivity(Quarters.class);
		// setup runs create, start, postCreate, resume and visible; the bundle form also restores
		// the saved instance state before postCreate.
		if(saved == null) controller.setup(); else controller.setup(saved);
		idle();
		return controller;
	}
	
	static void surface(Quarters quarters){
		QuartersView view = quarters.gameView;
		view.renderer.onSurfaceCreated(null, null);
		// Passes the laid-out size of the view, as a device would report the size of the surface.
		view.renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
		idle();
	}
	
	static void frame(Quarters quarters){
		quarters.gameView.renderer.onDrawFrame(null);
		idle();
	}
	
	static void idle(){
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	/** Surface, one splash frame, the fade skipped, then the frame that asks for the player dialog. */
	static Dialog menu(Quarters quarters){
		surface(quarters);
		frame(quarters);
		// Pushing lastTime back 6000 ms makes the next frame treat the startup fade as over; the
		// frame after that asks for the player dialog.
		quarters.gameView.lastTime -= 6000;
		frame(quarters);
		frame(quarters);
		// May be null if no dialog has been shown yet.
		return ShadowDialog.getLatestDialog();
	}
	
	/** Taps a player count in the dialog; the next frame starts the game. */
	static void play(Quarters quarters, int players){
		click(menu(quarters), String.valueOf(players));
		frame(quarters);
	}
	
	static void click(Dialog dialog, String text){
		ArrayList<View> found = new ArrayList<>();
		// findViewsWithText matches text that contains the word, ignoring case, so a label such as
		// "2 players" would also match "2"; the check below keeps exact matches only.
		dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for(View view : found){
			// the button itself, not a text that mentions its word
			if(((TextView)view).getText().toString().equals(text)) view.performClick();
		}
		idle();
	}
	
	static void touch(View view, int action, long down, float x, float y){
		// All events of one gesture share the given down time; the event time is now, and
		// metaState is 0.
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
		idle();
	}
	
	/** A press and release on the game view, then the frame that hands them to the engine. */
	static void flick(Quarters quarters){
		long down = SystemClock.uptimeMillis();
		// The press and release are 200 px apart, an upward drag from y 300 to y 100.
		touch(quarters.gameView, MotionEvent.ACTION_DOWN, down, 100, 300);
		touch(quarters.gameView, MotionEvent.ACTION_UP, down, 100, 100);
		frame(quarters);
	}
	
	static void key(Quarters quarters, int code){
		quarters.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		quarters.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle();
	}
	
	static Bundle saved(Quarters quarters){
		return quarters.gameView.saveState(new Bundle());
	}
	
	static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		// getDeclaredField finds only fields declared on the owner's own class, not on its
		// superclasses.
		f.setAccessible(true);
		return f.get(owner);
	}
	
	/** Calls one of QuartersLib's private engine callbacks. */
	static Object call(QuartersLib lib, String name, Class<?> type, Object arg) throws Exception {
		// The method must be declared on QuartersLib itself and take exactly one parameter of the
		// given type.
		Method m = QuartersLib.class.getDeclaredMethod(name, type);
		m.setAccessible(true);
		return m.invoke(lib, arg);
	}
}
