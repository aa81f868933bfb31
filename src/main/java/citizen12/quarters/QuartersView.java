/*
 * GL surface view that owns the native bridge, renderer, sound manager and a fixed queue of touch
 * events. Both constructors call init, which builds QuartersLib and QuartersRenderer, installs the
 * renderer and loads sounds; the activity must then call setActivity and setAssetManager before
 * native code posts dialogs or reads assets. saveState and restoreState carry the native game
 * state in a Bundle, and setPendingMode and resetGame bracket a chosen player count.
 */
package citizen12.quarters;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class QuartersView extends GLSurfaceView {
	public QuartersLib nativeLib;
	public QuartersRenderer renderer;
	public Quarters activity;
	
	/**
	 * Capacity of the touch queue; touchSlots is sized to it once.
	 */
	private static int maxTouches = 10;
	boolean needsInit;
	
	public static AssetManager assetManager;
	
	public int width, height;
	
	long lastTime;
	
	/**
	 * Static, so every QuartersView shares one queue, and each init replaces all its slots with
	 * new ones.
	 */
	static int touchCount = 0;
	static TouchSlot[] touchSlots = new TouchSlot[maxTouches];
	
	/**
	 * Set by setPendingMode from the player dialog and cleared by resetGame; while set,
	 * requestPlayerDialog posts nothing.
	 */
	boolean hasPendingAction = false;
	int pendingAction = 1;
	
	boolean firstFrame = true;
	
	Bundle savedState = null;
	
	boolean soundEnabled = true;
	
	public SoundManager sound = new SoundManager();
	
	public static void setAssetManager(AssetManager asset){
		assetManager = asset;
	}
	
	private void init() {
		needsInit = true;
		nativeLib = new QuartersLib();
		nativeLib.setQuartersView(this);
		renderer = new QuartersRenderer(this);
		// setRenderer may only be called once per view, so init must run once per instance.
		setRenderer(renderer);
		
		for(int i = 0; i < maxTouches; i++){
			touchSlots[i] = new TouchSlot(this);
		}
		
		if(soundEnabled)
			this.sound.loadSounds(getResources());
		
	}
	
	
	public QuartersView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		init();
	}

	public QuartersView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * Allocates the arrays saveGameState fills, copies them into the bundle under fixed keys (a
	 * null bundle gets a new one), stops the renderer and keeps the bundle in savedState.
	 */
	public final Bundle saveState(Bundle b){
		if(b == null){
			b = new Bundle();
		}
		
		int[] gameStatePTR = new int[1];
		int[] whichCoinSelectedPTR = new int[1];
		int[] numberOfPlayersPTR = new int[1];
		int[] playerScoresPTR = new int[7];
		int[] playerAttemptsPTR = new int[7];
		int[] whoseTurnItIsPTR = new int[1];
		float[] drunkenWigglePTR = new float[1];
		float[] drunkFactorPTR = new float[1];
		int[] coinFireModePTR = new int[1];
		float[] cameraPointPTR = new float[6];
		float[] coinPositionPTR = new float[12];
		int[] fadeModePTR = new int[1];
		int[] handicapPTR = new int[7];
		
		nativeLib.saveGameState(gameStatePTR, whichCoinSelectedPTR, numberOfPlayersPTR, playerScoresPTR, playerAttemptsPTR, 
				   whoseTurnItIsPTR, drunkenWigglePTR, drunkFactorPTR, 
				   coinFireModePTR, cameraPointPTR, coinPositionPTR, fadeModePTR, handicapPTR);
		
		b.putIntArray("gameState", gameStatePTR);
		b.putIntArray("selectedCoin", whichCoinSelectedPTR);
		b.putIntArray("players", numberOfPlayersPTR);
		b.putIntArray("playerScores", playerScoresPTR);
		b.putIntArray("playerAttempts", playerAttemptsPTR);
		b.putIntArray("playersTurn", whoseTurnItIsPTR);
		b.putFloatArray("drunkenWiggle", drunkenWigglePTR);
		b.putFloatArray("drunkFactor", drunkFactorPTR);
		b.putIntArray("coinMode", coinFireModePTR);
		b.putFloatArray("cameraInfo", cameraPointPTR);
		b.putFloatArray("coinInfo", coinPositionPTR);
		b.putIntArray("fadeMode", fadeModePTR);
		b.putIntArray("handicapSettings", handicapPTR);
		
		renderer.stop();
		
		savedState = b;
				
		return b;
	}
	
	public final void requestPlayerDialog(){
		// dialogShowing is raised by QuartersHandler when message 0 is handled, not here.
		if(!hasPendingAction){
			if(!activity.dialogShowing){
				activity.handler.sendEmptyMessage(0);
			}
		}
	}
	
	public final void setPendingMode(int playerCount){
		hasPendingAction = true;
		pendingAction = playerCount;
	}
	
	/**
	 * Ends the startup fade; frames from now on run the game.
	 */
	public final void finishStartUp(){
		firstFrame = false;
	}
	
	/**
	 * The pending player count has gone to the native game, so the action is done and a later
	 * player dialog can be asked for again.
	 */
	public final void resetGame(){
		hasPendingAction = false;
	}
	
	/**
	 * RENDERMODE_CONTINUOUSLY makes the renderer draw frames repeatedly rather than on request.
	 */
	public final void startAnimationTimer(){
		setRenderMode(RENDERMODE_CONTINUOUSLY);
	}
	
	public final void setActivity(Quarters qActivity){
		activity = qActivity;
	}
	
	/**
	 * Stops the renderer before shutting down the native game, then stops the music.
	 */
	public final void shutdown(){
		renderer.stop();
		nativeLib.QuartersShutdown();
		sound.stopMusic();
	}
	
	/**
	 * Only keeps the bundle; nothing is passed to the native game here.
	 */
	public final void restoreState(Bundle b){
		savedState = b;	
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e){
		// queue the touch for the renderer; when full, an up event overwrites every pending non-up slot
		if(touchCount < maxTouches){
			touchSlots[touchCount].downTime = e.getDownTime();
			touchSlots[touchCount].action = e.getAction();
			touchSlots[touchCount].x = (int)e.getX();
			touchSlots[touchCount].y = (int)e.getY();
			
			touchCount++;
		}
		else{
			if(e.getAction() == MotionEvent.ACTION_UP){
				// With all 10 slots full of 9 moves and 1 up, an up event overwrites the 9 move
				// slots with its own data; a non-up event is dropped.
				for(int i = 0; i < touchCount; i++){
					if(touchSlots[i].action != MotionEvent.ACTION_UP){
						touchSlots[i].downTime = e.getDownTime();
						touchSlots[i].action = e.getAction();
						touchSlots[i].x = (int)e.getX();
						touchSlots[i].y = (int)e.getY();
					}
				}
			}
		}
		
		// Returning true claims the gesture, so the view keeps receiving its move and up events.
		return true;
	}
}
