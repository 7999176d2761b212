/*
 * Drives the arena event page: it loads layout 92.ud, binds a grid of fight targets and a list of
 * rob targets from GroupState, and shows the player's rank, power, win counts, cooling and
 * protection timers. fireRelease redraws everything from GroupState and InventoryManager. The
 * static helpers let listeners send fight requests, fetch the state again, or refresh the page
 * that PanelCache holds under id 13. Countdown ends and button presses go to the listener fields,
 * each built with this window. Labels whose colour differs from the normal colour get a Blinker,
 * and onEnter ticks each one until it reports done.
 */
package app.arena;

import com.tx.wxii_project.R;

import com.app.chunk.Block;
import com.app.chunk.ExtendedRecord;
import com.app.chunk.ItemRecord;
import com.app.chunk.NamedFlagRecord;
import com.data.records.ExtendedSparseRecord;

import app.template.ResourcePaths;
import app.credits.Blinker;
import app.game.ui.handlers.ItemDescriptions;
import app.game.GroupState;
import app.game.InventoryManager;
import app.game.PanelCache;
import app.io.Packet;
import app.toast.ToastDispatcher;
import app.events.ActionListener;
import ui.skin.SpriteSkin;
import app.bus.ScreenStack;
import app.ui.Background;
import app.ui.CheckBox;
import app.ui.CountdownText;
import app.ui.ItemListView;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.PagedGrid;
import app.ui.ScrollList;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import app.ui.VerticalPanel;
import mapp.access.GameLoop;

import java.util.ArrayList;

public final class ArenaWindow extends Page {
   /**
    * Set to true when the cooling value is zero or endCooling runs, and set to false by relayout
    * when cooling time remains.
    */
   boolean noCooldown;
   /**
    * Raw list of pending Blinker objects: relayout adds one per label not in colors[1], and
    * onEnter removes each one once its tick returns true.
    */
   private ArrayList countdowns = new ArrayList();
   /**
    * These two listeners are package-visible so that both RobItemBinder and ArenaRefreshCallback
    * can arm a row's timer with them.
    */
   final ActionListener onRobWaitEnd = new ArenaRefreshCallback(this);
   final ActionListener onRobProtectEnd = new RewardListener(this);
   private final ActionListener onActTimerEnd = new LogoutListener(this);
   private final ActionListener onCoolingEnd = new ErrorToastListener(this);
   private final ActionListener onProtectEnd = new NoopListener(this);
   private final ActionListener onAddTimeMine = new RefreshListener(this);
   private final ActionListener onAddTimeRob = new ReloadListener(this);
   private final ActionListener onTableClick = new AdvanceListener(this);
   private final ActionListener onFightClick = new ConfirmListener(this);
   /**
    * ArenaCollectCallback is attached to every rob button that either binder draws.
    */
   final ActionListener onRobClick = new ArenaCollectCallback(this);
   private final ActionListener onResultMessage = new SkillResultListener(this);
   private ItemListView tabResult;
   private ItemListView tabView;
   private ItemListView.ListItem resultItem0;
   private ItemListView.ListItem resultItem1;
   private ItemListView.ListItem recordItem0;
   private ItemListView.ListItem recordItem1;
   VerticalPanel resultScroll;
   VerticalPanel recordScroll;
   private PagedGrid pageView;
   private ScrollList listView;
   /**
    * Kept so that rebindRobRow can redraw a single row with the same logic the list uses.
    */
   private SelectionListener robBinder;
   private SpriteSkin itemIcon;
   private SpriteButton tableButton;
   private SpriteButton robAddTimeButton;
   private SpriteButton fightAddTimeButton;
   /**
    * Counts to the event start in mode 0 and to its end in modes 1 and 2, as chosen by
    * updateActTime.
    */
   CountdownText activityTimer;

