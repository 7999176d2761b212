/*
 * Runs the arts upgrade screen. setItem shows one target item and fills selectedIds with upgrade
 * candidates from the inventory; the page grid draws them through ItemCellBinder, and
 * ArtsSelectHandler toggles pressed cells into selectedItems. The upgrade button sends the request
 * through ArtsUpgradeHandler, and the reply bound to key 4139 reaches ArtsConfirmHandler, which
 * reloads the item and plays itemEffect. onEnter hides that effect once it has finished. The grid
 * and size label pick up a new candidate list only in relayout, which fireRelease and
 * ArtsConfirmHandler call.
 */
package app.arts.ui;

import android.app.Activity;
import android.content.res.Resources;
import app.template.ResourcePaths;
import app.game.InventoryManager;
import app.game.ui.handlers.ItemDescriptions;
import com.app.protocol.EntryItem;
import com.app.protocol.ItemData;
import com.app.protocol.Metadata;
import com.tx.wxii_project.R;
import app.events.ActionListener;
import ui.text.HAlign;
import ui.text.VAlign;
import ui.skin.SpriteSkin;
import app.markup.MarkupTextRenderer;
import app.bus.ScreenStack;
import sprite.PlayMode;
import app.ui.Background;
import app.ui.CheckBox;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.PagedGrid;
import app.ui.RichText;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import app.ui.VerticalPanel;
import mapp.access.GameLoop;

import java.util.ArrayList;
import java.util.Iterator;

public final class ArtsWindow extends Page {
    /**
     * Candidate items shown by pageView. The grid is given this list itself, so setItem's changes
     * appear on the next refresh.
     */
    ArrayList selectedIds;
    private static ArtsWindow instance;
    /**
     * Items the player has toggled on, matched by reference; ArtsConfirmHandler clears this list
     * after an upgrade reply.
     */
    ArrayList selectedItems;
    private final ActionListener selectListener;
    private final ActionListener tipListener;
    private LabelWidget sizeLabel;
    private LabelWidget expLabel;
    private final ActionListener upgradeListener;
    Background itemGrid;
    private final ActionListener confirmListener;
    private VerticalPanel scrollLeft;
    private LabelWidget nameLabel;
    private SpriteButton upgradeButton;
    /**
     * Where the target came from: 0 means the inventory, and positive values are looked up in
     * PartnerRegistry by ArtsConfirmHandler.
     */
    int sourceIndex;
    /**
     * One-shot upgrade animation. While it is visible, ArtsUpgradeHandler ignores presses.
     */
    Background itemEffect;
    private VerticalPanel scrollRight;
    PagedGrid pageView;
    private LabelWidget pageLabel;
    private LabelWidget nextLabel;
    private LabelWidget levelLabel;
    private ArtsWindow() {
        selectedIds = new ArrayList();
        selectedItems = new ArrayList();
        selectListener = new ArtsSelectHandler(this);
        tipListener = new ArtsTipHandler(this);
        upgradeListener = new ArtsUpgradeHandler(this);
        confirmListener = new ArtsConfirmHandler(this);
        load("102.ud");
        setAlignment(HAlign.Center, VAlign.Center);
        ((SpriteButton) findChild("btn_close")).setPressAction(tag);
        itemGrid = (Background) findChild("item_grid");
        nameLabel = (LabelWidget) findChild("lab_name");
        levelLabel = (LabelWidget) findChild("lab_lv");
        expLabel = (LabelWidget) findChild("lab_exp");
        nextLabel = (LabelWidget) findChild("lab_next");
        pageLabel = (LabelWidget) findChild("lab_page");
        sizeLabel = (LabelWidget) findChild("lab_size");
        upgradeButton = (SpriteButton) findChild("btn_upgrade");
        upgradeButton.setPressAction(upgradeListener);
        pageView = (PagedGrid) findChild("page_view");
        // The grid keeps reading selectedIds, which setItem only clears and refills and never
        // replaces.
        pageView.setData(selectedIds);
        pageView.setBinder(new ItemCellBinder((byte) 0));
        scrollLeft = (VerticalPanel) findChild("scroll_1");
        scrollRight = (VerticalPanel) findChild("scroll_2");
        itemEffect = (Background) findChild("item_effect");
        ((SpriteSkin) itemEffect.getSkin()).setMode(PlayMode.ONCE_ACTION);
        itemEffect.setVisible(false);
        // The reply to an upgrade request arrives on key 4139 and is handled by
        // ArtsConfirmHandler.
        bindKey((short) 4139, confirmListener);
    }

