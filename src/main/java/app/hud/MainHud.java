/*
 * Builds and drives a single main game HUD page: it loads a layout, wires message ids and widget
 * clicks to listener objects, and fills labels, bars and badges from the inventory and status
 * managers. Rewards pass through two lists: pendingRewards holds Range entries merged by their min
 * value, and slotItems holds the on-screen 64 px slots built from those same Range objects inside
 * a centred pane. A sliding strip of status slots is built once and animated a step per onEnter
 * call. An OverlayLayer scene is attached through bindScene while the page is hidden; drawing,
 * per-frame updates, flushing and release all lock on that scene object, and onDetach clears it.
 */
package app.hud;

import android.graphics.Canvas;

import com.tx.wxii_project.R;

import java.util.ArrayList;
import java.util.Iterator;

import app.events.ActionListener;
import app.overlay.OverlayLayer;
import app.packet.PacketCounter;
import app.packet.PacketFlag;
import app.packet.PacketSimple;
import app.reward.RewardData;
import app.task.ActionTask;
import app.game.CurrencyText;
import app.game.InventoryManager;
import app.game.ItemList;
import app.game.SoundIds;
import app.game.StatusManager;
import app.ui.Background;
import app.ui.FrameWidget;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.ProgressImage;
import app.ui.ScrollList;
import app.ui.SpriteButton;
import app.ui.action.SlotPanel;
import app.ui.dialog.Dialogs;
import app.ui.screen.ListRequestManager;
import app.ui.view.Actor;
import app.credits.Blinker;
import app.bus.ScreenStack;
import app.template.ResourcePaths;
import ui.skin.RoundRectSkin;
import ui.skin.SpriteSkin;
import ui.text.HAlign;
import ui.text.VAlign;
import app.dispatch.touch.TouchEvent;
import sprite.PlayMode;
import com.a.container.RootRecord;
import com.a.records.Header;
import com.a.text.Range;
import mapp.access.GameLoop;
import mapp.tools.SoundPlayer;

/**
 * Lazily created singleton page; fireRelease refreshes every displayed value from the managers,
 * and the frame callbacks expect a bound scene and, for touch, the strip that fireRelease creates.
 */
public final class MainHud extends Page
{
    /**
     * Status ids for the sliding strip, paired by index with slotResIds; build walks
     * slotIds.length and indexes both arrays, so the two must keep the same length.
     */
    private static final short[] slotIds = {76, 75, 18, 11, 16, 15};
    /**
     * Sprite resource ids for the strip slots, one per entry of slotIds at the same index.
     */
    private static final int[] slotResIds = {2732, 2716, 2049, 2053, 2052, 2055};
    
    /**
     * Filled from Android string resources when the class is first loaded, so GameLoop must
     * already hold a context by then.
     */
    private static final String[] menuLabels = {
        GameLoop.getInstance().getContext().getResources().getString(R.string.func_wnd_menu2),
        GameLoop.getInstance().getContext().getResources().getString(R.string.func_wnd_menu3),
        GameLoop.getInstance().getContext().getResources().getString(R.string.func_wnd_menu4),
        GameLoop.getInstance().getContext().getResources().getString(R.string.func_wnd_menu5),
        GameLoop.getInstance().getContext().getResources().getString(R.string.func_wnd_menu6),
    };
    
    /**
     * Set on the first getInstance call and reused after that.
     */
    private static MainHud instance = null;
    
    /**
     * Left null until fireRelease first runs; onPress and canDrag read its state without a null
     * check.
     */
    ScrollStrip scroll;
    
    public final ActionListener sceneUpdateListener = new SceneUpdateListener(this);
    
    private final ActionListener gainMessageListener = new CurrencyTitleHandler(this);
    
    private final ActionListener pathListener = new ReplyPacketHandler(this);
    
    private final ActionListener taskListListener = new ListCountHandler(this);
    
    final ActionListener taskGoListener = new TaskGoHandler(this);
    
    private final ActionListener questOfferListener = new QuestOfferHandler(this);
    
    private final ActionListener missionListener = new MissionDataHandler(this);
    
    private final ActionListener serverMessageListener = new ServerMessageDispatcher(this);
    
    private final ActionListener slotListener = new EffectSlotClickHandler(this);
    
    private final ActionListener buyListener = new OpenPanelListener(this);
    
    private final ActionListener guideListener = new ToggleVisibilityListener(this);
    
    private final ActionListener removeListener = new ItemUseListener(this);
    
    /**
     * The layer drawn and updated each frame; callers other than onDetach swap it only through
     * bindScene while the page is not shown.
     */
    OverlayLayer scene = null;
    
    private ArrayList  slotItems = new ArrayList();
    
    /**
     * Reward ranges waiting to be shown, at most one per min value, because addReward folds
     * duplicates into the existing entry.
     */
    private ArrayList  pendingRewards = new ArrayList();
    
    /**
     * Blinker objects ticked once per onEnter and dropped when tick returns true.
     */
    ArrayList  tickers = new ArrayList();
    
    private LabelWidget  gameMoneyLabel;
    
    private LabelWidget  realMoneyLabel;
    
    private LabelWidget  nameLabel;
    
    private LabelWidget  vipLabel;
    
    private LabelWidget  levelLabel;
    
    LabelWidget          lab_exp_prc;
    
    private ProgressImage  vigourBar;
    
    private ProgressImage  energyBar;
    
    private ProgressImage  expBar;
    
    private Background  headIcon;
    
    private SpriteButton          buyButton;
    
    private SpriteButton          rechargeButton;
    
    private SpriteButton          cbgsButton;
    
    private SpriteButton          activityButton;
    
