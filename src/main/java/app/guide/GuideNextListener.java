/*
 * Advances the guide one page per tap and closes it after the last page.
 */
package app.guide;

import app.events.ActionListener;
import app.dispatch.Event;

final class GuideNextListener implements ActionListener {
	final GuideManager.GuideWindow window;

	GuideNextListener(GuideManager.GuideWindow window) {
		this.window = window;
	}

	public final void onAction(Object source, Event event) {
		// With pageCount 2, a tap on page 0 hides that page's five widgets, moves to index 1 and
		// shows its five; a tap on page 1 fails the test and calls GuideManager.close.
		if (window.pageIndex < this.window.pageCount - 1) {
			window.items[this.window.pageIndex].setVisible(false);
			window.richTexts[this.window.pageIndex].setVisible(false);
			window.labels[this.window.pageIndex].setVisible(false);
			window.boxes[this.window.pageIndex].setVisible(false);
			window.arrows[this.window.pageIndex].setVisible(false);
			++window.pageIndex;
			window.items[this.window.pageIndex].setVisible(true);
			window.richTexts[this.window.pageIndex].setVisible(true);
			window.labels[this.window.pageIndex].setVisible(true);
			window.boxes[this.window.pageIndex].setVisible(true);
			window.arrows[this.window.pageIndex].setVisible(true);
		} else {
			GuideManager.getInstance().close();
		}
		event.consume();
	}
}
