/*
 * Singleton dinner screen loaded from layout 104.ud that shows the guests, countdowns, tea and
 * drink buttons and two chat lists. addBrush loads a full dinner snapshot and opens one of three
 * sub-pages chosen by the dinner kind. applyUpdate and appendChat then apply incremental changes,
 * and updateRewards sets the tea and drink timers and button states. stateFlag, seatCount and
 * guests are shared by these paths: stateFlag 1 disables tea and drink and holds the next-course
 * timer at zero, and stateFlag 1 or a nonzero seatCount makes canDrag fire the leave listener.
 * fireRelease resets the state and sends request -17658.
 */
package app.dinner.ui;

import app.template.ResourcePaths;
import com.app.item.Label;
import com.app.item.Equipment;
import com.app.item.Item;
import com.app.item.ViewFlags;
import com.tx.wxii_project.R;
import app.events.ActionListener;
import ui.text.HAlign;
import ui.text.VAlign;
import ui.skin.SpriteSkin;
import app.io.Packet;
import app.bus.ScreenStack;
import app.markup.MarkupTextRenderer;
import app.ui.Background;
import app.ui.CountdownText;
import app.ui.SelectionListener;
import app.ui.ItemListView;
import app.ui.LabelWidget;
import app.ui.CheckBox;
import app.ui.Page;
import app.ui.PagedGrid;
import app.ui.RichText;
import app.ui.SpriteButton;
import app.ui.TextField;
import app.ui.VerticalPanel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;
import mapp.access.GameLoop;

public final class DinnerPanel extends Page {
   private static DinnerPanel instance;
   /**
    * Dinner kind copied from the snapshot in addBrush: 0 selects the seat list page, 1 the result
    * page and 2 the record page. It is also used as the animation index of the item_back and
    * item_type skins.
    */
   byte mode;
   /**
    * The sub-page currently opened for this dinner; findFocusParent closes it and sets it to null.
    */
   Page page;
   Equipment dinnerInfo;
   ViewFlags rewardInfo;
   Random random = new Random();
   /**
    * Id of the selected guest, or -1 for none. applyUpdate resets it when that guest leaves, and
    * fireRelease resets it unconditionally.
    */
   byte selectedId = -1;
   /**
    * Copied from the reward flags' kind in updateRewards; a nonzero value makes canDrag fire the
    * leave listener.
    */
   private byte seatCount = 0;
   /**
    * Set to 1 once an update reports an amount of zero or less, and back to 0 after a positive
    * amount or fireRelease. At 1 the tea and drink buttons are disabled and the next-course timer
    * is held at zero.
    */
   byte stateFlag = 0;
   /**
    * Set through setPendingFirstReward and cleared by updateRewards once it has reloaded the tea
    * timer, so that timer is reloaded only once per request.
    */
   boolean pendingFirstReward = false;
   /**
    * Same as pendingFirstReward, but for the drink timer and the flags' max value.
    */
   boolean pendingSecondReward = false;
   /**
    * Current guests as Item objects in display order; applyUpdate rewrites each one's index to
    * match its position.
    */
   ArrayList guests = new ArrayList();
   private final ActionListener seatListener = new SelectSlotHandler(this);
   private final ActionListener slotListener = new SelectItemHandler(this);
   final ActionListener startTimerListener = new SendStartCommand(this);
   final ActionListener endTimerListener = new SendStopCommand(this);
   private final ActionListener refreshListener = new ClearFlagHandler(this);
   private final ActionListener teaListener = new SendDishRequest(this);
   private final ActionListener drinkListener = new SendDishRequestAlt(this);
   private final ActionListener leaveListener = new SendExitCommand(this);
   final ActionListener closeListener = new OnIntReceivedHandler(this);
   private final ActionListener faceListener = new RefreshStateHandler(this);
   private final ActionListener sendListener = new SubmitInputHandler(this);
   private final ActionListener messageListener = new MessageDispatcher(this);
   CountdownText startTimer;
   CountdownText endTimer;
   private CountdownText teaTimer;
   private CountdownText drinkTimer;
   LabelWidget personCountLabel;
   private SpriteButton leaveButton;
   private SpriteButton teaButton;
   private SpriteButton drinkButton;
   private Background itemBack;
   private Background itemType;
   private ItemListView tabResult;
   VerticalPanel resultScrollA;
   VerticalPanel resultScrollB;
   TextField input;
   private SpriteButton faceButton;
   private SpriteButton sendButton;

