/*
 * Checks ItemDescriptions.itemColorIndex on Metadata read from bytes holding a mode and a kind.
 * Kind 1 with modes 2 and 3 gives 2 and 3, kind 2 gives 4 and 5, kind 3 gives 0, and any other
 * pair, or a null item, gives 1.
 */
package app.game.ui.handlers;

import static org.junit.Assert.assertEquals;

import com.app.protocol.Metadata;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import org.junit.Test;

/** The quality frame of a bag or shop cell comes from the item's kind and mode. */
public class ItemDescriptionsTest {

	private static Metadata item(int mode, int kind) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// The mask is written first; the mode byte and then the kind byte follow, and read() takes
		// them in that order.
		out.writeInt(0x20 | 0x4000);
		out.writeByte(mode);
		out.writeByte(kind);
		Metadata item = new Metadata();
		item.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		return item;
	}

	@Test
	public void kindOneAndTwoRaiseModesTwoAndThreeKindThreeIsPlainTheRestDefault() throws IOException {
		assertEquals(2, ItemDescriptions.itemColorIndex(item(2, 1)));
		assertEquals(3, ItemDescriptions.itemColorIndex(item(3, 1)));
		assertEquals(4, ItemDescriptions.itemColorIndex(item(2, 2)));
		assertEquals(5, ItemDescriptions.itemColorIndex(item(3, 2)));
		assertEquals(0, ItemDescriptions.itemColorIndex(item(2, 3)));
		assertEquals(1, ItemDescriptions.itemColorIndex(item(1, 1)));
		// Kind 0 falls into the default even with mode 2, as mode 1 does with kind 1 above.
		assertEquals(1, ItemDescriptions.itemColorIndex(item(2, 0)));
		assertEquals(1, ItemDescriptions.itemColorIndex(null));
	}
}
