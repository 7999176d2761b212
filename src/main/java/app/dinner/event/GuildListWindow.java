/*
 * Singleton list page: fireRelease sends request -24574, GuildListResultHandler fills guildList
 * from the -24573 response, and GuildListAdapter renders each record into a row. guildList is the
 * same list the ScrollList was given, so the handler only has to mutate it and call refresh. Row
 * buttons pass their record by tag to GuildDetailOpenListener and GuildApproveListener, while the
 * ok button opens GuildCreateWindow through OpenGuildCreateListener.
 */
package app.dinner.event;

import app.bus.ScreenStack;
import app.events.ActionListener;
import app.game.InventoryManager;
import app.io.Packet;
import app.ui.CheckBox;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.ScrollList;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import com.a.model.RecordInfo;
import com.tx.wxii_project.R;
import java.util.ArrayList;
import mapp.access.GameLoop;
import ui.text.HAlign;
import ui.text.VAlign;

public final class GuildListWindow extends Page {
	/**
	 * Backing list of records shared with listView; written by the handler and emptied by
	 * findFocusParent.
	 */
	ArrayList guildList = new ArrayList();
	ScrollList listView;
	LabelWidget pageLabel;
	private SpriteButton okButton;
	private final ActionListener refreshListener = new GuildListResultHandler(this);
	private final ActionListener createListener = new OpenGuildCreateListener(this);
	private final ActionListener applyListener = new GuildDetailOpenListener(this);
	private final ActionListener approveListener = new GuildApproveListener(this);
	/**
	 * Created lazily by OpenGuildCreateListener and reused afterwards.
	 */
	GuildCreateWindow createWindow;
	private static GuildListWindow instance;

	private GuildListWindow() {
		this.load("48.ud");
		this.setAlignment(HAlign.Center, VAlign.Center);
		this.listView = (ScrollList) this.findChild("lb_g_list");
		this.listView.setItems(this.guildList);
		this.listView.setItemRenderer(this.new GuildListAdapter());
		this.pageLabel = (LabelWidget) this.findChild("lab_page");
		((SpriteButton) this.findChild("btn_close")).setPressAction(this.closeAction);
		this.okButton = (SpriteButton) this.findChild("btn_ok");
		this.okButton.setPressAction(this.createListener);
		this.okButton.setVisible(false);
		// Both opcodes go to the same handler, which switches on the packet opcode.
		this.bindKey((short) -24573, this.refreshListener);
		this.bindKey((short) -24571, this.refreshListener);
	}

	public static GuildListWindow getInstance() {
		if (instance == null) {
			instance = new GuildListWindow();
		}
		return instance;
	}

	public final void findFocusParent() {
		// Empties the list and resets the count label to "0" before the superclass handling, so
		// the old rows are gone before fireRelease asks for a new list.
		this.guildList.clear();
		this.listView.refresh();
		this.pageLabel.setText("0");
		super.findFocusParent();
	}

	public final boolean canDrag() {
		ScreenStack.getInstance().close(this);
		return true;
	}

	public final void fireRelease() {
		super.fireRelease();
		// The create button appears only when the character's guild id is exactly 0.
		if (InventoryManager.INSTANCE.character.getGuildId() == 0) {
			this.okButton.setVisible(true);
		} else {
			this.okButton.setVisible(false);
		}

		// Registers -24573 as the expected reply before sending -24574 with no payload.
		ScreenStack.getInstance().getLayer().expectResponse((short) -24574, (short) -24573);
		Packet packet = Packet.newRequest((short) -24574);
		GameLoop.getInstance().sendRequest(packet);
	}

	/**
	 * Fills one row from a record; rows with null data are left untouched, and false is always
	 * returned.
	 */
	private final class GuildListAdapter implements SelectionListener {
		private GuildListAdapter() {
		}

		public final boolean onItemAction(CheckBox row, Object data) {
			if (data != null) {
				LabelWidget labelRank = (LabelWidget) row.findChild("lab_g_rank");
				LabelWidget labelName = (LabelWidget) row.findChild("lab_g_name");
				LabelWidget labelLevel = (LabelWidget) row.findChild("lab_g_lv");
				LabelWidget labelMaster = (LabelWidget) row.findChild("lab_g_master_name");
				LabelWidget labelMember = (LabelWidget) row.findChild("lab_g_m_num");
				LabelWidget labelActive = (LabelWidget) row.findChild("lab_g_active");
				SpriteButton btnDetails = (SpriteButton) row.findChild("btn_g_watch");
				SpriteButton btnApply = (SpriteButton) row.findChild("btn_g_apply");
                RecordInfo guild = (RecordInfo) data;
                String text = "" + guild.getTotal();
                labelRank.setText(text);
				labelName.setText(guild.getTitle());
                int res = R.string.guild_wnd_title10;
				// Level text is the mode followed by the guild_wnd_title10 string.
				text = guild.getMode() + GameLoop.getInstance().getActivity().getResources().getString(res);
                labelLevel.setText(text);
				labelMaster.setText(guild.getShape().getName());
                text = guild.getWidth() + "/" + guild.getHeight();
                labelMember.setText(text);
				labelActive.setText("" + guild.getOffset());
				// The details button is wired on every filled row, whatever the guild id.
				btnDetails.setPressAction(GuildListWindow.this.applyListener);
				btnDetails.setTag(guild);
				// For a guild id above zero the apply button is hidden and its listener and tag
				// are cleared, so a reused row keeps no earlier record; otherwise it carries this
				// record to GuildApproveListener.
				if (InventoryManager.INSTANCE.character.getGuildId() > 0) {
					btnApply.setVisible(false);
					btnApply.setPressAction((ActionListener) null);
					btnApply.setTag((Object) null);
				} else {
					btnApply.setVisible(true);
					btnApply.setPressAction(GuildListWindow.this.approveListener);
					btnApply.setTag(guild);
				}
			}

			return false;
		}
    }
}
