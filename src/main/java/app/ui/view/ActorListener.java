/*
 * Closes its actor through requestAcquire when an action fires, and marks a non-null event
 * consumed so it goes no further.
 */
package app.ui.view;

import app.events.ActionListener;
import app.dispatch.Event;

final class ActorListener implements ActionListener {

	final Actor actor;
	
	ActorListener(final Actor actor) {
		
		this.actor = actor;
		
	}

	@Override
	public final void onAction(final Object target, final Event rawEvent) {
				
		actor.requestAcquire();
		if (rawEvent != null) {
			
			rawEvent.consume();
			
		}
		
	}

}
