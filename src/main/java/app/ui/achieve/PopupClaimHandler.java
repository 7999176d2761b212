/*
 * Handles a tap on an AchievementPopup's title. A category with no sections only finishes the
 * event. Otherwise it records the category code and the first section's code as the selection. If
 * that section has a title, it sends request -17919 using the title's two numbers.
 */
package app.ui.achieve;

import app.game.PartnerController;
import com.app.cache.Catalog;
import com.app.cache.Category;
import app.events.ActionListener;
import app.bus.ScreenStack;
import app.dispatch.Event;
import app.io.Packet;
import app.ui.view.Widget;
import mapp.access.GameLoop;

final class PopupClaimHandler implements ActionListener
{
    final AchievementPopup popup;

    PopupClaimHandler(AchievementPopup popup)
    {
        this.popup = popup;
    }

    public final void onAction(Object sender, Event event)
    {
        // The acquire request is made first, so it happens even when the category has no sections.
        popup.requestAcquire();

        Category tag = (Category) ((Widget)sender).getTag();
        PartnerController ph = PartnerController.instance;
        short code = tag.getCode();
        if(tag.getSections() == null || tag.getSections().length == 0)
        {
            event.finish();
            return;
        }
        int subCode = tag.getSections()[0].getCode();
        ph.setSelection(code, subCode);

        if(tag.getSections()[0].getTitle() != null)
        {
            String title = tag.getSections()[0].getTitle();

            String str[] = new String[2];
            int i = 0;
            do
            {
                if(i >= str.length)
                    break;
                str[i] = new String();
                i++;
            } while(true);
            // The title must be two integers joined by "-". For example, "3-7" gives priority 3
            // with flag 4 and limit 7 with flag 8. Text that is not numeric makes parseInt throw.
            str = title.split("-");
            ScreenStack.getInstance().getLayer().setKeyMapping((short) -17919, (short) -17918);
            Packet packet =Packet.newRequest((short) -17919);
            Catalog request = new Catalog();
            int qualityCode = Integer.parseInt(str[0]);
            request.setPriority((short)qualityCode);
            request.addFlags(4);
            int type = Integer.parseInt(str[1]);
            request.setLimit((short)type);
            request.addFlags(8);
            packet.setPayload(request);
            GameLoop.getInstance().sendRequest(packet);
        }
        event.finish();
    }
}
