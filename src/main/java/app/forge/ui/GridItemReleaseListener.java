/*
 * Runs when a material cell is released and matches its sprite to its checked state. A checked
 * cell gets animation mode + 7, turns off a previous partner cell's highlight and becomes the grid
 * selection for relayout. An unchecked cell returns to mode + 1, and an empty cell to animation 0.
 */
package app.forge.ui;

import app.dispatch.Event;
import app.events.ActionListener;
import ui.skin.SpriteSkin;
import app.ui.Background;
import app.ui.CheckBox;
import app.ui.view.Widget;

final class GridItemReleaseListener implements ActionListener {
    final ForgeScreen screen;
    GridItemReleaseListener(ForgeScreen screen){
        this.screen = screen;
    }

    @Override
    public final void onAction(Object source, Event event) {
        CheckBox item = (CheckBox)source;
        SpriteSkin skin = (SpriteSkin)item.getSkin();
        SlotItem slotItem = (SlotItem) item.getTag();
        if (slotItem != null) {
            if (item.isChecked()) {
                skin.setAnimation(slotItem.item.getMode() + 7);
                Background previous;
                Widget selectedWidget;
                // Only a previous partner cell (a Background with itemId above 0) is reset to mode
                // + 1. A previous material CheckBox is not touched here.
                if (screen.grid.getTag() != null) {
                    selectedWidget = (Widget) screen.grid.getTag();
                    slotItem = (SlotItem)selectedWidget.getTag();
                    if (selectedWidget instanceof Background) {
                        previous = (Background)selectedWidget;
                        if (slotItem.itemId > 0) {
                            ((SpriteSkin)previous.getSkin()).setAnimation(slotItem.item.getMode() + 1);
                        }
                    }
                }
                // The checked CheckBox itself becomes the selection, and relayout reads its
                // SlotItem from the tag.
                screen.grid.setTag(item);
                screen.relayout();
            } else {
                skin.setAnimation(slotItem.item.getMode() + 1);
            }
        } else {
            skin.setAnimation(0);
        }

        // Unlike the other listeners, this one accepts a null event.
        if (event != null) {
            event.consume();
        }
    }
}
