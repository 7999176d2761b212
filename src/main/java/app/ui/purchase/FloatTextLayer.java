/*
 * Skin that draws outlined texts rising from the bottom of its widget, clipped to the widget's
 * area. addText queues a text at offset 0, advance moves each text up 4 pixels and drops it once
 * it has risen the full height, and draw paints every queued text centred horizontally. The bounds
 * are taken on the first widget draw, which paints nothing; until then advance does nothing.
 */
package app.ui.purchase;

import android.graphics.Rect;

import ui.skin.Skin;
import ui.text.HAlign;
import ui.text.TextPainter;
import ui.text.VAlign;
import app.ui.view.BaseWidget;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 在UI上显示 可以渐渐往上浮动的文本
 */
public final class FloatTextLayer implements Skin {

	 private ArrayList entries = new ArrayList();
	 private int strokeColor;
	 private int textColor;
	 private int textSize;
	 ///>用于提供可以绘图的区域的相关信息
	 private Rect bounds ;
	
	 @Override
	public final void release() {
		this.entries.clear();
	}
	
    
	public final void setStyle(int color, int size)
	{
		this.textSize = size;
		// The fill is always black, and the colour argument is used only for the outline.
		this.textColor = 0xFF000000;
		this.strokeColor = color;
	}
	 
	@Override
	public final void draw(android.graphics.Canvas g, Rect hint) {
		
	}
	 
	@Override
	public final void draw(android.graphics.Canvas g, BaseWidget view) {		
		if(bounds == null)
		{
			bounds = view.getTouchArea();
		}
		else
		{
			g.save();
			g.clipRect(bounds);
			for(Iterator it = this.entries.iterator();it.hasNext();)
			{
				final FloatTextEntry element = (FloatTextEntry)it.next();
				TextPainter.drawOutlinedText(g, 
						element.text, 
						bounds.centerX(), 
						bounds.bottom - element.offset, 
						HAlign.Center, 
						VAlign.Bottom, 
						this.textColor,
						this.strokeColor,
						this.textSize
						);
			}
			g.restore();
		}
	}
	 
	public final void addText(String text)
	{
		final FloatTextEntry item = new FloatTextEntry();
		item.text = text;
		this.entries.add(item);
	}

	@Override
	public final void load() {
		
	}
	
	public final void advance() {

		if(entries.size() > 0  && this.bounds != null)
		{
			for(int i = 0;i < entries.size();i += 1)
			{
				final FloatTextEntry element = (FloatTextEntry)entries.get(i);
				// With an area 60 pixels high, a text reaches offset 60 after 15 calls and is
				// removed in that same call.
				if(element.offset < this.bounds.height())
				{
					element.offset += 4;
				}
			}
			
			// Removal runs from the end so that removing index i never shifts entries that have
			// not yet been checked.
			for(int i = entries.size() - 1;i >= 0;--i)
			{
				final FloatTextEntry element = (FloatTextEntry)entries.get(i);
				if(element.offset >= this.bounds.height())
				{
					entries.remove(i);
				}
			}
		}
	}
	 
	 private final class FloatTextEntry
	 {
		 String text;
		 int offset;//>已移动的距离
	 }
	
}
