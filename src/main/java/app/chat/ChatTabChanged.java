/*
 * Reacts to a chat tab change by showing that tab's panel, pointing the message list at the
 * matching buffer and refreshing it.
 */
package app.chat;

import app.events.ActionListener;
import app.ui.ItemListView;
import ui.skin.SpriteSkin;

import app.dispatch.Event;

final class ChatTabChanged implements ActionListener {
    // region Constants and Fields

    final ChatWindow owner;

    // endregion

    // region Constructors

    ChatTabChanged(ChatWindow owner) {
        this.owner = owner;
    }

    // endregion

    // region Interface Methods

    @Override
    public final void onAction(Object source, Event data) {
        ItemListView menu = (ItemListView)source;
        // All five panels are hidden first, so for indexes 0 to 4 exactly one is visible after the
        // switch.
        this.owner.chatListAll.setVisible(false);
        this.owner.chatListWorld.setVisible(false);
        this.owner.chatListFaction.setVisible(false);
        this.owner.chatListPrivate.setVisible(false);
        this.owner.chatListSystem.setVisible(false);
        switch (menu.getSelectedIndex()) {
            case 0 : {
                this.owner.chatListAll.setVisible(true);
                break;
            }
            case 1 : {
                this.owner.chatListWorld.setVisible(true);
                break;
            }
            case 2 : {
                this.owner.chatListFaction.setVisible(true);
                break;
            }
            case 3 : {
                this.owner.chatListPrivate.setVisible(true);
                break;
            }
            case 4 : {
                this.owner.chatListSystem.setVisible(true);
                break;
            }
            default :
                break;
        }
        // Tab 4 reads buffer 4 directly and hides the title. Other tabs map through channelTypes:
        // for example, tab 3 gives channel 2, so title frame 2 and buffer 2.
        if (menu.getSelectedIndex() == 4) {
            this.owner.messageList.setItems(this.owner.channelMessages[4]);
            this.owner.itemTitle.setVisible(false);
        } else {
            this.owner.itemTitle.setVisible(true);
            SpriteSkin skin = (SpriteSkin)this.owner.itemTitle.getSkin();
            skin.setAnimation(ChatWindow.channelTypes[menu.getSelectedIndex()]);
            this.owner.messageList.setItems(this.owner.channelMessages[ChatWindow.channelTypes[menu.getSelectedIndex()]]);
            // Only tabs other than 4 ask the server for updates of the newly selected channel.
            this.owner.relayout();
        }
        this.owner.messageList.refresh();
        data.finish();
    }

    // endregion
}
