/*
 * Syncs a partner check box's sprite with its checked state. When the box is checked, its sprite
 * plays animation mode + 5 and the owner shows that partner's info and items. For example, mode 2
 * gives animation 7. When the box is unchecked, the sprite returns to animation mode. An untagged
 * box is ignored, and this handler does not complete the event.
 */
package app.ui.partner;

import app.dispatch.Event;
import app.events.ActionListener;
import app.ui.CheckBox;
import com.app.part.SceneObject;
import ui.skin.SpriteSkin;

final class RouteMarkerUpdate implements ActionListener {
    final PartnersWindow owner;

    RouteMarkerUpdate(PartnersWindow owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        CheckBox src = (CheckBox) sender;
        if (src.getTag() != null) {
            SceneObject info = (SceneObject) src.getTag();
            SpriteSkin animObj = (SpriteSkin) src.getSkin();
            if (src.isChecked()) {
                animObj.setAnimation(info.getMode() + 5);
                owner.showPartnerInfo(src);
                owner.showPartnerItems(src);
            } else {
                animObj.setAnimation(info.getMode());
            }
        }
    }
}
