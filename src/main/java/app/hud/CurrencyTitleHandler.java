/*
 * Turns a counter event into a short text line and posts it to the scene's user marker. The
 * event's code picks the string resources around the count: a title prefix, then the number, then
 * a currency or other suffix. The event is consumed after the message is added, so it goes no
 * further.
 */
package app.hud;

import com.tx.wxii_project.R;
import app.dispatch.Event;

final class CurrencyTitleHandler implements app.events.ActionListener {
    final MainHud owner;
    CurrencyTitleHandler(final MainHud owner) {
        this.owner = owner;
    }
    @Override
    public final void onAction(final Object sender, final Event args) {
        // The cast assumes only PacketCounter events reach this handler; any other Event subtype
        // throws ClassCastException here.
        final app.packet.PacketCounter event = (app.packet.PacketCounter)args;
        final StringBuilder out = new StringBuilder();
        // Example: code 4097 with count 50 builds the actor_title_1 text, then "50", then the real
        // money text. Code 4098, or any other code not listed, matches no case, so out stays empty
        // and an empty message is still added below.
        switch (event.code) {
        case 4096:
            out.append(mapp.access.GameLoop.getInstance().getActivity().getResources().getString(R.string.actor_title_1));
            out.append(event.count);
            out.append(mapp.access.GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_game_money));
            break;
        case 4097:
            out.append(mapp.access.GameLoop.getInstance().getActivity().getResources().getString(R.string.actor_title_1));
            out.append(event.count);
            out.append(mapp.access.GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_real_money));
            break;
        case 4099:
            out.append(mapp.access.GameLoop.getInstance().getActivity().getResources().getString(R.string.actor_title_1));
            out.append(event.count);
            out.append(mapp.access.GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_energy));
            break;
        case 4100:
            out.append(mapp.access.GameLoop.getInstance().getActivity().getResources().getString(R.string.actor_title_1));
            out.append(event.count);
            out.append(mapp.access.GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_vigour));
            break;
        // Only this code uses actor_title_2 as the prefix and guild_wnd_title10 as the suffix.
        case 4101:
            out.append(mapp.access.GameLoop.getInstance().getActivity().getResources().getString(R.string.actor_title_2));
            out.append(event.count);
            out.append(mapp.access.GameLoop.getInstance().getActivity().getResources().getString(R.string.guild_wnd_title10));
            break;
        }
        owner.scene.getUserMarker().addMessage(out.toString());
        args.consume();
    }
}
