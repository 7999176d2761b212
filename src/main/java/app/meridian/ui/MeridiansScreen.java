package app.meridian.ui;

import app.credits.Blinker;
import app.game.CurrencyText;
import app.game.EquipmentLabels;
import app.game.InventoryManager;
import app.game.ui.handlers.ItemInfoPopup;
import app.game.ui.handlers.ItemDescriptions;
import app.packet.PacketSimple;
import app.template.ResourcePaths;
import com.app.map.Placement;
import com.app.model2.ProfileRecord;
import com.app.model2.GroupRecord;
import com.app.model2.StatRecord;
import com.app.model2.UnitRecord;
import com.app.protocol.ByteItemList;
import com.app.protocol.EntryItem;
import com.app.protocol.GridData;
import com.app.protocol.Metadata;
import com.app.protocol.RecordList;
import app.events.ActionListener;
import ui.text.HAlign;
import ui.text.TextStyle;
import ui.text.VAlign;
import ui.skin.RoundRectSkin;
import ui.skin.SpriteSkin;
import app.io.Packet;
import app.bus.ScreenStack;
import app.ui.Background;
import app.ui.CheckBox;
import app.ui.FrameWidget;
import app.ui.ItemListView;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.PagedGrid;
import app.ui.ScrollList;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import app.ui.VerticalPanel;
import app.ui.view.Container;
import mapp.access.GameLoop;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.tx.wxii_project.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class MeridiansScreen extends Page {
    // pairs of attribute id and summed attribute value
    private static int[][] duplicates;
    private static byte elemental = 0;
    static boolean iff = false;
    UnitRecord testObject;
    MultiLineView viewFuse;
    Container parentImg;
    FrameWidget showFull;
    LabelWidget labHaveCount;
    private SpriteButton sptn_sure;
    VerticalPanel vlLS;
    LabelWidget sale_coin;
    private LabelWidget txt_best_desc;
    private ScrollList maskRec;
    private ScrollList ultList;
    private ScrollList combineList;
    private ScrollList parentList;
    private ScrollList sequentList;
    ScrollList anotherList;
    ScrollList tempList;
    private Background imgBubble;
    ItemListView lvMeridians;
    private PagedGrid pagBlocks;
    PagedGrid selfPag;
    LabelWidget txt_best_desc_last;
    Background choice1;
    Background choice2;
    Background choice3;
    Background colloquia;
    GroupRecord rec;
    ArrayList showItems = new ArrayList();
    private ArrayList hessianList = new ArrayList();
    ArrayList addingList = new ArrayList();
    ArrayList tag6 = new ArrayList();
    ArrayList arrLayer = new ArrayList();
    ArrayList lsLeft = new ArrayList();
    ArrayList lsRight = new ArrayList();
    boolean explicitElements = true;
    ArrayList arrLayer2 = new ArrayList();
    ArrayList lineEffects = new ArrayList();
    boolean lock = false;
    ActionListener tabListener = new ApplyCallback(this);
    ActionListener bagListener = new AddToBagCallback(this);
    ActionListener sortListener = new ItemSendCallback(this);
    private ActionListener collation = new CloseCallback(this);
    private ActionListener totalPar = new CombineCallback(this);
    private ActionListener cbSale = new PurchaseClickListener(this);
    private ActionListener coupomToAssign = new ConfirmClickListener(this);
    ActionListener tabSwitch = new StateDispatchListener(this);
    private ActionListener comState = new ScoreLabelUpdater(this);
    private ActionListener ralBuff = new PacketDispatcher(this);
    ActionListener nitLay = new RefreshCallback(this);
    private final SelectionListener scrollListEx = new AttrTextBinder(this);
    private final SelectionListener listenerAdv = new ItemBinder(this);
    final ActionListener viewFuse_click = new HoverCallback(this);
    final ActionListener viewCh = new DragMoveCallback(this);
    private ActionListener listenSlice = new PlaceItemCallback(this);
    ActionListener pageReset = new SlotPlaceCallback(this);
    final ActionListener deAdvSlice = new SlotClearCallback(this);
    ActionListener advSelection = new TooltipShowCallback(this);
    private final SelectionListener diff = new GridItemBinder(this);

    /**
     * The layout must be loaded first, because relayout finds every widget by name.
     */
    public MeridiansScreen() {
        load("142.ud");
        this.pause();
        setAlignment(HAlign.Center, VAlign.Center);
        relayout();
    }

    /**
     * Linear search by kind. Returns null when there are no units or no unit has that kind.
     */
    private UnitRecord findItem(int accessory) {
        UnitRecord[] arrEz = this.rec.getUnits();
        if (arrEz == null || arrEz.length <= 0) {
            return null;
        }
        for (int i = 0; i < arrEz.length; ++i) {
            if (arrEz[i].getKind() == accessory) {
                return arrEz[i];
            }
        }
        return null;
    }

    /**
     * The value is expected to be between 1 and 8, since fireRelease uses it to choose lists and
     * as a one-based animation index.
     */
    public static void setLevel(byte num) {
        elemental = num;
    }

    /**
     * Static entry points that give the listener classes access to this screen's private slot and
     * row methods.
     */
    static void bindItemSlot(MeridiansScreen screen, CheckBox row, EntryItem looting) {
        screen.assign(row, looting);
    }

    static void clearSlot(MeridiansScreen screen, Background slot) {
        screen.clearSlot(slot);
    }

    static void fillSlot(MeridiansScreen screen, Background slot, EntryItem looting) {
        screen.fillSlot(slot, looting);
    }

    /**
     * The item is placed only when the dragged rect overlaps the slot, but the best text is
     * refreshed either way.
     */
    static void updateSlotBounds(MeridiansScreen screen, Background slot, EntryItem looting, Rect rect) {
        if (slot.getScreenBounds().intersect(rect)) {
            screen.fillSlot(slot, looting);
        }
        screen.updateBestText();
    }

    /**
     * Applies a bag change message. Type 0 groups update metadata, type 1 groups clear it and type
     * 2 groups update it and may play the add popup. Other types are ignored.
     */
    static void applyRecordList(MeridiansScreen screen, RecordList update) {
        if (update != null) {
            // The three slots are emptied first, so any item still in a slot gets its bag cell
            // drawn again before the metadata changes.
            screen.clearSlot(screen.choice1);
            screen.clearSlot(screen.choice2);
            screen.clearSlot(screen.choice3);
            boolean added = false;
            ByteItemList[] groups = update.getGroups();
            if (groups != null && groups.length > 0) {
                for (int iCount = 0; iCount < groups.length; iCount++) {
                    byte type = groups[iCount].getType();
                    EntryItem[] items = groups[iCount].getItems();
                    switch (type) {
                        case 0: {
                            boolean shownChanged = false;
                            for (EntryItem item : items) {
                                // getCount() is the key that matches one entry across showItems,
                                // addingList and the bag cells, as findCell also uses it. A group
                                // item updates the first showItems entry with the same count.
                                for (EntryItem entry : (ArrayList<EntryItem>) screen.showItems) {
                                    if (entry != null && entry.getCount() == item.getCount()) {
                                        entry.setMeta(item.getMeta());
                                        break;
                                    }
                                }
                                // When explicitElements is false, addingList holds only entries of
                                // the selected unit's mode, so it is updated only for items of
                                // that mode. Otherwise every match is updated.
                                if (screen.explicitElements) {
                                    for (EntryItem entry : (ArrayList<EntryItem>) screen.addingList) {
                                        if (entry != null && entry.getCount() == item.getCount()) {
                                            entry.setMeta(item.getMeta());
                                            shownChanged = true;
                                        }
                                    }
                                } else if (screen.testObject != null
                                        && screen.testObject.getMode() == item.getMeta().getMode()) {
                                    for (EntryItem entry : (ArrayList<EntryItem>) screen.addingList) {
                                        if (entry != null && entry.getCount() == item.getCount()) {
                                            entry.setMeta(item.getMeta());
                                            shownChanged = true;
                                        }
                                    }
                                }
                            }
                            if (shownChanged) {
                                screen.selfPag.refresh();
                            }
                            added = true;
                            break;
                        }
                        case 1:
                            for (EntryItem item : items) {
                                for (EntryItem entry : (ArrayList<EntryItem>) screen.showItems) {
                                    if (entry.getCount() == item.getCount()) {
                                        entry.setMeta((Metadata) null);
                                        break;
                                    }
                                }
                                for (EntryItem entry : (ArrayList<EntryItem>) screen.addingList) {
                                    if (entry.getCount() == item.getCount()) {
                                        entry.setMeta((Metadata) null);
                                        break;
                                    }
                                }
                            }
                            screen.selfPag.refresh();
                            break;
                        case 2:
                            for (EntryItem item : items) {
                                for (EntryItem entry : (ArrayList<EntryItem>) screen.showItems) {
                                    if (entry.getCount() == item.getCount()) {
                                        entry.setMeta(item.getMeta());
                                        break;
                                    }
                                }
                                for (Object shown : screen.addingList) {
                                    EntryItem entry = (EntryItem) shown;
                                    if (entry.getCount() != item.getCount()) {
                                        continue;
                                    }
                                    entry.setMeta(item.getMeta());
                                    screen.selfPag.getCellFor(shown).invalidate();
                                    Rect rect = screen.selfPag.getCellFor(shown).getScreenBounds();
                                    // The popup plays only once per showAdd() call, on the first
                                    // matching cell, because the flag is cleared before showing
                                    // it.
                                    if (iff) {
                                        iff = false;
                                        ItemInfoPopup.getInstance().showForItemWithOwner(screen.testObject, item.getMeta(), rect.right,
                                                rect.top + 10);
                                    }
                                    break;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            // addingList is rebuilt only after every group has been applied. The page jump below
            // runs only when a type 0 group arrived.
            screen.rebuildDisplay();
            if (added) {
                int filled = 0;
                for (int iCount = 0; iCount < screen.addingList.size(); iCount++) {
                    EntryItem entry = (EntryItem) screen.addingList.get(iCount);
                    if (entry != null && entry.getMeta() != null) {
                        filled++;
                    }
                }
                // ten items per page; jump to the page holding the last filled item
                int page = filled % 10 == 0 ? filled / 10 - 1 < 0 ? 0 : filled / 10 - 1 : filled / 10;
                screen.selfPag.setCurrentPage(page);
            }
        }
    }

    /**
     * Replaces the whole bag from the message and shows page 0. The coin and money labels are read
     * from the second tab.
     */
    static void applyProfile(MeridiansScreen screen, ProfileRecord info) {
        if (info != null && info.getBag() != null && info.getBag().getItems() != null) {
            screen.showItems.clear();
            screen.addingList.clear();
            EntryItem[] items = info.getBag().getItems();
            for (int iCount = 0; iCount < items.length; iCount++) {
                if (items[iCount] != null) {
                    screen.showItems.add(items[iCount]);
                }
            }
            screen.sortBagItems();
            screen.selfPag.refresh();
            screen.selfPag.setPageLabel(screen.txt_best_desc_last);
            screen.sale_coin.setText(GameLoop.getInstance().getActivity().getResources()
                    .getString(R.string.meridians_desc_coin) + "  " + info.getCoinPrice());
            LabelWidget coinLabel = (LabelWidget) screen.lvMeridians.getItem(1).findChild("num_coin");
            coinLabel.setText(GameLoop.getInstance().getActivity().getResources()
                    .getString(R.string.meridians_num_coin) + info.getCoinCount());
            LabelWidget moneyLabel = (LabelWidget) screen.lvMeridians.getItem(1).findChild("num_money");
            moneyLabel.setText(GameLoop.getInstance().getActivity().getResources()
                    .getString(R.string.meridians_num_money) + " " + info.getMoneyCount());
        }
        // The first page is selected even when the message carries no bag.
        screen.selfPag.setCurrentPage(0);
    }

    /**
     * Selecting the unit that is already selected clears the selection.
     */
    static void applyUnit(MeridiansScreen screen, UnitRecord unit) {
        if (screen.testObject == unit) {
            screen.testObject = null;
        } else {
            screen.testObject = unit;
        }
        screen.updateSelection();
    }

    private final void assign(CheckBox row, EntryItem looting) {
        // A null entry leaves the row untouched, including its tag.
        if (looting != null) {
            Background imgSlot = (Background) row.findChild((String) "item_grid");
            Background imgFrame = (Background) row.findChild((String) "item_gem");
            LabelWidget labelS = (LabelWidget) row.findChild((String) "lab_arr");
            SpriteSkin spiSlot = (SpriteSkin) imgSlot.getBrush();

            imgFrame.setVisible(true);

            SpriteSkin spiFrame = (SpriteSkin) imgFrame.getBrush();
            row.setTag(looting);

            Metadata item = looting.getMeta();
            if (item != null) {
                // Frame animation by mode: 4 uses 3, 5 uses 0, 2 uses 1 and 1 uses 2. Other modes
                // keep the current frame.
                switch (item.getMode()) {
                case 4:
                    spiFrame.setAnimation(3);
                    break;
                case 5:
                    spiFrame.setAnimation(0);
                    break;
                case 2:
                    spiFrame.setAnimation(1);
                    break;
                case 1:
                    spiFrame.setAnimation(2);
                    break;
                }
                // The gem frame is shown only when the item's tail has kind 1.
                if (item.getTail().getKind() == 1) {
                    imgFrame.setVisible(true);
                } else {
                    imgFrame.setVisible(false);
                }
                String other = ResourcePaths.getPath((byte) 4, item.getDepth());
                spiSlot.setSpeed(1);
                spiSlot.setAnimationNamed(1, other);
                spiSlot.setAnimation(0);
                labelS.setText(item.getTitle());
                labelS.setColor(ItemDescriptions.colors[item.getMode()]);
                // Only a row holding an item gets the press, fling, zoom, release and scroll
                // handlers. An empty row has all of them removed, so it ignores input.
                row.setPressAction(this.advSelection);
                row.setFlingAction(this.viewFuse_click);
                row.setZoomAction(this.viewCh);
                row.setReleaseAction(this.deAdvSlice);
                row.setScrollAction(this.pageReset);
            } else {
                labelS.setText("");
                spiSlot.setSpeed(1);
                spiSlot.setAnimation(0);
                row.setPressAction(null);
                row.setScrollAction(null);
                row.setFlingAction(null);
                row.setZoomAction(null);
                row.setReleaseAction(null);
                row.setScrollAction(null);
                imgFrame.setVisible(false);
            }
        }
    }

    private void clearSlot(Background slot) {
        EntryItem oldLooting = (EntryItem) slot.getTag();
        if (oldLooting != null && this.selfPag != null) {
            // Draws the slot's item back into its bag cell, found by count, before the tag is
            // dropped.
            assign(this.findCell(oldLooting.getCount()), oldLooting);
        }
        slot.setTag((Object) null);
        SpriteSkin spiSlot = (SpriteSkin) slot.getBrush();
        spiSlot.setSpeed(1);
        spiSlot.setAnimation(0);
        this.updateBestText();
    }

    private void fillSlot(Background slot, EntryItem looting) {
        EntryItem oldLooting = (EntryItem) slot.getTag();
        // The tag is set before the previous occupant's cell is restored, and the new item's cell
        // is blanked last. So when the same item is dropped again, its cell ends up blank.
        slot.setTag(looting);
        ((SpriteSkin) slot.getBrush()).setAccelerated(false);

        SpriteSkin spiSlot = (SpriteSkin) slot.getBrush();
        spiSlot.setSpeed(1);
        spiSlot.setAnimationNamed(1, ResourcePaths.getPath((byte) 4, looting.getMeta().getDepth()));
        spiSlot.setAnimation(0);

        if (oldLooting != null) {
            this.assign(this.findCell(oldLooting.getCount()), oldLooting);
        }

        // the bag cell of the placed item is shown as empty
        EntryItem newEzTh = new EntryItem();
        newEzTh.setCount(looting.getCount());
        newEzTh.setMeta(null);
        this.assign(this.selfPag.getCellFor(looting), newEzTh);
    }

    static void setSlotHighlight(Background slot, boolean accelerated) {
        ((SpriteSkin) slot.getBrush()).setAccelerated(accelerated);
    }

    private void removeNodeSprite(UnitRecord recAn) {
        // Looks only among this screen's direct children, by the kind-as-string name given in
        // addItemSprite.
        Background imgSlot = (Background) this.findChild((String) ("" + recAn.getKind()));
        if (imgSlot != null) {
            this.removeChild(imgSlot);
        }
    }

    static void addItemSprite(UnitRecord recAn, int taskId, int taskId2, boolean showImage, Container groundView) {
        Background imgSlot = new Background();
        // Both branches below overwrite this size with 25x26, so the 15x15 bounds never remain.
        imgSlot.setBounds(taskId, taskId2, 15, 15);
        if (recAn.getBundle() != null) {
            imgSlot.setBounds(taskId, taskId2, 25, 26);
            SpriteSkin spiItem = new SpriteSkin(2718, (byte) 0, 1.0F, 1.0F);
            spiItem.load();
            imgSlot.addBrush(spiItem);
            short imgId = recAn.getBundle().getDepth();
            spiItem.setSpeed(0);
            spiItem.setAnimationNamed(0, ResourcePaths.getPath((byte) 4, imgId));
        } else {
            imgSlot.setBounds(taskId, taskId2, 25, 26);
            SpriteSkin spiItem = new SpriteSkin(2729, (byte) 0, 1.0F, 1.0F);
            spiItem.load();
            imgSlot.addBrush(spiItem);
            // Animation index: locked units use 3 or 1 and unlocked units use 2 or 0, with the
            // higher value used when showImage is set.
            if (recAn.isLocked()) {
                if (showImage) {
                    spiItem.setAnimation(3);
                } else {
                    spiItem.setAnimation(1);
                }
            } else if (showImage) {
                spiItem.setAnimation(2);
            } else {
                spiItem.setAnimation(0);
            }
        }
        imgSlot.setPressAction(null);
        // The sprite is named after the unit kind so removeNodeSprite can find it again by that
        // name.
        imgSlot.setName((String) ("" + recAn.getKind()));
        groundView.addChild(imgSlot);
    }

    static void addTypeIcon(UnitRecord tComp, Container tZ) {
        Background imgSlot = new Background();
        imgSlot.setBounds(4, 4, 25, 26);
        SpriteSkin spiSlot = new SpriteSkin(2717, (byte) 0, 1.0F, 1.0F);
        spiSlot.load();
        imgSlot.addBrush(spiSlot);
        switch (tComp.getMode()) {
        case 4:
            spiSlot.setAnimation(4);
            break;
        case 5:
            spiSlot.setAnimation(3);
            break;
        case 2:
            spiSlot.setAnimation(1);
            break;
        case 1:
            spiSlot.setAnimation(2);
            break;
        }
        imgSlot.setPressAction(null);
        imgSlot.setName((String) ("" + tComp.getKind()));
        tZ.addChild(imgSlot);
    }

    private void placeItem(UnitRecord recAn, boolean showImage) {
        // Node sprites are drawn 11 to the left of and above the unit's ids. For example, ids
        // (100, 50) give a sprite at (89, 39).
        int[] newOfends = new int[] { recAn.getIds()[0] - 11, recAn.getIds()[1] - 11, recAn.getScores()[0] - 11,
                recAn.getScores()[1] - 11 };
        boolean foundImageNot = false;
        int[] numsIds = recAn.getValues();
        for (int iCount = 0; iCount < numsIds.length; ++iCount) {
            int newMca = numsIds[iCount];
            UnitRecord piEz = this.findItem(newMca);
            if (piEz.isLocked()) {
                foundImageNot = true;
                break;
            }
        }
        // An unlocked unit gets the small 15x15 marker with animation 1 when any linked unit is
        // locked, or when showImage is set. Every other case draws the full node sprite.
        if (!recAn.isLocked() && (foundImageNot || showImage)) {
            Background imgSlot = new Background();
            imgSlot.setBounds(newOfends[0], newOfends[1], 15, 15);
            SpriteSkin spiItem = new SpriteSkin(2729, (byte) 0, 1.0F, 1.0F);
            spiItem.load();
            imgSlot.addBrush(spiItem);
            spiItem.setAnimation(1);
            imgSlot.setPressAction(null);
            imgSlot.setName((String) ("" + recAn.getKind()));
            this.addChild(imgSlot);
        } else {
            MeridiansScreen.addItemSprite(recAn, newOfends[0], newOfends[1], false, this);
        }
    }

    /**
     * Bubble sort on getTotal(), smallest first.
     */
    private static void sortByIndex(ArrayList itemArrayList) {
        if (itemArrayList.size() > 0) {
            for (int i = 0; i < itemArrayList.size(); ++i) {
                for (int j = 0; j < itemArrayList.size() - i - 1; ++j) {
                    UnitRecord piLeft = (UnitRecord) itemArrayList.get(j);
                    UnitRecord piRight = (UnitRecord) itemArrayList.get(j + 1);
                    if (piLeft != null && piRight != null) {
                        if (piLeft.getTotal() > piRight.getTotal()) {
                            itemArrayList.set(j, piRight);
                            itemArrayList.set(j + 1, piLeft);
                        }
                    } else {
                        continue;
                    }
                }
            }
        }
    }

    /**
     * Always returns false.
     */
    static boolean resetSelection(MeridiansScreen screen) {
        screen.explicitElements = false;
        return false;
    }

    /**
     * Returns the bag row whose entry has this count, or null if no entry has it.
     */
    private CheckBox findCell(int count) {
        List agTs = this.selfPag.getItems();
        for (int iCount = 0; iCount < agTs.size(); ++iCount) {
            EntryItem looting = (EntryItem) agTs.get(iCount);
            if (looting.getCount() == count) {
                CheckBox row = this.selfPag.getItem(iCount);
                return row;
            }
        }
        return null;
    }

    private boolean hasPath(int[] ofends) {
        for (Object path : this.arrLayer) {
            if (Arrays.equals((int[]) path, ofends)) {
                return true;
            }
        }
        return false;
    }

    static void unequipUnit(MeridiansScreen screen, UnitRecord unit) {
        if (screen.showFull == null) {
            screen.createTipView();
        }
        screen.colloquia.setVisible(false);
        screen.showFull.removeAllChildren();
        int[] position = new int[4];
        // Converts the unit position into the tip frame's local space. x subtracts 11 + 102 + 15 =
        // 128 and y subtracts 11 + 76 + 15 = 102, so ids (200, 150) give (72, 48).
        position[0] = unit.getIds()[0] - 11 - 102 - 15;
        position[1] = unit.getIds()[1] - 11 - 76 - 15;
        addItemSprite(unit, position[0], position[1], true, screen.showFull);
        screen.showFull.addBrush(new RoundRectSkin(1291845632, 1291845632, 1));
        if (unit.getBundle() != null) {
            Background imgSlot = new Background();
            imgSlot.setBounds(position[0], position[1], 25, 26);
            SpriteSkin spiSlot = new SpriteSkin(2710, (byte) 0, 1.0F, 1.0F);
            spiSlot.load();
            imgSlot.addBrush(spiSlot);
            switch (unit.getMode()) {
            case 1:
                spiSlot.setAnimation(2);
                break;
            case 2:
                spiSlot.setAnimation(1);
                break;
            case 4:
                spiSlot.setAnimation(3);
                break;
            case 5:
                spiSlot.setAnimation(0);
                break;
            default:
                break;
            }
            screen.showFull.addChild(imgSlot);
        }
        screen.showFull.setVisible(true);
    }

    private void addLinks(UnitRecord unit, boolean threeStage) {
        int pointSourceFrom;

        int[] nums = unit.getValues();
        if (nums != null && nums.length > 0) {
            for (int iCount = 0; iCount < nums.length; ++iCount) {
                pointSourceFrom = nums[iCount];
                int[] ofends = new int[] { unit.getIds()[0] - 11, unit.getIds()[1] - 11, 0, 0 };
                UnitRecord piEz = this.findItem(pointSourceFrom);
                ofends[2] = piEz.getIds()[0] - 11;
                ofends[3] = piEz.getIds()[1] - 11;
                // A link segment is recorded only when both ends are locked and threeStage is set.
                // Both endpoints are shifted by 11 like the node sprites.
                if (unit.isLocked() && piEz.isLocked() && threeStage) {
                    this.arrLayer.add((Object) ofends);
                } else if (unit.isLocked()) {
                    piEz.isLocked();
                }
            }
        }
    }

    /**
     * Bubble sort on tail weight, heaviest first. Pairs where either tail is null are left in
     * place.
     */
    private static void sortByRank(ArrayList looting) {
        if (looting.size() > 0) {
            for (int i = 0; i < looting.size(); ++i) {
                for (int j = 0; j < looting.size() - i - 1; ++j) {
                    EntryItem lootLeft = (EntryItem) looting.get(j);
                    EntryItem lootRight = (EntryItem) looting.get(j + 1);
                    if (lootLeft.getMeta() == null || lootRight.getMeta() == null) {
                        continue;
                    }
                    GridData mapLeft = ((EntryItem) looting.get(j)).getMeta().getTail();
                    GridData mapRight = ((EntryItem) looting.get(j + 1)).getMeta().getTail();
                    if (mapLeft == null || mapRight == null)
                        continue;
                    if (mapLeft.getWeight() < mapRight.getWeight()) {
                        looting.set(j + 1, lootLeft);
                        looting.set(j, lootRight);
                    }
                }
            }
        }
    }

    static void refreshUnit(MeridiansScreen screen, UnitRecord unit) {
        if (unit != null) {
            screen.tag6.clear();
            UnitRecord[] units = screen.rec.getUnits();
            for (int iCount = 0; iCount < units.length; iCount++) {
                if (units[iCount].getKind() == unit.getKind()) {
                    // The record is replaced in place inside the array returned by rec.getUnits().
                    // The node sprite is then redrawn from the new record.
                    units[iCount] = unit;
                    screen.removeNodeSprite(unit);
                    screen.placeItem(unit, false);
                    int[] nums = unit.getValues();
                    if (nums != null && nums.length > 0) {
                        for (int iCount1 = 0; iCount1 < nums.length; iCount1++) {
                            int[] ofends = new int[4];
                            ofends[0] = unit.getIds()[0] - 11;
                            ofends[1] = unit.getIds()[1] - 11;
                            UnitRecord neighbour = screen.findItem(nums[iCount1]);
                            ofends[2] = neighbour.getIds()[0] - 11;
                            ofends[3] = neighbour.getIds()[1] - 11;
                            if (neighbour.isLocked()) {
                                if (!screen.hasPath(ofends)) {
                                    screen.arrLayer.add(ofends);
                                }
                            } else if (screen.lock) {
                                screen.removeNodeSprite(neighbour);
                                screen.placeItem(neighbour, true);
                            }
                        }
                    }
                    boolean foundLeft = false;
                    for (int iCount1 = 0; iCount1 < screen.lsLeft.size(); iCount1++) {
                        UnitRecord old = (UnitRecord) screen.lsLeft.get(iCount1);
                        CheckBox row = screen.anotherList.getCellFor(old);
                        if (unit.getKind() == old.getKind()) {
                            screen.lsLeft.set(iCount1, unit);
                            row.setTag(unit);
                            row.invalidate();
                            foundLeft = true;
                            break;
                        }
                    }
                    // A unit sits in either the left or the right list, so the right list is
                    // searched only when no left row matched.
                    if (!foundLeft) {
                        for (int iCount1 = 0; iCount1 < screen.lsRight.size(); iCount1++) {
                            UnitRecord old = (UnitRecord) screen.lsRight.get(iCount1);
                            CheckBox row = screen.tempList.getCellFor(old);
                            if (unit.getKind() == old.getKind()) {
                                screen.lsRight.set(iCount1, unit);
                                row.setTag(unit);
                                row.invalidate();
                                break;
                            }
                        }
                    }
                }
                screen.addLinks(unit, false);
            }
            screen.viewFuse.setPaths(screen.arrLayer);
        }
    }

    /**
     * Arms the popup for the next type 2 bag update.
     */
    public static void showAdd() {
        iff = true;
    }

    private void relayout() {
        ((SpriteButton) this.findChild((String) "btn_close")).setPressAction(this.finishListener);
        ((SpriteButton) this.findChild((String) "btn_back")).setPressAction(new ReloadCallback(this));

        // The table holds 12 attribute ids, in the order they are shown in the attribute page,
        // each with a running sum starting at 0. The array is static and shared by every instance,
        // and it is reallocated here.
        duplicates = new int[12][2];

        duplicates[0][0] = 1;
        duplicates[1][0] = 2;
        duplicates[2][0] = 3;
        duplicates[3][0] = 0;
        duplicates[4][0] = 4;
        duplicates[5][0] = 9;
        duplicates[6][0] = 8;
        duplicates[7][0] = 5;
        duplicates[8][0] = 6;
        duplicates[9][0] = 7;
        duplicates[10][0] = 10;
        duplicates[11][0] = 12;

        for (int i = 0; i < 12; ++i) {
            duplicates[i][1] = 0;
        }

        ((LabelWidget) this.findChild((String) "desc")).setVisible(false);
        this.maskRec = (ScrollList) this.findChild((String) "list_left_1");
        this.ultList = (ScrollList) this.findChild((String) "list_right_1");
        this.combineList = (ScrollList) this.findChild((String) "list_left_2");
        this.parentList = (ScrollList) this.findChild((String) "list_left_3");
        this.sequentList = (ScrollList) this.findChild((String) "list_right_2");
        this.maskRec.setVisible(false);
        this.ultList.setVisible(false);
        this.combineList.setVisible(false);
        this.parentList.setVisible(false);
        this.sequentList.setVisible(false);
        this.imgBubble = (Background) this.findChild((String) "item_meridians");
        this.lvMeridians = (ItemListView) this.findChild((String) "tabview");
        this.lvMeridians.setSelectionListener(this.tabSwitch);
        ItemListView.ListItem[] alItemSince = new ItemListView.ListItem[2];
        alItemSince[0] = this.lvMeridians.getItem(0);
        this.pagBlocks = (PagedGrid) alItemSince[0].findChild((String) "page_arr");
        this.pagBlocks.setData((ArrayList) this.hessianList);
        this.pagBlocks.setSelectionListener(this.scrollListEx);
        this.vlLS = (VerticalPanel) alItemSince[0].findChild((String) "listview_point");
        alItemSince[1] = this.lvMeridians.getItem(1);
        this.txt_best_desc_last = (LabelWidget) alItemSince[1].findChild((String) "grid_count");
        ((SpriteButton) alItemSince[1].findChild((String) "btn_buy")).setPressAction(this.collation);
        this.labHaveCount = (LabelWidget) this.lvMeridians.getItem((int) 1).findChild((String) "count_sheli");
        ((SpriteButton) alItemSince[1].findChild((String) "btn_coin")).setPressAction(this.cbSale);
        ((SpriteButton) alItemSince[1].findChild((String) "btn_money")).setPressAction(this.coupomToAssign);
        this.selfPag = (PagedGrid) alItemSince[1].findChild((String) "page_bag");
        this.selfPag.setData((ArrayList) this.addingList);
        this.selfPag.setSelectionListener(this.diff);
        this.selfPag.setPageLabel(this.txt_best_desc_last);
        this.choice1 = (Background) alItemSince[1].findChild((String) "choose_1");
        this.choice2 = (Background) alItemSince[1].findChild((String) "choose_2");
        this.choice3 = (Background) alItemSince[1].findChild((String) "choose_3");

        this.choice1.setPressAction(this.listenSlice);
        this.choice1.setScrollAction(this.listenSlice);
        this.choice2.setPressAction(this.listenSlice);
        this.choice2.setScrollAction(this.listenSlice);
        this.choice3.setPressAction(this.listenSlice);
        this.choice3.setScrollAction(this.listenSlice);
        this.sptn_sure = (SpriteButton) alItemSince[1].findChild((String) "btn_buy_best");
        this.sptn_sure.setPressAction(this.totalPar);
        this.sptn_sure.setEnabled(false);
        this.sale_coin = (LabelWidget) alItemSince[1].findChild((String) "coin_desc");
        this.txt_best_desc = (LabelWidget) alItemSince[1].findChild((String) "best_desc");

        this.colloquia = new Background();
        this.colloquia.setBounds(0, 0, 25, 26);
        this.colloquia.setVisible(false);
        this.addChild(this.colloquia);

        // Message handlers are bound once per instance. ralBuff handles several message ids.
        bindAction(PacketSimple.messageId((short) 4109), this.comState);
        bindKey((short) -16892, this.ralBuff);
        bindKey((short) -16888, this.ralBuff);
        bindKey((short) -16889, this.ralBuff);
        bindKey((short) -16876, this.ralBuff);
        bindKey((short) -16889, this.ralBuff);
        bindKey((short) -16879, this.ralBuff);
    }

    final void createTipView() {
        this.showFull = new FrameWidget();
        this.showFull.setBounds(117, 89, 251, 359);
        this.showFull.setVisible(false);
        this.showFull.setName("showView");
        this.addChild(this.showFull);
    }

    static boolean isBagFull(MeridiansScreen screen) {
        boolean full = false;
        int filled = 0;
        for (int iCount = 0; iCount < screen.showItems.size(); iCount++) {
            if (((EntryItem) screen.showItems.get(iCount)).getMeta() != null) {
                filled++;
            }
        }
        // An empty showItems counts as full, because 0 filled equals size 0.
        return filled == screen.showItems.size() ? true : full;
    }

    /**
     * The marker sits over the selected unit with the same 11 shift as the node sprites. Its
     * animation depends on whether the unit is locked and has a bundle.
     */
    final void updateSelection() {
        if (this.testObject != null) {
            this.colloquia.setBounds(this.testObject.getIds()[0] - 11, this.testObject.getIds()[1] - 11, 25, 26);

            if (this.testObject.isLocked()) {
                if (this.testObject.getBundle() != null) {
                    SpriteSkin spiSlot = new SpriteSkin(2710, (byte) 0, 1.0F, 1.0F);
                    spiSlot.load();
                    this.colloquia.addBrush(spiSlot);
                    switch (this.testObject.getBundle().getMode()) {
                    case 4:
                        spiSlot.setAnimation(3);
                        break;
                    case 5:
                        spiSlot.setAnimation(0);
                        break;
                    case 2:
                        spiSlot.setAnimation(1);
                        break;
                    case 1:
                        spiSlot.setAnimation(2);
                        break;
                    }
                } else {
                    SpriteSkin spiSlot = new SpriteSkin(2729, (byte) 0, 1.0F, 1.0F);
                    spiSlot.load();
                    this.colloquia.addBrush(spiSlot);
                    spiSlot.setAnimation(3);
                }
            } else {
                SpriteSkin spiSlot = new SpriteSkin(2729, (byte) 0, 1.0F, 1.0F);
                spiSlot.load();
                this.colloquia.addBrush(spiSlot);
                spiSlot.setAnimation(2);
            }

            this.colloquia.setVisible(true);
        } else {
            this.colloquia.setVisible(false);
        }
    }

    final void refreshCoinTable() {
        if (this.rec != null && this.rec.getUnits() != null) {
            UnitRecord[] units = this.rec.getUnits();
            this.hessianList.clear();

            // The sums are reset before each pass, so repeated refreshes do not add up.
            for (int i = 0; i < 12; ++i) {
                duplicates[i][1] = 0;
            }

            for (int iCount = 0; iCount < units.length; ++iCount) {
                if (!units[iCount].isLocked())
                    continue;
                UnitRecord recAn = units[iCount];
                int[][] attributionLi = recAn.getGrid();
                if (attributionLi != null && attributionLi.length > 0) {
                    for (int iCount1 = 0; iCount1 < attributionLi.length; ++iCount1) {
                        for (int iCount2 = 0; iCount2 < 12; ++iCount2) {
                            // Each attribute id appears once in the table, so a grid row adds to
                            // at most one pair. Rows with ids not in the table are ignored.
                            if (duplicates[iCount2][0] != attributionLi[iCount1][0]) {
                                continue;
                            }
                            int[] arrayOfInt = duplicates[iCount2];
                            arrayOfInt[1] += attributionLi[iCount1][1];
                        }
                    }
                }
                // A locked unit's bundle adds its primary grid values to the same sums as the
                // unit's own grid.
                Metadata equipArr = recAn.getBundle();
                if (equipArr == null)
                    continue;
                int[][] equipLi = equipArr.getTail().getPrimaryGrid();
                if (equipLi == null || equipLi.length <= 0)
                    continue;
                for (int iCount1 = 0; iCount1 < equipLi.length; ++iCount1) {
                    for (int iCount2 = 0; iCount2 < 12; ++iCount2) {
                        if (duplicates[iCount2][0] != equipLi[iCount1][0]) {
                            continue;
                        }
                        int[] arrayOfInt = duplicates[iCount2];
                        arrayOfInt[1] += equipLi[iCount1][1];
                    }
                }
            }

            for (int i = 0; i < 12; ++i) {
                this.hessianList.add((Object) duplicates[i]);
            }

            this.pagBlocks.refresh();
        }
    }

    /**
     * Appends to addingList without clearing it, so callers clear it first. The order is mode 5,
     * then 1, 2 and 4, each sorted by weight, and then entries without metadata. Entries with any
     * other mode are left out.
     */
    final void sortBagItems() {
        ArrayList arrResult_green = new ArrayList();
        ArrayList arrResult_blue = new ArrayList();
        ArrayList arrResult_yello = new ArrayList();
        ArrayList arrResult_purple = new ArrayList();
        ArrayList arrResult_no = new ArrayList();
        Iterator<EntryItem> iEz = this.showItems.iterator();
        while (iEz.hasNext()) {
            Metadata equipArr;
            EntryItem looting = iEz.next();
            if (looting == null) {
                continue;
            }
            if ((equipArr = looting.getMeta()) == null) {
                arrResult_no.add((Object) looting);
                continue;
            }
            switch (equipArr.getMode()) {
            case 4:
                arrResult_purple.add((Object) looting);
                break;
            case 5:
                arrResult_green.add((Object) looting);
                break;
            case 2:
                arrResult_blue.add((Object) looting);
                break;
            case 1:
                arrResult_yello.add((Object) looting);
                break;
            }
        }
        if (arrResult_green.size() > 0) {
            MeridiansScreen.sortByRank(arrResult_green);
            this.addingList.addAll(arrResult_green);
        }

        if (arrResult_yello.size() > 0) {
            MeridiansScreen.sortByRank(arrResult_yello);
            this.addingList.addAll(arrResult_yello);
        }

        if (arrResult_blue.size() > 0) {
            MeridiansScreen.sortByRank(arrResult_blue);
            this.addingList.addAll(arrResult_blue);
        }

        if (arrResult_purple.size() > 0) {
            MeridiansScreen.sortByRank(arrResult_purple);
            this.addingList.addAll(arrResult_purple);
        }

        if (arrResult_no.size() > 0) {
            this.addingList.addAll(arrResult_no);
        }
    }

    final void rebuildDisplay() {
        this.addingList.clear();
        // With no selection, or an unlocked one, the full bag is shown sorted by mode. With a
        // locked selection, entries of the selection's mode come first, sorted by weight. Every
        // other entry then follows as an empty placeholder that keeps its count, so cells still
        // map back to showItems.
        if (this.testObject == null || !this.testObject.isLocked()) {
            this.explicitElements = true;
            this.sortBagItems();
        } else {
            this.explicitElements = false;
            EntryItem entry;

            byte expectedTypeLi = this.testObject.getMode();
            Iterator<EntryItem> iEz = this.showItems.iterator();

            while (iEz.hasNext()) {
                entry = iEz.next();

                if (entry != null) {
                    Metadata equipArr = entry.getMeta();

                    if (equipArr != null && equipArr.getMode() == expectedTypeLi) {
                        this.addingList.add(entry);
                    }
                }
            }

            if (this.addingList.size() > 1) {
                MeridiansScreen.sortByRank(this.addingList);
            }

            iEz = this.showItems.iterator();

            while (iEz.hasNext()) {
                entry = iEz.next();

                if (entry == null) {
                    continue;
                }

                Metadata equipArr = entry.getMeta();

                if (equipArr == null || equipArr.getMode() != expectedTypeLi) {
                    EntryItem empty = new EntryItem();
                    empty.setCount(entry.getCount());
                    empty.setMeta(null);
                    this.addingList.add(empty);
                }
            }
        }

        this.selfPag.refresh();
        this.selfPag.setPageLabel(this.txt_best_desc_last);
    }

    static void updateItemSource(MeridiansScreen screen) {
        if (screen.rec != null) {
            UnitRecord[] units = screen.rec.getUnits();
            screen.tag6.clear();
            screen.arrLayer.clear();
            screen.lsLeft.clear();
            screen.lsRight.clear();
            if (screen.rec != null && screen.rec.getUnits() != null) {
                UnitRecord[] allUnits = screen.rec.getUnits();
                for (int iCount = 0; iCount < allUnits.length; iCount++) {
                    UnitRecord unit = allUnits[iCount];
                    // One reward panel is added per unit that has attribute rows.
                    if (unit.getGrid() != null && unit.getGrid().length > 0) {
                        RewardPanel panel = screen.new RewardPanel(unit);
                        screen.vlLS.addChild(panel.GV);
                        screen.vlLS.invalidate();
                    }
                }
            }
            if (units != null && units.length > 0) {
                for (int iCount = 0; iCount < units.length; iCount++) {
                    screen.addLinks(units[iCount], true);
                }
                // The line view and the animation container are replaced on every rebuild, and the
                // old ones are removed first so they do not stack.
                if (screen.viewFuse != null) {
                    screen.removeChild(screen.viewFuse);
                }
                screen.viewFuse = new MultiLineView();
                screen.viewFuse.setBounds(115, 89, 255, 359);
                screen.viewFuse.setPaths(screen.arrLayer);
                screen.addChild(screen.viewFuse);
                if (screen.parentImg != null) {
                    screen.removeChild(screen.parentImg);
                }
                screen.parentImg = new Container();
                screen.parentImg.setBounds(115, 89, 255, 359);
                screen.addChild(screen.parentImg);
                for (int iCount = 0; iCount < units.length; iCount++) {
                    screen.removeNodeSprite(units[iCount]);
                    screen.placeItem(units[iCount], false);
                    UnitRecord unit = units[iCount];
                    // Units whose first score is 0 go to the left list and all others go to the
                    // right list. Each list is then ordered by total.
                    if (unit.getScores()[0] == 0) {
                        screen.lsLeft.add(unit);
                    } else {
                        screen.lsRight.add(unit);
                    }
                }
                sortByIndex(screen.lsLeft);
                sortByIndex(screen.lsRight);
                screen.anotherList.refresh();
                screen.tempList.refresh();
            }
            screen.refreshCoinTable();
            if (screen.showFull != null) {
                screen.removeChild(screen.showFull);
            }
            screen.createTipView();
        }
    }

    final void updateBestText() {
        EntryItem loot3 = (EntryItem) this.choice1.getTag();
        EntryItem loot4 = (EntryItem) this.choice2.getTag();
        EntryItem loot5 = (EntryItem) this.choice3.getTag();

        // The confirm button is enabled and wired only while all three slots hold an item.
        if (loot3 == null || loot4 == null || loot5 == null) {
            this.sptn_sure.setPressAction(null);
            this.sptn_sure.setEnabled(false);
            this.txt_best_desc.setText(GameLoop.getInstance().getActivity().getResources()
                    .getString(R.string.meridians_desc_best));
        } else {
            this.sptn_sure.setPressAction(this.totalPar);
            this.sptn_sure.setEnabled(true);

            // Only a header of kind 1 contributes its offset. For example, offsets 5, 0 and 7 with
            // kinds 1, 2 and 1 give a total of 12.
            int total = 0;
            Placement curr = loot3.getMeta().getTail().getHeader();
            int tail3;

            if (curr.getKind() == 1) {
                tail3 = curr.getOffset();
            } else {
                tail3 = 0;
            }

            total = total + tail3;
            curr = loot4.getMeta().getTail().getHeader();

            int tail4;

            if (curr.getKind() == 1) {
                tail4 = curr.getOffset();
            } else {
                tail4 = 0;
            }

            total = total + tail4;
            curr = loot5.getMeta().getTail().getHeader();

            int tail5;

            if (curr.getKind() == 1) {
                tail5 = curr.getOffset();
            } else {
                tail5 = 0;
            }

            total = total + tail5;
            this.txt_best_desc.setText(GameLoop.getInstance().getActivity().getResources()
                    .getString(R.string.meridians_desc_best_1) + total);
        }
    }

    static void onSelectedChanged(MeridiansScreen screen) {
        if (screen.testObject != null) {
            UnitRecord current = screen.findItem(screen.testObject.getKind());
            // Links animate only when the stored record is still unlocked but the selected record
            // is locked. They run from each locked source to the target using the raw ids without
            // the 11 shift. If the stored record is already locked, nitLay runs right away
            // instead.
            if (!current.isLocked() && screen.testObject.isLocked()) {
                screen.lock = true;
                UnitRecord target = screen.testObject;
                // Earlier link animations are dropped before new ones start.
                screen.parentImg.removeAllChildren();
                int[] nums = target.getValues();
                if (nums != null && nums.length > 0) {
                    for (int iCount = 0; iCount < nums.length; iCount++) {
                        UnitRecord source = screen.findItem(nums[iCount]);
                        if (source.isLocked()) {
                            int[] points = { source.getIds()[0], source.getIds()[1], target.getIds()[0],
                                    target.getIds()[1] };
                            TrailView line = new TrailView();
                            line.startAnimation(points, screen.nitLay);
                            screen.lineEffects.add(line);
                            screen.parentImg.addChild(line);
                        }
                    }
                }
            } else if (current.isLocked()) {
                screen.lock = false;
                screen.nitLay.onAction(null, null);
            }
        }
    }

    static void clearAll(MeridiansScreen screen) {
        if (screen.parentImg != null && screen.parentImg.getChildCount() > 0) {
            for (int iCount = screen.parentImg.getChildCount() - 1; iCount >= 0; iCount--) {
                // Every child of parentImg is expected to be a TrailView, because only
                // onSelectedChanged adds children to it.
                TrailView line = (TrailView) screen.parentImg.getChildren()[iCount];
                if (!line.findFocusParent()) {
                    screen.parentImg.removeChild(line);
                    screen.lineEffects.remove(line);
                }
            }
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public final void findFocusParent() {
        super.findFocusParent();
        if (this.tag6 != null) {
            this.tag6.clear();
        }

        if (this.arrLayer != null) {
            this.arrLayer.clear();
        }

        if (this.viewFuse != null) {
            this.viewFuse.findFocusParent();
        }

        if (this.arrLayer2 != null) {
            this.arrLayer2.clear();
        }

        if (this.showFull != null) {
            this.showFull.removeAllChildren();
            FrameWidget oSh = (FrameWidget) this.findChild((String) "showView");
            if (oSh != null) {
                this.removeChild(oSh);
            }
        }

        if (this.rec != null && this.rec.getUnits() != null) {
            UnitRecord[] recAnArr = this.rec.getUnits();

            for (int iCount = 0; iCount < recAnArr.length; ++iCount) {
                this.removeNodeSprite(recAnArr[iCount]);
            }
        }

        // Hands the current record to InventoryManager before the screen goes away.
        if (this.rec != null && this.rec.getUnits() != null) {
            InventoryManager.INSTANCE.addOrReplaceEffect(this.rec);
        }
    }

    @Override
    public final boolean canDrag() {
        // Any drag attempt closes this screen.
        ScreenStack.getInstance().close(this);
        return true;
    }

    @Override
    public final void fireRelease() {
        super.fireRelease();
        ((SpriteSkin) ((Background) this.findChild((String) "title"))
                .getBrush()).setAnimation((int) (MeridiansScreen.elemental - 1));
        ((SpriteSkin) this.imgBubble.getBrush())
                .setAnimation((int) (MeridiansScreen.elemental - 1));
        this.arrLayer2.clear();
        this.arrLayer.clear();
        this.testObject = null;
        this.rec = null;
        this.explicitElements = true;
        this.colloquia.setVisible(false);
        this.vlLS.removeAllChildren();
        iff = false;

        for (int i = 0; i < 12; ++i) {
            duplicates[i][1] = 0;
        }

        // The slots are cleared after rec and testObject are reset, so each slot item is drawn
        // back into its bag cell first.
        this.clearSlot(this.choice1);
        this.clearSlot(this.choice2);
        this.clearSlot(this.choice3);
        this.txt_best_desc.setText(GameLoop.getInstance().getActivity().getResources()
                .getString(R.string.meridians_desc_best));
        this.sale_coin.setText(GameLoop.getInstance().getActivity().getResources()
                .getString(R.string.meridians_desc_coin) + 0);
        Placement recSv = InventoryManager.INSTANCE.findSlotByType((byte) 15);
        if (recSv == null) {
            this.labHaveCount.setText((String) "0");
        } else {
            this.labHaveCount.setText((String) CurrencyText.formatAbbrev((long) recSv.getOffset()));
        }

        this.maskRec.setVisible(false);
        this.ultList.setVisible(false);
        this.combineList.setVisible(false);
        this.parentList.setVisible(false);
        this.sequentList.setVisible(false);
        // elemental picks which pair of lists is shown and where the right list sits. A value
        // outside 1 to 8 keeps whatever pair was chosen before.
        switch (MeridiansScreen.elemental) {
        case 1:
            this.anotherList = this.combineList;
            this.tempList = this.sequentList;
            this.tempList.setPosition(this.sequentList.getX(), 280);
            break;
        case 2:
            this.anotherList = this.combineList;
            this.tempList = this.sequentList;
            this.tempList.setPosition(this.sequentList.getX(), 200);
            break;
        case 3:
            this.anotherList = this.maskRec;
            this.tempList = this.ultList;
            this.tempList.setPosition(this.ultList.getX(), 270);
            break;
        case 4:
            this.anotherList = this.parentList;
            this.tempList = this.sequentList;
            this.anotherList.setPosition(this.anotherList.getX(), 81);
            this.tempList.setPosition(this.sequentList.getX(), 150);
            break;
        case 5:
        case 6:
        case 7:
            this.anotherList = this.maskRec;
            this.tempList = this.ultList;
            this.tempList.setPosition(this.ultList.getX(), 140);
            break;
        case 8:
            this.anotherList = this.maskRec;
            this.tempList = this.ultList;
            this.tempList.setPosition(this.sequentList.getX(), 80);
            break;
        }
        this.anotherList.disableScrolling();
        this.anotherList.setVisible(true);
        this.tempList.setVisible(true);
        this.tempList.disableScrolling();
        this.anotherList.setItems((ArrayList) this.lsLeft);
        this.anotherList.setSelectionListener(this.listenerAdv);
        this.tempList.setItems((ArrayList) this.lsRight);
        this.tempList.setSelectionListener(this.listenerAdv);
        this.lsLeft.clear();
        this.lsRight.clear();
        this.anotherList.refresh();
        this.tempList.refresh();
        // Asks for the data of the current level. The reply arrives through the handlers bound in
        // relayout.
        Packet whReq = Packet.newRequest((short) -16893);
        StatRecord nArtI = new StatRecord();
        nArtI.setLevel(MeridiansScreen.elemental);
        nArtI.markLevelPresent();
        whReq.setPayload(nArtI);
        GameLoop.getInstance().sendPacket(whReq);
    }

    @Override
    protected final void onEnter() {
        super.onEnter();
        if (this.arrLayer2.size() > 0) {
            // Walks backwards so that removing a finished blinker does not shift entries still to
            // be visited.
            for (int iCount = this.arrLayer2.size() - 1; iCount >= 0; --iCount) {
                Blinker objTd = (Blinker) this.arrLayer2.get(iCount);
                if (objTd.tick()) {
                    this.arrLayer2.remove(iCount);
                }
            }
        }
    }

    /**
     * One row of the attribute list. It has the unit's type icon and label on the left, and its
     * attribute bonuses to the right, two per row.
     */
    private final class RewardPanel {
        FrameWidget GV;

        public RewardPanel(UnitRecord tComp) {
            this.GV = new FrameWidget();
            this.GV.setPadding(5, 5);
            this.GV.setWidth(281);
            this.GV.addBrush(new RoundRectSkin(-16777216, -8709858, 3));
            int[][] attributionLi = tComp.getGrid();
            int h = 0;
            int w = 112;
            for (int iCount = 0; iCount < attributionLi.length; ++iCount) {
                Container tEg = new Container();
                tEg.setSize(87, 37);
                tEg.setPosition(w, h);
                int[] finalizedLi = attributionLi[iCount];
                LabelWidget tvType = new LabelWidget();
                tvType.setBounds(0, 0, 33, 37);
                tvType.setText(EquipmentLabels.titles[finalizedLi[0]]);
                tvType.setStyle(new TextStyle(16, HAlign.Left, VAlign.Center, -1, (byte) 2, -16777216));
                tEg.addChild(tvType);
                LabelWidget tCV = new LabelWidget();
                tCV.setBounds(33, 0, 53, 37);
                tCV.setText((String) ("+" + finalizedLi[1]));
                tCV.setStyle(new TextStyle(16, HAlign.Left, VAlign.Center, -16711708, (byte) 2, -16777216));
                tEg.addChild(tCV);
                // two attribute cells per row
                if (iCount + 1 < attributionLi.length) {
                    // Two attribute cells per row. For example, 3 attributes put the cells at
                    // (112,0), (199,0) and (115,37), ending with h = 74, so the panel height is 69
                    // and the label column height is 72.
                    if (iCount % 2 == 0) {
                        w += 87;
                    } else {
                        h += 37;
                        w = 115;
                    }
                } else {
                    // After the last cell h moves down one row, so the panel height always covers
                    // the final row.
                    h += 37;
                }
                this.GV.addChild(tEg);
            }

            Container tES = new Container();
            Container tZ = new Container();
            tZ.setBounds(0, 0, 110, 37);
            tES.setBounds(0, 0, 110, h - 2);
            MeridiansScreen.addTypeIcon(tComp, tZ);
            LabelWidget lab = new LabelWidget();
            lab.setPosition(40, 0);
            lab.setSize(85, 37);
            lab.setText(tComp.getLabel() + "  :");
            lab.setStyle(new TextStyle(17, HAlign.Left, VAlign.Center, -2560, (byte) 2, -16777216));
            tZ.addChild(lab);
            tES.addChild(tZ);
            this.GV.setHeight(h - 5);
            this.GV.addChild(tES);
        }
    }
}
