/*
 * Shows a lineup of nine partner cells and a detail panel, filled from an ExtendedRecord the
 * server returns. requestDeployInfo sends the query. DeployInfoHandler, bound to opcode 4142 in
 * the constructor, parses the reply and calls showDeployInfo. That method stores the record as the
 * window's tag, fills labels and slots, and reveals either a cancel/send pair or a single cancel
 * button. The sibling handlers read the tag through the static instance, and findFocusParent
 * resets the slots, panel, buttons and tag.
 */
package app.partner;

import app.game.PartnerRegistry;
import app.template.ResourcePaths;
import com.data.records.ExtendedRecord;
import com.data.records.ExtendedSparseRecord;
import com.data.records.SparseRecord;
import com.app.protocol.EntryItem;
import com.tx.wxii_project.R;
import app.events.ActionListener;
import app.bus.ScreenStack;
import app.io.Packet;
import ui.skin.SpriteSkin;
import app.ui.Background;
import app.ui.CheckBox;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.PagedGrid;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import java.util.ArrayList;
import java.util.Iterator;
import mapp.access.GameLoop;

public final class DeployWnd extends Page {
   /**
    * Set only by getInstance; DeployCancelHandler and DeploySendHandler read the shown record
    * through this field rather than their own window field.
    */
   static DeployWnd instance;
   /**
    * Nine DeploySlot objects, created once in the constructor; their order is the grid's cell
    * order, and only their partner fields change.
    */
   ArrayList slots = new ArrayList();
   private final ActionListener infoListener = new DeployInfoHandler(this);
   final ActionListener sendListener = new DeploySendHandler(this);
   final ActionListener cancelListener = new DeployCancelHandler(this);
   private final ActionListener slotClickListener = new DeploySlotClickHandler(this);
   private final ActionListener popupListener = new DeployPopupHandler(this);
   PagedGrid grid;
   // Grid slot index for each deploy position.
   static final byte[] SLOT_ORDER = new byte[]{2, 5, 8, 1, 4, 7, 0, 3, 6};

   /**
    * Loads the layout, binds the nine slots to the grid through SlotRenderer, and hides all three
    * action buttons; showDeployInfo later reveals the set that fits the record.
    */
   private DeployWnd() {
      this.load("44.ud");

      for(int index = 0; index < 9; ++index) {
         this.slots.add(new DeploySlot());
      }

      this.grid = (PagedGrid)this.findChild("deploy");
      this.grid.setData(this.slots);
      this.grid.setListener(new DeployWnd.SlotRenderer((byte)0));
      ((SpriteButton)this.findChild("btn_close")).setPressAction(this.finishListener);
      SpriteButton firstButton = (SpriteButton)this.findChild("btn_1_1");
      SpriteButton secondButton = (SpriteButton)this.findChild("btn_1_2");
      SpriteButton singleButton = (SpriteButton)this.findChild("btn_2_1");
      firstButton.setVisible(false);
      secondButton.setVisible(false);
      singleButton.setVisible(false);
      this.bindKey((short)4142, this.infoListener);
   }

