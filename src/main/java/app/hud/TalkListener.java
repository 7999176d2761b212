/*
 * Opens the chat window and sets up a private chat with the player shown in FriendPanel, using
 * that player's title and code, then closes the popup.
 */
package app.hud;

import app.game.PanelCache;
import app.chat.ChatWindow;
import com.app.part.ExtendedInfo;
import app.events.ActionListener;
import app.bus.ScreenStack;
import app.dispatch.Event;

final class TalkListener implements ActionListener {
    final FriendPanel owner;

    TalkListener(FriendPanel friendPanel) {
        this.owner = friendPanel;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        ExtendedInfo info = (ExtendedInfo) this.owner.getTag();
        // The panel is opened before it is fetched, and getPanel for 10 must return a ChatWindow,
        // or the cast fails.
        PanelCache.instance.openPanel((byte) 10, true);
        ((ChatWindow) PanelCache.instance.getPanel((byte) 10)).setPrivateTarget(info.getTitle(), info.getCode());
        ScreenStack.getInstance().clearTopView();
        event.complete();
    }
}
