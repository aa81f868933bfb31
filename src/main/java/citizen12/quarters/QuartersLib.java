/*
 * Java side of the native library loaded in the static block. It declares the native game entry
 * points, holds private helpers that read asset files, decode images into raw pixel bytes, draw
 * the startup and text textures and stop sounds, and has public methods that play sounds and post
 * handicap-button messages. Helpers that use qView need setQuartersView first, and file reads need
 * QuartersView.assetManager set. File and pixel buffers are reused, so a returned array is only
 * valid until the next call of the same kind and may be longer than its data.
 */
package citizen12.quarters;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import citizen12.quarter.R;

import java.io.IOException;
import java.io.InputStream;

public class QuartersLib {
	/**
	 * One options object for every decode, asking for ARGB_8888 output.
	 */
	private static BitmapFactory.Options decodeOptions;
	private QuartersView qView;
	
	static{
		decodeOptions = new BitmapFactory.Options();
		decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// If libQuarters is missing, the error is thrown when this class is first initialized.
		System.loadLibrary("Quarters");
		realBits = null;
		pixels = null;
	}
	
	/**
	 * openFd fails for assets stored compressed in the package; any IOException gives -1.
	 */
	public int getFileLength(String resourceName){
		int length;
		
		try{
			AssetFileDescriptor ad = QuartersView.assetManager.openFd(resourceName);
			length = (int)ad.getLength();
			ad.close();
		}
		catch(IOException ex){
			ex.printStackTrace();
			length = -1;
		}
		return length;
	}
	
	private int currFileBufferLength = -1;
	private byte[] fileBuffer;
	/**
	 * Returns the shared buffer itself, grown only for an asset larger than any before; bytes past
	 * this asset's length can be left from a bigger earlier file. Null on IOException.
	 */
	public byte[] getFileBuffer(String resourceName){
		byte[] theByteArray;
		
		try{
			InputStream is = QuartersView.assetManager.open(resourceName, AssetManager.ACCESS_UNKNOWN);
			
			AssetFileDescriptor ad = QuartersView.assetManager.openFd(resourceName);
			int current = (int)ad.getLength();
			ad.close();
			
			// the buffer only grows and is shared between calls
			if(currFileBufferLength < current){
				currFileBufferLength = current;
				fileBuffer = new byte[currFileBufferLength];
			}
			
			int offset = 0, count;
			// read can return less than asked: a 3000-byte asset might arrive as 1024, 1024 and
			// 952 bytes, then the request is for 0 bytes, read returns 0 and the loop ends.
			while((count = is.read(fileBuffer, offset, current - offset)) > 0){
				offset += count;
			}
			is.close();
			
			theByteArray = fileBuffer;
		}
		catch(IOException ex){
			ex.printStackTrace();
			theByteArray = null;
		}
		
		return theByteArray;
	}	
	
	private static byte[] realBits;
	private static int[] pixels;
	
	private int getBitmapWidth(Bitmap theBitmap){
		return theBitmap.getWidth();
	}
	
	private int getBitmapHeight(Bitmap theBitmap){
		return theBitmap.getHeight();
	}
	
	private int getBitmapStride(Bitmap theBitmap){
		return theBitmap.getRowBytes();
	}
	
	private int getBitmapFormat(Bitmap theBitmap){
		if(theBitmap.getConfig() == Bitmap.Config.RGB_565){
			return 0;
		}
		else if(theBitmap.getConfig() == Bitmap.Config.ARGB_8888){
			return 1;
		}
		else
			return -1;
	}
	
