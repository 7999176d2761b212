/*
 * Handles a checkbox toggle on the achievement page. Checking plays animation 0, then either loads
 * sub-items for the chosen group and slot, or records that selection and sends a request built
 * from the checkbox's section. Unchecking only plays animation 1.
 */
package app.ui.achieve;

import app.bus.ScreenStack;
import app.dispatch.Event;
import app.events.ActionListener;
import app.game.PartnerController;
import app.io.Packet;
import app.ui.CheckBox;
import com.app.cache.Catalog;
import com.app.cache.Section;
import mapp.access.GameLoop;
import ui.skin.SpriteSkin;

final class ToggleListener implements ActionListener {
	final AchievementMainPage owner;

	@Override
	public final void onAction(Object source, Event event) {
		CheckBox box = (CheckBox) source;
		Section section = (Section) box.getTag();
		SpriteSkin skin = (SpriteSkin) box.getSkin();
		if (box.isChecked()) {
			skin.setAnimation(0);
			// Group is the position of the selected class entry, and slot is this checkbox's
			// position in the type list. Both are narrowed to short and used as indexes into the
			// partner config.
			short group = (short) owner.classList.indexOfItemSafe(owner.classList.getSelected());
	      short slot = (short) owner.typeList.indexOfItemSafe(box);
	      if (PartnerController.instance.getConfig().getGroups()[group].getItems()[slot].getSlot() != null) {
	         PartnerController.instance.loadSubItems(group, slot);
	      } else {
	         PartnerController.instance.setSelection(group, slot);
	         // register the reply code expected for this request
	         ScreenStack.getInstance().getLayer().awaitReply((short) -17919, (short) -17918);
	         Packet packet = Packet.newRequest((short) -17919);
	         Catalog body;
	         (body = new Catalog()).setCount(section.getCode());
	         body.addCount(8);
	         packet.setPayload(body);
	         GameLoop.getInstance().sendRequest(packet);
	      }
		} else {
			skin.setAnimation(1);
		}
	}

	ToggleListener(AchievementMainPage owner) {
		this.owner = owner;
	}
}
