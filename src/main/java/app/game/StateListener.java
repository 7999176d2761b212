/*
 * Decodes every packet registered by GroupState.register and applies it either to that state or to
 * the loading panel, then finishes the event whatever the opcode. Info and entity records go to
 * setInfo, applyInfoDelta, applyFullUpdate or applyDelta. Map and boss data reach LoadingPanel
 * only while it is showing, and are otherwise dropped.
 */
package app.game;

import app.arena.ArenaWindow;
import app.arena.LoadingPanel;
import app.toast.ToastDispatcher;
import com.app.chunk.Block;
import com.app.chunk.CompositeRecord;
import com.app.chunk.EntityRecord;
import com.app.chunk.ExtendedRecord;
import com.app.chunk.FlagRecord;
import com.app.chunk.ItemRecord;
import com.tx.wxii_project.R;
import app.bus.ScreenStack;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.events.ActionListener;
import app.io.Packet;
import mapp.access.GameLoop;

final class StateListener implements ActionListener {

	final GroupState outer;

	StateListener(GroupState states) {
		this.outer = states;
	}

	@Override
	public final void onAction(Object source, Event event) {
		Packet packet = ((PacketEvent) event).packet;
		switch (packet.getOpcode()) {
		case (short) 0xB901:
			ExtendedRecord infoRecord = new ExtendedRecord();
			packet.parse(infoRecord);
			this.outer.setInfo(infoRecord);

			// Handles the eighth value of a fresh info record much as applyInfoDelta does. 0 or 1
			// asks for 0xB909 and expects 0xB902, the full update handled below. 2 refreshes the
			// window's timers, closes it and resets, so here panel 13 must already be cached. 3
			// resets and shows a toast.
			switch (outer.info.getEighthValue()) {
			case 0:
			case 1:
				ScreenStack.getInstance().getLayer().expectResponse((short) 0xB909, (short) 0xB902);
				GameLoop.getInstance().sendRequest(Packet.newRequest((short) 0xB909));
				break;
			case 2:
				ArenaWindow window = (ArenaWindow) PanelCache.instance.getPanel((byte) 13);
				window.refreshTimers();
				window.close();
				this.outer.reset();
				break;
			case 3:
				this.outer.reset();
				ToastDispatcher.show(GameLoop.getInstance().getActivity().getResources()
						.getString(R.string.boss_title_6), null);
				break;
			}
			break;
		case (short) 0xB902:
			EntityRecord entityRecord = new EntityRecord();
			packet.parse(entityRecord);
			this.outer.applyFullUpdate(entityRecord);
			PanelCache.instance.openPanel((byte) 13, true);
			break;
		case (short) 0xB903:
			ExtendedRecord infoDelta = new ExtendedRecord();
			packet.parse(infoDelta);
			this.outer.applyInfoDelta(infoDelta);
			break;
		case (short) 0xB904:
			EntityRecord entityDelta = new EntityRecord();
			packet.parse(entityDelta);
			this.outer.applyDelta(entityDelta);
			break;
		case (short) 0xB907:
			Block block = new Block();
			packet.parse(block);
			break;
		case (short) 0xB908:
			ItemRecord skillUpdateRecord = new ItemRecord();
			packet.parse(skillUpdateRecord);
			break;
		case (short) 0xB90F:
			CompositeRecord compositeRecord = new CompositeRecord();
			packet.parse(compositeRecord);
			if (LoadingPanel.getInstance().isShowing()) {
				LoadingPanel.getInstance().initMapData(compositeRecord);
			}
			break;
		case (short) 0xB910:
			FlagRecord flagRecord = new FlagRecord();
			packet.parse(flagRecord);
			if (LoadingPanel.getInstance().isShowing()) {
				LoadingPanel.getInstance().initMyBossInfo(flagRecord);
			}
			break;
		}
		// Runs after every case, including opcodes not listed.
		event.finish();
	}
}
