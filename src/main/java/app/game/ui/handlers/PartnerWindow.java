/*
 * Runs the partner equipment screen: a list of partners, the selected partner's portrait, details,
 * six stat values and six equipment slots, and an inventory split over four paged tab grids. The
 * constructor loads the layout, finds the widgets by name and attaches them to handler objects
 * that each hold this window and share its state, such as the selected partner and the pending
 * item, flag and slot view. fireRelease fills the money labels, rebuilds the tabs from
 * InventoryManager and reloads the partner list. The static helpers take the window as an argument
 * and patch the tab lists and slots in place.
 */
package app.game.ui.handlers;

import com.tx.wxii_project.R;

import app.bus.ScreenStack;
import app.events.ActionListener;
import app.game.AttributeCalculator;
import app.game.CurrencyText;
import app.game.InventoryManager;
import app.game.PartnerRegistry;
import app.game.SoundIds;
import app.packet.PacketHandleList;
import app.packet.PacketItemList;
import app.packet.PacketSimple;
import app.template.ResourcePaths;
import app.template.TemplateReader;
import app.ui.Background;
import app.ui.CheckBox;
import app.ui.ItemListView;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.PagedGrid;
import app.ui.ScrollList;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import com.app.protocol.EntryItem;
import com.app.protocol.GridData;
import com.app.protocol.ItemData;
import com.app.protocol.Metadata;
import com.zalratec.book.PageInfo;
import mapp.access.GameLoop;
import mapp.tools.SoundPlayer;
import ui.skin.SpriteSkin;

import java.util.ArrayList;
import java.util.Iterator;

public final class PartnerWindow extends Page {
    /**
     * Two localized strength titles, read from the activity's resources when the class is first
     * initialized, so an activity must already exist then; showPartner indexes them by strength
     * level, which therefore has to be 0 or 1.
     */
    static final String[] partnerTitles = {mapp.access.GameLoop.getInstance().getActivity().getResources().getString(R.string.partners_wnd_title8), mapp.access.GameLoop.getInstance().getActivity().getResources().getString(R.string.partners_wnd_title9)};
    /**
     * Text colours for the strength titles, paired with partnerTitles by index.
     */
    static final int[] titleColors = {-4128768, -6291236};
    /**
     * Maps each of the six stat labels to an index of the computeStats result: label 0 shows
     * stats[1], label 4 shows stats[0] and label 5 shows stats[12], so that array needs at least
     * 13 entries.
     */
    static final int[] gridOrder = {1, 3, 2, 4, 0, 12};
    /**
     * Set by showPartner and read by the unequip and slot-hold handlers; it stays null until a
     * partner has been shown.
     */
    com.app.part.SceneObject selectedPartner;
    /**
     * Written by PartnerUnequipHandler after it sends its request, together with pendingItem.
     */
    byte pendingFlag;
    com.app.protocol.EntryItem pendingItem;
    /**
     * The equipment slot last pressed, stored by SlotHoldHandler.
     */
    Background pendingSlotView;
    private ItemListView.ListItem[] tabPages = new ItemListView.ListItem[4];
    /**
     * Tab i's grid shows itemLists[i]; tab 0 holds every inventory item and tabs 1 to 3 hold
     * category subsets.
     */
    PagedGrid[] tabLists = new PagedGrid[4];
    /**
     * The six equipment slots and their value and level labels; index 0 holds the widgets whose
     * names end in 1.
     */
    Background[] gridItems = new Background[6];
    LabelWidget[] gridValueLabels = new LabelWidget[6];
    LabelWidget[] gridLevelLabels = new LabelWidget[6];
    ArrayList backItems = new ArrayList();
    /**
     * Row data 0 to 4 for the back list, whose binder draws nothing.
     */
    private ArrayList backIndices = new ArrayList();
    /**
     * Handed to the grids by reference in relayout, so adding to or removing from these lists
     * changes what a grid shows after its next refresh.
     */
    ArrayList[] itemLists = new ArrayList[4];
    /**
     * Refilled in place by refreshPartnerList; the list view is given this same object once in the
     * constructor.
     */
    private ArrayList partnerList = new ArrayList();
    /**
     * Every handler is built with this window and reaches its fields through that reference; field
     * initializers run before the constructor body, so all of them exist when the widgets are
     * wired below.
     */
    final ActionListener slotDragHandler = new SlotDragHandler(this);
    final ActionListener slotDropHandler = new SlotDropHandler(this);
    private final ActionListener cellDragHandler = new CellDragHandler(this);
    final ActionListener dragMoveHandler = new MoveHandler(this);
    private final ActionListener cellDropHandler = new CellDropHandler(this);
    final ActionListener refreshHandler = new FinishUseHandler(this);
    public final ActionListener useHandler = new ItemUseHandler(this);
    public final ActionListener sellHandler = new ItemSellHandler(this);
    public final ActionListener equipHandler = new EquipRequestCallback(this);
    public final ActionListener unequipHandler = new PartnerUnequipHandler(this);
    private final ActionListener cellBinder = new PartnerCellBinder(this);
    final ActionListener itemTapHandler = new ItemTapHandler(this);
    final ActionListener slotHoldHandler = new SlotHoldHandler(this);
    private final ActionListener partnerPickHandler = new PartnerPickHandler(this);
    final ActionListener gridClickHandler = new NoopHandler(this);
    final ActionListener cellRefreshHandler = new RefreshSlotHandler(this);
    final ActionListener itemInfoHandler = new ShowTooltipHandler(this);
    final ActionListener cellTapHandler = new CellTapHandler(this);
    private final ActionListener buyHandler = new OpenShopHandler(this);
    private final ActionListener tabChangeHandler = new SelectPageHandler(this);
    private final ActionListener inventoryHandler = new InventoryChangeHandler(this);
    private final ActionListener partnerEventHandler = new ApplyPendingHandler(this);
    ItemListView tabView;
    private LabelWidget gameMoneyLabel;
    private LabelWidget realMoneyLabel;
    LabelWidget pagesLabel;
    private ScrollList partnerListView;
    Background partnerBackItem;
    LabelWidget starLabel;
    LabelWidget strengthLabel;
    LabelWidget partnerNameLabel;
    private SpriteButton buyButton;
    LabelWidget gridCountLabel;
    private ScrollList backListView;

