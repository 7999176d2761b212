/*
 * Chat page with five visible panels (all, world, faction, private, system) for live lines, plus
 * five list buffers kept in step with the server. addMessage formats an incoming record by kind,
 * appends a card to that kind's panel and to the all panel, then passes the raw text to
 * ChatScreen. relayout sends request 20487 for the selected tab's channel with its last known
 * version. The 20488 reply reaches updateChannelState through ChatPacketHandler, which merges its
 * entries and stores the new version. Outgoing messages use currentChannel and privateTargetId,
 * and reset returns everything to its starting state.
 */
package app.chat;

import app.bus.ScreenStack;
import app.events.ActionListener;
import app.game.CurrencyText;
import app.game.InventoryManager;
import app.hud.ChatScreen;
import app.ui.Background;
import app.ui.CheckBox;
import app.ui.ItemListView;
import app.ui.Page;
import app.ui.RichText;
import app.ui.ScrollList;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import app.ui.TextField;
import ui.skin.SpriteSkin;
import ui.text.HAlign;
import ui.text.VAlign;

import com.app.meta.MetaRecord;
import com.app.meta.RecordGroup;
import com.app.protocol.Metadata;
import com.data.records.ExtendedSparseRecord;
import app.io.Packet;

import com.tx.wxii_project.R;

import java.util.ArrayList;
import java.util.LinkedList;

import mapp.access.GameLoop;

public final class ChatWindow extends Page {
    // region Constants and Fields
    private final ActionListener playerMenuListener = new ChatPlayerMenuClick(this);

    /**
     * Static, so all instances share it. setChannel indexes it by currentChannel; setPrivateTarget
     * replaces index 2 and reset restores it.
     */
    public static String[] channelNames = new String[4];

    final static byte[] channelTypes;

    /**
     * Shows one of the channelMessages buffers; initView and ChatTabChanged choose which one.
     */
    ScrollList messageList;

    /**
     * One panel per tab; ChatTabChanged shows only the panel of the selected tab.
     */
    app.ui.VerticalPanel chatListAll;

    app.ui.VerticalPanel chatListWorld;

    app.ui.VerticalPanel chatListPrivate;

    app.ui.VerticalPanel chatListFaction;

    app.ui.VerticalPanel chatListSystem;

    app.ui.Background itemTitle;

    TextField input;

    private SpriteButton channelButton;

    /**
     * 0 means no private target. ChatChannelButton then skips channel 2, and outgoing messages
     * carry no target index.
     */
    int privateTargetId;

    /**
     * Kind of outgoing messages and the index into channelNames and channelColors; it is set
     * through setChannel.
     */
    byte currentChannel;

    private final ActionListener sendListener = new ChatSendAction(this);


    static {
    	channelNames[0] = mapp.access.GameLoop.getInstance().getActivity()
				.getResources().getString(R.string.chat_title1);

    	channelNames[1] = mapp.access.GameLoop.getInstance().getActivity()
				.getResources().getString(R.string.chat_title2);
    	channelNames[2] = mapp.access.GameLoop.getInstance().getActivity()
				.getResources().getString(R.string.chat_title3);
    	channelNames[3] = mapp.access.GameLoop.getInstance().getActivity()
				.getResources().getString(R.string.chat_title4);
    
    	};


    /**
     * Button colours per channel, parallel to channelNames.
     */
    public static int[] channelColors = { 0xFFFFB329, 0xFF04D6D7, 0xFFD1185E, 0xFF01FF09 };

    /**
     * Last list version received for each buffer, indexed by the reply's mode. -1 means nothing
     * yet, so the first request carries -1 and any reply version counts as new.
     */
    private short[] channelLastIds = { -1, -1, -1, -1, -1 };

    /**
     * Five buffers: 0 to 2 are reached through channelTypes, and 4 only by the system tab.
     * initView fills them before use.
     */
    public ArrayList[] channelMessages = new ArrayList[5];

    private LinkedList pendingMessages = new LinkedList();

    private final ActionListener playerInfoListener = new ChatPlayerInfoClick(this);

    private final ActionListener tabListener = new ChatTabChanged(this);

    private final ActionListener packetListener = new ChatPacketHandler(this);

    final ActionListener faceListener = new ChatFaceSelect(this);

    // endregion

    // region Constructors

    static {
        // tab index -> message channel
        channelTypes = new byte[] {0, 0, 1, 2, 0};
    }

    public ChatWindow() {
        super();
        // The layout loads before initView looks up its children. initView runs before initState
        // because setChannel writes to channelButton.
        load("121.ud");
        this.setAlignment(HAlign.Center, VAlign.Center);
        this.initView();
        this.initState();
        this.bindKey((short) 20488, this.packetListener);
    }

    // endregion

