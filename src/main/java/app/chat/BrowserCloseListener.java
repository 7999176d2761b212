/*
 * On a press in the page browser, passes the sender to the window's callback, if one is set, with
 * a null event, then calls requestAcquire on the window and consumes the event.
 */
package app.chat;

import app.dispatch.Event;
import app.events.ActionListener;

final class BrowserCloseListener implements ActionListener {

	BrowserCloseListener(PageBrowserWindow container){
		this.container = container;
	}
	
	final PageBrowserWindow container;
	
	@Override
	public void onAction(Object sender, Event action) {
		if(this.container.callback != null)
		{
			this.container.callback.onAction(sender, null);
		}
		this.container.requestAcquire();
		action.consume();
	}

}
