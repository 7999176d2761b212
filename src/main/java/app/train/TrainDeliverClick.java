/*
 * Action listener that checks the two entries in TrainWnd.items and, if they pass, sends a request
 * whose SessionRecord payload carries both entries and the screen's selected type. Each failed
 * check shows a localized toast and returns without sending anything.
 */
package app.train;

import app.events.ActionListener;
import app.dispatch.Event;
import app.io.Packet;
import app.toast.ToastDispatcher;
import com.tx.wxii_project.R;
import com.app.model.SessionRecord;
import mapp.access.GameLoop;

final class TrainDeliverClick implements ActionListener {
	
	final TrainWnd screen;

	TrainDeliverClick(TrainWnd screen) {
		this.screen = screen;
	}

	@Override
	public final void onAction(Object source, Event event) {
		// Both slots must be filled; index 1 later becomes the origin and index 0 the target.
		if (TrainWnd.items[1] == null || TrainWnd.items[0] == null) {
			ToastDispatcher
					.show(GameLoop.getInstance().getActivity().getResources()
							.getString(R.string.train_deliver__err_0), null);
			return;
		}
		// The target's amount must be strictly greater than the origin's: amounts 5 and 5 are
		// rejected, while 6 against 5 passes.
		if(TrainWnd.items[0].getAmount()<=TrainWnd.items[1].getAmount()){
			ToastDispatcher
			.show(GameLoop.getInstance().getActivity().getResources()
					.getString(R.string.train_deliver__err_1), null);
			return;
			
		}
		Packet request = Packet.newRequest((short) (-17376));
		SessionRecord trainSoldierRequest = new SessionRecord();
		trainSoldierRequest.setSize(screen.selectedType);
		trainSoldierRequest.setOrigin(TrainWnd.items[1]);
		trainSoldierRequest.setTarget(TrainWnd.items[0]);
		trainSoldierRequest.markFieldsSet();
		request.setPayload(trainSoldierRequest);
		GameLoop.getInstance().sendRequest(request);
	}
}
