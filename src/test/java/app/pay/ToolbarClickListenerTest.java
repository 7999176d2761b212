package app.pay;

import app.io.Wire;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.bus.ScreenStack;
import app.dispatch.net.PacketEvent;
import app.game.GameStateSync;
import com.net.packet.Block;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import mapp.access.BareGame;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import recharge.RechargeActivity;

/**
 * The recharge dialog's replies: 0xB605 carries text for the player and leads on to the recharge
 * amount, 0xB602 the monthly card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToolbarClickListenerTest {

	private static PacketEvent reply(short opcode, Wire.Fields payload) throws IOException {
		return new PacketEvent(Wire.incoming(opcode, payload));
	}

	@After
	public void tearDown() {
		ScreenStack.getInstance().close(RechargeActivity.relayout());
		GameStateSync.setMessageListener(null);
		GameStateSync.instance.clearState();
	}

	@Test
	public void theServersTextGoesToThePlayerAndTheSameCardIsKept() throws IOException {
		Robolectric.buildActivity(BareGame.class).create();
		List<Object> shown = new ArrayList<Object>();
		GameStateSync.setMessageListener((text, event) -> shown.add(text));
		// The dialog is only refreshed for a new card, which these replies don't bring.
		ToolbarClickListener replies = new ToolbarClickListener(null);

		// A Record with only its label (bit 0x20).
		PacketEvent text = reply((short) 0xB605, out -> {
			out.writeByte(0x20);
			out.writeUTF("Order 42 placed");
		});
		replies.onAction(null, text);
		assertEquals(1, shown.size());
		assertEquals("Order 42 placed", shown.get(0));
		assertTrue(text.isConsumed());
		assertTrue(RechargeActivity.relayout().isAttached());

		Block held = new Block();
		held.setKind((short) 3);
		held.setTitle("until May");
		GameStateSync.instance.setPetInfo(held);
		// A Block {kind &2, title &4} for the card already held.
		replies.onAction(null, reply((short) 0xB602, out -> {
			out.writeByte(0x2 | 0x4);
			out.writeShort(3);
			out.writeUTF("until June");
		}));
		assertEquals("until May", GameStateSync.instance.getPetInfo().getTitle());
	}
}
