/*
 * Three-tab guild management page built from layout "32.ud": guild info with an activity grid, the
 * member list, and applicants. fireRelease takes the current guild from GuildManager, stores it as
 * the page tag and runs relayout, or closes the page when there is none. relayout fills the info
 * tab, shows or removes the applicant tab, and wires the buttons by the player's guild level.
 * Applicant replies are bound in the constructor and handled by GuildPacketHandler, which writes
 * into applyList and the package-private views here.
 */
package app.dinner.event;

import com.tx.wxii_project.R;

import java.util.ArrayList;

import app.bus.ScreenStack;
import app.events.ActionListener;
import app.io.Packet;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.PagedGrid;
import app.ui.ItemListView;
import app.ui.ScrollList;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import app.ui.Background;
import app.ui.CheckBox;
import app.ui.RichText;
import ui.skin.SpriteSkin;
import app.game.GuildManager;
import app.template.ResourcePaths;
import com.a.model.RecordInfo;
import com.a.model.NamedItem;
import com.app.resource.ResourceEntry;
import mapp.access.GameLoop;

public final class GuildManageWindow extends Page {

    /**
     * Reset to 0 and applied to tabView on each fireRelease.
     */
    byte tabIndex;
    /**
     * Applicants shown in the applicant tab. GuildPacketHandler clears and refills it, and
     * relayout clears it when the tab is removed.
     */
    ArrayList applyList = new ArrayList();
    private PagedGrid activityPage;
    ItemListView tabView;
    private ItemListView.ListItem tabInfo;
    private ItemListView.ListItem tabMemberList;
    /**
     * Kept even after removal from tabView, so relayout can add it back when the guild level
     * rises.
     */
    ItemListView.ListItem tabApply;
    private ScrollList memberListView;
    ScrollList applyListView;
    /**
     * One handler serves all three bound reply opcodes and branches on the opcode.
     */
    private final ActionListener packetListener;
    private final ActionListener guildListClick;
    private final ActionListener setClick;
    private final ActionListener leaveClick;
    private final ActionListener dismissClick;
    /**
     * Package-private because GuildPacketHandler attaches it to the cancel-all button each time an
     * applicant list arrives.
     */
    final ActionListener cancelAllClick;
    private final ActionListener viewApplicantClick;
    private final ActionListener cancelApplicantClick;
    private final ActionListener agreeApplicantClick;
    private final ActionListener itemUseClick;
    private final ActionListener memberColorUpdater;
    private final ActionListener kickMemberAction;
    private final ActionListener applicantColorUpdater;
    private final ActionListener tabChangeListener;

    public GuildManageWindow() {
        packetListener = new GuildPacketHandler(this);
        guildListClick = new EndDinnerHandler(this);
        setClick = new OpenDialogHandler(this);
        leaveClick = new JoinRequestHandler(this);
        dismissClick = new LeaveRequestHandler(this);
        cancelAllClick = new SeatRequestHandler(this);
        viewApplicantClick = new ShowSummaryHandler(this);
        cancelApplicantClick = new GuildAcceptListener(this);
        agreeApplicantClick = new GuildRejectListener(this);
        itemUseClick = new ApplicantProfileAction(this);
        memberColorUpdater = new MemberColorAction(this);
        kickMemberAction = new KickMemberAction(this);
        applicantColorUpdater = new ApplicantColorAction(this);
        tabChangeListener = new StateChangeHandler(this);

        // The layout must be loaded before any findChild lookup below.
        load("32.ud");

        pause();
        tabView = (ItemListView) findChild("tab_view");
        tabView.setChangeListener(tabChangeListener);

        ((SpriteButton) findChild("btn_close")).setPressAction(closeListener);

        // Tabs are taken by position: 0 is info, 1 is members, 2 is applicants. The later
        // getItem(2) checks rely on the applicant tab being the last one.
        tabInfo = tabView.getItem(0);
        tabMemberList = tabView.getItem(1);
        tabApply = tabView.getItem(2);

        activityPage = (PagedGrid) tabInfo.findChild("page_guild_activity");
        // The grid and the member list are given GuildManager's own collections, so refreshing
        // after GuildManager changes them redraws the new state.
        activityPage.setItems(GuildManager.INSTANCE.getApplicants());
        activityPage.setSelectionListener(new ItemGridRenderer());


        memberListView = (ScrollList) tabMemberList.findChild("lb_g_m_list");
        memberListView.setItems(GuildManager.INSTANCE.getMembers());
        memberListView.setSelectionListener(new GuildMemberRenderer());

        applyListView = (ScrollList) tabApply.findChild("lbx_applyer");
        applyListView.setItems(applyList);
        applyListView.setSelectionListener(new ApplicantRowRenderer());
        // Reply -24563 carries the applicant list asked for by sendGuildInfoRequest. Reply -24562
        // carries an EntryTable whose kind decides which applicants are removed. Reply -24557
        // carries a code that triggers requestAcquire.
        bindKey((short) -24563, packetListener);
        bindKey((short) -24562, packetListener);
        bindKey((short) -24557, packetListener);
    }

