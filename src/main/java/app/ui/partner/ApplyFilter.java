package app.ui.partner;

import app.dispatch.Event;
import app.events.ActionListener;
import app.ui.view.Widget;
import com.app.part.SceneObject;

final class ApplyFilter implements ActionListener {
    final PartnersWindow owner;

    ApplyFilter(PartnersWindow owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        // The sender's tag must be a scene object. Its children (skills) are shown in the skill list.
        SceneObject info = (SceneObject) ((Widget) sender).getTag();
        SkillListPanel.getInstance().setSkills(info.getChildren());
        event.complete();
    }
}
