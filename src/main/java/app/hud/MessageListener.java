/*
 * Turns counter updates for five codes into one text line posted to the user marker of the home
 * screen's scene. Each line is a title string, then the counter's count, then a unit string chosen
 * by the code.
 */
package app.hud;

import app.events.ActionListener;
import app.dispatch.Event;
import app.packet.PacketCounter;
import mapp.access.GameLoop;

import com.tx.wxii_project.R;

final class MessageListener implements ActionListener {
	MessageListener(HomeScreen owner) {
		this.owner = owner;
	}

	final HomeScreen owner;

	@Override
	public final void onAction(Object sender, Event event) {
		// The event must be a PacketCounter. HomeScreen binds this listener only to PacketCounter
		// ids.
		PacketCounter counter = (PacketCounter)event;
		StringBuilder sb = new StringBuilder();
		switch(counter.code) {
		// Example: code 4096 with count 50 gives the actor_title_1 string, then 50, then the
		// currency_game_money string.
		case 4096:
		{
			sb.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.actor_title_1));
			sb.append(counter.count);
			sb.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_game_money));
			break;
		}
		case 4097:
		{
			sb.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.actor_title_1));
			sb.append(counter.count);
			sb.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_real_money));
			break;
		}
		// Only 4101 uses actor_title_2, and its unit is the guild_wnd_title10 string.
		case 4101:
		{
			sb.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.actor_title_2));
			sb.append(counter.count);
			sb.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.guild_wnd_title10));
			break;
		}
		case 4100:
		{
			sb.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.actor_title_1));
			sb.append(counter.count);
			sb.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_vigour));
			break;
		}
		case 4099:
		{
			sb.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.actor_title_1));
			sb.append(counter.count);
			sb.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_energy));
			break;
		}
		}

		// owner.scene must be set when the update arrives.
		this.owner.scene.getUserMarker().addMessage(sb.toString());
		event.consume();
	}
}
