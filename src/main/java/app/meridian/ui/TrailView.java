/*
 * Animates one line segment growing from a start point toward an end point over totalSteps frames.
 * startAnimation records the points, draws the first fifth of the segment and stores a finish
 * callback. Each onEnter while active moves the drawn end one step further. When the end is
 * reached, the animation stops and the callback runs; findFocusParent reports whether it is still
 * running.
 */
package app.meridian.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.events.ActionListener;
import app.ui.view.TreeNode;
import app.ui.view.Widget;

public final class TrailView extends Widget {
	/**
	 * Drawn segment as x1, y1, x2, y2: the fixed start point and the current moving end.
	 */
	private int[] currentPoints;
	private int[] startPoints;
	private boolean active = false;
	private int length = 0;
	private int step = 1;
	private ActionListener finishCallback = null;
	
	/**
	 * Number of frames the segment takes to reach its end; it is static and so shared by all
	 * instances.
	 */
	private static byte totalSteps = 5;
	
	private int[] interpolate(int start_x, int start_y, int end_x, int end_y){
		int current_step = step;
		int line_length = length;
		byte total_steps = totalSteps;
		
		int[] current_point = new int[2];			
		if(step<totalSteps){	
			// point dividing the segment in the ratio step : (totalSteps - step)
			double ratio = 1.0*step / (totalSteps - step);
			
			// This equals the start moved step/totalSteps of the way to the end. Start (0, 0), end
			// (100, 50) and step 1 give ratio 0.25 and the point (20, 10).
			current_point[0] = (int) ((start_x + (ratio * end_x)) / (1 + ratio)) ;
			current_point[1] = (int) ((start_y + (ratio * end_y)) / (1 + ratio)) ;
			
		}
		else if(step==totalSteps){			
			// On the last step: snap to the exact end, stop the animation, reset step for the next
			// run, and run the finish callback if one was given.
			current_point[0] = end_x;
			current_point[1] = end_y;
			active = false;
			step = 1;
		
			if(finishCallback!=null) finishCallback.onAction(null, null);		
		}
		
		
    	
		return current_point;
    	
    }
	
	
	public TrailView(){
	
		currentPoints = new int[4];
		startPoints = new int[4];
		
		
	}
	
	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(active){
	    	
	    	
	    	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    	
	
	        
	        paint.setColor(0xFF08FDFE);
	        paint.setStrokeWidth(3.0f);	        
	        paint.setStyle(android.graphics.Paint.Style.FILL);
	
	        canvas.drawLine(currentPoints[0]-115, currentPoints[1]-89, currentPoints[2]-115, currentPoints[3]-89, paint);
    	
			
	    }
		
		
	}
	
	public final void startAnimation(int[] points, ActionListener callback ){
		
		
		
		step = 1;
		
		active = true;
		
		
		currentPoints[0] = points[0];
		currentPoints[1] = points[1];

		
		length = (int) Math.sqrt( ( Math.abs((points[0] - points[2])*(points[0] - points[2])) + Math.abs((points[1] - points[3])*(points[1] - points[3])) )  );
			
		
		currentPoints[2] = interpolate(points[0], points[1], points[2], points[3])[0];
		currentPoints[3] = interpolate(points[0], points[1], points[2], points[3])[1];
		
		startPoints[0] = points[0];
		startPoints[1] = points[1];
		startPoints[2] = points[2];
		startPoints[3] = points[3];
			
		finishCallback = callback;
		
	}
	
	@Override
	public final TreeNode[] getChildren() {
		return null;
		
				
	}

	public final boolean findFocusParent() {
		return active;
	}

		
	
	@Override
	protected final void onEnter() {
		
		super.onEnter();
		if(active){
			// Step is advanced before interpolating, so the first onEnter after startAnimation
			// draws step 2, two fifths of the way.
			step++;
			currentPoints[2] = interpolate(startPoints[0], startPoints[1], startPoints[2], startPoints[3])[0];
			currentPoints[3] = interpolate(startPoints[0], startPoints[1], startPoints[2], startPoints[3])[1];
		}
	}
}
