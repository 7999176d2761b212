package app.io;

import static org.junit.Assert.assertNotNull;

import app.bus.ScreenStack;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.rules.ExternalResource;
import server.GameServer;

/**
 * Test helper, a rule: the game-server stand-in on free loopback ports for each test, the client's
 * HTTP sender pointed at it, and the events that reach the screen stack, in order.
 */
public final class LocalServer extends ExternalResource {
	public final BlockingQueue<Event> heard = new LinkedBlockingQueue<Event>();
	/** The HTTP port, then the socket port. */
	public int[] ports;
	private GameServer server;

	public static String url(int port) {
		return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port + "/";
	}

	/** As in a new process, nothing waits to be sent: what earlier tests left queued (their server gone) is dropped. */
	public static void dropQueued() {
		synchronized (PacketSender.getInstance()) {
			PacketSender.getInstance().queue.clear();
		}
	}

	@Override
	protected void before() throws Throwable {
		dropQueued();
		server = new GameServer(0, 0);
		ports = server.start();
		PacketSender.getInstance().setHost(url(ports[0]));
		ScreenStack.getInstance().setInputHandler(evt -> {
			heard.add(evt);
			evt.consume();
		});
	}

	@Override
	protected void after() {
		ScreenStack.getInstance().setInputHandler(null);
		PacketSender.getInstance().setHost(null);
		server.stop();
	}

	/** The next event that reached the screen stack. */
	public Event next() throws InterruptedException {
		Event evt = heard.poll(10, TimeUnit.SECONDS);
		assertNotNull("nothing came back", evt);
		return evt;
	}

	/** The next reply of this opcode; traffic left running by other tests is passed over. */
	public Packet reply(int opcode) throws InterruptedException {
		Event evt;
		do {
			evt = next();
		} while (!(evt instanceof PacketEvent) || ((PacketEvent) evt).packet.getOpcode() != (short) opcode);
		return ((PacketEvent) evt).packet;
	}
}
