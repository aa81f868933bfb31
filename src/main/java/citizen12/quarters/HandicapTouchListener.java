/*
 * Tracks a press on the handicap button in the activity's handicapPressed flag. It sends handler
 * message 1, which opens the luck dialog, only when the finger lifts while the press still holds.
 * A move outside the button drops the press and a move back inside restores it, so lifting after
 * sliding off does nothing.
 */
package citizen12.quarters;

import android.view.MotionEvent;
import android.view.View;

final class HandicapTouchListener implements View.OnTouchListener {
	private Quarters quarters;
	
	HandicapTouchListener(Quarters quarters){
		this.quarters = quarters;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent m){
		boolean pass = false;
		
		if(m.getAction() == MotionEvent.ACTION_UP) {
			if(quarters.handicapPressed) {
				quarters.handler.sendEmptyMessage(1);
			}
			
			quarters.handicapPressed = false;
		}
		else if(m.getAction() == MotionEvent.ACTION_DOWN){
			quarters.handicapPressed = true;
			pass = false;
		}
		else {
			// keep the press only while the finger stays inside the button
			int tTop = 0;
			int tBottom = v.getHeight();
			int tLeft = 0;
			int tRight = v.getWidth();
			int dy = (int)m.getY();
			int dx = (int)m.getX();
			
			if((dy >= tTop) && (dy <= tBottom) && (dx >= tLeft) && (dx <= tRight))
			{
				if(!quarters.handicapPressed)
					quarters.handicapPressed = true;
			}
			else {
				if(quarters.handicapPressed) {
					quarters.handicapPressed = false;
				}
			}
		}
		
		// Returning false leaves the event unconsumed, so the button's own touch handling still
		// runs.
		return pass;
	}
}
