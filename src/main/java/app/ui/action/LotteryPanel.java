/*
 * Singleton lottery page with an eight-cell grid, a three-day reward list and a six-row lucky rank
 * list. refreshState copies the TeamData callback MetaBlock into labels and lists, and updateGrid
 * fills the grid with either one fixed image or the TeamData slot items. The static helpers start
 * two animations that run in onEnter: startSpin lights cells one by one around the grid until the
 * target, and startFlash blinks all cells and then opens PageItemsPanel. Both animations share
 * speed, phase and distance, and busy holds back rank list refreshes until an animation ends.
 */
package app.ui.action;

import com.tx.wxii_project.R;

import app.bus.ScreenStack;
import app.events.ActionListener;
import app.game.CurrencyText;
import app.game.TeamData;
import app.game.ui.handlers.ItemDescriptions;
import app.template.ResourcePaths;
import app.ui.Background;
import app.ui.CheckBox;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.RichText;
import app.ui.ScrollList;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import com.app.meta2.MetaBlock;
import mapp.access.GameLoop;
import ui.skin.RoundRectSkin;
import ui.skin.SpriteSkin;
import ui.text.HAlign;
import ui.text.VAlign;

import java.util.ArrayList;

public final class LotteryPanel extends Page {
    private static LotteryPanel instance = null;
    /**
     * Filled by fireRelease with grid_0 to grid_7 and their superscript badges and set to null by
     * release(); updateGrid needs them set.
     */
    private Background[] gridCells;
    private Background[] superscriptCells;
    /**
     * Day numbers 1 to 3, added by a reset refresh and cleared by findFocusParent.
     */
    private ArrayList rewardList = new ArrayList();
    /**
     * Rows of String[]{name, item text}, kept at most six and padded to six with empty rows.
     */
    private ArrayList rankList = new ArrayList();
    /**
     * Day taken from the MetaBlock short field; it picks which day row is highlighted.
     */
    private short currentDay = 0;
    /**
     * True while a spin or flash runs; refreshState skips the rank list refresh then, and the
     * animation's end does it instead.
     */
    boolean busy = false;
    private final ActionListener lotteryClickListener = new SpinClickHandler(this);
    private final ActionListener lottery10ClickListener = new TenSpinClickHandler(this);
    private final ActionListener rewardClickListener = new EmptyListToastHandler(this);
    private ActionListener replyListener = new MessageDispatcher(this);
    /**
     * Spin state: startSlot and targetSlot are cell indexes 0 to 7, distance counts sub-steps at
     * 12 per cell, speed is sub-steps per call, and phase is 0 for speeding up, 1 for cruising and
     * 2 for slowing down; the flash reuses speed, phase and distance with other meanings.
     */
    boolean spinning = false;
    byte targetSlot = 0;
    byte startSlot = 0;
    byte speed = 0;
    byte phase = 0;
    int distance = 0;
    byte currentSlot = 0;
    /**
     * The lit cell is kept across spins, so the next spin starts where the last one stopped.
     */
    byte lastSlot = 0;
    boolean finishing = false;
    private ScrollList rewardListView;
    private ScrollList rankListView;

    /**
     * Loads 64.ud, binds both lists to their renderers and the three buttons, and routes three
     * message keys to the reply dispatcher.
     */
    private LotteryPanel() {
        load("64.ud");
        setAlignment(HAlign.Center, VAlign.Center);
        SpriteButton close_btn = (SpriteButton) findChild("btn_close");
        close_btn.setPressAction(this.closeAction);
        this.rewardListView = (ScrollList) findChild("lbx_login_reward");
        this.rewardListView.setItems(this.rewardList);
        this.rewardListView.setSelectionListener(new LotteryDayRenderer((byte) 0));
        this.rankListView = (ScrollList) findChild("lbx_lucky_rank");
        this.rankListView.setItems(this.rankList);
        this.rankListView.setSelectionListener(new LuckyRankRenderer((byte) 0));
        SpriteButton lottery_btn = (SpriteButton) findChild("btn_lottery");
        SpriteButton lottery10_btn = (SpriteButton) findChild("btn_lottery_10");
        lottery_btn.setPressAction(this.lotteryClickListener);
        lottery10_btn.setPressAction(this.lottery10ClickListener);
        ((SpriteButton) findChild("btn_my_reward")).setPressAction(this.rewardClickListener);
        bindKey((short) -18429, this.replyListener);
        bindKey((short) -18427, this.replyListener);
        bindKey((short) -18425, this.replyListener);
    }

