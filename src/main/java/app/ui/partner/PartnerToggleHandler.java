/*
 * Toggles a partner row's selection in the panel's static list, changing the row animation and
 * playing a sound; when the limit is already reached it shows a toast instead of selecting.
 */
package app.ui.partner;

import com.tx.wxii_project.R;

import app.dispatch.Event;
import app.events.ActionListener;
import app.game.SoundIds;
import app.toast.ToastDispatcher;
import app.ui.CheckBox;
import com.app.part.SceneObject;
import mapp.access.GameLoop;
import mapp.tools.SoundPlayer;
import ui.skin.SpriteSkin;

final class PartnerToggleHandler implements ActionListener {
    final PartnerListPanel owner;

    PartnerToggleHandler( PartnerListPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object source, Event type) {
        CheckBox row = (CheckBox)source;
        SpriteSkin skin = (SpriteSkin)row.getSkin();
        SceneObject partner = (SceneObject)row.getTag();

        // Deselecting never closes the list; only the select branch checks the limit afterwards.
        if(PartnerListPanel.isSelected(partner)) {
            PartnerListPanel.selectedPartners.remove(partner);
            skin.setAnimation(partner.getMode());
            SoundPlayer.play(SoundIds.ids[34]);
        } else {
            // Selecting offsets the animation by 5 from the mode, matching updateRowSkin.
            if(PartnerListPanel.selectedPartners.size() < this.owner.maxSelect) {
                skin.setAnimation(partner.getMode() + 5);
                PartnerListPanel.selectedPartners.add(partner);
                SoundPlayer.play(SoundIds.ids[34]);
            } else {
            	String errorPrefix = GameLoop.getInstance().getActivity().getResources().getString(R.string.train_single_max_err_0);
            	String errorSuffix = GameLoop.getInstance().getActivity().getResources().getString(R.string.train_single_max_err_1);
                ToastDispatcher.show(errorPrefix + this.owner.maxSelect  + errorSuffix, null);
            }

            // Runs after both outcomes, so reaching the limit closes the list and fires the
            // confirm listener: with maxSelect 2, selecting the second partner closes it at once;
            // with maxSelect 0 the first tap shows the toast and then closes.
            if(PartnerListPanel.selectedPartners.size() == this.owner.maxSelect) {
                this.owner.partnerCloseHandler.onAction(null, null);
            }
        }
    }
}