   private DinnerPanel() {
      String layoutFile = "104.ud";

      this.load(layoutFile);
      this.pause();
      this.setAlignment(HAlign.Center, VAlign.Center);
      // The countdown named cd_end is stored as startTimer and cd_next as endTimer; addBrush and
      // applyUpdate drive them with the snapshot's amount and bonus.
      this.startTimer = (CountdownText)this.findChild("cd_end");
      this.endTimer = (CountdownText)this.findChild("cd_next");
      this.teaTimer = (CountdownText)this.findChild("cd_tea");
      this.drinkTimer = (CountdownText)this.findChild("cd_drink");
      this.personCountLabel = (LabelWidget)this.findChild("lab_person_count");
      this.leaveButton = (SpriteButton)this.findChild("btn_leave");
      this.leaveButton.setPressAction(this.leaveListener);
      this.teaButton = (SpriteButton)this.findChild("btn_tea");
      this.teaButton.setPressAction(this.teaListener);
      this.drinkButton = (SpriteButton)this.findChild("btn_drink");
      this.drinkButton.setPressAction(this.drinkListener);
      this.itemBack = (Background)this.findChild("item_back");
      this.itemType = (Background)this.findChild("item_type");
      this.tabResult = (ItemListView)this.findChild("tab_result");
      // Tab 0 and tab 1 of the result view each hold a scrolling list: appendChat adds every line
      // to the first and only system lines to the second.
      this.resultScrollA = (VerticalPanel)this.tabResult.getItem(0).findChild("scroll");
      this.resultScrollB = (VerticalPanel)this.tabResult.getItem(1).findChild("scroll");
      this.input = (TextField)this.findChild("ipt");
      this.faceButton = (SpriteButton)this.findChild("btn_face");
      this.faceButton.setPressAction(this.faceListener);
      this.sendButton = (SpriteButton)this.findChild("btn_send");
      this.sendButton.setPressAction(this.sendListener);
      // All five message codes share one MessageDispatcher instance.
      this.bindKey((short)-17656, this.messageListener);
      this.bindKey((short)-17657, this.messageListener);
      this.bindKey((short)-17655, this.messageListener);
      this.bindKey((short)-17650, this.messageListener);
      this.bindKey((short)-17648, this.messageListener);
   }

