/*
 * Holds slot records and a callback block for the lottery panel. requestSync asks for opcode
 * 0xb801, expecting 0xb802. setSlots stores the array and mirrors it into entries, and reset drops
 * everything and releases the panel.
 */
package app.game;

import app.ui.action.LotteryPanel;
import com.app.meta2.MetaBlock;
import com.app.protocol.Metadata;
import app.bus.ScreenStack;
import app.io.Packet;
import java.util.ArrayList;
import mapp.access.GameLoop;

public final class TeamData {
	public Metadata[] slots;
	private MetaBlock callback;
	public String[] names;
	private ArrayList entries = new ArrayList();
	public static TeamData instance = new TeamData();

	public static void requestSync() {
		ScreenStack.getInstance().getLayer().expectResponse((short) 0xb801, (short) 0xb802);
		GameLoop.getInstance().sendRequest(Packet.newRequest((short) 0xb801));
	}

	public final void reset() {
		this.callback = null;
		if (this.slots != null) {
			for (int i = 0; i < this.slots.length; i++) {
				this.slots[i] = null;
			}
			this.slots = null;
		}
		this.entries.clear();
		LotteryPanel.getInstance().release();
	}

	public final void setCallback(MetaBlock record, boolean showPanel) {
		this.callback = record;
		if (showPanel) {
			LotteryPanel.getInstance().show();
		}
	}

	public final void setSlots(Metadata[] records) {
		this.slots = records;
		this.entries.clear();
		// records must be non-null. entries ends up holding the same objects as slots, in the same
		// order.
		for (int i = 0; i < records.length; i++) {
			this.entries.add(records[i]);
		}
	}

	public final MetaBlock getCallback() {
		return this.callback;
	}

	public final ArrayList getEntries() {
		return this.entries;
	}

	/**
	 * Returns the index of the first slot whose owner is non-null, so slots must already be set. 0
	 * is returned both when slot 0 is the first filled and when none is filled: owners [null, X]
	 * give 1, and [null, null] give 0.
	 */
	public final byte findFirstFilled() {
		byte first = 0;
		for (int i = 0; i < this.slots.length; i++) {
			if (this.slots[i].getOwner() != null) {
				first = (byte) i;
				break;
			}
		}
		return first;
	}

}
