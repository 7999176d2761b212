/*
 * Parses a fresh TileData for each of the helper panel's three reply opcodes. -20222 rebuilds the
 * act count, the list and the tile state. -20221 updates only the reward slots. -20220 runs
 * applyTile without touching the list. The event is completed for every opcode, including unknown
 * ones.
 */
package app.helper.ui;

import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.events.ActionListener;
import app.io.Packet;
import ui.skin.SpriteSkin;
import app.ui.LabelWidget;
import com.app.resource.ResourceHeader;
import com.app.tile.TileData;

final class HelperResponseHandler implements ActionListener {
	final HelperPanel helperPanel;

	HelperResponseHandler(HelperPanel panel) {
		this.helperPanel = panel;
	}

	@Override
	public final void onAction(Object source, Event event) {
		Packet packet = ((PacketEvent) event).packet;
		switch (packet.getOpcode()) {
		case -20222:
			TileData tile = new TileData();
			packet.parse(tile);

			((LabelWidget) this.helperPanel.findChild("lab_acts")).setText(tile.getMode() + "");

			// The list is cleared before refilling so that repeated replies do not append
			// duplicate rows; refresh then lets the view show the new items.
			this.helperPanel.acts.clear();

			ResourceHeader[] items = tile.getItems();
			for (int i = 0; i < items.length; i++) {
				this.helperPanel.acts.add(items[i]);
			}

			this.helperPanel.actListView.refresh();

			this.helperPanel.applyTile(tile);

			break;
		case -20221:
			tile = new TileData();
			packet.parse(tile);
			byte[] data = tile.getData();
			// Uses the same claimed, claimable and unreached rules as applyTile, without touching
			// the progress labels or bar.
			for (int i = 0; i < this.helperPanel.rewardSlots.length; i++) {
				SpriteSkin sprite = (SpriteSkin) this.helperPanel.rewardSlots[i].getSkin();
				if (i + 1 <= data[1]) {
					if (i + 1 <= data[0]) {
						this.helperPanel.rewardSlots[i].setPressAction((ActionListener) null);

						sprite.setAnimation(1);
					} else {
						sprite.setAnimation(3);
						this.helperPanel.rewardSlots[i].setPressAction(this.helperPanel.claimHandler);
					}
				} else {
					sprite.setAnimation(2);
					this.helperPanel.rewardSlots[i].setPressAction((ActionListener) null);
				}
			}
			break;
		case -20220:
			tile = new TileData();
			packet.parse(tile);

			this.helperPanel.applyTile(tile);
		}

		event.complete();
	}
}
