/*
 * Robolectric tests of how GameLoop sends packets to a LocalServer rule, which hands back events
 * through server.next(). setUp records the ports of a GameServer and then stops it, so closed
 * holds addresses with no listener; it also hands GameLoop a fresh activity. Requests go by HTTP
 * to the address the sender or the manifest gives, until connect sets a socket address. Each reply
 * is checked by assertNoticeFor, which expects the next event to be a 0x7000 packet whose body
 * code is the request's opcode.
 */
package mapp.access;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import app.dispatch.Event;
import app.dispatch.net.ErrorEvent;
import app.dispatch.net.PacketEvent;
import app.dispatch.net.StatusEvent;
import app.io.LocalServer;
import app.io.Packet;
import app.io.PacketSender;
import com.app.entry.OptionalLabel;
import java.io.IOException;
import java.net.InetAddress;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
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

	@Rule
	public final LocalServer server = new LocalServer();
	/** Ports where nothing listens any more. */
	private int[] closed;

	@Before
	public void setUp() throws IOException {
		// Stopping right after start leaves its reported ports with nothing listening, and the
		// tests use them for sends that must fail.
		GameServer gone = new GameServer(0, 0);
		closed = gone.start();
		gone.stop();
		GameLoop.getInstance().setActivity(Robolectric.setupActivity(Activity.class));
	}

	@After
	public void tearDown() {
		GameLoop.getInstance().releaseRender();
	}

	private void assertNoticeFor(short request) throws InterruptedException {
		// The reply must be the very next event; a status or error event there fails the cast.
		PacketEvent reply = (PacketEvent) server.next();
		assertEquals(0x7000, reply.packet.getOpcode());
		OptionalLabel body = new OptionalLabel();
		reply.packet.parse(body);
		assertEquals(request, body.getCode());
	}

	@Test
	public void beforeASocketAddressAPacketGoesByHttpToTheManifestUrl() throws InterruptedException {
		// With no host on the sender, the URL is taken from the manifest meta-data key SERVER,
		// which is set on the package info below.
		PacketSender.getInstance().setHost(null);
		Activity activity = GameLoop.getInstance().getActivity();
		Bundle meta = new Bundle();
		meta.putString("SERVER", LocalServer.url(server.ports[0]));
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = meta;

		GameLoop.getInstance().sendRequest(Packet.newRequest(FIRST));

		assertNoticeFor(FIRST);
	}

	@Test
	public void onceTheAddressIsSetPacketsGoByTheSocket() throws InterruptedException {
		// By HTTP the packet would fail.
		PacketSender.getInstance().setHost(LocalServer.url(closed[0]));

		// ports[1] takes the socket connection, while ports[0] answers by HTTP.
		GameLoop.getInstance().connect(LOOPBACK + ":" + server.ports[1]);
		GameLoop.getInstance().send(Packet.newRequest(FIRST));

		assertEquals(new StatusEvent((byte) 0).getKeyCode(), server.next().getKeyCode());
		assertNoticeFor(FIRST);
	}

	@Test
	public void aRefusedConnectionGivesTheErrorAndStatusEvents() throws InterruptedException {
		PacketSender.getInstance().setHost(LocalServer.url(closed[0]));
		GameLoop.getInstance().sendPacket(Packet.newRequest(FIRST));
		Event error = server.next();
		assertEquals(ErrorEvent.getCode(), error.getKeyCode());
		assertEquals(FIRST, ((ErrorEvent) error).opcode);

		// The failed packet stays queued and goes first once the server answers.
		PacketSender.getInstance().setHost(LocalServer.url(server.ports[0]));
		GameLoop.getInstance().post(Packet.newRequest(SECOND));
		assertNoticeFor(FIRST);
		assertNoticeFor(SECOND);

		// A connect to a port with no listener ends in status 2, where the working connect gave 0.
		GameLoop.getInstance().connect(LOOPBACK + ":" + closed[1]);
		assertEquals(new StatusEvent((byte) 2).getKeyCode(), server.next().getKeyCode());
	}
}
