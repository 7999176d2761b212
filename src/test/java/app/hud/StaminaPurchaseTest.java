/*
 * Checks that the buy listener takes the stamina kind from the tapped button's byte tag. A bare
 * button tagged 12 is pressed, and the packet tap captures the outgoing 0x101B request. Parsed as
 * a placement, that request must carry kind 12, and the press event must be marked consumed.
 */
package app.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.io.PacketTap;
import app.packet.PacketSimple;
import app.ui.SpriteButton;
import com.app.map.Placement;
import java.io.IOException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StaminaPurchaseTest {
	@Test
	public void aBuyButtonAsksTheServerForTheKindItIsTaggedWith() throws IOException {
		try (PacketTap server = new PacketTap()) {
			SpriteButton vigour = new SpriteButton(9001, 1f, 1f);
			vigour.setTag(Byte.valueOf((byte) 12));
			PacketSimple press = new PacketSimple((short) 0);

			new BuyStaminaClickListener(null).onAction(vigour, press);

			Placement asked = new Placement();
			server.next((short) 0x101B).parse(asked);
			assertEquals(12, asked.getKind());
			assertTrue(press.isConsumed());
		}
	}
}