    // region Methods
    void setChannel(int channelKind) {
        // Stores the channel and redraws the button as the bracketed name, e.g. "[" +
        // channelNames[1] + "]" for channel 1. The text uses that channel's colour with a fixed
        // stroke of width 2.
        this.currentChannel = (byte)channelKind;
        this.channelButton.setText("[" + channelNames[this.currentChannel] + "]");
        this.channelButton.setColor(channelColors[this.currentChannel]);
        this.channelButton.setStrokeColor(0x22370500);
        this.channelButton.setStrokeWidth((byte) 2);
    }

    final void relayout() {
        ItemListView tab = (ItemListView)this.findChild("tab_chat");
        // The screen layer is told about the 20487 and 20488 pair before the request goes out.
        ScreenStack.getInstance().getLayer().routePackets((short) 20487,
                (short) 20488);
        Packet packet = Packet.newRequest((short) 20487);
        RecordGroup condition = new RecordGroup();
        // Example: with tab 2 selected, the request carries mode 1 and channelLastIds[1], which
        // stays -1 until a reply for channel 1 is stored.
        condition.setMode(channelTypes[tab.getSelectedIndex()]);
        condition.setVersion(this.channelLastIds[channelTypes[tab.getSelectedIndex()]]);
        condition.markAllPresent();
        packet.setPayload(condition);
        GameLoop.getInstance().sendRequest(packet);
    }

    private synchronized void initView() {
        SpriteButton setButton = (SpriteButton)this.findChild("btn_set");
        SpriteButton sendButton = (SpriteButton)this.findChild("btn_send");
        ((SpriteButton)this.findChild("btn_face")).setPressAction(new ChatFaceButton(this));
        this.channelButton = (SpriteButton)this.findChild("btn_channel");
        this.channelButton.setPressAction(new ChatChannelButton(this));
        this.input = (TextField)this.findChild("ipt");
        setButton.setPressAction(new FormationRefreshListener(this));
        ((SpriteButton)this.findChild("btn_close")).setPressAction(new ChatCloseHandler(this));
        sendButton.setPressAction(this.sendListener);
        ((ItemListView)this.findChild("tab_chat")).setSelectionListener(this.tabListener);
        this.chatListAll = (app.ui.VerticalPanel)this.findChild("chatlist_all");
        this.chatListWorld = (app.ui.VerticalPanel)this.findChild("chatlist_world");
        this.chatListFaction = (app.ui.VerticalPanel)this.findChild("chatlist_faction");
        this.chatListPrivate = (app.ui.VerticalPanel)this.findChild("chatlist_private");
        this.chatListSystem = (app.ui.VerticalPanel)this.findChild("chatlist_system");
        // Starts with the all panel visible and title frame channelTypes[0], matching tab 0 and
        // buffer 0 set below.
        this.chatListAll.setVisible(true);
        this.chatListWorld.setVisible(false);
        this.chatListFaction.setVisible(false);
        this.chatListPrivate.setVisible(false);
        this.chatListSystem.setVisible(false);
        this.itemTitle = (app.ui.Background)this.findChild("item_title");
        ((SpriteSkin)this.itemTitle.getSkin()).setAnimation(channelTypes[0]);

        // The buffers are created before messageList receives buffer 0 and before any reply can be
        // merged.
        for (int loop = 0; loop < this.channelMessages.length; loop++) {
            this.channelMessages[loop] = new ArrayList();
        }

        this.messageList = (ScrollList)this.findChild("lbx_list");
        this.messageList.setItems(this.channelMessages[0]);
        this.messageList.setSelectionListener(new ChatListRenderer());
    }

    /**
     * Starts on channel 0, the state reset() returns to.
     */
    private void initState() {
        this.setChannel(0);
    }

    public final void insertFace(int faceId) {
        // Example: faceId 12 inserts the token "@{$12}" into the input.
        StringBuilder builder = new StringBuilder();
        builder.append("@{$").append(faceId).append('}');
        this.input.insert(builder.toString());
    }

