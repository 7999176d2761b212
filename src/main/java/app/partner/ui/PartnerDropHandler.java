/*
 * Fills each row of the profile window's relation-effect list. For a non-null ConfigBlock entry,
 * it swaps image layer 6 of the row's sprite skin for a path built from the entry's weight in
 * resource group 0. It then makes a press on the row open a tip through ShowTipHandler.
 */
package app.partner.ui;

import app.template.ResourcePaths;
import com.app.part.ConfigBlock;
import ui.skin.SpriteSkin;
import app.ui.CheckBox;
import app.ui.SelectionListener;

final class PartnerDropHandler implements SelectionListener {
    final PartnerProfileWindow owner;

    PartnerDropHandler(PartnerProfileWindow profileWindow) {
        this.owner = profileWindow;
    }

    @Override
    public final boolean onItemAction(CheckBox slot, Object item) {
        if (item != null) {
            ConfigBlock entry = (ConfigBlock) item;
            SpriteSkin parentSkin = (SpriteSkin) slot.getSkin();

            parentSkin.removeImage(6);
            parentSkin.putImage(6, ResourcePaths.getPath((byte) 0, entry.getWeight()));
            slot.setPressAction(this.owner.showTipListener);
        }

        return false;
    }
}
