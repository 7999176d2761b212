package app.hud;

import static org.junit.Assert.assertFalse;

import app.splash.VersionScreen;
import com.selmelio.cy.dk.GameTest;
import java.net.Socket;
import org.junit.Test;

/**
 * The server's word that ends a game: the same account entering from elsewhere (0x7005),
 * and the link lost.
 */
public class ServerMessagesTest extends GameTest {
	@Test
	public void theSameAccountEnteringElsewhereSendsThisGameBackToTheLoginScreen() throws Exception {
		MainHud hud = enterAsNewPlayer("Rex");

		// Another device signs in with the same account and enters the same server.
		try (Socket other = enterElsewhere("rex")) {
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
