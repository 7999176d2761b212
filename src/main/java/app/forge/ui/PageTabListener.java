/*
 * When the tab changes and the material tab (index 1) is shown, it selects the first grid cell,
 * but only when materials is not empty.
 */
package app.forge.ui;

import app.dispatch.Event;
import app.events.ActionListener;

final class PageTabListener implements ActionListener {
    final ForgeScreen screen;
    PageTabListener(ForgeScreen screen){
        this.screen = screen;
    }
    @Override
    public final void onAction(Object source, Event event) {
        if (screen.tabView.getSelectedIndex() == 1 && screen.materials.size() > 0) {
            screen.pageGrids.selectIndex(0);
        }
    }
}
