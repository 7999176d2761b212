/*
 * Lists partner entries and shows the details of the chosen one. fireRelease sends a request, and
 * the constructor binds its reply to the load handler, which refills partners and selects the
 * first row. The item binder draws each row by its state and sends presses to the select or close
 * handler. selectPartner keeps at most one row highlighted through selectedIndex and fills the
 * detail labels, description panel and icon.
 */
package app.ui.partnerlist;

import app.bus.ScreenStack;
import app.events.ActionListener;
import app.game.StatusManager;
import app.io.Packet;
import app.markup.MarkupTextRenderer;
import app.template.ResourcePaths;
import app.ui.Background;
import app.ui.CheckBox;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.RichText;
import app.ui.ScrollList;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import app.ui.VerticalPanel;
import com.app.resource.ResourceHeader;
import com.tx.wxii_project.R;
import java.util.ArrayList;
import mapp.access.GameLoop;
import ui.skin.SpriteSkin;

public final class PartnerListWindow extends Page {
   private Background itemList;
   ScrollList actList;
   LabelWidget actLabel;
   private LabelWidget levelLabel;
   private LabelWidget timeLabel;
   private LabelWidget rewardLabel;
   private VerticalPanel scroll;
    private static PartnerListWindow instance;
   /**
    * Index of the highlighted row, or -1 when no row is highlighted. selectPartner and the load
    * handler keep it in step with the row animations.
    */
   int selectedIndex = -1;
   /**
    * Given to actList in the constructor. The load handler refills it and then calls updateData.
    */
   ArrayList partners = new ArrayList();
   private final ActionListener closeHandler = new PartnerListCloseHandler(this);
   private final ActionListener selectHandler = new PartnerListSelectHandler(this);
   private final ActionListener loadHandler = new PartnerListLoadHandler(this);
   // resource code -> icon id
   private static final int[][] idCodeTable = new int[][]{{54, 40003}, {37, 40002}, {28, 40001}};

   /**
    * Linear search of the code table. For example, code 37 gives 40002, and a code not in the
    * table gives -1.
    */
   private static int codeFor(short code) {
      for(int i = 0; i < idCodeTable.length; ++i) {
         if (idCodeTable[i][0] == code) {
            return idCodeTable[i][1];
         }
      }

      return -1;
   }

   void selectPartner(int index) {
      // Repeating the current index, or passing any negative index, does nothing.
      if (this.selectedIndex != index && index >= 0) {
         if (this.selectedIndex >= 0) {
            ((SpriteSkin)this.actList.getItem(this.selectedIndex).getSkin()).setAnimation(0);
         }

         this.selectedIndex = index;
         CheckBox item = this.actList.getItem(this.selectedIndex);
         ((SpriteSkin)item.getSkin()).setAnimation(1);
         ResourceHeader header = (ResourceHeader)item.getTag();
         LabelWidget label = this.levelLabel;
         // From here index is reused as a scratch value. The chosen row is already saved in
         // selectedIndex.
         index = header.getHeight();
         label.setText("" + index + GameLoop.getInstance().getActivity().getResources().getString(R.string.helper_title6));
         this.timeLabel.setText(header.getTitle());
         this.rewardLabel.setText(header.getNotes());
         // The description panel is emptied every time. It is refilled only when the header has
         // author text, laid out at the panel's width with its wrapped height.
         this.scroll.clearItems();
         if (header.getAuthor() != null) {
             MarkupTextRenderer renderer = new MarkupTextRenderer(header.getAuthor(), -1, 16);
            RichText text = new RichText(renderer);
            index = this.scroll.getWidth();
            text.setSize(index, renderer.measureWrappedHeight(index));
            this.scroll.addChild(text);
         }

         // Layer 0 is cleared first and set only when codeFor finds the code, so an unknown code
         // leaves no icon.
         SpriteSkin skin = (SpriteSkin)this.itemList.getSkin();
         skin.removeImage(0);
         index = codeFor(header.getHeader().getCode());
         if (index >= 0) {
            skin.putImage(0, ResourcePaths.getPath((byte)0, index));
         }
      }

   }

