/*
 * Drives the paired-training window. The constructor loads layout 139.ud, looks up its named
 * widgets and wires this package's listener objects to them, and getInstance keeps a single
 * window. fireRelease resets everything to an idle state with no partner, and updateTrainInfo then
 * applies each server Document: it picks the partner, switches the begin button between start and
 * stop, and fills the progress bar, item slots and gift counters. The static trainState holds the
 * last revision so listeners can tell whether training runs (1), and the pending flags let onEnter
 * return the tap sprites to looping once a one-shot play ends.
 */
package app.train;

import app.dispatch.Event;
import app.events.ActionListener;
import app.ui.Background;
import app.ui.CountdownText;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.ProgressImage;
import app.ui.ScrollList;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import app.ui.TextField;
import app.ui.VerticalPanel;
import app.game.InventoryManager;
import ui.skin.SpriteSkin;
import com.app.protocol.Metadata;
import com.data.records.ExtendedSparseRecord;
import com.app.model.Document;
import com.app.model.Signal;
import com.tx.wxii_project.R;
import mapp.access.GameLoop;
import sprite.PlayMode;
import ui.text.HAlign;
import ui.text.VAlign;

import java.util.ArrayList;

/**
 * 双修 (paired cultivation) window.
 */
public final class PairTrainWindow extends Page {
   /**
    * Created lazily by getInstance; the constructor does not set it.
    */
   public static PairTrainWindow instance;
   /**
    * This player's id, reloaded from InventoryManager in fireRelease and compared with header and
    * footer versions to tell which side is the partner.
    */
   private int selfId;
   /**
    * The other participant, null until picked in PartnerSelectListener or taken from a Document;
    * SendTextListener sends to its version and relayout shows its rank sprite and title.
    */
   ExtendedSparseRecord partner;
   /**
    * Chat panel that ChatSendListener appends to; emptied on release, in findFocusParent and by
    * each start attempt.
    */
   VerticalPanel scrollList;
   private Background itemFriend;
   private ProgressImage progress;
   SpriteButton beginButton;
   private SpriteButton toolButton;
   private ScrollList list;
   TextField input;
   /**
    * Backing list of the slot list: five weight-2 placeholders after release, the Document's
    * attachments after an update.
    */
   private ArrayList members = new ArrayList();
   private ActionListener closeListener = new CancelListener(this);
   private final ActionListener tapFlowerListener = new FlowerTapListener(this);
   private final ActionListener tapKissListener = new KissTapListener(this);
   private final ActionListener sendListener = new SendTextListener(this);
   final ActionListener faceListener = new EmoteSelectListener(this);
   private ActionListener sendChatListener = new ChatSendListener(this);
   /**
    * Also passed by CancelListener as the dialog's yes action.
    */
   ActionListener cancelListener = new LeaveListener(this);
   ActionListener startListener = new StartListener(this);
   private ActionListener endListener = new CloseConfirmListener(this);
   private ActionListener toolListener = new ToolCancelListener(this);
   /**
    * A RefreshListener: opens the friend picker when the partner slot is tapped outside training.
    */
   private ActionListener leaveListener = new RefreshListener(this);
   /**
    * A PartnerSelectListener, which RefreshListener installs in the friend window as the item
    * handler.
    */
   ActionListener refreshListener = new PartnerSelectListener(this);
   private final SelectionListener itemSelectHandler = new ItemSelectListener(this);
   Background flowerItem;
   Background kissItem;
   /**
    * Set by the tap listeners when a one-shot animation starts; onEnter clears it once that
    * animation has finished.
    */
   boolean flowerPending = false;
   boolean kissPending = false;
   /**
    * Rank codes mapped by position to sprite animations: rank 94 sits at index 2, giving animation
    * 2; unlisted ranks fall back to animation 0.
    */
   public static final short[] itemCodes = new short[]{95, 93, 94, 98, 96, 97};
   /**
    * Revision of the last applied Document, 1 meaning training runs; reset to 0 in fireRelease and
    * read by several listeners.
    */
   static int trainState = 0;
   /**
    * Set true by LeaveListener when the player leaves.
    */
   static boolean finished = false;

