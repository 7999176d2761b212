/*
 * Applies an inventory update to the partner window. The event's code chooses whether its
 * EntryItem handles are added, removed or updated through PartnerWindow's static helpers, and the
 * grid count label is then rewritten from InventoryManager's counts.
 */
package app.game.ui.handlers;

import app.events.ActionListener;
import app.dispatch.Event;
import mapp.access.GameLoop;
import app.game.InventoryManager;
import app.packet.PacketHandleList;
import com.app.protocol.EntryItem;
import com.tx.wxii_project.R;

final class InventoryChangeHandler implements ActionListener
{
	final PartnerWindow outer;
	 InventoryChangeHandler(PartnerWindow window) {
		this.outer = window;
	}

	@Override
	public final void onAction(Object source, Event event)
	{
		// The cast means this listener works only for events that are PacketHandleList instances.
		PacketHandleList packet = (PacketHandleList)event;
		EntryItem[] handles = packet.getHandles();

		// Codes 4096, 4097 and 4098 add, remove or update items; any other code only refreshes the
		// label.
		switch (packet.code)
		{
			case 4096:
				PartnerWindow.addItems(this.outer, handles);
				break;
			case 4097:
				PartnerWindow.removeItems(this.outer, handles);
				break;
			case 4098:
				PartnerWindow.updateItems(this.outer, handles);
		}

		
		// Reads title, two spaces, occupied/unlocked, e.g. "... 12/40".
		this.outer.gridCountLabel.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.roleBag_title7) + "  " + InventoryManager.INSTANCE.countOccupiedItems() + "/" + InventoryManager.INSTANCE.countUnlockedItems());

		event.release();
	}
}