    /**
     * Highlighted cells use animation mode plus 7 and normal cells use mode plus 1, so mode 1
     * switches between animations 8 and 2.
     */
    static void updateItemLevel(CheckBox checkBox, boolean highlight) {
        Metadata metadata = (Metadata) checkBox.getTag();
        Background background = (Background) checkBox.findChild("item_grid");
        SpriteSkin spriteSkin = (SpriteSkin) background.getSkin();
        if (highlight) {
            spriteSkin.setAnimation(metadata.getMode() + 7);
        } else {
            spriteSkin.setAnimation(metadata.getMode() + 1);
        }
    }

    public static final ArtsWindow getInstance() {
        if (instance == null) {
            instance = new ArtsWindow();
        }
        return instance;
    }

    /**
     * Redraws the target frame and icon, refreshes the grid and page label, and sets the size
     * label to the title string, a space and the candidate count. For example, 12 candidates give
     * the title followed by " 12".
     */
    final void relayout() {
        if (itemGrid.getTag() != null) {
            Metadata metadata = (Metadata) itemGrid.getTag();
            SpriteSkin spriteSkin = (SpriteSkin) itemGrid.getSkin();
            spriteSkin.setAnimation(metadata.getMode() + 1);
            spriteSkin.putImage(6, ResourcePaths.getPath((byte) 0, metadata.getDepth()));
        }
        pageView.refresh();
        pageView.setPageLabel(pageLabel);
        int titleId = R.string.arts_wnd_title26;
        StringBuilder sizeText = new StringBuilder();
        Activity activity = GameLoop.getInstance().getActivity();
        Resources resources = activity.getResources();
        String text = resources.getString(titleId);
        sizeText.append(text).append(" ");
        int count = selectedIds.size();
        sizeText.append(count);
        sizeLabel.setText(sizeText.toString());
    }

