/*
 * Runs a two-page guide window for one status id: open builds a fresh GuideWindow from the given
 * layout and records the id, GuideNextListener pages through it, and close calls requestAcquire on
 * the window and removes that status from StatusManager.
 */
package app.guide;

import app.events.ActionListener;
import app.game.StatusManager;
import app.ui.Background;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.RichText;
import ui.text.HAlign;
import ui.text.VAlign;

public final class GuideManager {
	private static GuideManager instance;
	private short guideId;
	private GuideManager.GuideWindow pages;

	public static final GuideManager getInstance() {
		if (instance == null) {
			instance = new GuideManager();
		}
		return instance;
	}

	public final void open(short id, String textId) {
		// The id is stored first so close can later remove the matching status.
		this.guideId = id;
		this.pages = new GuideManager.GuideWindow();
		this.pages.setup(textId);
	}

	public final void close() {
		if (this.pages != null) {
			this.pages.requestAcquire();
			StatusManager.instance.removeStatus(this.guideId);
		}

		// With no window open, close only resets the reference and sets the id back to 0.
		this.pages = null;
		this.guideId = 0;
	}

	final class GuideWindow extends Page {

		private final ActionListener nextListener = new GuideNextListener(this);
		byte pageCount;
		Background[] items;
		Background[] boxes;
		RichText[] richTexts;
		LabelWidget[] labels;
		byte pageIndex;
		Background[] arrows;

		/**
		 * The argument is the layout name passed to load. Page count is fixed at 2, and each
		 * widget array is filled from children named with suffixes 1 and 2, e.g. item_1 and
		 * item_2.
		 */
		final void setup(String iconName) {
			this.pageCount = 2;
			this.load(iconName);
			this.setAlignment(HAlign.Center, VAlign.Center);
			this.items = new Background[2];
			this.boxes = new Background[2];
			this.richTexts = new RichText[2];
			this.labels = new LabelWidget[2];
			this.arrows = new Background[2];
			this.pageIndex = 0;

			int i;
			for (i = 0; i < 2; ++i) {
				this.items[i] = (Background) this.findChild("item_" + (i + 1));
				this.boxes[i] = (Background) this.findChild("box_" + (i + 1));
				this.richTexts[i] = (RichText) this.findChild("rt_" + (i + 1));
				this.arrows[i] = (Background) this.findChild("arrow_" + (i + 1));
				this.richTexts[i].setTextSize(17);
				this.labels[i] = (LabelWidget) this.findChild("lab_" + (i + 1));
				this.labels[i].setInteractive(true);
				this.labels[i].setPressAction(this.nextListener);
				// Only page 0's widgets stay visible; page 1's five widgets start hidden.
				if (i != this.pageIndex) {
					this.items[i].setVisible(false);
					this.boxes[i].setVisible(false);
					this.richTexts[i].setVisible(false);
					this.labels[i].setVisible(false);
					this.arrows[i].setVisible(false);
				}
			}

			// acquireOrQueue is called only after every widget is wired and the second page
			// hidden.
			this.acquireOrQueue();
		}
	}
}
