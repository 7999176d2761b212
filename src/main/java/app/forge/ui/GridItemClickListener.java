/*
 * Handles a press on a partner's item cell. It highlights the cell with animation mode + 7, resets
 * the previously selected partner cell to mode + 1 or clears the material page, then makes the
 * pressed cell the selection and calls relayout.
 */
package app.forge.ui;

import app.dispatch.Event;
import app.events.ActionListener;
import ui.skin.SpriteSkin;
import app.ui.Background;
import app.ui.view.Widget;

final class GridItemClickListener implements ActionListener {
    final ForgeScreen screen;
    GridItemClickListener(ForgeScreen screen){
        this.screen = screen;
    }
    @Override
    public final void onAction(Object source, Event event) {
        Background clicked = (Background)source;
        SlotItem item = (SlotItem)clicked.getTag();
        ((SpriteSkin)clicked.getSkin()).setAnimation(item.item.getMode() + 7);
        Widget selectedWidget = null;
        // A previous selection that is not a Background is a material CheckBox, so the material
        // page is cleared instead.
        if (screen.grid.getTag() != null) {
            selectedWidget = (Widget)screen.grid.getTag();
            item = (SlotItem)selectedWidget.getTag();
            if (selectedWidget instanceof Background) {
                Background previous = (Background)selectedWidget;
                // The old highlight is reset only for a different partner cell with itemId above
                // 0. Pressing the selected cell again keeps it at mode + 7.
                if (selectedWidget != clicked && item.itemId > 0) {
                    ((SpriteSkin)previous.getSkin()).setAnimation(item.item.getMode() + 1);
                }
            }else{
                screen.pageGrids.clearPage();
            }
        }

        screen.grid.setTag(clicked);
        screen.relayout();
        event.consume();
    }
}
