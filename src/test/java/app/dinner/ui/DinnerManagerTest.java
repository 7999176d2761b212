package app.dinner.ui;

import app.io.Wire;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.dispatch.EventDispatcher;
import app.dispatch.net.PacketEvent;
import com.app.item.Inventory;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import org.junit.After;
import org.junit.Test;

/** The banquet's table data: a partial update (0xBB0F) merges into what the opening reply (0xBB01) left. */
public class DinnerManagerTest {
	private static final short UPDATE = (short) 0xBB0F;

	/** An Inventory body: mask, then tables (Slot {kind}) &1, opened count &2, joined count &4. */
	private static byte[] tables(int mask, byte opened, byte joined, byte... kinds) throws IOException {
		return Wire.body(out -> {
			out.writeByte(mask);
			if ((mask & 1) != 0) {
				out.writeShort(kinds.length);
				for (byte kind : kinds) {
					out.writeShort(2);
					out.writeByte(0x1);
					out.writeByte(kind);
				}
			}
			if ((mask & 2) != 0) {
				out.writeByte(opened);
			}
			if ((mask & 4) != 0) {
				out.writeByte(joined);
			}
		});
	}

	@After
	public void tearDown() {
		DinnerManager.getInstance().reset();
		DinnerManager.getInstance().selectedItem = null;
	}

	private static PacketEvent reply(short opcode, byte[] payload) throws IOException {
		return new PacketEvent(Wire.incoming(opcode, out -> out.write(payload)));
	}

	@Test
	public void anUpdateChangesOnlyWhatItCarriesAndNeedsTheOpeningData() throws IOException {
		EventDispatcher bus = new EventDispatcher();
		DinnerManager manager = DinnerManager.getInstance();
		manager.register(bus);

		// Before the page has its data nothing is kept.
		bus.dispatchEvent(reply(UPDATE, tables(0x7, (byte) 3, (byte) 4, (byte) 2)));
		assertNull(manager.getStartInfo());
		assertNull(manager.selectedItem);

		// What the 0xBB01 reply leaves (that path also refreshes the guild panel, which needs its layout).
		Inventory opening = new Inventory();
		opening.read(new DataInputStream(new ByteArrayInputStream(tables(0x7, (byte) 1, (byte) 2, (byte) 0, (byte) 1))));
		manager.startInfo = opening;

		bus.dispatchEvent(reply(UPDATE, tables(0x4, (byte) 0, (byte) 5)));
		assertEquals(1, manager.getStartInfo().getWeight());
		assertEquals(5, manager.getStartInfo().getCharge());
		assertNull(manager.selectedItem);

		bus.dispatchEvent(reply(UPDATE, tables(0x1, (byte) 0, (byte) 0, (byte) 4, (byte) 5)));
		assertEquals(4, manager.selectedItem.getKind());
		assertEquals(5, manager.getStartInfo().getCharge());
	}
}
