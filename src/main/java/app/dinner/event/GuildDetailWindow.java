/*
 * Singleton detail page that shows one record's fields and chooses which buttons appear from the
 * character's guild id. addText stores the record as the page tag, and ApplyGuildListener and
 * ViewGuildDetailListener read that tag through the static instance field to act on it.
 * findFocusParent blanks the page and clears the tag, so those listeners do nothing until addText
 * runs again.
 */
package app.dinner.event;

import app.bus.ScreenStack;
import app.events.ActionListener;
import app.game.InventoryManager;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.RichText;
import app.ui.SpriteButton;
import com.a.model.RecordInfo;
import com.tx.wxii_project.R;
import mapp.access.GameLoop;
import ui.text.HAlign;
import ui.text.VAlign;

public final class GuildDetailWindow extends Page {
	/**
	 * Package-visible so the two listeners can read the tag without holding a reference;
	 * getInstance sets it lazily.
	 */
	static GuildDetailWindow instance;
	private final ActionListener applyListener = new ApplyGuildListener(this);
	private final ActionListener viewListener = new ViewGuildDetailListener(this);
	private LabelWidget nameLabel;
	private LabelWidget memberNumLabel;
	private LabelWidget masterLabel;
	private LabelWidget levelLabel;
	private LabelWidget rankLabel;
	private LabelWidget activeLabel;
	private RichText descText;
	private SpriteButton closeButton;
	private SpriteButton closeButton2;
	private SpriteButton applyButton;

	private GuildDetailWindow() {
		this.load("37.ud");
		this.setAlignment(HAlign.Center, VAlign.Center);
		this.nameLabel = (LabelWidget) this.findChild("lab_g_name");
		this.memberNumLabel = (LabelWidget) this.findChild("lab_g_m_num");
		this.masterLabel = (LabelWidget) this.findChild("lab_g_master_name");
		this.levelLabel = (LabelWidget) this.findChild("lab_g_lv");
		this.rankLabel = (LabelWidget) this.findChild("lab_g_rank");
		this.activeLabel = (LabelWidget) this.findChild("lab_g_active");
		this.descText = (RichText) this.findChild("rt_g_desc");
		((SpriteButton) this.findChild("btn_view")).setPressAction(this.viewListener);
		this.closeButton = (SpriteButton) this.findChild("btn_close");
		this.closeButton.setPressAction(this.closeAction);
		this.closeButton2 = (SpriteButton) this.findChild("btn_close_2");
		this.closeButton2.setPressAction(this.closeAction);
		this.applyButton = (SpriteButton) this.findChild("btn_apply");
		this.applyButton.setPressAction(this.applyListener);
		// All three buttons start hidden and stay so until addText receives a non-null record.
		this.closeButton.setVisible(false);
		this.closeButton2.setVisible(false);
		this.applyButton.setVisible(false);
	}

	public static GuildDetailWindow getInstance() {
		if (instance == null) {
			instance = new GuildDetailWindow();
		}
		return instance;
	}

	public final void addText(RecordInfo nfo) {
		this.setTag(nfo);
		// A null record writes a single space into every field and hides all three buttons.
		if (nfo == null) {
			this.nameLabel.setText(" ");
			this.memberNumLabel.setText(" ");
			this.masterLabel.setText(" ");
			this.levelLabel.setText(" ");
			this.rankLabel.setText(" ");
			this.activeLabel.setText(" ");
			this.descText.setText(" ");
			this.closeButton.setVisible(false);
			this.closeButton2.setVisible(false);
			this.applyButton.setVisible(false);
		} else {
            this.nameLabel.setText(nfo.getTitle());
            // Member count is width over height, e.g. width 12 and height 30 give "12/30"; the
            // level shows as "Lv." plus the mode, e.g. "Lv.3".
            String res = nfo.getWidth() + "/" + nfo.getHeight();
            this.memberNumLabel.setText(res);
            this.masterLabel.setText(nfo.getShape().getName());
            res = "Lv." + nfo.getMode();
            this.levelLabel.setText(res);
            res = "" + nfo.getTotal();
            this.rankLabel.setText(res);
            res = "" + nfo.getOffset();
            this.activeLabel.setText(res);
            res = GameLoop.getInstance().getActivity().getResources().getString(R.string.guild_wnd_title19);
            String desc = nfo.getTag();
			// The description is two color-tagged lines: the guild_wnd_title19 heading, then the
			// record's tag text in white.
			this.descText.setText("@{#FF31F0EE}" + res + "\n" + "@{#FFFFFFFF}" + desc);
			// A character with a guild id above zero sees only the first close button; otherwise
			// the second close button and the apply button appear.
			if (InventoryManager.INSTANCE.character.getGuildId() > 0) {
				this.closeButton.setVisible(true);
				this.closeButton2.setVisible(false);
				this.applyButton.setVisible(false);
			} else {
				this.closeButton.setVisible(false);
				this.closeButton2.setVisible(true);
				this.applyButton.setVisible(true);
			}
		}
    }

	public final void findFocusParent() {
		// Clears the fields and the tag before the superclass handling runs.
		this.addText((RecordInfo) null);
		super.findFocusParent();
	}

	/**
	 * Closes this page through ScreenStack and returns true, as GuildCreateWindow does.
	 */
	public final boolean canDrag() {
		ScreenStack.getInstance().close(this);
		return true;
	}
}
