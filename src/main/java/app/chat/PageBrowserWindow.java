/*
 * Lazily created popup page that shows animated faces in a paged grid. The constructor fills the
 * grid with Integer indices 0 to 88. BrowserBindListener turns each index into a PageNumberDrawer
 * that animates GifFaces.faces at that index. Every cell shares one BrowserCloseListener, which
 * calls the optional callback set through setCallback. onDrag closes the page on a touch outside
 * the grid, and canDrag closes it as well.
 */
package app.chat;

import android.graphics.Rect;

import app.bus.ScreenStack;
import app.events.ActionListener;
import app.dispatch.touch.TouchEvent;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.PagedGrid;
import ui.skin.Skin;
import ui.text.HAlign;
import ui.text.VAlign;
import app.ui.view.BaseWidget;
import mapp.access.GameLoop;
import engine.gif.GifFaces;
import engine.gif.GifImage;

import java.util.ArrayList;
import java.util.List;

public final class PageBrowserWindow extends Page
{
	/**
	 * 单例
	 */
	private static PageBrowserWindow instance = null;
	private PagedGrid browser = null;
	
	private LabelWidget pageLabel = null;
	/**
	 * Package-visible for BrowserCloseListener. It may stay null, in which case a press only calls
	 * requestAcquire and consumes the event.
	 */
	ActionListener callback = null;
	final ActionListener listener = new BrowserCloseListener(this);
	private PageBrowserWindow()
	{
		this.load("25.ud");
		this.setAlignment(HAlign.Center, VAlign.Center);
		this.setInteractive(true);
		consume();
		
		this.pageLabel = (LabelWidget)this.findChild("pageLabel");
		this.browser = (PagedGrid)this.findChild("browPage");
		// Capacity follows the sprite table, but 89 entries are added. Each Integer indexes
		// GifFaces.faces in PageNumberDrawer, so the table needs at least 89 entries.
		final List data = new ArrayList(GifFaces.faces.length);
		for(int i = 0;i < 89;++i)
		{
			data.add(Integer.valueOf(i));
		}
		this.browser.setData(data);
		this.browser.setListener(new BrowserBindListener(this));
		this.browser.setLabel(this.pageLabel);
	}
	/**
	 * 单例
	 */
	public static PageBrowserWindow getInstance()
	{
		if(instance == null){
			instance = new PageBrowserWindow();
		}
		return instance;
	}
	
	public final void setCallback(ActionListener callback){
		this.callback = callback;
	}
	
	@Override
	public final void onDrag(TouchEvent e)
	{
		if(!this.browser.getTouchArea().contains(e.x, e.y))
		{//当点击面板之外的区域的时候 直接移除。
		    ScreenStack.getInstance().close(this);
		}
	}
	
	@Override 
	public final boolean canDrag()
	{
		ScreenStack.getInstance().close(this);
		return true;
	}
	
	static final class PageNumberDrawer implements Skin{
		GifImage entry = null;
		/**
		 * Animation time in milliseconds passed to GifImage.draw. It grows by the loop's elapsed
		 * time on each draw call.
		 */
		int offset = 0;
		PageNumberDrawer(int idx){
			this.entry = GifFaces.faces[idx];
		}
		@Override
		public final void release() {
			
		}
	
		@Override
		public final void draw(android.graphics.Canvas g, Rect hint) {
			// Centres the image in the hint rectangle: with left 0, right 100 and an image 40
			// wide, x = (0+100-40)>>1 = 30.
			final int x = (hint.left + hint.right - entry.getWidth()) >> 1;
			final int y = (hint.top + hint.bottom - entry.getHeight()) >> 1;
			
			entry.draw(g, x, y, offset);
			// The offset only advances while the skin is drawn, so a cell that is not painted
			// keeps its animation position.
			offset += GameLoop.getInstance().getElapsedMillis();
		}
	
		@Override
		public final void load() {
	
		}
	
		@Override
		public final void draw(android.graphics.Canvas canvas, BaseWidget widget) {
			// Same centring as the other draw method, using the widget's touch area as the
			// rectangle.
			final Rect bounds = widget.getTouchArea();
			final int x = (bounds.left + bounds.right - entry.getWidth()) >> 1;
			final int y = (bounds.top + bounds.bottom - entry.getHeight()) >> 1;
			
			entry.draw(canvas, x, y, offset);
			
			offset += GameLoop.getInstance().getElapsedMillis();
		}
	}
}