    public PartnerWindow() {
        // The layout is loaded before any findChild call, since every widget below is looked up by
        // name in it.
        load("128.ud");
        pause();
        ((SpriteButton) findChild("btn_close")).setPressAction(closeListener);
        this.tabView = (ItemListView) findChild("tab_view");
        this.tabView.setActionListener(this.tabChangeHandler);
        // Each grid gets a SlotCellUpdater to draw bound cells and the shared cell binder as its
        // change action; its backing list starts empty until relayout fills it.
        for (int i = 0; i < 4; i++) {
            this.tabPages[i] = this.tabView.getItem(i);
            this.tabLists[i] = (PagedGrid) this.tabPages[i].findChild("page");
            this.tabLists[i].setCellUpdater(new SlotCellUpdater());
            this.tabLists[i].setChangeAction(this.cellBinder);
            this.itemLists[i] = new ArrayList();
        }
        this.gameMoneyLabel = (LabelWidget) findChild("lab_gameMoney");
        this.gameMoneyLabel.bindAction(PacketSimple.messageId((short) 4096), new ShowGoldHandler(this));
        this.realMoneyLabel = (LabelWidget) findChild("lab_realMoney");
        this.realMoneyLabel.bindAction(PacketSimple.messageId((short) 4097), new ShowRealMoneyHandler(this));
        this.pagesLabel = (LabelWidget) findChild("lab_pages");
        this.partnerListView = (ScrollList) findChild("list_partner");
        this.partnerListView.setItems(this.partnerList);
        this.partnerListView.setSelectionListener(new PartnerRowBinder());
        this.partnerBackItem = (Background) findChild("item_back_partner");
        this.starLabel = (LabelWidget) findChild("lab_star");
        this.strengthLabel = (LabelWidget) findChild("lab_strength");
        this.partnerNameLabel = (LabelWidget) findChild("lab_name_partner");
        // Slots are named grid_1 to grid_6 but stored at indices 0 to 5.
        for (int i = 0; i < 6; i++) {
            this.gridItems[i] = (Background) findChild("grid_" + (i + 1));
            this.gridValueLabels[i] = (LabelWidget) findChild("lab_value_" + (i + 1));
            this.gridLevelLabels[i] = (LabelWidget) findChild("lab_level_" + (i + 1));
        }
        this.buyButton = (SpriteButton) findChild("btn_buy");
        this.buyButton.setPressAction(this.buyHandler);
        ((SpriteButton) findChild("btn_sort")).setPressAction(new SendPacketHandler(this));
        this.gridCountLabel = (LabelWidget) findChild("lab_grids_count");
        this.backListView = (ScrollList) findChild("list_back");
        for (int i = 0; i < 5; i++) {
            this.backIndices.add(new Integer(i));
        }
        this.backListView.setItems(this.backIndices);
        this.backListView.setSelectionListener(new BackListBinder());
        // Three messages go to the same inventory handler; the item-list message goes to the
        // partner handler.
        bindAction(PacketHandleList.messageId((short) 4096), this.inventoryHandler);
        bindAction(PacketHandleList.messageId((short) 4097), this.inventoryHandler);
        bindAction(PacketHandleList.messageId((short) 4098), this.inventoryHandler);
        bindAction(PacketItemList.messageId((short) 4099), this.partnerEventHandler);
    }

