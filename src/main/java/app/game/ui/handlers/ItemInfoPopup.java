/*
 * Builds and shows one shared popup that describes an item, an item group or a unit and offers
 * action buttons. Each show method empties the content frame, then stacks a centered title, an
 * optional requirement row and a description, with a running y offset tracking the used height. It
 * then lays out buttons from the parallel labels and actions2 lists. The frame, the rounded
 * backdrop and the popup all take that height plus a 15-pixel margin, the position is pulled back
 * inside the screen, and the static instance becomes ScreenStack's top view, so callers go through
 * getInstance.
 */
package app.game.ui.handlers;

import app.bus.ScreenStack;
import app.events.ActionListener;
import app.game.InventoryManager;
import app.game.PanelCache;
import app.game.StatusManager;
import app.markup.MarkupTextRenderer;
import app.ui.Background;
import app.ui.FrameWidget;
import app.ui.LabelWidget;
import app.ui.RichText;
import app.ui.SpriteButton;
import ui.skin.RoundRectSkin;
import ui.skin.SpriteSkin;
import ui.text.HAlign;
import ui.text.VAlign;
import app.ui.view.Actor;
import com.app.protocol.EntryItem;
import com.app.protocol.ItemData;
import com.app.protocol.Metadata;
import com.app.protocol.PairRecord;
import com.app.model2.UnitRecord;
import com.tx.wxii_project.R;
import mapp.access.GameLoop;

import java.util.ArrayList;

/**
 * A 235-pixel-wide Actor whose content is rebuilt on every show call; at most one instance is held
 * at a time, in a static field.
 */
public final class ItemInfoPopup extends Actor {

    /**
     * Created lazily by getInstance and dropped by release; the show methods push this field, not
     * this, onto the screen stack.
     */
    private static ItemInfoPopup instance;
    /**
     * Rounded-rectangle backdrop spanning the full popup width; each show call stretches it to the
     * final content height so it matches the popup.
     */
    private Background header;
    /**
     * Holds all per-show content at x 15 with width 205, leaving 15 pixels on each side of the
     * 235-pixel popup; child y positions are relative to its top, and every show call starts by
     * emptying it.
     */
    private FrameWidget container;
    /**
     * Holds the mode of the last showForItem call, or 9 after showForGroup; showForSkill and
     * showForItemWithOwner leave it unchanged.
     */
    private byte mode;
    /**
     * Button captions, kept index-aligned with actions2: every add here is paired with one add
     * there, and button i takes caption i and listener i. Both lists are reused between calls, so
     * each menu-building branch clears them first.
     */
    private ArrayList labels = new ArrayList();
    /**
     * Press listeners matching labels by index; each entry is cast to ActionListener when its
     * button is made.
     */
    private ArrayList actions2 = new ArrayList();
    /**
     * Bound to the single button of modes 5 and 6 in showForItem.
     */
    private ActionListener listener;
    /**
     * Recreated by each show call that lays out buttons; placed at x -10 inside the container and
     * 225 wide, so it spans 5 to 230 in popup coordinates.
     */
    private FrameWidget buttonPanel;

    /**
     * Private so only getInstance creates the popup; builds the parts that persist between shows:
     * the backdrop, two 20 by 22 sprite icons and the content frame.
     */
    private ItemInfoPopup() {
        super((byte) 0);
        this.setWidth(235);
        
        header = new Background();
        header.setWidth(235);
        // The skin is loaded before it is attached as a brush; both sprite skins below follow the
        // same load-then-addBrush order.
        RoundRectSkin skin = new RoundRectSkin(-3959248, -436207616, 5);
        skin.load();
        header.addBrush(skin);
        
        // Frames 0 and 1 of the same sprite sheet are placed at x 9 and x 204, both at y 11, near
        // the top corners of the popup.
        Background lockIcon = new Background();
        lockIcon.setSize(20, 22);
        lockIcon.setPosition(9, 11);
        
        Background unlockIcon = new Background();
        unlockIcon.setSize(20, 22);
        unlockIcon.setPosition(204, 11);
        
        SpriteSkin lockSkin = new SpriteSkin(2587, (byte)0, 1.0f, 1.0f);
        lockSkin.load();
        lockIcon.addBrush(lockSkin);
        
        SpriteSkin unlockSkin = new SpriteSkin(2587, (byte)1, 1.0f, 1.0f);
        unlockSkin.load();
        unlockIcon.addBrush(unlockSkin);
        
        addChild(header);
        addChild(lockIcon);
        addChild(unlockIcon);
        
        container = new FrameWidget();
        container.setWidth(205);
        container.setPosition(15, 0);
        addChild(container);
        
        // Pressing the popup body runs a CloseCallback that is given this popup.
        setPressAction(new CloseCallback(this));
    }

    /**
     * Builds the markup title: a color tag chosen by item.getMode(), the title text if present,
     * then at most one suffix picked by the first matching bit of getHeight(). Bit 0x02 appends
     * the extra amount with no color reset, so it keeps the mode color. Bit 0x04 resets to
     * colorTags[0] before the slot. Otherwise, when bit 0x20 is clear, weight is above 1 and width
     * is positive, a count is added. Example: height 0, weight 3 and width 1 give the tag, the
     * title, colorTags[0] and "  ×3".
     */
    private static String buildTitle(Metadata item) {
        StringBuilder sb = new StringBuilder();
        // getMode() indexes colorTags directly, so it must lie within the array or an
        // ArrayIndexOutOfBoundsException is thrown.
        sb.append(ItemDescriptions.colorTags[item.getMode()]);
        if (item.getTitle() != null) {
            sb.append(item.getTitle());
        }
        if ((item.getHeight() & 0x02) != 0) {
            // The int cast truncates the float amount, so 7.9 shows as +7.
            sb.append("  +" + (int) item.getExtra().getAmount());
        } else if ((item.getHeight() & 0x04) != 0) {
            ItemData options = item.getOptions();
            sb.append(ItemDescriptions.colorTags[0]);
            sb.append("  +" + (int) options.getSlot());
        } else if ((item.getHeight() & 0x20) == 0 && item.getWeight() > 1 && item.getWidth() > 0) {
            sb.append(ItemDescriptions.colorTags[0]);
            sb.append("  ×" + (int) item.getWeight());
        }
        return sb.toString();
    }

