/*
 * Shows the event ranking in one shared page that getInstance builds on first use from layout
 * 97.ud. Each time fireRelease runs, it sets the player's own rank from GroupState and sends a
 * ranking request with code -18150. RankLoadCallback, bound to key -18149, fills rankList and
 * refreshes the list, and RankItemBinder draws each row. onDraw paints a translucent backdrop over
 * the game's clip rectangle.
 */
package app.arena;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.app.chunk.LabelRecord;
import com.tx.wxii_project.R;

import app.game.GroupState;
import app.events.ActionListener;
import ui.text.HAlign;
import ui.text.VAlign;
import ui.skin.SpriteSkin;
import app.io.Packet;
import app.bus.ScreenStack;
import app.ui.CheckBox;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.ScrollList;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import mapp.access.GameLoop;

import java.util.ArrayList;

public final class RankWindow extends Page {
   /**
    * Created on the first getInstance call and reused afterwards, so rankList and the list view
    * persist between openings.
    */
   private static RankWindow instance;
   /**
    * Raw list that is handed to the list view; RankLoadCallback clears and refills it with each
    * reply.
    */
   ArrayList rankList = new ArrayList();
   private final ActionListener loader = new RankLoadCallback(this);
   private LabelWidget myRankLabel;
   ScrollList listView;
   private Paint paint;

   private RankWindow() {
      this.load("97.ud");
      this.setAlignment(HAlign.Center, VAlign.Center);
      ((SpriteButton)this.findChild("btn_close")).setPressAction(finishListener);
      this.myRankLabel = (LabelWidget)this.findChild("lab_my_rank");
      this.listView = (ScrollList)this.findChild("lbx_list");
      // The list view holds this same list object, so refilling it and calling refresh updates the
      // rows without calling setData again.
      this.listView.setData(this.rankList);
      this.listView.setListener(new RankItemBinder((byte)0));
      this.bindKey((short)-18149, this.loader);
   }

   public static final RankWindow getInstance() {
      if(instance == null) {
         instance = new RankWindow();
      }

      return instance;
   }

   @Override
   protected final void onDraw(Canvas canvas) {
      // The Paint is created on the first draw and reused on every later one.
      if(this.paint == null) {
         // translucent black backdrop
         this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
         this.paint.setColor(1291845632);
         this.paint.setStyle(Paint.Style.FILL);
      }

      canvas.drawRect(GameLoop.getInstance().getClipRect(), this.paint);
   }

   @Override
   public final void fireRelease() {
      super.fireRelease();
      LabelWidget rankLabel = this.myRankLabel;
      // Uses the first info value, the same number ArenaWindow shows after its rank title.
      rankLabel.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.boss_title_16) + GroupState.instance.getInfo().getFirstValue());
      // The reply code -18149 matches the key the constructor bound to the loader.
      ScreenStack.getInstance().getLayer().sendEvent((short)-18150, (short)-18149);
      Packet request = Packet.newRequest((short)-18150);
      GameLoop.getInstance().send(request);
   }

   private final class RankItemBinder implements SelectionListener {
      private RankItemBinder() {
      }

      RankItemBinder(byte ignored) {
         this();
      }

      @Override
      public final boolean onItemAction(CheckBox row, Object item) {
         // A null item leaves the row unchanged.
         if(item != null) {
            LabelRecord record = (LabelRecord)item;
            LabelWidget rankLabel = (LabelWidget)row.findChild("lab_rank");
            SpriteSkin rankSkin = (SpriteSkin)rankLabel.getSkin();
            LabelWidget titleLabel = (LabelWidget)row.findChild("lab_title");
            LabelWidget nameLabel = (LabelWidget)row.findChild("lab_name");
            LabelWidget levelLabel = (LabelWidget)row.findChild("lab_lv");
            LabelWidget powerLabel = (LabelWidget)row.findChild("lab_power");
            short height = record.getHeight();
            // The title is the record's height followed by a title string; for example, a height
            // of 3 reads "3" plus that string.
            titleLabel.setText(height + GameLoop.getInstance().getActivity().getResources().getString(R.string.boss_title_5));
            nameLabel.setText(record.getName());
            levelLabel.setText("Lv." + record.getWidth());
            StringBuilder powerText = new StringBuilder();
            int size = record.getSize();
            String power = powerText.append(size).toString();
            powerLabel.setText(power);
            byte kind = record.getKind();
            // the first three places use their own medal frames, later ones show the number
            if(kind > 3) {
               rankSkin.setAnimation(4);
               String rankText = "" + record.getKind();
               rankLabel.setText(rankText);
            } else {
               rankLabel.setText(" ");
               byte medal = record.getKind();
               rankSkin.setAnimation(medal);
            }
         }

         return false;
      }
   }
}