   // Applies a dinner state update: guest joins/leaves, level, remaining time and next-course timer.
   static void applyUpdate(DinnerPanel panel, Equipment update) {
      if (update.hasParts()) {
         for (Item guest : update.getParts()) {
            // Action 0 adds the guest and action 1 removes the first guest with the same id; other
            // actions are ignored.
            switch(guest.getAction()) {
            case 0:
               panel.guests.add(guest);
               break;
            case 1:
               byte guestId = guest.getId();
               Iterator iterator = panel.guests.iterator();
               while (iterator.hasNext()) {
                  Object current = iterator.next();
                  if (((Item)current).getId() == guestId) {
                     // The loop breaks right after removing, so the iterator is not advanced over
                     // a changed list. A removed guest that was selected also clears selectedId.
                     panel.guests.remove(current);
                     if (panel.selectedId == guestId) {
                        panel.selectedId = -1;
                     }
                     break;
                  }
               }
               break;
            default:
               break;
            }
         }

         // Indexes are rewritten after every batch so that each guest's index equals its list
         // position; e.g. removing the first of three guests renumbers the other two to 0 and 1.
         if (panel.guests != null && panel.guests.size() != 0) {
            int size = panel.guests.size();
            for(int i = 0; i < size; ++i) {
               ((Item)panel.guests.get(i)).setIndex((byte)i);
            }
         }

         // dinnerInfo is the snapshot that addBrush built the page from, so its kind selects the
         // page type that matches this cast.
         switch(panel.dinnerInfo.getKind()) {
         case 0:
            ((SeatListPage)panel.page).refresh();
            break;
         case 1:
            ((ResultPage)panel.page).page.notifyDataChanged();
            break;
         case 2:
            ((RecordPage)panel.page).page.notifyDataChanged();
            break;
         default:
            break;
         }

         // The label shows the title, the guest count and the seat limit; e.g. 2 guests with a
         // slot of 3 gives the title followed by 2/3.
         LabelWidget label = panel.personCountLabel;
         int titleId = R.string.dinner_title_2;
         label.setText(GameLoop.getInstance().getActivity().getResources().getString(titleId) + " " + panel.guests.size() + "/"
               + panel.dinnerInfo.getSlot());
      }

      if (update.hasLevel()) {
         panel.dinnerInfo.setLevel(update.getLevel());
      }

      if (update.hasAmount()) {
         // A positive amount restarts the start countdown from that amount and clears stateFlag.
         // Zero or less sets stateFlag to 1 without touching the timer.
         if (update.getAmount() > 0) {
            panel.stateFlag = 0;
            panel.dinnerInfo.setAmount(update.getAmount());
            panel.startTimer.setRemainingTime(panel.dinnerInfo.getAmount());
            panel.startTimer.setListener(panel.startTimerListener);
         } else {
            panel.stateFlag = 1;
         }
      }

      if (update.hasBonus()) {
         panel.dinnerInfo.setBonus(update.getBonus());
         byte grade = panel.dinnerInfo.getGrade();
         // The next-course countdown runs only while level is below grade; e.g. level 2 of grade 3
         // counts down the bonus, while level 3 of grade 3 stops it.
         if (panel.dinnerInfo.getLevel() < grade) {
            panel.endTimer.setRemainingTime(panel.dinnerInfo.getBonus());
            panel.endTimer.setListener(panel.endTimerListener);
         } else {
            panel.endTimer.setRemainingTime(0L);
            panel.endTimer.setListener((ActionListener)null);
         }

         // stateFlag 1 overrides the branch above, including a flag set earlier in this same
         // update.
         if (panel.stateFlag == 1) {
            panel.endTimer.setRemainingTime(0L);
            panel.endTimer.setListener((ActionListener)null);
         }
      }
   }

   // Appends a chat line; the list keeps at most 20 lines.
   static void appendChat(DinnerPanel panel, Label message) {
      StringBuilder builder = new StringBuilder();
      if (message.getSender() != null) {
         // VIP levels 1 to 3, 4 to 6, and 7 and up each get their own colour in the prefix; a
         // level of 0 or less adds no prefix.
         if (message.getVipLevel() > 0) {
            byte vipLevel = message.getVipLevel();
            if (vipLevel <= 3) {
               builder.append("@{#FF09f513|V").append(vipLevel).append(".}");
            } else if (vipLevel <= 6) {
               builder.append("@{#FF1493ff|V").append(vipLevel).append(".}");
            } else {
               builder.append("@{#FFf01f3d|V").append(vipLevel).append(".}");
            }
         }

         // Lines with a sender get the sender name and a colon before the text; lines without a
         // sender show the text alone.
         builder.append("@{#fffff600|").append(message.getSender()).append(":}");
      }

      StringBuilder fullText = builder.append(message.getText());
      MarkupTextRenderer renderer = new MarkupTextRenderer(fullText.toString(), -1, 16);
      // Trimming happens before adding, so a full list of 20 drops its oldest line and is back at
      // 20 after the add.
      if (panel.resultScrollA.getChildCount() == 20) {
         panel.resultScrollA.removeAt(0);
      }

      RichText line = new RichText(renderer);
      // The width of the first list is used for both lists, so a system line wraps the same way in
      // each.
      int lineWidth = panel.resultScrollA.getWidth();
      line.setInsets(5, 2);
      line.setSize(lineWidth, renderer.measureWrappedHeight(lineWidth));
      panel.resultScrollA.add(line);
      panel.resultScrollA.scrollToEnd();
      // System lines get a second RichText built from the same renderer, added to the second list
      // with its own 20-line limit.
      if (message.isSystem()) {
         if (panel.resultScrollB.getChildCount() == 20) {
            panel.resultScrollB.removeAt(0);
         }

         RichText copy = new RichText(renderer);
         copy.setInsets(5, 2);
         copy.setSize(lineWidth, renderer.measureWrappedHeight(lineWidth));
         panel.resultScrollB.add(copy);
         panel.resultScrollB.scrollToEnd();
      }
   }

