/*
 * Shows ItemInfoPopup for an item read from a hand-built body and presses its buttons, capturing
 * outgoing requests through a PacketTap. press finds a SpriteButton by its localized label,
 * presses it and takes the next request. It then sends a MARKER request and expects that to come
 * next, which proves the press sent exactly one. The test checks opcodes 4114 and 4113 and that
 * the sent item carries its creation time but no title.
 */
package app.game.ui.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import app.dispatch.touch.TouchEvent;
import app.io.Packet;
import app.io.PacketTap;
import app.io.Wire;
import app.ui.SpriteButton;
import app.ui.view.TreeNode;
import com.app.protocol.Metadata;
import com.tx.wxii_project.R;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import mapp.access.BareGame;
import mapp.access.GameLoop;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A bag item's popup offers the item actions its menu flags name; each button sends its request
 * with that item, flagged down to its creation time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ItemInfoPopupTest {
	/** A request no popup button sends. */
	private static final short MARKER = (short) 0x0fff;

	private PacketTap tap;

	@Before
	public void setUp() throws IOException {
		// The activity gives GameLoop the activity that press uses for getString and send.
		Robolectric.setupActivity(BareGame.class);
		tap = new PacketTap();
	}

	@After
	public void tearDown() throws IOException {
		// The popup is released so the next test builds a fresh one; the tap is closed after.
		ItemInfoPopup.release();
		tap.close();
	}

	/**
	 * Searches depth first and returns the first button whose text equals the label, or null.
	 */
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
	private Packet press(int label) throws IOException {
		SpriteButton button = button(ItemInfoPopup.getInstance(), GameLoop.getInstance().getActivity().getString(label));
		assertNotNull(button);
		// The button is pressed directly with a zero-coordinate TouchEvent, so no hit testing is
		// involved.
		button.onPress(new TouchEvent((byte) 0, 0, 0));
		Packet sent = tap.next();
		// The press sent that one request and no other.
		GameLoop.getInstance().send(Packet.newRequest(MARKER));
		assertEquals(MARKER, tap.next().getOpcode());
		return sent;
	}

	private static Metadata read(Packet sent) {
		Metadata item = new Metadata();
		sent.parse(item);
		return item;
	}

	@Test
	public void theSellableAndUsableFlagsGiveButtonsThatSendTheItem() throws IOException {
		Metadata item = new Metadata();
		item.read(new DataInputStream(new ByteArrayInputStream(Wire.body(out -> {
			// The mask comes first, followed by the fields the body holds: creation time 4242,
			// title, description, then the menu flags.
			out.writeInt(0x1 | 0x4 | 0x100 | 0x200);
			out.writeLong(4242L);
			out.writeUTF("Herb");
			out.writeUTF("Heals a little.");
			out.writeShort(0x1 | 0x8); // menu flags
		}))));

		ItemInfoPopup.getInstance().showForItem(item, 100, 100, (byte) 1);

		Packet use = press(R.string.item_introduce_title8);
		assertEquals(4114, use.getOpcode());
		Metadata sent = read(use);
		assertEquals(4242L, sent.getCreatedAt());
		// The sent item was read back with a title of null; 4242 is its creation time.
		assertEquals(null, sent.getTitle());

		Packet flagOne = press(R.string.item_introduce_title3);
		// The second button sends 4113 with the same creation time.
		assertEquals(4113, flagOne.getOpcode());
		assertEquals(4242L, read(flagOne).getCreatedAt());
	}
}
