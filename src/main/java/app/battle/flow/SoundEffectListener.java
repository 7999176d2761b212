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
  public final void onAction(Object paramObject, Event paramEvent)
  {
    SoundPlayer activity= SoundPlayer.instance;
    // The panel's music index is one above its SoundIds.ids position, hence the minus one.
    activity.setSource(SoundIds.ids[EffectManager.getInstance().panel.getMode() - 1],true);
    activity.volume=0.7F;
    activity.setPlaying(true);
  }
}