   /**
    * Chooses the animation of a cell's item_icon skin. State 0 uses 1 when pressed and 0 when not.
    * Any other state uses 3 and 2, and then an animation of 4 or more, such as the empty-seat look
    * 4, is left unchanged.
    */
   static void setItemHighlight(CheckBox item, boolean pressed, int state) {
      SpriteSkin skin = (SpriteSkin)((Background)item.findChild("item_icon")).getSkin();
      if (pressed) {
         if (state == 0) {
            skin.setAnimation(1);
         } else if (skin.getAnimation() < 4) {
            skin.setAnimation(3);
         }
      } else if (state == 0) {
         skin.setAnimation(0);
      } else if (skin.getAnimation() < 4) {
         skin.setAnimation(2);
      }
   }

   /**
    * Same rule as setItemHighlight, applied to the icon's own skin instead of a child named
    * item_icon.
    */
   static void setIconHighlight(Background icon, boolean pressed, int state) {
      SpriteSkin skin = (SpriteSkin)icon.getSkin();
      if (pressed) {
         if (state == 0) {
            skin.setAnimation(1);
         } else if (skin.getAnimation() < 4) {
            skin.setAnimation(3);
         }
      } else if (state == 0) {
         skin.setAnimation(0);
      } else if (skin.getAnimation() < 4) {
         skin.setAnimation(2);
      }
   }

   public static final DinnerPanel getInstance() {
      if (instance == null) {
         instance = new DinnerPanel();
      }

      return instance;
   }

   /**
    * Asks the next updateRewards to reload the drink timer from the max value; always returns
    * true.
    */
   static boolean setPendingSecondReward(DinnerPanel panel) {
      panel.pendingSecondReward = true;
      return true;
   }

   /**
    * Asks the next updateRewards to reload the tea timer from the min value; always returns true.
    */
   static boolean setPendingFirstReward(DinnerPanel panel) {
      panel.pendingFirstReward = true;
      return true;
   }

   /**
    * Inserts the code into the chat input as a markup token; e.g. 12 becomes @{$12}.
    */
   public final void showInputCode(int code) {
      this.input.insert("@{$" + code + '}');
   }

   /**
    * Loads a full dinner snapshot. Both chat lists are cleared and the snapshot is kept as
    * dinnerInfo. The start countdown runs from the amount, the guest list is rebuilt from the
    * parts, and the sub-page for the kind is created and opened at (50, 90).
    */
   public final void addBrush(Equipment info) {
      this.resultScrollA.clear();
      this.resultScrollB.clear();
      this.dinnerInfo = info;
      this.startTimer.setRemainingTime((long)info.getAmount());
      this.startTimer.setListener(this.startTimerListener);
      byte grade = info.getGrade();
      // When level has reached grade, the next-course countdown is not touched here, so it keeps
      // whatever time and listener it had.
      if (info.getLevel() < grade) {
         this.endTimer.setRemainingTime(info.getBonus());
         this.endTimer.setListener(this.endTimerListener);
      }

      this.mode = info.getKind();
      Item[] parts = info.getParts();
      this.guests.clear();
      for (Item part : parts) {
         this.guests.add(part);
      }

      // Each call makes a new page object. The result and record pages get the guest list and a
      // SeatSlotListener that draws their cells, while the seat list page draws its three seats
      // itself.
      switch(this.mode) {
      case 0:
         SeatListPage seatPage = new SeatListPage();
         seatPage.refresh();
         this.page = seatPage;
         break;
      case 1:
         ResultPage resultPage = new ResultPage();
         resultPage.page.setItems(this.guests);
         resultPage.page.setPageListener(new SeatSlotListener((byte)0));
         this.page = resultPage;
         break;
      case 2:
         RecordPage recordPage = new RecordPage();
         recordPage.page.setItems(this.guests);
         recordPage.page.setPageListener(new SeatSlotListener((byte)0));
         this.page = recordPage;
         break;
      default:
         break;
      }

      Page shownPage = this.page;
      // The page is opened only if it is not already attached to the screen.
      if (!shownPage.isAttached()) {
         ScreenStack.getInstance().open(shownPage);
      }

      this.page.setPosition(50, 90);
      LabelWidget label = this.personCountLabel;
      int titleId = R.string.dinner_title_2;
      label.setText(GameLoop.getInstance().getActivity().getResources().getString(titleId) + " " + this.guests.size() + "/" + info.getSlot());
      ((SpriteSkin)this.itemBack.getSkin()).setAnimation(this.mode);
      ((SpriteSkin)this.itemType.getSkin()).setAnimation(this.mode);
   }

