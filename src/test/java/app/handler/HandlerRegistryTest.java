/*
 * Runs a character record through the global handler the way the game receives it. A bare activity
 * is set up and the registry is installed as the screen stack's input handler, and then an
 * incoming packet carrying the record is dispatched. The test checks that the inventory manager's
 * character takes the record's width as its level and its timestamp as its money. It also checks
 * that a new request carries the record's version at byte offset 10.
 */
package app.handler;

import app.io.Wire;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import app.bus.ScreenStack;
import app.dispatch.net.PacketEvent;
import app.game.InventoryManager;
import app.io.Packet;
import com.data.records.ExtendedSparseRecord;
import java.io.IOException;
import java.nio.ByteBuffer;
import mapp.access.BareGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The global handlers, installed as the game installs them, given the server's packets. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HandlerRegistryTest {
	@Test
	public void theCharacterRecordSetsTheLevelAndMoneyOfThePlayer() throws IOException {
		Robolectric.setupActivity(BareGame.class);
		ScreenStack.getInstance().setInputHandler(HandlerRegistry.INSTANCE);
		ExtendedSparseRecord character = new ExtendedSparseRecord();
		character.setVersion(501);
		character.setTimestamp(12345L);
		character.setWidth((short) 7);
		character.setTitle("hero");
		character.setScore(100);
		character.addPresence(0x1 | 0x2 | 0x10 | 0x40 | 0x400);

		// The record's own write method fills the packet body, so the fields set above arrive
		// serialized just as the handler reads them.
		ScreenStack.getInstance().dispatchEvent(new PacketEvent(Wire.incoming((short) 0x1008, character::write)));

		assertEquals(7, InventoryManager.INSTANCE.character.getLevel());
		assertEquals(12345L, InventoryManager.INSTANCE.character.getMoney());
		// Later requests carry the character's id.
		assertEquals(501, ByteBuffer.wrap(Packet.newRequest((short) 0x300c).getData()).getInt(10));
	}
}