    private SpriteButton          extractButton;
    
    private SpriteButton          helperButton;
    
    private SpriteButton          bagButton;
    
    private SpriteButton          deployButton;
    
    private SpriteButton          partnerButton;
    
    private SpriteButton          achievementButton;
    
    private SpriteButton          awardButton;
    
    private LabelWidget  rewardCount;
    
    LabelWidget          taskCounts;
    
    private ScrollList             taskList;
    
    Background  guideIcon;
    
    LabelWidget          guideLabel;
    
    Background  guideBack;
    
    private LabelWidget  powerLabel;
    
    private SpriteButton  funcsButton;
    
    private SpriteButton  worldButton;
    
    private SpriteButton  taskButton;
    
    private SpriteButton  spreadButton;
    
    private SpriteButton  setButton;
    
    FrameWidget      taskPane;
    
    private SpriteSkin      worldEffect;
    
    Background   itemTask;
    
    private SpriteButton  hurtButton;
    
    private SpriteButton  giftButton;
    
    /**
     * Set by showTaskEffect and cleared in onEnter once the task sprite's one-shot action has
     * finished.
     */
    boolean     taskDirty;
    
    private FrameWidget    rewardPane;
    
    private FrameWidget            cont;
    
    /**
     * Order matters here: the layout is loaded before any find call, and every widget handler is
     * attached right after its widget is looked up.
     */
    private MainHud()
    {
        // Loads the layout whose named widgets the find calls below look up; each cast assumes the
        // widget has that type.
        this.load("31.ud");
        this.pause();
        
        // Page-level key bindings: each short id routes to one listener object, and a listener may
        // be shared by several ids.
        this.bindKey(((short)36874), this.questOfferListener);
        
        this.bindKey(((short)36870), this.pathListener);
        
        this.bindKey(((short)46336), this.missionListener);
        
        // serverMessageListener handles all seven ids registered here and below.
        this.bindKey(((short)28678), this.serverMessageListener);
        this.bindKey(((short)28679), this.serverMessageListener);
        this.bindKey(((short)28680), this.serverMessageListener);
        
        this.bindKey(((short)49410), this.serverMessageListener);
        this.bindKey(((short)49409), this.serverMessageListener);
        this.bindKey(((short)49408), this.serverMessageListener);
        
        this.bindKey(((short)49412), this.serverMessageListener);
        
        // gainMessageListener gets 4096, 4097 and 4099 to 4101, but not 4098.
        this.addHandler(PacketCounter.messageId(((short)4096)), this.gainMessageListener);
        this.addHandler(PacketCounter.messageId(((short)4097)), this.gainMessageListener);
        
        this.addHandler(PacketCounter.messageId(((short)4099)), this.gainMessageListener);
        this.addHandler(PacketCounter.messageId(((short)4100)), this.gainMessageListener);
        this.addHandler(PacketCounter.messageId(((short)4101)), this.gainMessageListener);
        
        // Widget-level handlers use PacketSimple ids, while the page-level ones above use
        // PacketCounter ids for the same numbers.
        this.gameMoneyLabel = ((LabelWidget)find("gameMoney"));
        
        this.gameMoneyLabel.addHandler(PacketSimple.messageId(((short)4096)), new GameMoneyLabelHandler(this));
        
        this.realMoneyLabel = ((LabelWidget)find("realMoney"));
        
        this.realMoneyLabel.addHandler(PacketSimple.messageId(((short)4097)), new RealMoneyLabelHandler(this));
        
        this.nameLabel = ((LabelWidget)find("name"));
        
        this.vipLabel = ((LabelWidget)find("vip"));
        
        this.vipLabel.addHandler(PacketSimple.messageId(((short)4104)), new VipNameHandler(this));
        
        this.levelLabel = ((LabelWidget)find("lev"));
        
        this.levelLabel.addHandler(PacketSimple.messageId(((short)4103)), new LevelLabelHandler(this));
        
        this.lab_exp_prc = ((LabelWidget)find("lab_exp_prc"));
        
        this.vigourBar = ((ProgressImage)find("vigour"));
        
        this.vigourBar.addHandler(PacketSimple.messageId(((short)4101)), new VigourBarHandler(this));
        
        this.energyBar = ((ProgressImage)find("energy"));
        
        this.energyBar.addHandler(PacketSimple.messageId(((short)4100)), new EnergyLabelHandler(this));
        
        this.expBar = ((ProgressImage)find("exp"));
        
        // Id 4098 is not registered at page level, so only the exp bar reacts to it here.
        this.expBar.addHandler(PacketSimple.messageId(((short)4098)), new ExpBarHandler(this));
        
        this.expBar.addHandler(PacketSimple.messageId(((short)4099)), new MaxExpHandler(this));
        
        this.headIcon = ((Background)find("head"));
        
        this.headIcon.setOnClick(new OpenPlayerInfoHandler(this));
        
        this.buyButton = ((SpriteButton)find("btn_buy"));
        
        this.buyButton.setOnClick(new OpenStaminaDialogHandler(this));
        
        this.rechargeButton = ((SpriteButton)find("btn_recharge"));
        
        // most buttons are shifted right by 6.75% of their layout x
        this.rechargeButton.setPosition((int)(this.rechargeButton.getX() * 1.0675F), this.rechargeButton.getY());
        
        this.rechargeButton.setOnClick(new ActionTask(((short)1)));
        
        this.cbgsButton = ((SpriteButton)find("btn_cbgs"));
        
        // Truncation of the scaled x: a layout x of 200 becomes (int)213.5, that is 213.
        this.cbgsButton.setPosition((int)(this.cbgsButton.getX() * 1.0675F), this.cbgsButton.getY());
        
        this.cbgsButton.setOnClick(new TooltipPositionHandler(this));
        
        this.activityButton = ((SpriteButton)find("btn_activity"));
        this.activityButton.setPosition((int)(this.activityButton.getX() * 1.0675F), this.activityButton.getY());
        this.activityButton.setOnClick(new ActionTask(((short)27)));
        
        this.extractButton = ((SpriteButton)find("btn_extract"));
        this.extractButton.setPosition((int)(this.extractButton.getX() * 1.0675F), this.extractButton.getY());
        this.extractButton.setOnClick(new ActionTask(((short)6)));
        
        this.helperButton = ((SpriteButton)find("btn_helper"));
        this.helperButton.setPosition((int)(this.helperButton.getX() * 1.0675F), this.helperButton.getY());
        this.helperButton.setOnClick(new ActionTask(((short)3)));
        
        this.bagButton = ((SpriteButton)find("btn_bag"));
        this.bagButton.setPosition((int)(this.bagButton.getX() * 1.0675F), this.bagButton.getY());
        this.bagButton.setOnClick(new ActionTask(((short)25)));
        
        this.deployButton = ((SpriteButton)find("btn_deploy"));
        this.deployButton.setPosition((int)(this.deployButton.getX() * 1.0675F), this.deployButton.getY());
        this.deployButton.setOnClick(new ActionTask(((short)22)));
        
        this.partnerButton = ((SpriteButton)find("btn_partner"));
        this.partnerButton.setPosition((int)(this.partnerButton.getX() * 1.0675F), this.partnerButton.getY());
        this.partnerButton.setOnClick(new ActionTask(((short)4)));
        
        this.achievementButton = ((SpriteButton)find("btn_achievement"));
        this.achievementButton.setPosition((int)(this.achievementButton.getX() * 1.0675F), this.achievementButton.getY());
        this.achievementButton.setOnClick(new ActionTask(((short)52)));
        
        this.awardButton = ((SpriteButton)find("btn_award"));
        this.awardButton.setPosition((int)(this.awardButton.getX() * 1.0675F), this.awardButton.getY());
        this.awardButton.setOnClick(new ActionTask(((short)31)));
        
        // Starts at "0" until relayout replaces it with the resource total on the next line.
        this.rewardCount = ((LabelWidget)find("lab_rewards_count"));
        this.rewardCount.setText("0");
        relayout();
        
        this.funcsButton = ((SpriteButton)find("btn_funcs"));
        this.funcsButton.setPosition((int)(this.funcsButton.getX() * 1.0675F), this.funcsButton.getY());
        this.funcsButton.setOnClick(new ToggleStateHandler(this));
        
        this.worldButton = ((SpriteButton)find("btn_world"));
        this.worldButton.setPosition((int)(this.worldButton.getX() * 1.0675F), this.worldButton.getY());
        this.worldButton.setOnClick(new OpenTaskScreenHandler(this));
        
        this.taskButton = ((SpriteButton)find("btn_task"));
        this.taskButton.setOnClick(new OpenStagePageHandler(this));
        
        this.spreadButton = ((SpriteButton)find("btn_spread"));
        this.spreadButton.setOnClick(new ToggleTaskPaneHandler(this));
        
        this.setButton = ((SpriteButton)find("btn_set"));
        this.setButton.setPosition((int)(this.setButton.getX() * 1.0675F), this.setButton.getY());
        this.setButton.setOnClick(new ActionTask(((short)44)));
        
        // Looks up btn_buy a second time and sets buyListener on it, after the stamina handler set
        // on the same button above.
        this.buyButton = ((SpriteButton)find("btn_buy"));
        
        this.buyButton.setOnClick(this.buyListener);
        
        this.taskPane = ((FrameWidget)find("taskPane"));
        
        this.taskCounts = ((LabelWidget)find("lab_task_counts"));
        this.taskList = ((ScrollList)this.taskPane.find("taskList"));
        
        this.taskCounts.setVisible(false);
        
        // The same listener is called directly from fireRelease with a null event after the list
        // items change.
        this.taskList.addHandler(PacketFlag.messageId(), this.taskListListener);
        
        // The binder decides how each task row is drawn from the list's items.
        this.taskList.setBinder(new TaskRowBinder(this));
        
        this.guideIcon = ((Background)find("item_guide_icon"));
        
        this.guideIcon.setOnClick(this.guideListener);
        this.guideLabel = ((LabelWidget)find("lab_guide"));
        
        this.guideBack = ((Background)find("item_guide_back"));
        
        // The guide widgets start hidden; showGuide shows all three with non-empty text and hides
        // them otherwise.
        this.guideIcon.setVisible(false);
        this.guideLabel.setVisible(false);
        this.guideBack.setVisible(false);
        
        this.powerLabel = ((LabelWidget)find("lab_power"));
        
        this.powerLabel.setVisible(false);
        
        // Power starts hidden; fireRelease shows it only when the character's power is above zero.
        this.powerLabel.addHandler(PacketSimple.messageId(((short)4113)), new PowerLabelHandler(this));
        
        Background worldName = ((Background)find("world_name"));
        
        worldName.setPosition((int)(worldName.getX() * 1.0675F), worldName.getY());
        
        // Kept so fireRelease can set the world sprite's action from the scene source mode.
        this.worldEffect = ((SpriteSkin)worldName.getSkin());
        
        this.hurtButton = ((SpriteButton)find("btn_hurt"));
        
        this.hurtButton.setPosition((int)(this.hurtButton.getX() * 1.0675F), this.hurtButton.getY());
        this.hurtButton.setOnClick(new ActionTask(((short)73)));
        this.giftButton = ((SpriteButton)find("btn_gift"));
        
        this.giftButton.setVisible(false);
        // Sets the gift button's first state; fireRelease and refreshGiftButton call this again.
        updateScene();
        
        addHandler(PacketSimple.messageId(((short)4115)), new RefreshListener(this));
        
        ((Background)find("item_auto")).setVisible(false);
        // Its sprite plays once per action, which is what onEnter waits on through isFinished
        // before switching to action 2.
        this.itemTask = ((Background)find("item_task"));
        ((SpriteSkin)this.itemTask.getSkin()).setPlayMode(PlayMode.ONCE_ACTION);
        
        this.cont = ((FrameWidget)find("cont"));
        this.cont.setLocked(true);
        
        // A 316 x 64 pane, centred horizontally and 150 px above the bottom; on a 1280 px wide
        // screen its x is (1280 - 316) / 2 = 482.
        this.rewardPane = new FrameWidget();
        this.rewardPane.setSize(316, 64);
        this.rewardPane.setPosition((GameLoop.getInstance().getScreenWidth() - 316) / 2, GameLoop.getInstance().getScreenHeight() - 150);
        addChild(this.rewardPane);
        this.rewardPane.setVisible(false);
    }
    
