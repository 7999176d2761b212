package app.dinner.event;

import com.tx.wxii_project.R;

import app.dispatch.Event;
import app.events.ActionListener;
import app.io.Packet;
import com.a.model.RecordInfo;
import mapp.access.GameLoop;
import app.toast.ToastDispatcher;

final class GuildEditConfirmAction implements ActionListener {

    final app.dinner.event.GuildEditWindow window;

    GuildEditConfirmAction(GuildEditWindow window) {
        this.window = window;
    }

    @Override
    public final void onAction(Object source, Event event) {
        String text1 = window.noticeInput.getText();
        String text2 = window.descInput.getText();
        RecordInfo data = new RecordInfo();
        // texts longer than 25 characters are not sent
        int guild_wnd_title31;
        // 25 characters is accepted and 26 is rejected.
        if (text1 == null || text1.length() > 25) {
            guild_wnd_title31 = R.string.guild_wnd_title31;
            String string1 = GameLoop.getInstance().getActivity().getResources().getString(guild_wnd_title31);
            ToastDispatcher.show(string1, null);
        } else {
            data.setLabel(text1);
            data.markPresent(512);
        }

        if (text2 == null || text2.length() > 25) {
            guild_wnd_title31 = R.string.guild_wnd_title32;
            String string1 = GameLoop.getInstance().getActivity().getResources().getString(guild_wnd_title31);
            ToastDispatcher.show(string1, null);
        } else {
            data.setTag(text2);
            data.markPresent(1024);
        }
        Packet endEntries = Packet.newRequest((short) -24565);
        endEntries.setPayload(data);
        GameLoop.getInstance().addSprite(endEntries);
        window.requestAcquire();
        event.finish();
    }
}
