/*
 * Single shared window listing the members of a guild record passed to addText, built from layout
 * "49.ud". addText stores the record, calls acquireOrQueue and sends a request. The reply is bound
 * to GuildListLoader, which refills members and the page label. Each row's watch button runs
 * ProfileViewAction and its friend button runs JoinRequestAction. findFocusParent empties the list
 * so the shared instance does not show old rows next time.
 */
package app.dinner.event;

import com.tx.wxii_project.R;

import java.util.ArrayList;

import app.bus.ScreenStack;
import app.events.ActionListener;
import app.io.Packet;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.ScrollList;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import app.ui.CheckBox;
import ui.text.HAlign;
import ui.text.VAlign;
import com.a.model.RecordInfo;
import mapp.access.GameLoop;

public final class GuildWindow extends Page {

    /**
     * Shared with GuildListLoader, which clears and refills it; the list view draws straight from
     * it.
     */
    ArrayList members = new ArrayList();
    ScrollList memberList;
    LabelWidget pageLabel;
    private final ActionListener listLoader;
    private final ActionListener profileAction;
    private final ActionListener applyAction;
    /**
     * Created on the first getInstance call; the private constructor allows no other instance.
     */
    private static GuildWindow instance;

    private GuildWindow() {
        listLoader = new GuildListLoader(this);
        profileAction = new ProfileViewAction(this);
        applyAction = new JoinRequestAction(this);

        load("49.ud");
        setAlignment(HAlign.Center, VAlign.Center);
        memberList = (ScrollList) findChild("lb_g_m_list");
        memberList.setItems(members);
        memberList.setSelectionListener(new MemberDetailRenderer());

        pageLabel = (LabelWidget) findChild("lab_page");
        
        ((SpriteButton) findChild("btn_close")).setPressAction(closeListener);
        bindKey((short) -24566, listLoader);
    }

    /**
     * The first call loads the layout; later calls return the same window with whatever state it
     * holds.
     */
    public static GuildWindow getInstance() {
        if (instance == null) {
            instance = new GuildWindow();
        }

        return instance;
    }

    public final void addText(RecordInfo record) {
        setTag(record);
        acquireOrQueue();
        RecordInfo guild = (RecordInfo) getTag();
        // The layer receives the request opcode and -24566, the reply opcode the constructor bound
        // to GuildListLoader.
        ScreenStack.getInstance().getLayer().sendEvent((short) -24567, (short) -24566);
        Packet endTemplate = Packet.newRequest((short) -24567);
        // The record passed in is reset in place and sent as the payload with only flag 1 marked.
        guild.reset();
        guild.markPresent(1);
        endTemplate.setPayload(guild);
        GameLoop.getInstance().sendRequest(endTemplate);
    }

    @Override
    public final void findFocusParent() {
        // Data is cleared before the superclass runs, so the next addText starts from an empty
        // list and a "0" page label.
        members.clear();
        memberList.refresh();
        pageLabel.setText("0");
        super.findFocusParent();
    }

    private final class MemberDetailRenderer implements SelectionListener {

        @Override
        public final boolean onItemAction(CheckBox row, Object data) {
            if (data != null) {
                LabelWidget vipLabel = (LabelWidget) row.findChild("lab_g_m_viplv");
                LabelWidget nameLabel = (LabelWidget) row.findChild("lab_g_m_name");
                LabelWidget levelLabel = (LabelWidget) row.findChild("lab_g_m_lv");
                LabelWidget typeLabel = (LabelWidget) row.findChild("lab_g_m_type");
                SpriteButton watchButton = (SpriteButton) row.findChild("btn_g_watch");
                SpriteButton friendButton = (SpriteButton) row.findChild("btn_friend");
                com.a.model.Packet member = (com.a.model.Packet) data;
                // 1-based position of the member in the list, -1 when it is not there
                int index = -1;
                // Searches by identity, not equals; for example, the 3rd member in the list shows
                // 3.
                for (int i = 0; i < GuildWindow.this.members.size(); i++) {
                    if (GuildWindow.this.members.get(i) == member) {
                        index = i + 1;
                        break;
                    }
                }
                vipLabel.setText(index + "");
                nameLabel.setText(member.getPayload().getName());
                levelLabel.setText(member.getPayload().getLevel() + GameLoop.getInstance().getActivity().getResources().getString(R.string.guild_wnd_title10));
                // member.getType() must be a valid index into guildTitles.
                typeLabel.setText(app.game.GuildManager.guildTitles[member.getType()]);

                watchButton.setPressAction(GuildWindow.this.profileAction);
                watchButton.setTag(member);
                friendButton.setPressAction(GuildWindow.this.applyAction);
                friendButton.setTag(member);
            }
            return false;
        }
    }
}
