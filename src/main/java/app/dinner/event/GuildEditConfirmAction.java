/*
 * Sends the guild notice and description edited in GuildEditWindow to the server. Each text is
 * checked on its own: a rejected one produces a toast and is left unmarked in the RecordInfo. The
 * request is still sent with whatever passed, and the window's requestAcquire is called afterward.
 */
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
        String noticeText = window.noticeInput.getText();
        String descText = window.descInput.getText();
        RecordInfo data = new RecordInfo();
        // texts longer than 25 characters are not sent
        int messageId;
        if (noticeText == null || noticeText.length() > 25) {
            messageId = R.string.guild_wnd_title31;
            String message = GameLoop.getInstance().getActivity().getResources().getString(messageId);
            ToastDispatcher.show(message, null);
        } else {
            data.setLabel(noticeText);
            // The notice travels as the label flagged 512, and the description as the tag flagged
            // 1024. A text of exactly 25 characters passes; a 26-character one is toasted instead.
            data.markPresent(512);
        }

        if (descText == null || descText.length() > 25) {
            messageId = R.string.guild_wnd_title32;
            String message = GameLoop.getInstance().getActivity().getResources().getString(messageId);
            ToastDispatcher.show(message, null);
        } else {
            data.setTag(descText);
            data.markPresent(1024);
        }
        Packet endEntries = Packet.newRequest((short) -24565);
        endEntries.setPayload(data);
        GameLoop.getInstance().sendRequest(endEntries);
        window.requestAcquire();
        event.finish();
    }
}
