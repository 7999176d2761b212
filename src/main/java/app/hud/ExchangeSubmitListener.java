/*
 * Checks the code from the exchange screen and submits it. A null entry shows the first hint
 * toast, and any length other than 17 shows the second. Otherwise it registers the wait on the
 * screen layer, sends request 4161 carrying the code as the record title and closes the screen.
 */
package app.hud;

import app.toast.ToastDispatcher;

import com.data.records.ExtendedSparseRecord;
import com.tx.wxii_project.R;

import app.events.ActionListener;
import app.bus.ScreenStack;
import app.dispatch.Event;
import app.io.Packet;

import mapp.access.GameLoop;

final class ExchangeSubmitListener implements ActionListener
{
	final ExchangeScreen exchangeScreen;

	ExchangeSubmitListener(ExchangeScreen exchangeScreen)
	{
		this.exchangeScreen = exchangeScreen;
	}
	
	@Override
	public final void onAction(Object source, Event event)
	{
		String keyCode = exchangeScreen.inputField.getText();
		
		if (keyCode == null)
		{
			ToastDispatcher.show(GameLoop.getInstance().getActivity().getResources().getString(R.string.exchange_title_1), null);
		}
		else if (keyCode.length() < 17 || keyCode.length() > 17)
		{
			ToastDispatcher.show(GameLoop.getInstance().getActivity().getResources().getString(R.string.exchange_title_2), null);
		}
		else
		{
			// The wait is registered before the request is sent, so a reply cannot arrive before
			// the layer expects it.
			ScreenStack.getInstance().getLayer().waitFor((short)4161, (short)28672);
			
			Packet packet = Packet.newRequest((short)4161);
			ExtendedSparseRecord parameter = new ExtendedSparseRecord();
			parameter.setTitle(keyCode);
			parameter.addPresence(64);
			packet.setPayload(parameter);
			GameLoop.getInstance().sendRequest(packet);

			exchangeScreen.close();
		}
		
		// The event is consumed on every path, whether or not the code was valid.
		event.consume();
	}
}
