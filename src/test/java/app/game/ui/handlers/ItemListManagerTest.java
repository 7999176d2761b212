package app.game.ui.handlers;

import app.io.Wire;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.dispatch.EventDispatcher;
import app.dispatch.net.PacketEvent;
import com.app.protocol.PairRecord;
import java.io.IOException;
import org.junit.Test;

/** The bag's buy-back list is the one the server last sent in full (0x101e). */
public class ItemListManagerTest {

	/** An incoming 0x101e whose item list holds one record per creation time; none: no list. */
	private static PacketEvent fullList(long... createdAt) throws IOException {
		return new PacketEvent(Wire.incoming((short) 4126, list -> {
			list.writeByte(createdAt.length == 0 ? 0 : 1);
			if (createdAt.length > 0) {
				list.writeShort(createdAt.length);
				for (long time : createdAt) {
					list.writeShort(1 + 2 + 12);
					list.writeByte(0x1); // the record holds its metadata
					list.writeShort(12);
					list.writeInt(0x1); // the metadata holds its creation time
					list.writeLong(time);
				}
			}
		}));
	}

	@Test
	public void aFullListReplacesTheItemsHeldAndAnEmptyOneClearsThem() throws IOException {
		EventDispatcher registry = new EventDispatcher();
		ItemListManager.instance.registerListeners(registry);

		registry.dispatchEvent(fullList(11L, 12L));
		registry.dispatchEvent(fullList(13L));
		assertEquals(1, ItemListManager.instance.getItems().size());
		assertEquals(13L, ((PairRecord) ItemListManager.instance.getItems().get(0)).getHeader().getCreatedAt());

		PacketEvent empty = fullList();
		registry.dispatchEvent(empty);
		assertTrue(ItemListManager.instance.getItems().isEmpty());
		assertTrue(empty.isConsumed());
	}
}