   /**
    * The record is stored as the tag first, because the cancel and send handlers later read their
    * serial and code from it.
    */
   final void showDeployInfo(ExtendedRecord record) {
      this.setTag(record);
      ExtendedRecord info = (ExtendedRecord)this.getTag();
      LabelWidget nameLabel = (LabelWidget)this.findChild("lab_name");
      LabelWidget levelLabel = (LabelWidget)this.findChild("lab_lv");
      LabelWidget powerLabel = (LabelWidget)this.findChild("lab_power");
      LabelWidget guildLabel = (LabelWidget)this.findChild("lab_guild");
      nameLabel.setText(info.getName());
      levelLabel.setText("Lv." + (int)info.getExtra());
      powerLabel.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.vAccount_wnd_title1) + info.getWidth());
      // A null or empty description shows the guild prefix followed by a second fixed resource
      // string in place of a description.
      if (info.getDescription() != null && info.getDescription().length() != 0) {
         guildLabel.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.vAccount_wnd_title2) + info.getDescription());
      } else {
         String guildTitle = GameLoop.getInstance().getActivity().getResources().getString(R.string.vAccount_wnd_title2);
         guildLabel.setText(guildTitle + GameLoop.getInstance().getActivity().getResources().getString(R.string.vAccount_wnd_title3));
      }

      ((LabelWidget)this.findChild("lab_valid")).setText(info.getUrl());
      ((LabelWidget)this.findChild("lab_valid_lv")).setText("Lv." + (int)info.getStatus());
      SparseRecord[] partners = info.getEntries();
      if (partners != null) {
         for(int index = 0; index < partners.length; ++index) {
            // SLOT_ORDER maps an entry's mode to its grid cell, so mode 0 lands in cell 2, mode 3
            // in cell 1 and mode 8 in cell 6. Modes must lie in 0 through 8, and slots that no
            // entry names keep their previous partner.
            byte slot = SLOT_ORDER[partners[index].getMode()];
            ((DeploySlot)this.slots.get(slot)).partner = partners[index];
         }

         this.grid.refresh();
         // Selects the cell of the first entry, so a non-null array needs at least one entry; a
         // first entry with mode 5 selects cell 7.
         this.grid.selectIndex(SLOT_ORDER[partners[0].getMode()]);
      } else {
         // With no entries, every slot is emptied, the grid selection is cleared and the detail
         // panel is blanked.
         Iterator iterator = this.slots.iterator();

         while(iterator.hasNext()) {
            ((DeploySlot)iterator.next()).partner = null;
         }

         this.grid.refresh();
         this.grid.clearItems();
         this.showPartner((SparseRecord)null);
      }

      // A positive category shows the two-button layout with cancel and send; zero or less shows
      // only the single cancel button, and the others stay hidden.
      if (info.getCategory() > 0) {
         SpriteButton firstButton = (SpriteButton)this.findChild("btn_1_1");
         SpriteButton secondButton = (SpriteButton)this.findChild("btn_1_2");
         firstButton.setVisible(true);
         firstButton.setPressAction(this.cancelListener);
         secondButton.setVisible(true);
         secondButton.setPressAction(this.sendListener);
      } else {
         SpriteButton singleButton = (SpriteButton)this.findChild("btn_2_1");
         singleButton.setVisible(true);
         singleButton.setPressAction(this.cancelListener);
      }

   }

   /**
    * Fills the detail panel from one partner, or blanks it for null. Values go to the 14 property
    * labels in order and parts to the 6 equipment cells, so values can hold at most 14 items and
    * each part's count must be 0 through 5.
    */
   final void showPartner(SparseRecord partner) {
      LabelWidget nameLabel = (LabelWidget)this.findChild("lab_p_name");
      LabelWidget starLabel = (LabelWidget)this.findChild("lab_p_star");
      LabelWidget levelLabel = (LabelWidget)this.findChild("lab_p_lv");
      LabelWidget[] propLabels = new LabelWidget[14];

      int index;
      for(index = 0; index < propLabels.length; ++index) {
         propLabels[index] = (LabelWidget)this.findChild("lab_prop_" + (index + 1));
      }

      Background[] grids = new Background[6];

      for(index = 0; index < grids.length; ++index) {
         grids[index] = (Background)this.findChild("grid_" + (index + 1));
      }

      int[] values;
      if (partner == null) {
         nameLabel.setText(" ");
         starLabel.setText(" ");
         levelLabel.setText(" ");

         for(index = 0; index < propLabels.length; ++index) {
            propLabels[index].setText(" ");
         }

         for(index = 0; index < grids.length; ++index) {
            SpriteSkin skin = (SpriteSkin)grids[index].getSkin();
            // A null tag, animation 0 and no image 6 mark an empty equipment cell; parts without
            // metadata get the same three steps.
            grids[index].setTag((Object)null);
            skin.setAnimation(0);
            skin.removeImage(6);
         }
      } else {
         nameLabel.setText(partner.getLabel());
         // The partner's kind indexes both the colour table and the quality name table in
         // PartnerRegistry.
         nameLabel.setColor(PartnerRegistry.partnerQualityColors[partner.getKind()]);
         starLabel.setText("" + (int)partner.getLevel());
         levelLabel.setText("Lv." + partner.getVersion() + "  " + GameLoop.getInstance().getActivity().getResources().getString(R.string.gamePartners_title4) + "  " + PartnerRegistry.partnerQualityNames[partner.getKind()]);
         values = partner.getValues();

         for(index = 0; index < values.length; ++index) {
            propLabels[index].setText("" + values[index]);
         }

         EntryItem[] parts = partner.getParts();

         for(index = 0; index < parts.length; ++index) {
            // A part's count names its equipment cell. With metadata, the cell gets that metadata
            // as its tag for DeployPopupHandler, plus its image and animation mode+1, so mode 0
            // shows animation 1 and 0 stays the empty look.
            SpriteSkin skin = (SpriteSkin)grids[parts[index].getCount()].getSkin();
            if (parts[index].getMeta() != null) {
               grids[parts[index].getCount()].setTag(parts[index].getMeta());
               skin.removeImage(6);
               skin.putImage(6, ResourcePaths.getPath((byte)0, parts[index].getMeta().getDepth()));
               skin.setAnimation(parts[index].getMeta().getMode() + 1);
               grids[parts[index].getCount()].setPressAction(this.popupListener);
            } else {
               grids[parts[index].getCount()].setTag((Object)null);
               skin.setAnimation(0);
               skin.removeImage(6);
            }
         }
      }

   }

   /**
    * Creates the window on the first call; later calls return the same instance that the handlers
    * read.
    */
   public static DeployWnd getInstance() {
      if (instance == null) {
         instance = new DeployWnd();
      }

      return instance;
   }

   /**
    * Asks the server for the deploy record of the given id. acquireOrQueue runs first, then the
    * current layer is given the request opcode and 4142, the opcode DeployInfoHandler parses. The
    * query is built the same way as the one DeployCancelHandler sends.
    */
   public final void requestDeployInfo(int id) {
      this.acquireOrQueue();
      ScreenStack.getInstance().getLayer().bindKeys((short)4141, (short)4142);
      Packet request = Packet.newRequest((short)4141);
      ExtendedSparseRecord query;
      (query = new ExtendedSparseRecord()).setVersion(id);
      query.addPresence(1);
      request.setPayload(query);
      GameLoop.getInstance().send(request);
   }

   @Override
   public final void findFocusParent() {
      SpriteButton firstButton = (SpriteButton)this.findChild("btn_1_1");
      SpriteButton secondButton = (SpriteButton)this.findChild("btn_1_2");
      SpriteButton singleButton = (SpriteButton)this.findChild("btn_2_1");
      firstButton.setVisible(false);
      secondButton.setVisible(false);
      singleButton.setVisible(false);
      Iterator iterator = this.slots.iterator();

      while(iterator.hasNext()) {
         ((DeploySlot)iterator.next()).partner = null;
      }

      this.grid.refresh();
      this.grid.clearItems();
      this.showPartner((SparseRecord)null);
      this.setTag((Object)null);
      super.findFocusParent();
   }

   @Override
   public final boolean canDrag() {
      // Closes this window through the screen stack and always returns true.
      ScreenStack.getInstance().close(this);
      return true;
   }

   /**
    * Draws each grid cell from its DeploySlot and gives the cell the listener that fills the
    * detail panel; the byte constructor argument is unused.
    */
   private final class SlotRenderer implements SelectionListener {
      private SlotRenderer() {
      }

      SlotRenderer(byte ignored) {
         this();
      }

      @Override
      public final boolean onItemAction(CheckBox item, Object data) {
         SpriteSkin skin = (SpriteSkin)item.getSkin();
         LabelWidget nameLabel = (LabelWidget)item.findChild("lab_name");
         LabelWidget positionLabel = (LabelWidget)item.findChild("lab_pos");
         LabelWidget levelLabel = (LabelWidget)item.findChild("lab_lv");
         DeploySlot slot = (DeploySlot)data;
         if (slot.partner == null) {
            skin.removeImage(0);
            nameLabel.setText(" ");
            positionLabel.setText(" ");
            levelLabel.setText(" ");
         } else {
            SparseRecord partner = slot.partner;
            nameLabel.setText(partner.getLabel());
            nameLabel.setColor(PartnerRegistry.partnerQualityColors[partner.getKind()]);
            // Scope is shown one-based, so scope 0 reads "1". The portrait path uses code plus
            // 10000, so code 12 gives resource 10012 in set 1.
            positionLabel.setText("" + (partner.getScope() + 1));
            levelLabel.setText("LV." + partner.getVersion());
            skin.removeImage(0);
            skin.putImage(0, ResourcePaths.getPath((byte)1, partner.getCode() + 10000));
         }

         item.setSelectAction(DeployWnd.this.slotClickListener);
         return false;
      }
   }
}
