/*
 * A lazily created singleton page that lists ItemListManager's items in a PagedGrid loaded from a
 * layout resource. ShopItemBinder fills each grid cell and attaches its gestures to callbacks
 * built once per page, each of which keeps a reference to this page. PacketListener calls refresh
 * or show when the list changes. fireRelease moves the page near the right edge, centres it
 * vertically and redraws the grid.
 */
package app.game.ui.handlers;

import app.bus.ScreenStack;
import app.events.ActionListener;
import app.game.CurrencyText;
import app.template.ResourcePaths;
import app.ui.Background;
import app.ui.CheckBox;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.PagedGrid;
import app.ui.RichText;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import com.app.protocol.Metadata;
import com.app.protocol.PairRecord;
import mapp.access.GameLoop;
import ui.skin.SpriteSkin;

public final class ShopPage extends Page {
    /**
     * Each callback object is created once with the page, and the same object is attached to every
     * filled cell.
     */
    private final ActionListener onDragStartCallback = new DragStartCallback(this);
    private final ActionListener onDragCallback = new DragCallback(this);
    private final ActionListener onDropCallback = new DropCallback(this);
    /**
     * SelectCallback and DropCallback call this directly with a null event, which BuyBackCallback
     * never reads.
     */
    public final ActionListener onBuyBackCallback = new BuyBackCallback(this);
    /**
     * ShopItemBinder does not attach this to cells; GridUpdateCallback calls it when a cell
     * becomes checked.
     */
    final ActionListener onLongPressCallback = new PressCallback(this);
    private final ActionListener onSelectCallback = new SelectCallback(this);
    private final ActionListener onGridUpdateCallback = new GridUpdateCallback(this);

    /**
     * The first call builds the page and loads its layout, and later calls return that same
     * object.
     */
    public static ShopPage getInstance() {
        if (ShopPage.instance == null) {
            ShopPage.instance = new ShopPage();
        }
        return ShopPage.instance;
    }

    private ShopPage() {
        super();
        this.load("129.ud");
        ((SpriteButton) this.findChild("btn_close")).setPressAction(closeListener);
        this.pageView = (PagedGrid) this.findChild("page_view");
        // Gives the grid the list from getItems, the list PacketListener edits, so refresh only
        // has to redraw.
        this.pageView.setItems(ItemListManager.instance.getItems());
        // The byte argument only selects ShopItemBinder's package-visible constructor and is not
        // stored.
        this.pageView.setBinder(new ShopItemBinder((byte) 0));
    }

    @Override
    public final void fireRelease() {
        // Example: on a 1280x720 screen a 400x500 page lands at x = 1280 - 400 - 40 = 840 and y =
        // (720 - 500) / 2 = 110.
        this.setPosition(GameLoop.getInstance().getScreenWidth() - this.width - 40, (GameLoop.getInstance().getScreenHeight() - this.height) / 2);
        this.pageView.refresh();
    }

    public final void refresh() {
        this.pageView.refresh();
    }

    @Override
    public final boolean canDrag() {
        // Each call closes this page on the screen stack before it returns true.
        ScreenStack.getInstance().close(this);
        return true;
    }

    /**
     * Package-visible, and DropCallback reads it directly rather than through getInstance, so it
     * is null there until the page has been built.
     */
    static ShopPage instance;
    private PagedGrid pageView;

    /**
     * Binds one grid cell per call from its tag. A null tag means an empty cell, and both branches
     * return false.
     */
    private final class ShopItemBinder implements SelectionListener {
        @Override
        public final boolean onItemAction(final CheckBox checkBox, final Object tag) {
            final Background grid = (Background) checkBox.findChild("grid");
            final LabelWidget levelLabel = (LabelWidget) checkBox.findChild("lab_level");
            final LabelWidget countLabel = (LabelWidget) checkBox.findChild("lab_count");
            RichText priceText = (RichText) checkBox.findChild("rt_price");
            Background superscript = (Background) checkBox.findChild("item_superscript");
            final SpriteSkin gridSkin = (SpriteSkin) grid.getSkin();
            final SpriteSkin superscriptSkin = (SpriteSkin) superscript.getSkin();
            if (tag == null) {
                // Empty cell: clear its contents and detach all actions
                gridSkin.removeImage(6);
                gridSkin.setAnimation(0);
                superscriptSkin.setAnimation(1);
                levelLabel.setText((String) null);
                countLabel.setText((String) null);
                priceText.setText(" ");
                // These five clears match the five actions set in the filled branch, so an emptied
                // cell keeps no gesture from an earlier bind.
                checkBox.setScrollAction((ActionListener) null);
                checkBox.setPressAction((ActionListener) null);
                checkBox.setFlingAction(null);
                checkBox.setZoomAction(null);
                checkBox.setReleaseAction((ActionListener) null);
            } else {
                final PairRecord pairRecord = (PairRecord) tag;
                final Metadata metadata = pairRecord.getHeader();
                // The item's color index becomes the superscript badge's animation frame.
                final int itemColorIndex = ItemDescriptions.itemColorIndex(metadata);
                superscriptSkin.setAnimation(itemColorIndex);
                gridSkin.removeImage(6);
                gridSkin.putImage(6, ResourcePaths.getPath((byte) 0, metadata.getDepth()));
                // The unchecked frame is mode + 1, the same one GridUpdateCallback restores; the
                // checked frame is mode + 7.
                gridSkin.setAnimation(metadata.getMode() + 1);
                priceText.setText(CurrencyText.formatAmountsTagged(pairRecord.getBody()));
                // Both labels are cleared first, and at most one is filled below: the level label
                // for items with extra data, otherwise the count label.
                levelLabel.setText((String) null);
                countLabel.setText((String) null);
                if (metadata.getExtra() != null) {
                    // Example: an extra amount of 3 shows "+3", while an amount of 1 shows
                    // nothing. An item with extra data never shows a count, whatever its weight.
                    if (metadata.getExtra().getAmount() > 1) {
                        levelLabel.setVisible(true);
                        levelLabel.setText("+" + (int) metadata.getExtra().getAmount());
                    }
                } else if (metadata.getWeight() > 1) {
                    countLabel.setVisible(true);
                    countLabel.setText("" + (int) metadata.getWeight());
                }
                // Scroll sends a buy-back, press toggles the highlight, fling binds the drag slot,
                // zoom moves it, and release drops it.
                checkBox.setScrollAction(ShopPage.this.onSelectCallback);
                checkBox.setPressAction(ShopPage.this.onGridUpdateCallback);
                checkBox.setFlingAction(ShopPage.this.onDragStartCallback);
                checkBox.setZoomAction(ShopPage.this.onDragCallback);
                checkBox.setReleaseAction(ShopPage.this.onDropCallback);
            }
            return false;
        }

        private ShopItemBinder() {
        }

        ShopItemBinder(final byte b) {
            this();
        }
    }
}