   public ArenaWindow() {
      // The layout must be loaded first, because every findChild call below looks in it.
      this.load("92.ud");
      this.pause();
      ((SpriteButton)this.findChild("btn_close")).setPressAction(finishListener);
      ((SpriteButton)this.findChild("btn_help")).setPressAction(new ResumeListener(this));
      this.tabResult = (ItemListView)this.findChild("tab_result");
      this.tabView = (ItemListView)this.findChild("tab_view");
      // tab_result and tab_view each supply two items; the fight grid lives in recordItem0 and the
      // rob list in recordItem1, while both scroll panels come from tab_result.
      this.resultItem0 = this.tabResult.getItem(0);
      this.resultItem1 = this.tabResult.getItem(1);
      this.recordItem0 = this.tabView.getItem(0);
      this.recordItem1 = this.tabView.getItem(1);
      this.resultScroll = (VerticalPanel)this.resultItem0.findChild("scroll");
      this.recordScroll = (VerticalPanel)this.resultItem1.findChild("scroll");
      this.pageView = (PagedGrid)this.recordItem0.findChild("page_view");
      // The grid and list get their data only here; refreshPages and refreshList just call
      // refresh, so they keep showing whatever these getters returned at construction.
      this.pageView.setData(GroupState.instance.getItems());
      this.pageView.setListener(new FightItemBinder((byte)0));
      this.listView = (ScrollList)this.recordItem1.findChild("list_view");
      this.listView.setData(GroupState.instance.getSkills());
      // The rob binder is stored as well as installed, so that single rows can be rebound later.
      this.listView.setListener(this.robBinder = new RobItemBinder((byte)0));
      this.itemIcon = (SpriteSkin)((Background)this.findChild("item_icon")).getSkin();
      this.tableButton = (SpriteButton)this.findChild("btn_table");
      this.tableButton.setPressAction(this.onTableClick);
      this.robAddTimeButton = (SpriteButton)this.recordItem1.findChild("btn_add_time");
      this.robAddTimeButton.setPressAction(this.onAddTimeRob);
      this.fightAddTimeButton = (SpriteButton)this.recordItem0.findChild("btn_add_time");
      this.fightAddTimeButton.setPressAction(this.onAddTimeMine);
      this.activityTimer = (CountdownText)this.findChild("timer_activity");
      // Key -18162 is bound to onResultMessage, which leads to applySkillResult showing a toast.
      this.bindKey((short)-18162, this.onResultMessage);
   }

   @Override
   public final void findFocusParent() {
      super.findFocusParent();
   }

   @Override
   public final boolean canDrag() {
      // Calling this closes the page before it returns true, so it is not a pure query.
      ScreenStack.getInstance().close(this);
      return true;
   }

   @Override
   public final void fireRelease() {
      super.fireRelease();
      // The item icon is image id 10000 plus the character's rank with type byte 4; for example,
      // rank 3 gives id 10003.
      ExtendedSparseRecord character = InventoryManager.INSTANCE.character;
      this.itemIcon.removeImage(0);
      int rank = character.getRank();
      int iconId = 10000 + rank;
      String iconPath = ResourcePaths.getPath((byte)4, iconId);
      this.itemIcon.putImage(0, iconPath);
      // The activity label and timer are set first, then relayout fills the labels and record
      // timers from GroupState.getInfo.
      this.updateActTime();
      this.relayout();
      this.pageView.refresh();
      // The pages label is attached again after each grid refresh, as refreshPages also does.
      LabelWidget pagesLabel = (LabelWidget)this.findChild("lab_pages");
      this.pageView.setPageLabel(pagesLabel);
      this.listView.refresh();
   }

   /**
    * Refreshes the content of both scroll panels taken from tab_result.
    */
   public final void refreshTimers() {
      this.resultScroll.refreshContent();
      this.recordScroll.refreshContent();
   }

