package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import app.bus.ScreenStack;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import app.io.PacketSender;
import app.io.Wire;
import com.bridetra.platform.PlatformSdk;
import com.bridetra.platform.account.LoginController;
import com.bridetra.platform.data.LoginRequest;
import com.bridetra.platform.data.RegisterRequest;
import com.bridetra.platform.types.EventType;
import com.bridetra.platform.types.ViewType;
import com.bridetra.platform.ui.DKContainerActivity;
import com.data.records.OptionalFieldsRecord;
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

/** The game's login: the SDK signs the player in, then the game server gets that account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginManagerTest {
	/** The game's activity, which registers itself with the game loop; its own start does nothing. */
	public static class Game extends CustomActivity {
		@Override
		public void onGameStart() {
		}
	}

	private final BlockingQueue<Packet> replies = new LinkedBlockingQueue<Packet>();
	private GameServer server;
	private Game game;

	@Before
	public void setUp() throws IOException, InterruptedException {
		Wire.awaitHttpWorkerEnd();
		server = new GameServer(0, 0);
		int httpPort = server.start()[0];
		game = Robolectric.setupActivity(Game.class);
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

	/** The next reply to the login; a notice poll left running by another test is passed over. */
	private Packet reply() throws InterruptedException {
		Packet packet;
		do {
			packet = replies.poll(10, TimeUnit.SECONDS);
			assertNotNull("no reply", packet);
		} while (packet.getOpcode() == 0x700d);
		return packet;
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
		sdk.dispatchEvent(ViewType.VT_UserRegistView, EventType.ET_DOUserRegisterAction, new RegisterRequest("carol", "pw"), 0);
		sdk.dispatchEvent(ViewType.VT_UserLoginView, EventType.ET_DoUserLoginAction, new LoginRequest("carol", "pw", 1), 0);

		LoginManager.sendLoginMessage();
		assertTrue(ScreenStack.getInstance().getLayer().isShown());
		Packet session = reply();
		assertEquals(0x1001, session.getOpcode());
		OptionalFieldsRecord record = new OptionalFieldsRecord();
		session.parse(record);
		assertEquals("carol", record.getAccount());
		assertEquals(0x1003, reply().getOpcode());
	}
}
