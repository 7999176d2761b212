package app.ui.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.bus.ScreenStack;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.dispatch.touch.TouchEvent;
import app.game.ProfileUpdater;
import app.io.PacketSender;
import app.io.Wire;
import com.app.entry.OptionalLabel;
import com.app.records2.NumericRecord;
import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import mapp.access.CustomActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import server.GameServer;

/** Buying gold (job 23): the exchange is asked for only while today's count is below the day's limit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExchangeListenerTest {
	/** The engine's start, for the activity whose resources the game reads. */
	public static class Game extends CustomActivity {
		@Override
		public void onGameStart() {
		}
	}

	private final BlockingQueue<Event> heard = new LinkedBlockingQueue<Event>();
	private GameServer server;

	@Before
	public void setUp() throws IOException, InterruptedException {
		Wire.awaitHttpWorkerEnd();
		server = new GameServer(0, 0);
		int[] ports = server.start();
		Robolectric.buildActivity(Game.class).create();
		PacketSender.getInstance().setHost("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + ports[0] + "/");
		ScreenStack.getInstance().setInputHandler(evt -> {
			heard.add(evt);
			evt.consume();
		});
	}

	@After
	public void tearDown() {
		ScreenStack.getInstance().setInputHandler(null);
		PacketSender.getInstance().setHost(null);
		ProfileUpdater.instance.setProfile(null);
		server.stop();
	}

	@Test
	public void atTheLimitNothingIsAskedBelowItTheExchangeGoesToTheServer() throws InterruptedException {
		NumericRecord counts = new NumericRecord();
		counts.setFirstShort((short) 5);
		counts.setSecondShort((short) 5);
		ProfileUpdater.instance.setProfile(counts);
		ExchangeListener exchange = new ExchangeListener(null);

		TouchEvent tap = new TouchEvent((byte) 0, 0, 0);
		exchange.onAction(null, tap);
		assertTrue(tap.isConsumed());
		// No wait for the exchange's reply: nothing was sent.
		assertFalse(ScreenStack.getInstance().getLayer().removeByY((short) -19708));

		counts.setSecondShort((short) 4);
		exchange.onAction(null, new TouchEvent((byte) 0, 0, 0));
		assertTrue(ScreenStack.getInstance().getLayer().removeByY((short) -19708));
		// The stand-in has no exchange yet and answers with its notice naming the request.
		PacketEvent answer = (PacketEvent) heard.poll(10, TimeUnit.SECONDS);
		assertNotNull("the request did not reach the server", answer);
		assertEquals(0x7000, answer.packet.getOpcode());
		OptionalLabel notice = new OptionalLabel();
		answer.packet.parse(notice);
		assertEquals(4123, notice.getCode());
	}
}
