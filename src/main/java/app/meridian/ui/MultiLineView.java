/*
 * Draws straight line segments over a 482 by 422 area. Each path entry is an int array of x1, y1,
 * x2, y2, shifted by -102 and -76 and drawn with a 3 px stroke. setPaths replaces the set and
 * findFocusParent empties it.
 */
package app.meridian.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import app.ui.view.TreeNode;
import app.ui.view.Widget;

import java.util.ArrayList;

public final class MultiLineView extends Widget {
	private ArrayList pending;
	private ArrayList paths;

	public MultiLineView() {
		super();
		this.pending = new ArrayList();
		this.paths = new ArrayList();
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint(1);
		paint.setColor(0);
		paint.setStyle(Paint.Style.FILL);
		Rect rect = new Rect(0, 0, 482, 422);
		canvas.drawRect(rect, paint);
		if((this.paths != null) && (this.paths.size() > 0)) {
			paint.setColor(-16187906);
			paint.setStrokeWidth(3f);
			paint.setStyle(Paint.Style.FILL);
			int i;
			for(i = 0; i < this.paths.size(); ++i) {
				// For example, {150, 100, 250, 176} is drawn from (48, 24) to (148, 100).
				canvas.drawLine(((float)(((int[])(this.paths.get(i)))[0] - 102)), ((float)(((int[])(this.paths.get(i)))[1] - 76)), ((float)(((int[])(this.paths.get(i)))[2] - 102)), ((float)(((int[])(this.paths.get(i)))[3] - 76)), paint);
			}
		}

	}

	public final void setPaths(ArrayList newPaths) {
		this.paths.clear();
		// addAll copies the array references into this view's own list, so later adds or removals
		// on the caller's list do not change what is drawn.
		this.paths.addAll(newPaths);
	}

	@Override
	public final TreeNode[] getChildren() {
		return null;
	}

	public final void findFocusParent() {
		this.paths.clear();
	}

	@Override
	protected final void onEnter() {
		super.onEnter();
	}
}
