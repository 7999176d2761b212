/*
 * Reapplies a partner row's skin from its checked state, taking the partner from the row's tag;
 * the event is neither used nor completed.
 */
package app.ui.partner;

import app.dispatch.Event;
import app.events.ActionListener;
import app.ui.CheckBox;
import com.app.part.SceneObject;

final class PartnerRowUpdater implements ActionListener {
    final PartnerListPanel owner;

    PartnerRowUpdater( PartnerListPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object source, Event type) {
        CheckBox row = (CheckBox)source;
        SceneObject partner = (SceneObject)row.getTag();
        PartnerListPanel.updateRowSkin(row, partner);
    }
}
