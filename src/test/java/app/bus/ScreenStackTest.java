/*
 * Checks that ScreenStack passes a packet event to its open views in the order they were opened
 * and stops at the first view that consumes it. Three actors bind the same opcode, and only the
 * middle one consumes.
 */
package app.bus;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.events.ActionListener;
import app.io.Packet;
import app.ui.view.Actor;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenStackTest {

	@Test
	public void anEventStopsAtTheFirstViewThatConsumesIt() {
		// An opcode that the game's own handlers (the stack's input handler once the game has run)
		// leave alone.
		final List<String> heard = new ArrayList<String>();
		ScreenStack stack = ScreenStack.getInstance();
		Actor[] views = { new Actor(), new Actor(), new Actor() };
		for (int i = 0; i < views.length; i++) {
			final String name = "view" + i;
			final boolean consumes = i == 1;
			views[i].bindKey((short) 0x0FFF, new ActionListener() {
				@Override
				public void onAction(Object source, Event event) {
					heard.add(name);
					if (consumes) {
						event.consume();
					}
				}
			});
			// Views are opened in index order, and the assertions show that dispatch reaches view0
			// first.
			stack.open(views[i]);
		}
		try {
			stack.dispatchEvent(new PacketEvent(Packet.newRequest((short) 0x0FFF)));
		} finally {
			for (Actor view : views) {
				stack.close(view);
			}
		}
		// view1 consumed the event, so view2 never hears it: two entries, view0 then view1.
		assertEquals(2, heard.size());
		assertEquals("view0", heard.get(0));
		assertEquals("view1", heard.get(1));
	}
}
