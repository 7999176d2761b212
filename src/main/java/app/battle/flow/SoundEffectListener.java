package app.battle.flow;

import app.events.ActionListener;
import app.dispatch.Event;
import app.game.SoundIds;
import mapp.tools.SoundPlayer;

 final class SoundEffectListener implements ActionListener
{
  final DamageText owner;

  SoundEffectListener(DamageText effectText)
  {
    this.owner = effectText;
  }

  @Override
  public final void onAction(Object source, Event event)
  {
    SoundPlayer player= SoundPlayer.instance;
    // The panel's music index is one above its SoundIds.ids position, hence the minus one.
    player.setSource(SoundIds.ids[EffectManager.getInstance().panel.getMode() - 1],true);
    player.volume=0.7F;
    player.setPlaying(true);
  }
}