    /**
     * Builds the 205 by 18 centered requirement row shown under the title. Bit 0x02 uses title14
     * and bit 0x20 uses title15, each followed by the rank, and only when the rank is above 0. The
     * text takes the first color when the rank exceeds the character's level and the second
     * otherwise; for example, rank 30 with level 25 takes the first. With rank 0 no text is set,
     * yet callers still reserve the row's 18 pixels.
     */
    private static LabelWidget buildStatLabel(Metadata item) {
        LabelWidget lbl = new LabelWidget();
        lbl.setSize(205, 18);
        lbl.setHorizontalAlign(HAlign.Center);
        if ((item.getHeight() & 0x02) != 0) {
            if (item.getRank() > 0) {
                // The level of InventoryManager.INSTANCE.character is read at the moment the label
                // is built.
                if (item.getRank() > InventoryManager.INSTANCE.character.getLevel()) {
                    lbl.setTextColor(-456696);
                } else {
                    lbl.setTextColor(-4587713);
                }
                lbl.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.item_introduce_title14) + (int)item.getRank());
            }
        } else if ((item.getHeight() & 0x20) != 0 && item.getRank() > 0) {
            if (item.getRank() > InventoryManager.INSTANCE.character.getLevel()) {
                lbl.setTextColor(-456696);
            } else {
                lbl.setTextColor(-4587713);
            }
            lbl.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.item_introduce_title15) + (int)item.getRank());
        }
        return lbl;
    }

    /**
     * The popup's tag is the EntryItem of the partner slot shown; modes 3 and 8 read it.
     */
    public final void setItem(EntryItem item) {
        setTag(item);
    }

    /**
     * Creates the popup on first use; later calls return the same object with whatever content its
     * last show call built.
     */
    public static final ItemInfoPopup getInstance() {
        if (instance == null) {
            instance = new ItemInfoPopup();
        }
        return instance;
    }

    /**
     * Clears the tag set by setItem and drops the static reference, so the next getInstance builds
     * a fresh popup and loads its skins again.
     */
    public static final void release() {
        if (instance != null) {
            instance.setTag(null);
        }
        instance = null;
    }

    /**
     * Shows a group entry. The title and requirement row come from the group's header metadata,
     * and the description comes from describeSlotWithNote with the title3 string as its note. A
     * single title11 button runs ItemBuyBackCallback.
     */
    public final void showForGroup(PairRecord group, int screenX, int screenY) {
        boolean hasStats = false;
        container.removeAllChildren();
        // 9 is stored as the mode for group display.
        mode = 9;
        
        Metadata header = group.getHeader();
        // The requirement row is shown when either bit 0x02 or bit 0x20 is set, the two cases
        // buildStatLabel fills.
        hasStats = ((header.getHeight() & 0x02) != 0) || ((header.getHeight() & 0x20) != 0);
        String titleText = buildTitle(header);
        MarkupTextRenderer titleRenderer = new MarkupTextRenderer(titleText, -1, 16);
        // Both measurements use the 205-pixel frame width, so the label box fits inside the frame.
        int titleWidth = titleRenderer.measureLimitedWidth(205);
        int titleHeight = titleRenderer.measureWrappedHeight(205);
        RichText titleLabel = new RichText(titleRenderer);
        titleLabel.setSize(titleWidth, titleHeight);
        // Centers the title in the frame: a title 150 pixels wide sits at (205 - 150) / 2 = 27.
        int titleX = (205 - titleWidth) / 2;
        titleLabel.setPosition(titleX, 12);
        container.addChild(titleLabel);
        // Running y offset: 12 pixels of top margin plus the title height. Each block below is
        // placed at it and then adds its own height.
        int yOffset = 12 + titleHeight;
        
        if (hasStats) {
            LabelWidget statLabel = buildStatLabel(header);
            statLabel.setPosition(0, yOffset);
            container.addChild(statLabel);
            // buildStatLabel always sizes the row 18 high, so this adds 18 whether or not text was
            // set.
            yOffset += statLabel.getHeight();
        }
        
        String groupDesc = ItemDescriptions.describeSlotWithNote(
            group, 
            GameLoop.getInstance().getActivity().getResources().getString(R.string.item_operate_title3)
        );
        MarkupTextRenderer descRenderer = new MarkupTextRenderer(groupDesc, -1, 16);
        // The description spans the full frame width and is centered inside it, unlike the title,
        // whose box is sized to its own width.
        int descHeight = descRenderer.measureWrappedHeight(205);
        RichText descLabel = new RichText(descRenderer);
        descLabel.setSize(205, descHeight);
        descLabel.setHorizontalAlign(HAlign.Center);
        descLabel.setPosition(0, yOffset);
        container.addChild(descLabel);
        yOffset += descHeight;
        
        // The two lists are cleared and given exactly one pair here, so the switch below always
        // takes its one-button case.
        labels.clear();
        actions2.clear();
        labels.add(GameLoop.getInstance().getActivity().getResources().getString(R.string.item_introduce_title11));
        actions2.add(new ResponseCallbacks.ItemBuyBackCallback());
        
        buttonPanel = new FrameWidget();
        buttonPanel.setSize(225, 36);
        // x -10 shifts the 225-wide panel 10 pixels left of the 205-wide frame, so it reaches past
        // both frame edges.
        buttonPanel.setPosition(-10, yOffset);
        
        switch (labels.size()) {
            case 1: {
                SpriteButton singleBtn = new SpriteButton(2603, 0.7f, 0.73f);
                singleBtn.setSize(100, 36);
                // x 62 with width 100 places the button across 62 to 162 of the 225-wide panel.
                singleBtn.setPosition(62, 0);
                singleBtn.setAlignment(HAlign.Center, VAlign.Top);
                singleBtn.setText((String)labels.get(0));
                singleBtn.setHorizontalAlign(HAlign.Center);
                singleBtn.setVerticalAlign(VAlign.Center);
                singleBtn.setTextColor(-1);
                singleBtn.setTextSize(16.0f);
                singleBtn.setOutlineColor(-8565490);
                singleBtn.setTextStyle((byte)2);
                // The buy-back button carries the header metadata as its tag, not the group
                // record.
                singleBtn.setTag(header);
                singleBtn.setPressAction((ActionListener)actions2.get(0));
                buttonPanel.addChild(singleBtn);
                container.addChild(buttonPanel);
                yOffset += buttonPanel.getHeight();
                break;
            }
        }
        
        // The 15-pixel bottom margin is added once, and the same total goes to the frame, the
        // backdrop and the popup, keeping all three the same height.
        container.setHeight(yOffset += 15);
        this.header.setHeight(yOffset);
        this.setHeight(yOffset);
        
        int finalHeight = this.getHeight();
        int finalWidth = this.getWidth();
        int popupX = screenX;
        int popupY = screenY;
        
        // Keep the popup inside the screen
        if (popupX + finalWidth > GameLoop.getInstance().getScreenWidth()) {
            // Example: with screen width 800, x 700 and width 235, the sum 935 exceeds 800, so x
            // becomes 800 - 15 - 235 = 550. Only overflow past the right and bottom edges is
            // corrected; a negative position is kept as given.
            popupX = GameLoop.getInstance().getScreenWidth() - 15 - finalWidth;
        }
        if (popupY + finalHeight > GameLoop.getInstance().getScreenHeight()) {
            popupY = GameLoop.getInstance().getScreenHeight() - 15 - finalHeight;
        }
        
        this.setPosition(popupX, popupY);
        // The static instance, not this, is pushed, so the method must be called on the object
        // getInstance returned.
        ScreenStack.getInstance().setTopView(instance);
    }

    /**
     * Shows a single item; mode picks both the note passed to describeItemWithNote and the button
     * set. Mode 0 shows the text only. Modes 1 to 8 each build their own buttons from bits of
     * getLevel() and getHeight(), the character's level and status checks. Modes 5 and 6 use the
     * listener field, and modes 3 and 8 read the EntryItem tag, so setItem must be called first.
     */
    public final void showForItem(Metadata item, int screenX, int screenY, byte mode) {
        int col = 0;
        container.removeAllChildren();
        this.mode = mode;
        
        String infoText = buildTitle(item);
        MarkupTextRenderer infoRenderer = new MarkupTextRenderer(infoText, -1, 16);
        int infoWidth = infoRenderer.measureLimitedWidth(205);
        int infoHeight = infoRenderer.measureWrappedHeight(205);
        RichText infoLabel = new RichText(infoRenderer);
        infoLabel.setSize(infoWidth, infoHeight);
        int infoX = (205 - infoWidth) / 2;
        infoLabel.setPosition(infoX, 12);
        container.addChild(infoLabel);
        int yOffset = 12 + infoHeight;
        
        boolean hasStats = (item.getHeight() & 0x02) != 0 || (item.getHeight() & 0x20) != 0;
        if (hasStats) {
            LabelWidget statLabel = buildStatLabel(item);
            statLabel.setPosition(0, yOffset);
            container.addChild(statLabel);
            yOffset += statLabel.getHeight();
        }
        
        String modeText = null;
        // Chooses the note. Mode 1 tests height bits 0x02 then 0x04, then level bits 8, 0x10, 4
        // and 1 in that order, and keeps the first hit. Mode 2 tests only level bit 1, modes 3 and
        // 4 use a fixed string, and other modes leave it null. Example: mode 1 with height 0 and
        // level 0x18 matches bit 8 first and takes title5.
        switch (mode) {
            case 1: {
                short itemFlags = item.getLevel();
                if ((item.getHeight() & 0x02) != 0) {
                    modeText = GameLoop.getInstance().getActivity().getResources().getString(R.string.item_operate_title2);
                } else if ((item.getHeight() & 0x04) != 0) {
                    modeText = GameLoop.getInstance().getActivity().getResources().getString(R.string.item_operate_title2);
                } else if ((itemFlags & 8) != 0) {
                    modeText = GameLoop.getInstance().getActivity().getResources().getString(R.string.item_operate_title5);
                } else if ((itemFlags & 0x10) != 0) {
                    modeText = GameLoop.getInstance().getActivity().getResources().getString(R.string.item_operate_title6);
                } else if ((itemFlags & 4) != 0) {
                    modeText = GameLoop.getInstance().getActivity().getResources().getString(R.string.item_operate_title7);
                } else if ((itemFlags & 1) != 0) {
                    modeText = GameLoop.getInstance().getActivity().getResources().getString(R.string.item_operate_title4);
                }
                break;
            }
            case 2: {
                short itemFlags = item.getLevel();
                if ((itemFlags & 1) != 0) {
                    modeText = GameLoop.getInstance().getActivity().getResources().getString(R.string.item_operate_title4);
                }
                break;
            }
            case 3: {
                modeText = GameLoop.getInstance().getActivity().getResources().getString(R.string.item_operate_title1);
                break;
            }
            case 4: {
                modeText = GameLoop.getInstance().getActivity().getResources().getString(R.string.item_operate_title2);
                break;
            }
        }
        
        String itemDesc = ItemDescriptions.describeItemWithNote(item, modeText);
        MarkupTextRenderer descRenderer = new MarkupTextRenderer(itemDesc, -1, 16);
        int descHeight = descRenderer.measureWrappedHeight(205);
        RichText descLabel = new RichText(descRenderer);
        descLabel.setSize(205, descHeight);
        descLabel.setHorizontalAlign(HAlign.Center);
        descLabel.setPosition(0, yOffset);
        container.addChild(descLabel);
        yOffset += descHeight;
        
        // Mode 0 skips button building completely, so the popup ends after the description.
        if (mode != 0) {
            switch (mode) {
                // Mode 1 always adds a chat button, then a sell button for level bit 1, then forge
                // and equip buttons that depend on the height bits, then at most one use button.
                case 1: {
                    short menuFlags = item.getLevel();
                    labels.clear();
                    actions2.clear();
                    
                    labels.add(GameLoop.getInstance().getActivity().getResources().getString(R.string.item_introduce_title4));
                    actions2.add(new ResponseCallbacks.ShowInChatCallback());
                    
                    if ((menuFlags & 1) != 0) {
                        labels.add(GameLoop.getInstance().getActivity().getResources().getString(R.string.item_introduce_title3));
                        actions2.add(new ResponseCallbacks.ItemSellCallback());
                    }
                    
                    if ((item.getHeight() & 0x02) != 0) {
                        // Forge is offered for a 0x02 item only when its extra amount is below the
                        // character's level and status 10 is active: amount 4 with level 5
                        // qualifies, amount 5 does not.
                        if (item.getExtra().getAmount() < InventoryManager.INSTANCE.character.getLevel() && StatusManager.instance.isStatusActive(10)) {
                            labels.add(GameLoop.getInstance().getActivity().getResources().getString(R.string.item_introduce_title13));
                            actions2.add(new ResponseCallbacks.ForgeCallback());
                        }
                        // The equip button needs the item's rank to be at or below the character's
                        // level, the same test that picks the second color in buildStatLabel.
                        if (item.getRank() <= InventoryManager.INSTANCE.character.getLevel()) {
                            labels.add(GameLoop.getInstance().getActivity().getResources().getString(R.string.item_introduce_title5));
                            // The equip handler of the panel cached under id 1 is registered
                            // before ItemDelegateCallback is added, so it is set while the menu is
                            // built, before any press. The cast throws ClassCastException if that
                            // panel is not a PartnerWindow.
                            ResponseCallbacks.setPendingCallback(((PartnerWindow)PanelCache.instance.getPanel((byte)1)).equipHandler);
                            actions2.add(new ResponseCallbacks.ItemDelegateCallback());
                        }
                    } else if ((item.getHeight() & 0x04) != 0) {
                        ItemData options = item.getOptions();
                        // A 0x04 item offers forge only while its options are not active and
                        // status 20 is active.
                        if (!options.isActive() && StatusManager.instance.isStatusActive(20)) {
                            labels.add(GameLoop.getInstance().getActivity().getResources().getString(R.string.item_introduce_title16));
                            actions2.add(new ResponseCallbacks.ForgeCallback());
                        }
                        if (item.getRank() <= InventoryManager.INSTANCE.character.getLevel()) {
                            labels.add(GameLoop.getInstance().getActivity().getResources().getString(R.string.item_introduce_title5));
                            ResponseCallbacks.setPendingCallback(((PartnerWindow)PanelCache.instance.getPanel((byte)1)).equipHandler);
                            actions2.add(new ResponseCallbacks.ItemDelegateCallback());
                        }
                    }
                    
                    // At most one of bits 8, 0x10 and 4 adds a button, checked in that order. All
                    // three use ItemUseCallback (4114 with the item) and differ only in their label.
                    if ((menuFlags & 8) != 0) {
                        labels.add(GameLoop.getInstance().getActivity().getResources().getString(R.string.item_introduce_title8));
                        actions2.add(new ResponseCallbacks.ItemUseCallback());
                    } else if ((menuFlags & 0x10) != 0) {
                        labels.add(GameLoop.getInstance().getActivity().getResources().getString(R.string.item_introduce_title9));
                        actions2.add(new ResponseCallbacks.ItemUseCallback());
                    } else if ((menuFlags & 4) != 0) {
                        labels.add(GameLoop.getInstance().getActivity().getResources().getString(R.string.item_introduce_title7));
                        actions2.add(new ResponseCallbacks.ItemUseCallback());
                    }
                    break;
                }
                // Mode 2 matches mode 1 without the equip button: chat, an optional sell button,
                // an optional forge button and at most one use button.
                case 2: {
                    short menuFlags = item.getLevel();
                    labels.clear();
                    actions2.clear();
                    labels.add(GameLoop.getInstance().getActivity().getResources().getString(R.string.item_introduce_title4));
                    actions2.add(new ResponseCallbacks.ShowInChatCallback());
                    
                    if ((menuFlags & 1) != 0) {
                        labels.add(GameLoop.getInstance().getActivity().getResources().getString(R.string.item_introduce_title3));
                        actions2.add(new ResponseCallbacks.ItemSellCallback());
                    }
                    
                    if ((item.getHeight() & 0x02) != 0) {
                        if (item.getExtra().getAmount() < InventoryManager.INSTANCE.character.getLevel() && StatusManager.instance.isStatusActive(10)) {
                            labels.add(GameLoop.getInstance().getActivity().getResources().getString(R.string.item_introduce_title13));
                            actions2.add(new ResponseCallbacks.ForgeCallback());
                        }
                    } else if ((item.getHeight() & 0x04) != 0) {
                        ItemData options = item.getOptions();
                        if (!options.isActive() && StatusManager.instance.isStatusActive(20)) {
                            labels.add(GameLoop.getInstance().getActivity().getResources().getString(R.string.item_introduce_title16));
                            actions2.add(new ResponseCallbacks.ForgeCallback());
                        }
                    }
                    
                    if ((menuFlags & 8) != 0) {
                        labels.add(GameLoop.getInstance().getActivity().getResources().getString(R.string.item_introduce_title8));
                        actions2.add(new ResponseCallbacks.ItemUseCallback());
                    } else if ((menuFlags & 0x10) != 0) {
                        labels.add(GameLoop.getInstance().getActivity().getResources().getString(R.string.item_introduce_title9));
                        actions2.add(new ResponseCallbacks.ItemUseCallback());
                    } else if ((menuFlags & 4) != 0) {
                        labels.add(GameLoop.getInstance().getActivity().getResources().getString(R.string.item_introduce_title7));
                        actions2.add(new ResponseCallbacks.ItemUseCallback());
                    }
                    break;
                }
                // Mode 3 adds chat only for level bit 2, applies the same forge checks as mode 1,
                // and for bit 0x40 adds both an unequip and a change button built around the tag
                // from setItem.
                case 3: {
                    short menuFlags = item.getLevel();
                    labels.clear();
                    actions2.clear();
                    
                    if ((menuFlags & 2) != 0) {
                        labels.add(GameLoop.getInstance().getActivity().getResources().getString(R.string.item_introduce_title4));
                        actions2.add(new ResponseCallbacks.ShowInChatCallback());
                    }
                    
                    if ((item.getHeight() & 0x02) != 0) {
                        if (item.getExtra().getAmount() < InventoryManager.INSTANCE.character.getLevel() && StatusManager.instance.isStatusActive(10)) {
                            labels.add(GameLoop.getInstance().getActivity().getResources().getString(R.string.item_introduce_title13));
                            actions2.add(new ResponseCallbacks.ForgeCallback());
                        }
                    } else if ((item.getHeight() & 0x04) != 0) {
                        ItemData options = item.getOptions();
                        if (!options.isActive() && StatusManager.instance.isStatusActive(20)) {
                            labels.add(GameLoop.getInstance().getActivity().getResources().getString(R.string.item_introduce_title16));
                            actions2.add(new ResponseCallbacks.ForgeCallback());
                        }
                    }
                    
                    if ((menuFlags & 0x40) != 0) {
                        // The tag is cast to EntryItem: any other tag type throws
                        // ClassCastException, and a null tag passes null to both callbacks.
                        EntryItem catalogEntry = (EntryItem)this.getTag();
                        labels.add(GameLoop.getInstance().getActivity().getResources().getString(R.string.item_introduce_title19));
                        actions2.add(new ResponseCallbacks.ItemUnequipCallback(catalogEntry));
                        labels.add(GameLoop.getInstance().getActivity().getResources().getString(R.string.item_introduce_title6));
                        actions2.add(new ResponseCallbacks.ItemChangeCallback(catalogEntry));
                    }
                    break;
                }
                // Mode 4 adds chat for level bit 2 and equip for bit 0x20; unlike mode 1, no rank
                // check applies to the equip button.
                case 4: {
                    short menuFlags = item.getLevel();
                    labels.clear();
                    actions2.clear();
                    
                    if ((menuFlags & 2) != 0) {
                        labels.add(GameLoop.getInstance().getActivity().getResources().getString(R.string.item_introduce_title4));
                        actions2.add(new ResponseCallbacks.ShowInChatCallback());
                    }
                    if ((menuFlags & 0x20) != 0) {
                        labels.add(GameLoop.getInstance().getActivity().getResources().getString(R.string.item_introduce_title5));
                        // The partners panel's path: a callback a bag's card set, unused, would take the item.
                        ResponseCallbacks.setPendingCallback(null);
                        actions2.add(new ResponseCallbacks.ItemDelegateCallback());
                    }
                    break;
                }
                // Modes 5 and 6 each give one button bound to the listener field and differ only
                // in its caption.
                case 5: {
                    labels.clear();
                    actions2.clear();
                    labels.add(GameLoop.getInstance().getActivity().getResources().getString(R.string.item_introduce_title18));
                    actions2.add(this.listener);
                    break;
                }
                case 6: {
                    labels.clear();
                    actions2.clear();
                    labels.add(GameLoop.getInstance().getActivity().getResources().getString(R.string.item_introduce_title17));
                    actions2.add(this.listener);
                    break;
                }
                // Mode 7 reads the options directly, without the height-bit tests of the other
                // modes, and adds either the forge button or nothing.
                case 7: {
                    labels.clear();
                    actions2.clear();
                    ItemData options = item.getOptions();
                    if (!options.isActive() && StatusManager.instance.isStatusActive(20)) {
                        labels.add(GameLoop.getInstance().getActivity().getResources().getString(R.string.item_introduce_title16));
                        actions2.add(new ResponseCallbacks.ForgeCallback());
                    }
                    break;
                }
                // Mode 8 adds chat for level bit 2, applies the same forge checks, and for bit
                // 0x40 adds a change button only.
                case 8: {
                    short menuFlags = item.getLevel();
                    labels.clear();
                    actions2.clear();
                    
                    if ((menuFlags & 2) != 0) {
                        labels.add(GameLoop.getInstance().getActivity().getResources().getString(R.string.item_introduce_title4));
                        actions2.add(new ResponseCallbacks.ShowInChatCallback());
                    }
                    
                    if ((item.getHeight() & 0x02) != 0) {
                        if (item.getExtra().getAmount() < InventoryManager.INSTANCE.character.getLevel() && StatusManager.instance.isStatusActive(10)) {
                            labels.add(GameLoop.getInstance().getActivity().getResources().getString(R.string.item_introduce_title13));
                            actions2.add(new ResponseCallbacks.ForgeCallback());
                        }
                    } else if ((item.getHeight() & 0x04) != 0) {
                        ItemData options = item.getOptions();
                        if (!options.isActive() && StatusManager.instance.isStatusActive(20)) {
                            labels.add(GameLoop.getInstance().getActivity().getResources().getString(R.string.item_introduce_title16));
                            actions2.add(new ResponseCallbacks.ForgeCallback());
                        }
                    }
                    
                    if ((menuFlags & 0x40) != 0) {
                        EntryItem catalogEntry = (EntryItem)this.getTag();
                        labels.add(GameLoop.getInstance().getActivity().getResources().getString(R.string.item_introduce_title6));
                        // In mode 8 only the title6 button is added, and a change callback is
                        // registered on PartnerWindow's unequipHandler at menu-build time.
                        ResponseCallbacks.setPendingChangeCallback(((PartnerWindow)PanelCache.instance.getPanel((byte)1)).unequipHandler);
                        actions2.add(new ResponseCallbacks.ItemChangeCallback(catalogEntry));
                    }
                    break;
                }
            }
            
            // With no labels, no panel is added. One to three labels go in a single 36-pixel row;
            // four or more use a two-column grid.
            if (labels.size() > 0) {
                if (labels.size() < 4) {
                    buttonPanel = new FrameWidget();
                    buttonPanel.setSize(225, 36);
                    buttonPanel.setPosition(-10, yOffset);
                    
                    switch (labels.size()) {
                        case 1: {
                            // Same single-button layout as showForGroup, except the first float
                            // argument is 0.59 rather than 0.7.
                            SpriteButton singleBtn = new SpriteButton(2603, 0.59f, 0.73f);
                            singleBtn.setSize(100, 36);
                            singleBtn.setPosition(62, 0);
                            singleBtn.setAlignment(HAlign.Center, VAlign.Top);
                            singleBtn.setText((String)labels.get(0));
                            singleBtn.setHorizontalAlign(HAlign.Center);
                            singleBtn.setVerticalAlign(VAlign.Center);
                            singleBtn.setTextColor(-1);
                            singleBtn.setTextSize(16.0f);
                            singleBtn.setOutlineColor(-8565490);
                            singleBtn.setTextStyle((byte)2);
                            // In every layout of this method, each button carries the item shown
                            // as its tag.
                            singleBtn.setTag(item);
                            singleBtn.setPressAction((ActionListener)actions2.get(0));
                            buttonPanel.addChild(singleBtn);
                            break;
                        }
                        case 2: {
                            // Two buttons 100 wide at x 2 and 122 leave a 20-pixel gap between
                            // them.
                            for (col = 0; col < labels.size(); ++col) {
                                SpriteButton btn = new SpriteButton(2603, 0.59f, 0.73f);
                                btn.setSize(100, 36);
                                btn.setPosition(col * 120 + 2, 0);
                                btn.setText((String)labels.get(col));
                                btn.setHorizontalAlign(HAlign.Center);
                                btn.setVerticalAlign(VAlign.Center);
                                btn.setTextColor(-1);
                                btn.setTextSize(16.0f);
                                btn.setOutlineColor(-8565490);
                                btn.setTextStyle((byte)2);
                                btn.setTag(item);
                                btn.setPressAction((ActionListener)actions2.get(col));
                                buttonPanel.addChild(btn);
                            }
                            break;
                        }
                        case 3: {
                            // Three narrower buttons, 71 wide, sit at x 2, 77 and 152.
                            for (col = 0; col < labels.size(); ++col) {
                                SpriteButton btn = new SpriteButton(2603, 0.42f, 0.73f);
                                btn.setSize(71, 36);
                                btn.setPosition(col * 75 + 2, 0);
                                btn.setText((String)labels.get(col));
                                btn.setHorizontalAlign(HAlign.Center);
                                btn.setVerticalAlign(VAlign.Center);
                                btn.setTextColor(-1);
                                btn.setTextSize(16.0f);
                                btn.setOutlineColor(-8565490);
                                btn.setTextStyle((byte)2);
                                btn.setTag(item);
                                btn.setPressAction((ActionListener)actions2.get(col));
                                buttonPanel.addChild(btn);
                            }
                            break;
                        }
                    }
                    container.addChild(buttonPanel);
                    yOffset += buttonPanel.getHeight();
                } else {
                    // Four or more buttons: two columns, one row per pair
                    buttonPanel = new FrameWidget();
                    // Height is 72 plus 46 for each row past the second. With 4 labels, (3 / 2 -
                    // 1) = 0 extra rows gives 72; 5 or 6 labels give 118.
                    buttonPanel.setSize(225, 72 + ((labels.size() - 1) / 2 - 1) * 46);
                    buttonPanel.setPosition(-10, yOffset);
                    
                    for (col = 0; col < labels.size(); ++col) {
                        SpriteButton btn = new SpriteButton(2603, 0.59f, 0.73f);
                        btn.setSize(100, 36);
                        // Even indexes go to x 7 and odd ones to x 117, and row r starts at y 46 *
                        // r, so label 3 sits at (117, 46).
                        btn.setPosition(col % 2 * 110 + 7, col / 2 * 46);
                        btn.setText((String)labels.get(col));
                        btn.setHorizontalAlign(HAlign.Center);
                        btn.setVerticalAlign(VAlign.Center);
                        btn.setTextColor(-1);
                        btn.setTextSize(16.0f);
                        btn.setOutlineColor(-8565490);
                        btn.setTextStyle((byte)2);
                        btn.setTag(item);
                        btn.setPressAction((ActionListener)actions2.get(col));
                        buttonPanel.addChild(btn);
                    }
                    container.addChild(buttonPanel);
                    yOffset += buttonPanel.getHeight();
                }
            }
        }
        
        // Same finishing steps as showForGroup: bottom margin, shared height, clamping to the
        // screen and pushing the static instance.
        container.setHeight(yOffset += 15);
        this.header.setHeight(yOffset);
        this.setHeight(yOffset);
        
        int finalHeight = this.getHeight();
        int finalWidth = this.getWidth();
        int popupX = screenX;
        int popupY = screenY;
        
        // Keep the popup inside the screen
        if (popupX + finalWidth > GameLoop.getInstance().getScreenWidth()) {
            popupX = GameLoop.getInstance().getScreenWidth() - 15 - finalWidth;
        }
        if (popupY + finalHeight > GameLoop.getInstance().getScreenHeight()) {
            popupY = GameLoop.getInstance().getScreenHeight() - 15 - finalHeight;
        }
        
        this.setPosition(popupX, popupY);
        ScreenStack.getInstance().setTopView(instance);
    }

    /**
     * Shows a unit's label with one title6 button that runs confirmAction and carries the unit as
     * its tag. No requirement row or description is added, and mode is not changed.
     */
    public final void showForSkill(UnitRecord unit, ActionListener confirmAction) {
        container.removeAllChildren();
        
        String titleText = unit.getLabel();
        MarkupTextRenderer titleRenderer = new MarkupTextRenderer(titleText, -1, 16);
        int titleWidth = titleRenderer.measureLimitedWidth(205);
        int titleHeight = titleRenderer.measureWrappedHeight(205);
        RichText titleLabel = new RichText(titleRenderer);
        titleLabel.setSize(titleWidth, titleHeight);
        int titleX = (205 - titleWidth) / 2;
        titleLabel.setPosition(titleX, 12);
        container.addChild(titleLabel);
        int yOffset = 12 + titleHeight;
        labels.clear();
        actions2.clear();
        labels.add(GameLoop.getInstance().getActivity().getResources().getString(R.string.item_introduce_title6));
        actions2.add(confirmAction);
        buttonPanel = new FrameWidget();
        buttonPanel.setSize(225, 36);
        buttonPanel.setPosition(-10, yOffset);
        
        switch (labels.size()) {
            case 1: {
                SpriteButton singleBtn = new SpriteButton(2603, 0.7f, 0.73f);
                singleBtn.setSize(100, 36);
                singleBtn.setPosition(62, 0);
                singleBtn.setAlignment(HAlign.Center, VAlign.Top);
                singleBtn.setText((String)labels.get(0));
                singleBtn.setHorizontalAlign(HAlign.Center);
                singleBtn.setVerticalAlign(VAlign.Center);
                singleBtn.setTextColor(-1);
                singleBtn.setTextSize(16.0f);
                singleBtn.setOutlineColor(-8565490);
                singleBtn.setTextStyle((byte)2);
                singleBtn.setTag(unit);
                singleBtn.setPressAction((ActionListener)actions2.get(0));
                buttonPanel.addChild(singleBtn);
                container.addChild(buttonPanel);
                yOffset += buttonPanel.getHeight();
                break;
            }
        }
        
        container.setHeight(yOffset += 15);
        this.header.setHeight(yOffset);
        this.setHeight(yOffset);
        
        int finalHeight = this.getHeight();
        int finalWidth = this.getWidth();
        // Any caller position is ignored: the popup starts at (400, 240) and moves only when it
        // would cross the right or bottom edge. For example, with screen height 480 a 260-pixel
        // popup moves to y 480 - 15 - 260 = 205.
        int popupX = 400;
        int popupY = 240;
        
        // Keep the popup inside the screen
        if (popupX + finalWidth > GameLoop.getInstance().getScreenWidth()) {
            popupX = GameLoop.getInstance().getScreenWidth() - 15 - finalWidth;
        }
        if (popupY + finalHeight > GameLoop.getInstance().getScreenHeight()) {
            popupY = GameLoop.getInstance().getScreenHeight() - 15 - finalHeight;
        }
        
        this.setPosition(popupX, popupY);
        ScreenStack.getInstance().setTopView(instance);
    }

    /**
     * Shows an item together with its owning unit record, using title8 as the note. Buttons come
     * from level bits: 1 adds sell through UnitSellCallback, 0x80 adds title21 with
     * MapEnterCallback, and 0x20 adds equip only when unitRecord is not null.
     */
    public final void showForItemWithOwner(UnitRecord unitRecord, Metadata item, int screenX, int screenY) {
        int col = 0;
        container.removeAllChildren();
        
        String infoText = buildTitle(item);
        MarkupTextRenderer infoRenderer = new MarkupTextRenderer(infoText, -1, 16);
        int infoWidth = infoRenderer.measureLimitedWidth(205);
        int infoHeight = infoRenderer.measureWrappedHeight(205);
        RichText infoLabel = new RichText(infoRenderer);
        infoLabel.setSize(infoWidth, infoHeight);
        int infoX = (205 - infoWidth) / 2;
        infoLabel.setPosition(infoX, 12);
        container.addChild(infoLabel);
        int yOffset = 12 + infoHeight;
        
        boolean hasStats = (item.getHeight() & 0x02) != 0 || (item.getHeight() & 0x20) != 0;
        if (hasStats) {
            LabelWidget statLabel = buildStatLabel(item);
            statLabel.setPosition(0, yOffset);
            container.addChild(statLabel);
            yOffset += statLabel.getHeight();
        }
        
        String itemDesc = ItemDescriptions.describeItemWithNote(
            item, 
            GameLoop.getInstance().getActivity().getResources().getString(R.string.item_operate_title8)
        );
        MarkupTextRenderer descRenderer = new MarkupTextRenderer(itemDesc, -1, 16);
        int descHeight = descRenderer.measureWrappedHeight(205);
        RichText descLabel = new RichText(descRenderer);
        descLabel.setSize(205, descHeight);
        descLabel.setHorizontalAlign(HAlign.Center);
        descLabel.setPosition(0, yOffset);
        container.addChild(descLabel);
        yOffset += descHeight;
        
        labels.clear();
        actions2.clear();
        
        short menuFlags = item.getLevel();
        if ((menuFlags & 1) != 0) {
            labels.add(GameLoop.getInstance().getActivity().getResources().getString(R.string.item_introduce_title3));
            actions2.add(new ResponseCallbacks.UnitSellCallback());
        }
        
        if ((menuFlags & 0x80) != 0) {
            labels.add(GameLoop.getInstance().getActivity().getResources().getString(R.string.item_introduce_title21));
            actions2.add(new ResponseCallbacks.MapEnterCallback());
        }
        
        // The equip label depends on whether the owner already has a bundle. Both labels share
        // UnitEquipCallback, which sends the owner and item as a UnitRecord.
        if ((menuFlags & 0x20) != 0 && unitRecord != null) {
            if (unitRecord.getBundle() != null) {
                labels.add(GameLoop.getInstance().getActivity().getResources().getString(R.string.item_introduce_title19));
            } else {
                labels.add(GameLoop.getInstance().getActivity().getResources().getString(R.string.item_introduce_title20));
            }
            actions2.add(new ResponseCallbacks.UnitEquipCallback());
        }
        
        buttonPanel = new FrameWidget();
        buttonPanel.setSize(225, 36);
        buttonPanel.setPosition(-10, yOffset);
        
        // Only the two- and three-button layouts are built; the panel is added below with its
        // 36-pixel height whatever the count.
        switch (labels.size()) {
            // In this layout each button is tagged with the item itself.
            case 2: {
                for (col = 0; col < labels.size(); ++col) {
                    SpriteButton btn = new SpriteButton(2603, 0.59f, 0.73f);
                    btn.setSize(100, 36);
                    btn.setPosition(col * 120 + 2, 0);
                    btn.setText((String)labels.get(col));
                    btn.setHorizontalAlign(HAlign.Center);
                    btn.setVerticalAlign(VAlign.Center);
                    btn.setTextColor(-1);
                    btn.setTextSize(16.0f);
                    btn.setOutlineColor(-8565490);
                    btn.setTextStyle((byte)2);
                    btn.setTag(item);
                    btn.setPressAction((ActionListener)actions2.get(col));
                    buttonPanel.addChild(btn);
                }
                break;
            }
            case 3: {
                for (col = 0; col < labels.size(); ++col) {
                    SpriteButton btn = new SpriteButton(2603, 0.42f, 0.73f);
                    btn.setSize(71, 36);
                    btn.setPosition(col * 75 + 2, 0);
                    btn.setText((String)labels.get(col));
                    btn.setHorizontalAlign(HAlign.Center);
                    btn.setVerticalAlign(VAlign.Center);
                    btn.setTextColor(-1);
                    btn.setTextSize(16.0f);
                    btn.setOutlineColor(-8565490);
                    btn.setTextStyle((byte)2);
                    
                    // The equip button is recognised by comparing its caption with freshly fetched
                    // title20 and title19 strings. Both branches build a new UnitRecord holding
                    // the owner's kind and the item; every other button gets the item.
                    if (labels.get(col).equals(GameLoop.getInstance().getActivity().getResources().getString(R.string.item_introduce_title20))) {
                        UnitRecord combinedRecord = new UnitRecord();
                        combinedRecord.setKind(unitRecord.getKind());
                        combinedRecord.setItem(item);
                        btn.setTag(combinedRecord);
                    } else if (labels.get(col).equals(GameLoop.getInstance().getActivity().getResources().getString(R.string.item_introduce_title19))) {
                        UnitRecord combinedRecord = new UnitRecord();
                        combinedRecord.setKind(unitRecord.getKind());
                        combinedRecord.setItem(item);
                        btn.setTag(combinedRecord);
                    } else {
                        btn.setTag(item);
                    }
                    
                    btn.setPressAction((ActionListener)actions2.get(col));
                    buttonPanel.addChild(btn);
                }
                break;
            }
        }
        container.addChild(buttonPanel);
        yOffset += buttonPanel.getHeight();
        
        container.setHeight(yOffset += 15);
        this.header.setHeight(yOffset);
        this.setHeight(yOffset);
        
        int finalHeight = this.getHeight();
        int finalWidth = this.getWidth();
        int popupX = screenX;
        int popupY = screenY;
        
        // Keep the popup inside the screen
        if (popupX + finalWidth > GameLoop.getInstance().getScreenWidth()) {
            popupX = GameLoop.getInstance().getScreenWidth() - 15 - finalWidth;
        }
        if (popupY + finalHeight > GameLoop.getInstance().getScreenHeight()) {
            popupY = GameLoop.getInstance().getScreenHeight() - 15 - finalHeight;
        }
        
        this.setPosition(popupX, popupY);
        ScreenStack.getInstance().setTopView(instance);
    }

    /**
     * Checking for a drag dismisses the popup as a side effect by clearing ScreenStack's top view,
     * then reports that dragging is allowed.
     */
    @Override
    public final boolean canDrag() {
        ScreenStack.getInstance().clearTopView();
        return true;
    }
}
