/*
 * Click listener for the recharge grid cells: when a CheckBox is toggled, it sets the skin of its
 * item_choice child to animation 1 if the box is checked and to 0 if not, so the mark follows the
 * check state.
 */
package recharge;

import app.events.ActionListener;
import app.dispatch.Event;
import ui.skin.SpriteSkin;
import app.ui.Background;
import app.ui.CheckBox;

final class ChoiceHandler implements ActionListener {
		final RechargeActivity owner;
		ChoiceHandler(RechargeActivity o){
			owner = o;
		}
		@Override
		public final void onAction(Object source, Event event) {
			CheckBox child=(CheckBox)source;
			Background choiceMark = (Background)child.findChild("item_choice");
			SpriteSkin markSkin = (SpriteSkin)choiceMark.getSkin();
			if(child.isChecked()){
				markSkin.setAnimation(1);
			}else{
				markSkin.setAnimation(0);
			}
		}
	}
