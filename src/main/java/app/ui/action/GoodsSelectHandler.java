package app.ui.action;

import app.events.ActionListener;
import app.ui.view.Widget;
import app.dispatch.Event;
import com.app.tree.ItemBlock;

/**
 * Buy-button press in a goods cell. The sender's tag is the ItemBlock that GoodsBinder stored; the
 * handler opens the MartItemDialog singleton and then loads that item into it.
 */
final class GoodsSelectHandler implements ActionListener {
    final MartTabScreen outer;

    GoodsSelectHandler(MartTabScreen mts) {
        outer = mts;
    }

    @Override
    public void onAction(Object sender, Event ev) {
        ItemBlock item = (ItemBlock) ((Widget) sender).getTag();
        MartItemDialog.getInstance().open();
        MartItemDialog.getInstance().setItem(item);
        ev.finish();
    }
}