   @Override
   protected final void onEnter() {
      // Each call ticks every pending Blinker once. The loop runs backwards so that removing index
      // i does not shift entries that are still to be visited; with three blinkers where only
      // index 1 finishes, indices 2, 1 and 0 are ticked and only 1 is removed.
      if(this.countdowns.size() > 0) {
         for(int index = this.countdowns.size() - 1; index >= 0; --index) {
            boolean finished = ((Blinker)this.countdowns.get(index)).tick();
            if(finished) {
               this.countdowns.remove(index);
            }
         }
      }

   }

   /**
    * Both tab helpers select on tab_view: index 0 holds the fight grid and index 1 the rob list.
    */
   public final void showResultTab() {
      this.tabView.setSelectedIndex(0);
   }

   public final void showRecordTab() {
      this.tabView.setSelectedIndex(1);
   }

   /**
    * Fills the header and both record tabs from GroupState.getInfo. The first value goes to the
    * rank label, the character's first value to the power label, and the second to seventh values
    * to the win count, win streak, cooling timer, count, protection timer and rob time.
    */
   public final void relayout() {
      LabelWidget powerLabel = (LabelWidget)this.findChild("lab_power");
      LabelWidget rankLabel = (LabelWidget)this.findChild("lab_rank");
      LabelWidget winCountLabel = (LabelWidget)this.recordItem0.findChild("lab_win_count");
      LabelWidget winStreakLabel = (LabelWidget)this.recordItem0.findChild("lab_win_continue");
      CountdownText coolingTimer = (CountdownText)this.recordItem0.findChild("timer_cooling");
      LabelWidget countLabel = (LabelWidget)this.recordItem1.findChild("lab_count");
      CountdownText protectTimer = (CountdownText)this.recordItem1.findChild("timer_protected");
      // The protection timer is pointed at onProtectEnd on every relayout, whatever its remaining
      // time.
      protectTimer.setListener(this.onProtectEnd);
      LabelWidget robTimeLabel = (LabelWidget)this.recordItem1.findChild("lab_rob_time");
      ExtendedRecord info = GroupState.instance.getInfo();
      StringBuilder rankText = new StringBuilder();
      // The rank text is a title string, two spaces, then the number; for example, a first value
      // of 12 reads as the title followed by "  12".
      String rankString = rankText.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.boss_title_1)).append("  ").append(info.getFirstValue()).toString();
      rankLabel.setText(rankString);
      StringBuilder powerText = new StringBuilder();
      String powerString = powerText.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.arts_wnd_title15)).append("  ").append(InventoryManager.INSTANCE.character.getFirst()).toString();
      powerLabel.setText(powerString);
      StringBuilder winCountText = new StringBuilder();
      int winCount = info.getSecondValue();
      String winCountString = winCountText.append(winCount).toString();
      winCountLabel.setText(winCountString);
      // labels not yet in the normal colour blink until they reach it
      int winCountColor = winCountLabel.getColor();
      if(winCountColor != ItemDescriptions.colors[1]) {
         // A Blinker is queued on every relayout while the colour still differs, so repeated calls
         // can queue several for the same label until onEnter clears them.
         this.countdowns.add(new Blinker(winCountLabel, ItemDescriptions.colors[1]));
      }

      StringBuilder winStreakText = new StringBuilder();
      int winStreak = info.getThirdValue();
      String winStreakString = winStreakText.append(winStreak).toString();
      winStreakLabel.setText(winStreakString);
      int winStreakColor = winStreakLabel.getColor();
      if(winStreakColor != ItemDescriptions.colors[1]) {
         this.countdowns.add(new Blinker(winStreakLabel, ItemDescriptions.colors[1]));
      }

      int coolingTime = info.getFourthValue();
      coolingTimer.setRemainingTime(coolingTime);
      int remainingCooling = info.getFourthValue();
      // A cooling value of 0 sets noCooldown and removes the listener, so an already expired timer
      // triggers nothing. Any other value clears noCooldown and arms onCoolingEnd.
      if(remainingCooling == 0) {
         this.noCooldown = true;
         int resetCooling = info.getFourthValue();
         coolingTimer.setRemainingTime(resetCooling);
         coolingTimer.setListener((ActionListener)null);
      } else {
         this.noCooldown = false;
         coolingTimer.setListener(this.onCoolingEnd);
      }

      StringBuilder countText = new StringBuilder();
      int count = info.getFifthValue();
      String countString = countText.append(count).toString();
      countLabel.setText(countString);
      int countColor = countLabel.getColor();
      // The count label follows the same blink rule as the two win labels above.
      if(countColor != ItemDescriptions.colors[1]) {
         this.countdowns.add(new Blinker(countLabel, ItemDescriptions.colors[1]));
      }

      // Only the protection value is a countdown; the seventh value is shown as plain text.
      int protectTime = info.getSixthValue();
      protectTimer.setRemainingTime(protectTime);
      StringBuilder robTimeText = new StringBuilder();
      int robTime = info.getSeventhValue();
      String robTimeString = robTimeText.append(robTime).toString();
      robTimeLabel.setText(robTimeString);
   }

   /**
    * Sets the activity timer to the time left until the end (getExp). If that time is 0, the page
    * closes right after the timer is armed.
    */
   public final void updateActivityTimer() {
      int remaining = GroupState.instance.getExp();
      this.activityTimer.setRemainingTime(remaining);
      this.activityTimer.setListener(this.onActTimerEnd);
      if(remaining == 0) {
         ScreenStack.getInstance().close(this);
      }

   }

   public final void updateActTime() {
      LabelWidget actTimeLabel = (LabelWidget)this.findChild("lab_act_time");
      // In mode 0 the label shows the start title and the timer counts GroupState.getLevel; in
      // modes 1 and 2 it shows the end title and counts getExp. Any other mode leaves both the
      // label and the timer as they were.
      switch(GroupState.instance.getMode()) {
      case 0:
         String startTitle = GameLoop.getInstance().getActivity().getResources().getString(R.string.boss_title_3);
         actTimeLabel.setText(startTitle);
         int untilStart = GroupState.instance.getLevel();
         this.activityTimer.setRemainingTime(untilStart);
         this.activityTimer.setListener(this.onActTimerEnd);
         return;
      case 1:
      case 2:
         String endTitle = GameLoop.getInstance().getActivity().getResources().getString(R.string.boss_title_4);
         actTimeLabel.setText(endTitle);
         int untilEnd = GroupState.instance.getExp();
         this.activityTimer.setRemainingTime(untilEnd);
         this.activityTimer.setListener(this.onActTimerEnd);
         return;
      default:
      }
   }

   /**
    * Also called by the static refreshLists, which reaches this window through PanelCache.
    */
   public final void refreshPages() {
      this.pageView.refresh();
      LabelWidget pagesLabel = (LabelWidget)this.findChild("lab_pages");
      this.pageView.setPageLabel(pagesLabel);
   }

   public final void refreshList() {
      this.listView.refresh();
   }

   /**
    * Fights the chosen target: its key (start) goes out as 0xB905, and the 0xB908 reply carries
    * the target's new state.
    */
   static final void applyItem(ItemRecord item) {
      // The reply codes are announced on the screen layer before the request with code -18171 is
      // built and sent.
      ScreenStack.getInstance().getLayer().expectResponse((short)-18171, (short)-18168);
      Packet request = Packet.newRequest((short)-18171);
      // clearFlags must come before markStartPresent, or the clear would undo the mark.
      item.clearFlags();
      item.markStartPresent();
      request.setPayload(item);
      GameLoop.getInstance().send(request);
   }

   /**
    * The activity timer has run out. In mode 0 it counted down to the start, so the state is
    * fetched anew; in modes 1 and 2 it counted down to the end, so the page closes.
    */
   static final void applyGroupMode(byte mode) {
      if(mode == 0) {
         GroupState.requestData();
      } else {
         // The page is closed only if PanelCache returns one and it is currently shown; a null or
         // hidden page is left alone.
         ArenaWindow window = (ArenaWindow)PanelCache.instance.getPanel((byte)13);
         if(window != null && window.isShown()) {
            window.close();
         }
      }
   }

   /**
    * Redraws the fight grid and the rob list of the open page from GroupState.
    */
   static final void refreshLists() {
      // When PanelCache has nothing under id 13, the call does nothing.
      ArenaWindow window = (ArenaWindow)PanelCache.instance.getPanel((byte)13);
      if(window != null) {
         window.refreshPages();
         window.refreshList();
      }
   }

   /**
    * Fetches the whole event state again (0xB900), which rebinds the page.
    */
   static final void reloadData() {
      GroupState.requestData();
   }

   /**
    * The cooling timer has run out, so fighting is allowed again.
    */
   final void endCooling() {
      this.noCooldown = true;
   }

   /**
    * Rebinds one rob row after its protection ended.
    */
   final void rebindRobRow(CheckBox row, Block entry) {
      // The stored binder redraws the row from the Block's current offset and end values.
      this.robBinder.onItemAction(row, entry);
   }

   /**
    * A 0xB90E push: its text is shown as a toast.
    */
   final void applySkillResult(NamedFlagRecord result) {
      ToastDispatcher.show(result.getName(), null);
   }

   /**
    * Rob rows have three states. A positive offset means waiting: stats are hidden and the timer
    * ends in onRobWaitEnd. A positive end means protected: the button is disabled and the timer ends
    * in onRobProtectEnd. Otherwise the row can be robbed.
    */
   private final class RobItemBinder implements SelectionListener {
      private RobItemBinder() {
      }

      RobItemBinder(byte ignored) {
         this();
      }

      @Override
      public final boolean onItemAction(CheckBox row, Object item) {
         // A null item leaves the row untouched; unlike FightItemBinder, nothing is cleared.
         if(item != null) {
            Block block = (Block)item;
            LabelWidget levelLabel = (LabelWidget)row.findChild("lab_lv");
            LabelWidget nameLabel = (LabelWidget)row.findChild("lab_name");
            LabelWidget powerLabel = (LabelWidget)row.findChild("lab_power");
            SpriteButton robButton = (SpriteButton)row.findChild("btn_rob");
            robButton.setTag(block);
            // ArenaCollectCallback reads the Block back from this tag when the button is pressed.
            robButton.setPressAction(ArenaWindow.this.onRobClick);
            LabelWidget showLabel = (LabelWidget)row.findChild("lab_show");
            CountdownText waitTimer = (CountdownText)row.findChild("timer_show_waiting");
            SpriteSkin rowSkin = (SpriteSkin)row.getSkin();
            // Slot 2 is cleared first, so only the robbable layouts add the icon again.
            rowSkin.removeImage(2);
            int offset = block.getOffset();
            if(offset > 0) {
               rowSkin.setAnimation(1);
               waitTimer.setVisible(true);
               robButton.setVisible(false);
               showLabel.setVisible(true);
               int waitTime = block.getOffset();
               String waitTitle = GameLoop.getInstance().getActivity().getResources().getString(R.string.boss_title_9);
               showLabel.setText(waitTitle);
               waitTimer.setRemainingTime(waitTime);
               // Waiting rows show no level, name or power; ArenaRefreshCallback fills them in
               // once the wait ends.
               levelLabel.setText((String)null);
               nameLabel.setText((String)null);
               powerLabel.setText((String)null);
               waitTimer.setTag(row);
               // The waiting timer's tag points at the row, so ArenaRefreshCallback can find the
               // row and, through the row's tag, the Block.
               waitTimer.setListener(ArenaWindow.this.onRobWaitEnd);
            } else {
               showLabel.setVisible(false);
               robButton.setVisible(true);
               StringBuilder levelText = new StringBuilder();
               short width = block.getWidth();
               String level = levelText.append("Lv.").append(width).toString();
               levelLabel.setText(level);
               String name = block.getLabel();
               nameLabel.setText(name);
               StringBuilder powerText = new StringBuilder();
               String power = powerText.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.arts_wnd_title15)).append(block.getStart()).toString();
               powerLabel.setText(power);
               rowSkin.setAnimation(0);
               // The icon id is 1000 plus the Block's length; for example, a length of 12 gives
               // 1012.
               String iconPath = ResourcePaths.getPath((byte)7, 1000 + block.getLength());
               rowSkin.putImage(2, iconPath);
               int end = block.getEnd();
               if(end > 0) {
                  waitTimer.setVisible(true);
                  robButton.setEnabled(false);
                  String protectTitle = GameLoop.getInstance().getActivity().getResources().getString(R.string.partners_wnd_title11);
                  robButton.setText(protectTitle);
                  int protectTime = block.getEnd();
                  waitTimer.setRemainingTime(protectTime);
                  waitTimer.setTag(row);
                  waitTimer.setListener(ArenaWindow.this.onRobProtectEnd);
                  showLabel.setVisible(true);
                  String showTitle = GameLoop.getInstance().getActivity().getResources().getString(R.string.partners_wnd_title11);
                  showLabel.setText(showTitle);
               } else {
                  waitTimer.setVisible(false);
                  // A robbable row has no running timer, so the timer is hidden and its tag is
                  // cleared.
                  waitTimer.setTag((Object)null);
                  robButton.setEnabled(true);
                  String robTitle = GameLoop.getInstance().getActivity().getResources().getString(R.string.partners_wnd_title10);
                  robButton.setText(robTitle);
               }
            }

            // The row keeps the Block for the callbacks that reach it through a timer's tag.
            row.setTag(block);
         }

         return false;
      }
   }

   /**
    * Binds one fight-grid slot from an ItemRecord. Unlike the rob binder, it blanks the slot and
    * detaches the button when the item is null.
    */
   private final class FightItemBinder implements SelectionListener {
      private FightItemBinder() {
      }

      FightItemBinder(byte ignored) {
         this();
      }

      @Override
      public final boolean onItemAction(CheckBox row, Object item) {
         LabelWidget levelLabel = (LabelWidget)row.findChild("lab_lv");
         LabelWidget nameLabel = (LabelWidget)row.findChild("lab_name");
         LabelWidget powerLabel = (LabelWidget)row.findChild("lab_power");
         SpriteButton fightButton = (SpriteButton)row.findChild("btn_fight");
         SpriteSkin rowSkin = (SpriteSkin)row.getSkin();
         // Slot 2 is cleared on every call, so empty slots show no icon.
         rowSkin.removeImage(2);
         if(item != null) {
            ItemRecord record = (ItemRecord)item;
            String name = record.getLabel();
            nameLabel.setText(name);
            StringBuilder levelText = new StringBuilder();
            short step = record.getStep();
            String level = levelText.append("Lv.").append(step).toString();
            levelLabel.setText(level);
            StringBuilder powerText = new StringBuilder();
            // The power text is the title string followed directly by getExtra, with no separator.
            String power = powerText.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.arts_wnd_title15)).append(record.getExtra()).toString();
            powerLabel.setText(power);
            int end = record.getEnd();
            // The icon id is 1000 plus the record's end value; for example, an end of 7 gives
            // 1007.
            String iconPath = ResourcePaths.getPath((byte)7, 1000 + end);
            rowSkin.putImage(2, iconPath);
            fightButton.setVisible(true);
            fightButton.setTag(record);
            // The press goes to onFightClick, with the record available from the button's tag.
            fightButton.setPressAction(ArenaWindow.this.onFightClick);
         } else {
            nameLabel.setText((String)null);
            levelLabel.setText((String)null);
            powerLabel.setText((String)null);
            // Empty slots hide the fight button and drop both its tag and its action, so no
            // earlier record stays attached.
            fightButton.setVisible(false);
            fightButton.setTag((Object)null);
            fightButton.setPressAction((ActionListener)null);
         }

         return false;
      }
   }
}