    /**
     * Takes one slot off screen and drops the first pending reward with the same min value, then
     * re-centres or hides the pane.
     */
    private void removeSlot(ItemSlot slot)
    {
        // A slot whose pane is already gone, for example after a second click, returns here and
        // leaves both lists unchanged.
        if (this.rewardPane.indexOf(slot.pane) == -1) {
            return;
        }
        this.rewardPane.removeChild(slot.pane);
        
        this.slotItems.remove(slot);
        
        // Min value identifies the reward; the slot and its pending entry share it.
        short id = slot.reward.getMinValue();
        for (Iterator it = this.pendingRewards.iterator(); it.hasNext();)
        {
            Range item = (Range)it.next();
            if (item.getMinValue() == id)
            {
                // Removing from the list while iterating is followed at once by break, so the
                // iterator is never advanced again.
                this.pendingRewards.remove(item);
                break;
            }
        }
        // With slots left they are re-centred; with none the pane is hidden until rewards arrive.
        if (this.slotItems.size() > 0)
        {
            layoutItems();
        }
        else {
            this.rewardPane.setVisible(false);
        }
    }
    
    /**
     * One on-screen reward: a 64 px icon from the range's max value with a count from its step,
     * clickable through removeListener.
     */
    final class ItemSlot
    {
        Range reward;
        FrameWidget pane;
        Background icon;
        LabelWidget countLabel;
        
