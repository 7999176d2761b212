/*
 * Handles a press on a shop cell by switching the cell's grid sprite between two animations keyed
 * on the item's mode. When the cell becomes checked it also opens the item info popup through
 * ShopPage's long-press callback, passing a null event.
 */
package app.game.ui.handlers;

import app.dispatch.Event;
import app.events.ActionListener;
import app.ui.Background;
import app.ui.CheckBox;
import com.app.protocol.PairRecord;
import ui.skin.SpriteSkin;

final class GridUpdateCallback implements ActionListener {
    GridUpdateCallback(final ShopPage shopPage) {
        this.page = shopPage;
    }

    @Override
    public final void onAction(final Object sender, final Event event) {
        final CheckBox checkBox = (CheckBox) sender;
        final SpriteSkin spriteSkin = (SpriteSkin) ((Background) checkBox.findChild("grid")).getSkin();
        final PairRecord pairRecord = (PairRecord) checkBox.getTag();
        if (pairRecord != null) {
            // Example: an item with mode 2 shows animation 9 when checked and 3 when unchecked.
            // The value 3 is also what ShopItemBinder sets on a newly bound cell.
            if (checkBox.isChecked()) {
                spriteSkin.setAnimation(pairRecord.getHeader().getMode() + 7);
                this.page.onLongPressCallback.onAction(checkBox, (Event) null);
            } else {
                spriteSkin.setAnimation(pairRecord.getHeader().getMode() + 1);
            }
        }
        event.complete();
    }

    final ShopPage page;
}
