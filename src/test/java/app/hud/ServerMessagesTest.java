package app.hud;

import static org.junit.Assert.assertFalse;

import app.io.Packet;
import app.splash.VersionScreen;
import com.data.records.OptionalFieldsRecord;
import com.game.account.EnterServerRecord;
import com.selmelio.cy.dk.GameTest;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import org.junit.Test;

/**
 * Job 58, the server's word that ends a game: the same account entering from elsewhere (0x7005),
 * and the link lost. (Its messages, toasts, questions and dialogs are played in jobs 22 to 24.)
 */
public class ServerMessagesTest extends GameTest {
	private static Packet send(Socket link, short opcode, app.io.PacketBody body) throws IOException, InterruptedException {
		Packet request = Packet.newRequest(opcode);
		request.setPayload(body);
		request.writeTo(new DataOutputStream(link.getOutputStream()));
		Packet reply = Packet.newIncoming();
		DataInputStream in = new DataInputStream(link.getInputStream());
		while (!reply.readFrom(in)) {
			Thread.sleep(10);
		}
		return reply;
	}

	@Test
	public void theSameAccountEnteringElsewhereSendsThisGameBackToTheLoginScreen() throws Exception {
		MainHud hud = enterAsNewPlayer("Rex");

		// Another device signs in with the same account and enters the same server.
		try (Socket other = new Socket(InetAddress.getLoopbackAddress(), ports[1])) {
			OptionalFieldsRecord login = new OptionalFieldsRecord();
			login.setTitle("rex");
			login.addFlags(0x1);
			OptionalFieldsRecord session = new OptionalFieldsRecord();
			send(other, (short) 0x1000, login).parse(session);
			EnterServerRecord enter = new EnterServerRecord();
			enter.setAccount("rex");
			enter.setKey(session.getKey());
			enter.setServerIndex((short) 1);
			enter.setChannel(14);
			send(other, (short) 0x100a, enter);

			await("the login screen", VersionScreen.getInstance()::isAttached);
			assertFalse(hud.isAttached());
		}
	}

	@Test
	public void aLostLinkIsNoticedAtTheNextRequestAndLeadsToTheLoginScreen() throws InterruptedException {
		MainHud hud = enterAsNewPlayer("Sal");
		server.stop();

		// The own-info page asks the server; the second ask finds the link closed.
		PlayerInfoDialog info = PlayerInfoDialog.getInstance();
		await("the login screen", () -> {
			if (info.isAttached()) {
				tap(info.findChild("btn_close"));
			} else if (hud.isAttached()) {
				tap(hud.findChild("head"));
			}
			return VersionScreen.getInstance().isAttached();
		});
	}
}