    public final synchronized void addMessage(MetaRecord data) {
        StringBuilder senderString = new StringBuilder();
        StringBuilder levelString = new StringBuilder();
        app.ui.VerticalPanel panel = null;
        String msgHead = data.getTitle();
        // Only kind 0 with a positive revision gets a currency tag in front; both title forms
        // below reuse that tag.
        switch (data.getKind()) {
            case 0 : {
                int icon = data.getRevision();
                if (icon > 0) {
                    levelString.append(CurrencyText.currencyTag(icon));
                }
                break;
            }
            default :
                break;
        }
        // Picks the panel and the sender prefix by kind. Kind 2 shows "[owner]:" when the index
        // equals the player's own id, and otherwise the summary between two string resources. Kind
        // 3 falls through to default, which does nothing.
        switch (data.getKind()) {
            case 0 : {
                senderString.append(levelString.toString());
                senderString.append("@{#fffdab0c|<" + mapp.access.GameLoop.getInstance().getActivity()
                        .getResources().getString(R.string.chat_title8) + ">}");
                panel = this.chatListWorld;
                break;
            }
            case 1 : {
                senderString.append("@{#ff00fe30|<"+mapp.access.GameLoop.getInstance().getActivity()
                        .getResources().getString(R.string.chat_title9)+">}");
                panel = this.chatListFaction;
                break;
            }
            case 2 : {
                senderString.append("@{#FF00FFFF|");
                ExtendedSparseRecord player = InventoryManager.INSTANCE.character;
                if (data.getIndex() == player.getVersion()) {
                    senderString.append("[").append(data.getOwner()).append("]:");
                } else {
                    senderString.append(mapp.access.GameLoop.getInstance().getActivity()
                            .getResources().getString(R.string.chat_title10) + "[").append(data.getSummary()).append("]"+
                            mapp.access.GameLoop.getInstance().getActivity()
                                    .getResources().getString(R.string.chat_title11) + ":");
                }

                senderString.append("}");
                panel = this.chatListPrivate;
                break;
            }
            case 3 : {
                senderString.append("@{#FF00FF00|<"+mapp.access.GameLoop.getInstance().getActivity()
                        .getResources().getString(R.string.chat_title12)+">}");
                panel = this.chatListSystem;
            }
            default :
                break;
        }

        // In their own panel, kinds 0 and 1 get the level tag plus the text, and kind 1 with level
        // -1 also gets the system prefix. Kinds 2 and 3 get the sender prefix. The title is set
        // just before each card is built, so each panel gets its own text.
        if (data.getKind() != 3 && data.getKind() != 2) {
            if (data.getKind() == 1 && data.getLevel() == -1) {
                data.setTitle("@{#FF00FF00|<" + mapp.access.GameLoop.getInstance().getActivity()
                        .getResources().getString(R.string.chat_title12) + ">}" + levelString.toString()
                        + msgHead);
            } else {
                data.setTitle(levelString.toString() + msgHead);
            }
        } else {
            data.setTitle(senderString.toString() + msgHead);
        }

        // each list keeps at most 128 lines
        ItemCard record = new ItemCard(data, 0);
        panel.addChild(record.getContainer());
        panel.scrollToEnd();
        // The oldest line is dropped after the add, so a panel holds 129 children only until this
        // check.
        if (panel.getChildCount() > 128) {
            panel.removeChildAt(0);
        }

        // The all panel always gets the sender prefix, so world and faction lines show their
        // channel tag only there.
        data.setTitle(senderString.toString() + msgHead);
        record = new ItemCard(data, 0);
        this.chatListAll.addChild(record.getContainer());
        this.chatListAll.scrollToEnd();
        if (this.chatListAll.getChildCount() > 128) {
            this.chatListAll.removeChildAt(0);
        }

        // The title goes back to the raw text, so ChatScreen receives no prefixes.
        data.setTitle(msgHead);
        ChatScreen.getInstance().addMessage(data);

    }

    public final void updateChannelState(RecordGroup data) {
        // Returns early for no data, for a version equal to the stored one, or for no entries. The
        // version is stored only once entries are known to exist.
        if (data == null) {
            return;
        }

        int channel = data.getMode();
        if (this.channelLastIds[channel] == data.getVersion()) {
            return;
        }

        if (data.getEntries() == null) {
            return;
        }

        this.channelLastIds[channel] = data.getVersion();

        // Merges each entry into the buffer by the id from getVersion. A count of -1 removes the
        // match; otherwise only the fields flagged present are copied, and an entry with no match
        // is appended. For example, buffer ids {5, 7} with entries {7 with count -1, 9} leave {5,
        // 9}.
        for (int loop = 0; loop < data.getEntries().length; loop++) {
            boolean found = false;

            for (int loop2 = 0; loop2 < this.channelMessages[channel].size(); loop2++) {
                ExtendedSparseRecord message = (ExtendedSparseRecord)this.channelMessages[channel].get(loop2);
                if (message.getVersion() == data.getEntries()[loop].getVersion()) {
                    found = true;
                    if (data.getEntries()[loop].getCount() == -1) {
                        this.channelMessages[channel].remove(loop2);
                    } else {
                        if (data.getEntries()[loop].hasHeight()) {
                            message.setHeight(data.getEntries()[loop].getHeight());
                        }

                        if (data.getEntries()[loop].hasKind()) {
                            message.setKind(data.getEntries()[loop].getKind());
                        }

                        if (data.getEntries()[loop].hasWidth()) {
                            message.setWidth(data.getEntries()[loop].getWidth());
                        }

                        if (data.getEntries()[loop].hasTitle()) {
                            message.setTitle(data.getEntries()[loop].getTitle());
                        }
                    }
                }
            }

            if (!found) {
                this.channelMessages[channel].add(data.getEntries()[loop]);
            }
        }

        // Redraws whichever buffer messageList currently shows, which may belong to another
        // channel.
        this.messageList.refresh();
    }


