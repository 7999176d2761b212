/*
 * Builds StatList replies byte by byte through Wire.incoming and dispatches them to
 * MeridianListScreen through its own EventDispatcher. A reply with records replaces the screen's
 * rows, and an empty reply leaves the previous rows in place.
 */
package app.meridian.ui;

import app.io.Wire;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import app.dispatch.EventDispatcher;
import app.dispatch.net.PacketEvent;
import app.game.InventoryManager;
import com.app.model2.StatRecord;
import com.data.records.ExtendedSparseRecord;
import java.io.IOException;
import mapp.access.BareGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MeridianListScreenTest {
	/** A StatList reply as the server sends it: one record a level. */
	private static PacketEvent statList(int... levels) throws IOException {
		// Body layout: a byte 1, a short record count, then each record as a short byte length
		// followed by the bytes StatRecord.write produced through Wire.body.
		return new PacketEvent(Wire.incoming((short) -16894, out -> {
			out.writeByte(1);
			out.writeShort(levels.length);
			for (int level : levels) {
				StatRecord record = new StatRecord();
				record.setLevel((byte) level);
				// The level is marked present so that the level read back from the reply matches
				// the one set here.
				record.markLevelPresent();
				byte[] bytes = Wire.body(record::write);
				out.writeShort(bytes.length);
				out.write(bytes);
			}
		}));
	}

	@Test
	public void theListReplyReplacesTheRowsAndAnEmptyOneKeepsThem() throws IOException {
		Robolectric.buildActivity(BareGame.class).create();
		InventoryManager.INSTANCE.character = new ExtendedSparseRecord();
		EventDispatcher dispatcher = new EventDispatcher();
		MeridianListScreen screen = MeridianListScreen.getInstance();
		// The screen is registered on the dispatcher before any reply is dispatched; replies sent
		// earlier would not reach it.
		screen.addBrush(dispatcher);

		dispatcher.dispatchEvent(statList(1, 2, 3));
		// Levels 4, 5 replace 1, 2, 3 rather than being added to them, leaving 2 rows with row 1
		// at level 5.
		dispatcher.dispatchEvent(statList(4, 5));
		assertEquals(2, screen.items.size());
		assertEquals(5, ((StatRecord) screen.items.get(1)).getLevel());

		// A reply with a count of 0 keeps the two rows from the previous reply, so row 0 still has
		// level 4.
		dispatcher.dispatchEvent(statList());
		assertEquals(2, screen.items.size());
		assertEquals(4, ((StatRecord) screen.items.get(0)).getLevel());
	}
}
