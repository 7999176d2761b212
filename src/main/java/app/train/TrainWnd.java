/*
 * Drives a window with a list of MediaItem rows, a send cell, a receive cell and one begin/stop
 * button. applySession is the entry point: it copies the session kind into the static state, then
 * shows either a running delivery or the idle setup. Kind 1 brings a countdown, a description and
 * locked cells; any other kind brings pickable cells and the begin button. It then refills the
 * list and selects row session size minus one. selectedIndex, state and items are static, so they
 * outlive any one instance.
 */
package app.train;

import app.template.ResourcePaths;
import app.template.TemplateReader;
import com.zalratec.book.PageInfo;
import com.app.part.SceneObject;
import com.app.model.MediaItem;
import com.app.model.SessionRecord;
import com.tx.wxii_project.R;
import app.events.ActionListener;
import app.bus.ScreenStack;
import app.io.Packet;
import ui.text.HAlign;
import ui.text.VAlign;
import ui.skin.RoundRectSkin;
import ui.skin.SpriteSkin;
import app.ui.Background;
import app.ui.CheckBox;
import app.ui.CountdownText;
import app.ui.Page;
import app.ui.RichText;
import app.ui.ScrollList;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import java.util.ArrayList;
import mapp.access.GameLoop;

public final class TrainWnd extends Page {
   public static TrainWnd instance;
   /**
    * Index of the checked list row, or -1 for none; being static, it keeps its value across
    * refills and instances.
    */
   private static int selectedIndex = -1;
   private static byte state = 0;
   /**
    * Two slots filled by bindAction, so only index 0 or 1 is valid.
    */
   static SceneObject[] items = new SceneObject[2];
   byte selectedType = 0;
   byte pendingKind = 0;
   ScrollList list;
   private Background revGrid;
   private Background sendGrid;
   private ArrayList entries = new ArrayList();
   private final SelectionListener listRenderer = new ListItemBinder(this);
   ActionListener deliverHandler = new ListClickListener(this);
   private ActionListener gridHandler = new ItemUseListener(this);
   private ActionListener beginHandler = new TrainDeliverClick(this);
   private ActionListener stopHandler = new TrainCancelClick(this);

   public TrainWnd() {
      this.load("140.ud");
      this.setAlignment(HAlign.Center, VAlign.Center);
      ((SpriteButton)this.findChild("btn_close")).setPressAction(this.finishListener);
      this.list = (ScrollList)this.findChild("list");
      this.list.setData(this.entries);
      this.list.setListener(this.listRenderer);
      this.revGrid = (Background)this.findChild("grid_rev");
      this.sendGrid = (Background)this.findChild("grid_send");
   }

   public static void setState(byte newState) {
      state = newState;
   }

   /**
    * Moves the check mark to a row: the old row is unchecked, the new one is checked, and its
    * MediaItem type goes to selectedType. A negative index, or the current index, does nothing.
    */
   final void selectItem(int index) {
      if (selectedIndex != index && index >= 0) {
         if (selectedIndex >= 0) {
            setItemChecked(false, this.list.getItem(selectedIndex));
         }

         selectedIndex = index;
         CheckBox item = this.list.getItem(selectedIndex);
         this.selectedType = ((MediaItem)item.getTag()).grabType();
         setItemChecked(true, item);
      }
   }

   public static void bindAction(int index, SceneObject item) {
      items[index] = item;
   }

   private static void setItemChecked(boolean checked, CheckBox item) {
      // Checked rows show check animation 1 with one fill colour; unchecked rows show animation 0
      // with the other.
      SpriteSkin checkSkin = (SpriteSkin)((Background)item.findChild("item_check")).getSkin();
      RoundRectSkin background = (RoundRectSkin)item.getSkin();
      if (checked) {
         checkSkin.setAnimation(1);
         background.setFillColor(-9959620);
      } else {
         checkSkin.setAnimation(0);
         background.setFillColor(-14024681);
      }

   }

   /**
    * Side 1 is the receive cell and any other value the send cell. A null item shows empty
    * animation 10 with the choose hint. An item shows its part image at path height plus 10000 and
    * animation item mode, and hides the hint.
    */
   void showItem(int side, SceneObject item) {
      Background sendChoice = (Background)this.findChild("item_choose_send");
      Background revChoice = (Background)this.findChild("item_choose_rev");
      SpriteSkin skin = (SpriteSkin)(side == 1 ? this.revGrid : this.sendGrid).getSkin();
      if (item == null) {
         skin.removeImage(6);
         skin.setAnimation(10);
         if (side == 1) {
            revChoice.setVisible(true);
         } else {
            sendChoice.setVisible(true);
         }
      } else {
         // getStartTime supplies the part id that is passed to the template reader.
         int partId = item.getStartTime();
         PageInfo part = TemplateReader.getInstance().readPart(partId);
         skin.removeImage(6);
         skin.putImage(6, ResourcePaths.getPath((byte)1, part.getHeight() + 10000));
         skin.setAnimation(item.getMode());
         if (side == 1) {
            revChoice.setVisible(false);
         } else {
            sendChoice.setVisible(false);
         }
      }

   }

