/*
 * Handles the two replies to the exchange window's requests. Reply 8196 fills the spend labels
 * from the parsed table's sections, sets the three countdowns and clears busy. Reply 8198 carries
 * the received partner, shows it in the detail window, and starts the one-shot item effect whose
 * end begins the flash sequence.
 */
package app.partner.ui;

import android.content.res.Resources;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.events.ActionListener;
import app.game.CurrencyText;
import app.game.SoundIds;
import app.io.Packet;
import sprite.PlayMode;
import ui.skin.SpriteSkin;
import com.app.layout.LayoutTable;
import com.app.map.Grid;
import com.app.part.SceneObject;
import com.tx.wxii_project.R;
import mapp.access.GameLoop;
import mapp.tools.SoundPlayer;

final class ExchangeMessageHandler 
implements ActionListener 
{
  final PartnerExchangeWindow owner;

  ExchangeMessageHandler(PartnerExchangeWindow owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onAction(Object sender, Event event)
  {
    Packet packet = ((PacketEvent)event).packet;

    switch (packet.getOpcode())
    {
      default:
      break;

      case 8196:
      {
        LayoutTable table = new LayoutTable();
        packet.parse(table);

        // Sections are read as parsed only while busy is set, which fireRelease does before
        // sending 8195. Otherwise they are cleared before being read.
        if (!owner.busy)
          table.clearSections();
        Grid[] grids = table.getSections();

        if (grids != null)
        {
          for (int i = 0;i < grids.length;i++)
          {
            String spend = CurrencyText.formatAmounts(grids[i]);
            int spendResId = R.string.extract_partner_wnd_title17;
            Resources res = GameLoop.getInstance().getActivity().getResources();
            spend += "  " + res.getString(spendResId);
            // Section i goes to spendLabels[i], so the table must hold at most three sections.
            owner.spendLabels[i].setText(spend);
          }
        }

        owner.countdowns[0].setRemainingTime(table.getOffset());
        owner.countdowns[1].setRemainingTime(table.getLength());
        owner.countdowns[2].setRemainingTime(table.getCount());
        owner.busy = false;
        break;
      }
      case 8198:
      {
        SceneObject object = new SceneObject();
        packet.parse(object);
        PartnerDetailWindow.getInstance().showPartner(object, 0);

        SpriteSkin skin = (SpriteSkin)owner.itemEffect.getSkin();
        skin.setAnimation(1);
        skin.start();
        skin.setPlayMode(PlayMode.ONCE_ACTION);
        owner.itemEffect.setVisible(true);
        // While effectStarted is set, closing and new selections are blocked until onEnter sees
        // the effect finish and resets it.
        owner.effectStarted = true;
        SoundPlayer.play(SoundIds.ids[31]);
        break;
      }
    }
  }
}
