/*
 * Checks the Quarters activity end to end under Robolectric through GameHost. The tests cover
 * layout and startup, the player and luck dialogs, touch and key input reaching the engine on the
 * next frame, sound channels, saving and restoring a game, and the QuartersLib helpers for assets,
 * bitmaps, text sprites and WAV parsing. Each test starts its own activity and reads state through
 * the latest shown dialog, the static QuartersView touch queue and the bundle from saveState.
 */
package citizen12.quarters;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import citizen12.quarter.R;

import com.admob.android.ads.AdView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Objects;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QuartersTest {
	@Test
	public void launchLaysOutGameAndBannerAndLoadsClips(){
		Quarters q = GameHost.start(null).get();
		assertTrue((q.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		DisplayMetrics metrics = q.getResources().getDisplayMetrics();
		// The game area is the screen less 48 dip for the banner; for example, 800 px at density
		// 1.5 gives 800 - (int)(72 + 0.5) = 728.
		int height = metrics.heightPixels - (int)(48 * metrics.density + 0.5f);
		assertEquals(height, q.gameView.getLayoutParams().height);
		assertEquals(height, q.findViewById(R.id.handicapButtonLayout).getLayoutParams().height);
		AdView ad = (AdView)q.findViewById(R.id.ad);
		assertEquals(View.VISIBLE, ad.getVisibility());
		// The activity registers its listener on the banner and asks for exactly one ad while it
		// starts.
		assertTrue(ad.listener instanceof AdListener);
		assertEquals(1, ad.requests);
		assertEquals(58, q.gameView.sound.sounds.length);
		for(SoundClip clip : q.gameView.sound.sounds){
			assertEquals(22050, clip.sampleRate);
			assertEquals(1, clip.channels);
		}
	}
	
	@Test
	public void startupFadeDrawsSplashThenEnds() throws Exception {
		Quarters q = GameHost.start(null).get();
		GameHost.surface(q);
		GameHost.frame(q);
		// the engine took the 160x240 splash through getStartUpBitmap
		assertEquals(160, GameHost.field(q.gameView.nativeLib, "startUpWidth"));
		// firstFrame stays true while the splash fade runs.
		assertTrue(q.gameView.firstFrame);
		q.gameView.lastTime -= 6000;
		GameHost.frame(q);
		assertFalse(q.gameView.firstFrame);
	}
	
	@Test
	public void playerDialogStartsGameForChosenCount(){
		Quarters q = GameHost.start(null).get();
		Dialog dialog = GameHost.menu(q);
		assertTrue(dialog.isShowing());
		// The dialog cannot be cancelled, so the menu waits until a count is picked.
		assertFalse(shadowOf(dialog).isCancelable());
		GameHost.click(dialog, "4");
		assertFalse(dialog.isShowing());
		// Picking a count only queues the start; the next frame enters the game and clears the
		// pending action.
		assertFalse(q.gameView.nativeLib.inGame());
		GameHost.frame(q);
		assertTrue(q.gameView.nativeLib.inGame());
		assertFalse(q.gameView.hasPendingAction);
		// The saved bundle keeps the chosen count under "players".
		assertArrayEquals(new int[]{4}, GameHost.saved(q).getIntArray("players"));
	}
	
	@Test
	public void touchesReachEngineOnNextFrameWithDownTime(){
		Quarters q = GameHost.start(null).get();
		GameHost.play(q, 2);
		long down = SystemClock.uptimeMillis();
		GameHost.touch(q.gameView, ACTION_DOWN, down, 10, 20);
		GameHost.touch(q.gameView, ACTION_UP, down, 10, 20);
		// Both events wait in the static queue until a frame; slot 1 holds the release, which
		// keeps the press's down time.
		assertEquals(2, QuartersView.touchCount);
		assertEquals(down, QuartersView.touchSlots[1].downTime);
		GameHost.frame(q);
		// The frame empties the queue, and the engine counts the tap as an attempt for the first
		// player.
		assertEquals(0, QuartersView.touchCount);
		Bundle state = GameHost.saved(q);
		assertEquals(1, state.getIntArray("playerAttempts")[0]);
		assertArrayEquals(new int[]{1}, state.getIntArray("playersTurn"));
	}
	
	@Test
	public void engineClipsPlayStopAndIdleChannelsAreReported() throws Exception {
		Quarters q = GameHost.start(null).get();
		GameHost.play(q, 2);
		SoundManager sound = q.gameView.sound;
		MediaPlayer music = (MediaPlayer)GameHost.field(sound, "mediaPlayer");
		// Starting a game starts the looping music.
		assertTrue(music.isPlaying());
		assertTrue(music.isLooping());
		// the opencan clip, one-shot on channel 1
		assertEquals(0, sound.trackSound[1]);
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, sound.tracks[1].getPlayState());
		// The marker callback is called by hand here; it stops the track whose clip reached its
		// end.
		new SoundMarkerListener(sound).onMarkerReached(sound.tracks[1]);
		assertEquals(AudioTrack.PLAYSTATE_STOPPED, sound.tracks[1].getPlayState());
		GameHost.frame(q);
		GameHost.flick(q);
		// the idle channel is used again for the table hit
		assertEquals(9, sound.trackSound[1]);
		// Channel 2 was never opened, so one track served both clips in turn.
		assertNull(sound.tracks[2]);
		// Leaving the game with back stops the channel that was playing.
		GameHost.key(q, KeyEvent.KEYCODE_BACK);
		assertEquals(AudioTrack.PLAYSTATE_STOPPED, sound.tracks[1].getPlayState());
	}
	
	@Test
	public void handicapButtonShowsInGameAndOpensLuckDialog(){
		Quarters q = GameHost.start(null).get();
		View overlay = q.findViewById(R.id.handicapButtonLayout);
		// The handicap overlay stays gone until a game is running.
		assertEquals(View.GONE, overlay.getVisibility());
		GameHost.play(q, 1);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		View button = q.findViewById(R.id.handicapButton);
		long down = SystemClock.uptimeMillis();
		// A press and release on the button open the luck dialog through its touch handling, with
		// no click call.
		GameHost.touch(button, ACTION_DOWN, down, 5, 5);
		GameHost.touch(button, ACTION_UP, down, 5, 5);
		Dialog luck = ShadowDialog.getLatestDialog();
		assertTrue(luck instanceof AlertDialog);
		assertTrue(luck.isShowing());
	}
	
	@Test
	public void luckDialogBuyNoThanksAndBack(){
		Quarters q = GameHost.start(null).get();
		GameHost.play(q, 1);
		// Message 1 on the activity's handler opens the luck dialog once the looper idles.
		q.handler.sendEmptyMessage(1);
		GameHost.idle();
		Dialog luck = ShadowDialog.getLatestDialog();
		GameHost.click(luck, "Buy");
		assertFalse(luck.isShowing());
		assertFalse(q.dialogShowing);
		Intent store = shadowOf(q).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://search?q=Quarters", store.getDataString());
		// The same dialog object shows again, because it was dismissed and not removed.
		q.handler.sendEmptyMessage(1);
		GameHost.idle();
		assertTrue(luck.isShowing());
		GameHost.click(luck, "No, Thanks");
		assertFalse(luck.isShowing());
		assertFalse(q.dialogShowing);
		q.handler.sendEmptyMessage(1);
		GameHost.idle();
		// Back cancels the dialog, and the flag is cleared on this path too.
		luck.onBackPressed();
		GameHost.idle();
		assertFalse(luck.isShowing());
		assertFalse(q.dialogShowing);
	}
	
	@Test
	public void keysOpenLuckReturnToMenuAndFinish(){
		Quarters q = GameHost.start(null).get();
		GameHost.play(q, 2);
		// The menu key opens the luck dialog during a game.
		GameHost.key(q, KeyEvent.KEYCODE_MENU);
		Dialog luck = ShadowDialog.getLatestDialog();
		assertTrue(luck instanceof AlertDialog);
		assertTrue(luck.isShowing());
		GameHost.click(luck, "No, Thanks");
		// Back during a game returns to the menu and hides the overlay, without finishing the
		// activity.
		GameHost.key(q, KeyEvent.KEYCODE_BACK);
		assertFalse(q.gameView.nativeLib.inGame());
		assertEquals(View.GONE, q.findViewById(R.id.handicapButtonLayout).getVisibility());
		assertFalse(q.isFinishing());
		// The next frame brings back the player dialog, which is not an AlertDialog.
		GameHost.frame(q);
		Dialog players = ShadowDialog.getLatestDialog();
		assertFalse(players instanceof AlertDialog);
		assertTrue(players.isShowing());
		// Back at the menu finishes the activity.
		GameHost.key(q, KeyEvent.KEYCODE_BACK);
		assertTrue(q.isFinishing());
	}
	
	@Test
	public void savedGameComesBackInNewActivity(){
		ActivityController<Quarters> controller = GameHost.start(null);
		Quarters q = controller.get();
		GameHost.play(q, 3);
		GameHost.flick(q);
		GameHost.flick(q);
		Bundle saved = new Bundle();
		// Runs the activity's onSaveInstanceState into the bundle.
		controller.saveInstanceState(saved);
		assertArrayEquals(new int[]{3}, saved.getIntArray("players"));
		// Two flicks with three players leave one attempt in each of the first two slots and turn
		// 2; the array always has seven slots.
		assertArrayEquals(new int[]{1, 1, 0, 0, 0, 0, 0}, saved.getIntArray("playerAttempts"));
		assertArrayEquals(new int[]{2}, saved.getIntArray("playersTurn"));
		
		Quarters restored = GameHost.start(saved).get();
		GameHost.surface(restored);
		// A complete saved game skips the startup fade.
		assertFalse(restored.gameView.firstFrame);
		Bundle again = GameHost.saved(restored);
		// All 13 saved keys come back equal; deepEquals compares the arrays by content.
		assertEquals(13, again.size());
		for(String key : again.keySet())
			assertTrue(key, Objects.deepEquals(saved.get(key), again.get(key)));
		// saving stopped the renderer; the next surface change restores the game again
		GameHost.surface(restored);
		// Back and a frame show the player dialog, which proves the restored game was running.
		GameHost.key(restored, KeyEvent.KEYCODE_BACK);
		GameHost.frame(restored);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
	
	@Test
	public void incompleteBundleStartsFreshGame(){
		Bundle partial = new Bundle();
		// A bundle missing the other keys is ignored, so the game starts fresh, with the fade.
		partial.putIntArray("players", new int[]{3});
		Quarters q = GameHost.start(partial).get();
		GameHost.surface(q);
		assertFalse(q.gameView.nativeLib.inGame());
		assertTrue(q.gameView.firstFrame);
	}
	
	@Test
	public void pauseShutsDownAndRestartReopensPlayerDialog() throws Exception {
		ActivityController<Quarters> controller = GameHost.start(null);
		Quarters q = controller.get();
		Dialog dialog = GameHost.menu(q);
		MediaPlayer music = (MediaPlayer)GameHost.field(q.gameView.sound, "mediaPlayer");
		// Pausing dismisses the dialog and stops the music.
		controller.pause();
		GameHost.idle();
		assertFalse(dialog.isShowing());
		assertFalse(music.isPlaying());
		// renderer and engine are down: a frame asks for nothing
		GameHost.frame(q);
		assertFalse(dialog.isShowing());
		// Restart shows the player dialog again.
		controller.stop().restart();
		GameHost.idle();
		assertTrue(dialog.isShowing());
		// a luck dialog left up comes back alone, with no player dialog over it
		controller = GameHost.start(null);
		q = controller.get();
		Dialog players = GameHost.menu(q);
		GameHost.click(players, "2");
		GameHost.frame(q);
		GameHost.key(q, KeyEvent.KEYCODE_MENU);
		Dialog luck = ShadowDialog.getLatestDialog();
		// Here the luck dialog is up when the activity pauses, so only it returns on restart.
		controller.pause().stop().restart();
		GameHost.idle();
		assertTrue(luck.isShowing());
		assertFalse(players.isShowing());
	}
	
	@Test
	public void engineHelpersReadAssetsAndMakeBitmaps() throws Exception {
		Quarters q = GameHost.start(null).get();
		QuartersLib lib = q.gameView.nativeLib;
		byte[] asset = q.getAssets().open("table.png").readAllBytes();
		assertEquals(asset.length, lib.getFileLength("table.png"));
		// A missing asset reports a length of -1.
		assertEquals(-1, lib.getFileLength("missing.png"));
		byte[] buffer = lib.getFileBuffer("table.png");
		// The buffer may be longer than the asset, so only the asset's length is compared.
		assertArrayEquals(asset, Arrays.copyOf(buffer, asset.length));
		Bitmap table = (Bitmap)GameHost.call(lib, "convertImage", byte[].class, buffer);
		assertEquals(64, GameHost.call(lib, "getBitmapWidth", Bitmap.class, table));
		assertEquals(64, GameHost.call(lib, "getBitmapHeight", Bitmap.class, table));
		// The stride of 256 bytes is 64 pixels times 4 bytes each.
		assertEquals(256, GameHost.call(lib, "getBitmapStride", Bitmap.class, table));
		assertEquals(1, GameHost.call(lib, "getBitmapFormat", Bitmap.class, table));
		// Text sprites come out 256 by 64 pixels.
		Bitmap sprite = (Bitmap)GameHost.call(lib, "createSpriteTextBitmap", String.class, "Player 1's turn");
		assertEquals(256, sprite.getWidth());
		assertEquals(64, sprite.getHeight());
		int[] pixels = new int[256 * 64];
		sprite.getPixels(pixels, 0, 256, 0, 0, 256, 64);
		// At least one pixel is opaque white, so the text was drawn in white.
		assertTrue(Arrays.stream(pixels).anyMatch(p -> p == 0xFFFFFFFF));
		// a word wider than the sprite is broken where it stops fitting
		assertEquals(64, ((Bitmap)GameHost.call(lib, "createSpriteTextBitmap", String.class, "W".repeat(40))).getHeight());
		GameHost.call(lib, "recycleBitmap", Bitmap.class, sprite);
		// recycleBitmap recycles the bitmap it is given.
		assertTrue(sprite.isRecycled());
	}
	
	@Test
	public void bitmapBitsPackRgb565AndRgbaInOrder() throws Exception {
		QuartersLib lib = GameHost.start(null).get().gameView.nativeLib;
		Bitmap rgb565 = Bitmap.createBitmap(new int[]{0xFFFF0000, 0xFF00FF00, 0xFF0000FF}, 3, 1, Bitmap.Config.RGB_565);
		byte[] bits = (byte[])GameHost.call(lib, "getBitmapBits", Bitmap.class, rgb565);
		// Pure red, green and blue pack as 0xF800, 0x07E0 and 0x001F, and each is written high
		// byte first.
		assertArrayEquals(new byte[]{(byte)0xF8, 0, 0x07, (byte)0xE0, 0, 0x1F}, Arrays.copyOf(bits, 6));
		Bitmap rgba = Bitmap.createBitmap(new int[]{0xFF112233}, 1, 1, Bitmap.Config.ARGB_8888);
		bits = (byte[])GameHost.call(lib, "getBitmapBits", Bitmap.class, rgba);
		// The ARGB pixel 0xFF112233 comes out in R, G, B, A order.
		assertArrayEquals(new byte[]{0x11, 0x22, 0x33, (byte)0xFF}, Arrays.copyOf(bits, 4));
	}
	
	@Test
	public void fullTouchQueueKeepsOnlyTheUpEvent(){
		Quarters q = GameHost.start(null).get();
		GameHost.play(q, 1);
		long down = SystemClock.uptimeMillis();
		// Eleven events go into ten slots: the count stops at 10, slot 9 holds the move with x 9,
		// and the eleventh event (x 10) is dropped.
		for(int i = 0; i < 11; i++)
			GameHost.touch(q.gameView, i == 0 ? ACTION_DOWN : ACTION_MOVE, down, i, i);
		assertEquals(10, QuartersView.touchCount);
		assertEquals(9, QuartersView.touchSlots[9].x);
		// A release on a full queue overwrites every slot, so the engine still sees the release.
		GameHost.touch(q.gameView, ACTION_UP, down, 50, 60);
		for(TouchSlot slot : QuartersView.touchSlots){
			assertEquals(ACTION_UP, slot.action);
			assertEquals(50, slot.x);
		}
	}
	
	@Test
	public void dialogsAreHandedOutOnlyWhileFlagged(){
		Quarters q = GameHost.start(null).get();
		// onCreateDialog gives a dialog only for id 1, and only while dialogShowing is set; with
		// the flag clear, showDialog(1) shows nothing.
		assertNull(q.onCreateDialog(0));
		q.showDialog(1);
		assertNull(ShadowDialog.getLatestDialog());
		q.dialogShowing = true;
		assertTrue(q.onCreateDialog(1) instanceof AlertDialog);
		assertNull(q.onCreateDialog(2));
	}
	
	@Test
	public void wavDataIsFoundAfterAnExtraChunk(){
		Resources res = GameHost.start(null).get().getResources();
		// A 60-byte WAV: a 12-byte RIFF header (size 52 is 60 - 8), a 24-byte fmt chunk (PCM,
		// mono, 8000 Hz, byte rate 16000, block align 2, 16 bits), a 12-byte LIST chunk and a
		// 12-byte data chunk.
		ByteBuffer wav = ByteBuffer.allocate(60).order(ByteOrder.LITTLE_ENDIAN);
		wav.put("RIFF".getBytes()).putInt(52).put("WAVEfmt ".getBytes()).putInt(16);
		wav.putShort((short)1).putShort((short)1).putInt(8000).putInt(16000).putShort((short)2).putShort((short)16);
		wav.put("LIST".getBytes()).putInt(4).put("INFO".getBytes());
		wav.put("data".getBytes()).putInt(4).put(new byte[]{1, 2, 3, 4});
		// Every raw resource opens these same bytes, so clip 0 is parsed from them.
		Resources wavs = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()){
			@Override
			public InputStream openRawResource(int id){
				return new ByteArrayInputStream(wav.array());
			}
		};
		// The loader steps over the LIST chunk and reads the 4 bytes of data.
		SoundManager manager = new SoundManager();
		manager.loadSounds(wavs);
		assertEquals(8000, manager.sounds[0].sampleRate);
		assertEquals(4, manager.sounds[0].dataSize);
		assertArrayEquals(new byte[]{1, 2, 3, 4}, manager.sounds[0].data);
	}
	
	@Test
	public void handicapPressCountsOnlyWhenReleasedOnTheButton(){
		Quarters q = GameHost.start(null).get();
		GameHost.play(q, 1);
		View button = q.findViewById(R.id.handicapButton);
		long down = SystemClock.uptimeMillis();
		GameHost.touch(button, ACTION_DOWN, down, 5, 5);
		// A press that moves off the button and is released there opens no dialog.
		GameHost.touch(button, ACTION_MOVE, down, -20, 5);
		GameHost.touch(button, ACTION_UP, down, -20, 5);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Moving back onto the button before releasing counts as a press.
		GameHost.touch(button, ACTION_DOWN, down, 5, 5);
		GameHost.touch(button, ACTION_MOVE, down, -20, 5);
		GameHost.touch(button, ACTION_MOVE, down, 5, 5);
		GameHost.touch(button, ACTION_UP, down, 5, 5);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
