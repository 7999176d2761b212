/*
 * Drives the map scene under Robolectric on an 854 x 480 landscape screen. Each test gets a new
 * BareGame activity and a character whose version is ME, the id written into the player's block.
 * The inner Wire writes records field by field and reads them back through each record's own read,
 * so scene() builds the map Header and actor Group from raw bytes. frame() advances the shadow
 * clock and runs one GameLoop tick, and PacketTap catches the requests the client sends.
 */
package app.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import app.game.InventoryManager;
import app.io.PacketBody;
import app.io.PacketTap;
import app.map.render.MapLayer;
import com.a.records.Archive;
import com.a.records.Block;
import com.a.records.Group;
import com.a.records.Header;
import com.app.records.FlagBlock;
import com.data.records.ExtendedSparseRecord;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.time.Duration;
import mapp.access.BareGame;
import mapp.access.GameLoop;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/** The map scene: camera, walking, position reports and what the server sends to it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w854dp-h480dp-land")
public class SceneTest {
	/**
	 * The id placed in the player's character record by scene() and set as the character's version
	 * in setUp.
	 */
	private static final int ME = 7;

	@Before
	public void setUp() {
		Robolectric.buildActivity(BareGame.class).create();
		InventoryManager.INSTANCE.character = new ExtendedSparseRecord();
		InventoryManager.INSTANCE.character.setVersion(ME);
	}

	/** A record's fields written as the server writes them; a nested record goes after its length. */
	private static final class Wire {
		private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		private final DataOutputStream out = new DataOutputStream(bytes);

		Wire b(int v) throws IOException { out.writeByte(v); return this; }
		Wire s(int v) throws IOException { out.writeShort(v); return this; }
		Wire i(int v) throws IOException { out.writeInt(v); return this; }
		Wire utf(String v) throws IOException { out.writeUTF(v); return this; }

		/**
		 * Each record goes after its byte count as a short: character(7) is 6 bytes (short 1, int
		 * 7), so it is written as 0x0006 followed by those 6 bytes.
		 */
		Wire nested(Wire... records) throws IOException {
			for (Wire record : records) {
				out.writeShort(record.bytes.size());
				record.bytes.writeTo(out);
			}
			return this;
		}

		/**
		 * A count short comes first, so list(a, b) writes 2, then a's length and bytes, then b's.
		 */
		Wire list(Wire... records) throws IOException {
			out.writeShort(records.length);
			return nested(records);
		}

		<T extends PacketBody> T into(T record) throws IOException {
			// Reads from everything written so far, so the fields must be complete before this
			// call.
			record.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
			return record;
		}
	}

	/** A map object drawn with the player sprite: a character (depth 1, with its shape) or a card. */
	private static Wire block(int x, int y, int depth, Wire shapeOrCard) throws IOException {
		// The flag short is 1|2|4|8 plus 0x10 for depth 1 (0x1F) or 0x40 for any other depth
		// (0x4F); the fields follow as int x, int y, short 1, short 1001, byte depth and the
		// nested record.
		int part = depth == 1 ? 0x10 : 0x40;
		return new Wire().s(1 | 2 | 4 | 8 | part).i(x).i(y).s(1).s(1001).b(depth).nested(shapeOrCard);
	}

	private static Wire character(int id) throws IOException {
		return new Wire().s(1).i(id);
	}

	/** Map 1 (1600 x 480) of the given kind, with the player standing at x, y. */
	private static OverlayLayer scene(int kind, int x, int y) throws IOException {
		Header map = new Wire().s(1 | 8).b(kind).s(1).into(new Header());
		// The group holds one block: the player's character with id ME at x, y and depth 1.
		Group actors = new Wire().b(1).list(block(x, y, 1, character(ME))).into(new Group());
		return new OverlayLayer(map, actors);
	}

	private static void frame(long millis) {
		// The clock moves before the tick, so the frame sees the elapsed time; the canvas matches
		// the configured screen.
		ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
		GameLoop.getInstance().tick(new Canvas(Bitmap.createBitmap(854, 480, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void theCameraFollowsThePlayerButStopsAtTheMapEdges() throws IOException {
		// Half of the 854 width is 427: a target at 0 clamps to scroll 0, one at 800 gives 373,
		// and one at 1500 would give 1073 but clamps to 1600 - 854 = 746.
		Viewport camera = new Viewport(854, 480);
		camera.setMap(MapLayer.load(1));
		Spacer target = new Spacer(new Wire().s(4).s(1).s(1001).into(new Block()));
		camera.setTarget(target);

		camera.centerOnTarget();
		assertEquals(0, camera.getScrollX());
		target.x = 800;
		camera.centerOnTarget();
		assertEquals(800 - 427, camera.getScrollX());
		target.x = 1500;
		camera.centerOnTarget();
		assertEquals(1600 - 854, camera.getScrollX());
		assertEquals(0, camera.getScrollY());
	}

	@Test
	public void aTapWalksEightPixelsAFrameStopsOnThePointAndSaysSoOnce() throws IOException {
		ChatOverlay me = scene(0, 270, 0).userMarker;
		assertEquals(0f, me.x, 0f);
		int[] arrived = {0};

		// From (0, 0) to (30, 40) is 50 px, so six updates of 8 px cover 48/50 of the way: 28.8,
		// 38.4. The seventh ends on the point, the callback fires once two updates later, and a
		// second move to the same point returns false.
		assertTrue(me.moveTo(30, 40, (source, evt) -> arrived[0]++));
		for (int i = 0; i < 6; i++) {
			me.onUpdate(null);
		}
		assertEquals(28.8f, me.x, 0.01f);
		assertEquals(38.4f, me.y, 0.01f);
		me.onUpdate(null);
		assertEquals(30f, me.x, 0f);
		assertEquals(40f, me.y, 0f);
		assertEquals(0, arrived[0]);
		me.onUpdate(null);
		me.onUpdate(null);
		assertEquals(1, arrived[0]);
		assertFalse(me.moveTo(30, 40, null));
	}

	@Test
	public void thePositionGoesToTheServerAtMostOnceASecondAndOnlyWhenItChanged() throws IOException {
		try (PacketTap server = new PacketTap()) {
			OverlayLayer world = scene(0, 400, 300);
			// The 0, 600 and 600 ms frames put 1200 ms between the first tick and the second
			// report. The player placed at 400 is read back with a code of 130 (400 - 270) and a
			// value of 300.
			frame(0);
			frame(600);
			world.update();
			frame(600);
			world.update();
			Block sent = new Block();
			server.next((short) 0x3007).parse(sent);
			assertEquals(400 - 270, sent.getCode());
			assertEquals(300, sent.getValue());

			// Two more 1.1 s gaps follow, with x set to 200 between them; the next 0x3007 request
			// carries the new x of 200.
			frame(1100);
			world.update();
			world.userMarker.x = 200;
			frame(1100);
			world.update();
			server.next((short) 0x3007).parse(sent);
			assertEquals(200, sent.getCode());
		}
	}

	@Test
	public void theServersPathIsWalkedThenTheStageAskedForAndTheRestKeptForTheNextMap() throws IOException {
		try (PacketTap server = new PacketTap()) {
			OverlayLayer world = scene(0, 400, 300);
			// Three steps, each a byte 3 and shorts: a walk to 170, 330, a step carrying 12, then
			// a walk to 500, 300.
			Wire walk = new Wire().b(3).s(1).s(2).s(170).s(330);
			Wire enter = new Wire().b(3).s(3).s(1).s(12);
			Wire walkOn = new Wire().b(3).s(1).s(2).s(500).s(300);
			world.onPosition(new Wire().b(1).list(walk, enter, walkOn).into(new FlagBlock()));

			ChatOverlay me = world.userMarker;
			// The 20-update bound ends a walk that never stops, so the asserts fail instead of the
			// test hanging.
			for (int i = 0; i < 20 && me.controller != null; i++) {
				me.onUpdate(world);
			}
			assertNull(me.controller);
			assertEquals(170f, me.x, 0f);
			assertEquals(330f, me.y, 0f);
			Header stage = new Header();
			server.next((short) 0x3000).parse(stage);
			assertEquals(12, stage.getId());

			// The second scene is linked to the first, and the pending steps are flushed into it,
			// which is where the walk to 500, 300 resumes.
			OverlayLayer stageMap = scene(0, 370, 300);
			stageMap.linkParent(world);
			stageMap.flushPending();
			ChatOverlay there = stageMap.userMarker;
			assertNotNull(there.controller);
			for (int i = 0; i < 100 && there.controller != null; i++) {
				there.onUpdate(stageMap);
			}
			assertEquals(500f, there.x, 0f);
			assertEquals(300f, there.y, 0f);
		}
	}

	@Test
	public void playersAndNpcsFromTheServerGetTheirOwnSpritesAndUpdates() throws IOException {
		OverlayLayer world = scene(0, 400, 300);
		Wire other = block(600, 300, 1, character(9));
		Wire npc = block(900, 300, 4, new Wire().s(2).utf("Smith"));
		// The byte after the 3 selects what happens to the listed blocks, as the asserts show: 0
		// adds them, 2 updates them and 1 removes them. After the add there are 3 items: the
		// player and the two new ones.
		world.queueUpdate(new Wire().b(1).list(new Wire().b(3).b(0).list(other, npc)).into(new Archive()));
		world.update();

		assertEquals(3, world.items.size());
		InfoLabel player = (InfoLabel) world.items.get(1);
		assertEquals("Smith", ((AnimatedLabel) world.items.get(2)).text);

		// Id 9 is sent again at 650 with flags 1|16 and a tag string, updating the same InfoLabel
		// rather than adding one.
		Wire moved = block(650, 300, 1, new Wire().s(1 | 16).i(9).utf("Guild"));
		world.queueUpdate(new Wire().b(1).list(new Wire().b(3).b(2).list(moved)).into(new Archive()));
		world.update();
		assertEquals("Guild", player.tag);
		assertTrue(player.x > 600);

		world.queueUpdate(new Wire().b(1).list(new Wire().b(3).b(1).list(other)).into(new Archive()));
		world.update();
		assertEquals(2, world.items.size());
		assertEquals(0, world.nearbyCount);
	}

	@Test
	public void anNpcWhoseSecondSpriteFailsToLoadIsStillUpdatedAndDrawn() throws IOException {
		OverlayLayer world = scene(0, 400, 300);
		// The count short of 2 gives two sprite ids, 1001 and 9999; only the first loads, and draw
		// must still run with frames[1] null.
		Wire npc = new Wire().s(1 | 2 | 4 | 8 | 0x40).i(900).i(300).s(2).s(1001).s(9999).b(4)
				.nested(new Wire().s(2).utf("Smith"));
		world.queueUpdate(new Wire().b(1).list(new Wire().b(3).b(0).list(npc)).into(new Archive()));
		world.update();

		AnimatedLabel smith = (AnimatedLabel) world.items.get(1);
		assertNotNull(smith.frames[0]);
		assertNull(smith.frames[1]);
		smith.draw(new Canvas(Bitmap.createBitmap(854, 480, Bitmap.Config.ARGB_8888)), new Viewport(854, 480));
	}
}
