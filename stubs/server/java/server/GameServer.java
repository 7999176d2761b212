// Stand-in for the game server (which can't be had): a plain local server that lets the client's
// own network code run. It speaks the client's two transports on 127.0.0.1 only: HTTP POST (the
// client's PacketSender / HttpSendTask) and a long-lived socket (the client's SocketConnection).
// Requests are answered by opcode from the handlers' table; a request with no handler gets 0x7000.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Start: {@code new GameServer(httpPort, socketPort).start()} (0 = any free port) returns the bound
 * ports; {@code stop()} closes everything. From the command line: {@code java -cp target/server
 * server.GameServer [httpPort [socketPort]]}, by default 18080 and 18081. The template files it
 * serves are read from the directory named by the system property server.templates, by default
 * stubs/server/templates (run from the project root).
 */
public final class GameServer {
	public static final short HEARTBEAT = (short) 0xf000;
	public static final short HEARTBEAT_REPLY = (short) 0xf001;
	/** Reply that the client shows as a message and that releases its wait for request code. */
	public static final short NOTICE = 0x7000;

	private final int httpPort;
	private final int socketPort;
	private final ServerState state;
	private final Map<Short, Handler> handlers = new HashMap<>();
	private final Set<Socket> connections = ConcurrentHashMap.newKeySet();
	private HttpServer http;
	private ServerSocket socketServer;

	public GameServer(int httpPort, int socketPort) {
		this.httpPort = httpPort;
		this.socketPort = socketPort;
		state = new ServerState(Path.of(System.getProperty("server.templates", "stubs/server/templates")));
		handlers.put(HEARTBEAT, (request, session, state, replies) -> replies.add(Frame.reply(HEARTBEAT_REPLY)));
		EntryFlow.register(handlers);
		Bag.register(handlers);
		PlayerInfo.register(handlers);
		Stages.register(handlers);
		Arena.register(handlers);
		Achievements.register(handlers);
		World.register(handlers);
		Activities.register(handlers);
		Meridians.register(handlers);
		Mounts.register(handlers);
		Training.register(handlers);
		Social.register(handlers);
		Guilds.register(handlers);
		Banquet.register(handlers);
	}

	public static void main(String[] args) throws IOException {
		int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		int socketPort = args.length > 1 ? Integer.parseInt(args[1]) : 18081;
		GameServer server = new GameServer(httpPort, socketPort);
		int[] ports = server.start();
		System.out.println("Game server stand-in: HTTP http://127.0.0.1:" + ports[0] + "/, socket "
				+ server.state.gameAddress);
	}

	/** Binds both transports on 127.0.0.1 and starts serving; returns {httpPort, socketPort}. */
	public synchronized int[] start() throws IOException {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		socketServer = new ServerSocket(socketPort, 50, loopback);
		http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
		http.createContext("/", this::serveHttp);
		http.start();
		Thread acceptor = new Thread(this::acceptSockets, "game-server-accept");
		acceptor.setDaemon(true);
		acceptor.start();
		state.gameAddress = loopback.getHostAddress() + ":" + socketServer.getLocalPort();
		return new int[] {http.getAddress().getPort(), socketServer.getLocalPort()};
	}

	public synchronized void stop() {
		if (http != null) {
			http.stop(0);
		}
		try {
			if (socketServer != null) {
				socketServer.close();
			}
			for (Socket socket : connections) {
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Answers one request from the handler for its opcode; one request at a time. session: the
	 * socket link's, or null for a request by HTTP, which keeps no link (see ServerState.httpSession).
	 */
	synchronized List<Frame> handle(Frame request, ServerState.Session session) {
		List<Frame> replies = new ArrayList<>();
		Handler handler = handlers.get(request.opcode);
		if (session == null) {
			session = state.httpSession(request.sequence);
		}
		try {
			if (handler != null) {
				handler.handle(request, session, state, replies);
			} else {
				replies.add(notice("Not available yet", request.opcode));
			}
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			replies.clear();
			replies.add(notice("Request failed", request.opcode));
		}
		// HTTP has no link of its own: what was pushed to it goes out with this reply.
		replies.addAll(session.pending);
		session.pending.clear();
		System.out.println("game server: " + request + " -> " + replies);
		return replies;
	}

	/** 0x7000 with the client's OptionalLabel body: mask 0x3, label, code = the request's opcode. */
	static Frame notice(String label, short requestOpcode) {
		return Frame.reply(NOTICE, new Body(1).utf(0x1, label).s(0x2, requestOpcode));
	}

	/** HTTP: the posted body holds request packets back to back; the replies go back the same way. */
	private void serveHttp(HttpExchange exchange) throws IOException {
		byte[] posted = exchange.getRequestBody().readAllBytes();
		List<byte[]> out = new ArrayList<>();
		int length = 0;
		for (Frame request : Frame.split(posted)) {
			for (Frame reply : handle(request, null)) {
				byte[] bytes = reply.encode();
				out.add(bytes);
				length += bytes.length;
			}
		}
		exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		exchange.sendResponseHeaders(200, length == 0 ? -1 : length);
		try (OutputStream body = exchange.getResponseBody()) {
			for (byte[] bytes : out) {
				body.write(bytes);
			}
		}
	}

	private void acceptSockets() {
		while (!socketServer.isClosed()) {
			try {
				Socket socket = socketServer.accept();
				connections.add(socket);
				Thread reader = new Thread(() -> serveSocket(socket), "game-server-socket");
				reader.setDaemon(true);
				reader.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	/**
	 * Socket: each request packet (its size field set by the client) is answered on the same link,
	 * where other players' requests push packets too.
	 */
	private void serveSocket(Socket socket) {
		ServerState.Session session = new ServerState.Session();
		try (socket) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			session.out = socket.getOutputStream();
			state.sessions.add(session);
			byte[] packet = new byte[0xffff];
			while (true) {
				in.readFully(packet, 0, 2);
				int size = ((packet[0] & 0xff) << 8) | (packet[1] & 0xff);
				if (size < Frame.HEADER) {
					throw new IOException("Invalid packet size: " + size);
				}
				in.readFully(packet, 2, size - 2);
				for (Frame reply : handle(Frame.decode(packet, 0, size), session)) {
					session.push(reply);
				}
			}
		} catch (IOException e) {
			// the client closed the link, or stop() did
		} finally {
			state.sessions.remove(session);
			connections.remove(socket);
		}
	}
}
