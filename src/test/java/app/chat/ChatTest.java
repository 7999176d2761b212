package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.bus.ScreenStack;
import app.game.PanelCache;
import app.hud.ChatScreen;
import app.ui.VerticalPanel;
import app.ui.view.TreeNode;
import app.ui.view.Widget;
import com.app.meta.MetaRecord;
import com.data.records.ExtendedSparseRecord;
import com.selmelio.cy.dk.GameTest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/** The chat window from the HUD's mini chat, against the stand-in's kept lines. */
public class ChatTest extends GameTest {
	private static List<String> lines(VerticalPanel panel) {
		List<String> lines = new ArrayList<>();
		for (TreeNode card : panel.getChildren()) {
			lines.add(((MetaRecord) ((Widget) card).getTag()).getTitle());
		}
		return lines;
	}

	@Test
	public void aLineSaidOnTheWorldChannelComesBackAndItsSpeakerIsListed() throws InterruptedException {
		enterAsNewPlayer("Ana");
		tap(ChatScreen.getInstance().findChild("btn_chat"));
		ChatWindow chat = (ChatWindow) PanelCache.instance.getPanel((byte) 10);
		// The busy overlay, up until the channel's reply, takes the taps.
		await("the chat window with the lines the server keeps", () -> chat.isAttached()
				&& lines(chat.chatListAll).contains("Who is up for the arena?") && !ScreenStack.getInstance().isLayerActive());

		tap(chat.findChild("ipt"));
		type("hello all");
		tap(chat.findChild("btn_send"));
		await("the line back from the server", () -> lines(chat.chatListAll).contains("hello all"));
		assertTrue(lines(chat.chatListWorld).contains("hello all"));

		// The World tab asks again for the channel's speakers, the new one among them.
		drag(177, 48, 177, 48);
		// As read now: the network's thread changes the list in place.
		await("the player among the speakers", () -> Arrays.stream(chat.channelMessages[0].toArray())
				.anyMatch(speaker -> speaker != null && "Ana".equals(((ExtendedSparseRecord) speaker).getTitle())));

		// Past 128 lines the oldest goes, and the others move up into its place.
		Widget first = (Widget) chat.chatListAll.getChildren()[0];
		for (int n = chat.chatListAll.getChildCount(); n < 129; n++) {
			chat.addMessage((MetaRecord) first.getTag());
		}
		assertEquals(128, chat.chatListAll.getChildCount());
		assertEquals(first.getY(), ((Widget) chat.chatListAll.getChildren()[0]).getY());
	}
}
