/*
 * Shows one partner's details in a single shared window. showPartner fills the name, level,
 * experience, fourteen stat labels, equipment cells and skill cells from the partner, its template
 * and the registry. It then sets up the action button according to mode. The private constructor
 * builds the window once from its layout. The close button, dismiss and dragging all run the same
 * close handler. release closes the window and drops the instance.
 */
package app.ui.partner;

import android.graphics.Canvas;
import android.graphics.Paint;
import app.events.ActionListener;
import app.bus.ScreenStack;
import app.game.AttributeCalculator;
import app.game.PartnerRegistry;
import app.game.ui.handlers.MoveItemCallback;
import app.template.ResourcePaths;
import app.template.TemplateReader;
import app.ui.Background;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.SpriteButton;
import com.zalratec.book.PageInfo;
import com.app.part.ConfigBlock;
import com.app.part.ItemGroup;
import com.app.part.SceneObject;
import com.app.protocol.EntryItem;
import com.app.protocol.Metadata;
import com.tx.wxii_project.R;
import mapp.access.GameLoop;
import ui.skin.SpriteSkin;
import ui.text.HAlign;
import ui.text.VAlign;

public final class PartnerDetailWindow extends Page {
    private static PartnerDetailWindow instance;
   private Paint gridPaint;
   SceneObject partner;
   private final ActionListener closeHandler = new CloseMenuHandler(this);
   ActionListener callback;
   private final ActionListener gridHandler = new ShowMenuHandler(this);

   /**
    * Closes the window if one exists and always clears the instance, so the next getInstance loads
    * the layout again.
    */
   public static final void release() {
      if (instance != null) {
          PartnerDetailWindow window = instance;
         ScreenStack.getInstance().close(window);
      }

      instance = null;
   }


   @Override
   protected final void onDraw(Canvas canvas) {
      // The fill paint is created on the first draw and reused. Every draw fills the whole clip
      // rectangle with it.
      if (this.gridPaint == null) {
         Paint paint;
         (paint = new Paint(1)).setColor(1291845632);
         paint.setStyle(Paint.Style.FILL);
         this.gridPaint = paint;
      }

      canvas.drawRect(GameLoop.getInstance().getClipRect(), this.gridPaint);
   }

