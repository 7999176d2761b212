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
			Background b = (Background)child.findChild("item_choice");
			SpriteSkin s = (SpriteSkin)b.findFocusParent();
			if(child.isChecked()){
				s.setAnimation(1);
			}else{
				s.setAnimation(0);
			}
		}
	}
