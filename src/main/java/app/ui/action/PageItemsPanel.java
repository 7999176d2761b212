/*
 * Singleton page that shows the TeamData entries in a paged grid and closes on its confirm button.
 * The renderer binds each cell: it tags the cell with its Metadata and attaches the shared
 * itemClickListener, so a press opens the item info popup. LotteryPanel opens this page when its
 * flash ends and reuses the same listener on its own grid cells.
 */
package app.ui.action;

import app.events.ActionListener;
import app.game.TeamData;
import app.game.ui.handlers.ItemDescriptions;
import app.template.ResourcePaths;
import app.ui.Background;
import app.ui.CheckBox;
import app.ui.Page;
import app.ui.PagedGrid;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import com.app.protocol.Metadata;
import ui.skin.SpriteSkin;
import ui.text.HAlign;
import ui.text.VAlign;

public final class PageItemsPanel extends Page {
    private static PageItemsPanel instance = null;
    /**
     * Public so LotteryPanel can bind its grid cells to the same popup handler.
     */
    public final ActionListener itemClickListener = new ItemClickListener(this);
    private PagedGrid pageGrid;

    private final class PageItemRenderer implements SelectionListener {
        private PageItemRenderer() {
        }

        PageItemRenderer(byte b) {
            this();
        }

        @Override
        public final boolean onItemAction(CheckBox item, Object data) {
            if (data != null) {
                new Metadata();
                Metadata meta = (Metadata) data;
                Background itemCell = (Background) item.findChild("g_item");
                Background mask_view = (Background) item.findChild("item_fragment");
                SpriteSkin itemSkin = (SpriteSkin) itemCell.getSkin();
                SpriteSkin fragmentSkin = (SpriteSkin) mask_view.getSkin();
                // The fragment overlay shows the item's colour index, the same index LotteryPanel
                // uses for its cell badges.
                fragmentSkin.setAnimation(ItemDescriptions.itemColorIndex(meta));
                itemCell.setTag(meta);
                itemCell.setPressAction(PageItemsPanel.this.itemClickListener);
                // Image slot 6 is removed and then filled again from the item's depth each time
                // the cell is bound.
                itemSkin.removeImage(6);
                itemSkin.putImage(6, ResourcePaths.getPath((byte) 0, meta.getDepth()));
            }
            return false;
        }
    }

    private PageItemsPanel() {
        load("98.ud");
        setAlignment(HAlign.Center, VAlign.Center);
        this.pageGrid = (PagedGrid) findChild("page_items");
        this.pageGrid.setItems(TeamData.instance.getEntries());
        this.pageGrid.setSelectionListener(new PageItemRenderer((byte) 0));
        ((SpriteButton) findChild("btn_confirm")).setPressAction(this.closeAction);
    }

    public static final PageItemsPanel getInstance() {
        if (instance == null) {
            instance = new PageItemsPanel();
        }
        return instance;
    }

    @Override
    public final void fireRelease() {
        super.fireRelease();
        // Refreshes the grid on every fireRelease, picking up changed TeamData entries.
        this.pageGrid.refresh();
    }
}
