/*
 * Press listener shared by both buttons of a ConfirmDialog. It records which button was pressed as
 * the dialog's choice, calls requestAcquire on the dialog, then marks the event consumed.
 */
package app.ui.dialog;

import app.events.ActionListener;
import app.dispatch.Event;

final class ChoiceAction implements ActionListener {
	final Dialogs.ConfirmDialog owner;

	ChoiceAction(final Dialogs.ConfirmDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onAction(final Object sender, final Event evt) {
		// Senders are compared by identity with the dialog's buttons. Any other sender leaves the
		// previous choice unchanged, and that choice starts at 0.
		if (sender == owner.cancelButton) {
			owner.choice = 0;
		} else if (sender == owner.okButton) {
			owner.choice = 1;
		}

		owner.requestAcquire();
		// Listeners in this code are also called with a null event, for example by ConfirmDialog.
		// Consuming stops Container.dispatchEvent from passing the event any further.
		if (evt != null) {
			evt.consume();
		}
	}
}
