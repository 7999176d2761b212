/*
 * Press handler for a BattleScreen that advances the effect manager by one tick while the screen's
 * started flag is false.
 */
package app.hud;

import app.events.ActionListener;
import app.battle.flow.EffectManager;
import app.dispatch.Event;

final class ConnectionCheckListener implements ActionListener {
	ConnectionCheckListener(BattleScreen owner) {
		this.owner = owner;
	}

	final BattleScreen owner;

	@Override
	public final void onAction(Object sender, Event event) {
		if(!this.owner.started) {
			EffectManager.getInstance().onTick();
		}

		// The event is consumed whether or not a tick ran.
		event.consume();
	}
}
