/*
 * Handles the reply bound to key -3839. It parses the reply into a PayOrder, starts payment for
 * the amount in LoginManager.channelId, calls requestAcquire on the page and consumes the event.
 */
package recharge;

import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import login.LoginManager;

/**
 * 充值
 *
 */
final class PayHandler implements ActionListener {
		final RechargeActivity owner;
		PayHandler(RechargeActivity o){
			owner = o;
		}
		@Override
		public final void onAction(Object source, Event event) {
			Packet p = ((PacketEvent)event).packet;
			PayOrder order= new PayOrder();
			p.parse(order);			
			// The second argument is ten times the amount followed by a fixed suffix, so 50
			// becomes "500" plus the suffix; the description is the reply's extra field.
			LoginManager.startPay(LoginManager.channelId,LoginManager.channelId*10+"\u5143\u5b9d", order.getDescription());
			owner.requestAcquire();
			event.consume();
		}
	}
