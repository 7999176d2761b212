/*
 * Submits a recharge. It takes the amount from the selected preset or from the typed text and
 * stores it in LoginManager.channelId. If the amount is positive, it waits for reply -3839 and
 * sends request -3840 carrying a PayOrder; the event is consumed in either case.
 */
package recharge;

import app.game.InventoryManager;
import app.events.ActionListener;
import app.dispatch.Event;
import app.io.Packet;
import app.bus.ScreenStack;
import app.ui.CheckBox;
import login.LoginManager;
import mapp.access.GameLoop;

final class SubmitHandler implements ActionListener {
		final RechargeActivity owner;
		SubmitHandler(RechargeActivity o){
			owner = o;
		}
		@Override
		public final void onAction(Object source, Event event) {
			CheckBox selected= owner.pageView.getSelected();
			if(selected == null){
				String s = owner.input.getText();
				s = s.trim();				
				// Empty text or text longer than five characters sets 0, so no request goes out;
				// "200" gives 200.
				if(s.equals("") || s.length()>5)
					LoginManager.channelId=0;
				else
					LoginManager.channelId =Integer.parseInt(s);
			}else{
				final RechargeActivity.Item choice = (RechargeActivity.Item)selected.getTag();
				LoginManager.channelId =RechargeActivity.amounts[choice.type];
			}
			if(LoginManager.channelId>0){
				final ScreenStack stack = ScreenStack.getInstance();
				stack.getLayer().waitForResponse((short)-3840,(short)-3839);
				final Packet packet = Packet.newRequest((short)-3840);
				final PayOrder order =new PayOrder();
				// The timestamp slot carries the character id, and the coins slot carries the
				// inventory's selected index.
				order.setTimestamp(
						InventoryManager.INSTANCE.character.getId());
				order.setChannel(LoginManager.channelId);
				order.setOrderId(LoginManager.cpId);
				order.setCoins(InventoryManager.INSTANCE.getSelectedIndex());
				order.markAllFieldsSet();
				packet.setPayload(order);
				GameLoop loop = GameLoop.getInstance();
				loop.sendRequest(packet);
			}
			event.consume();
		}
	}
