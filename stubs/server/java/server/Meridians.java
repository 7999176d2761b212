// Stand-in for the game server (which can't be had): meridians. Each meridian is a
// line of points, the first open; a point opens when the one before it is open (for coins: the
// client draws the opening as a line from an open neighbour), and an open point takes
// one stone of its colour. The stones lie in the character's meridian bag, bought for coins or gold
// and combined three into one. Bodies: com.app.model2.StatList / StatRecord (the list), GroupRecord /
// UnitRecord (a meridian and its points), ProfileRecord (the bag and the purses),
// com.app.protocol.RecordList (bag changes), com.app.protocol.Metadata (a stone).
package server;

import server.ServerState.Actor;
import server.ServerState.Session;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Meridians {
	static final int BAG = 20;
	static final int OPEN_PRICE = 10;
	static final int COIN_PRICE = 20;
	static final int GOLD_PRICE = 500;
	/** Stone colours (Metadata mode) from the lowest: each three of one make one of the next. */
	static final byte[] COLOURS = {1, 2, 4, 5};

	/** A stone: its id (Metadata createdAt), colour, the attribute it raises and by how much. */
	record Stone(long id, byte colour, int attribute, int value) {
	}

	/** A point of a meridian: its kind, name, the stone colour it takes, attribute, place, side. */
	record Point(short kind, String name, byte colour, int attribute, int value, int x, int y, int side) {
	}

	/** A meridian: its index (1..), name, the level it needs, its points in line order. */
	record Meridian(byte index, String name, short level, List<Point> points) {
	}

	/** A character's meridians: coins, the bag (BAG slots, null empty), open points, inlaid stones. */
	static final class Of {
		int coins = 100;
		final Stone[] bag = new Stone[BAG];
		final Set<Short> open = new HashSet<>();
		final Map<Short, Stone> inlaid = new HashMap<>();
		long nextStone = 1;
		int bought;
	}

	static final List<Meridian> MERIDIANS = List.of(
			meridian(1, "Lung", 1, 5), meridian(2, "Heart", 1, 4), meridian(3, "Spleen", 10, 4));

	/** A meridian of n points zigzagging down the figure (x 115..370, y 89..448), alternately on each side. */
	static Meridian meridian(int index, String name, int level, int n) {
		List<Point> points = new ArrayList<>();
		for (int k = 0; k < n; k++) {
			points.add(new Point((short) (index * 100 + k + 1), name + " " + (k + 1), COLOURS[k % 3], k % 5,
					5 * index + 3 * k, 200 + (k % 2) * 80, 130 + 300 * k / n, k % 2));
		}
		return new Meridian((byte) index, name, (short) level, points);
	}

	private Meridians() {
	}

	static void register(Map<Short, Handler> handlers) {
		handlers.put((short) 0xbe01, Meridians::list);
		handlers.put((short) 0xbe03, Meridians::meridian);
		handlers.put((short) 0xbe05, Meridians::openPoint);
		handlers.put((short) 0xbe06, Meridians::inlay);
		handlers.put((short) 0xbe15, Meridians::takeOut);
		handlers.put((short) 0xbe10, Meridians::combine);
		handlers.put((short) 0xbe09, Meridians::buyCoins);
		handlers.put((short) 0xbe16, (request, session, state, replies) -> buyStone(session, state, true, replies));
		handlers.put((short) 0xbe17, (request, session, state, replies) -> buyStone(session, state, false, replies));
	}

	/**
	 * What a new character starts with: the first point of each meridian open, and five stones, two
	 * of each of the first two colours and one of the third.
	 */
	static Of of(Actor actor) {
		Of of = actor.meridians;
		if (of.nextStone == 1) {
			for (int k = 0; k < 5; k++) {
				of.bag[k] = new Stone(of.nextStone++, COLOURS[k / 2], k % 5, 5 + k);
			}
			MERIDIANS.forEach(meridian -> of.open.add(meridian.points().get(0).kind()));
		}
		return of;
	}

	/** 0xBE01 → 0xBE02 StatList: each meridian {index, name, level needed, open, name, points open, points}. */
	static void list(Frame request, Session session, ServerState state, List<Frame> replies) {
		Of of = of(session.actor);
		List<Body> records = new ArrayList<>();
		for (Meridian meridian : MERIDIANS) {
			int open = (int) meridian.points().stream().filter(point -> of.open.contains(point.kind())).count();
			records.add(new Body(1).b(0x1, meridian.index()).utf(0x2, meridian.name()).s(0x4, meridian.level())
					.z(0x8, session.actor.level >= meridian.level()).utf(0x10, meridian.name()).b(0x20, open)
					.b(0x40, meridian.points().size()));
		}
		replies.add(Frame.reply((short) 0xbe02, new Body(1).msgs(0x1, records)));
	}

	static Meridian meridianOf(short kind) {
		return MERIDIANS.stream().filter(m -> m.points().stream().anyMatch(p -> p.kind() == kind)).findFirst().orElse(null);
	}

	static Point point(short kind) {
		Meridian meridian = meridianOf(kind);
		return meridian == null ? null : meridian.points().stream().filter(p -> p.kind() == kind).findFirst().get();
	}

	/** A point as a UnitRecord: kind, colour, attribute when open, open, stone, linked points, name, place, side, order. */
	static Body unit(Of of, Point point) {
		Meridian meridian = meridianOf(point.kind());
		int at = meridian.points().indexOf(point);
		List<Integer> links = new ArrayList<>();
		if (at > 0) {
			links.add((int) meridian.points().get(at - 1).kind());
		}
		if (at + 1 < meridian.points().size()) {
			links.add((int) meridian.points().get(at + 1).kind());
		}
		boolean open = of.open.contains(point.kind());
		Body body = new Body(2).s(0x1, point.kind()).b(0x2, point.colour());
		if (open) {
			body.ints(0x4, new int[][] {{point.attribute(), point.value()}});
		}
		body.z(0x8, open);
		Stone stone = of.inlaid.get(point.kind());
		if (stone != null) {
			body.msg(0x10, stone(stone));
		}
		return body.ints(0x20, links.stream().mapToInt(Integer::intValue).toArray()).utf(0x40, point.name())
				.ints(0x80, point.x(), point.y()).ints(0x100, point.side(), 0).i(0x200, at);
	}

	/**
	 * A stone as the client's Metadata: id, name, height 0x400 (its tail describes it), image,
	 * colour, description, the popup's buttons (0x20 inlay, with 0x1 and 0x80 so that the popup lays
	 * them out), and its tail GridData {kind 1, weight = value, attribute row, header {value, kind 1}}.
	 */
	static Body stone(Stone stone) {
		return new Body(4).l(0x1, stone.id()).utf(0x4, "Stone " + stone.value()).s(0x8, 0x400).s(0x10, 1)
				.b(0x20, stone.colour()).utf(0x100, "A meridian stone").s(0x200, 0xa1)
				.msg(0x8000, new Body(2).b(0x1, 1).s(0x2, stone.value())
						.ints(0x4, new int[][] {{stone.attribute(), stone.value()}})
						.msg(0x20, new Body(1).i(0x1, stone.value()).b(0x2, 1)));
	}

	/** A bag slot as an EntryItem: its stone (none when empty) and its index, the key the client matches. */
	static Body slot(Of of, int index) {
		Body body = new Body(1);
		if (of.bag[index] != null) {
			body.msg(0x1, stone(of.bag[index]));
		}
		return body.i(0x8, index);
	}

	/** 0xBE08 ProfileRecord {bag, coin price, coins, gold}. */
	static Frame profile(Actor actor) {
		Of of = of(actor);
		List<Body> slots = new ArrayList<>();
		for (int k = 0; k < BAG; k++) {
			slots.add(slot(of, k));
		}
		return Frame.reply((short) 0xbe08, new Body(1).msg(0x1, new Body(1).msgs(0x1, slots))
				.utf(0x2, String.valueOf(COIN_PRICE)).utf(0x4, String.valueOf(of.coins)).utf(0x8, String.valueOf(actor.money)));
	}

	/** 0xBE11 RecordList: the slots emptied (group type 1), then those filled (type 0). */
	static Frame bagChange(Of of, List<Integer> emptied, List<Integer> filled) {
		List<Body> groups = new ArrayList<>();
		if (!emptied.isEmpty()) {
			groups.add(new Body(1).b(0x1, 1).msgs(0x2, emptied.stream().map(k -> slot(of, k)).toList()));
		}
		if (!filled.isEmpty()) {
			groups.add(new Body(1).b(0x1, 0).msgs(0x2, filled.stream().map(k -> slot(of, k)).toList()));
		}
		return Frame.reply((short) 0xbe11, new Body(1).msgs(0x1, groups));
	}

	/** 0xBE03, a StatRecord {meridian index} → 0xBE04 GroupRecord {index, points}, then 0xBE08 the bag. */
	static void meridian(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Byte index = (Byte) Body.read(request.payload, 1, "b").get(0x1);
		Meridian meridian = MERIDIANS.stream().filter(m -> index != null && m.index() == index).findFirst().orElse(null);
		if (meridian == null || session.actor.level < meridian.level()) {
			replies.add(GameServer.notice("That meridian is not open to you yet", (short) 0xbe03));
			return;
		}
		Of of = of(session.actor);
		replies.add(Frame.reply((short) 0xbe04, new Body(1).b(0x1, meridian.index())
				.msgs(0x2, meridian.points().stream().map(point -> unit(of, point)).toList())));
		replies.add(profile(session.actor));
	}

	static Point requestedPoint(Frame request) throws IOException {
		Short kind = (Short) Body.read(request.payload, 2, "s").get(0x1);
		return kind == null ? null : point(kind);
	}

	/** 0xBE05, a UnitRecord {kind} → the point opened, for coins, when the one before it is open: 0xBE07 the point. */
	static void openPoint(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Of of = of(session.actor);
		Point point = requestedPoint(request);
		String refusal = point == null ? "No such point"
				: of.open.contains(point.kind()) ? "That point is open already"
				: !before(point).map(p -> of.open.contains(p.kind())).orElse(true) ? "Open the point before it first"
				: of.coins < OPEN_PRICE ? "Opening a point costs " + OPEN_PRICE + " coins" : null;
		if (refusal != null) {
			replies.add(GameServer.notice(refusal, (short) 0xbe05));
			return;
		}
		of.coins -= OPEN_PRICE;
		of.open.add(point.kind());
		replies.add(Frame.reply((short) 0xbe07, unit(of, point)));
		replies.add(profile(session.actor));
	}

	static java.util.Optional<Point> before(Point point) {
		List<Point> points = meridianOf(point.kind()).points();
		int at = points.indexOf(point);
		return at == 0 ? java.util.Optional.empty() : java.util.Optional.of(points.get(at - 1));
	}

	/**
	 * 0xBE06, a UnitRecord {kind, the stone (Metadata with its id)} → the stone set in the open
	 * point of its colour, the stone it held back to the bag: 0xBE07 the point, 0xBE11 the slot.
	 */
	static void inlay(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Of of = of(session.actor);
		Body.Fields fields = Body.read(request.payload, 2, "sbmzr");
		Point point = fields.get(0x1) == null ? null : point((Short) fields.get(0x1));
		byte[] metadata = (byte[]) fields.get(0x10);
		long id = -1;
		if (metadata != null) {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(metadata));
			if ((in.readInt() & 0x1) != 0) {
				id = in.readLong();
			}
		}
		int slot = find(of, id);
		String refusal = point == null || !of.open.contains(point.kind()) ? "Open the point first"
				: slot < 0 ? "No such stone in the meridian bag"
				: of.bag[slot].colour() != point.colour() ? "This point takes a stone of another colour" : null;
		if (refusal != null) {
			replies.add(GameServer.notice(refusal, (short) 0xbe06));
			return;
		}
		Stone old = of.inlaid.put(point.kind(), of.bag[slot]);
		of.bag[slot] = old;
		replies.add(Frame.reply((short) 0xbe07, unit(of, point)));
		replies.add(old == null ? bagChange(of, List.of(slot), List.of()) : bagChange(of, List.of(), List.of(slot)));
		Achievements.count(session.actor, "inlay", replies);
	}

	/** 0xBE15, a UnitRecord {kind} → its stone back to a free bag slot: 0xBE07 the point, 0xBE11 the slot. */
	static void takeOut(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Of of = of(session.actor);
		Point point = requestedPoint(request);
		int free = find(of, -1);
		String refusal = point == null || !of.inlaid.containsKey(point.kind()) ? "No stone in that point"
				: free < 0 ? "The meridian bag is full" : null;
		if (refusal != null) {
			replies.add(GameServer.notice(refusal, (short) 0xbe15));
			return;
		}
		of.bag[free] = of.inlaid.remove(point.kind());
		replies.add(Frame.reply((short) 0xbe07, unit(of, point)));
		replies.add(bagChange(of, List.of(), List.of(free)));
	}

	/** The bag slot of the stone with that id, or with id -1 the first free slot; -1 if none. */
	static int find(Of of, long id) {
		for (int k = 0; k < BAG; k++) {
			if (id < 0 ? of.bag[k] == null : of.bag[k] != null && of.bag[k].id() == id) {
				return k;
			}
		}
		return -1;
	}

	/**
	 * 0xBE10, an EntryList of three Metadata {id} → three stones of one colour become one of the
	 * next colour worth their sum, in the first of their slots: 0xBE11 (emptied, filled).
	 */
	@SuppressWarnings("unchecked")
	static void combine(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Of of = of(session.actor);
		List<byte[]> entries = (List<byte[]>) Body.read(request.payload, 1, "m").get(0x1);
		List<Integer> slots = new ArrayList<>();
		for (byte[] entry : entries == null ? List.<byte[]>of() : entries) {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(entry));
			int slot = (in.readInt() & 0x1) != 0 ? find(of, in.readLong()) : -1;
			if (slot >= 0 && !slots.contains(slot)) {
				slots.add(slot);
			}
		}
		String refusal = slots.size() != 3 ? "Choose three different stones"
				: slots.stream().map(k -> of.bag[k].colour()).distinct().count() > 1 ? "The three stones must have one colour"
				: of.bag[slots.get(0)].colour() == COLOURS[COLOURS.length - 1] ? "These stones are the best already" : null;
		if (refusal != null) {
			replies.add(GameServer.notice(refusal, (short) 0xbe10));
			return;
		}
		Stone first = of.bag[slots.get(0)];
		int value = slots.stream().mapToInt(k -> of.bag[k].value()).sum();
		byte colour = COLOURS[Arrays.binarySearch(COLOURS, first.colour()) + 1];
		for (int k : slots) {
			of.bag[k] = null;
		}
		of.bag[slots.get(0)] = new Stone(of.nextStone++, colour, first.attribute(), value);
		replies.add(bagChange(of, slots.subList(1, 3), slots.subList(0, 1)));
	}

	/** 0xBE09 → ten coins for 100 gold: 0xBE08. */
	static void buyCoins(Frame request, Session session, ServerState state, List<Frame> replies) {
		Of of = of(session.actor);
		if (session.actor.money < 100) {
			replies.add(GameServer.notice("Ten coins cost 100 gold", (short) 0xbe09));
			return;
		}
		session.actor.money -= 100;
		of.coins += 10;
		Bag.pushPurse(state, session.actor);
		replies.add(profile(session.actor));
	}

	/** 0xBE16 (coins) / 0xBE17 (gold) → a stone of the lowest colours in turn, in a free slot: 0xBE08. */
	static void buyStone(Session session, ServerState state, boolean coins, List<Frame> replies) {
		Of of = of(session.actor);
		Actor actor = session.actor;
		int free = find(of, -1);
		String refusal = free < 0 ? "The meridian bag is full"
				: coins && of.coins < COIN_PRICE ? "A stone costs " + COIN_PRICE + " coins"
				: !coins && actor.money < GOLD_PRICE ? "A stone costs " + GOLD_PRICE + " gold" : null;
		if (refusal != null) {
			replies.add(GameServer.notice(refusal, coins ? (short) 0xbe16 : (short) 0xbe17));
			return;
		}
		if (coins) {
			of.coins -= COIN_PRICE;
		} else {
			actor.money -= GOLD_PRICE;
			Bag.pushPurse(state, actor);
		}
		of.bag[free] = new Stone(of.nextStone++, COLOURS[of.bought % 2], of.bought % 5, 5);
		of.bought++;
		replies.add(profile(actor));
	}
}