        ItemSlot(Range range) {
            this.reward = range;
            
            this.pane = new FrameWidget();
            this.pane.setSize(64, 64);
            
            this.icon = new Background();
            
            this.icon.setSize(64, 64);
            // Range max value supplies the sprite resource id for the icon.
            SpriteSkin skin = new SpriteSkin(range.getMaxValue(), (byte)0, 1.0F, 1.0F);
            
            skin.start();
            this.icon.setSkin(skin);
            
            this.pane.addChild(this.icon);
            
            this.countLabel = new LabelWidget();
            
            this.countLabel.setSize(64, 18);
            
            this.countLabel.setTextColor(-1);
            this.countLabel.setStrokeColor(-16777216);
            this.countLabel.setTextStyle((byte)2);
            this.countLabel.setTextSize(16.0F);
            this.countLabel.setHAlign(HAlign.Right);
            this.countLabel.setVAlign(VAlign.Center);
            // Only counts above 1 are shown; the two trailing spaces keep the right-aligned number
            // off the pane edge. A step of 3 shows "3  " and a step of 1 shows nothing.
            if (range.getStep() > 1) {
                this.countLabel.setText((int)range.getStep() + "  ");
            } else {
                this.countLabel.setText("");
            }
            this.pane.addChild(this.countLabel);
            // Tags the pane with this slot, so whatever handles the click can read the slot back
            // from the pane.
            this.pane.setTag(this);
            
            this.pane.setOnClick(MainHud.this.removeListener);
        }
    }
    
    /**
     * One strip entry: a status id whose state greys or ungreys the sprite, plus a title shown as
     * the label text.
     */
    final class EffectSlot
    {
        short statusId;
        
        String title;
        
        SpriteSkin skin;
        
        EffectSlot(short id, int resId)
        {
            this.statusId = id;
            this.title = null;
            this.skin = new SpriteSkin(resId, (byte)0, 1.0F, 1.0F);
            this.skin.start();
        }
    }
    
    /**
     * Strip of status slots that slides in from the right edge of cont; offset is how many pixels
     * of it are pulled into view.
     */
    final class ScrollStrip
    {
        FrameWidget strip;
        
        ArrayList        slots = new ArrayList();
        
        private int                offset;
        
        /**
         * Each slot is itemWidth wide with a 6 px gap, so slots sit 61 px apart, matching the
         * width used in build.
         */
        final int               itemWidth = 55;
        
        final int               itemHeight = 67;
        
        /**
         * Pixels moved per animate call.
         */
        final byte              step = 17;
        
        // 0 = idle, 1 = sliding in, 2 = sliding out
        byte          state = 0;
        
        /**
         * True only after a slide-in has finished; onPress and canDrag use it to decide whether to
         * collapse.
         */
        boolean                   expanded = false;
        
        private ScrollStrip()
        {
        }
        
