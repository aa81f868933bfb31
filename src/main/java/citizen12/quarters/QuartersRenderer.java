/*
 * Drives a native game library from the GL thread. onSurfaceChanged stores the surface size and,
 * while running is false, either restores a game from view.savedState or starts a new one, then
 * starts the animation timer and sets running. Until then onDrawFrame does nothing. Afterwards it
 * first fades in over a startup period measured from view.lastTime. After that, each frame
 * forwards queued touches, applies a pending player count, calls the native heartbeat and reports
 * stopped sound channels. stop() clears running, so the next surface change initializes again.
 */
package citizen12.quarters;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

final class QuartersRenderer implements GLSurfaceView.Renderer
{
	/**
	 * Gates onDrawFrame, and decides in onSurfaceChanged between first-time setup and a plain
	 * resize.
	 */
	private boolean	running;
	private QuartersView	view;
	
	QuartersRenderer(final QuartersView qview)
	{
		view = qview;
		running = false;
	}
	
	public final void stop()
	{
		running = false;
	}
	
	public final void onDrawFrame(final GL10 gl)
	{
		if (running)
		{
			if (view.firstFrame)
			{
				// ////////////////////////////////////////////////////////////////////////////////
				// Fade in during startup.
				// ////////////////////////////////////////////////////////////////////////////////
				float brightness;
				// Example: at 400 ms brightness is 0.4, from 1000 to 5000 ms it stays 1.0, and
				// past 5000 ms the startup phase ends.
				long elapsed = System.currentTimeMillis() - view.lastTime;

				// Allow a 5 second startup time.
				if (elapsed > 5000)
				{
					view.finishStartUp();
					view.nativeLib.ResetFade();
				}
				else
				{
					// Fade duration of 1 second, full brightness after that.
					if (elapsed > 1000)
						brightness = 1.0f;
					else
						brightness = (elapsed / 1000.0f);

					// Provide the brightness values.
					view.nativeLib.DrawStartUp(brightness);
				}
			}
			else
			{		
				// ////////////////////////////////////////////////////////////////////////////////
				// Input
				// ////////////////////////////////////////////////////////////////////////////////
				
				// Process pending touch actions: 2 = moved, 1 = up, 0 = down.
				for (int c = 0; c < QuartersView.touchCount; c++)
				{
					// Slots with any other action code are skipped but still cleared below.
					if (QuartersView.touchSlots[c].action == 2)
						view.nativeLib.touchesMoved(QuartersView.touchSlots[c].downTime, QuartersView.touchSlots[c].x, QuartersView.touchSlots[c].y);
					else
					if (QuartersView.touchSlots[c].action == 1)
						view.nativeLib.touchesEnded(QuartersView.touchSlots[c].downTime, QuartersView.touchSlots[c].x, QuartersView.touchSlots[c].y);
					else
					if (QuartersView.touchSlots[c].action == 0)
						view.nativeLib.touchesBegan(QuartersView.touchSlots[c].downTime, QuartersView.touchSlots[c].x, QuartersView.touchSlots[c].y);
				}
				
				// Clearing the count marks every slot read, so the next frame handles only touches
				// queued after this one.
				QuartersView.touchCount = 0;
				
				// See if a pending game action was specified
				if  (view.hasPendingAction)
				{
					// pendingAction is handed to native code as the number of players before the
					// game is reset.
					view.nativeLib.setNumberOfPlayers(view.pendingAction);
					view.resetGame();
				}
				view.nativeLib.HeartBeatTimerCallback(QuartersView.assetManager);
		
				if (view.soundEnabled)
				{
					// A null result means no track is stopped, so native code is told only when at
					// least one channel has finished.
					boolean[] idleChannels = view.sound.getIdleChannels();
					if (idleChannels != null)
						view.nativeLib.stopSounds(idleChannels);
				}
			}
		}
	}

	public final void onSurfaceChanged(final GL10 gl, final int width, final int height)
	{
		view.width = width;
		view.height = height;
		
		// Restoring happens only before the renderer runs; later surface changes just update the
		// size.
		if (view.savedState != null && !running)
		{
			// ////////////////////////////////////////////////////////////////////////////////
			// Game was interrupted so it is being restored
			// ////////////////////////////////////////////////////////////////////////////////
			int[] gameState = view.savedState.getIntArray ("gameState");
			int[] selectedCoin = view.savedState.getIntArray ("selectedCoin");
			int[] players = view.savedState.getIntArray ("players");
			int[] playerScores = view.savedState.getIntArray ("playerScores");
			int[] playerAttempts = view.savedState.getIntArray ("playerAttempts");
			int[] playersTurn = view.savedState.getIntArray ("playersTurn");
			float[] drunkenWiggle = view.savedState.getFloatArray ("drunkenWiggle");
			float[] drunkFactor = view.savedState.getFloatArray ("drunkFactor");
			int[] coinMode = view.savedState.getIntArray ("coinMode");
			float[] cameraInfo = view.savedState.getFloatArray ("cameraInfo");
			float[] coinInfo = view.savedState.getFloatArray ("coinInfo");
			int[] fadeMode = view.savedState.getIntArray ("fadeMode");
			int[] handicapSettings = view.savedState.getIntArray ("handicapSettings");
			
			// Only these nine arrays are required; coinMode, cameraInfo, coinInfo and fadeMode are
			// passed on even when null.
			if (gameState == null || selectedCoin == null || players == null || playerScores == null || playerAttempts == null || playersTurn == null ||
					drunkenWiggle == null || drunkFactor == null || handicapSettings == null)
			{
				Log.e("Quarters", "Bundle was incomplete");
			}
			else
			{
				// The true flag marks a restore, unlike the false passed for a new game below.
				view.nativeLib.QuartersInitialize(width, height, QuartersView.assetManager, true);
				view.nativeLib.loadGameState(	QuartersView.assetManager,
											gameState,
											selectedCoin,
											players, 
											playerScores, 
											playerAttempts,
											playersTurn,
											drunkenWiggle,
											drunkFactor,
											coinMode,
											cameraInfo,
											coinInfo,
											fadeMode,
											handicapSettings,
											false);
				view.startAnimationTimer();
				view.renderer.running = true;
				// finishStartUp runs here at once, whereas a new game reaches it only after the
				// five-second wait in onDrawFrame.
				view.finishStartUp();
			}
		}

		// A successful restore sets running through view.renderer, so when that field refers to
		// this renderer the new-game path is skipped; an incomplete bundle falls through to it.
		if (!running)
		{
			// ////////////////////////////////////////////////////////////////////////////////
			// Initialize a brand new game
			// ////////////////////////////////////////////////////////////////////////////////

			// Game has just started
			view.nativeLib.QuartersInitialize(width, height, QuartersView.assetManager, false);
			// Stamps the start time that the fade in onDrawFrame measures from.
			view.lastTime = System.currentTimeMillis();
			view.startAnimationTimer();
			view.renderer.running = true;
		}
	}

	/**
	 * Setup waits for onSurfaceChanged, which supplies the width and height QuartersInitialize
	 * needs.
	 */
	public final void onSurfaceCreated(final GL10 gl, final EGLConfig config)
	{

	}
}
