/*
 * Changes a team-panel cell's animation when its checked state flips, and plays a sound when it
 * becomes checked.
 */
package app.ui.partner;

import app.dispatch.Event;
import app.events.ActionListener;
import app.game.SoundIds;
import app.ui.CheckBox;
import com.app.protocol.Metadata;
import mapp.tools.SoundPlayer;
import ui.skin.SpriteSkin;

final class ItemPressHandler implements ActionListener {
    final TeamPanel owner;

    ItemPressHandler( TeamPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object source, Event type) {
        CheckBox checkBox = (CheckBox) source;
        Metadata metadata = (Metadata) checkBox.getTag();
        SpriteSkin skin = (SpriteSkin) checkBox.getSkin();
        // Checked uses the mode plus 7 and unchecked the mode plus 1, the same base the slot
        // renderer draws with, so unchecking restores the rendered look; for mode 2 that is
        // animation 9 versus 3.
        if (checkBox.isChecked()) {
            skin.setAnimation(metadata.getMode() + 7);
            SoundPlayer.play(SoundIds.ids[34]);
        } else {
            skin.setAnimation(metadata.getMode() + 1);
        }
    }
}
