/*
 * Shows six dinner tables from DinnerManager's start info, together with the player's name, VIP
 * level, money and open and join counts. The constructor binds named widgets from a layout.
 * fireRelease then draws each entry through updateSlot, which also tags each table with its Slot
 * so that ItemClickHandler and refreshItem can read it back. refreshItem redraws the one table
 * matched by kind and forwards its state to DinnerLabDialog while that dialog is showing.
 * countdowns and moneyText are package-visible because the handlers read them.
 */
package app.dinner.ui;

import app.bus.ScreenStack;
import app.events.ActionListener;
import app.game.CurrencyText;
import app.game.InventoryManager;
import ui.skin.SpriteSkin;
import app.ui.Background;
import app.ui.CountdownText;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.RichText;
import app.ui.SpriteButton;
import com.app.item.Equipment;
import com.app.item.Inventory;
import com.app.item.Slot;
import com.tx.wxii_project.R;
import mapp.access.GameLoop;

public final class DinnerTablesPanel extends Page {
	private Background[] itemViews = new Background[6];
	private LabelWidget[] rewardLabels = new LabelWidget[6];
	CountdownText[] countdowns = new CountdownText[6];
	private LabelWidget[] progressLabels = new LabelWidget[6];
	private Background[] itemTables = new Background[6];
	/**
	 * A single listener serves all six tables; it finds out which slot was pressed from the
	 * widget's tag.
	 */
	private final ActionListener itemClickHandler = new ItemClickHandler(this);
	private final ActionListener refreshHandler = new MoneyRefreshHandler(this);
	private LabelWidget nameLabel;
	private LabelWidget vipLabel;
	private LabelWidget openCountLabel;
	private LabelWidget joinCountLabel;
	RichText moneyText;

	public DinnerTablesPanel() {
		load("109.ud");

		// Widget names use 1-based suffixes, so index 0 binds item_1, lab_1 and so on. Countdowns
		// start hidden and progress text starts empty until updateSlot fills them.
		for (int i = 0; i < 6; i++) {
			this.itemViews[i] = ((Background) findChild("item_" + (i + 1)));
			this.rewardLabels[i] = ((LabelWidget) findChild("lab_" + (i + 1)));
			this.countdowns[i] = ((CountdownText) findChild("cd_" + (i + 1)));
			this.progressLabels[i] = ((LabelWidget) findChild("lab_p_" + (i + 1)));
			this.itemTables[i] = ((Background) findChild("item_table_" + (i + 1)));
			this.countdowns[i].setVisible(false);
			this.progressLabels[i].setText((String) null);
		}

		((SpriteButton) findChild("btn_close")).setPressAction(closeAction);
		((SpriteButton) findChild("btn_help")).setPressAction(new HelpOpenHandler(this));

		this.nameLabel = ((LabelWidget) findChild("lab_name"));
		this.vipLabel = ((LabelWidget) findChild("lab_vip"));
		this.openCountLabel = ((LabelWidget) findChild("lab_open_count"));
		this.joinCountLabel = ((LabelWidget) findChild("lab_join_count"));
		this.moneyText = ((RichText) findChild("rt_money"));

		// Both action ids go to the same handler, which only rebuilds moneyText.
		bindAction(4096, this.refreshHandler);
		bindAction(4097, this.refreshHandler);
	}

