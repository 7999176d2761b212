/*
 * Opens the partner detail window for the hero stored on the tapped widget, passing the byte
 * argument 6 and a null listener, then consumes the event.
 */
package app.formation.ui;

import app.dispatch.Event;
import app.events.ActionListener;
import app.ui.partner.PartnerDetailWindow;
import app.ui.view.Widget;
import com.app.part.SceneObject;

final class ShowDetailListener implements ActionListener {
    final FormationWindow owner;

    ShowDetailListener(FormationWindow window) {
        this.owner = window;
    }

    @Override
    public final void onAction(Object source, Event event) {
        SceneObject hero = (SceneObject) ((Widget) source).getData();
        PartnerDetailWindow.getInstance().showPartner(hero, (byte) 6, null);
        event.consume();
    }
}
