/*
 * Handles selection of a class row on AchievementMainPage. When the box becomes checked, its skin
 * switches to frame 0 and the row's category is looked up by its position in the class list. If
 * the catalog has no sections, or no pages in the first section, the selection is recorded and
 * request -17919 is sent for that category. Otherwise PartnerController loads the slot from the
 * cached catalog. Unchecking only switches the skin to frame 1.
 */
package app.ui.achieve;

import app.game.PartnerController;
import com.app.cache.Catalog;
import com.app.cache.Category;
import app.events.ActionListener;
import app.bus.ScreenStack;
import app.dispatch.Event;
import ui.skin.SpriteSkin;
import app.io.Packet;
import app.ui.CheckBox;
import mapp.access.GameLoop;

final class ClaimButtonHandler implements ActionListener
{
    final AchievementMainPage host;

    ClaimButtonHandler(AchievementMainPage page)
    {
        host = page;
    }

    public final void onAction(Object sender, Event event)
    {
        CheckBox checkBox = (CheckBox)sender;
        SpriteSkin image = (SpriteSkin)checkBox.getDrawable();
        boolean checked = checkBox.isChecked();
        if(checked)
        {
            image.setAnimation(0);
            Category cat = (Category)checkBox.getTag();
            // The row's position in the class list is used as an index into
            // catalog.getCategories(), so the list order must match that array's order.
            short i = (short)host.classList.indexOfItem(checkBox);
            Catalog catalog= PartnerController.instance.getConfig();

            if(catalog.getCategories()[i].getSections() == null || catalog.getCategories()[i].getSections()[0].getPages() == null)
            {
                PartnerController ph = PartnerController.instance;
                byte flag = 0;
                // The selection is recorded before the request goes out, so the reply handler can
                // match the data to this category.
                ph.setSelection(i, flag);
                ScreenStack.getInstance().getLayer().setKeyMapping((short) -17919, (short) -17918);
                Packet packet =Packet.newRequest((short) -17919);
                Catalog request = new Catalog();
                short qualityCode = cat.getCode();
                request.setPriority(qualityCode);
                // Flag 4 goes with the priority field; PopupClaimHandler adds flag 8 in the same
                // way when it sets the limit.
                request.addFlags(4);
                packet.setPayload(request);
                GameLoop.getInstance().sendRequest(packet);
            }
            else
            {
                PartnerController ph2 = PartnerController.instance;
                byte flag1 = 0;
                ph2.loadSlot(i,flag1);
            }

        } else
        {
            image.setAnimation(1);
        }
    }
}
