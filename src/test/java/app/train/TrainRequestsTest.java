/*
 * Checks, without the UI flow, what the training handlers put on the wire by reading back each
 * outgoing packet through a PacketTap. A transfer must send nothing unless both slots hold
 * partners and slot 0's amount is above slot 1's. A normal training request must carry the chosen
 * partners only in the bundle of the selected version. The static slots and selections of TrainWnd
 * and TrainPanel outlive the test instance, so they are reset after every test.
 */
package app.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import app.io.Packet;
import app.io.PacketTap;
import app.ui.Background;
import com.app.model.ItemBundle;
import com.app.model.ReportGroup;
import com.app.part.SceneObject;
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

/** The checks and payloads of the training requests, read back as the game sends them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrainRequestsTest {
	/** A request no training handler sends. */
	private static final short MARKER = (short) 0x0fff;

	/**
	 * Captures the packets the game loop sends, in order, and is closed after each test.
	 */
	private PacketTap tap;

	@Before
	public void setUp() throws IOException {
		Robolectric.buildActivity(BareGame.class).create();
		tap = new PacketTap();
	}

	@After
	public void tearDown() throws IOException {
		// Clearing both slots and the panel's selection keeps one test's partners out of the next.
		TrainWnd.bindAction(0, (SceneObject) null);
		TrainWnd.bindAction(1, (SceneObject) null);
		TrainPanel.selectedItems.clear();
		TrainPanel.selectedIndex = 0;
		tap.close();
	}

	/**
	 * Builds a partner with an id and the amount the transfer compares, held in the kind field.
	 */
	private static SceneObject partner(int id, int amount) {
		SceneObject partner = new SceneObject();
		partner.setId(id);
		partner.setKind((short) amount);
		partner.addPresentFlags(1);
		return partner;
	}

	@Test
	public void aTransferGoesOutOnlyWithBothSlotsFilledAndSlotZeroAboveSlotOne() throws IOException {
		TrainWnd.bindAction(0, partner(1, 30));
		// The first click has only slot 0 filled. The second has both slots filled, but at 30 and
		// 30 slot 0 is not above slot 1, so neither click may send.
		new TrainDeliverClick(null).onAction(null, null);
		TrainWnd.bindAction(1, partner(2, 30));
		new TrainDeliverClick(null).onAction(null, null);

		// Had either click sent a request, the tap's next packet would be that request rather than
		// the marker.
		GameLoop.getInstance().send(Packet.newRequest(MARKER));
		assertEquals(MARKER, tap.next().getOpcode());
	}

	@Test
	public void normalTrainingFillsOnlyTheBundleOfTheChosenVersion() throws IOException {
		// Traced through the asserts below, index 2 yields a request whose only non-null bundle
		// sits at index 1 and has version 2.
		TrainPanel.selectedIndex = 2;
		TrainPanel.selectedItems.add(partner(7, 0));
		TrainPanel.selectedItems.add(partner(9, 0));
		Background normal = new Background();
		// The handler reads the clicked view's tag, and FALSE is the normal-training case here.
		normal.setTag(Boolean.FALSE);

		new TrainSubmitHandler(null).onAction(normal, null);

		Packet sent = tap.next();
		// The opcode as a signed short, 0xBC07.
		assertEquals((short) -17401, sent.getOpcode());
		ReportGroup report = new ReportGroup();
		sent.parse(report);
		assertFalse(report.isReady());
		ItemBundle[] bundles = report.getRegions();
		assertEquals(3, bundles.length);
		assertNull(bundles[0]);
		assertNull(bundles[2]);
		assertEquals(2, bundles[1].getVersion());
		assertEquals(2, bundles[1].getItems().length);
		assertEquals(7, bundles[1].getItems()[0].getId());
		assertEquals(9, bundles[1].getItems()[1].getId());
	}
}