    /**
     * Requires the page tag to be a RecordInfo, as set by fireRelease. guild.getLevel() must be a
     * valid index into GuildManager.guildTitles and also selects the tab and button setup below.
     */
    private final void relayout() {
        RecordInfo guild = (RecordInfo) getTag();
        activityPage.refresh();
        ((LabelWidget) tabInfo.findChild("lab_g_name")).setText(guild.getTitle());

        LabelWidget lab_g_ranklv = (LabelWidget) tabInfo.findChild("lab_g_ranklv");
        String rankTitle = GameLoop.getInstance().getActivity().getResources().getString(R.string.guild_wnd_title4);
        int total = guild.getTotal();
        String gradeTitle = GameLoop.getInstance().getActivity().getResources().getString(R.string.gamePartners_title3);
        int grade = guild.getMode();

        // Example: total 12 and mode 3 give the rank title, two spaces, 12, four spaces, the grade
        // title, two spaces, 3.
        lab_g_ranklv.setText(rankTitle + "  " + total + "    " + gradeTitle + "  " + grade);

        ((LabelWidget) tabInfo.findChild("lab_g_master_name")).setText(guild.getShape().getName());
        ((LabelWidget) tabInfo.findChild("lab_g_member_num")).setText(guild.getWidth() + "/" + guild.getHeight());
        ((LabelWidget) tabInfo.findChild("lab_g_active")).setText(guild.getOffset() + "");

        RichText noticeText = (RichText) tabInfo.findChild("rt_g_notice");
        noticeText.setTextColor(0xff006a6e);
        // Only null falls back to the default notice; an empty label is shown as empty text.
        if (guild.getLabel() == null) {
            noticeText.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.guild_wnd_title5));
        } else {
            noticeText.setText(guild.getLabel());
        }
        ((LabelWidget) tabInfo.findChild("lab_prof")).setText(GuildManager.guildTitles[guild.getLevel()]);


        // the applicants tab is only shown to members above the lowest position
        if (guild.getLevel() > 0) {
            // A null at index 2 means the applicant tab was removed earlier, so it is appended
            // again before the applicant list is requested.
            if (tabView.getItem(2) == null) {
                tabView.addItem(tabApply);
            }
            sendGuildInfoRequest();
        } else if (tabView.getItem(2) != null) {
            // The old applicants are dropped first so they cannot reappear when the tab is added
            // back later.
            applyList.clear();
            tabView.removeItem(tabView.getItem(2));
        }


        // Assumes the player's own member entry is found; the today and total labels read it
        // without a null check.
        com.a.model.Packet model = GuildManager.INSTANCE.findSelfMember();
        ((LabelWidget) tabInfo.findChild("lab_today")).setText(model.getOffset() + "");
        LabelWidget lag_total = (LabelWidget) tabInfo.findChild("lag_total");
        String totalTitle = GameLoop.getInstance().getActivity().getResources().getString(R.string.guild_wnd_title9);
        lag_total.setText(totalTitle + "    " + model.getLength());
        ((SpriteButton) tabInfo.findChild("btn_guildList")).setPressAction(guildListClick);

        SpriteButton setButton = (SpriteButton) tabInfo.findChild("btn_set");
        SpriteButton leaveButton = (SpriteButton) tabInfo.findChild("btn_leave");
        SpriteButton dismissButton = (SpriteButton) tabInfo.findChild("btn_dismiss");
        // Level 2 enables set and dismiss, level 1 enables set and leave, and level 0 enables only
        // leave. Any other level leaves the buttons as they were, and disabled buttons keep their
        // earlier press actions.
        switch (guild.getLevel()) {
            case 2:
                setButton.setEnabled(true);
                dismissButton.setEnabled(true);
                leaveButton.setEnabled(false);
                setButton.setPressAction(setClick);
                dismissButton.setPressAction(dismissClick);
                break;
            case 1:
                setButton.setEnabled(true);
                dismissButton.setEnabled(false);
                leaveButton.setEnabled(true);
                setButton.setPressAction(setClick);
                leaveButton.setPressAction(leaveClick);
                break;
            case 0:
                leaveButton.setEnabled(true);
                leaveButton.setPressAction(leaveClick);
                setButton.setEnabled(false);
                dismissButton.setEnabled(false);
                break;
        }
    }

    /**
     * As in GuildEditWindow, a drag closes the page and reports it as handled.
     */
    @Override
    public final boolean canDrag() {
        ScreenStack.getInstance().close(this);
        return true;
    }

    @Override
    public final void fireRelease() {
        super.fireRelease();
        // The guild is read fresh on each release. A null guild closes the page without touching
        // any view.
        RecordInfo endPresences = GuildManager.INSTANCE.getGuild();
        if (endPresences == null) {
            ScreenStack.getInstance().close(this);
        } else {
            setTag(endPresences);
            relayout();
            RecordInfo dataModel = (RecordInfo) getTag();
            // Members are sorted before the list redraws. The page label shows width/height from
            // the record, for example 18/30.
            GuildManager.INSTANCE.sortMembers();
            memberListView.refresh();
            ((LabelWidget) tabMemberList.findChild("lab_page")).setText(dataModel.getWidth() + "/" + dataModel.getHeight());
            // Each showing starts on the info tab.
            tabIndex = 0;
            tabView.setSelectedIndex(tabIndex);
        }
    }

    /**
     * Returns the member list's scroll offset as reported by the ScrollList.
     */
    public final int getMemberCount() {
        return memberListView.getScrollOffset();
    }

    /**
     * Repeats the member-tab update from the end of fireRelease without re-reading the guild or
     * touching other tabs. The tag must already be set.
     */
    public final void refreshPage() {
        RecordInfo record = (RecordInfo) getTag();
        GuildManager.INSTANCE.sortMembers();
        memberListView.refresh();
        ((LabelWidget) tabMemberList.findChild("lab_page")).setText(record.getWidth() + "/" + record.getHeight());
    }

    /**
     * Rebuilds the info tab from the current tag. With a level above 0, the applicant request is
     * sent once inside relayout and once more here.
     */
    public final void refresh() {
        relayout();
        RecordInfo guild = (RecordInfo) getTag();
        if (guild.getLevel() > 0) {
            sendGuildInfoRequest();
        }
    }

    /**
     * Requests the applicant list. The layer receives the pair -24564 and -24563, and -24563 is
     * bound to this page's packet handler. GuildManager's shared guild record is reset and given
     * only flag 1 before being sent as the payload, so any earlier marks on that record are lost.
     */
    private static void sendGuildInfoRequest() {
        ScreenStack.getInstance().getLayer().sendEvent((short) -24564, (short) -24563);
        RecordInfo guild = GuildManager.INSTANCE.getGuild();
        guild.reset();
        guild.markPresent(1);
        Packet endTemplate = Packet.newRequest((short) -24564);
        endTemplate.setPayload(guild);
        GameLoop.getInstance().sendRequest(endTemplate);
    }

    /**
     * Fills a member row; null data leaves the row untouched. member.getType() indexes guildTitles
     * and guildTitleColors, and member.getLevel() indexes positionTitles, so both must stay within
     * those arrays.
     */
    private final class GuildMemberRenderer implements SelectionListener {

        @Override
        public final boolean onItemAction(CheckBox row, Object data) {
            if (data != null) {
                LabelWidget name = (LabelWidget) row.findChild("lab_name");
                LabelWidget lv = (LabelWidget) row.findChild("lab_lv");
                LabelWidget prof = (LabelWidget) row.findChild("lab_prof");
                LabelWidget week = (LabelWidget) row.findChild("lab_week");
                LabelWidget today = (LabelWidget) row.findChild("lab_today");
                LabelWidget total = (LabelWidget) row.findChild("lab_total");
                LabelWidget index = (LabelWidget) row.findChild("lab_index");
                LabelWidget onCall = (LabelWidget) row.findChild("lab_online");
                com.a.model.Packet member = (com.a.model.Packet) data;
                name.setText(member.getPayload().getName());
                int level = member.getPayload().getLevel();
                String levelSuffix = GameLoop.getInstance().getActivity().getResources().getString(R.string.guild_wnd_title10);
                lv.setText(level + levelSuffix);
                prof.setText(GuildManager.guildTitles[member.getType()]);
                today.setText(member.getOffset() + "");
                week.setText(member.getTimeout() + "");
                total.setText(member.getLength() + "");
                onCall.setText(GuildManager.positionTitles[member.getLevel()]);

                // Level 0 rows take their colour from guildTitleColors by type; any other level
                // uses one fixed colour for both name and index.
                if (member.getLevel() == 0) {
                    name.setColor(GuildManager.guildTitleColors[member.getType()]);
                    index.setColor(GuildManager.guildTitleColors[member.getType()]);
                } else {
                    name.setColor(0xffa1a1a1);
                    index.setColor(0xffa1a1a1);
                }
                // The index comes from GuildManager.indexOfMember, not from the row's place in the
                // view.
                index.setText(GuildManager.INSTANCE.indexOfMember(member) + "");
                // The update action recolours the outline on check changes. The press action opens
                // the member menu except on the player's own row.
                row.setUpdateAction(GuildManageWindow.this.memberColorUpdater);
                row.setPressAction(GuildManageWindow.this.kickMemberAction);
            }
            return false;
        }
    }

    /**
     * Fills an activity grid cell. An empty cell gets a blank name and loses the image in slot 6,
     * so no earlier icon stays behind when rows are reused.
     */
    private final class ItemGridRenderer implements SelectionListener {

        @Override
        public final boolean onItemAction(CheckBox row, Object data) {
            SpriteSkin frame = (SpriteSkin) ((Background) row.findChild("item_grid")).getSkin();
            LabelWidget nameLabel = (LabelWidget) row.findChild("lab_name");
            if (data == null) {
                nameLabel.setText(" ");
                frame.removeImage(6);
            } else {
                ResourceEntry model = (ResourceEntry) data;

                nameLabel.setText(model.getName());
                frame.removeImage(6);
                // An enabled entry uses the path at its priority, and a disabled one uses the next
                // index: priority 40 gives 40 or 41.
                if (model.isEnabled()) {
                    frame.putImage(6, ResourcePaths.getPath((byte) 0, model.getPriority()));
                } else {
                    frame.putImage(6, ResourcePaths.getPath((byte) 0, model.getPriority() + 1));
                }
                row.setPressAction(GuildManageWindow.this.itemUseClick);
            }
            return false;
        }
    }

    /**
     * Fills an applicant row. The view, cancel and agree buttons are each tagged with the row's
     * NamedItem before their press actions are set, so the press handler can read it back from the
     * button.
     */
    private final class ApplicantRowRenderer implements SelectionListener {

        @Override
        public final boolean onItemAction(CheckBox row, Object data) {
            if (data != null) {
                LabelWidget vip = (LabelWidget) row.findChild("lab_vip");
                LabelWidget name = (LabelWidget) row.findChild("lab_name");
                LabelWidget lv = (LabelWidget) row.findChild("lab_lv");
                LabelWidget time = (LabelWidget) row.findChild("lab_time");

                SpriteButton viewButton = (SpriteButton) row.findChild("btn_view");
                viewButton.setTag(data);
                viewButton.setPressAction(GuildManageWindow.this.viewApplicantClick);

                SpriteButton cancelButton = (SpriteButton) row.findChild("btn_cancel");
                cancelButton.setTag(data);
                cancelButton.setPressAction(GuildManageWindow.this.cancelApplicantClick);

                SpriteButton agreeButton = (SpriteButton) row.findChild("btn_agree");
                agreeButton.setTag(data);
                agreeButton.setPressAction(GuildManageWindow.this.agreeApplicantClick);


                NamedItem applicant = (NamedItem) data;
                // Shows text such as VIP5. The time label is filled from the applicant's own
                // getName value.
                vip.setText("VIP" + applicant.getShape().getVipLevel());
                name.setText(applicant.getShape().getName());
                int level = applicant.getShape().getLevel();
                String levelSuffix = GameLoop.getInstance().getActivity().getResources().getString(R.string.guild_wnd_title10);
                lv.setText(level + levelSuffix);
                time.setText(applicant.getName());

                row.setUpdateAction(GuildManageWindow.this.applicantColorUpdater);
            }
            return false;
        }
    }
}