   public PairTrainWindow() {
      load("139.ud");
      pause();
      setAlignment(HAlign.Center, VAlign.Center);
      this.scrollList = (VerticalPanel)this.findChild("scrol");
      SpriteButton closeButton = (SpriteButton)this.findChild("btn_close");
      closeButton.setPressAction(this.closeListener);
      this.itemFriend = (Background)this.findChild("item_friend");
      SpriteSkin skin = (SpriteSkin)this.itemFriend.getSkin();
      // Animation 6 is the same one that relayout and fireRelease show when there is no partner.
      skin.setAnimation(6);
      ((SpriteButton)this.findChild("btn_send")).setPressAction(this.sendListener);
      SpriteButton faceButton = (SpriteButton)this.findChild("btn_face");
      faceButton.setPressAction(new FaceButtonListener(this));
      CountdownText flowerCd = (CountdownText)this.findChild("flower_cd");
      CountdownText kissCd = (CountdownText)this.findChild("kiss_cd");
      // Both countdowns start at end time 0 until applyTrainState sets remaining times.
      flowerCd.setEndTime(0L);
      kissCd.setEndTime(0L);
      this.progress = (ProgressImage)this.findChild("prog");
      this.beginButton = (SpriteButton)this.findChild("btn_begin");
      this.toolButton = (SpriteButton)this.findChild("btn_tool");
      this.list = (ScrollList)this.findChild("list");
      // The slot list does not scroll; it shows the members list set just below.
      this.list.disableScrolling();
      this.list.setItems(this.members);
      this.list.setListener(this.itemSelectHandler);
      this.flowerItem = (Background)this.findChild("item_flower");
      this.kissItem = (Background)this.findChild("item_kiss");
      this.input = (TextField)findChild("ipt");
      // Packets with key -17384 go to ChatSendListener, which turns them into chat cards.
      bindKey((short)-17384, this.sendChatListener);
   }

   /**
    * Shows the flower and kiss gift panel: everything used for sending is hidden first and shown
    * again only for revision 1. Each Signal with level 0 updates the flower counters and any other
    * level the kiss counters; kind 1 sets the received count, other kinds the sent count and
    * cooldown. For example a level-0 signal with kind 2, count 3, tag 1 and stamp 60000 shows x3
    * sent and a remaining time of 60000.
    */
   private void applyTrainState(Document info) {
      LabelWidget flowerGotLabel = (LabelWidget)this.findChild("flower_got");
      LabelWidget kissGotLabel = (LabelWidget)this.findChild("kiss_got");
      LabelWidget flowerSendLabel = (LabelWidget)this.findChild("flower_send");
      LabelWidget kissSendLabel = (LabelWidget)this.findChild("kiss_send");
      CountdownText flowerCd = (CountdownText)this.findChild("flower_cd");
      CountdownText kissCd = (CountdownText)this.findChild("kiss_cd");
      LabelWidget labSend = (LabelWidget)this.findChild("lab_send");
      Background flowerTap = (Background)this.findChild("tap_flower");
      Background kissTap = (Background)this.findChild("tap_kiss");
      labSend.setVisible(false);
      flowerSendLabel.setVisible(false);
      kissSendLabel.setVisible(false);
      kissCd.setVisible(false);
      flowerCd.setVisible(false);
      flowerTap.setVisible(false);
      kissTap.setVisible(false);
      this.flowerItem.setVisible(false);
      this.kissItem.setVisible(false);
      // A null Document, as fireRelease passes, or any other revision resets only the received
      // counters to x0; the hidden sent labels keep their old text.
      if(info == null || info.getRevision() != 1) {
         flowerGotLabel.setText("x0");
         kissGotLabel.setText("x0");
      }
      else {
         labSend.setVisible(true);
         flowerSendLabel.setVisible(true);
         kissSendLabel.setVisible(true);
         kissCd.setVisible(true);
         flowerCd.setVisible(true);
         flowerTap.setVisible(true);
         kissTap.setVisible(true);
         this.flowerItem.setVisible(true);
         this.kissItem.setVisible(true);
         Signal[] signals = info.getEntries();
         if(signals == null) {
            flowerGotLabel.setText("x0");
            kissGotLabel.setText("x0");
            flowerSendLabel.setText("x0");
            kissSendLabel.setText("x0");
            kissCd.setRemainingTime(0L);
            flowerCd.setRemainingTime(0L);
         }
         else {
            int i;
            for(i = 0; i < signals.length; ++i) {
               if(signals[i].getLevel() == 0) {
                  if(signals[i].getKind() == 1) {
                     flowerGotLabel.setText("x" + signals[i].getCount());
                  }
                  else {
                     flowerSendLabel.setText("x" + signals[i].getCount());
                     // Revision is already 1 in this branch, so the tag alone decides whether the
                     // cooldown runs.
                     if(signals[i].getTag() == 1 && info.getRevision() == 1) {
                        flowerCd.setRemainingTime(signals[i].getStamp());
                     }
                     else {
                        flowerCd.setRemainingTime(0L);
                     }
                  }
               }
               else if(signals[i].getKind() == 1) {
                  kissGotLabel.setText("x" + signals[i].getCount());
               }
               else {
                  kissSendLabel.setText("x" + signals[i].getCount());
                  if(signals[i].getTag() == 1 && info.getRevision() == 1) {
                     kissCd.setRemainingTime(signals[i].getStamp());
                  }
                  else {
                     kissCd.setRemainingTime(0L);
                  }
               }
            }
            if(info.getRevision() == 1) {
               kissTap.setPressAction(this.tapKissListener);
               flowerTap.setPressAction(this.tapFlowerListener);
            }
            else {
               kissTap.setPressAction((ActionListener)null);
               flowerTap.setPressAction((ActionListener)null);
            }
         }
      }
   }

