/*
 * A single 80x80 floating page that shows the icon of an item being dragged out of the shop.
 * bindItem stores the item as the page's tag, swaps sprite image 6 for that item's icon, opens the
 * page if it is hidden and places it beside the source widget. DragCallback then moves the page,
 * and DropCallback reads the tag back as Metadata.
 */
package app.game.ui.handlers;

import android.graphics.Rect;
import app.bus.ScreenStack;
import app.template.ResourcePaths;
import app.ui.Background;
import app.ui.Page;
import app.ui.view.Widget;
import com.app.protocol.Metadata;
import ui.skin.SpriteSkin;

public final class ItemSlotView extends Page {
    public static final ItemSlotView instance = new ItemSlotView();
    private SpriteSkin effect;
    private Background container = new Background();

    private ItemSlotView() {
        this.container.setSize(80, 80);
        this.effect = new SpriteSkin(2001, (byte) 0, 1.0f, 1.0f);
        this.effect.load();
        this.container.addBrush(this.effect);
        this.setSize(80, 80);
        // Until bindItem runs, the tag is this container rather than a Metadata, so readers that
        // cast the tag depend on a bind having happened first.
        this.setTag(this.container);
        this.setPressAction(closeListener);
    }

    public final void bindItem(Object obj, Widget widget) {
        if (obj != null) {
            this.setTag(obj);
            final Rect rect = widget.getScreenBounds();
            final Metadata equip = (Metadata) obj;
            // The old icon is removed before the new path is put, the same order ShopItemBinder
            // uses for grid cells.
            this.effect.removeImage(6);
            final String path = ResourcePaths.getPath((byte) 0, equip.getDepth());
            this.effect.putImage(6, path);
            if (!this.isVisible()) {
                ScreenStack.getInstance().open(this);
            }
            // Example: a source widget with left 100 and top 200 places the slot at (105, 195).
            this.setPosition(rect.left + 5, rect.top - 5);
        }
    }
}
