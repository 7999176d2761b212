/*
 * Calls the exchange listener's onAction directly, without the HUD, against a local server that
 * the rule runs. A profile record is set on the profile updater, and lowering its second short
 * from 5 to 4 puts it below the first; only then is a request sent. A wait entry on the screen
 * stack's layer shows whether the listener asked, and the server's heard queue holds what came
 * back.
 */
package app.ui.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.bus.ScreenStack;
import app.dispatch.net.PacketEvent;
import app.dispatch.touch.TouchEvent;
import app.game.ProfileUpdater;
import app.io.LocalServer;
import com.app.entry.OptionalLabel;
import com.app.records2.NumericRecord;
import java.util.concurrent.TimeUnit;
import mapp.access.BareGame;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Buying gold: the exchange is asked for only while today's count is below the day's limit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExchangeListenerTest {
	@Rule
	public final LocalServer server = new LocalServer();

	@Before
	public void setUp() {
		// Builds and creates the bare game activity before each test; the listener runs under it.
		Robolectric.buildActivity(BareGame.class).create();
	}

	@After
	public void tearDown() {
		// Clears the profile so that the record one test sets does not carry into the next.
		ProfileUpdater.instance.setProfile(null);
	}

	@Test
	public void atTheLimitNothingIsAskedBelowItTheExchangeGoesToTheServer() throws InterruptedException {
		NumericRecord counts = new NumericRecord();
		counts.setFirstShort((short) 5);
		counts.setSecondShort((short) 5);
		ProfileUpdater.instance.setProfile(counts);
		// The listener is built with null and given a null source: the test depends only on the
		// touch event and the profile.
		ExchangeListener exchange = new ExchangeListener(null);

		TouchEvent tap = new TouchEvent((byte) 0, 0, 0);
		exchange.onAction(null, tap);
		// The tap is consumed even when nothing is sent.
		assertTrue(tap.isConsumed());
		// No wait for the exchange's reply: nothing was sent.
		assertFalse(ScreenStack.getInstance().getLayer().removeByY((short) -19708));

		counts.setSecondShort((short) 4);
		exchange.onAction(null, new TouchEvent((byte) 0, 0, 0));
		assertTrue(ScreenStack.getInstance().getLayer().removeByY((short) -19708));
		// The stand-in has no exchange yet and answers with its notice naming the request.
		PacketEvent answer = (PacketEvent) server.heard.poll(10, TimeUnit.SECONDS);
		assertNotNull("the request did not reach the server", answer);
		assertEquals(0x7000, answer.packet.getOpcode());
		OptionalLabel notice = new OptionalLabel();
		answer.packet.parse(notice);
		assertEquals(4123, notice.getCode());
	}
}