        /**
         * Called once from fireRelease; clears cont, then creates the strip at zero offset, placed
         * at cont's right edge.
         */
        final void build()
        {
            MainHud.this.cont.removeAllChildren();
            this.strip = new FrameWidget();
            for (int i = 0; i < slotIds.length; i++) {
                this.slots.add(new MainHud.EffectSlot(slotIds[i], slotResIds[i]));
            }
            // Six slots at 61 px each give a strip 366 px wide.
            int w = slotIds.length * 61;
            this.strip.setSize(w, MainHud.this.cont.getHeight());
            
            RoundRectSkin s = new RoundRectSkin(0, 1560281088, 5);
            
            this.strip.setSkin(s);
            this.offset = 0;
            this.strip.setPosition(MainHud.this.cont.getWidth() - this.offset, 0);
            MainHud.this.cont.addChild(this.strip);
            
            for (int i = 0; i < slotIds.length; i++)
            {
                MainHud.EffectSlot slot = (MainHud.EffectSlot)this.slots.get(i);
                LabelWidget lb = new LabelWidget();
                lb.setSize(this.itemWidth, this.itemHeight);
                lb.setHAlign(HAlign.Center);
                lb.setVAlign(VAlign.Bottom);
                lb.setText(slot.title);
                lb.setTextSize(17.0F);
                lb.setTextColor(-1);
                lb.setStrokeColor(-13689856);
                lb.setTextStyle((byte)3);
                lb.setTag(slot);
                lb.setSkin(slot.skin);
                // Child i of the strip is slot i; updateStates depends on this index match.
                lb.setPosition(i * (this.itemWidth + 6), 0);
                lb.setOnClick(MainHud.this.slotListener);
                this.strip.addChild(lb);
            }
        }
        
        /**
         * Greys every strip sprite whose status is not active and ungreys the rest.
         */
        final void updateStates()
        {
            for (int i = 0; i < slotIds.length; i++) {
                MainHud.EffectSlot slot = (MainHud.EffectSlot)this.slots.get(i);
                // Reads the i-th child of the strip, so the strip must hold the labels in the
                // order build added them.
                LabelWidget currentLb = (LabelWidget)this.strip.getChildren()[i];
                
                SpriteSkin skin = (SpriteSkin)currentLb.getSkin();
                
                if (StatusManager.instance.isStatusActive(slot.statusId)) {
                    skin.setGrayed(false);
                } else {
                    skin.setGrayed(true);
                }
            }
        }
        
        final void expand()
        {
            this.state = 1;
        }
        
        /**
         * Advances one step per call while sliding; the test runs on the current offset, so the
         * last step can pass the end before the snap. Sliding in on the 366 px strip: 357 goes to
         * 374, then snaps to 366.
         */
        final void animate()
        {
            if (this.state == 1) {
                if (this.offset + 5 < this.strip.getWidth()) {
                    this.offset += this.step;
                } else {
                    this.offset = this.strip.getWidth();
                    this.expanded = true;
                    this.state = 0;
                }
                this.strip.setPosition(MainHud.this.cont.getWidth() - this.offset, 0);
            }
            if (this.state == 2) {
                // Sliding out from 366: after 21 steps the offset is 9, goes to -8, then snaps to
                // 0 and ends the slide.
                if (this.offset - 5 > 0) {
                    this.offset -= this.step;
                } else {
                    this.offset = 0;
                    this.expanded = false;
                    this.state = 0;
                }
                this.strip.setPosition(MainHud.this.cont.getWidth() - this.offset, 0);
            }
        }
        
        final void collapse()
        {
            this.state = 2;
        }
        
        /**
         * Puts the strip back at its start position immediately, without animation; called on
         * every fireRelease.
         */
        final void reset()
        {
            this.offset = 0;
            // Off-screen again, so the next toggle slides it out.
            this.expanded = false;
            this.strip.setPosition(MainHud.this.cont.getWidth() - this.offset, 0);
        }
    }
    
    /**
     * Each button is enabled by the same status number its ActionTask carries in the constructor,
     * for example bag with 25.
     */
    final void refreshButtons()
    {
        this.helperButton.setEnabled(StatusManager.instance.isStatusActive(3));
        this.activityButton.setEnabled(StatusManager.instance.isStatusActive(27));
        this.extractButton.setEnabled(StatusManager.instance.isStatusActive(6));
        this.partnerButton.setEnabled(StatusManager.instance.isStatusActive(4));
        this.bagButton.setEnabled(StatusManager.instance.isStatusActive(25));
        this.deployButton.setEnabled(StatusManager.instance.isStatusActive(22));
        this.rechargeButton.setEnabled(StatusManager.instance.isStatusActive(1));
        this.achievementButton.setEnabled(StatusManager.instance.isStatusActive(52));
        
        refreshButtonStates();
        
        // The strip exists only after the first fireRelease.
        if (this.scroll != null) {
            this.scroll.updateStates();
        }
    }
    
    // centres the reward slots (84 px apart) inside the 316 px wide pane
    private void layoutItems()
    {
        int len = this.slotItems.size();
        if (len > 0)
        {
            // Worked examples with 64 px slots: len 1 gives 158 - 32 = 126 (slot centre 158); len
            // 2 gives 158 - 74 = 84, slots at 84 and 168; len 3 gives 158 - 32 - 84 = 42, slots at
            // 42, 126, 210; len 4 gives 0, filling all 316 px.
            int startX = 158 - len % 2 * 32 - (len - 1) / 2 * 84 - (len + 1) % 2 * 74;
            for (int i = 0; i < len; i++) {
                ((ItemSlot)this.slotItems.get(i)).pane.setPosition(startX + i * 84, 0);
            }
        }
    }
    
