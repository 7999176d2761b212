/*
 * Handles the exchange answer for BuyMoneyDialog. It parses the packet into a SmallRecord, starts
 * the effect, shows the bonus label when the second byte exceeds 1, and floats "+" texts for the
 * first byte over the progress bar and for the value over the money icon.
 */
package app.ui.purchase;

import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.events.ActionListener;
import app.io.Packet;
import com.app.records2.SmallRecord;
import com.tx.wxii_project.R;
import mapp.access.GameLoop;

final class ConfirmBuyListener implements ActionListener {

	ConfirmBuyListener(BuyMoneyDialog dialog){
		this.dialog = dialog;
	}
	
	final BuyMoneyDialog dialog;
	
	@Override
	public void onAction(Object sender, Event action) {
		final Packet packet = ((PacketEvent)action).packet;
		final SmallRecord data = new SmallRecord();
		packet.parse(data);
		
		// A second byte of 0 or 1 counts as no bonus and blanks the label; 2 or more also plays
		// the bonus animation.
		if(data.getSecondByte() > 1 )
		{
			this.dialog.startEffect(true);
			this.dialog.bonusLabel.setText((data.getSecondByte() + GameLoop.getInstance().getActivity().getResources().getString(R.string.buyMoney_title3)));
	
		}
		else
		{
			this.dialog.startEffect(false);
			this.dialog.bonusLabel.setText(" ");
		}
		this.dialog.progressFloat.addText("+"+data.getFirstByte());
		this.dialog.moneyFloat.addText("+"+data.getValue()+GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_game_money));
		action.consume();
	}

}
