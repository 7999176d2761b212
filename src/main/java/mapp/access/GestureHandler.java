/*
 * Turns Android touch input into TouchController calls. A view sends its raw events to onTouch,
 * which, while PauseFlags reports active, passes them to a GestureDetector whose callbacks come
 * back to this object. Each callback scales and rounds the event position and hands a TouchEvent
 * or Brush to the dispatcher. Raw up and move events the detector does not consume are forwarded
 * directly. lastX and lastY carry the previous active position from one onTouch call to the next.
 */
package mapp.access;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.bus.TouchController;
import app.dispatch.touch.Brush;
import app.dispatch.touch.TouchEvent;

/** 
 * (de)multiplexes touch events
 */
public final class GestureHandler implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, View.OnTouchListener {

    private static GestureHandler instance = null;
    
    private TouchController dispatcher = TouchController.getInstance();
    
    /** factors applied to view coordinates before dispatching */
    private float scaleX = 1, scaleY = 1;
    
	private GestureDetector detector = null;
	/**
	 * Scaled position of the previous active event, used for the move deltas in onTouch; both
	 * start at 0.
	 */
	private int lastX;
	private int lastY;
	
	/**
	 * The detector is bound to the activity GameLoop reports when the first instance is built.
	 */
	private GestureHandler() {
		detector = new GestureDetector(GameLoop.getInstance().getActivity(), this);
		detector.setOnDoubleTapListener(this);
	}
    
    public static GestureHandler getInstance() {
    	if (instance == null) {
			instance = new GestureHandler();
		}
    	return instance;
    }
    
    /**
     * Affects only events handled after the call; for example, scaleX 2 turns a view x of 100 into
     * 200.
     */
    public final void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

	@Override
	public final boolean onDoubleTap(MotionEvent e) {
		// Adding 0.5 before the int cast rounds non-negative values to the nearest integer: x 10.3
		// with scale 2 gives 21.1, then 21.
		int x = (int) ( e.getX() * scaleX + 0.5 );
        int y = (int) ( e.getY() * scaleY + 0.5 );
		dispatcher.onHover(new TouchEvent((byte) 3, x, y));
        return true;
    }

	@Override
	public final boolean onDoubleTapEvent(MotionEvent event) {
		return true;
    }

	@Override
	public final boolean onDown(MotionEvent event) {
		int x = (int) ( event.getX() * scaleX + 0.5 );
        int y = (int) ( event.getY() * scaleY + 0.5 );
        dispatcher.handleTap(new TouchEvent((byte) 1, x, y));		
        return true;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Returning false leaves a fling unconsumed, so onTouch can still forward the raw
		// ACTION_UP that ended it.
		return false;
    }

	@Override
	public final void onLongPress(MotionEvent event) {
		int x = (int) ( event.getX() * scaleX + 0.5 );
        int y = (int) ( event.getY() * scaleY + 0.5 );
        dispatcher.onScroll(new TouchEvent((byte) 4, x, y));
    }

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
	    int x = (int) ( e2.getX() * scaleX + 0.5 );
        int y = (int) ( e2.getY() * scaleY + 0.5 );
        // distanceX and distanceY are the previous minus the current position, so negating gives
        // the movement: a 5-pixel drag to the right arrives as -5 and is sent as 5. These deltas
        // are truncated, not scaled.
        dispatcher.dispatchPress(new Brush(x, y, (int) -distanceX, (int) -distanceY));
        return true;
    }

	@Override
	public final void onShowPress(MotionEvent event) {
		
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent event) {
		int x = (int) ( event.getX() * scaleX + 0.5 );
        int y = (int) ( event.getY() * scaleY + 0.5 );
		// Called only once the double-tap timeout has passed with no second tap.
		dispatcher.onDrag(new TouchEvent((byte) 0, x, y));
        return true;
    }

	@Override
	public final boolean onSingleTapUp(MotionEvent event) {
		int x = (int) ( event.getX() * scaleX + 0.5 );
        int y = (int) ( event.getY() * scaleY + 0.5 );
		// Returning true marks this tap's up event as consumed, so onTouch does not also send it
		// through the raw ACTION_UP branch.
		dispatcher.handleRelease(new TouchEvent((byte) 2, x, y));
        return true;
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		int posx = (int) ( event.getX() * scaleX + 0.5 );
        int posy = (int) ( event.getY() * scaleY + 0.5 );
        // When not active the event is not consumed, the detector sees nothing, and the last
        // position is not updated.
        if( PauseFlags.getInstance().isActive() ){
        	// raw up/move events are only forwarded when the detector did not consume them
        	if (!detector.onTouchEvent(event)) {
    		   switch (event.getAction()) {
    		      case MotionEvent.ACTION_UP:           
    		            dispatcher.handleRelease(new TouchEvent((byte) 2, posx, posy));
    		            break;
    		      case MotionEvent.ACTION_MOVE:
    		           int deltaX = posx - this.lastX;
    		           int deltaY = posy - this.lastY;
    		           // Sent for every unconsumed move, even when the position is unchanged.
    		           dispatcher.onWheel(new TouchEvent((byte) 5, posx, posy));
    		           if (deltaX == 0 && deltaY == 0) {
    		               return true;
    		           }
    		           break;
    		        }
    		      }
    		      // The last position is updated after every active event, including ones the
    		      // detector consumed. Move deltas are therefore measured from the previous event
    		      // of any kind.
    		      this.lastX = posx;
    		      this.lastY = posy;
            return true;
        }
        // Returning false leaves the event to the view's own handling.
        return false;

    }
}