    /**
     * Draws the scene layer, if any, while holding its lock.
     */
    @Override
    protected final void onDraw(Canvas g)
    {
        // A local copy is taken so the lock and the draw use the same object even if the field
        // changes.
        OverlayLayer layer = this.scene;
        if ((layer == null) || (g == null)) {
            return;
        }
        synchronized (layer)
        {
            // onDetach releases and clears the field under the same lock, so after waiting here
            // the layer may already be released; the check skips drawing in that case.
            if (this.scene != layer) {
                return;
            }
            layer.draw(g);
        }
    }
    
    /**
     * Passes the touch point to the scene and, when the strip is idle and expanded, starts sliding
     * it out.
     */
    @Override
    public final void onPress(TouchEvent e)
    {
        this.scene.setOffset(e.x, e.y);
        switch (this.scroll.state)
        {
        default: 
            break;
        case 0: 
            if (this.scroll.expanded) {
                this.scroll.collapse();
            }
            break;
        }
    }
    
    /**
     * Queues a reward, adding its step to a pending entry with the same min value, then shows it:
     * straight into the visible pane, or by building slots for every pending entry and showing the
     * pane.
     */
    public final void addReward(Range r)
    {
        boolean isNew = true;
        if (this.pendingRewards.size() > 0) {
            Iterator it = this.pendingRewards.iterator(); 
            
            scan:
            while (true) { if (!it.hasNext()) {
                break scan;
              }
              Range existing = (Range)it.next();
              if (existing.getMinValue() == r.getMinValue()) {
                // Merging changes the existing Range in place. With id 5 pending at step 2, adding
                // id 5 with step 3 leaves one entry with step 5. The sum is cast to short, so it
                // wraps past 32767.
                existing.setStep((short)(existing.getStep() + r.getStep()));
                isNew = false;
                break;
              }
            }
        }

        if (isNew) {
            this.pendingRewards.add(r);
        }

        // When the pane is visible, addItem with the new range finds the slot for that id and
        // reads the merged step from the slot's own Range, which is the pending entry.
        if (this.rewardPane.isVisible()) {
            addItem(r);
        } else if (this.pendingRewards.size() > 0) {
            // Hidden pane: every pending reward gets a slot or a label refresh, then the pane is
            // placed and shown.
            for (Iterator it = this.pendingRewards.iterator(); it.hasNext();) { 
            	Range item = (Range)it.next();
            	addItem(item);
            }
           
            this.rewardPane.setPosition((GameLoop.getInstance().getScreenWidth() - 316) / 2, GameLoop.getInstance().getScreenHeight() - 150);
            this.rewardPane.setVisible(true);
        } else {
            this.rewardPane.setVisible(false);
        }
    }
    
    /**
     * Adds a slot for a new min value and re-centres, or, for a known one, only rewrites the count
     * label from the slot's stored Range.
     */
    private void addItem(Range range)
    {
        boolean isNew = true;
        if (this.slotItems.size() != 0) {
            Iterator it = this.slotItems.iterator(); 
            
            scan:
            while (true) { if (!it.hasNext()) {
                break scan;
              }
              MainHud.ItemSlot slot = (MainHud.ItemSlot)it.next();
              // Matching is by min value only; the range passed in is not stored when a slot
              // already exists.
              if (slot.reward.getMinValue() != range.getMinValue())
                continue;
              isNew = false;
              if (slot.reward.getStep() > 1) {
                slot.countLabel.setText((int)slot.reward.getStep() + "  ");
              }
              else {
                slot.countLabel.setText("");
              }
              break;
            }
        }

        if (isNew) {
            ItemSlot slot = new ItemSlot(range);
            this.rewardPane.addChild(slot.pane);

            this.slotItems.add(slot);
            layoutItems();
        }
    }
    
    /**
     * The constructor loads the layout and looks up widgets, so the first call must happen where
     * GameLoop is ready.
     */
    public static MainHud getInstance()
    {
        if (instance == null) {
            instance = new MainHud();
        }
        return instance;
    }
    
    /**
     * Removes the first slot whose reward min value equals id; nothing happens when none matches.
     */
    public final void removeItemById(short id)
    {
        for (Iterator it = this.slotItems.iterator(); it.hasNext();)
        {
            MainHud.ItemSlot item = (MainHud.ItemSlot)it.next();
            
            if (item.reward.getMinValue() == id)
            {
                removeSlot(item);
                // removeSlot removes from slotItems, so the loop breaks at once rather than
                // advance the iterator.
                break;
            }
        }
    }
    
    /**
     * Shows the auto marker with sprite action 1, or hides it with action 0.
     */
    public final void setAutoEnabled(boolean enable)
    {
        Background pane = (Background)find("item_auto");
        SpriteSkin sk = (SpriteSkin)pane.getSkin();
        
        if (enable)
        {
            pane.setVisible(true);
            sk.setAction(1);
        }
        else {
            pane.setVisible(false);
            sk.setAction(0);
        }
    }
    
    /**
     * Returns false and keeps the current scene while the page is shown; the scene can only be
     * replaced while it is hidden.
     */
    public final boolean bindScene(OverlayLayer scene)
    {
        if (isShown()) {
            return false;
        }
        this.scene = scene;
        return true;
    }
    
    /**
     * Tells the scene to reset its update when a touch ends; this reads scene without a null
     * check.
     */
    @Override
    public final void onRelease(TouchEvent e)
    {
        OverlayLayer layer = this.scene;
        int x = e.x;
        int y = e.y;
        layer.resetUpdate();
    }
    
    /**
     * Always returns true. An expanded idle strip is collapsed; in every other case, including an
     * idle strip that is not expanded (which falls through), Dialogs.show is called.
     */
    @Override
    public final boolean canDrag()
    {
        switch (this.scroll.state) {
        case 0: 
            if (this.scroll.expanded) {
                this.scroll.collapse();
                break;
            }
        default: 
            Dialogs.show();
            break;
        }
        return true;
    }
    
