package app.meridian.ui;

import app.io.Wire;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import app.dispatch.EventDispatcher;
import app.dispatch.net.PacketEvent;
import app.game.InventoryManager;
import com.app.model2.StatRecord;
import com.data.records.ExtendedSparseRecord;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import mapp.access.CustomActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MeridianListScreenTest {
	/** The game's activity, which hands itself to the game loop, without the game's start. */
	public static class Game extends CustomActivity {
		@Override
		public void onGameStart() {
		}
	}

	/** A StatList body as the server writes it: one record a level. */
	private static byte[] statList(int... levels) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(1);
		out.writeShort(levels.length);
		for (int level : levels) {
			StatRecord record = new StatRecord();
			record.setLevel((byte) level);
			record.markLevelPresent();
			ByteArrayOutputStream recordBytes = new ByteArrayOutputStream();
			record.write(new DataOutputStream(recordBytes));
			out.writeShort(recordBytes.size());
			out.write(recordBytes.toByteArray());
		}
		return bytes.toByteArray();
	}

	private static PacketEvent reply(short opcode, byte[] payload) throws IOException {
		return new PacketEvent(Wire.incoming(opcode, out -> out.write(payload)));
	}

	@Test
	public void theListReplyReplacesTheRowsAndAnEmptyOneKeepsThem() throws IOException {
		Robolectric.buildActivity(Game.class).create();
		InventoryManager.INSTANCE.character = new ExtendedSparseRecord();
		EventDispatcher dispatcher = new EventDispatcher();
		MeridianListScreen screen = MeridianListScreen.getInstance();
		screen.addBrush(dispatcher);

		dispatcher.dispatchEvent(reply((short) -16894, statList(1, 2, 3)));
		dispatcher.dispatchEvent(reply((short) -16894, statList(4, 5)));
		assertEquals(2, screen.items.size());
		assertEquals(5, ((StatRecord) screen.items.get(1)).getLevel());

		dispatcher.dispatchEvent(reply((short) -16894, statList()));
		assertEquals(2, screen.items.size());
		assertEquals(4, ((StatRecord) screen.items.get(0)).getLevel());
	}
}
