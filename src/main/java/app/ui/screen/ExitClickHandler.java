package app.ui.screen;

import app.dispatch.Event;
import app.events.ActionListener;
import app.ui.dialog.Dialogs;

final class ExitClickHandler implements ActionListener {
    final SettingsScreen owner;

    ExitClickHandler(SettingsScreen screen) {
        this.owner = screen;
    }

    @Override
    public final void onAction(Object obj, Event event) {
        // Closes this page before showing the dialog, and the event is consumed afterwards.
        this.owner.close();
        Dialogs.show();
        event.consume();
    }
}
