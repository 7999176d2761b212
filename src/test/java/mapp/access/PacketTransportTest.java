package mapp.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import app.bus.ScreenStack;
import app.dispatch.Event;
import app.dispatch.net.ErrorEvent;
import app.dispatch.net.PacketEvent;
import app.dispatch.net.StatusEvent;
import app.io.Packet;
import app.io.PacketSender;
import app.io.Wire;
import com.app.entry.OptionalLabel;
import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import server.GameServer;

/** GameLoop's send rule against the game-server stand-in: HTTP until a socket address is set. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PacketTransportTest {
	/** Requests the stand-in has no handler for: it answers each with 0x7000 naming the request. */
	private static final short FIRST = (short) 0x0ffe;
	private static final short SECOND = (short) 0x0fff;
	private static final String LOOPBACK = InetAddress.getLoopbackAddress().getHostAddress();

	private final BlockingQueue<Event> heard = new LinkedBlockingQueue<Event>();
	private GameServer server;
	private int[] ports;
	/** Ports where nothing listens any more. */
	private int[] closed;

	@Before
	public void setUp() throws IOException {
		GameServer gone = new GameServer(0, 0);
		closed = gone.start();
		gone.stop();
		server = new GameServer(0, 0);
		ports = server.start();
		GameLoop.getInstance().setActivity(Robolectric.setupActivity(Activity.class));
		ScreenStack.getInstance().setInputHandler(evt -> {
			heard.add(evt);
			evt.consume();
		});
	}

	@After
	public void tearDown() {
		GameLoop.getInstance().releaseRender();
		ScreenStack.getInstance().setInputHandler(null);
		server.stop();
	}

	private static String url(int port) {
		return "http://" + LOOPBACK + ":" + port + "/";
	}

	private Event next() throws InterruptedException {
		Event evt = heard.poll(10, TimeUnit.SECONDS);
		assertNotNull("nothing came back", evt);
		return evt;
	}

	private void assertNoticeFor(short request) throws InterruptedException {
		PacketEvent reply = (PacketEvent) next();
		assertEquals(0x7000, reply.packet.getOpcode());
		OptionalLabel body = new OptionalLabel();
		reply.packet.parse(body);
		assertEquals(request, body.getCode());
	}

	@Test
	public void beforeASocketAddressAPacketGoesByHttpToTheManifestUrl() throws InterruptedException {
		PacketSender.getInstance().setHost(null);
		Activity activity = GameLoop.getInstance().getActivity();
		Bundle meta = new Bundle();
		meta.putString("SERVER", url(ports[0]));
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = meta;

		GameLoop.getInstance().addSprite(Packet.newRequest(FIRST));

		assertNoticeFor(FIRST);
	}

	@Test
	public void onceTheAddressIsSetPacketsGoByTheSocket() throws InterruptedException {
		// By HTTP the packet would fail.
		PacketSender.getInstance().setHost(url(closed[0]));

		GameLoop.getInstance().addSprite(LOOPBACK + ":" + ports[1]);
		GameLoop.getInstance().send(Packet.newRequest(FIRST));

		assertEquals(new StatusEvent((byte) 0).getKeyCode(), next().getKeyCode());
		assertNoticeFor(FIRST);
	}

	@Test
	public void aRefusedConnectionGivesTheErrorAndStatusEvents() throws InterruptedException {
		PacketSender.getInstance().setHost(url(closed[0]));
		GameLoop.getInstance().sendPacket(Packet.newRequest(FIRST));
		Event error = next();
		assertEquals(ErrorEvent.getCode(), error.getKeyCode());
		assertEquals(FIRST, ((ErrorEvent) error).opcode);
		Wire.awaitHttpWorkerEnd();

		// The failed packet stays queued and goes first once the server answers.
		PacketSender.getInstance().setHost(url(ports[0]));
		GameLoop.getInstance().post(Packet.newRequest(SECOND));
		assertNoticeFor(FIRST);
		assertNoticeFor(SECOND);

		GameLoop.getInstance().addSprite(LOOPBACK + ":" + closed[1]);
		assertEquals(new StatusEvent((byte) 2).getKeyCode(), next().getKeyCode());
	}
}