    /**
     * Refreshes the whole HUD from the managers when the page comes up: it opens the chat screen,
     * sets button states, labels and bars, creates or resets the strip, and rebuilds the reward
     * pane from the pending list.
     */
    @Override
    public final void fireRelease()
    {
        Actor chatPanel = ChatScreen.getInstance();
        if (!chatPanel.isShown()) {
            ScreenStack.getInstance().open(chatPanel);
        }
        // Sets badges from statuses; relayout further down sets the award badge again from the
        // resource total alone.
        refreshButtons();
        
        com.data.records.ExtendedSparseRecord brow = InventoryManager.INSTANCE.character;
        
        this.gameMoneyLabel.setText("" + CurrencyText.formatAbbrev(brow.getGameMoney()));
        // Real money comes from the inventory slot of type 1, vigour and energy from types 12 and
        // 11; each lookup must return a slot or getAmount fails.
        this.realMoneyLabel.setText(CurrencyText.formatAbbrev((long)InventoryManager.INSTANCE.findSlotByType((byte)1).getAmount()));
        
        this.nameLabel.setText(brow.getName());
        this.nameLabel.setTextStyle((byte)0);
        this.nameLabel.setTextColor(-1);
        this.nameLabel.setShadow();
        
        this.levelLabel.setText("" + (int)brow.getLevel());
        this.vipLabel.setText("VIP" + (int)brow.getVip());
        
        // The bars are looked up again by name, replacing the references set in the constructor.
        this.vigourBar = ((ProgressImage)find("vigour"));
        this.energyBar = ((ProgressImage)find("energy"));
        this.expBar = ((ProgressImage)find("exp"));
        
        this.vigourBar.setProgress(InventoryManager.INSTANCE.findSlotByType((byte)12).getAmount());
        this.energyBar.setProgress(InventoryManager.INSTANCE.findSlotByType((byte)11).getAmount());
        
        // The total is set before the progress, so the progress is measured against the current
        // maximum exp.
        this.expBar.setTotal(brow.getMaxExp());
        this.expBar.setProgress(brow.getExp());
        
        LabelWidget expLabel = this.lab_exp_prc;
        expLabel.setText(InventoryManager.getProgressPercent());
        
        SpriteSkin sk = (SpriteSkin)this.headIcon.getSkin();
        if (sk != null)
        {
            // Replaces image 1 of the head sprite with the path for the character's head id.
            sk.removeImage(1);
            sk.putImage(1, ResourcePaths.getPath((byte)4, brow.getHeadId()));
        }
        
        // A negative mode leaves the world sprite's action as it was.
        if (this.scene.getSource().getMode() >= 0) {
            this.worldEffect.setAction(this.scene.getSource().getMode());
        }
        int power = brow.getPower();
        if (power > 0)
        {
            this.powerLabel.setVisible(true);
            
            LabelWidget label = this.powerLabel;
            String prefix = "  " + GameLoop.getInstance().getContext().getResources().getString(R.string.currency_power);
            
            label.setText(prefix + power);
        }
        else {
            this.powerLabel.setVisible(false);
        }
        // Runs after refreshButtons, so the reward count and the award badge follow the current
        // resource total.
        relayout();
        
        updateScene();
        
        this.taskList.setItems(ItemList.instance.sortItems());
        
        // Calls the list handler directly with a null event so the task count reflects the newly
        // set items.
        this.taskListListener.onAction(this.taskList, null);
        
        setAutoEnabled(false);
        // The strip is created only once; later calls reuse it and only reset its position.
        if (this.scroll == null)
        {
            this.scroll = new ScrollStrip();
            this.scroll.build();
        }
        this.scroll.reset();
        // For ids that already have slots addItem only refreshes the label, so repeated calls do
        // not duplicate slots.
        if (this.pendingRewards.size() > 0)
        {
            for (Iterator it = this.pendingRewards.iterator(); it.hasNext();)
            {
                Range item = (Range)it.next();
                
                addItem(item);
            }
            this.rewardPane.setPosition((GameLoop.getInstance().getScreenWidth() - 316) / 2, GameLoop.getInstance().getScreenHeight() - 150);
            this.rewardPane.setVisible(true);
        }
        else {
            this.rewardPane.setVisible(false);
        }
        this.scene.refreshItems(true);
        
        // Stops list polling each time the HUD is refreshed.
        ListRequestManager.INSTANCE.stopPolling();
    }
    
    /**
     * Per-frame work: finish a pending task effect, step the strip, tick blinkers, then update the
     * scene under its lock.
     */
    @Override
    protected final void onEnter()
    {
        if (this.taskDirty)
        {
            SpriteSkin sk = (SpriteSkin)this.itemTask.getSkin();
            // Waits for the one-shot action started by showTaskEffect to finish before switching
            // to action 2 and clearing the flag.
            if (sk.isFinished())
            {
                sk.setAction(2);
                this.taskDirty = false;
            }
        }
        if (this.scroll != null) {
            this.scroll.animate();
        }
        if (this.tickers.size() > 0)
        {
            // Walks backwards so removing index i does not shift the entries still to be ticked.
            for (int i = this.tickers.size() - 1; i >= 0; i--)
            {
                Blinker ts = (Blinker)this.tickers.get(i);
                if (ts.tick()) {
                    this.tickers.remove(i);
                }
            }
        }
        // Locks on the scene object, so a null scene here would throw.
        synchronized (this.scene)
        {
            this.scene.update();
        }
    }
    