    // Starts the wheel spinning from the last lit cell towards the given target cell.
    static void startSpin(LotteryPanel panel, byte target) {
        // distance, phase and speed must be reset here because startFlash uses the same fields.
        panel.startSlot = panel.lastSlot;
        panel.targetSlot = target;
        panel.distance = 0;
        panel.phase = 0;
        panel.speed = 0;
        panel.spinning = true;
        panel.currentSlot = panel.startSlot;
        // With lastSlot equal to currentSlot, no cell is repainted until the spin moves off the
        // start cell.
        panel.lastSlot = panel.currentSlot;
        panel.busy = true;
    }

    /**
     * Updates labels and the rank list without adding the day rows again.
     */
    static void refreshInfo(LotteryPanel panel) {
        panel.refreshState(false);
    }

    /**
     * Puts the fixed image on every cell; fireRelease must have run so gridCells is set.
     */
    static void resetGrid(LotteryPanel panel) {
        panel.updateGrid(true);
    }

    // Starts flashing all cells on and off.
    static void startFlash(LotteryPanel panel) {
        panel.distance = 0;
        panel.phase = 0;
        panel.speed = 0;
        panel.finishing = true;
        panel.busy = true;
    }

    /**
     * With reset, day rows 1 to 3 are appended and the grid shows the fixed image. Each MetaBlock
     * field that is present then updates its label or list, and absent fields leave the old text;
     * a null block changes nothing beyond the reset.
     */
    private final void refreshState(boolean reset) {
        MetaBlock info = TeamData.instance.getCallback();
        if (reset) {
            for (int i2 = 0; i2 < 3; i2++) {
                this.rewardList.add(Integer.valueOf(i2 + 1));
            }
            this.rewardListView.refresh();
            updateGrid(true);
        }
        if (info != null) {
            if (info.hasByteOne()) {
                LabelWidget text_free_lottery = (LabelWidget) findChild("lab_free_lottery");
                text_free_lottery.setText(String.valueOf(GameLoop.getInstance().getActivity().getResources().getString(R.string.lottery_title_5)) + ((int) info.getByteOne()));
            }
            if (info.hasByteTwo()) {
                LabelWidget text_money_lottery = (LabelWidget) findChild("lab_money_lottery");
                // The money lottery label shows byteTwo/byteThree, so 2 and 5 give 2/5 after the
                // title.
                text_money_lottery.setText(String.valueOf(GameLoop.getInstance().getActivity().getResources().getString(R.string.lottery_title_6)) + ((int) info.getByteTwo()) + "/" + ((int) info.getByteThree()));
            }
            if (info.hasIntTwo()) {
                RichText text_once_lottery = (RichText) findChild("lab_lotOnceMoney");
                // lab_lotOnceMoney takes intTwo and lab_lot10Money takes intOne, each through
                // CurrencyText.formatNumber(.., 14) behind the same RichText markup prefix.
                text_once_lottery.setText("@{#FF5D0000}" + CurrencyText.formatNumber(info.getIntTwo(), 14));
            }
            if (info.hasIntOne()) {
                RichText text_10_lottery = (RichText) findChild("lab_lot10Money");
                text_10_lottery.setText("@{#FF5D0000}" + CurrencyText.formatNumber(info.getIntOne(), 14));
            }
            if (info.hasShortOne()) {
                LabelWidget text_last_day = (LabelWidget) findChild("lab_last_day");
                text_last_day.setText(String.valueOf(GameLoop.getInstance().getActivity().getResources().getString(R.string.lottery_title_10)) + ((int) info.getShortOne()) + GameLoop.getInstance().getActivity().getResources().getString(R.string.lottery_title_3));
                this.currentDay = info.getShortOne();
                // updateData re-renders the day rows so the highlight follows the new day.
                this.rewardListView.updateData();
            }
            if (info.hasTables()) {
                // Rows with an empty name are dropped, new rows are appended while the oldest is
                // removed whenever the size reaches 7, then empty rows pad the list back to 6. For
                // example, 4 real rows plus 3 new go to 5, 6, then 7, which drops the oldest and
                // leaves 6 with no padding.
                for (int i3 = this.rankList.size() - 1; i3 >= 0; i3--) {
                    if (((String[]) this.rankList.get(i3))[0].equals("")) {
                        this.rankList.remove(i3);
                    }
                }
                for (int i4 = 0; i4 < info.getTables().length; i4++) {
                    this.rankList.add(info.getTables()[i4]);
                    if (this.rankList.size() >= 7) {
                        this.rankList.remove(0);
                    }
                }
                while (this.rankList.size() < 6) {
                    this.rankList.add(new String[]{"", ""});
                }
                // While an animation runs this refresh waits; onEnter refreshes the list when the
                // spin or flash ends.
                if (!this.busy) {
                    this.rankListView.refresh();
                }
            }
            if (info.hasNames()) {
                TeamData.instance.names = info.getNames();
            }
        }
    }