    /**
     * Replaces the target and rebuilds the candidate list, but neither touches selectedItems nor
     * redraws the grid. Null clears every label and leaves no candidates. Otherwise the item's
     * options fill in the level, experience as amount/cost and the left text, and an inactive item
     * also gets its description on the right.
     */
    public final void setItem(Metadata metadata, int source) {
        selectedIds.clear();
        sourceIndex = source;
        selectedIds.clear();
        scrollLeft.removeAllChildren();
        scrollRight.removeAllChildren();
        SpriteSkin itemSkin = (SpriteSkin) itemGrid.getSkin();
        itemSkin.removeImage(6);
        itemGrid.setTag(metadata);
        if (metadata == null) {
            nameLabel.setText(null);
            levelLabel.setText(null);
            expLabel.setText(null);
            nextLabel.setText(null);
            pageLabel.setText(null);
            sizeLabel.setText(null);
            return;
        }
        nameLabel.setText(metadata.getTitle());
        nameLabel.setColor(ItemDescriptions.colors[metadata.getMode()]);
        ItemData itemData = metadata.getOptions();
        StringBuilder levelText = new StringBuilder();
        int level = itemData.getSlot();
        levelLabel.setText(levelText.append("Lv.").append(level).toString());
        int expTitleId = R.string.arts_wnd_title5;
        StringBuilder expText = new StringBuilder();
        Activity activity = GameLoop.getInstance().getActivity();
        Resources expResources = activity.getResources();
        String text = expResources.getString(expTitleId);
        expLabel.setText(expText.append(text).append(itemData.getAmount()).append("/").append(itemData.getCost()).toString());
        MarkupTextRenderer markupTextRenderer = new MarkupTextRenderer(itemData.getName(), -1580, 15);
        RichText nameTextWidget = new RichText(markupTextRenderer);
        int width = scrollLeft.getWidth();
        nameTextWidget.setSize(width, markupTextRenderer.measureWrappedHeight(width));
        scrollLeft.addChild(nameTextWidget);
        if (itemData.isActive()) {
            int nextTitleId = R.string.arts_wnd_title6;
            Resources activeResources = GameLoop.getInstance().getActivity().getResources();
            nextLabel.setText(activeResources.getString(nextTitleId));
        } else {
            int nextTitleId = R.string.arts_wnd_title7;
            Resources inactiveResources = GameLoop.getInstance().getActivity().getResources();
            nextLabel.setText(inactiveResources.getString(nextTitleId));
            MarkupTextRenderer descriptionRenderer = new MarkupTextRenderer(itemData.getDescription(), -1580, 15);
            RichText richText = new RichText(descriptionRenderer);
            int rightWidth = scrollRight.getWidth();
            richText.setSize(rightWidth, descriptionRenderer.measureWrappedHeight(rightWidth));
            scrollRight.addChild(richText);
        }

        // Candidates are the inventory items returned for flag value 4.
        ArrayList entries = InventoryManager.INSTANCE.getItemsWithFlags(4);
        // From the inventory, leave out the item being upgraded
        if (source == 0) {
            // Matches by reference and removes only the first match. Breaking right after remove
            // means the iterator is not used again on the changed list.
            Iterator iterator = entries.iterator();
            for (EntryItem entry; iterator.hasNext(); ) {
                entry = (EntryItem) iterator.next();
                if (entry.getMeta() != metadata) {
                    continue;
                }
                entries.remove(entry);
                break;
            }
        }

        // Each candidate is stored as its Metadata, the type the grid cells and selectedItems work
        // with.
        for (EntryItem entry : (ArrayList<EntryItem>) entries) {
            Metadata meta = entry.getMeta();
            selectedIds.add(meta);
        }

    }

    /**
     * After the base behavior, resets the window to having no item and no candidates.
     */
    @Override
    public final void findFocusParent() {
        super.findFocusParent();
        setItem((Metadata) null, 0);
    }

    @Override
    public final boolean onBack() {
        ScreenStack.getInstance().close(this);
        return true;
    }

    /**
     * Hides the effect once its one-shot animation has finished, which lets ArtsUpgradeHandler
     * accept requests again.
     */
    @Override
    protected final void onEnter() {
        if (itemEffect.isVisible() && ((SpriteSkin) itemEffect.getSkin()).isFinished()) {
            itemEffect.setVisible(false);
        }

        super.onEnter();
    }

    @Override
    public final void fireRelease() {
        super.fireRelease();
        relayout();
    }

    /**
     * Fills one grid cell. An empty slot clears the label and both press actions and sets
     * animation 0. An item sets its colored title and icon, and two press actions: the label opens
     * the tip and the cell toggles selection.
     */
    private final class ItemCellBinder implements SelectionListener {
        private ItemCellBinder() {
        }

        @Override
        public final boolean onItemAction(CheckBox cell, Object data) {
            Background itemGrid = (Background) cell.findChild("item_grid");
            SpriteSkin itemSkin = (SpriteSkin) itemGrid.getSkin();
            LabelWidget itemLabel = (LabelWidget) cell.findChild("lab_name");
            itemSkin.removeImage(6);
            if (data == null) {
                itemLabel.setText((String) null);
                itemLabel.setTag(null);
                itemLabel.setPressAction((ActionListener) null);
                cell.setPressAction((ActionListener) null);
                itemSkin.setAnimation(0);
            } else {
                Metadata meta = (Metadata) data;
                itemLabel.setText(meta.getTitle());
                itemLabel.setTag(meta);
                itemLabel.setColor(ItemDescriptions.colors[meta.getMode()]);
                itemLabel.setPressAction(tipListener);
                itemSkin.putImage(6, ResourcePaths.getPath((byte) 0, meta.getDepth()));
                cell.setPressAction(selectListener);
            }

            return false;
        }

        /**
         * The byte argument is ignored; it only calls the no-argument constructor.
         */
        ItemCellBinder(byte dummy) {
            this();
        }
    }
}
