/*
 * One queued touch event; action, coordinates and downTime stay -1 until QuartersView.onTouchEvent
 * fills the slot.
 */
package citizen12.quarters;

final class TouchSlot {
	private QuartersView view;
	
	public int action;
	public int x, y;
	public long downTime;
	
	TouchSlot(QuartersView qView){
		view = qView;
		action = -1;
		x = y = -1;
		downTime = -1;
	}
}
