/*
 * Handles a press on a unit's bag button. When the owner's bag is full it shows a localized toast;
 * otherwise it sends a request with opcode -16875 for the pressed unit. The ScreenStack's top view
 * is cleared in both branches.
 */
package app.meridian.ui;

import app.bus.ScreenStack;
import app.dispatch.Event;
import app.events.ActionListener;
import app.io.Packet;
import app.toast.ToastDispatcher;
import app.ui.SpriteButton;
import com.app.model2.UnitRecord;
import com.tx.wxii_project.R;
import mapp.access.GameLoop;

final class AddToBagCallback implements ActionListener {
	final MeridiansScreen owner;

	AddToBagCallback(MeridiansScreen screen) {
		owner = screen;
	}

	public final void onAction(Object widget, Event event) {
		if(MeridiansScreen.isBagFull(owner)) {
			ScreenStack.getInstance().clearTopView();
			int bagFull = R.string.meridians_bag_full;
			ToastDispatcher.show(GameLoop.getInstance().getActivity().getResources().getString(bagFull), null);
		}
		else {
			// The button's tag must be a UnitRecord. Only its kind is copied into the new request
			// record, which is marked with presence bit 1.
			UnitRecord source = (UnitRecord)((SpriteButton)widget).getTag();
			Packet packet = Packet.newRequest(((short) -16875));
			ScreenStack.getInstance().clearTopView();
			UnitRecord request = new UnitRecord();
			request.setKind(source.getKind());
			request.addPresenceBits(1);
			packet.setPayload(request);
			GameLoop.getInstance().sendRequest(packet);
		}

	}
}
