/*
 * Change listener for the amount field: clearing the grid selection makes SubmitHandler use the
 * typed value instead of a preset.
 */
package recharge;

import app.events.ActionListener;
import app.dispatch.Event;

final class ReloadHandler implements ActionListener {
		final RechargeActivity owner;
		ReloadHandler(RechargeActivity o){
			owner = o;
		}
		@Override
		public final void onAction(Object source, Event event) {
			owner.pageView.clearSelection();		
		}
	}
