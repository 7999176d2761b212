/*
 * Refreshes the exchange window's point label when its bound message arrives. The label shows the
 * offset of the inventory slot of type 14, or 0 when no such slot exists, and the window then
 * re-checks which exchanges are affordable.
 */
package app.partner.ui;

import app.game.InventoryManager;
import com.app.map.Placement;
import com.tx.wxii_project.R;
import mapp.access.GameLoop;
import app.events.ActionListener;
import app.dispatch.Event;

final class CurrencyUpdateHandler implements ActionListener {
    final ExchangeShopWindow owner;

    CurrencyUpdateHandler(ExchangeShopWindow shopWindow) {
        this.owner = shopWindow;
    }

    @Override
    public final void onAction(Object source, Event event) {
        Placement slot = InventoryManager.INSTANCE.findSlotByType((byte) 14);

        if (slot == null) {
            owner.pointLabel.setText((GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_point)) + "    " + 0);
        } else {
            owner.pointLabel.setText((GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_point))+ "    " + slot.getOffset());
        }

        // This runs after the label update so the button states match the new point total.
        this.owner.relayout();
    }
}
