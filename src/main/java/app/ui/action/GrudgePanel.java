/*
 * Rows are bound by the inner renderer, which points three buttons at the package's click
 * listeners and tags each button with the row entry. The selected tab picks the ListStore list,
 * the button set and whether the reward label shows. Viewing a tab, through fireRelease or
 * TabChangeListener, sets its tabDirty flag, and findFocusParent then clears the locked flag on
 * every entry of each dirty tab. Two badge labels show a flagged count per tab and blink in
 * onEnter.
 */
package app.ui.action;

import com.tx.wxii_project.R;

import app.events.ActionListener;
import app.game.ListStore;
import app.hud.MainHud;
import app.ui.Background;
import app.ui.CheckBox;
import app.ui.ItemListView;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.RichText;
import app.ui.ScrollList;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import com.a.codec.Attributes;
import mapp.access.GameLoop;
import ui.skin.SpriteSkin;
import ui.text.HAlign;
import ui.text.VAlign;

import java.util.ArrayList;

/**
 * Singleton page that lists ListStore entries under two tabs. tabList.getSelectedIndex() is used
 * throughout as the shown tab index, 0 or 1.
 */
public final class GrudgePanel extends Page {
    private static GrudgePanel instance = null;
    private ArrayList bgIndexes = null;
    /**
     * One flag per tab; a set flag makes findFocusParent unlock every entry in that tab's list.
     */
    boolean[] tabDirty = {false, false};
    private final ActionListener tabChangeListener = new TabChangeListener(this);
    /**
     * Listeners are created once and shared by all rows; each bind re-points a row's buttons to
     * them.
     */
    private final ActionListener chatListener = new ChatClickListener(this);
    private final ActionListener reconcileListener = new ReconcileClickListener(this);
    private final ActionListener acceptListener = new AcceptClickListener(this);
    private final ActionListener rejectListener = new RejectClickListener(this);
    private final ActionListener ignoreListener = new IgnoreClickListener(this);
    private final ActionListener scrollListener = new ScrollStateListener(this);
    private final ActionListener visibilityListener = new ListVisibilityListener(this);
    /**
     * Counts onEnter calls for badge blinking and wraps from 31 back to 0.
     */
    byte tickCounter = 0;
    public ItemListView tabList;
    LabelWidget dragLabel;
    LabelWidget rewardLabel;
    private LabelWidget num1Label;
    private LabelWidget num2Label;
    ScrollList grudgeList;
    /**
     * Written by ScrollStateListener when a scroll ends.
     */
    int scrollPos;

    /**
     * Binds one grudge row. On tab 0 the buttons are chat, ignore and reconcile; on tab 1 they are
     * accept, reject and chat. All three buttons are tagged with the entry so the listeners can
     * read it back.
     */
    private final class GrudgeItemRenderer implements SelectionListener {
        private GrudgeItemRenderer() {
        }

        GrudgeItemRenderer(byte b) {
            this();
        }

