/*
 * Recolours an applicant row's rounded-rectangle outline when its checked state changes. The row's
 * skin must be a RoundRectSkin, or the cast throws.
 */
package app.dinner.event;

import app.dispatch.Event;
import app.events.ActionListener;
import app.ui.CheckBox;
import ui.skin.RoundRectSkin;

final class ApplicantColorAction implements ActionListener {

    final app.dinner.event.GuildManageWindow window;

    ApplicantColorAction(GuildManageWindow window) {
        this.window = window;
    }

    @Override
    public final void onAction(Object source, Event event) {
        CheckBox cb = (CheckBox) source;
        RoundRectSkin rr = (RoundRectSkin) cb.getSkin();
        // The checked stroke is the same one MemberColorAction uses; only the unchecked stroke
        // differs.
        if (cb.isChecked()) {
            rr.setStrokeColor(0xffb2e4db);
        } else {
            rr.setStrokeColor(0xff34474a);
        }
    }
}