	/**
	 * Size picks the sprite animation and the title: 2 gives 0, 1 gives 1 and 0 gives 2, while any
	 * other size keeps animation 3. A slot with equipment also gets a visible countdown and a
	 * progress line. An empty slot hides its countdown and sets it to zero.
	 */
	private void updateSlot(int index, Slot item) {
		SpriteSkin sprite = (SpriteSkin) this.itemViews[index].getSkin();
		sprite.setAnimation(3);
		// The tag and press action are set for every slot, empty or not, because refreshItem and
		// ItemClickHandler read the Slot back from this tag.
		this.itemTables[index].setTag(item);
		this.itemTables[index].setPressAction(this.itemClickHandler);
		if (item.getEquipment() != null) {
			Equipment equipment = item.getEquipment();
			StringBuilder builder = new StringBuilder();
			builder.append(equipment.getParts()[0].getName());
			builder.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.dinner_title_10));
			switch (item.getSize()) {
			case 2:
				sprite.setAnimation(0);
				builder.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.dinner_title_7));
				break;
			case 1:
				sprite.setAnimation(1);
				builder.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.dinner_title_8));
				break;
			case 0:
				sprite.setAnimation(2);
				builder.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.dinner_title_9));
			}
			this.rewardLabels[index].setText(builder.toString());

			this.countdowns[index].setVisible(true);
			this.countdowns[index].setRemainingTime(equipment.getAmount());
			// For example, 2 parts and a slot value of 5 give the title followed by ":2/5".
			this.progressLabels[index].setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.dinner_title_2) + ":"
					+ equipment.getParts().length + "/" + equipment.getSlot());
		} else {
			this.countdowns[index].setVisible(false);
			this.countdowns[index].setRemainingTime(0L);
			this.progressLabels[index].setText((String) null);
			switch (item.getSize()) {
			case 2:
				this.rewardLabels[index].setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.dinner_title_7) + "<" + GameLoop.getInstance().getActivity().getResources().getString(R.string.dinner_title_1) + ">");
				break;
			case 1:
				this.rewardLabels[index].setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.dinner_title_8) + "<" + GameLoop.getInstance().getActivity().getResources().getString(R.string.dinner_title_1) + ">");
				break;
			case 0:
				this.rewardLabels[index].setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.dinner_title_9) + "<" + GameLoop.getInstance().getActivity().getResources().getString(R.string.dinner_title_1) + ">");
			}
		}
	}

	/**
	 * Returns the first start-info position whose entry is the same object or has the same kind,
	 * or -1 when none matches. For example, entry kinds 4, 7 and 9 with an item of kind 7 give 1.
	 * It is static so that ItemClickHandler can call it.
	 */
	static int findItemIndex(Slot item) {
		Slot[] items = DinnerManager.getInstance().getStartInfo().getEntries();
		for (int i = 0; i < items.length; i++) {
			if ((items[i] == item) || (items[i].getKind() == item.getKind())) {
				return i;
			}
		}
		return -1;
	}

	public final void refreshItem(Slot item) {
		if (item == null) {
			return;
		}
		item.getQuality();

		// Tables are matched by the kind of their tagged Slot, so this relies on fireRelease
		// having tagged every table. Only the first match is redrawn.
		for (int i = 0; i < 6; i++) {
			if (((Slot) this.itemTables[i].getTag()).getKind() == item.getKind()) {
				updateSlot(i, item);

				// An open dialog gets 0 for a slot without equipment. Otherwise it gets the
				// remaining time of the countdown at the item's start-info position, read after
				// updateSlot has run.
				if (DinnerLabDialog.getInstance().isShowing()) {
					long remain = 0L;
					if (item.getEquipment() != null) {
						remain = this.countdowns[findItemIndex(item)].getRemainingTime();
					}
					DinnerLabDialog.getInstance().refresh(item, remain);
				}
				break;
			}
		}
	}

	@Override
	public final void findFocusParent() {
		super.findFocusParent();
		DinnerManager.getInstance().reset();
	}

	@Override
	public final boolean canDrag() {
		// Closes this page through the screen stack and always reports true.
		ScreenStack.getInstance().close(this);
		return true;
	}

	@Override
	public final void fireRelease() {
		super.fireRelease();

		// Entries are drawn in order, so entry i fills table i.
		Slot[] items = DinnerManager.getInstance().getStartInfo().getEntries();
		for (int i = 0; i < items.length; i++) {
			updateSlot(i, items[i]);
		}

		Inventory inventory = DinnerManager.getInstance().getStartInfo();

		this.nameLabel.setText(InventoryManager.INSTANCE.character.getName());
		this.vipLabel.setText("VIP" + InventoryManager.INSTANCE.character.getVipLevel());
		// The money text is the amount in inventory slot type 1 padded to 15, followed by the
		// catalog value padded to 0; MoneyRefreshHandler builds the same string.
		String coinText = CurrencyText.formatNumberPadded(InventoryManager.INSTANCE.findSlotByType((byte) 1).getAmount(), 15);

		String catalogText = CurrencyText.formatAmountPadded(InventoryManager.INSTANCE.character.getCatalog(), 0);
		this.moneyText.setText(coinText + catalogText);

		this.openCountLabel.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.dinner_title_16) + " " + inventory.getWeight());
		this.joinCountLabel.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.dinner_title_17) + " " + inventory.getCharge());
	}

	/**
	 * Updates only the two count labels, with no redraw of slots or money.
	 */
	public final void refreshStats() {
		Inventory inventory = DinnerManager.getInstance().getStartInfo();

		this.openCountLabel.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.dinner_title_16) + " " + inventory.getWeight());
		this.joinCountLabel.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.dinner_title_17) + " " + inventory.getCharge());
	}
}