	/**
	 * BitmapFactory returns null if the bytes aren't an image it can decode.
	 */
	private Bitmap convertImage(byte[] imageArray){
		return BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length, decodeOptions);
	}
		
	private int startUpWidth = 0, startUpHeight = 0;
	private Bitmap.Config startUpFormat;
	/**
	 * Draws the startup drawable stretched into a 256x256 bitmap, upside down, over a
	 * half-transparent green fill, recording the source size and config before recycling it.
	 */
	private Bitmap getStartUpBitmap(){
		Bitmap sUp = BitmapFactory.decodeResource(qView.activity.getApplicationContext().getResources(), R.drawable.startup, decodeOptions);
		Bitmap sized = Bitmap.createBitmap(256, 256, sUp.getConfig());
		
		startUpWidth = sUp.getWidth();
		startUpHeight = sUp.getHeight();
		startUpFormat = sUp.getConfig();
	
		sized.eraseColor(Color.argb(127, 0, 255, 0));
				
		// scale to 256x256 and flip vertically
		Canvas c = new Canvas(sized);
		// Transforms apply last-first: for a 320x480 image, source row 0 lands on row 256, row 480
		// on row 0, and x scales by 0.8.
		c.scale(256.0f / startUpWidth, -256.0f / startUpHeight);
		c.translate(0, -sUp.getHeight());
		c.drawBitmap(sUp, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
		sUp.recycle();
		
		return sized;
	}
	
	/**
	 * White bold 16 px text, centred and wrapped to 256 px, drawn upside down into a transparent
	 * 256x64 bitmap; an empty string leaves it blank.
	 */
	private Bitmap createSpriteTextBitmap(String str){
		Bitmap textBitmap = Bitmap.createBitmap(256, 64, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(textBitmap);
		textBitmap.eraseColor(Color.argb(0, 0, 0, 0));
		Paint textPaint = new Paint();
		textPaint.setTextSize(16);
		textPaint.setFakeBoldText(true);
		textPaint.setAntiAlias(true);
		textPaint.setARGB(255, 255, 255, 255);
		textPaint.setTextAlign(Paint.Align.CENTER);
		c.scale(1.0f, -1.0f);
		// Drawing at (0, lineY) lands at column 128, row 48 - lineY, so baselines fall on rows 48,
		// 32, 16 and 0.
		c.translate(128.0f, -48.0f);

		int totalLength = str.length();
		int pos = 0;
		int realCounter = 0;
		int lineY = 0;
		while(realCounter < totalLength){
			realCounter += textPaint.breakText(str.substring(pos, totalLength), true, 256, null);
			if(realCounter != totalLength){
				// For "HELLO WORLD AGAIN" with the fit ending inside "AGAIN", the scan stops after
				// "WORLD ", and the next line starts at "AGAIN".
				int space = realCounter;
				
				// break the line after the last space that fits; without one, where the text stops fitting
				while(space > pos){
					if(str.charAt(space - 1) == ' '){
						realCounter = space;
						break;
					}
					space--;
				}
				
			}
			
			c.drawText(str.substring(pos, realCounter), 0, lineY, textPaint);
			lineY += 16;
			pos = realCounter;
		}
		
		return textBitmap;
	}
	
	private void displaySelectPlayersDialog(){
		qView.requestPlayerDialog();
	}
	
	private void recycleBitmap(Bitmap b){
		b.recycle();
	}
	
	private void stopSound(int whichSound){
		qView.sound.stopChannel(whichSound);
	}
	
	/**
	 * Packs rows from the top without padding into the shared realBits: R, G, B, A bytes for
	 * ARGB_8888, two bytes for RGB_565. Any other config returns realBits unchanged, possibly
	 * null.
	 */
	private byte[] getBitmapBits(Bitmap theBitmap){
		if(pixels == null || pixels.length < theBitmap.getWidth()*theBitmap.getHeight()){
			pixels = new int[theBitmap.getWidth()*theBitmap.getHeight()];
		}
		
		theBitmap.getPixels(pixels, 0, theBitmap.getWidth(), 0, 0, theBitmap.getWidth(), theBitmap.getHeight());
		
		if(theBitmap.getConfig() == Bitmap.Config.RGB_565){
			Log.i("Quarters", "THIS IS TEST");
			int w0 = theBitmap.getWidth(), h0 = theBitmap.getHeight();
			if(realBits == null || realBits.length < theBitmap.getWidth()*theBitmap.getHeight()*2){
				realBits = new byte[theBitmap.getWidth()*theBitmap.getHeight()*2];
			}
			
			int pixelIndex = 0;
			int byteIndex = 0;
			
			// pack each pixel as two bytes of 5-6-5 color
			for(int h = 0; h < h0; h++){
				for(int w = 0; w < w0; w++){
					int theBlue = Color.blue(pixels[pixelIndex]) >> 3;
					int theGreen = Color.green(pixels[pixelIndex]) >> 2;
					int theRed = Color.red(pixels[pixelIndex]) >> 3;
					
					// High byte first: pure green (0, 255, 0) gives green 63, stored as 0x07 then
					// 0xE0, the 5-6-5 value 0x07E0.
					realBits[byteIndex++] = (byte)(theRed << 3 | theGreen >> 3);
					realBits[byteIndex++] = (byte)(theBlue | theGreen << 5);
					
					
					pixelIndex++;
				}
			}
		}
		else if(theBitmap.getConfig() == Bitmap.Config.ARGB_8888){
			if(realBits == null || realBits.length < theBitmap.getWidth()*theBitmap.getHeight()*4){
				realBits = new byte[theBitmap.getWidth()*theBitmap.getHeight()*4];
			}
			int w0 = theBitmap.getWidth(), h0 = theBitmap.getHeight(), pixelIndex = 0, byteIndex = 0;
			for(int h = 0; h < h0; h++){
				for(int w = 0; w < w0; w++){				
					realBits[byteIndex++] = (byte)Color.red(pixels[pixelIndex]);
					realBits[byteIndex++] = (byte)Color.green(pixels[pixelIndex]);
					realBits[byteIndex++] = (byte)Color.blue(pixels[pixelIndex]);
					realBits[byteIndex++] = (byte)Color.alpha(pixels[pixelIndex]);
					
					pixelIndex++;
				}
			}
		}
		
		return realBits;
	}
	
	/**
	 * QuartersView.init calls this right after creating the object; helpers that use qView need it
	 * first.
	 */
	public void setQuartersView(QuartersView qView){
		this.qView = qView;
	}
		
	public native void QuartersShutdown();
	public native void QuartersInitialize(int screenWidth, int screenHeight, AssetManager mgr, boolean fullVersion);
	/**
	 * QuartersView.saveState passes one-element arrays for single values, seven per-player entries
	 * for scores, attempts and handicaps, six camera floats and twelve coin floats.
	 */
	public native void saveGameState(int[] gameStatePTR, int[] whichCoinSelectedPTR, int[] numberOfPlayersPTR,
							   int[] playerScoresPTR, int[] playerAttemptsPTR, int[] whoseTurnItIsPTR, float[] drunkenWigglePTR, float[] drunkFactorPTR,
							   int[] coinFireModePTR, float[] cameraPointPTR, float[] coinPositionPTR, int[] fadeModePTR, int[] handicapPTR);
	
	public native int getCurrentPlayersHandicap();	
	public native void loadGameState(AssetManager mgr, int[] gameStatePTR, int[] coinPTR, int[] playersPTR, 
								int[] playerScoresPTR, int[] playerAttemptsPTR, int[] turnPTR, float[] wigglePTR, float[] drunkPTR,
								int[] coinFireModePTR, float[] cameraPointPTR, float[] coinPositionPTR, int[] fadeModePTR, int[] handicapPTR, boolean fromSuspension);
	
	public native void touchesBegan(long touchDownTime, int x, int y);
	public native void touchesEnded(long touchDownTime, int x, int y);
	public native void touchesMoved(long touchDownTime, int x, int y);
	public native void HeartBeatTimerCallback(AssetManager mgr);
	public native void removeLuckText();
	public native void ResetFade();
	public native void DrawStartUp(float alpha);
	public native boolean inGame();
	public native void setHandicap(int player, boolean isHandicap);
	public native void setNumberOfPlayers(int players);
	public native boolean returnToMenu();
	public native void stopSounds(boolean[] soundsInUse);
	
	/**
	 * Only channel, soundID and loopChannel reach SoundManager.playSound; the other arguments
	 * don't affect playback.
	 */
	public void playSound2D(int soundID, int channel, float pitchFactor, float llimpFactor, float startMarker, float endMarker, boolean loopChannel){
		qView.sound.playSound(channel, soundID, loopChannel);
	}
	
	/**
	 * Message 3 hides and message 2 shows the handicap layout once QuartersHandler handles it.
	 */
	public void hideHandicapButton(){
		qView.activity.handler.sendEmptyMessage(3);
	}
	
	public void showHandicapButton(){
		qView.activity.handler.sendEmptyMessage(2);
	}
	
	public void showHandicapActive(){
		
	}
	
	public void hideHandicapActive(){
		
	}
	
}
