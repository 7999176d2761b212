/*
 * Handles the list reply. It parses the packet into a table, shows its count, replaces partners
 * with the table's nodes, rebuilds the list and selects the first row if there is one.
 */
package app.ui.partnerlist;

import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.events.ActionListener;
import app.io.Packet;
import com.app.resource.ResourceHeader;
import com.app.resource.ResourceTable;
import com.tx.wxii_project.R;
import mapp.access.GameLoop;
import ui.skin.SpriteSkin;

final class PartnerListLoadHandler implements ActionListener {
	final PartnerListWindow owner;

	@Override
	public final void onAction(Object source, Event event) {
		Packet p = ((PacketEvent) event).packet;
		ResourceTable tab = new ResourceTable();
		p.parse(tab);
		owner.actLabel.setText((GameLoop.getInstance().getActivity().getResources().getString(R.string.arts_title1)+tab.getCount()));
		owner.partners.clear();
		// The row lit before the reload goes dark, as selectPartner would do for it.
		if (owner.selectedIndex >= 0) ((SpriteSkin) owner.actList.getItem(owner.selectedIndex).getSkin()).setAnimation(0);
		// Resetting to -1 lets selectPartner(0) pass its same-index guard. Row 0 is then
		// highlighted and its details shown, even if row 0 was selected before.
		owner.selectedIndex = -1;
		ResourceHeader[] items = tab.getNodes();
		int i;
		for (i = 0; i < items.length; ++i) {
			ResourceHeader ch = items[i];
			owner.partners.add(ch);
		}
		// The rows are rebuilt before selecting, because selectPartner reads the new row from
		// actList.
		owner.actList.updateData();
		if (owner.partners.size() > 0) {
			owner.selectPartner(0);
		}
		event.complete();
	}

	PartnerListLoadHandler(PartnerListWindow owner) {
		this.owner = owner;
	}
}
