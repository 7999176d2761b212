package app.io;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import mapp.access.GameLoop;

/**
 * Test helper: a socket on this machine that the game is pointed at as its server, so a test reads
 * the requests the client sends, as the server would get them.
 */
public final class PacketTap implements AutoCloseable {
	private final ServerSocket server;
	private Socket client;
	private DataInputStream in;

	public PacketTap() throws IOException {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		ServerSocket bound = null;
		// The client parses the port as a short.
		for (int port = 18200; bound == null; port++) {
			try {
				bound = new ServerSocket(port, 1, loopback);
			} catch (IOException taken) {
				if (port > 18300) {
					throw taken;
				}
			}
		}
		server = bound;
		server.setSoTimeout(10000);
		GameLoop.getInstance().connect(loopback.getHostAddress() + ":" + server.getLocalPort());
	}

	/** The next request sent; heartbeats are passed over. */
	public Packet next() throws IOException {
		if (client == null) {
			client = server.accept();
			client.setSoTimeout(10000);
			in = new DataInputStream(client.getInputStream());
		}
		while (true) {
			int size = in.readUnsignedShort();
			byte[] bytes = new byte[size];
			bytes[0] = (byte) (size >> 8);
			bytes[1] = (byte) size;
			in.readFully(bytes, 2, size - 2);
			Packet packet = Packet.newIncoming();
			if (!packet.readFrom(new ByteArrayInputStream(bytes))) {
				throw new IOException("incomplete packet");
			}
			if (packet.getOpcode() != (short) 0xf000) {
				return packet;
			}
		}
	}

	/** The next request with this opcode; requests with other opcodes are passed over. */
	public Packet next(short opcode) throws IOException {
		Packet packet;
		do {
			packet = next();
		} while (packet.getOpcode() != opcode);
		return packet;
	}

	/** Drops the socket, so the game sends by HTTP again. */
	@Override
	public void close() throws IOException {
		GameLoop.getInstance().releaseRender();
		if (client != null) {
			client.close();
		}
		server.close();
	}
}