   public static PairTrainWindow getInstance() {
      if(instance == null) {
         instance = new PairTrainWindow();
      }

      return instance;
   }

   /**
    * Shows the partner's rank sprite and name, or animation 6 and an empty name when there is no
    * partner. The loop stops at the first itemCodes entry equal to the rank; with no match i ends
    * at 6 and animation 0 is used.
    */
   final void relayout() {
      SpriteSkin skin = (SpriteSkin)this.itemFriend.getSkin();
      LabelWidget nameLabel = (LabelWidget)this.findChild("friend_name");
      if(this.partner == null) {
         skin.setAnimation(6);
         nameLabel.setText("");
      }
      else {
         int i;
         for(i = 0; i < itemCodes.length && itemCodes[i] != this.partner.getRank(); ++i) {
            ;
         }

         byte animation = i < itemCodes.length ? (byte)i : 0;
         skin.setAnimation(animation);
         nameLabel.setText(this.partner.getTitle());
      }
   }

   /**
    * Wraps the id in emote markup, so id 12 becomes @{$12}, and passes it to the input's insert.
    */
   public final void insertEmote(int id) {
      StringBuilder str = new StringBuilder();
      str.append("@{$").append(id).append('}');
      this.input.insert(str.toString());
   }

   /**
    * Applies a server Document; null is ignored. With revision 1 training runs: the partner slot
    * stops opening the picker, the partner is whichever of header or footer is not this player,
    * and the begin button becomes a stop button. Otherwise the slot opens the picker again and the
    * begin button starts training, enabled only when a partner was found.
    */
   public final void updateTrainInfo(Document trainInfo) {
      if(trainInfo != null) {
         trainState = trainInfo.getRevision();
         int i;
         if(trainInfo.getRevision() == 1) {
            this.itemFriend.setPressAction((ActionListener)null);
            // When the header's version is this player's id, the footer is taken as the partner.
            if(trainInfo.getHeader().getVersion() != this.selfId) {
               this.partner = trainInfo.getHeader();
            }
            else {
               this.partner = trainInfo.getFooter();
            }

            this.beginButton.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.train_two_stop));
            this.beginButton.setPressAction(this.endListener);
            this.beginButton.setEnabled(true);
         }
         else {
            this.itemFriend.setPressAction(this.leaveListener);
            this.partner = null;
            // The partner is reset first, so a Document that names only this player leaves the
            // begin button disabled.
            if(trainInfo.getHeader() != null && trainInfo.getHeader().getVersion() != this.selfId) {
               this.partner = trainInfo.getHeader();
            }else if(trainInfo.getFooter() != null && trainInfo.getFooter().getVersion() != this.selfId) {
               this.partner = trainInfo.getFooter();
            }

            this.beginButton.setPressAction(this.startListener);
            this.beginButton.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.train_two_begin));
            if(this.partner != null) {
               this.beginButton.setEnabled(true);
            }else this.beginButton.setEnabled(false);
         }

         this.relayout();
         // The tool button works only while training runs and the Document is not archived.
         if(!trainInfo.isArchived() && trainInfo.getRevision() == 1) {
            this.toolButton.setEnabled(true);
            this.toolButton.setPressAction(this.toolListener);
         }
         else {
            this.toolButton.setEnabled(false);
            this.toolButton.setPressAction((ActionListener)null);
         }

         this.applyTrainState(trainInfo);
         CountdownText twoCd = (CountdownText)this.findChild("two_cd");
         if(trainInfo.getRevision() == 1) {
            twoCd.setRemainingTime(trainInfo.getTimestamp());
         }
         else {
            twoCd.setRemainingTime(0L);
         }

         // the bar is split into five stages; the size is a percentage of one stage
         int stage = this.progress.getTotal() / 5;
         // For example a total of 1000 gives stages of 200, so a size of 50 yields progress 100;
         // integer division drops any remainder of the total.
         int progressValue = (int)(trainInfo.getSize() * 1.0D / 100.0D * stage);

         this.progress.setTotal(this.progress.getTotal());
         this.progress.setProgress(progressValue);
         this.members.clear();
         // getAttachments must not return null here; its entries replace the placeholders and
         // refresh redraws the slots.
         Metadata[] attachments = trainInfo.getAttachments();

         for(i = 0; i < attachments.length; ++i) {
            this.members.add(attachments[i]);
         }

         this.list.refresh();
      }

   }

   /**
    * Besides the base behaviour, empties the chat panel.
    */
   @Override
   public final void findFocusParent() {
      super.findFocusParent();
      if(this.scrollList != null) {
         this.scrollList.removeAllChildren();
      }

   }

   /**
    * Runs the close button's handler, so this check can raise the confirm dialog while training
    * runs before deferring to the base result.
    */
   @Override
   public final boolean canDrag() {
      this.closeListener.onAction((Object)null, (Event)null);
      return super.canDrag();
   }

   /**
    * Resets to idle: clears chat and input, sets trainState to 0, reloads this player's id, sprite
    * and name, clears the partner, disables the begin and tool buttons, lets the partner slot open
    * the picker, fills five placeholder slots, zeroes progress and countdown, and hides the gift
    * panel.
    */
   @Override
   public final void fireRelease() {
      super.fireRelease();
      if(this.scrollList != null) {
         this.scrollList.removeAllChildren();
      }

      this.input.setText("");
      trainState = 0;
      Background meItem = (Background)this.findChild("item_me");
      ExtendedSparseRecord self = InventoryManager.INSTANCE.character;
      this.selfId = self.getVersion();
      SpriteSkin meSkin = (SpriteSkin)meItem.getSkin();

      int i;
      // Same rank lookup as relayout, applied to this player's own sprite.
      for(i = 0; i < itemCodes.length && itemCodes[i] != self.getRank(); ++i) {
         ;
      }

      byte animation = i < itemCodes.length ? (byte)i : 0;
      meSkin.setAnimation(animation);
      ((LabelWidget)this.findChild("my_name")).setText("" + InventoryManager.INSTANCE.character.getTitle());
      ((LabelWidget)this.findChild("friend_name")).setText("");
      this.partner = null;
      this.beginButton.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.train_two_begin));
      this.beginButton.setPressAction((ActionListener)null);
      this.beginButton.setEnabled(false);
      this.toolButton.setEnabled(false);
      this.toolButton.setPressAction((ActionListener)null);
      this.itemFriend.setPressAction(this.leaveListener);
      ((SpriteSkin)this.itemFriend.getSkin()).setAnimation(6);
      // Weight 2 makes ItemSelectListener give these cells no press action.
      Metadata[] slots = new Metadata[5];
      this.members.clear();

      for(i = 0; i < slots.length; ++i) {
         slots[i] = new Metadata();
         slots[i].setWeight((short)2);
         this.members.add(slots[i]);
      }

      this.progress.setTotal(this.progress.getTotal());
      this.progress.setProgress(0);
      ((CountdownText)this.findChild("two_cd")).setRemainingTime(0L);
      this.list.refresh();
      this.applyTrainState((Document)null);
   }

   /**
    * Polls the pending tap animations: once a one-shot flower or kiss play has finished, it
    * restarts the sprite looping on its idle animation (0 for the flower, 2 for the kiss) and
    * clears the flag; unfinished plays are checked again on the next call.
    */
   @Override
   protected final void onEnter() {
      super.onEnter();
      SpriteSkin skin;
      if(this.flowerPending) {
         skin = (SpriteSkin)this.flowerItem.getSkin();
         if(skin.isFinished()) {
            skin.start();
            this.flowerPending = false;
            skin.setAnimation(0);
            skin.setPlayMode(PlayMode.LOOP_ACTION);
         }
      }

      if(this.kissPending) {
         skin = (SpriteSkin)this.kissItem.getSkin();
         if(skin.isFinished()) {
            skin.start();
            this.kissPending = false;
            skin.setAnimation(2);
            skin.setPlayMode(PlayMode.LOOP_ACTION);
         }
      }

   }
}
