/*
 * Shows a toast with the partners_wnd_title12 string, read from the game activity's resources. The
 * toast is placed using the pressed widget's screen bounds, whereas the other notice handlers pass
 * no bounds.
 */
package app.ui.partner;

import android.graphics.Rect;
import app.dispatch.Event;
import app.events.ActionListener;
import app.toast.ToastDispatcher;
import app.ui.view.Widget;
import com.tx.wxii_project.R;
import mapp.access.GameLoop;

final class ShowPartnerNoticeAtRect implements ActionListener {
    final PartnersWindow owner;

    ShowPartnerNoticeAtRect(PartnersWindow owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        Widget w = (Widget) sender;
        Rect bounds = w.getScreenBounds();
        int resId = R.string.partners_wnd_title12;
        String text = GameLoop.getInstance().getActivity().getResources().getString(resId);
        ToastDispatcher.show(text, bounds);
        event.complete();
    }
}