    /**
     * Shows a rank row: the name, then item text shortened when its visible part is longer than 7
     * characters.
     */
    private final class LuckyRankRenderer implements SelectionListener {
        private LuckyRankRenderer() {
        }

        LuckyRankRenderer(byte b) {
            this();
        }

        @Override
        public final boolean onItemAction(CheckBox item, Object data) {
            LabelWidget text_name = (LabelWidget) item.findChild("lab_name");
            RichText text_item_name = (RichText) item.findChild("rt_item_name");
            if (data != null) {
                text_item_name.setTextColor(-9764864);
                String[] row = (String[]) data;
                text_name.setText(row[0]);
                // 125 is '}', the end of a leading colour tag
                int place = row[1].indexOf(125);
                if (place >= 0) {
                    // The visible part is the text after the leading tag; an inner @...} tag is
                    // left out of the length check, so ab@{x}cdef counts as abcdef, 6 characters,
                    // and is shown whole.
                    String rightStr = row[1].substring(place + 1, row[1].length());
                    if (rightStr.indexOf("@") >= 0) {
                        String[] name_str1 = rightStr.split("@");
                        String[] name_str2 = name_str1[1].split("\\}", -1);
                        if ((name_str1[0] + name_str2[1]).length() > 7) {
                            // The shortened form keeps the leading tag and the first four
                            // characters after it, then adds "...".
                            text_item_name.setText(row[1].substring(0, place + 1) + rightStr.substring(0, 4) + "...");
                        } else {
                            text_item_name.setText(row[1]);
                        }
                    } else if (rightStr.length() > 7) {
                        text_item_name.setText(row[1].substring(0, place + 1) + rightStr.substring(0, 4) + "...");
                    } else {
                        text_item_name.setText(row[1]);
                    }
                } else if (row[1].length() > 7) {
                    text_item_name.setText(String.valueOf(row[1].substring(0, 4)) + "...");
                } else {
                    text_item_name.setText(row[1]);
                }
            }
            return false;
        }
    }

    /**
     * Shows a day row and highlights it when its number equals currentDay; day 3 also stays
     * highlighted for any currentDay of 3 or more, so currentDay 5 lights day 3.
     */
    private final class LotteryDayRenderer implements SelectionListener {
        private LotteryDayRenderer() {
        }

        LotteryDayRenderer(byte b) {
            this();
        }