    /**
     * Starts the task sprite action and flags it for onEnter; types 0 and 1 also play a sound,
     * other types only animate.
     */
    static void showTaskEffect(MainHud hud, byte type)
    {
        ((SpriteSkin)hud.itemTask.getSkin()).setAction(type);
        hud.taskDirty = true;
        if (type == 0) {
            SoundPlayer.play(SoundIds.ids[13]);
        } else if (type == 1) {
            SoundPlayer.play(SoundIds.ids[7]);
        }
    }
    
    static void dismissSlot(MainHud hud, MainHud.ItemSlot slot)
    {
        hud.removeSlot(slot);
    }
    
    /**
     * Null or empty text hides all three guide widgets; any other text shows them with that text.
     */
    static void showGuide(MainHud hud, String text)
    {
        if (text != null && text.length() != 0) {
            hud.guideIcon.setVisible(true);
            hud.guideLabel.setVisible(true);
            hud.guideLabel.setText(text);
            hud.guideBack.setVisible(true);
        } else {
            hud.guideIcon.setVisible(false);
            hud.guideLabel.setVisible(false);
            hud.guideBack.setVisible(false);
        }
    }
    
    /**
     * Flushes the scene's pending work under its lock when the page is attached.
     */
    @Override
    protected final void onAttach()
    {
        synchronized (this.scene)
        {
            this.scene.flushPending();
        }
    }
    
    /**
     * Closes the chat screen that fireRelease opened, then releases the scene under the lock that
     * onDraw and onEnter also take.
     */
    @Override
    protected final void onDetach()
    {
        ChatScreen chatScreen = ChatScreen.getInstance();
        ScreenStack.getInstance().close(chatScreen);
        synchronized (this.scene)
        {
            this.scene.release();
            // Clearing the field makes onDraw return early and canOpen report false until
            // another scene is bound.
            this.scene = null;
        }
    }
    
    /**
     * Gift button state: hidden without reward data. With status 74 active it is enabled, shown
     * per the record's flag and badged when any reward is ready; without that status it is shown
     * but disabled.
     */
    public final void updateScene()
    {
        RootRecord st = RewardData.getData();
        if (st != null)
        {
            if (StatusManager.instance.isStatusActive(74))
            {
                this.giftButton.setEnabled(true);
                this.giftButton.setVisible(st.isEnabled());
                // A new ActionTask is made on every call while status 74 is active.
                this.giftButton.setOnClick(new ActionTask(((short)74)));
                if (RewardData.countReadyRewards() > 0) {
                    this.giftButton.setBadge(true);
                } else {
                    this.giftButton.setBadge(false);
                }
            }
            else
            {
                this.giftButton.setVisible(true);
                this.giftButton.setEnabled(false);
            }
        }
        else {
            this.giftButton.setVisible(false);
        }
    }
    
    // The name its callers use for updateScene.
    public final void refreshGiftButton() { updateScene(); }
    
    /**
     * Shows the resource total and badges the award button when it is above zero; a total of 0
     * hides the count label and clears the badge.
     */
    public final void relayout()
    {
        int tp = InventoryManager.INSTANCE.getResourceTotal();
        this.rewardCount.setText("" + tp);
        if (tp == 0)
        {
            this.rewardCount.setVisible(false);
            this.awardButton.setBadge(false);
        }
        else {
            this.rewardCount.setVisible(true);
            this.awardButton.setBadge(true);
        }
    }
    
    /**
     * The page opens only while a scene is bound.
     */
    @Override
    public final boolean canOpen()
    {
        if (this.scene == null) {
            return false;
        }
        return true;
    }
    
    public final void removeSceneLabels()
    {
        if (this.scene != null) {
            synchronized (this.scene)
            {
                this.scene.removeLabels();
            }
        }
    }
    
    /**
     * Returns the scene's source header, or null when no scene is bound.
     */
    public final Header getPlayerData()
    {
        return this.scene == null ? null : this.scene.getSource();
    }
    
    /**
     * Sets each badge from hasStatus, unlike refreshButtons, which sets enabled state from
     * isStatusActive.
     */
    public final void refreshButtonStates()
    {
        if (StatusManager.instance.hasStatus((short)4)) {
            this.partnerButton.setBadge(true);
        } else {
            this.partnerButton.setBadge(false);
        }
        if (StatusManager.instance.hasStatus((short)25)) {
            this.bagButton.setBadge(true);
        } else {
            this.bagButton.setBadge(false);
        }
        if (StatusManager.instance.hasStatus((short)22)) {
            this.deployButton.setBadge(true);
        } else {
            this.deployButton.setBadge(false);
        }
        // The award badge needs both status 31 and a resource total above zero.
        if (StatusManager.instance.hasStatus((short)31))
        {
            if (InventoryManager.INSTANCE.getResourceTotal() > 0) {
                this.awardButton.setBadge(true);
            } else {
                this.awardButton.setBadge(false);
            }
        }
        else {
            this.awardButton.setBadge(false);
        }
        // The cbgs badge turns on as soon as any SlotPanel slot id has a status; the loop stops at
        // the first match.
        boolean hasCampaign = false;
        for (int i = 0; i < SlotPanel.slotIds.length; i++) {
            if (StatusManager.instance.hasStatus(SlotPanel.slotIds[i]))
            {
                hasCampaign = true;
                break;
            }
        }
        if (hasCampaign) {
            this.cbgsButton.setBadge(true);
        } else {
            this.cbgsButton.setBadge(false);
        }
        if (StatusManager.instance.hasStatus((short)52)) {
            this.achievementButton.setBadge(true);
        } else {
            this.achievementButton.setBadge(false);
        }
    }
}
