/*
 * Handles a press on either buy button of BuyStaminaDialog: the button's Byte tag becomes the kind
 * in a Placement payload, which is sent in a request with id 4123 before the event is completed.
 */
package app.hud;

import app.dispatch.Event;
import app.events.ActionListener;
import app.io.Packet;
import app.ui.SpriteButton;
import com.app.map.Placement;
import mapp.access.GameLoop;

final class BuyStaminaClickListener
        implements ActionListener
{
    final BuyStaminaDialog owner;

    BuyStaminaClickListener(BuyStaminaDialog dialog)
    {
        owner = dialog;
    }

    @Override
    public final void onAction(Object target, Event event)
    {
        // The tag is 11 on the energy button and 12 on the vigour button; a target without a Byte
        // tag would fail this cast.
        byte b = ((Byte)((SpriteButton)target).getTag()).byteValue();
        Packet packet = Packet.newRequest((short)4123);
        Placement spendPayload = new Placement();
        spendPayload.setKind(b);
        spendPayload.enableKind();
        packet.setPayload(spendPayload);
        GameLoop.getInstance().sendPacket(packet);
        event.complete();
    }
}