        @Override
        public final boolean onItemAction(CheckBox checkBox, Object data) {
            if (data != null) {
                LabelWidget text_day = (LabelWidget) checkBox.findChild("lab_day_idx");
                LabelWidget text_times = (LabelWidget) checkBox.findChild("lab_times");
                RoundRectSkin skin_bg = (RoundRectSkin) ((Background) checkBox.findChild("skin_bg")).getSkin();
                int dayNumber = ((Integer) data).intValue();
                if (LotteryPanel.this.currentDay == dayNumber || (LotteryPanel.this.currentDay >= 3 && dayNumber == 3)) {
                    skin_bg.setFillColor(-6029307);
                    text_day.setColor(-4220);
                    text_times.setColor(-4220);
                } else {
                    skin_bg.setFillColor(-661855);
                    text_day.setColor(-9764864);
                    text_times.setColor(-9764864);
                }
                String dayText = null;
                // Day 3 uses a different text layout with lottery_title_4 appended; days 1 and 2
                // put lottery_title_2 before the number.
                if (dayNumber == 3) {
                    dayText = String.valueOf(GameLoop.getInstance().getActivity().getResources().getString(R.string.lottery_title_1)) + dayNumber + GameLoop.getInstance().getActivity().getResources().getString(R.string.lottery_title_3) + GameLoop.getInstance().getActivity().getResources().getString(R.string.lottery_title_4);
                } else {
                    dayText = String.valueOf(GameLoop.getInstance().getActivity().getResources().getString(R.string.lottery_title_1)) + GameLoop.getInstance().getActivity().getResources().getString(R.string.lottery_title_2) + dayNumber + GameLoop.getInstance().getActivity().getResources().getString(R.string.lottery_title_3);
                }
                text_day.setText(dayText);
                String timesSuffix = GameLoop.getInstance().getActivity().getResources().getString(R.string.Buy_title6);
                text_times.setText(String.valueOf(dayNumber) + timesSuffix);
            }
            return false;
        }
    }

    public static final LotteryPanel getInstance() {
        if (instance == null) {
            instance = new LotteryPanel();
        }
        return instance;
    }

    /**
     * Both lists are emptied after the parent's handling, so the next reset refresh adds the day
     * rows without duplicates; a view refreshes only if its list had rows to clear.
     */
    @Override
    public final void findFocusParent() {
        super.findFocusParent();
        if (this.rewardList.size() > 0) {
            this.rewardList.clear();
            this.rewardListView.refresh();
        }
        if (this.rankList.size() > 0) {
            this.rankList.clear();
            this.rankListView.refresh();
        }
    }

    @Override
    public final boolean canDrag() {
        ScreenStack.getInstance().close(this);
        return true;
    }

    @Override
    public final void fireRelease() {
        // The grid arrays are rebuilt from the layout on each call, with every cell set to
        // animation 0 and every badge hidden, before refreshState(true) puts the fixed image on
        // the cells.
        super.fireRelease();
        this.gridCells = new Background[8];
        this.superscriptCells = new Background[8];
        for (int i = 0; i < 8; i++) {
            this.gridCells[i] = (Background) findChild("grid_" + i);
            this.superscriptCells[i] = (Background) findChild("item_superscript_" + i);
            SpriteSkin g = (SpriteSkin) this.gridCells[i].getSkin();
            g.setAnimation(0);
            this.superscriptCells[i].setVisible(false);
        }
        refreshState(true);
    }

