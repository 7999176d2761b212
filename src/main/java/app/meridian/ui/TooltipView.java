/*
 * Eagerly creates a single floating 28 by 26 page that shows one item image. showFor tags the
 * page, swaps image slot 1 for a path from the entry's metadata depth, and opens the page on the
 * ScreenStack when hasChildren() is false. It then places the page 5 px right of and above the
 * source widget's top-left corner. Pressing the page runs closeAction.
 */
package app.meridian.ui;

import android.graphics.Rect;

import app.bus.ScreenStack;
import app.template.ResourcePaths;
import app.ui.Background;
import app.ui.Page;
import app.ui.view.Widget;
import com.app.protocol.EntryItem;
import ui.skin.SpriteSkin;

public final class TooltipView extends Page {
	public static final TooltipView INSTANCE;
	private Background labelPanel;
	private SpriteSkin hintText;

	static {
		INSTANCE = new TooltipView();
	}

	private TooltipView() {
		super();
		this.labelPanel = new Background();
		this.labelPanel.setSize(28, 26);
		this.hintText = new SpriteSkin(2709, (byte)0, 1f, 1f);
		this.hintText.load();
		this.labelPanel.addBrush(this.hintText);
		this.setSize(28, 26);
		this.addChild(this.labelPanel);
		this.setPressAction(closeAction);
	}

	public final void showFor(Object item, Widget sourceWidget) {
		if(item != null) {
			this.setTag(item);
			Rect bounds = sourceWidget.getScreenBounds();
			EntryItem entry = (EntryItem)item;
			this.hintText.removeImage(1);
			String path = ResourcePaths.getPath(((byte)4), entry.getMeta().getDepth());
			this.hintText.putImage(1, path);
			if(!this.hasChildren()) {
				ScreenStack.getInstance().open(((Page)this));
			}

			// For source bounds with left 100 and top 200, the page sits at (105, 195).
			this.setPosition(bounds.left + 5, bounds.top - 5);
		}

	}
}