   /**
    * Replaces the rows with the session's items, and a null or empty array leaves the list empty.
    * It then selects row size minus one, so size 3 selects row 2, while size 0 gives -1, which
    * selectItem ignores.
    */
   private void fillList(SessionRecord session) {
      this.entries.clear();
      MediaItem[] sessionItems = session.getItems();
      if (sessionItems != null && sessionItems.length > 0) {
         for(int index = 0; index < sessionItems.length; ++index) {
            this.entries.add(sessionItems[index]);
         }
      }

      int size = session.getSize();
      this.list.refresh();
      if (this.entries.size() > 0) {
         this.selectItem(size - 1);
      }

   }

   public static TrainWnd getInstance() {
      if (instance == null) {
         instance = new TrainWnd();
      }

      return instance;
   }

   public static SceneObject[] getItems() {
      return items;
   }

   public static byte getState() {
      return state;
   }

   public final void applySession(SessionRecord session) {
      // The session kind becomes the shared state that getState returns; only 1 is treated as a
      // running delivery.
      state = session.getKind();
      SpriteButton beginButton = (SpriteButton)this.findChild("btn_begin");
      RichText desc = (RichText)this.findChild("desc");
      CountdownText countdown = (CountdownText)this.findChild("deliver_cd");
      Background sendChoice = (Background)this.findChild("item_choose_send");
      Background revChoice = (Background)this.findChild("item_choose_rev");
      if (state == 1) {
         countdown.setVisible(true);
         countdown.setEndTime(10L);
         countdown.setRemainingTime(session.getTimestamp());
         // After a colour markup prefix, the description alternates six localized fragments with
         // the target label, the origin label twice, the count and the total. The appends return
         // the same buffer, so text holds the whole string.
         StringBuffer text = new StringBuffer();
         text.append("@{#FFfed38d}");
         StringBuffer part = text.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.train_deliver__desc_0)).append("" + session.getTarget().getLabel());
         part = part.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.train_deliver__desc_1)).append("" + session.getOrigin().getLabel());
         part = part.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.train_deliver__desc_2)).append("" + session.getOrigin().getLabel());
         part = part.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.train_deliver__desc_3)).append("" + session.getCount());
         part = part.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.train_deliver__desc_4)).append("" + session.getTotal());
         part.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.train_deliver__desc_5));
         desc.setText(text.toString());
         desc.resetLineGap();
         beginButton.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.train_deliver__stop));
         beginButton.setPressAction(this.stopHandler);
         sendChoice.setVisible(false);
         revChoice.setVisible(false);
         this.showItem(1, session.getOrigin());
         this.showItem(0, session.getTarget());
         // While a delivery runs, neither cell reacts to presses; the idle branch restores
         // gridHandler.
         this.revGrid.setPressAction((ActionListener)null);
         this.sendGrid.setPressAction((ActionListener)null);
      } else {
         countdown.setVisible(false);
         desc.setText("");
         beginButton.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.train_deliver__begin));
         beginButton.setPressAction(this.beginHandler);
         sendChoice.setVisible(true);
         revChoice.setVisible(true);
         this.showItem(1, (SceneObject)null);
         this.showItem(0, (SceneObject)null);
         this.revGrid.setPressAction(this.gridHandler);
         this.sendGrid.setPressAction(this.gridHandler);
         // Tags 1 for receive and 0 for send match showItem's side numbers, and both cells share
         // gridHandler.
         this.revGrid.setTag(new Byte((byte)1));
         this.sendGrid.setTag(new Byte((byte)0));
      }

      // The list is refilled after either branch, so the selection works on the new rows.
      this.fillList(session);
   }

   @Override
   public final void findFocusParent() {
      super.findFocusParent();
   }

   @Override
   public final boolean canDrag() {
      // Closes this window through the screen stack, then returns the base class result.
      ScreenStack.getInstance().close(this);
      return super.canDrag();
   }

   @Override
   public final void fireRelease() {
      // After the base release, a request with no payload is sent with opcode -17383.
      super.fireRelease();
      Packet request = Packet.newRequest((short)-17383);
      GameLoop.getInstance().send(request);
   }
}
