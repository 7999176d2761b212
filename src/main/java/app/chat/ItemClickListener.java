/*
 * Opens ChatMenu at the touch point when a pressable item card is tapped. Nothing opens when the
 * tag is missing, the record is kind 3, or its size equals the owner's player id. The event is
 * consumed first and is cast to TouchEvent to get the coordinates.
 */
package app.chat;

import app.bus.ScreenStack;
import app.dispatch.Event;
import app.dispatch.touch.TouchEvent;
import app.events.ActionListener;
import app.game.InventoryManager;
import app.ui.view.Container;
import com.app.meta.MetaRecord;

final class ItemClickListener implements ActionListener{

	ItemClickListener(ItemCard container){
		this.container = container;
	}
	final ItemCard container;
	@Override
	public void onAction(Object sender, Event action) {
		action.consume();
		
		final Container item =(Container)sender;
		final TouchEvent event = (TouchEvent)action;
		if(item != null)
		{
			final MetaRecord data = (MetaRecord)item.getTag();
			if(data != null && 
					data.getKind()!=3 && 
					data.getSize() != InventoryManager.INSTANCE.owner.getPlayerId() )
			{
				final ChatMenu menu = ChatMenu.getInstance();
				menu.setRecord(data);
				ScreenStack.getInstance().placeWithinBounds(menu, event.x, event.y);
			}
		}
	}
}
