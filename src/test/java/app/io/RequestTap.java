package app.io;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ThreadLocalRandom;
import mapp.access.GameLoop;

/**
 * A loopback socket that the game loop is pointed at, so a test reads back each request the game
 * sends, as the Packet that went out.
 */
public final class RequestTap implements Closeable {
	private final ServerSocket server;
	private Socket client;
	private DataInputStream in;

	public RequestTap() throws IOException {
		server = bind();
		server.setSoTimeout(10000);
		GameLoop.getInstance().addSprite(server.getInetAddress().getHostAddress() + ":" + server.getLocalPort());
	}

	/** The socket's port is read as a short, so it is taken below 32768. */
	private static ServerSocket bind() throws IOException {
		for (int attempt = 0;; attempt++) {
			try {
				return new ServerSocket(ThreadLocalRandom.current().nextInt(20000, 32768), 50, InetAddress.getLoopbackAddress());
			} catch (IOException e) {
				if (attempt == 20) throw e;
			}
		}
	}

	/** The next request sent, heartbeats skipped; fails after 10 s without one. */
	public Packet next() throws IOException {
		if (client == null) {
			client = server.accept();
			client.setSoTimeout(10000);
			in = new DataInputStream(client.getInputStream());
		}
		while (true) {
			int size = in.readUnsignedShort();
			byte[] frame = new byte[size];
			frame[0] = (byte) (size >> 8);
			frame[1] = (byte) size;
			in.readFully(frame, 2, size - 2);
			Packet packet = Packet.newIncoming();
			packet.readFrom(new ByteArrayInputStream(frame));
			if (packet.getOpcode() != (short) 0xf000) return packet;
		}
	}

	@Override
	public void close() throws IOException {
		GameLoop.getInstance().releaseRender();
		if (client != null) client.close();
		server.close();
	}
}
