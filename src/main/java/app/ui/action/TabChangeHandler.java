package app.ui.action;

import app.events.ActionListener;
import app.dispatch.Event;

/**
 * Tab strip selection listener. It rebinds the newly selected tab's page label to that tab's grid,
 * and it does not finish the event.
 */
final class TabChangeHandler implements ActionListener {
    final MartTabScreen outer;

    TabChangeHandler(MartTabScreen mts) {
        outer = mts;
    }

    @Override
    public void onAction(Object sender, Event ev) {
        int index = outer.tabView.getSelectedIndex();
        outer.goodsGrids[index].setPageLabel(outer.pageLabels[index]);
    }
}
