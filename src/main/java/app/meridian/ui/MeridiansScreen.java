/*
 * Runs a screen that shows a set of linked unit nodes with their attribute totals, and a paged bag
 * of items that can be moved into three choice slots. The bag entries from the latest profile sit
 * in showItems, while gridItems is the filtered and sorted view that bagGrid draws; record-list
 * updates change entry metadata in place and then rebuild that view. The unit records in rec
 * supply the node sprites, the link segments in linkPaths drawn by linkView, the reward panels and
 * the attribute sums. Static helpers take the screen as their first argument and work on its
 * package-visible fields. fireRelease resets this state and sends a request for meridianLevel, so
 * setLevel has to run before the screen is released for a level.
 */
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
    private static int[][] attributeSums;
    /**
     * Static, so it is shared by every instance. It is read by fireRelease to pick the title and
     * image frame (the level minus one), the pair of unit lists and the level sent in the request.
     * It stays 0 until setLevel is called.
     */
    private static byte meridianLevel = 0;
    /**
     * Set by showAdd and used up by the first matching entry of a type 2 group in applyRecordList,
     * which shows one info popup and clears it again. fireRelease also clears it.
     */
    static boolean popupArmed = false;
    /**
     * applyUnit toggles this value; null means no node is selected. It decides whether
     * rebuildDisplay filters the bag by mode, and where selectionMarker is drawn.
     */
    UnitRecord selectedUnit;
    /**
     * Rebuilt by updateItemSource each time and given linkPaths, so changes to linkPaths show up
     * only after setPaths is called again.
     */
    MultiLineView linkView;
    /**
     * Only onSelectedChanged adds children here, and all of them are TrailView lines; clearAll
     * depends on that when it casts them.
     */
    Container trailLayer;
    /**
     * Created lazily by createTipView under the name "showView", which is how findFocusParent
     * finds it to remove it.
     */
    FrameWidget tipView;
    LabelWidget labHaveCount;
    private SpriteButton combineButton;
    VerticalPanel pointPanel;
    LabelWidget coinDescLabel;
    private LabelWidget bestDescLabel;
    private ScrollList leftList1;
    private ScrollList rightList1;
    private ScrollList leftList2;
    private ScrollList leftList3;
    private ScrollList rightList2;
    ScrollList leftList;
    ScrollList rightList;
    private Background meridianImage;
    ItemListView lvMeridians;
    private PagedGrid attributeGrid;
    PagedGrid bagGrid;
    LabelWidget pageLabel;
    Background choice1;
    Background choice2;
    Background choice3;
    Background selectionMarker;
    /**
     * Holds the unit records. findItem looks up units by kind in its array, and refreshUnit
     * replaces elements of that same array in place. fireRelease sets it to null.
     */
    GroupRecord rec;
    /**
     * Every non-null bag entry from the latest profile, in profile order. Record-list groups
     * change the metadata of these entries in place.
     */
    ArrayList showItems = new ArrayList();
    private ArrayList attributeRows = new ArrayList();
    /**
     * The list bound to bagGrid in relayout. It is rebuilt from showItems by sortBagItems or
     * rebuildDisplay, and may contain blank placeholders that share a count with a real entry.
     */
    ArrayList gridItems = new ArrayList();
    ArrayList tag6 = new ArrayList();
    /**
     * Each element is an int[4] of start x, start y, end x and end y, with 11 already taken off
     * the raw ids. hasPath compares them by content so that no segment is added twice.
     */
    ArrayList linkPaths = new ArrayList();
    /**
     * leftUnits and rightUnits are the item lists handed to the scroll lists in fireRelease.
     * updateItemSource fills them, and refreshUnit swaps single records inside them.
     */
    ArrayList leftUnits = new ArrayList();
    ArrayList rightUnits = new ArrayList();
    /**
     * True when gridItems holds the whole bag; false when it holds only the selected unit's mode
     * plus blank placeholders. applyRecordList reads it to decide which grid entries to update.
     */
    boolean showingAll = true;
    /**
     * onEnter ticks these each time and removes the ones whose tick returns true.
     */
    ArrayList blinkers = new ArrayList();
    ArrayList lineEffects = new ArrayList();
    /**
     * Set by onSelectedChanged before a link animation starts, and read by refreshUnit so that it
     * redraws the unlocked neighbours of the refreshed unit with their highlighted image.
     */
    boolean unlocking = false;
    /**
     * Each callback keeps a reference to this screen. They are made once per instance, so relayout
     * and assign hand the same objects to every widget.
     */
    ActionListener tabListener = new ApplyCallback(this);
    ActionListener bagListener = new AddToBagCallback(this);
    ActionListener sortListener = new ItemSendCallback(this);
    private ActionListener buyListener = new CloseCallback(this);
    private ActionListener combineListener = new CombineCallback(this);
    private ActionListener coinListener = new PurchaseClickListener(this);
    private ActionListener moneyListener = new ConfirmClickListener(this);
    ActionListener tabSwitch = new StateDispatchListener(this);
    private ActionListener scoreListener = new ScoreLabelUpdater(this);
    private ActionListener packetListener = new PacketDispatcher(this);
    ActionListener refreshListener = new RefreshCallback(this);
    private final SelectionListener attrBinder = new AttrTextBinder(this);
    private final SelectionListener unitBinder = new ItemBinder(this);
    final ActionListener hoverListener = new HoverCallback(this);
    final ActionListener dragListener = new DragMoveCallback(this);
    private ActionListener placeListener = new PlaceItemCallback(this);
    ActionListener slotPlaceListener = new SlotPlaceCallback(this);
    final ActionListener slotClearListener = new SlotClearCallback(this);
    ActionListener tooltipListener = new TooltipShowCallback(this);
    private final SelectionListener bagBinder = new GridItemBinder(this);

    /**
     * The layout must be loaded before relayout, because relayout looks up each widget by name and
     * casts it.
     */
    public MeridiansScreen() {
        load("142.ud");
        this.pause();
        setAlignment(HAlign.Center, VAlign.Center);
        relayout();
    }

    /**
     * Linear search by kind that returns the first match. It returns null for an empty or null
     * unit array or when no unit matches; placeItem, addLinks, refreshUnit and onSelectedChanged
     * use the result directly, so every kind listed in a unit's values is expected to be in rec.
     */
    private UnitRecord findItem(int kind) {
        UnitRecord[] units = this.rec.getUnits();
        if (units == null || units.length <= 0) {
            return null;
        }
        for (int i = 0; i < units.length; ++i) {
            if (units[i].getKind() == kind) {
                return units[i];
            }
        }
        return null;
    }

    /**
     * Only stored here. It takes effect on the next fireRelease, which reads it for the frame
     * choice, the list layout and the request.
     */
    public static void setLevel(byte num) {
        meridianLevel = num;
    }

    static void bindItemSlot(MeridiansScreen screen, CheckBox row, EntryItem entry) {
        screen.assign(row, entry);
    }

    static void clearSlot(MeridiansScreen screen, Background slot) {
        screen.clearSlot(slot);
    }

    static void fillSlot(MeridiansScreen screen, Background slot, EntryItem entry) {
        screen.fillSlot(slot, entry);
    }

    /**
     * The slot is filled only when its screen bounds overlap the given rect, but the combine text
     * and button are recomputed in either case.
     */
    static void updateSlotBounds(MeridiansScreen screen, Background slot, EntryItem entry, Rect rect) {
        if (slot.getScreenBounds().intersect(rect)) {
            screen.fillSlot(slot, entry);
        }
        screen.updateBestText();
    }

    /**
     * Applies a list of typed groups to the bag. Type 0 copies new metadata onto the matching
     * entries, type 1 clears the metadata of the first match in each list, and type 2 copies
     * metadata and may show the armed popup. The display is then rebuilt.
     */
    static void applyRecordList(MeridiansScreen screen, RecordList update) {
        if (update != null) {
            // Emptying the three choice slots first puts each slot entry back into its bag cell,
            // so no slot keeps an entry whose metadata is about to change.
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
                        // Type 0 refreshes the bag only if a shown entry changed, but it always
                        // marks the page jump after the rebuild.
                        case 0: {
                            boolean shownChanged = false;
                            for (EntryItem item : items) {
                                // getCount() is the key that matches one entry across showItems,
                                // gridItems and the bag cells, as findCell also uses it. A group
                                // item updates the first showItems entry with the same count.
                                for (EntryItem entry : (ArrayList<EntryItem>) screen.showItems) {
                                    if (entry != null && entry.getCount() == item.getCount()) {
                                        entry.setMeta(item.getMeta());
                                        break;
                                    }
                                }
                                // When showingAll is false, gridItems holds only entries of
                                // the selected unit's mode, so it is updated only for items of
                                // that mode. Otherwise every match is updated.
                                if (screen.showingAll) {
                                    for (EntryItem entry : (ArrayList<EntryItem>) screen.gridItems) {
                                        if (entry != null && entry.getCount() == item.getCount()) {
                                            entry.setMeta(item.getMeta());
                                            shownChanged = true;
                                        }
                                    }
                                } else if (screen.selectedUnit != null
                                        && screen.selectedUnit.getMode() == item.getMeta().getMode()) {
                                    for (EntryItem entry : (ArrayList<EntryItem>) screen.gridItems) {
                                        if (entry != null && entry.getCount() == item.getCount()) {
                                            entry.setMeta(item.getMeta());
                                            shownChanged = true;
                                        }
                                    }
                                }
                            }
                            if (shownChanged) {
                                screen.bagGrid.refresh();
                            }
                            added = true;
                            break;
                        }
                        // Type 1 clears the metadata of the first entry with the same count in
                        // showItems and in gridItems. It does not check entries for null and
                        // always refreshes the bag.
                        case 1:
                            for (EntryItem item : items) {
                                for (EntryItem entry : (ArrayList<EntryItem>) screen.showItems) {
                                    if (entry.getCount() == item.getCount()) {
                                        entry.setMeta((Metadata) null);
                                        break;
                                    }
                                }
                                for (EntryItem entry : (ArrayList<EntryItem>) screen.gridItems) {
                                    if (entry.getCount() == item.getCount()) {
                                        entry.setMeta((Metadata) null);
                                        break;
                                    }
                                }
                            }
                            screen.bagGrid.refresh();
                            break;
                        // Type 2 updates the first grid match and invalidates only that cell
                        // rather than refreshing the whole grid.
                        case 2:
                            for (EntryItem item : items) {
                                for (EntryItem entry : (ArrayList<EntryItem>) screen.showItems) {
                                    if (entry.getCount() == item.getCount()) {
                                        entry.setMeta(item.getMeta());
                                        break;
                                    }
                                }
                                for (Object shown : screen.gridItems) {
                                    EntryItem entry = (EntryItem) shown;
                                    if (entry.getCount() != item.getCount()) {
                                        continue;
                                    }
                                    entry.setMeta(item.getMeta());
                                    screen.bagGrid.getCellFor(shown).invalidate();
                                    Rect rect = screen.bagGrid.getCellFor(shown).getScreenBounds();
                                    // The popup is shown once, beside the updated cell, at its
                                    // right edge and 10 pixels below its top; clearing the flag
                                    // first stops later matches from showing it again.
                                    if (popupArmed) {
                                        popupArmed = false;
                                        ItemInfoPopup.getInstance().showForItemWithOwner(screen.selectedUnit, item.getMeta(), rect.right,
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
            // gridItems is rebuilt only after every group has been applied. The page jump below
            // runs only when a type 0 group arrived.
            screen.rebuildDisplay();
            if (added) {
                int filled = 0;
                for (int iCount = 0; iCount < screen.gridItems.size(); iCount++) {
                    EntryItem entry = (EntryItem) screen.gridItems.get(iCount);
                    if (entry != null && entry.getMeta() != null) {
                        filled++;
                    }
                }
                // ten items per page; jump to the page holding the last filled item
                int page = filled % 10 == 0 ? filled / 10 - 1 < 0 ? 0 : filled / 10 - 1 : filled / 10;
                screen.bagGrid.setCurrentPage(page);
            }
        }
    }

    /**
     * Replaces the bag contents with the profile's non-null items and fills the coin and money
     * labels. Whatever the input, the grid goes back to page 0.
     */
    static void applyProfile(MeridiansScreen screen, ProfileRecord info) {
        if (info != null && info.getBag() != null && info.getBag().getItems() != null) {
            screen.showItems.clear();
            screen.gridItems.clear();
            EntryItem[] items = info.getBag().getItems();
            for (int iCount = 0; iCount < items.length; iCount++) {
                if (items[iCount] != null) {
                    screen.showItems.add(items[iCount]);
                }
            }
            // gridItems was cleared just above, which sortBagItems needs because it only appends.
            screen.sortBagItems();
            screen.bagGrid.refresh();
            screen.bagGrid.setPageLabel(screen.pageLabel);
            // The coin description is the string resource followed by two spaces and the coin
            // price.
            screen.coinDescLabel.setText(GameLoop.getInstance().getActivity().getResources()
                    .getString(R.string.meridians_desc_coin) + "  " + info.getCoinPrice());
            // The coin and money counters sit in the second tab of lvMeridians and are found by
            // name.
            LabelWidget coinLabel = (LabelWidget) screen.lvMeridians.getItem(1).findChild("num_coin");
            coinLabel.setText(GameLoop.getInstance().getActivity().getResources()
                    .getString(R.string.meridians_num_coin) + info.getCoinCount());
            LabelWidget moneyLabel = (LabelWidget) screen.lvMeridians.getItem(1).findChild("num_money");
            moneyLabel.setText(GameLoop.getInstance().getActivity().getResources()
                    .getString(R.string.meridians_num_money) + " " + info.getMoneyCount());
        }
        screen.bagGrid.setCurrentPage(0);
    }

    /**
     * Picking the unit that is already selected clears the selection; any other unit becomes the
     * selection. For example, picking A, then A again, leaves nothing selected.
     */
    static void applyUnit(MeridiansScreen screen, UnitRecord unit) {
        if (screen.selectedUnit == unit) {
            screen.selectedUnit = null;
        } else {
            screen.selectedUnit = unit;
        }
        screen.updateSelection();
    }

    /**
     * Draws a bag entry into a grid row and stores the entry as the row's tag. A null entry leaves
     * the row as it is; an entry without metadata draws an empty row with no gesture actions.
     */
    private final void assign(CheckBox row, EntryItem entry) {
        if (entry != null) {
            Background imgSlot = (Background) row.findChild("item_grid");
            Background imgFrame = (Background) row.findChild("item_gem");
            LabelWidget nameLabel = (LabelWidget) row.findChild("lab_arr");
            SpriteSkin spiSlot = (SpriteSkin) imgSlot.getBrush();

            // The frame is made visible first and then shown or hidden by the tail kind below, so
            // only kind 1 keeps it.
            imgFrame.setVisible(true);

            SpriteSkin spiFrame = (SpriteSkin) imgFrame.getBrush();
            row.setTag(entry);

            Metadata item = entry.getMeta();
            if (item != null) {
                // Mode 4 maps to frame 3, mode 5 to 0, mode 2 to 1 and mode 1 to 2. Any other mode
                // keeps the frame the row showed before.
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
                if (item.getTail().getKind() == 1) {
                    imgFrame.setVisible(true);
                } else {
                    imgFrame.setVisible(false);
                }
                String other = ResourcePaths.getPath((byte) 4, item.getDepth());
                spiSlot.removeImage(1);
                spiSlot.putImage(1, other);
                spiSlot.setAnimation(0);
                nameLabel.setText(item.getTitle());
                // The colour table is indexed directly by mode, so a mode beyond its length would
                // throw.
                nameLabel.setColor(ItemDescriptions.colors[item.getMode()]);
                // A filled row gets five gesture actions for tooltip, hover, drag, clear and
                // place; the empty branch removes them again.
                row.setPressAction(this.tooltipListener);
                row.setFlingAction(this.hoverListener);
                row.setZoomAction(this.dragListener);
                row.setReleaseAction(this.slotClearListener);
                row.setScrollAction(this.slotPlaceListener);
            } else {
                nameLabel.setText("");
                spiSlot.removeImage(1);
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

    /**
     * Moves the slot's entry back into its bag cell, found by matching count, then empties the
     * slot image and recomputes the combine state.
     */
    private void clearSlot(Background slot) {
        EntryItem oldEntry = (EntryItem) slot.getTag();
        if (oldEntry != null && this.bagGrid != null) {
            // findCell matches on count, so the entry is drawn into whichever cell currently holds
            // that count, even when that cell holds a blank placeholder.
            assign(this.findCell(oldEntry.getCount()), oldEntry);
        }
        slot.setTag((Object) null);
        SpriteSkin spiSlot = (SpriteSkin) slot.getBrush();
        spiSlot.removeImage(1);
        spiSlot.setAnimation(0);
        this.updateBestText();
    }

    /**
     * Puts an entry into a choice slot and removes the slot's tint. Any entry the slot held before
     * goes back to its bag cell, and the new entry's bag cell is shown as empty. It does not call
     * updateBestText itself.
     */
    private void fillSlot(Background slot, EntryItem entry) {
        EntryItem oldEntry = (EntryItem) slot.getTag();
        slot.setTag(entry);
        ((SpriteSkin) slot.getBrush()).setTinted(false);

        SpriteSkin spiSlot = (SpriteSkin) slot.getBrush();
        spiSlot.removeImage(1);
        // The entry must have metadata, because its depth picks the image path.
        spiSlot.putImage(1, ResourcePaths.getPath((byte) 4, entry.getMeta().getDepth()));
        spiSlot.setAnimation(0);

        if (oldEntry != null) {
            this.assign(this.findCell(oldEntry.getCount()), oldEntry);
        }

        // the bag cell of the placed item is shown as empty
        EntryItem blank = new EntryItem();
        blank.setCount(entry.getCount());
        blank.setMeta(null);
        // The blank shares the entry's count, so a later findCell by that count still finds this
        // cell to put the entry back.
        this.assign(this.bagGrid.getCellFor(entry), blank);
    }

    /**
     * fillSlot always removes the tint again, so a highlight lasts only until the slot is filled.
     */
    static void setSlotHighlight(Background slot, boolean accelerated) {
        ((SpriteSkin) slot.getBrush()).setTinted(accelerated);
    }

    /**
     * Node sprites are named after their unit kind, so this removes the sprite that placeItem or
     * addItemSprite put on the screen for that kind, if there is one.
     */
    private void removeNodeSprite(UnitRecord unit) {
        Background imgSlot = (Background) this.findChild("" + unit.getKind());
        if (imgSlot != null) {
            this.removeChild(imgSlot);
        }
    }

    /**
     * Adds one node sprite at the given position. A unit with a bundle shows the bundle's image;
     * otherwise the frame comes from locked and showImage. Both branches resize to 25 by 26, so
     * the first 15 by 15 bounds never stay.
     */
    static void addItemSprite(UnitRecord unit, int x, int y, boolean showImage, Container parent) {
        Background imgSlot = new Background();
        imgSlot.setBounds(x, y, 15, 15);
        if (unit.getBundle() != null) {
            imgSlot.setBounds(x, y, 25, 26);
            SpriteSkin spiItem = new SpriteSkin(2718, (byte) 0, 1.0F, 1.0F);
            spiItem.load();
            imgSlot.addBrush(spiItem);
            short iconId = unit.getBundle().getDepth();
            spiItem.removeImage(0);
            spiItem.putImage(0, ResourcePaths.getPath((byte) 4, iconId));
        } else {
            imgSlot.setBounds(x, y, 25, 26);
            SpriteSkin spiItem = new SpriteSkin(2729, (byte) 0, 1.0F, 1.0F);
            spiItem.load();
            imgSlot.addBrush(spiItem);
            // Locked with showImage gives frame 3, locked alone 1, unlocked with showImage 2, and
            // unlocked alone 0.
            if (unit.isLocked()) {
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
        // The kind-based name is what removeNodeSprite looks for.
        imgSlot.setName("" + unit.getKind());
        parent.addChild(imgSlot);
    }

    /**
     * Places a type icon at 4,4 in the given container. Mode 4 maps to frame 4, mode 5 to 3, mode
     * 2 to 1 and mode 1 to 2; other modes keep the default frame.
     */
    static void addTypeIcon(UnitRecord unit, Container parent) {
        Background imgSlot = new Background();
        imgSlot.setBounds(4, 4, 25, 26);
        SpriteSkin spiSlot = new SpriteSkin(2717, (byte) 0, 1.0F, 1.0F);
        spiSlot.load();
        imgSlot.addBrush(spiSlot);
        switch (unit.getMode()) {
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
        imgSlot.setName("" + unit.getKind());
        parent.addChild(imgSlot);
    }

    /**
     * Draws the node for a unit on the screen. An unlocked unit gets a small 15 by 15 frame-1
     * marker when any linked unit is locked or showImage is set; every other case goes through
     * addItemSprite with showImage false.
     */
    private void placeItem(UnitRecord unit, boolean showImage) {
        // Every screen position takes 11 off the raw ids and scores. For example, ids 50 and 80
        // give a top-left corner of 39 and 69.
        int[] corners = new int[] { unit.getIds()[0] - 11, unit.getIds()[1] - 11, unit.getScores()[0] - 11,
                unit.getScores()[1] - 11 };
        boolean linkedLocked = false;
        int[] links = unit.getValues();
        // The loop stops at the first locked linked unit, since one is enough.
        for (int iCount = 0; iCount < links.length; ++iCount) {
            int linkKind = links[iCount];
            UnitRecord linked = this.findItem(linkKind);
            if (linked.isLocked()) {
                linkedLocked = true;
                break;
            }
        }
        if (!unit.isLocked() && (linkedLocked || showImage)) {
            Background imgSlot = new Background();
            imgSlot.setBounds(corners[0], corners[1], 15, 15);
            SpriteSkin spiItem = new SpriteSkin(2729, (byte) 0, 1.0F, 1.0F);
            spiItem.load();
            imgSlot.addBrush(spiItem);
            spiItem.setAnimation(1);
            imgSlot.setPressAction(null);
            imgSlot.setName("" + unit.getKind());
            this.addChild(imgSlot);
        } else {
            MeridiansScreen.addItemSprite(unit, corners[0], corners[1], false, this);
        }
    }

    /**
     * Bubble sort into ascending total. Pairs where either side is null are skipped and keep their
     * order.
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
     * Only switches the bag into filtered mode and always returns false; gridItems is left as it
     * is until the next rebuild.
     */
    static boolean resetSelection(MeridiansScreen screen) {
        screen.showingAll = false;
        return false;
    }

    /**
     * Returns the grid row at the same index as the first grid item with this count, or null when
     * no item has it.
     */
    private CheckBox findCell(int count) {
        List items = this.bagGrid.getItems();
        for (int iCount = 0; iCount < items.size(); ++iCount) {
            EntryItem entry = (EntryItem) items.get(iCount);
            if (entry.getCount() == count) {
                CheckBox row = this.bagGrid.getItem(iCount);
                return row;
            }
        }
        return null;
    }

    /**
     * Arrays.equals compares content, so two separately built segments with the same four ints
     * count as the same path.
     */
    private boolean hasPath(int[] segment) {
        for (Object path : this.linkPaths) {
            if (Arrays.equals((int[]) path, segment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills tipView with a view of one unit: its sprite with showImage set, a rounded backdrop
     * and, when the unit has a bundle, an overlay framed by mode. The selection marker is hidden
     * while the tip is shown.
     */
    static void unequipUnit(MeridiansScreen screen, UnitRecord unit) {
        if (screen.tipView == null) {
            screen.createTipView();
        }
        screen.selectionMarker.setVisible(false);
        screen.tipView.removeAllChildren();
        int[] position = new int[4];
        // The node position is moved into tipView's local space by taking off 128 in x and 102 in
        // y overall. For example, ids 200 and 300 give 72 and 198.
        position[0] = unit.getIds()[0] - 11 - 102 - 15;
        position[1] = unit.getIds()[1] - 11 - 76 - 15;
        addItemSprite(unit, position[0], position[1], true, screen.tipView);
        screen.tipView.addBrush(new RoundRectSkin(1291845632, 1291845632, 1));
        // The overlay uses the unit's own mode for its frame; modes other than 1, 2, 4 and 5 leave
        // the default frame.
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
            screen.tipView.addChild(imgSlot);
        }
        screen.tipView.setVisible(true);
    }

    /**
     * Adds a segment from this unit to each linked unit only when both are locked and threeStage
     * is true. With threeStage false, nothing is added.
     */
    private void addLinks(UnitRecord unit, boolean threeStage) {
        int linkKind;

        int[] nums = unit.getValues();
        if (nums != null && nums.length > 0) {
            for (int iCount = 0; iCount < nums.length; ++iCount) {
                linkKind = nums[iCount];
                // The segment starts at this unit's shifted ids, and the linked unit's shifted ids
                // become its end.
                int[] segment = new int[] { unit.getIds()[0] - 11, unit.getIds()[1] - 11, 0, 0 };
                UnitRecord linked = this.findItem(linkKind);
                segment[2] = linked.getIds()[0] - 11;
                segment[3] = linked.getIds()[1] - 11;
                if (unit.isLocked() && linked.isLocked() && threeStage) {
                    this.linkPaths.add((Object) segment);
                } else if (unit.isLocked()) {
                    linked.isLocked();
                }
            }
        }
    }

    /**
     * Bubble sort into descending tail weight. Pairs where either entry lacks metadata or a tail
     * are skipped and keep their relative order.
     */
    private static void sortByRank(ArrayList items) {
        if (items.size() > 0) {
            for (int i = 0; i < items.size(); ++i) {
                for (int j = 0; j < items.size() - i - 1; ++j) {
                    EntryItem lootLeft = (EntryItem) items.get(j);
                    EntryItem lootRight = (EntryItem) items.get(j + 1);
                    if (lootLeft.getMeta() == null || lootRight.getMeta() == null) {
                        continue;
                    }
                    GridData mapLeft = ((EntryItem) items.get(j)).getMeta().getTail();
                    GridData mapRight = ((EntryItem) items.get(j + 1)).getMeta().getTail();
                    if (mapLeft == null || mapRight == null)
                        continue;
                    if (mapLeft.getWeight() < mapRight.getWeight()) {
                        items.set(j + 1, lootLeft);
                        items.set(j, lootRight);
                    }
                }
            }
        }
    }

    /**
     * Applies a changed unit record. It replaces the stored record of the same kind, redraws its
     * node, adds segments to locked neighbours, redraws unlocked neighbours during an unlock, and
     * swaps the record in whichever side list holds it. Finally it pushes linkPaths to linkView.
     */
    static void refreshUnit(MeridiansScreen screen, UnitRecord unit) {
        if (unit != null) {
            screen.tag6.clear();
            UnitRecord[] units = screen.rec.getUnits();
            for (int iCount = 0; iCount < units.length; iCount++) {
                if (units[iCount].getKind() == unit.getKind()) {
                    // The record is swapped in rec's own array, so later findItem calls return the
                    // new record.
                    units[iCount] = unit;
                    screen.removeNodeSprite(unit);
                    screen.placeItem(unit, false);
                    int[] nums = unit.getValues();
                    if (nums != null && nums.length > 0) {
                        for (int iCount1 = 0; iCount1 < nums.length; iCount1++) {
                            int[] segment = new int[4];
                            segment[0] = unit.getIds()[0] - 11;
                            segment[1] = unit.getIds()[1] - 11;
                            UnitRecord neighbour = screen.findItem(nums[iCount1]);
                            segment[2] = neighbour.getIds()[0] - 11;
                            segment[3] = neighbour.getIds()[1] - 11;
                            // Locked neighbours gain a segment, and hasPath keeps it from being
                            // added twice when the unit is refreshed again.
                            if (neighbour.isLocked()) {
                                if (!screen.hasPath(segment)) {
                                    screen.linkPaths.add(segment);
                                }
                            } else if (screen.unlocking) {
                                screen.removeNodeSprite(neighbour);
                                screen.placeItem(neighbour, true);
                            }
                        }
                    }
                    // The left list is searched first; the right list is searched only when the
                    // kind was not found on the left.
                    boolean foundLeft = false;
                    for (int iCount1 = 0; iCount1 < screen.leftUnits.size(); iCount1++) {
                        UnitRecord old = (UnitRecord) screen.leftUnits.get(iCount1);
                        CheckBox row = screen.leftList.getCellFor(old);
                        if (unit.getKind() == old.getKind()) {
                            screen.leftUnits.set(iCount1, unit);
                            row.setTag(unit);
                            row.invalidate();
                            foundLeft = true;
                            break;
                        }
                    }
                    if (!foundLeft) {
                        for (int iCount1 = 0; iCount1 < screen.rightUnits.size(); iCount1++) {
                            UnitRecord old = (UnitRecord) screen.rightUnits.get(iCount1);
                            CheckBox row = screen.rightList.getCellFor(old);
                            if (unit.getKind() == old.getKind()) {
                                screen.rightUnits.set(iCount1, unit);
                                row.setTag(unit);
                                row.invalidate();
                                break;
                            }
                        }
                    }
                }
                screen.addLinks(unit, false);
            }
            screen.linkView.setPaths(screen.linkPaths);
        }
    }

    /**
     * Arms the one-shot item popup for the next type 2 group in applyRecordList.
     */
    public static void showAdd() {
        popupArmed = true;
    }

    /**
     * Binds the widgets from the loaded layout, sets up the attribute table and registers the
     * message handlers. Every findChild result is cast directly, so each named widget must exist
     * in the layout.
     */
    private void relayout() {
        ((SpriteButton) this.findChild("btn_close")).setPressAction(this.finishListener);
        ((SpriteButton) this.findChild("btn_back")).setPressAction(new ReloadCallback(this));

        // The first column holds the attribute ids in display order for attributeGrid, and the
        // second holds the running sums that refreshCoinTable rebuilds.
        attributeSums = new int[12][2];

        attributeSums[0][0] = 1;
        attributeSums[1][0] = 2;
        attributeSums[2][0] = 3;
        attributeSums[3][0] = 0;
        attributeSums[4][0] = 4;
        attributeSums[5][0] = 9;
        attributeSums[6][0] = 8;
        attributeSums[7][0] = 5;
        attributeSums[8][0] = 6;
        attributeSums[9][0] = 7;
        attributeSums[10][0] = 10;
        attributeSums[11][0] = 12;

        for (int i = 0; i < 12; ++i) {
            attributeSums[i][1] = 0;
        }

        ((LabelWidget) this.findChild("desc")).setVisible(false);
        this.leftList1 = (ScrollList) this.findChild("list_left_1");
        this.rightList1 = (ScrollList) this.findChild("list_right_1");
        this.leftList2 = (ScrollList) this.findChild("list_left_2");
        this.leftList3 = (ScrollList) this.findChild("list_left_3");
        this.rightList2 = (ScrollList) this.findChild("list_right_2");
        // All five unit lists start hidden; fireRelease shows one pair picked by meridianLevel.
        this.leftList1.setVisible(false);
        this.rightList1.setVisible(false);
        this.leftList2.setVisible(false);
        this.leftList3.setVisible(false);
        this.rightList2.setVisible(false);
        this.meridianImage = (Background) this.findChild("item_meridians");
        this.lvMeridians = (ItemListView) this.findChild("tabview");
        this.lvMeridians.setSelectionListener(this.tabSwitch);
        ItemListView.ListItem[] tabs = new ItemListView.ListItem[2];
        tabs[0] = this.lvMeridians.getItem(0);
        this.attributeGrid = (PagedGrid) tabs[0].findChild("page_arr");
        this.attributeGrid.setData(this.attributeRows);
        this.attributeGrid.setSelectionListener(this.attrBinder);
        this.pointPanel = (VerticalPanel) tabs[0].findChild("listview_point");
        tabs[1] = this.lvMeridians.getItem(1);
        this.pageLabel = (LabelWidget) tabs[1].findChild("grid_count");
        ((SpriteButton) tabs[1].findChild("btn_buy")).setPressAction(this.buyListener);
        this.labHaveCount = (LabelWidget) this.lvMeridians.getItem(1).findChild("count_sheli");
        ((SpriteButton) tabs[1].findChild("btn_coin")).setPressAction(this.coinListener);
        ((SpriteButton) tabs[1].findChild("btn_money")).setPressAction(this.moneyListener);
        this.bagGrid = (PagedGrid) tabs[1].findChild("page_bag");
        // bagGrid draws gridItems, so any list change becomes visible only after refresh.
        this.bagGrid.setData(this.gridItems);
        this.bagGrid.setSelectionListener(this.bagBinder);
        this.bagGrid.setPageLabel(this.pageLabel);
        this.choice1 = (Background) tabs[1].findChild("choose_1");
        this.choice2 = (Background) tabs[1].findChild("choose_2");
        this.choice3 = (Background) tabs[1].findChild("choose_3");

        // Each slot uses the same place listener for press and for scroll.
        this.choice1.setPressAction(this.placeListener);
        this.choice1.setScrollAction(this.placeListener);
        this.choice2.setPressAction(this.placeListener);
        this.choice2.setScrollAction(this.placeListener);
        this.choice3.setPressAction(this.placeListener);
        this.choice3.setScrollAction(this.placeListener);
        this.combineButton = (SpriteButton) tabs[1].findChild("btn_buy_best");
        this.combineButton.setPressAction(this.combineListener);
        // The button stays disabled until updateBestText finds all three slots filled.
        this.combineButton.setEnabled(false);
        this.coinDescLabel = (LabelWidget) tabs[1].findChild("coin_desc");
        this.bestDescLabel = (LabelWidget) tabs[1].findChild("best_desc");

        // A marker drawn over the selected node; updateSelection positions it and gives it a
        // frame.
        this.selectionMarker = new Background();
        this.selectionMarker.setBounds(0, 0, 25, 26);
        this.selectionMarker.setVisible(false);
        this.addChild(this.selectionMarker);

        // Message handlers are bound once per instance. packetListener handles several message ids.
        bindAction(PacketSimple.messageId((short) 4109), this.scoreListener);
        // These message ids all go to the shared packetListener, which tells them apart itself.
        bindKey((short) -16892, this.packetListener);
        bindKey((short) -16888, this.packetListener);
        bindKey((short) -16889, this.packetListener);
        bindKey((short) -16876, this.packetListener);
        bindKey((short) -16889, this.packetListener);
        bindKey((short) -16879, this.packetListener);
    }

    /**
     * Positioned over the node area and hidden until unequipUnit fills and shows it.
     */
    final void createTipView() {
        this.tipView = new FrameWidget();
        this.tipView.setBounds(117, 89, 251, 359);
        this.tipView.setVisible(false);
        this.tipView.setName("showView");
        this.addChild(this.tipView);
    }

    /**
     * Counts entries that have metadata. The result is true only when every entry has it, which
     * also makes an empty showItems count as full.
     */
    static boolean isBagFull(MeridiansScreen screen) {
        boolean full = false;
        int filled = 0;
        for (int iCount = 0; iCount < screen.showItems.size(); iCount++) {
            if (((EntryItem) screen.showItems.get(iCount)).getMeta() != null) {
                filled++;
            }
        }
        return filled == screen.showItems.size() ? true : full;
    }

    /**
     * Moves the marker onto the selected node, shifted by 11 like the node sprites, and adds a
     * brush for its state. A locked unit with a bundle takes its frame from the bundle's mode, a
     * locked unit without one uses frame 3, and an unlocked unit uses frame 2.
     */
    final void updateSelection() {
        if (this.selectedUnit != null) {
            this.selectionMarker.setBounds(this.selectedUnit.getIds()[0] - 11, this.selectedUnit.getIds()[1] - 11, 25, 26);

            if (this.selectedUnit.isLocked()) {
                if (this.selectedUnit.getBundle() != null) {
                    SpriteSkin spiSlot = new SpriteSkin(2710, (byte) 0, 1.0F, 1.0F);
                    spiSlot.load();
                    this.selectionMarker.addBrush(spiSlot);
                    switch (this.selectedUnit.getBundle().getMode()) {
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
                    this.selectionMarker.addBrush(spiSlot);
                    spiSlot.setAnimation(3);
                }
            } else {
                SpriteSkin spiSlot = new SpriteSkin(2729, (byte) 0, 1.0F, 1.0F);
                spiSlot.load();
                this.selectionMarker.addBrush(spiSlot);
                spiSlot.setAnimation(2);
            }

            this.selectionMarker.setVisible(true);
        } else {
            this.selectionMarker.setVisible(false);
        }
    }

    /**
     * Rebuilds the attribute totals from every locked unit's grid and, where present, its bundle's
     * primary grid, then refreshes the attribute table. With no record or no units it leaves the
     * table as it was.
     */
    final void refreshCoinTable() {
        if (this.rec != null && this.rec.getUnits() != null) {
            UnitRecord[] units = this.rec.getUnits();
            this.attributeRows.clear();

            for (int i = 0; i < 12; ++i) {
                attributeSums[i][1] = 0;
            }

            // Unlocked units add nothing to the totals.
            for (int iCount = 0; iCount < units.length; ++iCount) {
                if (!units[iCount].isLocked())
                    continue;
                UnitRecord unit = units[iCount];
                int[][] grid = unit.getGrid();
                if (grid != null && grid.length > 0) {
                    for (int iCount1 = 0; iCount1 < grid.length; ++iCount1) {
                        for (int iCount2 = 0; iCount2 < 12; ++iCount2) {
                            // Each grid row is an attribute id and a value. For example, a row of
                            // id 2 and value 15 adds 15 to row 1, whose id is 2; ids not in the
                            // table are ignored.
                            if (attributeSums[iCount2][0] != grid[iCount1][0]) {
                                continue;
                            }
                            int[] sum = attributeSums[iCount2];
                            sum[1] += grid[iCount1][1];
                        }
                    }
                }
                Metadata bundle = unit.getBundle();
                if (bundle == null)
                    continue;
                int[][] bundleGrid = bundle.getTail().getPrimaryGrid();
                if (bundleGrid == null || bundleGrid.length <= 0)
                    continue;
                for (int iCount1 = 0; iCount1 < bundleGrid.length; ++iCount1) {
                    for (int iCount2 = 0; iCount2 < 12; ++iCount2) {
                        if (attributeSums[iCount2][0] != bundleGrid[iCount1][0]) {
                            continue;
                        }
                        int[] sum = attributeSums[iCount2];
                        sum[1] += bundleGrid[iCount1][1];
                    }
                }
            }

            // The table rows are the same arrays as attributeSums, so the next rebuild changes
            // them in place.
            for (int i = 0; i < 12; ++i) {
                this.attributeRows.add((Object) attributeSums[i]);
            }

            this.attributeGrid.refresh();
        }
    }

    /**
     * Appends to gridItems without clearing it, so callers clear it first. The order is mode 5,
     * then 1, 2 and 4, each sorted by weight, and then entries without metadata. Entries with any
     * other mode are left out.
     */
    final void sortBagItems() {
        ArrayList arrResult_green = new ArrayList();
        ArrayList arrResult_blue = new ArrayList();
        ArrayList arrResult_yello = new ArrayList();
        ArrayList arrResult_purple = new ArrayList();
        ArrayList arrResult_no = new ArrayList();
        // Null entries are dropped. Entries without metadata go to the final group so that they
        // land after every entry that has metadata.
        Iterator<EntryItem> iterator = this.showItems.iterator();
        while (iterator.hasNext()) {
            Metadata meta;
            EntryItem entry = iterator.next();
            if (entry == null) {
                continue;
            }
            if ((meta = entry.getMeta()) == null) {
                arrResult_no.add((Object) entry);
                continue;
            }
            switch (meta.getMode()) {
            case 4:
                arrResult_purple.add((Object) entry);
                break;
            case 5:
                arrResult_green.add((Object) entry);
                break;
            case 2:
                arrResult_blue.add((Object) entry);
                break;
            case 1:
                arrResult_yello.add((Object) entry);
                break;
            }
        }
        if (arrResult_green.size() > 0) {
            MeridiansScreen.sortByRank(arrResult_green);
            this.gridItems.addAll(arrResult_green);
        }

        if (arrResult_yello.size() > 0) {
            MeridiansScreen.sortByRank(arrResult_yello);
            this.gridItems.addAll(arrResult_yello);
        }

        if (arrResult_blue.size() > 0) {
            MeridiansScreen.sortByRank(arrResult_blue);
            this.gridItems.addAll(arrResult_blue);
        }

        if (arrResult_purple.size() > 0) {
            MeridiansScreen.sortByRank(arrResult_purple);
            this.gridItems.addAll(arrResult_purple);
        }

        if (arrResult_no.size() > 0) {
            this.gridItems.addAll(arrResult_no);
        }
    }

    /**
     * Rebuilds gridItems from showItems. With no selection or an unlocked selection the whole bag
     * is sorted by mode group; with a locked selection only entries of the selected mode come
     * first, sorted by weight, and every other entry is replaced by a blank placeholder with the
     * same count.
     */
    final void rebuildDisplay() {
        this.gridItems.clear();
        if (this.selectedUnit == null || !this.selectedUnit.isLocked()) {
            this.showingAll = true;
            this.sortBagItems();
        } else {
            this.showingAll = false;
            EntryItem entry;

            byte mode = this.selectedUnit.getMode();
            Iterator<EntryItem> iterator = this.showItems.iterator();

            while (iterator.hasNext()) {
                entry = iterator.next();

                if (entry != null) {
                    Metadata meta = entry.getMeta();

                    if (meta != null && meta.getMode() == mode) {
                        this.gridItems.add(entry);
                    }
                }
            }

            // Sorting is skipped for zero or one entry, where the order cannot change.
            if (this.gridItems.size() > 1) {
                MeridiansScreen.sortByRank(this.gridItems);
            }

            iterator = this.showItems.iterator();

            while (iterator.hasNext()) {
                entry = iterator.next();

                if (entry == null) {
                    continue;
                }

                Metadata meta = entry.getMeta();

                // For example, counts 1 (mode 2), 2 (mode 4) and 3 (no metadata) with a selected
                // mode of 2 give the real entry 1, then blanks for 2 and 3, so every count still
                // has a cell.
                if (meta == null || meta.getMode() != mode) {
                    EntryItem empty = new EntryItem();
                    empty.setCount(entry.getCount());
                    empty.setMeta(null);
                    this.gridItems.add(empty);
                }
            }
        }

        // The page label is rebound after each rebuild, as applyProfile also does.
        this.bagGrid.refresh();
        this.bagGrid.setPageLabel(this.pageLabel);
    }

    /**
     * Rebuilds everything drawn from rec: reward panels, link segments, the line and trail layers,
     * node sprites, the two side lists, the attribute totals and a fresh tipView. The lists and
     * link paths are cleared first; pointPanel is not cleared here and is emptied only in
     * fireRelease.
     */
    static void updateItemSource(MeridiansScreen screen) {
        if (screen.rec != null) {
            UnitRecord[] units = screen.rec.getUnits();
            screen.tag6.clear();
            screen.linkPaths.clear();
            screen.leftUnits.clear();
            screen.rightUnits.clear();
            if (screen.rec != null && screen.rec.getUnits() != null) {
                UnitRecord[] allUnits = screen.rec.getUnits();
                for (int iCount = 0; iCount < allUnits.length; iCount++) {
                    UnitRecord unit = allUnits[iCount];
                    // Only units with a non-empty grid get a reward panel.
                    if (unit.getGrid() != null && unit.getGrid().length > 0) {
                        RewardPanel panel = screen.new RewardPanel(unit);
                        screen.pointPanel.addChild(panel.frame);
                        screen.pointPanel.invalidate();
                    }
                }
            }
            // Calling addLinks with threeStage true adds a segment for each pair of linked units
            // that are both locked.
            if (units != null && units.length > 0) {
                for (int iCount = 0; iCount < units.length; iCount++) {
                    screen.addLinks(units[iCount], true);
                }
                if (screen.linkView != null) {
                    screen.removeChild(screen.linkView);
                }
                // The line view and trail layer are made anew on each call, and the old ones are
                // removed first so that they do not pile up.
                screen.linkView = new MultiLineView();
                screen.linkView.setBounds(115, 89, 255, 359);
                screen.linkView.setPaths(screen.linkPaths);
                screen.addChild(screen.linkView);
                if (screen.trailLayer != null) {
                    screen.removeChild(screen.trailLayer);
                }
                screen.trailLayer = new Container();
                screen.trailLayer.setBounds(115, 89, 255, 359);
                screen.addChild(screen.trailLayer);
                for (int iCount = 0; iCount < units.length; iCount++) {
                    screen.removeNodeSprite(units[iCount]);
                    screen.placeItem(units[iCount], false);
                    UnitRecord unit = units[iCount];
                    // Units whose first score is 0 go to the left list and the rest to the right
                    // list; each side is then sorted by total.
                    if (unit.getScores()[0] == 0) {
                        screen.leftUnits.add(unit);
                    } else {
                        screen.rightUnits.add(unit);
                    }
                }
                sortByIndex(screen.leftUnits);
                sortByIndex(screen.rightUnits);
                // The side lists were given these same ArrayLists in fireRelease, so a refresh
                // shows the new contents.
                screen.leftList.refresh();
                screen.rightList.refresh();
            }
            screen.refreshCoinTable();
            if (screen.tipView != null) {
                screen.removeChild(screen.tipView);
            }
            // The old tipView is removed and replaced with a new hidden one.
            screen.createTipView();
        }
    }

    /**
     * With any slot empty, the combine button is disabled and the plain description is shown. With
     * all three filled, it is enabled and the label shows the sum of each item's header offset,
     * counted only for headers of kind 1.
     */
    final void updateBestText() {
        EntryItem firstItem = (EntryItem) this.choice1.getTag();
        EntryItem secondItem = (EntryItem) this.choice2.getTag();
        EntryItem thirdItem = (EntryItem) this.choice3.getTag();

        if (firstItem == null || secondItem == null || thirdItem == null) {
            this.combineButton.setPressAction(null);
            this.combineButton.setEnabled(false);
            this.bestDescLabel.setText(GameLoop.getInstance().getActivity().getResources()
                    .getString(R.string.meridians_desc_best));
        } else {
            this.combineButton.setPressAction(this.combineListener);
            this.combineButton.setEnabled(true);

            int total = 0;
            Placement header = firstItem.getMeta().getTail().getHeader();
            int firstBonus;

            // For example, offsets 10 (kind 1), 5 (kind 0) and 7 (kind 1) give a total of 17.
            if (header.getKind() == 1) {
                firstBonus = header.getOffset();
            } else {
                firstBonus = 0;
            }

            total = total + firstBonus;
            header = secondItem.getMeta().getTail().getHeader();

            int secondBonus;

            if (header.getKind() == 1) {
                secondBonus = header.getOffset();
            } else {
                secondBonus = 0;
            }

            total = total + secondBonus;
            header = thirdItem.getMeta().getTail().getHeader();

            int thirdBonus;

            if (header.getKind() == 1) {
                thirdBonus = header.getOffset();
            } else {
                thirdBonus = 0;
            }

            total = total + thirdBonus;
            this.bestDescLabel.setText(GameLoop.getInstance().getActivity().getResources()
                    .getString(R.string.meridians_desc_best_1) + total);
        }
    }

    /**
     * Runs after the selected record changes. Its result is either a set of trail animations, with
     * unlocking set, or a direct call to refreshListener; when the stored record is unlocked and
     * the selected one is too, nothing happens.
     */
    static void onSelectedChanged(MeridiansScreen screen) {
        if (screen.selectedUnit != null) {
            UnitRecord current = screen.findItem(screen.selectedUnit.getKind());
            // Links animate only when the stored record is still unlocked but the selected record
            // is locked. They run from each locked source to the target using the raw ids without
            // the 11 shift. If the stored record is already locked, refreshListener runs right away
            // instead.
            if (!current.isLocked() && screen.selectedUnit.isLocked()) {
                screen.unlocking = true;
                UnitRecord target = screen.selectedUnit;
                // Old trails are removed before new ones are added, so only the current unlock is
                // animated.
                screen.trailLayer.removeAllChildren();
                int[] nums = target.getValues();
                if (nums != null && nums.length > 0) {
                    for (int iCount = 0; iCount < nums.length; iCount++) {
                        UnitRecord source = screen.findItem(nums[iCount]);
                        if (source.isLocked()) {
                            int[] points = { source.getIds()[0], source.getIds()[1], target.getIds()[0],
                                    target.getIds()[1] };
                            TrailView line = new TrailView();
                            // refreshListener is passed as each line's completion action.
                            // lineEffects keeps the line so that clearAll can drop it later.
                            line.startAnimation(points, screen.refreshListener);
                            screen.lineEffects.add(line);
                            screen.trailLayer.addChild(line);
                        }
                    }
                }
            } else if (current.isLocked()) {
                screen.unlocking = false;
                screen.refreshListener.onAction(null, null);
            }
        }
    }

    /**
     * Goes through trailLayer from the end so that removing a child does not shift the ones still
     * to be visited.
     */
    static void clearAll(MeridiansScreen screen) {
        if (screen.trailLayer != null && screen.trailLayer.getChildCount() > 0) {
            for (int iCount = screen.trailLayer.getChildCount() - 1; iCount >= 0; iCount--) {
                // Every child of trailLayer is expected to be a TrailView, because only
                // onSelectedChanged adds children to it.
                TrailView line = (TrailView) screen.trailLayer.getChildren()[iCount];
                // A line is removed from both trailLayer and lineEffects only when findFocusParent
                // returns false.
                if (!line.findFocusParent()) {
                    screen.trailLayer.removeChild(line);
                    screen.lineEffects.remove(line);
                }
            }
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Tears down the drawn state: link data, blinkers, tipView contents and every node sprite. It
     * then hands rec to InventoryManager when rec has units.
     */
    @Override
    public final void findFocusParent() {
        super.findFocusParent();
        if (this.tag6 != null) {
            this.tag6.clear();
        }

        if (this.linkPaths != null) {
            this.linkPaths.clear();
        }

        if (this.linkView != null) {
            this.linkView.findFocusParent();
        }

        if (this.blinkers != null) {
            this.blinkers.clear();
        }

        if (this.tipView != null) {
            this.tipView.removeAllChildren();
            // tipView is found by its "showView" name and removed from the screen after its
            // children are cleared.
            FrameWidget shownTip = (FrameWidget) this.findChild("showView");
            if (shownTip != null) {
                this.removeChild(shownTip);
            }
        }

        if (this.rec != null && this.rec.getUnits() != null) {
            UnitRecord[] units = this.rec.getUnits();

            for (int iCount = 0; iCount < units.length; ++iCount) {
                this.removeNodeSprite(units[iCount]);
            }
        }

        if (this.rec != null && this.rec.getUnits() != null) {
            // Runs last, after the sprites are gone, and only when units exist.
            InventoryManager.INSTANCE.addOrReplaceEffect(this.rec);
        }
    }

    /**
     * Closes this screen through the screen stack and always reports true.
     */
    @Override
    public final boolean canDrag() {
        ScreenStack.getInstance().close(this);
        return true;
    }

    /**
     * Resets the screen for the current meridianLevel. The title and image frames are set to the
     * level minus one, so level 1 shows frame 0. Selection, records, sums and slots are cleared,
     * one unit-list pair is chosen and bound, and a request carrying the level is sent.
     */
    @Override
    public final void fireRelease() {
        super.fireRelease();
        ((SpriteSkin) ((Background) this.findChild("title"))
                .getBrush()).setAnimation(MeridiansScreen.meridianLevel - 1);
        ((SpriteSkin) this.meridianImage.getBrush())
                .setAnimation(MeridiansScreen.meridianLevel - 1);
        this.blinkers.clear();
        this.linkPaths.clear();
        // rec and selectedUnit are reset before the slots are cleared, and clearSlot then puts
        // each slot entry back into its bag cell.
        this.selectedUnit = null;
        this.rec = null;
        this.showingAll = true;
        this.selectionMarker.setVisible(false);
        this.pointPanel.removeAllChildren();
        popupArmed = false;

        for (int i = 0; i < 12; ++i) {
            attributeSums[i][1] = 0;
        }

        // The slots are cleared after rec and selectedUnit are reset, so each slot item is drawn
        // back into its bag cell first.
        this.clearSlot(this.choice1);
        this.clearSlot(this.choice2);
        this.clearSlot(this.choice3);
        this.bestDescLabel.setText(GameLoop.getInstance().getActivity().getResources()
                .getString(R.string.meridians_desc_best));
        this.coinDescLabel.setText(GameLoop.getInstance().getActivity().getResources()
                .getString(R.string.meridians_desc_coin) + 0);
        // The count of the slot found by type 15 is shown in abbreviated form; when no such slot
        // exists, "0" is shown.
        Placement counter = InventoryManager.INSTANCE.findSlotByType((byte) 15);
        if (counter == null) {
            this.labHaveCount.setText("0");
        } else {
            this.labHaveCount.setText(CurrencyText.formatAbbrev((long) counter.getOffset()));
        }

        this.leftList1.setVisible(false);
        this.rightList1.setVisible(false);
        this.leftList2.setVisible(false);
        this.leftList3.setVisible(false);
        this.rightList2.setVisible(false);
        // meridianLevel picks which pair of lists is shown and where the right list sits. A value
        // outside 1 to 8 keeps whatever pair was chosen before.
        switch (MeridiansScreen.meridianLevel) {
        case 1:
            this.leftList = this.leftList2;
            this.rightList = this.rightList2;
            this.rightList.setPosition(this.rightList2.getX(), 280);
            break;
        case 2:
            this.leftList = this.leftList2;
            this.rightList = this.rightList2;
            this.rightList.setPosition(this.rightList2.getX(), 200);
            break;
        case 3:
            this.leftList = this.leftList1;
            this.rightList = this.rightList1;
            this.rightList.setPosition(this.rightList1.getX(), 270);
            break;
        case 4:
            this.leftList = this.leftList3;
            this.rightList = this.rightList2;
            this.leftList.setPosition(this.leftList.getX(), 81);
            this.rightList.setPosition(this.rightList2.getX(), 150);
            break;
        case 5:
        case 6:
        case 7:
            this.leftList = this.leftList1;
            this.rightList = this.rightList1;
            this.rightList.setPosition(this.rightList1.getX(), 140);
            break;
        case 8:
            this.leftList = this.leftList1;
            this.rightList = this.rightList1;
            this.rightList.setPosition(this.rightList2.getX(), 80);
            break;
        }
        // Scrolling is turned off on both lists of the chosen pair, which are then shown.
        this.leftList.disableScrolling();
        this.leftList.setVisible(true);
        this.rightList.setVisible(true);
        this.rightList.disableScrolling();
        // Both lists get the same unitBinder, so left and right rows are drawn the same way.
        this.leftList.setItems(this.leftUnits);
        this.leftList.setSelectionListener(this.unitBinder);
        this.rightList.setItems(this.rightUnits);
        this.rightList.setSelectionListener(this.unitBinder);
        // The lists are emptied after binding; updateItemSource fills these same lists once the
        // unit data arrives.
        this.leftUnits.clear();
        this.rightUnits.clear();
        this.leftList.refresh();
        this.rightList.refresh();
        // The request carries a StatRecord holding the level, and markLevelPresent flags that
        // field as set.
        Packet request = Packet.newRequest((short) -16893);
        StatRecord stat = new StatRecord();
        stat.setLevel(MeridiansScreen.meridianLevel);
        stat.markLevelPresent();
        request.setPayload(stat);
        GameLoop.getInstance().sendPacket(request);
    }

    @Override
    protected final void onEnter() {
        super.onEnter();
        if (this.blinkers.size() > 0) {
            for (int iCount = this.blinkers.size() - 1; iCount >= 0; --iCount) {
                Blinker blinker = (Blinker) this.blinkers.get(iCount);
                if (blinker.tick()) {
                    this.blinkers.remove(iCount);
                }
            }
        }
    }

    /**
     * Builds one framed panel listing a unit's grid as attribute cells, with the unit's type icon
     * and label in a column on the left.
     */
    private final class RewardPanel {
        FrameWidget frame;

        public RewardPanel(UnitRecord unit) {
            this.frame = new FrameWidget();
            this.frame.setPadding(5, 5);
            this.frame.setWidth(281);
            this.frame.addBrush(new RoundRectSkin(-16777216, -8709858, 3));
            int[][] grid = unit.getGrid();
            int h = 0;
            int w = 112;
            // Cells go two per row. The first row starts at x 112 and later rows at x 115. For
            // three rows: cell 0 at 112,0; cell 1 at 199,0; cell 2 at 115,37; and h ends at 74.
            for (int iCount = 0; iCount < grid.length; ++iCount) {
                Container cell = new Container();
                cell.setSize(87, 37);
                cell.setPosition(w, h);
                int[] row = grid[iCount];
                LabelWidget typeLabel = new LabelWidget();
                typeLabel.setBounds(0, 0, 33, 37);
                // The grid row's attribute id indexes the title table directly.
                typeLabel.setText(EquipmentLabels.titles[row[0]]);
                typeLabel.setStyle(new TextStyle(16, HAlign.Left, VAlign.Center, -1, (byte) 2, -16777216));
                cell.addChild(typeLabel);
                LabelWidget valueLabel = new LabelWidget();
                valueLabel.setBounds(33, 0, 53, 37);
                valueLabel.setText("+" + row[1]);
                valueLabel.setStyle(new TextStyle(16, HAlign.Left, VAlign.Center, -16711708, (byte) 2, -16777216));
                cell.addChild(valueLabel);
                // two attribute cells per row
                if (iCount + 1 < grid.length) {
                    if (iCount % 2 == 0) {
                        w += 87;
                    } else {
                        h += 37;
                        w = 115;
                    }
                } else {
                    h += 37;
                }
                this.frame.addChild(cell);
            }

            // The label column is sized from the final h less 2, so it spans every row of cells.
            Container labelColumn = new Container();
            Container labelBox = new Container();
            labelBox.setBounds(0, 0, 110, 37);
            labelColumn.setBounds(0, 0, 110, h - 2);
            MeridiansScreen.addTypeIcon(unit, labelBox);
            LabelWidget lab = new LabelWidget();
            lab.setPosition(40, 0);
            lab.setSize(85, 37);
            lab.setText(unit.getLabel() + "  :");
            lab.setStyle(new TextStyle(17, HAlign.Left, VAlign.Center, -2560, (byte) 2, -16777216));
            labelBox.addChild(lab);
            labelColumn.addChild(labelBox);
            // The frame height is the final h less 5; for example, three rows give 74 - 5 = 69.
            this.frame.setHeight(h - 5);
            this.frame.addChild(labelColumn);
        }
    }
}
