/*
 * Refreshes one money label of the exchange window per simple inventory message and queues a
 * Blinker for it, which onEnter ticks until done. Codes map to fixed sources and labels: 4097 slot
 * type 1 to label 0, 4096 character currency to label 1, 4109 type 3 to label 2, and 4108 type 2
 * to label 3. Code 4121 sets the point label from type 14 without a blink.
 */
package app.partner.ui;

import app.credits.Blinker;
import app.dispatch.Event;
import app.events.ActionListener;
import app.game.CurrencyText;
import app.game.InventoryManager;
import app.packet.PacketSimple;
import com.app.map.Placement;

final class ItemEffectHandler 
implements ActionListener 
{
  final PartnerExchangeWindow owner;

  ItemEffectHandler(PartnerExchangeWindow owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onAction(Object sender, Event event)
  {
    switch (((PacketSimple)event).code)
    {
      case 4109:
        owner.moneyLabels[2].setText(CurrencyText.formatAbbrev((long)InventoryManager.INSTANCE.findSlotByType((byte)3).getOffset()));
        // A label already showing color -65536 gets no new Blinker, so repeated messages while it
        // holds that color queue nothing more.
        if (owner.moneyLabels[2].getColor() != -65536)
          owner.pendingEffects.add(new Blinker(owner.moneyLabels[2], -65536));
        break;
      case 4108:
        owner.moneyLabels[3].setText(CurrencyText.formatAbbrev((long)InventoryManager.INSTANCE.findSlotByType((byte)2).getOffset()));
        if (owner.moneyLabels[3].getColor() != -65536)
          owner.pendingEffects.add(new Blinker(owner.moneyLabels[3], -65536));
        break;
      case 4096:
        owner.moneyLabels[1].setText(CurrencyText.formatAbbrev(InventoryManager.INSTANCE.character.getCurrency()));
        if (owner.moneyLabels[1].getColor() != -65536)
          owner.pendingEffects.add(new Blinker(owner.moneyLabels[1], -65536));
        break;
      case 4097:
        owner.moneyLabels[0].setText(CurrencyText.formatAbbrev((long)InventoryManager.INSTANCE.findSlotByType((byte)1).getOffset()));
        if (owner.moneyLabels[0].getColor() != -65536)
          owner.pendingEffects.add(new Blinker(owner.moneyLabels[0], -65536));
        break;
     case 4121:
        Placement placement = InventoryManager.INSTANCE.findSlotByType((byte)14);
        // A missing type-14 slot shows 0 rather than a formatted amount.
        if (placement == null)
          owner.pointLabel.setText("0");
        else
          owner.pointLabel.setText(CurrencyText.formatAbbrev((long)placement.getOffset()));
      default:
    }
  }
}
