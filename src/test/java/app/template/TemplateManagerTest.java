package app.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.io.LocalServer;
import app.io.Packet;
import mapp.access.BareGame;
import mapp.access.GameLoop;
import mapp.tools.FileHelper;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The template exchange with the game-server stand-in, which holds section 1 of its templates. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateManagerTest {
	@Rule
	public final LocalServer server = new LocalServer();

	@Before
	public void setUp() {
		Robolectric.setupActivity(BareGame.class);
	}

	/**
	 * Asks the server for its sections and compares them with the files the client holds.
	 */
	private void compare(TemplateManager sync) throws InterruptedException {
		GameLoop.getInstance().sendRequest(Packet.newRequest((short) 0x8003));
		sync.loadSnapshot(server.reply(0x8001));
		sync.refresh();
	}

	@Test
	public void aSectionIsFetchedOnlyWhileTheClientLacksItsVersion() throws InterruptedException {
		TemplateManager sync = new TemplateManager();
		compare(sync);
		assertEquals(1, sync.pendingCount());
		assertTrue(sync.commit());
		assertTrue(sync.mergeFrom(server.reply(0x8002)));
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
