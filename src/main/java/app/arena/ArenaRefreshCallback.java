/*
 * Runs when a rob row's waiting countdown ends: it sets the Block's offset to 0 and redraws the
 * row with the same three layouts that ArenaWindow.RobItemBinder uses (waiting, protected,
 * robbable). The timer reaches the row through its own tag, and the row reaches the Block through
 * the row's tag; the binder set both when it armed the waiting layout.
 */
package app.arena;

import com.tx.wxii_project.R;

import com.app.chunk.Block;

import app.template.ResourcePaths;
import app.events.ActionListener;
import ui.skin.SpriteSkin;
import app.dispatch.Event;
import app.ui.CheckBox;
import app.ui.CountdownText;
import app.ui.LabelWidget;
import app.ui.SpriteButton;
import app.ui.view.Widget;
import mapp.access.GameLoop;

final class ArenaRefreshCallback implements ActionListener {
   final ArenaWindow owner;

   ArenaRefreshCallback(ArenaWindow owner) {
      this.owner = owner;
   }

   @Override
   public final void onAction(Object source, Event event) {
      // The source is the timer_show_waiting countdown, whose tag the binder set to its row before
      // arming this listener.
      Widget timer = (Widget)source;
      CheckBox row = (CheckBox)timer.getTag();
      Block block = (Block)row.getTag();
      // the waiting period is over, show the entry again
      block.setOffset(0);
      LabelWidget levelLabel = (LabelWidget)row.findChild("lab_lv");
      LabelWidget nameLabel = (LabelWidget)row.findChild("lab_name");
      LabelWidget powerLabel = (LabelWidget)row.findChild("lab_power");
      SpriteButton robButton = (SpriteButton)row.findChild("btn_rob");
      robButton.setTag(block);
      // The button is pointed at onRobClick again because ArenaCollectCallback reads the Block
      // back from this tag.
      robButton.setPressAction(this.owner.onRobClick);
      LabelWidget showLabel = (LabelWidget)row.findChild("lab_show");
      CountdownText waitTimer = (CountdownText)row.findChild("timer_show_waiting");
      SpriteSkin rowSkin = (SpriteSkin)row.getSkin();
      // Image slot 2 is cleared first, so a waiting row shows no icon and a robbable row gets a
      // fresh one below.
      rowSkin.removeImage(2);
      int offset = block.getOffset();
      // The waiting branch runs again only if getOffset still reports a positive value after the
      // setOffset(0) above.
      if(offset > 0) {
         rowSkin.setAnimation(1);
         waitTimer.setVisible(true);
         robButton.setVisible(false);
         showLabel.setVisible(true);
         int waitTime = block.getOffset();
         String waitTitle = GameLoop.getInstance().getActivity().getResources().getString(R.string.boss_title_9);
         showLabel.setText(waitTitle);
         waitTimer.setRemainingTime(waitTime);
         levelLabel.setText((String)null);
         nameLabel.setText((String)null);
         powerLabel.setText((String)null);
         // The same listener is armed again, so another end of waiting redraws this row once more.
         waitTimer.setTag(row);
         waitTimer.setListener(this.owner.onRobWaitEnd);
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
         // The icon id is 1000 plus the Block's length, with type byte 7; for example, a length of
         // 5 asks ResourcePaths for id 1005.
         String iconPath = ResourcePaths.getPath((byte)7, 1000 + block.getLength());
         rowSkin.putImage(2, iconPath);
         int end = block.getEnd();
         // A positive end means protected: the button stays visible but is disabled, and the same
         // countdown object now counts the protection time instead of the waiting time.
         if(end > 0) {
            waitTimer.setVisible(true);
            robButton.setEnabled(false);
            String protectTitle = GameLoop.getInstance().getActivity().getResources().getString(R.string.partners_wnd_title11);
            robButton.setText(protectTitle);
            int protectTime = block.getEnd();
            waitTimer.setRemainingTime(protectTime);
            waitTimer.setTag(row);
            // When protection follows, that timer's end goes to the owner's onRobProtectEnd.
            waitTimer.setListener(this.owner.onRobProtectEnd);
            showLabel.setVisible(true);
            String showTitle = GameLoop.getInstance().getActivity().getResources().getString(R.string.partners_wnd_title11);
            showLabel.setText(showTitle);
         } else {
            // No timer runs for a robbable row, so the timer is hidden and its tag no longer
            // points at the row.
            waitTimer.setVisible(false);
            waitTimer.setTag((Object)null);
            robButton.setEnabled(true);
            String robTitle = GameLoop.getInstance().getActivity().getResources().getString(R.string.partners_wnd_title10);
            robButton.setText(robTitle);
         }
      }

      // The row keeps the Block, so later timer callbacks that go through the row find the same
      // entry.
      row.setTag(block);
   }
}
