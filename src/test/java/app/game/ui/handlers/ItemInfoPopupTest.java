package app.game.ui.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import app.dispatch.touch.TouchEvent;
import app.io.PacketSender;
import app.io.Wire;
import app.ui.SpriteButton;
import app.ui.view.TreeNode;
import com.app.protocol.Metadata;
import com.sun.net.httpserver.HttpServer;
import com.tx.wxii_project.R;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import mapp.access.CustomActivity;
import mapp.access.GameLoop;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import server.Frame;

/**
 * A bag item's popup offers the item actions its menu flags name; each button sends its request
 * with that item, flagged down to its creation time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ItemInfoPopupTest {
	/** The game's activity with no game started: it hands the engine its activity. */
	public static class Host extends CustomActivity {
		@Override
		public void onGameStart() {
		}
	}

	/** What the client posts, one request a post. */
	private final BlockingQueue<byte[]> posted = new LinkedBlockingQueue<byte[]>();
	private HttpServer http;

	@Before
	public void setUp() throws IOException, InterruptedException {
		Robolectric.setupActivity(Host.class);
		// By HTTP, with no run of an earlier test's still closing.
		GameLoop.getInstance().releaseRender();
		Wire.awaitHttpWorkerEnd();
		InetAddress loopback = InetAddress.getLoopbackAddress();
		http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
		http.createContext("/", exchange -> {
			posted.add(exchange.getRequestBody().readAllBytes());
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().close();
		});
		http.start();
		PacketSender.getInstance().setHost("http://" + loopback.getHostAddress() + ":" + http.getAddress().getPort() + "/");
	}

	@After
	public void tearDown() {
		ItemInfoPopup.release();
		http.stop(0);
	}

	private static SpriteButton button(TreeNode node, String label) {
		if (node instanceof SpriteButton && label.equals(((SpriteButton) node).getText())) {
			return (SpriteButton) node;
		}
		TreeNode[] children = node.getChildren();
		for (int i = 0; children != null && i < children.length; i++) {
			SpriteButton found = button(children[i], label);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Presses the button with that label and returns the request it sent. */
	private Frame press(int label) throws InterruptedException {
		SpriteButton button = button(ItemInfoPopup.getInstance(), GameLoop.getInstance().getActivity().getString(label));
		assertNotNull(button);
		button.onPress(new TouchEvent((byte) 0, 0, 0));
		byte[] body = posted.poll(10, TimeUnit.SECONDS);
		assertNotNull("nothing was sent", body);
		List<Frame> frames = Frame.split(body);
		assertEquals(1, frames.size());
		return frames.get(0);
	}

	private static Metadata read(byte[] payload) throws IOException {
		Metadata item = new Metadata();
		item.read(new DataInputStream(new ByteArrayInputStream(payload)));
		return item;
	}

	@Test
	public void theSellableAndUsableFlagsGiveButtonsThatSendTheItem() throws IOException, InterruptedException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(0x1 | 0x4 | 0x100 | 0x200);
		out.writeLong(4242L);
		out.writeUTF("Herb");
		out.writeUTF("Heals a little.");
		out.writeShort(0x1 | 0x8); // menu flags
		Metadata item = read(bytes.toByteArray());

		ItemInfoPopup.getInstance().showForItem(item, 100, 100, (byte) 1);

		Frame use = press(R.string.item_introduce_title8);
		assertEquals(4114, use.opcode);
		Metadata sent = read(use.payload);
		assertEquals(4242L, sent.getCreatedAt());
		assertEquals(null, sent.getTitle());

		Frame flagOne = press(R.string.item_introduce_title3);
		assertEquals(4113, flagOne.opcode);
		assertEquals(4242L, read(flagOne.payload).getCreatedAt());
	}
}
