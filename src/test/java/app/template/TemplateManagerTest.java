package app.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.bus.ScreenStack;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import app.io.PacketSender;
import app.io.Wire;
import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import mapp.access.CustomActivity;
import mapp.access.GameLoop;
import mapp.tools.FileHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import server.GameServer;

/** The template exchange with the game-server stand-in, which holds section 1 of its templates. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateManagerTest {
	/** The game's activity, which registers itself with the game loop; its own start does nothing. */
	public static class Game extends CustomActivity {
		@Override
		public void onGameStart() {
		}
	}

	private final BlockingQueue<Packet> replies = new LinkedBlockingQueue<Packet>();
	private GameServer server;

	@Before
	public void setUp() throws IOException, InterruptedException {
		Wire.awaitHttpWorkerEnd();
		server = new GameServer(0, 0);
		int httpPort = server.start()[0];
		Robolectric.setupActivity(Game.class);
		PacketSender.getInstance().setHost("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + httpPort + "/");
		ScreenStack.getInstance().setInputHandler(evt -> {
			if (evt instanceof PacketEvent) {
				replies.add(((PacketEvent) evt).packet);
			}
			evt.consume();
		});
	}

	@After
	public void tearDown() {
		ScreenStack.getInstance().setInputHandler(null);
		PacketSender.getInstance().setHost(null);
		server.stop();
	}

	/** The next reply of this opcode; traffic left running by other tests is passed over. */
	private Packet reply(int opcode) throws InterruptedException {
		Packet packet;
		do {
			packet = replies.poll(10, TimeUnit.SECONDS);
			assertNotNull("no reply", packet);
		} while (packet.getOpcode() != (short) opcode);
		return packet;
	}

	/** Asks the server for its sections and compares them with the files the client holds. */
	private void compare(TemplateManager sync) throws InterruptedException {
		GameLoop.getInstance().addSprite(Packet.newRequest((short) 0x8003));
		sync.loadSnapshot(reply(0x8001));
		sync.refresh();
	}

	@Test
	public void aSectionIsFetchedOnlyWhileTheClientLacksItsVersion() throws InterruptedException {
		TemplateManager sync = new TemplateManager();
		compare(sync);
		assertEquals(1, sync.pendingCount());
		assertTrue(sync.commit());
		assertTrue(sync.mergeFrom(reply(0x8002)));
		assertNotNull(FileHelper.openFile("template/1001.pr"));

		// The section is kept, so the next exchange asks for nothing.
		compare(sync);
		assertEquals(0, sync.pendingCount());
		assertFalse(sync.commit());

		// A file of another version is fetched again.
		FileHelper.saveBytes("template/1.resversion", new byte[] {0, 99});
		compare(sync);
		assertEquals(1, sync.pendingCount());
	}
}
