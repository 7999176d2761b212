/*
 * Singleton page that lists the records offered for one selected item and tracks a server-side
 * countdown. updateSelection stores the item as the page tag, shows the page and sends request
 * 4134. Replies with opcode 4135 reach ResponseHandler, which refills items, sets the countdown
 * and refreshes pageView. CdItemRenderer draws each record into a grid cell and wires the cell's
 * button to UseItemCallback. The reset and speed-up callbacks read the item from the static
 * instance's tag, so an item must have been selected before they run.
 */
package app.arts.ui;

import app.template.ResourcePaths;
import com.app.protocol.Metadata;
import com.data.records.ExtendedSparseRecord;
import com.tx.wxii_project.R;
import app.bus.ScreenStack;
import app.events.ActionListener;
import ui.text.HAlign;
import ui.text.VAlign;
import ui.skin.SpriteSkin;
import app.io.Packet;
import app.ui.Background;
import app.ui.CheckBox;
import app.ui.CountdownText;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.PagedGrid;
import app.ui.RichText;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import mapp.access.GameLoop;
import java.util.ArrayList;

public final class CdWindow extends Page {

   /**
    * Set lazily by getInstance; the reset and speed-up callbacks read the current item through
    * this field rather than through their owner reference.
    */
   static CdWindow instance;

   private CdWindow() {
      load("100.ud");
      setAlignment(HAlign.Center, VAlign.Center);
      ((SpriteButton)findChild("btn_close")).setPressAction(
         closeListener);

      pageView = (PagedGrid)findChild("page_view");
      // The grid keeps this same list, so ResponseHandler clears and refills it in place and then
      // calls refresh instead of supplying a new list.
      pageView.setItems(items);
      pageView.setRenderer(new CdItemRenderer());
      cdLabel = (LabelWidget)findChild("lab_cd");
      cdList = (CountdownText)findChild("cd");
      changeText = (RichText)findChild("rt_change");

      // Handle the responses to message 4135.
      bindKey((short)4135, netHandler);
   }

   private final ActionListener claimCallback = new UseItemCallback(this);
   private final ActionListener netHandler = new ResponseHandler(this);
   final ActionListener resetCdCallback = new ResetCdCallback(this);
   final ActionListener speedUpCallback = new SpeedUpCallback(this);

   PagedGrid pageView;
   /** This label shows whenever there is a CD value active from
    * the server.
    */
   LabelWidget cdLabel;
   /** This countdown shows the remaining CD.
    */
   CountdownText cdList;
   ArrayList items = new ArrayList();
   /** This rich text triggers the CD speed up when pressed.
    */
   RichText changeText;

   public static final CdWindow getInstance() {
      if (instance == null) {
         instance = new CdWindow();
      }
      return instance;
   }

   /** Shows the window and requests the list for the given item,
    * or for the current one when obj is null.
    */
   public final void updateSelection(Metadata obj) {
      // With no argument the stored tag is reused; if nothing was ever selected the page stays
      // hidden and no request goes out.
      if (obj == null) {
         if (getTag() != null) {
            show();
            sendCdRequest((Metadata)getTag());
         }
      } else {
         setTag(obj);
         show();
         sendCdRequest(obj);
      }
   } // updateSelection(Metadata)

   private static void sendCdRequest(Metadata meta) {
      ScreenStack.getInstance().getLayer().addRegion((short)
         4134, (short)4135);
      // Flags are cleared before setting 2, so a bit set by a compose request (which uses 1) does
      // not travel with this payload.
      meta.clearFlags();
      meta.addFlags(2);
      Packet pkt = Packet.newRequest((short)4134);
      pkt.setPayload(meta);
      GameLoop.getInstance().send(pkt);
   }

   private final class CdItemRenderer
      implements SelectionListener {

      @Override
      public final boolean onItemAction(CheckBox widget, Object obj) {
         SpriteSkin cellSkin = (SpriteSkin)widget.getSkin();
         LabelWidget levelLabel = (LabelWidget)widget.findChild("lab_lv");
         LabelWidget nameLabel = (LabelWidget)widget.findChild("lab_name");
         LabelWidget powerLabel = (LabelWidget)widget.findChild("lab_power");
         SpriteButton btn = (SpriteButton)widget.findChild("btn_fight");
         Background bg = (Background)widget.findChild("item_flag");
         SpriteSkin flagSkin = (SpriteSkin)bg.getSkin();
         btn.setTag(obj);
         btn.setPressAction(claimCallback);
         // Slot 2 is emptied first so a cell drawn for an empty or different record never keeps
         // the previous rank image.
         cellSkin.removeImage(2);
         if (obj == null) {
            levelLabel.setText(null);
            nameLabel.setText(null);
            powerLabel.setText(null);
            btn.setEnabled(false);
            flagSkin.setAnimation(0);
         } else {
            btn.setEnabled(true);
            ExtendedSparseRecord er = (ExtendedSparseRecord)obj;
            levelLabel.setText(null);
            nameLabel.setText(er.getTitle());
            powerLabel.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.arts_wnd_title15) +er.getFirst());

            cellSkin.putImage(2,
                  ResourcePaths.getPath((byte)7, er.getRank() +1000));
            // Only kind 0 leaves the button enabled with flag animation 0; any other kind disables
            // it and shows animation 1.
            if (er.getKind() == 0) {
               btn.setEnabled(true);
               flagSkin.setAnimation(0);
            } else {
               btn.setEnabled(false);
               flagSkin.setAnimation(1);
            }
         }
         return false;
      } // onItemAction(CheckBox,Object)

   } // private final class CdItemRenderer

} // public final class CdWindow extends Page
