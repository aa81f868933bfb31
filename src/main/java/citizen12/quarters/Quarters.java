/*
 * Android activity that hosts the Quarters game. onCreate builds the player-count dialog (id 0)
 * and the luck dialog (id 1), sizes the GL game view and the handicap button overlay to the
 * screen, and shows or hides the banner ad. Dialogs open through QuartersHandler messages that set
 * dialogShowing before showDialog, since onCreateDialog returns null while that flag is clear; the
 * click and cancel listeners clear it again. Lifecycle calls are forwarded to the game view:
 * onPause shuts it down, onResume resumes it, onSaveInstanceState stores the native game state and
 * onCreate hands a saved bundle back.
 */
package citizen12.quarters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import citizen12.quarter.R;

import com.admob.android.ads.AdView;
import com.admob.android.ads.ak;
import com.admob.android.ads.cn;

public class Quarters extends Activity implements cn {
	/**
	 * Found by id in onCreate; the listeners, handler and key handling reach the native game
	 * through its nativeLib.
	 */
	QuartersView gameView;
	private Dialog playerDialog;
	private AlertDialog luckDialog;
	private Button[] playerButtons;
	
	/**
	 * Built in the constructor, so it exists as soon as the activity object does.
	 */
	public Handler handler;
	/**
	 * Raised by QuartersHandler before showDialog and lowered by each listener that closes a
	 * dialog; onCreateDialog, onRestart and PlayerCountClickListener read it.
	 */
	public boolean dialogShowing;
	
	private boolean emulatorTest;	//adds the emulator to the ad test device list
	private boolean adsEnabled;		//shows the ad and shrinks the game view to make room for it
	boolean handicapPressed;
	
	public Quarters(){
		playerButtons = new Button[7];
		handler = new QuartersHandler(this);
		dialogShowing = false;
		emulatorTest = false;
		adsEnabled = true;
		handicapPressed = false;
	}
	