   /**
    * mode chooses the action button's text and press action. callback is stored only after every
    * widget is filled.
    */
   public final void showPartner(SceneObject partner, byte mode, ActionListener callback) {
      this.open();
      this.partner = partner;
      int partId = partner.getStartTime();
      // The template id is getStartTime. The template supplies the title, the star value (getKind)
      // and the star-experience cap (getWidth).
      PageInfo info = TemplateReader.getInstance().readPart(partId);
      LabelWidget nameLabel = (LabelWidget)this.findChild("lab_name");
      nameLabel.setText((info.getTitle()));
      // getMode indexes both the quality colour table and the quality name table, so it must stay
      // within both.
      nameLabel.setColor(PartnerRegistry.partnerQualityColors[partner.getMode()]);
      ((LabelWidget)this.findChild("lab_star")).setText(String.valueOf(info.getKind()));
      ((LabelWidget)this.findChild("lab_level")).setText("LV" + partner.getKind());
      LabelWidget qualityLabel = (LabelWidget)this.findChild("lab_quality");
      qualityLabel.setText((GameLoop.getInstance().getActivity().getResources().getString(R.string.gamePartners_title4)+"  " +
       PartnerRegistry.partnerQualityNames[partner.getMode()]));
      LabelWidget expLevelLabel = (LabelWidget)this.findChild("lab_exp_level");
      // The experience line shows getParentId over the max experience of the level-up row for
      // getKind. For example, 120 and a cap of 300 give "120/300" after the title.
      int exp = partner.getParentId();
      short level = partner.getKind();
      expLevelLabel.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.gamePartners_title5)+"  " + exp + "/" + TemplateReader.getInstance().readLevelUp(level).getMaxExp());
      LabelWidget expStarLabel = (LabelWidget)this.findChild("lab_exp_star");
      expStarLabel.setText((GameLoop.getInstance().getActivity().getResources().getString(R.string.gamePartners_title6)+"  " + partner.getDepth() + "/" + info.getWidth()));
      LabelWidget[] propLabels = new LabelWidget[14];

      for(int i = 0; i < propLabels.length; ++i) {
         propLabels[i] = (LabelWidget)this.findChild("lab_prop_" + (i + 1));
      }

      int[] stats = AttributeCalculator.computeStats(partner, null);
      // The labels do not follow stat order: label 2 shows stats[12], labels 3 and 4 show stats[1]
      // and stats[3], and so on. stats must hold at least 14 values.
      propLabels[0].setText(stats[0]+"");
      propLabels[1].setText(stats[12]+"");
      propLabels[2].setText(stats[1]+"");
      propLabels[3].setText(stats[3]+"");
      propLabels[4].setText(stats[2]+"");
      propLabels[5].setText(stats[4]+"");
      propLabels[6].setText(stats[5]+"");
      propLabels[7].setText(stats[6]+"");
      propLabels[8].setText(stats[10]+"");
      propLabels[9].setText(stats[9]+"");
      propLabels[10].setText(stats[7]+"");
      propLabels[11].setText(stats[8]+"");
      propLabels[12].setText(stats[11]+"");
      propLabels[13].setText(stats[13]+"");
      ItemGroup group;
      // Equipment cells are touched only when the registry has an info group for this partner id.
      if ((group = PartnerRegistry.instance.findInfo(partner.getId())) != null) {
         EntryItem[] entries = group.getEntries();

         for(int slot = 0; slot < entries.length; ++slot) {
            EntryItem entry = entries[slot];
            Metadata meta = entry.getMeta();
            Background grid = (Background)this.findChild("grid_" + (slot + 1));
            SpriteSkin skin = (SpriteSkin)grid.getSkin();
            // An entry with metadata swaps layer 6 for its icon and plays the metadata mode plus
            // one, except in the fourth cell. An entry without metadata only clears layer 6 and
            // keeps its old press action.
            if (meta != null) {
               skin.removeImage(6);
               skin.putImage(6, ResourcePaths.getPath((byte)0, meta.getDepth()));
               if (slot !=3) {
                  skin.setAnimation(meta.getMode() + 1);
               }

             // The position steps 70 per slot from 245, at height 337. For example, slot 2 gives
             // 385, 337.
             MoveItemCallback moveCallback = new MoveItemCallback(meta, slot * 70 + 245, 337);
               grid.setPressAction(moveCallback);
            } else {
               skin.removeImage(6);
            }
         }
      }

      ConfigBlock[] skills = partner.getChildren();

      Background skillGrid;
      SpriteSkin skillSkin;
      int i;
      // All six skill cells are reset first, so a partner with fewer skills shows no leftover
      // icons, greying or press actions.
      for(i = 0; i < 6; ++i) {
         skillSkin = (SpriteSkin)((skillGrid = (Background)this.findChild("grid_s_" + (i + 1))).getSkin());
         skillSkin.removeImage(6);
         skillSkin.setDesaturated(false);
         skillGrid.setPressAction((ActionListener)null);
      }

      // Skills fill the cells in order from grid_s_1. A skill of kind 2 is desaturated. Each
      // filled cell gets its skill as tag, and all share gridHandler.
      if (skills != null) {
         for(i = 0; i < skills.length; ++i) {
            skillSkin = (SpriteSkin)((skillGrid = (Background)this.findChild("grid_s_" + (i + 1))).getSkin());
            skillSkin.putImage(6, ResourcePaths.getPath((byte)0, skills[i].getWeight()));
            if (skills[i].getKind() == 2) {
               skillSkin.setDesaturated(true);
            }

            skillGrid.setTag(skills[i]);
            skillGrid.setPressAction(this.gridHandler);
         }
      }

      // Both buttons are made visible on every call, because mode 6 hides the close button.
      SpriteButton selectButton = (SpriteButton)this.findChild("btn_select");
      selectButton.setVisible(true);
      SpriteButton closeButton = (SpriteButton)this.findChild("btn_close");
      closeButton.setVisible(true);
      // Modes 0 to 5 each set a text and a new press action. Mode 6 gives the select button the
      // close text and finishListener. Any other mode keeps the select button's previous text and
      // action.
      switch(mode) {
      case 0:
         selectButton.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.partner_detail_tip_title1));
         selectButton.setPressAction(new HideOverlayHandler(this));
         break;
      case 1:
         selectButton.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.partner_detail_tip_title2));
         selectButton.setPressAction(new OpenActionA(this));
         break;
      case 2:
         selectButton.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.partner_detail_tip_title3));
         selectButton.setPressAction(new OpenActionD(this));
         break;
      case 3:
         selectButton.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.partner_detail_tip_title4));
         selectButton.setPressAction(new OpenActionE(this));
         break;
      case 4:
         selectButton.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.partner_detail_tip_title5));
         selectButton.setPressAction(new OpenActionC(this));
         break;
      case 5:
         selectButton.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.partner_detail_tip_title6));
         selectButton.setPressAction(new OpenActionB(this));
         break;
      case 6:
         closeButton.setVisible(false);
         selectButton.setText(closeButton.getText());
         selectButton.setVisible(true);
         selectButton.setPressAction(this.finishListener);
      }

      this.callback = callback;
   }

   public static PartnerDetailWindow getInstance() {
      if (instance == null) {
         instance = new PartnerDetailWindow();
      }

      return instance;
   }

   @Override
   public final boolean canDrag() {
      this.closeHandler.onAction(null, null);
      return true;
   }

   @Override
   public final void fireRelease() {
      super.fireRelease();
   }

   /**
    * Loads layout 16.ud and centres the window. A press on item_wnd gets its own overlay handler.
    */
   private PartnerDetailWindow() {
      this.load("16.ud");
      this.setAlignment(HAlign.Center, VAlign.Center);
      this.setLocked(false);
      ((SpriteButton)this.findChild("btn_close")).setPressAction(this.closeHandler);
      ((Background)this.findChild("item_wnd")).setPressAction(new CloseOverlayHandler(this));
      this.setDismissAction(this.closeHandler);
   }
}
