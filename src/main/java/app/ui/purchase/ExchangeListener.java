/*
 * Submit handler of BuyMoneyDialog. When the profile's first and second shorts are equal it only
 * shows a toast. Otherwise it registers that request 4123 expects answer -19708, then sends
 * request 4123 with a Placement payload of kind 0. The event is consumed in both cases.
 */
package app.ui.purchase;

import app.bus.ScreenStack;
import app.dispatch.Event;
import app.events.ActionListener;
import app.game.ProfileUpdater;
import app.io.Packet;
import app.toast.ToastDispatcher;
import com.app.map.Placement;
import com.app.records2.NumericRecord;
import com.tx.wxii_project.R;
import mapp.access.GameLoop;

final class ExchangeListener implements  ActionListener{

	ExchangeListener(BuyMoneyDialog dialog){
		this.dialog = dialog;
	}
	
	final BuyMoneyDialog dialog;
	
	@Override
	public void onAction(Object sender, Event action) {
		NumericRecord setting = ProfileUpdater.instance.getProfile();
		
		if(setting.getFirstShort() == setting.getSecondShort())
		{
			///>次数已达上限
			ToastDispatcher.show(GameLoop.getInstance().getActivity().getResources().getString(R.string.buyMoney_title4), null);
		}
		else
		{
			
			// -19708 is the packet key that BuyMoneyDialog binds to ConfirmBuyListener, so the
			// answer is handled there.
			ScreenStack.getInstance().getLayer().expectResponse((short) 4123,(short) -19708);
			Packet packet = Packet.newRequest((short) 4123);
			Placement data = new Placement();
			data.setKind((byte)0);
			data.enableKind();
			packet.setPayload(data);
			GameLoop.getInstance().sendRequest(packet);
		}
		
		action.consume();
	}

}