   /**
    * Applies reward flags: a positive min value shows the tea timer and a positive max value shows
    * the drink timer; otherwise each is hidden. A timer is reloaded only when its pending flag is
    * set, so repeated flags leave a running countdown alone; e.g. min 30 with pendingFirstReward
    * set restarts the tea timer at 30 and clears the flag.
    */
   public final void updateRewards(ViewFlags flags) {
      boolean visible = true;
      this.rewardInfo = flags;
      if (this.rewardInfo.getMinValue() > 0) {
         this.teaTimer.setVisible(true);
         if (this.pendingFirstReward) {
            this.teaTimer.setRemainingTime((long)this.rewardInfo.getMinValue());
            this.pendingFirstReward = false;
         }

         this.teaTimer.setListener(this.refreshListener);
      } else {
         this.teaTimer.setVisible(false);
      }

      if (this.rewardInfo.getMaxValue() > 0) {
         this.drinkTimer.setVisible(true);
         if (this.pendingSecondReward) {
            this.drinkTimer.setRemainingTime((long)this.rewardInfo.getMaxValue());
            this.pendingSecondReward = false;
         }

         this.drinkTimer.setListener(this.refreshListener);
      } else {
         this.drinkTimer.setVisible(false);
      }

      // At stateFlag 1, tea and drink are disabled and unbound and leave is shown. Otherwise tea
      // and drink are rebound, and leave is shown only for a nonzero kind.
      if (this.stateFlag == 1) {
         this.teaButton.setEnabled(false);
         this.drinkButton.setEnabled(false);
         this.teaButton.setPressAction((ActionListener)null);
         this.drinkButton.setPressAction((ActionListener)null);
         this.leaveButton.setVisible(true);
      } else {
         this.teaButton.setEnabled(true);
         this.drinkButton.setEnabled(true);
         this.teaButton.setPressAction(this.teaListener);
         this.drinkButton.setPressAction(this.drinkListener);
         SpriteButton button = this.leaveButton;
         if (this.rewardInfo.getKind() == 0) {
            visible = false;
         }

         button.setVisible(visible);
      }

      // Stored for canDrag, which fires the leave listener while this value is nonzero.
      this.seatCount = this.rewardInfo.getKind();
   }

   /**
    * Closes the current sub-page on the screen stack and drops the reference before the base class
    * runs.
    */
   @Override
   public final void findFocusParent() {
      Page shownPage = this.page;
      ScreenStack.getInstance().close(shownPage);
      this.page = null;
      super.findFocusParent();
   }

   /**
    * Before allowing the drag, fires the leave listener with a null sender and event when
    * stateFlag is 1 or seatCount is nonzero, so that listener must accept nulls. Always returns
    * true.
    */
   @Override
   public final boolean canDrag() {
      if (this.stateFlag == 1) {
         this.leaveListener.onAction(null, null);
      } else if (this.seatCount != 0) {
         this.leaveListener.onAction(null, null);
      }

      return true;
   }

   /**
    * After the base release, clears the dinner state: stateFlag goes back to 0, the start
    * countdown stops, no guest stays selected, and request -17658 is sent through the game loop.
    */
   @Override
   public final void fireRelease() {
      super.fireRelease();
      this.stateFlag = 0;
      this.startTimer.setRemainingTime(0L);
      this.startTimer.setListener((ActionListener)null);
      this.selectedId = -1;
      Packet request = Packet.newRequest((short)-17658);
      GameLoop.getInstance().sendPacket(request);
   }

   /**
    * Draws one cell of the result or record grid and binds its icon; the constructor argument is
    * ignored.
    */
   private final class SeatSlotListener implements SelectionListener {
      private SeatSlotListener() {
      }

      SeatSlotListener(byte unused) {
         this();
      }

