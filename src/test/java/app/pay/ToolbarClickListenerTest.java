package app.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.dispatch.net.PacketEvent;
import app.game.GameStateSync;
import app.io.Packet;
import app.io.PacketBody;
import com.net.packet.Block;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;

/** The recharge dialog's replies: 0xB605 carries text for the player, 0xB602 the monthly card. */
public class ToolbarClickListenerTest {

	private interface Fields {
		void to(DataOutputStream out) throws IOException;
	}

	/** The reply as it comes off the wire. */
	private static PacketEvent reply(short opcode, Fields payload) throws IOException {
		Packet request = Packet.newRequest(opcode);
		request.setPayload(new PacketBody() {
			@Override
			public void read(DataInputStream in) {
			}

			@Override
			public void write(DataOutputStream out) throws IOException {
				payload.to(out);
			}
		});
		ByteArrayOutputStream wire = new ByteArrayOutputStream();
		request.writeTo(new DataOutputStream(wire));
		Packet incoming = Packet.newIncoming();
		incoming.readFrom(new ByteArrayInputStream(wire.toByteArray()));
		return new PacketEvent(incoming);
	}

	@After
	public void tearDown() {
		GameStateSync.setMessageListener(null);
		GameStateSync.instance.clearState();
	}

	@Test
	public void theServersTextGoesToThePlayerAndTheSameCardIsKept() throws IOException {
		List<Object> shown = new ArrayList<Object>();
		GameStateSync.setMessageListener((text, event) -> shown.add(text));
		// The dialog is only refreshed for a new card, which these replies don't bring.
		ToolbarClickListener replies = new ToolbarClickListener(null);

		// A Record with only its label (bit 0x20).
		PacketEvent text = reply((short) 0xB605, out -> {
			out.writeByte(0x20);
			out.writeUTF("Order 42 placed");
		});
		replies.onAction(null, text);
		assertEquals(1, shown.size());
		assertEquals("Order 42 placed", shown.get(0));
		assertTrue(text.isConsumed());

		Block held = new Block();
		held.setKind((short) 3);
		held.setTitle("until May");
		GameStateSync.instance.setPetInfo(held);
		// A Block {kind &2, title &4} for the card already held.
		replies.onAction(null, reply((short) 0xB602, out -> {
			out.writeByte(0x2 | 0x4);
			out.writeShort(3);
			out.writeUTF("until June");
		}));
		assertEquals("until May", GameStateSync.instance.getPetInfo().getTitle());
	}
}
