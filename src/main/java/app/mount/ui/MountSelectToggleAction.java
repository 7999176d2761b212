/*
 * Picks or unpicks the NodeEntry tagged on the pressed slot and switches its frame between 0 and
 * 1. It then enables the reset buttons unless every deployed entry is picked.
 */
package app.mount.ui;

import com.app.codec.NodeEntry;
import app.dispatch.Event;
import app.events.ActionListener;
import ui.skin.SpriteSkin;
import app.ui.CheckBox;

final class MountSelectToggleAction implements ActionListener {
    final MountScreen owner;

    MountSelectToggleAction(MountScreen mountScreen) {
        this.owner = mountScreen;
    }

    @Override
    public final void onAction(Object obj, Event event) {
        CheckBox checkBox = (CheckBox) obj;
        NodeEntry nodeEntry = (NodeEntry) checkBox.getTag();
        SpriteSkin spriteSkin = (SpriteSkin) checkBox.getSkin();
        // Membership is checked by reference through isSelected, so each entry is added at most
        // once.
        if (MountScreen.isSelected(this.owner, nodeEntry)) {
            this.owner.selected.remove(nodeEntry);
            spriteSkin.setAnimation(0);
        } else {
            spriteSkin.setAnimation(1);
            this.owner.selected.add(nodeEntry);
        }
        // With offset 3, picking all three disables both buttons, while picking 0, 1 or 2 of them
        // enables them.
        if (this.owner.selected.size() == this.owner.mountData.getOffset()) {
            this.owner.setResetButtons(false);
        } else {
            this.owner.setResetButtons(true);
        }
    }
}
