package app.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Test helper: bodies as the server writes them, and packets as the client reads them off the wire.
 */
public final class Wire {
	public interface Fields {
		void to(DataOutputStream out) throws IOException;
	}

	private Wire() {
	}

	public static byte[] body(Fields fields) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		fields.to(new DataOutputStream(bytes));
		return bytes.toByteArray();
	}

	/** A packet of this opcode and body, framed by the client's own Packet and read back by it. */
	public static Packet incoming(short opcode, final Fields body) throws IOException {
		Packet request = Packet.newRequest(opcode);
		request.setPayload(new PacketBody() {
			@Override
			public void read(DataInputStream in) {
			}

			@Override
			public void write(DataOutputStream out) throws IOException {
				body.to(out);
			}
		});
		ByteArrayOutputStream wire = new ByteArrayOutputStream();
		request.writeTo(new DataOutputStream(wire));
		Packet packet = Packet.newIncoming();
		if (!packet.readFrom(new ByteArrayInputStream(wire.toByteArray()))) {
			throw new IOException("incomplete packet");
		}
		return packet;
	}
}
