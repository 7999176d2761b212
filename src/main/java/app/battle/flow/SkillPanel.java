/*
 * Singleton popup page that lists skill configs in a paged grid placed under a given rect. show
 * positions the page, pushes it as the top view, appends the configs to skillItems and refreshes
 * the grid. SkillItemBinder fills each card's image and description. Dismissing the page runs
 * SkillPanelListener, which empties the list and rebinds the grid.
 */
package app.battle.flow;

import android.graphics.Rect;

import app.bus.ScreenStack;
import app.events.ActionListener;
import app.template.ResourcePaths;
import app.ui.Background;
import app.ui.CheckBox;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.PagedGrid;
import app.ui.RichText;
import app.ui.SelectionListener;
import com.app.part.ConfigBlock;
import ui.skin.SpriteSkin;
import ui.text.HAlign;

import java.util.ArrayList;

public final class SkillPanel extends Page {

	private static SkillPanel instance;
	private final ActionListener listener;
	ArrayList skillItems;
	PagedGrid grid;
	private LabelWidget header;

	private SkillPanel() {
		this.skillItems = new ArrayList();
		this.listener = new SkillPanelListener(this);
		load("");
		grid = (PagedGrid) findChild("page_skill");
		// show and the dismiss listener both change skillItems, the list handed to the grid here.
		grid.setData(skillItems);
		grid.setListener(new SkillItemBinder((byte) 0));
		header = (LabelWidget) findChild("");
		setDismissAction(listener);
	}

	public static final SkillPanel getInstance() {
		if (instance == null) {
			instance = new SkillPanel();
		}
		return instance;
	}

	public static final void dismiss() {
		if (instance != null) {
			ScreenStack.getInstance().clearTopView();
		}
	}

	public final void show(ConfigBlock[] configs,
			Rect rect, HAlign align) {
		int x;
		int posX;
		posX = rect.left;
		// Right alignment lines the panel's right edge up with rect.right; any other alignment
		// keeps its left edge at rect.left.
		switch (align) {
		case Right:
			posX = rect.right - width;
			break;
		default:
			break;
		}
		this.setPosition(posX, rect.bottom);
        ScreenStack.getInstance().setTopView(this);
		// Configs are appended rather than replacing the list; only the dismiss listener empties
		// it.
		for (x = 0; x < configs.length; x = x + 1) {
			skillItems.add(configs[x]);
		}
		grid.updateData();
		grid.setPageLabel(header);
	}

	private final class SkillItemBinder implements SelectionListener {

		@Override
		public final boolean onItemAction(CheckBox card, Object data) {
			Background grid;
			RichText desc;
			ConfigBlock config;
			SpriteSkin skin;
			// Cards without data keep their old contents, and the method returns false in every
			// case.
			if (data != null) {
				grid = (Background) card.findChild("grid");
				desc = (RichText) card.findChild("rtl_desc");
				config = (ConfigBlock) data;
				skin = (SpriteSkin) grid.getSkin();
				// Image slot 6 of the grid's skin is replaced with the path derived from the
				// config's weight.
				skin.removeImage(6);
				skin.putImage(6,
						ResourcePaths.getPath((byte) 0, config.getWeight()));
				desc.setText(config.getLabel());
			}
			return false;
		}

		private SkillItemBinder() {
		}

		SkillItemBinder(byte unused) {
			this();
		}
	}
}