	// Send a new message.
    public final void sendMessage(Metadata meta) {
        // Sends request 20481 carrying the given Metadata's creation time as timestamp, flags 1
        // and 0x40 and no title. It uses the same private-target rule as ChatSendAction.
        MetaRecord message = new MetaRecord();
        message.addFlags(1);
        message.setKind(this.currentChannel);
        message.addFlags(0x40);
        message.setTimestamp(meta.getCreatedAt());
        if (this.currentChannel == 2 && this.privateTargetId != 0) {
            message.setIndex(this.privateTargetId);
            message.addFlags(4);
        }

        Packet packet = Packet.newRequest((short) 20481);
        packet.setPayload(message);
        GameLoop.getInstance().sendRequest(packet);
    }

    public final void setPrivateTarget(String name, int userId) {
        // A null or empty name, or an id of 0, leaves the target and channel unchanged.
        if (name != null && name.length() != 0 && userId != 0) {
            // Overwriting the shared name makes the channel button show the target's name once
            // setChannel(2) runs.
            channelNames[2] = name;
            this.privateTargetId = userId;
            this.setChannel(2);
        }
    }


    public final synchronized void reset() {
        this.pendingMessages.clear();
        ChatScreen.getInstance().clearMessages();
        this.chatListAll.removeAllChildren();
        this.chatListWorld.removeAllChildren();
        this.chatListFaction.removeAllChildren();
        this.chatListPrivate.removeAllChildren();
        this.chatListSystem.removeAllChildren();
        this.privateTargetId = 0;

        // Versions go back to -1, so the next relayout asks for its channel from the start.
        for (int loop = 0; loop < this.channelLastIds.length; ++loop) {
            this.channelLastIds[loop] = -1;
        }

        for (int loop = 0; loop < this.channelMessages.length; loop++) {
            this.channelMessages[loop].clear();
        }

        // Name 2 is restored, so a later switch to channel 2 no longer shows the old target.
        channelNames[2] = mapp.access.GameLoop.getInstance().getActivity()
				.getResources().getString(R.string.chat_title3);
        this.setChannel(0);
    }
    // endregion

    // region Interface Methods
    @Override
    public final boolean onBack() {
        ScreenStack.getInstance().close(this);
        return true;
    }

    @Override
    public final void fireRelease() {
        // Each panel is checked for null and scrolled to its newest line; relayout then asks for
        // updates of the selected tab's channel.
        if (this.chatListAll != null) {
            this.chatListAll.scrollToEnd();
        }

        if (this.chatListWorld != null) {
            this.chatListWorld.scrollToEnd();
        }

        if (this.chatListFaction != null) {
            this.chatListFaction.scrollToEnd();
        }

        if (this.chatListPrivate != null) {
            this.chatListPrivate.scrollToEnd();
        }

        if (this.chatListSystem != null) {
            this.chatListSystem.scrollToEnd();
        }

        this.input.setHint("");
        this.relayout();
    }
    // endregion

    // region Nested Classes
    private final class ChatListRenderer implements SelectionListener {
        // region Interface Methods

        @Override
        public final boolean onItemAction(CheckBox item, Object payload) {
            // Draws one buffer row. It stores the record as the row tag and sets
            // playerMenuListener, so a press reaches ChatPlayerMenuClick. It then picks the
            // item_sex frame from getCount and builds the text.
            if (payload != null) {
                Background sexBackground = (Background)item.findChild("item_sex");
                RichText nameDescLabel = (RichText)item.findChild("rt_namedesc");
                ExtendedSparseRecord player = (ExtendedSparseRecord)payload;
                item.setTag(player);
                item.setPressAction(ChatWindow.this.playerMenuListener);
                SpriteSkin sexSkin = (SpriteSkin)sexBackground.getSkin();
                sexSkin.setAnimation(player.getCount());
                StringBuilder builder = new StringBuilder();
                // A nonzero kind gives a currency tag and the title in one colour. Kind 0 gives a
                // string resource followed by the width as an int, then the title in white.
                if (player.getKind() != 0) {
                    builder.append(CurrencyText.currencyTag(player.getKind()));
                    builder.append("@{#ff00ffe4}");
                    builder.append(player.getTitle());
                } else {
                    builder.append("@{#ffffdba7}");
                    builder.append(mapp.access.GameLoop.getInstance().getActivity()
                            .getResources().getString(R.string.gamePartners_title3) + ((int) player.getWidth()));
                    builder.append(" ");
                    builder.append("@{#ffffffff}");
                    builder.append(player.getTitle());
                }

                nameDescLabel.setText(builder.toString());
            }

            return false;
        }

        // endregion
    }
    // endregion
}
