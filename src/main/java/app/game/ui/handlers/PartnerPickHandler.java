package app.game.ui.handlers;

import app.events.ActionListener;
import mapp.tools.SoundPlayer;
import app.game.SoundIds;
import app.dispatch.Event;
import app.ui.CheckBox;
import ui.skin.SpriteSkin;
import com.app.part.SceneObject;

final class PartnerPickHandler implements ActionListener {
	final PartnerWindow outer;
	 PartnerPickHandler(PartnerWindow window) {
		this.outer = window;
	}

   @Override
   public final void onAction(Object source, Event event) {
		CheckBox checkBox = (CheckBox)source;
      SpriteSkin skin = (SpriteSkin)checkBox.getSkin();
      // relayout() picks the branch: true shows skin frame 1, shows the partner tagged on the box
      // and plays a cue; false restores frame 0.
      if(checkBox.isChecked()) {
         skin.setAnimation(1);
         SceneObject item = (SceneObject)checkBox.getTag();
         PartnerWindow.showPartner(this.outer, item);
         SoundPlayer.play(SoundIds.ids[34]);
      } else {
         skin.setAnimation(0);
      }

   }
}