      @Override
      public final boolean onItemAction(CheckBox item, Object data) {
         // Image slot 7 is cleared first, so a reused cell never keeps the previous guest's
         // picture.
         Background icon = (Background)item.findChild("item_icon");
         SpriteSkin skin = (SpriteSkin)icon.getSkin();
         skin.removeImage(7);
         LabelWidget nameLabel = (LabelWidget)item.findChild("lab_name");
         icon.setTag(item);
         // An empty cell shows the dinner_title_1 text, animation 4 and no press action. A guest
         // cell shows its picture and label, gets the slot listener, and uses an animation by
         // tier: tier 0 gives 0, tier 1 gives 2, and other tiers keep the current one.
         if (data == null) {
            int titleId = R.string.dinner_title_1;
            nameLabel.setText(GameLoop.getInstance().getActivity().getResources().getString(titleId));
            skin.setAnimation(4);
            icon.setPressAction((ActionListener)null);
         } else {
            Item guest = (Item)data;
            skin.putImage(7, ResourcePaths.getPath((byte)4, guest.getCount()));
            switch(guest.getTier()) {
            case 0:
               skin.setAnimation(0);
               break;
            case 1:
               skin.setAnimation(2);
               break;
            default:
               break;
            }

            nameLabel.setText(guest.getLabel());
            icon.setPressAction(DinnerPanel.this.slotListener);
         }

         return false;
      }
   }

   /**
    * Sub-page for kind 2, loaded from 105.ud, whose PagedGrid named page lists the guests.
    */
   final class RecordPage extends Page {
      PagedGrid page;

      RecordPage() {
         this.load("105.ud");
         this.page = (PagedGrid)this.findChild("page");
      }
   }

   /**
    * Sub-page for kind 1, loaded from 106.ud, with the same PagedGrid layout.
    */
   final class ResultPage extends Page {
      PagedGrid page;

      ResultPage() {
         this.load("106.ud");
         this.page = (PagedGrid)this.findChild("page");
      }
   }

   /**
    * Sub-page for kind 0, loaded from 107.ud, with three fixed seats item_1 to item_3 and the
    * matching name labels lab_name_1 to lab_name_3.
    */
   final class SeatListPage extends Page {
      Background[] items = new Background[3];
      LabelWidget[] labels = new LabelWidget[3];

      SeatListPage() {
         this.load("107.ud");

         for(int i = 0; i < 3; ++i) {
            this.items[i] = (Background)this.findChild("item_" + (i + 1));
            this.labels[i] = (LabelWidget)this.findChild("lab_name_" + (i + 1));
         }

         this.setPressAction(new NoOpHandler(this, DinnerPanel.this));
      }

      /**
       * Draws a seat from a guest, or as an empty seat for null. The tag is set last in both
       * cases, so it always matches what was drawn.
       */
      private void bindAction(int index, Item guest) {
         SpriteSkin skin = (SpriteSkin)this.items[index].getSkin();
         skin.removeImage(7);
         if (guest == null) {
            LabelWidget label = this.labels[index];
            int titleId = R.string.dinner_title_1;
            label.setText(GameLoop.getInstance().getActivity().getResources().getString(titleId));
            skin.setAnimation(4);
            // Empty seats get a new ShowTipHandler on each bind instead of the shared seat
            // listener.
            this.items[index].setPressAction(new ShowTipHandler(this));
         } else {
            skin.putImage(7, ResourcePaths.getPath((byte)4, guest.getCount()));
            this.labels[index].setText(guest.getLabel());
            switch(guest.getTier()) {
            case 0:
               skin.setAnimation(0);
               break;
            case 1:
               skin.setAnimation(2);
               break;
            default:
               break;
            }

            this.items[index].setPressAction(DinnerPanel.this.seatListener);
         }

         this.items[index].setTag(guest);
      }

      /**
       * Finds a seat by identity, returning 0 to 2, or -1 if the background is not one of the
       * three.
       */
      final int indexOfItem(Background item) {
         for(int i = 0; i < this.items.length; ++i) {
            if (item == this.items[i]) {
               return i;
            }
         }

         return -1;
      }

      /**
       * Binds the first three guests in list order and blanks the rest; e.g. with two guests the
       * third seat shows empty, and a fourth guest is never shown.
       */
      final void refresh() {
         for(int i = 0; i < 3; ++i) {
            if (i < DinnerPanel.this.guests.size()) {
               this.bindAction(i, (Item)DinnerPanel.this.guests.get(i));
            } else {
               this.bindAction(i, (Item)null);
            }
         }

      }
   }
}