   public static PartnerListWindow getInstance() {
       if (instance == null) {
           instance = new PartnerListWindow();
       }
       return instance;
   }

   @Override
   public final boolean canDrag() {
      ScreenStack.getInstance().close(this);
      return true;
   }

   /**
    * Each release registers reply -19966 and sends request -19967 with no body.
    */
   @Override
   public final void fireRelease() {
      super.fireRelease();
      ScreenStack.getInstance().getLayer().awaitReply((short)-19967, (short)-19966);
      Packet packet = Packet.newRequest((short)-19967);
      GameLoop.getInstance().sendRequest(packet);
   }

   private PartnerListWindow() {
      this.load("46.ud");
      this.itemList = (Background)this.findChild("item_name");
      this.actList = (ScrollList)this.findChild("list_acts");
      this.actList.setData(this.partners);
      this.actList.setBinder(new PartnerListItemBinder());
      this.levelLabel = (LabelWidget)this.findChild("lab_lv");
      this.timeLabel = (LabelWidget)this.findChild("lab_time");
      this.rewardLabel = (LabelWidget)this.findChild("lab_reward");
      this.scroll = (VerticalPanel)this.findChild("scroll");
      this.actLabel = (LabelWidget)this.findChild("lab_act");
      ((SpriteButton)this.findChild("btn_close")).setPressAction(this.finishListener);
      // Binding the reply key here routes every list reply to the load handler for as long as the
      // window lives.
      this.bindKey((short)-19966, this.loadHandler);
   }

   private final class PartnerListItemBinder implements SelectionListener {
      @Override
      public final boolean onItemAction(CheckBox item, Object data) {
         if (data != null) {
            LabelWidget timeText = (LabelWidget)item.findChild("lab_time");
            LabelWidget actText = (LabelWidget)item.findChild("lab_act");
            SpriteButton clickButton = (SpriteButton)item.findChild("btn_click");
            ResourceHeader header = (ResourceHeader)data;
            // The row icon on layer 1 is replaced only when the server code is positive.
            int icon = StatusManager.getServerCode(header.getHeader().getCode());
            if (icon > 0) {
               SpriteSkin skin = (SpriteSkin)item.getSkin();
               skin.removeImage(1);
               skin.putImage(1, ResourcePaths.getPath((byte)0, icon));
            }

            // State 0 disables the button and hides both texts. State 1 enables it with the entry
            // as tag and the close handler, and shows the times plus either progress such as "3/5"
            // or a blank. State 2 disables it and shows only the times. Any other state leaves the
            // widgets as they were.
            switch(header.getState()) {
            case 0:
               clickButton.setEnabled(false);
               clickButton.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.helper_title5));
               actText.setVisible(false);
               timeText.setVisible(false);
               break;
            case 1:
               clickButton.setEnabled(true);
               clickButton.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.helper_title4));
               clickButton.setTag(header.getHeader());
               clickButton.setPressAction(PartnerListWindow.this.closeHandler);
               timeText.setVisible(true);
               actText.setVisible(true);
               actText.setText("" + header.getTimes() + GameLoop.getInstance().getActivity().getResources().getString(R.string.helper_title1));
               if (header.hasProgress()) {
                  short[] progress = header.getProgress();
                  timeText.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.helper_title2) + " " + progress[0] + "/" + progress[1]);
                  break;
               }

               timeText.setText(" ");
               break;
            case 2:
               clickButton.setEnabled(false);
               clickButton.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.helper_title3));
               timeText.setVisible(false);
               actText.setVisible(true);
               actText.setText("" + header.getTimes() + GameLoop.getInstance().getActivity().getResources().getString(R.string.helper_title1));
               break;
            default:
               break;
            }

            // Every bound row, whatever its state, selects itself when pressed.
            item.setPressAction(PartnerListWindow.this.selectHandler);
         }

         return false;
      }
   }
}
