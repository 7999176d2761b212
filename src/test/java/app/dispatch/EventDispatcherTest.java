/*
 * Checks how EventDispatcher routes events. A packet event reaches only the listener bound to its
 * opcode, whether bound through register or addListener. A StatusEvent reaches the status code's
 * listener only when its byte is 1. Locally built notices are keyed by their own message ids.
 * Recorder keeps each event it hears and completes it, so isConsumed shows which events reached a
 * listener.
 */
package app.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.dispatch.net.PacketEvent;
import app.dispatch.net.StatusEvent;
import app.events.ActionListener;
import app.io.Packet;
import app.packet.PacketCounter;
import app.packet.PacketSimple;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class EventDispatcherTest {

	/** Records what reaches it and consumes it, as the game's handlers do. */
	private static final class Recorder implements ActionListener {
		final List<Event> heard = new ArrayList<Event>();

		@Override
		public void onAction(Object source, Event event) {
			heard.add(event);
			// Completing the event is what makes isConsumed return true afterwards, so an event no
			// listener heard stays unconsumed.
			event.complete();
		}
	}

	@Test
	public void aPacketReachesOnlyTheListenerBoundToItsOpcode() {
		EventDispatcher dispatcher = new EventDispatcher();
		Recorder login = new Recorder();
		Recorder other = new Recorder();
		dispatcher.register((short) 0x1001, login);
		// Cast to short, 0xB901 is negative (-18175), so this binding checks that a negative
		// opcode still routes.
		dispatcher.addListener((short) 0xB901, other);

		PacketEvent reply = new PacketEvent(Packet.newRequest((short) 0x1001));
		dispatcher.dispatchEvent(reply);
		PacketEvent unbound = new PacketEvent(Packet.newRequest((short) 0x1002));
		dispatcher.dispatchEvent(unbound);
		PacketEvent negative = new PacketEvent(Packet.newRequest((short) 0xB901));
		dispatcher.dispatchEvent(negative);

		assertEquals(1, login.heard.size());
		assertSame(reply, login.heard.get(0));
		assertTrue(reply.isConsumed());
		// Nothing is bound to 0x1002, so that event reaches no listener and is left unconsumed.
		assertFalse(unbound.isConsumed());
		assertEquals(1, other.heard.size());
		assertSame(negative, other.heard.get(0));
	}

	@Test
	public void onlyALostLinkFiresTheStatusCode() {
		EventDispatcher dispatcher = new EventDispatcher();
		Recorder lost = new Recorder();
		dispatcher.register(StatusEvent.getCode(), lost);

		// A status byte of 0 or 2 must not fire the code; only the byte 1 below does.
		dispatcher.dispatchEvent(new StatusEvent((byte) 0));
		dispatcher.dispatchEvent(new StatusEvent((byte) 2));
		assertTrue(lost.heard.isEmpty());
		dispatcher.dispatchEvent(new StatusEvent((byte) 1));
		assertEquals(1, lost.heard.size());
	}

	@Test
	public void localNoticesKeyAsTheirMessageIds() {
		short id = (short) 0x1003;
		assertEquals(PacketSimple.messageId(id), new PacketSimple(id).getKeyCode());
		assertEquals(PacketCounter.messageId(id), new PacketCounter(id).getKeyCode());
		// A notice and a packet event with the same id 0x1003 get different keys, so a listener
		// bound to one does not hear the other.
		assertFalse(new PacketSimple(id).getKeyCode() == PacketEvent.fromCode(id));
	}
}
