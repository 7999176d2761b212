/*
 * Checks that the game's login goes through the SDK before reaching the game server. The test
 * calls sendLoginMessage twice: with no account signed in it starts the SDK's container activity,
 * and after the SDK registers and signs in "carol" it sends packets the local server receives.
 * reply() narrows the server's events to packets, skipping opcode 0x700d, so the assertions see
 * the first packet and the one after it in order.
 */
package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import app.bus.ScreenStack;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.LocalServer;
import app.io.Packet;
import com.bridetra.platform.PlatformSdk;
import com.bridetra.platform.account.LoginController;
import com.bridetra.platform.data.LoginRequest;
import com.bridetra.platform.data.RegisterRequest;
import com.bridetra.platform.types.EventType;
import com.bridetra.platform.types.ViewType;
import com.bridetra.platform.ui.DKContainerActivity;
import com.data.records.OptionalFieldsRecord;
import mapp.access.BareGame;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The game's login: the SDK signs the player in, then the game server gets that account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginManagerTest {
	@Rule
	public final LocalServer server = new LocalServer();
	private BareGame game;

	@Before
	public void setUp() {
		// A fresh activity each test; the SDK's sign-in is started from it, as
		// getNextStartedActivity on game shows.
		game = Robolectric.setupActivity(BareGame.class);
	}

	/** The next reply to the login; a notice poll left running by another test is passed over. */
	private Packet reply() throws InterruptedException {
		Event evt;
		// Events that are not packets are passed over too, and next() blocks until one arrives, so
		// a missing reply makes the test wait.
		do {
			evt = server.next();
		} while (!(evt instanceof PacketEvent) || ((PacketEvent) evt).packet.getOpcode() == 0x700d);
		return ((PacketEvent) evt).packet;
	}

	@Test
	public void theServerGetsTheAccountTheSdkSignedIn() throws InterruptedException {
		// Not signed in yet: the SDK's sign-in opens instead of a login request.
		LoginManager.sendLoginMessage();
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(DKContainerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1001, intent.getIntExtra("function_code", 0));
		Robolectric.buildActivity(DKContainerActivity.class, intent).setup();
		LoginController sdk = PlatformSdk.getInstance().getLoginController();
		// Registering comes first so that the login that follows finds the account.
		sdk.dispatchEvent(ViewType.VT_UserRegistView, EventType.ET_DOUserRegisterAction, new RegisterRequest("carol", "pw"), 0);
		sdk.dispatchEvent(ViewType.VT_UserLoginView, EventType.ET_DoUserLoginAction, new LoginRequest("carol", "pw", 1), 0);

		LoginManager.sendLoginMessage();
		assertTrue(ScreenStack.getInstance().getLayer().isShown());
		Packet session = reply();
		assertEquals(0x1001, session.getOpcode());
		OptionalFieldsRecord record = new OptionalFieldsRecord();
		// parse fills the record from the packet's body, which must carry the account signed in.
		session.parse(record);
		assertEquals("carol", record.getAccount());
		// The order counts: this must be the very next packet after the session one.
		assertEquals(0x1003, reply().getOpcode());
	}
}
