/*
 * Binds each cell of the page-browser grid: a non-null Integer value gives the cell an animated
 * face drawer for that index, and every cell gets the window's shared press listener.
 */
package app.chat;

import app.ui.CheckBox;
import app.ui.SelectionListener;

final class BrowserBindListener implements SelectionListener {

	final PageBrowserWindow container;
	
	BrowserBindListener(PageBrowserWindow container){
		this.container = container;
	}
	
	@Override
	public final boolean onItemAction(CheckBox item, Object value) {
		if (value != null)
		{
			item.setDrawable(new PageBrowserWindow.PageNumberDrawer(((Integer)value).intValue()));
		}
		item.setPressAction(this.container.listener);
		return false;
	}
}