    @Override
    protected final void onEnter() {
        if (this.spinning) {
            // Phase 0 raises speed by 1 per call, 1, 2, 3, 4, and then switches to phase 1.
            if (this.phase == 0) {
                // accelerate
                if (++this.speed >= 4) {
                    this.phase = (byte) 1;
                }
            } else if (this.phase == 1) {
                // run until three cells before the target
                if (this.distance >= 200 && (this.targetSlot >= 3 ? this.currentSlot == this.targetSlot - 3 : this.currentSlot == (this.targetSlot - 3) + 8)) {
                    // Phase 2 starts once at least 200 sub-steps (about 16 cells) have passed and
                    // the lit cell is three before the target, wrapping below 0: target 1 waits
                    // for cell 6.
                    this.phase = (byte) 2;
                }
            } else {
                // decelerate and stop on the target
                if (--this.speed <= 0) {
                    // In phase 2 speed is held at 1 or more, so the spin keeps moving until it
                    // reaches the target.
                    this.speed = (byte) 1;
                }
                // The stop check uses the cell lit on the previous call; on stop the grid shows
                // the TeamData items and the rank list is refreshed.
                if (this.currentSlot == this.targetSlot) {
                    this.spinning = false;
                    updateGrid(false);
                    this.rankListView.refresh();
                    this.busy = false;
                }
            }
            // The cell index is (startSlot + distance/12) masked to 0 to 7, so start 5 with
            // distance 40 gives (5+3)&7 = 0.
            this.currentSlot = (byte) (this.startSlot + (this.distance / 12) & 7);
            this.distance += this.speed;
            // A cell is repainted only when the lit cell changes: the old cell goes back to
            // animation 0 and the new one gets 1.
            if (this.lastSlot != this.currentSlot) {
                SpriteSkin g = (SpriteSkin) this.gridCells[this.lastSlot].getSkin();
                g.setAnimation(0);
                this.lastSlot = this.currentSlot;
                SpriteSkin g2 = (SpriteSkin) this.gridCells[this.currentSlot].getSkin();
                g2.setAnimation(1);
            }
        }
        if (this.finishing) {
            // The flash toggles every 15 calls, with phase 1 lighting all cells and phase 0
            // darkening them. After 8 toggles (120 calls) it ends dark, refreshes the rank list
            // and opens PageItemsPanel.
            if (++this.speed >= 15) {
                this.speed = (byte) 0;
                this.phase = this.phase == 0 ? (byte) 1 : (byte) 0;
                if (this.phase == 0) {
                    for (int j = 0; j < 8; j++) {
                        SpriteSkin g3 = (SpriteSkin) this.gridCells[j].getSkin();
                        g3.setAnimation(0);
                    }
                } else {
                    for (int j2 = 0; j2 < 8; j2++) {
                        SpriteSkin g4 = (SpriteSkin) this.gridCells[j2].getSkin();
                        g4.setAnimation(1);
                    }
                }
                this.distance++;
                if (this.distance >= 8) {
                    this.finishing = false;
                    this.rankListView.refresh();
                    this.busy = false;
                    PageItemsPanel.getInstance().open();
                }
            }
        }
    }

    /**
     * Drops the grid references and stops both animations; fireRelease must run again before
     * updateGrid is used.
     */
    public final void release() {
        if (this.gridCells != null) {
            for (int i = 0; i < 8; i++) {
                this.gridCells[i] = null;
                this.superscriptCells[i] = null;
            }
            this.gridCells = null;
            this.superscriptCells = null;
        }
        this.spinning = false;
        this.finishing = false;
        this.busy = false;
    }

    /**
     * With true, the fixed image goes on all cells, press actions are removed and badges are
     * hidden. With false, each cell shows its TeamData slot image, is tagged with the slot, opens
     * the PageItemsPanel item popup on press and shows the colour badge.
     */
    private void updateGrid(boolean showMystery) {
        for (int i = 0; i < 8; i++) {
            SpriteSkin g = (SpriteSkin) this.gridCells[i].getSkin();
            g.removeImage(0);
            g.putImage(0, ResourcePaths.getPath((byte) 0, showMystery ? 2038 : TeamData.instance.slots[i].getDepth()));
            if (showMystery) {
                this.gridCells[i].setPressAction((ActionListener) null);
                this.superscriptCells[i].setVisible(false);
            } else {
                this.gridCells[i].setTag(TeamData.instance.slots[i]);
                this.gridCells[i].setPressAction(PageItemsPanel.getInstance().itemClickListener);
                SpriteSkin badge = (SpriteSkin) this.superscriptCells[i].getSkin();
                badge.setAnimation(ItemDescriptions.itemColorIndex(TeamData.instance.slots[i]));
                this.superscriptCells[i].setVisible(true);
            }
        }
    }
}