        @Override
        public final boolean onItemAction(CheckBox item, Object data) {
            int text_id;
            // Null data leaves the row untouched; the method returns false either way.
            if (data != null) {
                SpriteSkin rowSkin = (SpriteSkin) item.getSkin();
                LabelWidget namelv = (LabelWidget) item.findChild("lab_namelv");
                LabelWidget time = (LabelWidget) item.findChild("lab_time");
                SpriteSkin head_skin = (SpriteSkin) ((Background) item.findChild("item_icon")).getSkin();
                RichText content = (RichText) item.findChild("rt_info");
                SpriteButton btn1 = (SpriteButton) item.findChild("btn_1");
                SpriteButton btn2 = (SpriteButton) item.findChild("btn_2");
                SpriteButton btn3 = (SpriteButton) item.findChild("btn_3");
                SpriteSkin bgSkin = (SpriteSkin) ((Background) item.findChild("item_bview")).getSkin();
                Attributes entry = (Attributes) data;
                String name = entry.getKey();
                // The name line is the key, two spaces, a localized title, then the width cast to
                // int.
                namelv.setText(String.valueOf(name) + "  " + GameLoop.getInstance().getActivity().getResources().getString(R.string.gamePartners_title3) + ((int) entry.getWidth()));
                content.setText(entry.getDescription());
                time.setText(entry.getAlias());
                // The head icon animation is chosen by the entry height, and the row background
                // uses animation 1 for locked entries and 0 otherwise.
                head_skin.setAnimation(entry.getHeight());
                bgSkin.setAnimation(entry.isLocked() ? 1 : 0);
                if (GrudgePanel.this.tabList.getSelectedIndex() == 0) {
                    rowSkin.setAnimation(1);
                    String chatText = GameLoop.getInstance().getActivity().getResources().getString(R.string.interact_title_1);
                    String ignoreText = GameLoop.getInstance().getActivity().getResources().getString(R.string.interact_title_2);
                    String peaceText = GameLoop.getInstance().getActivity().getResources().getString(R.string.interact_title_3);
                    btn1.setText(chatText);
                    btn2.setText(ignoreText);
                    btn3.setText(peaceText);
                    btn1.setPressAction(GrudgePanel.this.chatListener);
                    btn2.setPressAction(GrudgePanel.this.ignoreListener);
                    btn3.setPressAction(GrudgePanel.this.reconcileListener);
                    // In this branch the ignore button is disabled and chat is enabled for every
                    // entry.
                    btn2.setEnabled(false);
                    btn1.setEnabled(true);
                } else {
                    rowSkin.setAnimation(0);
                    btn1.setPressAction(GrudgePanel.this.acceptListener);
                    btn2.setPressAction(GrudgePanel.this.rejectListener);
                    btn3.setPressAction(GrudgePanel.this.chatListener);
                    btn1.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.interact_title_4));
                    btn3.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.interact_title_1));
                    // Second button on tab 1: not hidden gives interact_title_6, disabled; hidden
                    // and visible gives JJC_title2, disabled; hidden and not visible gives
                    // interact_title_5, enabled, the only case where reject can be pressed.
                    if (!entry.isHidden()) {
                        btn2.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.interact_title_6));
                        btn2.setEnabled(false);
                    } else {
                        if (entry.isVisible()) {
                            text_id = R.string.JJC_title2;
                        } else {
                            text_id = R.string.interact_title_5;
                        }
                        btn2.setText(GameLoop.getInstance().getActivity().getResources().getString(text_id));
                        btn2.setEnabled(entry.isVisible() ? false : true);
                    }
                    // Accept follows the entry's own enabled flag.
                    btn1.setEnabled(entry.isEnabled());
                }
                btn1.setTag(entry);
                btn2.setTag(entry);
                btn3.setTag(entry);
            }
            return false;
        }
    }

    /**
     * Loads layout 126.ud and starts on tab 0, so the first list shown is ListStore list 0.
     */
    private GrudgePanel() {
        load("126.ud");
        setAlignment(HAlign.Center, VAlign.Center);
        this.tabList = (ItemListView) findChild("tab_title");
        this.tabList.setAction(this.tabChangeListener);
        this.tabList.setSelectedIndex(0);
        this.bgIndexes = new ArrayList();
        for (int i = 0; i < 3; i++) {
            this.bgIndexes.add(new Integer(i));
        }
        ((ScrollList) findChild("lbx_bg")).setItems(this.bgIndexes);
        this.dragLabel = (LabelWidget) findChild("lab_drag");
        this.rewardLabel = (LabelWidget) findChild("lab_getreward");
        this.rewardLabel.setVisible(false);
        this.num1Label = (LabelWidget) findChild("lab_num1");
        this.num2Label = (LabelWidget) findChild("lab_num2");
        this.grudgeList = (ScrollList) findChild("lbx_grudge");
        this.grudgeList.setItems(ListStore.instance.getList(this.tabList.getSelectedIndex()));
        this.grudgeList.setSelectionListener(new GrudgeItemRenderer((byte) 0));
        // Scroll end stores the position, and each scroll toggles the drag hint by how near the
        // list end is.
        this.grudgeList.setOnScrollEnd(this.scrollListener);
        this.grudgeList.setOnScroll(this.visibilityListener);
        ((SpriteButton) findChild("btn_close")).setPressAction(this.closeAction);
    }

    /**
     * Creates the panel on the first call and returns that same panel afterwards.
     */
    public static final GrudgePanel getInstance() {
        if (instance == null) {
            instance = new GrudgePanel();
        }
        return instance;
    }

    /**
     * Shows "+n" for each tab's flagged count, for example 3 flagged in tab 1 gives +3 on
     * num2Label, and hides a label whose count is 0.
     */
    private void updateBadges() {
        byte count1 = ListStore.instance.countFlagged(0);
        if (count1 == 0) {
            this.num1Label.setVisible(false);
        } else {
            this.num1Label.setVisible(true);
            this.num1Label.setText("+" + ((int) count1));
        }
        byte count2 = ListStore.instance.countFlagged(1);
        if (count2 == 0) {
            this.num2Label.setVisible(false);
        } else {
            this.num2Label.setVisible(true);
            this.num2Label.setText("+" + ((int) count2));
        }
    }

    /**
     * List data is reloaded only when idx is the shown tab; badges update for either tab.
     */
    public final void onTabChanged(byte idx) {
        if (this.tabList.getSelectedIndex() == idx) {
            this.grudgeList.updateData();
        }
        updateBadges();
    }

    /**
     * Refreshes one row in place when entry.getLevel() equals the shown tab and the list has a
     * view for the entry; otherwise it does nothing, including while grudgeList or tabList is
     * null.
     */
    public final void refreshItem(Attributes entry) {
        CheckBox v;
        if (this.grudgeList != null && this.tabList != null && this.tabList.getSelectedIndex() == entry.getLevel() && (v = this.grudgeList.findView(entry)) != null) {
            v.refresh();
        }
    }

    @Override
    public final void findFocusParent() {
        // Unlocks every entry of each dirty tab before the parent's handling runs, so those rows
        // lose the locked background the next time they are bound.
        for (int i = 0; i < this.tabDirty.length; i++) {
            if (this.tabDirty[i]) {
                ArrayList data = ListStore.instance.getList(i);
                for (int i2 = 0; i2 < data.size(); i2++) {
                    ((Attributes) data.get(i2)).setLocked(false);
                }
            }
        }
        super.findFocusParent();
    }

    @Override
    public final void fireRelease() {
        super.fireRelease();
        // After removing HUD items 71 and 72, only the shown tab is marked dirty and the other
        // tab's flag is cleared, until TabChangeListener marks a newly selected tab.
        MainHud.getInstance().removeItemById((short) 71);
        MainHud.getInstance().removeItemById((short) 72);
        if (this.tabList.getSelectedIndex() == 0) {
            this.tabDirty[0] = true;
            this.tabDirty[1] = false;
            this.rewardLabel.setVisible(false);
        } else {
            this.tabDirty[0] = false;
            this.tabDirty[1] = true;
            this.rewardLabel.setVisible(true);
        }
        updateBadges();
        // Badges and list rows are rebuilt from ListStore on every fireRelease.
        this.grudgeList.updateData();
    }

    @Override
    protected final void onEnter() {
        super.onEnter();
        // blink the counters: colour switches at ticks 15 and 30
        if (++this.tickCounter > 30) {
            this.tickCounter = (byte) 0;
        }
        // Only visible badges change colour; a hidden one keeps the colour it had.
        if (this.num1Label.isVisible()) {
            if (this.tickCounter == 15) {
                this.num1Label.setColor(-480505);
            } else if (this.tickCounter == 30) {
                this.num1Label.setColor(-989896);
            }
        }
        if (this.num2Label.isVisible()) {
            if (this.tickCounter == 15) {
                this.num2Label.setColor(-480505);
            } else if (this.tickCounter == 30) {
                this.num2Label.setColor(-989896);
            }
        }
    }
}