	/**
	 * Must run after playerDialog is created. Each label is the count PlayerCountClickListener
	 * parses, and setCancelable(false) keeps the back key from closing the dialog without a
	 * choice.
	 */
	private void buildPlayerDialog(){
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		for(int i = 0; i < 7; i++){
			playerButtons[i] = new Button(this);
			playerButtons[i].setText(String.valueOf(i+1));
			playerButtons[i].setOnClickListener(new PlayerCountClickListener(this));
			
			layout.addView(playerButtons[i], new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		
		playerDialog.setTitle("请选择参与人数:");
		playerDialog.addContentView(layout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		playerDialog.setCancelable(false);
	}
	
	@Override 
	public void onConfigurationChanged(Configuration config){
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onConfigurationChanged(config);
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        playerDialog = new Dialog(this);
        
        buildPlayerDialog();
        
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        
        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setGravity(Gravity.CENTER);
        
        LinearLayout titleLayout = new LinearLayout(this);
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        titleLayout.setGravity(Gravity.CENTER);
        
        TextView alertTitle = new TextView(this);
        alertTitle.setText("LUCK");
        alertTitle.setTextSize(26);
        alertTitle.setGravity(Gravity.CENTER);
        titleLayout.addView(alertTitle, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        
        TextView alertContent = new TextView(this);
        alertContent.setText("Need a little extra luck?  Buy the Full, ad-free version of Quarters, with the Leprechaun Luck feature that'll help you make the shot!");
        alertContent.setTextSize(20);
        alertContent.setGravity(Gravity.LEFT);
        alertContent.setPadding(20, 0, 20, 0);
        
        float density = getApplicationContext().getResources().getDisplayMetrics().density;
        // 100 dp in pixels, rounded to nearest: at density 1.5, 100 * 1.5 + 0.5 = 150.5, truncated
        // to 150.
        int buttonWidth = (int)(100.0f * density + 0.5f);
        
        Button buyButton = new Button(this);
        Button noThanksButton = new Button(this);
        
        LinearLayout buttonLayout = new LinearLayout(this);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        
        buyButton.setText("Buy");
        buyButton.setOnClickListener(new BuyClickListener(this));
        buttonLayout.addView(buyButton, new LayoutParams(buttonWidth, LayoutParams.WRAP_CONTENT));
        
        noThanksButton.setText("No, Thanks");
        noThanksButton.setOnClickListener(new NoThanksClickListener(this));
        buttonLayout.addView(noThanksButton, new LayoutParams(buttonWidth, LayoutParams.WRAP_CONTENT));
        
        mainLayout.addView(alertContent);
        mainLayout.addView(buttonLayout);
        
        alert.setCustomTitle(titleLayout);
        alert.setView(mainLayout);
        
        luckDialog = alert.create();
        
        // Back cancels the luck dialog; DialogCancelListener then clears dialogShowing.
        luckDialog.setCancelable(true);
        luckDialog.setOnCancelListener(new DialogCancelListener(this));
                
        setContentView(R.layout.main);
                
        Button handicapButton = (Button)findViewById(R.id.handicapButton);
        handicapButton.setClickable(true);
        // A touch listener, not a click listener, so the press can be followed through down, move
        // and up events.
        handicapButton.setOnTouchListener(new HandicapTouchListener(this));
        
        gameView = (QuartersView)findViewById(R.id.glSurface);
        gameView.sound.setContext(getApplicationContext());
        
        // The game view and the handicap overlay both get this height, less the banner when ads
        // are on.
        int rawHeight = getApplicationContext().getResources().getDisplayMetrics().heightPixels;
        
        if(adsEnabled){
	        // At density 2.0 the banner is 96 px, so an 800 px screen leaves 704 px for the game.
	        int bannerHeight = (int)(48.0f * density + 0.5f);
	        
	        rawHeight -= bannerHeight;
	        
	        gameView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, rawHeight));
	        
	        RelativeLayout handicapButtonLayout = (RelativeLayout)findViewById(R.id.handicapButtonLayout);
	        handicapButtonLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, rawHeight));
        }
        else{
        	gameView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, rawHeight));
        	RelativeLayout handicapButtonLayout = (RelativeLayout)findViewById(R.id.handicapButtonLayout);
	        handicapButtonLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, rawHeight));
        }
        
        // Non-null only when the activity is re-created; the view keeps the bundle and the music
        // resumes.
        if(savedInstanceState != null){
        	gameView.restoreState(savedInstanceState);
        	gameView.sound.resumeMusic();
        }
        
        QuartersView.setAssetManager(getAssets());
        // The view posts dialog and handicap messages through activity.handler, so it needs the
        // activity.
        gameView.setActivity(this);
        
        if(emulatorTest)
        	ak.a(new String[]{"YOUR_TEST_DEVICE_ID", "emulator"});
        
        AdView adView = (AdView)findViewById(R.id.ad);
        
        // With ads off the ad view is set to GONE, so it takes no space in the layout.
        if(adsEnabled){
            adView.a(new AdListener(this));
            adView.setVisibility(AdView.VISIBLE);
            adView.a();
        }
    	else{
            adView.setVisibility(AdView.GONE);
        }
        
        dialogShowing = false;
    }
    
    @Override
	protected Dialog onCreateDialog(int dialogNumber)
	{
    	// The framework calls this on the first showDialog for an id; returning null while the
    	// flag is clear keeps a dialog from being built outside the handler path.
    	if(!dialogShowing)
    		return null;
		switch(dialogNumber)
		{
			case 0:
				return playerDialog;
			case 1:
				return luckDialog;
			default:
				return null;	
		}
	}

    @Override
    public void onDestroy() {
        super.onDestroy(); 
    }
    
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back asks the native game to return to the menu and consumes the key only if it did;
        // Menu during a game posts message 1, opening the luck dialog. Cancelled events and all
        // other cases fall to the default handling.
        if (!event.isCanceled()){
        	if(keyCode == KeyEvent.KEYCODE_BACK){
    			if(gameView.nativeLib.returnToMenu()){
    				return true;
    			}
    		}
        	else if(keyCode == KeyEvent.KEYCODE_MENU){
        		if(gameView.nativeLib.inGame()){
        			handler.sendEmptyMessage(1);
        		}
        	}
        }
        
    	return super.onKeyUp(keyCode, event);
    }
    
    @Override
    public void onPause() {
    	// A NullPointerException in either block is only logged, so super.onPause still runs.
    	try{
	        if(playerDialog != null){
	        	if(playerDialog.isShowing()){
	        		this.dismissDialog(0);
	        	}
	        }
	        
	        if(gameView != null){
	        	gameView.shutdown();
	        	gameView.onPause();
	        }
    	}
    	catch(NullPointerException ex){
    		ex.printStackTrace();
    	}
    	
    	try{
    		super.onPause();
    	}
    	catch(NullPointerException ex){
    		ex.printStackTrace();
    	}
    }

	@Override
	public void onRestart() {
		super.onRestart();
		
		// Reopens the player-count dialog while dialogShowing is still set and the luck dialog,
		// which onPause leaves up, is not the one showing.
		if(dialogShowing && !luckDialog.isShowing())
			showDialog(0);
	}

    @Override
    public void onResume() {
        super.onResume();
        
        if(gameView != null){
        	gameView.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedState) {
    	// saveState also stops the renderer; the default state is added to the same bundle
    	// afterwards.
    	if(gameView != null){
    		savedState = gameView.saveState(savedState);	
    	}
    	
    	super.onSaveInstanceState(savedState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