    // Shows the partner's portrait, stats and the six equipment slots.
    static void showPartner(PartnerWindow window, com.app.part.SceneObject partner) {
        window.selectedPartner = partner;
        SpriteSkin sprite = (SpriteSkin) window.partnerBackItem.getSkin();
        int templateId = partner.getTemplateId();
        PageInfo template = TemplateReader.getInstance().readPart(templateId);
        sprite.removeImage(0);
        // The portrait path is the template height plus 10000 under path type 1, e.g. height 25
        // gives 10025; PartnerRowBinder uses the same rule for list rows.
        sprite.putImage(0, ResourcePaths.getPath((byte) 1, template.getHeight() + 10000));
        window.partnerNameLabel.setText(template.getTitle());
        // partnerQualityColors is indexed by the partner's mode, and the strength level indexes
        // both title arrays below.
        window.partnerNameLabel.setColor(PartnerRegistry.partnerQualityColors[partner.getMode()]);
        window.starLabel.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_star) + " " + (int) template.getStars());
        window.strengthLabel.setText(partnerTitles[partner.getStrengthLevel()]);
        window.strengthLabel.setColor(titleColors[partner.getStrengthLevel()]);
        // Stats are computed with a null second argument and shown through gridOrder, so the
        // labels do not follow the order of the stats array.
        int[] stats = AttributeCalculator.computeStats(partner, null);
        for (int i = 0; i < 6; i++) {
            window.gridValueLabels[i].setText("" + stats[gridOrder[i]]);
        }
        // Without an equipment record, all six slots are emptied and only the no-op press handler
        // stays attached.
        com.app.part.ItemGroup equipment = PartnerRegistry.instance.findInfo(partner.getId());
        if (equipment == null) {
            for (int i = 0; i < 6; i++) {
                window.gridItems[i].setTag((Object) null);
                window.gridLevelLabels[i].setText((String) null);
                SpriteSkin slotSprite = (SpriteSkin) window.gridItems[i].getSkin();
                slotSprite.removeImage(6);
                slotSprite.setAnimation(0);
                window.gridItems[i].setScrollAction((ActionListener) null);
                window.gridItems[i].setPressAction(window.gridClickHandler);
                window.gridItems[i].setFlingAction(null);
                window.gridItems[i].setZoomAction(null);
                window.gridItems[i].setReleaseAction((ActionListener) null);
            }
        } else {
            // Entry i drives slot i, so the entries array must not exceed six; when it is shorter,
            // slots past its length are not touched here.
            for (int i = 0; i < equipment.getEntries().length; i++) {
                window.gridItems[i].setTag(equipment.getEntries()[i]);
                SpriteSkin slotSprite = (SpriteSkin) window.gridItems[i].getSkin();
                if (equipment.getEntries()[i].getMeta() != null) {
                    // Flag 2 takes precedence over flag 4 for the level text. With neither flag
                    // the level label is left blank.
                    window.gridLevelLabels[i].setText(" ");
                    // For example, height 6 has both bits, so the slot shows the extra weight, as
                    // "Lv3" for weight 3.
                    if ((equipment.getEntries()[i].getMeta().getHeight() & 2) != 0) {
                        GridData gd = equipment.getEntries()[i].getMeta().getExtra();
                        window.gridLevelLabels[i].setText("Lv" + (int) gd.getWeight());
                    } else if ((equipment.getEntries()[i].getMeta().getHeight() & 4) != 0) {
                        ItemData options = equipment.getEntries()[i].getMeta().getOptions();
                        window.gridLevelLabels[i].setText("Lv" + (int) options.getSlot());
                    }
                    // The idle frame is mode + 1; SlotHoldHandler swaps in mode + 7 while the slot
                    // is held.
                    slotSprite.setAnimation(equipment.getEntries()[i].getMeta().getMode() + 1);
                    window.gridItems[i].setScrollAction(window.itemTapHandler);
                    slotSprite.removeImage(6);
                    slotSprite.putImage(6, ResourcePaths.getPath((byte) 0, equipment.getEntries()[i].getMeta().getDepth()));
                    // Only slots holding metadata get the hold, drag, move and drop gestures.
                    window.gridItems[i].setPressAction(window.slotHoldHandler);
                    window.gridItems[i].setFlingAction(window.slotDragHandler);
                    window.gridItems[i].setZoomAction(window.dragMoveHandler);
                    window.gridItems[i].setReleaseAction(window.slotDropHandler);
                } else {
                    window.gridLevelLabels[i].setText(" ");
                    slotSprite.removeImage(6);
                    // An empty slot shows animation 14 when its entry is enabled and 0 otherwise,
                    // and loses every gesture.
                    if (equipment.getEntries()[i].isEnabled()) {
                        slotSprite.setAnimation(14);
                    } else {
                        slotSprite.setAnimation(0);
                    }
                    window.gridItems[i].setPressAction((ActionListener) null);
                    window.gridItems[i].setScrollAction((ActionListener) null);
                    window.gridItems[i].setFlingAction(null);
                    window.gridItems[i].setZoomAction(null);
                    window.gridItems[i].setReleaseAction((ActionListener) null);
                }
            }
        }
    }

    // Updates known items in place and appends new ones to their category tab.
    static void addItems(PartnerWindow window, EntryItem[] items) {
        boolean[] changed = {false, false, false, false};
        for (EntryItem item : items) {
            // Tab 0 only updates entries it already has, matched by slot id: the metadata is
            // replaced and that cell redrawn, but an unknown item is never added there.
            for (Object o : window.itemLists[0]) {
                EntryItem existing = (EntryItem) o;
                if (existing.getSlotId() == item.getSlotId()) {
                    existing.setMeta(item.getMeta());
                    window.tabLists[0].findCell(o).refresh();
                    break;
                }
            }
            // The category comes from the incoming metadata's height, bit 2 before bit 4, so
            // height 6 lands in tab 1 only; every incoming item must carry metadata.
            if ((item.getMeta().getHeight() & 2) != 0) {
                boolean found = false;
                for (Object o : window.itemLists[1]) {
                    EntryItem existing = (EntryItem) o;
                    if (existing.getSlotId() == item.getSlotId()) {
                        existing.setMeta(item.getMeta());
                        window.tabLists[1].findCell(o).refresh();
                        found = true;
                        break;
                    }
                }
                // Known items are updated and redrawn in place; only new ones are appended, and
                // they flag their grid for a full refresh.
                if (!found) {
                    window.itemLists[1].add(item);
                    changed[1] = true;
                }
            } else if ((item.getMeta().getHeight() & 4) != 0) {
                boolean found = false;
                for (Object o : window.itemLists[2]) {
                    EntryItem existing = (EntryItem) o;
                    if (existing.getSlotId() == item.getSlotId()) {
                        existing.setMeta(item.getMeta());
                        window.tabLists[2].findCell(o).refresh();
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    window.itemLists[2].add(item);
                    changed[2] = true;
                }
            } else {
                boolean found = false;
                for (Object o : window.itemLists[3]) {
                    EntryItem existing = (EntryItem) o;
                    if (existing.getSlotId() == item.getSlotId()) {
                        existing.setMeta(item.getMeta());
                        window.tabLists[3].findCell(o).refresh();
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    window.itemLists[3].add(item);
                    changed[3] = true;
                }
            }
        }
        // Only grids whose lists grew are refreshed as a whole.
        for (int i = 0; i < 4; i++) {
            if (changed[i]) {
                window.tabLists[i].refresh();
            }
        }
    }

    /**
     * Swaps a disabled cell between its normal frame (mode + 1, or 0 without meta) and its pressed
     * frame (mode + 7, or mode 0's 7 without meta: 6 is mode 5's normal frame). Enabled items keep
     * their frame, but a checked cell still plays the sound.
     * A null item does nothing.
     */
    static void highlightCell(CheckBox cell, EntryItem item) {
        if (item != null) {
            SpriteSkin sprite = (SpriteSkin) cell.getSkin();
            if (cell.isChecked()) {
                if (!item.isEnabled()) {
                    if (item.getMeta() != null) {
                        sprite.setAnimation(item.getMeta().getMode() + 1 + 6);
                    } else {
                        sprite.setAnimation(7);
                    }
                }
                SoundPlayer.play(SoundIds.ids[34]);
            } else if (!item.isEnabled()) {
                if (item.getMeta() != null) {
                    sprite.setAnimation(item.getMeta().getMode() + 1);
                } else {
                    sprite.setAnimation(0);
                }
            }
        }
    }

    private static void copyItems(ArrayList source, ArrayList target) {
        // Clears and refills target rather than replacing it, so a grid already holding that list
        // object stays bound to it; elements keep the source order.
        target.clear();
        Iterator it = source.iterator();
        while (it.hasNext()) {
            target.add((EntryItem) it.next());
        }
    }

    // Clears removed items from the first tab and drops them from the category tabs.
    static void removeItems(PartnerWindow window, EntryItem[] items) {
        boolean[] changed = {false, false, false, false};
        for (EntryItem item : items) {
            // Tab 0 keeps the entry and only clears its metadata, so the slot stays visible as
            // empty; the category tabs drop the entry instead.
            for (Object o : window.itemLists[0]) {
                EntryItem existing = (EntryItem) o;
                if (existing.getSlotId() == item.getSlotId()) {
                    existing.setMeta((Metadata) null);
                    window.tabLists[0].findCell(o).refresh();
                    break;
                }
            }
            for (Object o : window.itemLists[1]) {
                if (((EntryItem) o).getSlotId() == item.getSlotId()) {
                    window.itemLists[1].remove(o);
                    changed[1] = true;
                    // Breaking right after remove ends the for-each before its iterator advances
                    // again, which would otherwise throw ConcurrentModificationException.
                    break;
                }
            }
            for (Object o : window.itemLists[2]) {
                if (((EntryItem) o).getSlotId() == item.getSlotId()) {
                    window.itemLists[2].remove(o);
                    changed[2] = true;
                    break;
                }
            }
            for (Object o : window.itemLists[3]) {
                if (((EntryItem) o).getSlotId() == item.getSlotId()) {
                    window.itemLists[3].remove(o);
                    changed[3] = true;
                    break;
                }
            }
        }
        // Category grids that lost an entry are refreshed whole; tab 0 cells were redrawn one by
        // one above.
        for (int i = 0; i < 4; i++) {
            if (changed[i]) {
                window.tabLists[i].refresh();
            }
        }
    }

    // Copies only the changed parts of each item onto the matching entries.
    static void updateItems(PartnerWindow window, EntryItem[] items) {
        // All four tabs are searched, since one slot id can appear both in tab 0 and in a category
        // tab.
        for (int i = 0; i < window.tabLists.length; i++) {
            ArrayList list = window.itemLists[i];
            PagedGrid grid = window.tabLists[i];
            for (EntryItem item : items) {
                for (EntryItem existing : (ArrayList<EntryItem>) list) {
                    if (existing.getSlotId() == item.getSlotId()) {
                        // Each field is copied only when its changed flag is set, so a count-only
                        // update keeps the old enabled state and metadata.
                        if (item.isEnabledChanged()) {
                            existing.setEnabled(item.isEnabled());
                        }
                        if (item.isMetaChanged()) {
                            existing.setMeta(item.getMeta());
                        }
                        if (item.isCountChanged()) {
                            existing.setCount(item.getCount());
                        }
                        // A matching cell is redrawn even when none of the three flags is set.
                        grid.findCell(existing).refresh();
                    }
                }
            }
        }
    }

    private final void relayout() {
        // Tab 0 takes every item, tab 1 items with flag 2, tab 2 items with flag 4 and tab 3 items
        // without flags, as reported by InventoryManager.
        copyItems(InventoryManager.INSTANCE.getAllItems(), this.itemLists[0]);
        copyItems(InventoryManager.INSTANCE.getItemsWithFlags(2), this.itemLists[1]);
        copyItems(InventoryManager.INSTANCE.getItemsWithFlags(4), this.itemLists[2]);
        copyItems(InventoryManager.INSTANCE.getItemsWithoutFlags(), this.itemLists[3]);
        for (int i = 0; i < this.tabLists.length; i++) {
            this.tabLists[i].setItems(this.itemLists[i]);
            this.tabLists[i].refresh();
        }
        // Only tab 0's grid updates the pages label.
        this.tabLists[0].setPagesLabel(this.pagesLabel);
        for (int i = 0; i < this.tabLists.length; i++) {
            this.tabLists[i].clearCells();
            // Each grid drops its cells, returns to page 0 and selects its first item unless its
            // list is empty.
            this.tabLists[i].setCurrentPage(0);
            if (this.itemLists[i].size() > 0) {
                this.tabLists[i].select(0);
            }
        }
        LabelWidget labelWidget = this.gridCountLabel;
        StringBuilder sb = new StringBuilder();
        // The count label reads the localized title followed by occupied over unlocked counts,
        // e.g. "12/40" for 12 occupied of 40 unlocked.
        labelWidget.setText(sb.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.roleBag_title7)).append(" ").append(InventoryManager.INSTANCE.countOccupiedItems()).append("/").append(InventoryManager.INSTANCE.countUnlockedItems()).toString());
    }

    private final void refreshPartnerList() {
        // Each level-table row whose first column is positive contributes the partner
        // PartnerRegistry finds for that value; rows with 0 or less are skipped, so first columns
        // 0, 7, 3 give two partners in that order.
        int[][] levels = InventoryManager.INSTANCE.getLevelTable().getLevels();
        this.partnerList.clear();
        for (int i = 0; i < levels.length; i++) {
            if (levels[i][0] > 0) {
                com.app.part.SceneObject partner = PartnerRegistry.instance.findPartner(levels[i][0]);
                this.partnerList.add(partner);
            }
        }
        // The view is cleared and laid out again from the refilled list, scrolled to the top with
        // its first row selected.
        this.partnerListView.clearItems();
        this.partnerListView.scrollTo(0);
        this.partnerListView.invalidateLayout();
        this.partnerListView.setSelectedIndex(0);
    }

    @Override
    public final void findFocusParent() {
        // Closes the shared ShopPage when it is showing; otherwise does nothing.
        if (ShopPage.getInstance().isShowing()) {
            ShopPage sp = ShopPage.getInstance();
            ScreenStack.getInstance().close(sp);
        }
    }

    @Override
    public final boolean canDrag() {
        // Closes this window through the screen stack whenever asked, then answers true.
        ScreenStack.getInstance().close(this);
        return true;
    }

    @Override
    public final void fireRelease() {
        // Gold comes from the character and real money from the inventory slot of type 1, both
        // shortened by CurrencyText.formatAbbrev; the type-1 slot has to exist.
        this.gameMoneyLabel.setText(mapp.access.GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_game_money) + " " + CurrencyText.formatAbbrev(InventoryManager.INSTANCE.character.getGold()));
        this.realMoneyLabel.setText(mapp.access.GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_real_money) + " " + CurrencyText.formatAbbrev((long) InventoryManager.INSTANCE.findSlotByType((byte) 1).getAmount()));
        // After the labels are set, the tabs are rebuilt, the partner list is reloaded and the
        // first tab is selected.
        relayout();
        refreshPartnerList();
        this.tabView.setSelectedIndex(0);
    }

    public final void refresh() {
        // Rebuilds the tabs and the count label only; the money labels and partner list keep their
        // values.
        relayout();
    }

    private final class BackListBinder implements SelectionListener {
        @Override
        public final boolean onItemAction(CheckBox item, Object data) {
            return false;
        }
    }

    private final class PartnerRowBinder implements SelectionListener {
        @Override
        public final boolean onItemAction(CheckBox row, Object data) {
            // A null row is left as it was; otherwise it gets the portrait and coloured name as
            // showPartner draws them, and the pick handler as its action listener.
            if (data != null) {
                SpriteSkin sprite = (SpriteSkin) row.getSkin();
                LabelWidget nameLabel = (LabelWidget) row.findChild("name");
                com.app.part.SceneObject partner = (com.app.part.SceneObject) data;
                int templateId = partner.getTemplateId();
                PageInfo template = TemplateReader.getInstance().readPart(templateId);
                sprite.removeImage(0);
                sprite.putImage(0, ResourcePaths.getPath((byte) 1, template.getHeight() + 10000));
                nameLabel.setText(template.getTitle());
                nameLabel.setColor(PartnerRegistry.partnerQualityColors[partner.getMode()]);
                row.setActionListener(PartnerWindow.this.partnerPickHandler);
            }
            return false;
        }
    }

    private final class SlotCellUpdater implements SelectionListener {
        @Override
        public final boolean onItemAction(CheckBox cell, Object data) {
            SpriteSkin sprite = (SpriteSkin) cell.getSkin();
            LabelWidget levelLabel = (LabelWidget) cell.findChild("lab_level");
            SpriteSkin frame = (SpriteSkin) ((Background) cell.findChild("item_superscript")).getSkin();
            LabelWidget countLabel = (LabelWidget) cell.findChild("lab_count");
            // Same drawing as PartnerCellBinder, with fling, zoom and release wired to the cell
            // drag, move and drop handlers for items with metadata, and cleared in every other
            // case.
            cell.setActionListener(PartnerWindow.this.cellRefreshHandler);
            if (data != null) {
                EntryItem item = (EntryItem) data;
                sprite.removeImage(6);
                if (item.isEnabled()) {
                    sprite.setAnimation(14);
                    frame.setAnimation(1);
                    countLabel.setText((String) null);
                    levelLabel.setText((String) null);
                    cell.setScrollAction((ActionListener) null);
                    cell.setFlingAction(null);
                    cell.setZoomAction(null);
                    cell.setReleaseAction((ActionListener) null);
                } else if (item.getMeta() != null) {
                    Metadata meta = item.getMeta();
                    sprite.putImage(6, ResourcePaths.getPath((byte) 0, meta.getDepth()));
                    sprite.setAnimation(meta.getMode() + 1);
                    frame.setAnimation(ItemDescriptions.itemColorIndex(meta));
                    if ((meta.getHeight() & 2) != 0) {
                        GridData gd = meta.getExtra();
                        countLabel.setText((String) null);
                        if (gd.getWeight() > 1) {
                            levelLabel.setText("+" + (int) gd.getWeight());
                        } else {
                            levelLabel.setText((String) null);
                        }
                        cell.setScrollAction(PartnerWindow.this.cellTapHandler);
                    } else {
                        levelLabel.setText((String) null);
                        if ((meta.getHeight() & 4) != 0) {
                            countLabel.setText("LV." + (int) meta.getOptions().getSlot());
                        } else if (meta.getWeight() > 1) {
                            countLabel.setText("" + (int) meta.getWeight());
                        } else {
                            countLabel.setText((String) null);
                        }
                        cell.setScrollAction(PartnerWindow.this.cellTapHandler);
                    }
                    cell.setPressAction(PartnerWindow.this.itemInfoHandler);
                    cell.setFlingAction(PartnerWindow.this.cellDragHandler);
                    cell.setZoomAction(PartnerWindow.this.dragMoveHandler);
                    cell.setReleaseAction(PartnerWindow.this.cellDropHandler);
                } else {
                    sprite.removeImage(6);
                    sprite.setAnimation(0);
                    frame.setAnimation(1);
                    cell.setPressAction((ActionListener) null);
                    cell.setScrollAction((ActionListener) null);
                    countLabel.setText((String) null);
                    levelLabel.setText((String) null);
                    cell.setFlingAction(null);
                    cell.setZoomAction(null);
                    cell.setReleaseAction((ActionListener) null);
                }
            } else {
                // Null data gives the same blank cell as the no-metadata case.
                sprite.removeImage(6);
                sprite.setAnimation(0);
                frame.setAnimation(1);
                cell.setPressAction((ActionListener) null);
                cell.setScrollAction((ActionListener) null);
                countLabel.setText((String) null);
                levelLabel.setText((String) null);
                cell.setFlingAction(null);
                cell.setZoomAction(null);
                cell.setReleaseAction((ActionListener) null);
            }
            // Returns false in every case.
            return false;
        }
    }
}
