/*
 * Receives a roller's value as the Integer sender and passes it to BossBattleScreen.reduceHp.
 */
package app.arena;

import app.dispatch.Event;
import app.events.ActionListener;

final class ValueListener implements ActionListener {

	final DigitCounterGroup owner;

	@Override
	public void onAction(Object sender, Event event) {
		int data = ((Integer) sender).intValue();
		BossBattleScreen.getInstance().reduceHp(data);
	}

	ValueListener(DigitCounterGroup group) {
		owner = group;
	}
}
