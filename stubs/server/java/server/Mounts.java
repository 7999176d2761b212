// Stand-in for the game server (which can't be had): mounts. A character has five
// mounts (two owned, one of them ridden; three locked, each opened by its pieces from the bag), a
// riding skill with its energy and experience, two riding tools (saddle, whip) with levels, and
// up to five riding skills whose rates can be drawn again. Bodies: com.app.codec.MapData /
// MapLayer / LayerData (the mounts screen and the tools), NodeGroup / NodeEntry (the skills),
// TileInfo (a choice), com.app.map.Placement (a cost).
package server;

import server.ServerState.Actor;
import server.ServerState.Item;
import server.ServerState.Session;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.IntStream;

final class Mounts {
	static final String[] NAMES = {"Horse", "Camel", "Deer", "Tiger", "Crane"};
	/** The pieces' item templates (MountGridScreen.mountIds) and how many open a locked mount. */
	static final int[] PIECES = {621, 622, 623, 624, 625};
	static final int PIECES_NEEDED = 10;
	/**
	 * The feeding (mode 0, riding experience) and training (mode 1, the mount's experience)
	 * offers: {mode, currency 0 gold / 1 gems, price, experience}.
	 */
	static final int[][] OFFERS = {{0, 0, 100, 10}, {0, 1, 5, 40}, {0, 1, 20, 100},
			{1, 0, 200, 20}, {1, 1, 10, 80}, {1, 1, 40, 200}};
	/**
	 * The HUD's gift button carries code 74 but shows only with the daily rewards' data (0xBF02)
	 * and feature 74 unlocked (level 20 here): an icon on the HUD's reward pane (0xC105 Range
	 * {code, sprite, count}) opens the mounts instead, sent when the scene is first ready in an entry
	 * and again with the mounts (a tap takes it off the pane, whose counts add up).
	 */
	static final Frame ICON = Frame.reply((short) 0xc105, new Body(1).s(0x1, 74).s(0x2, 9356).s(0x4, 1));
	static final String[] SKILLS = {"Swift", "Sturdy", "Keen", "Fierce", "Calm"};

	/** A character's mounts: level (0 locked, 1 owned, 2 ridden), level, experience of each. */
	static final class Of {
		final int[] state = {2, 1, 0, 0, 0};
		final int[] level = {1, 1, 1, 1, 1};
		final int[] exp = new int[5];
		int energy = 100;
		int ride = 1;
		int rideExp;
		/** The saddle's and the whip's levels. */
		final int[] tools = {1, 1};
		/** The riding skills' rates, in percent (10 to 50). */
		final int[] rates = {20, 25, 30, 35, 40};
	}

	private Mounts() {
	}

	static void register(Map<Short, Handler> handlers) {
		handlers.put((short) 0xbd01, (request, session, state, replies) -> {
			replies.add(snapshot(session.actor));
			replies.add(ICON);
		});
		handlers.put((short) 0xbd03, Mounts::fastUpdate);
		handlers.put((short) 0xbd04, Mounts::feed);
		handlers.put((short) 0xbd05, Mounts::use);
		handlers.put((short) 0xbd06, Mounts::train);
		handlers.put((short) 0xbd07, Mounts::upgradeTool);
		handlers.put((short) 0xbd08, (request, session, state, replies) -> replies.add(skills(session.actor)));
		handlers.put((short) 0xbd10, Mounts::reset);
		handlers.put((short) 0xbd11, Mounts::previewTool);
		Handler ready = handlers.get((short) 0x300c);
		handlers.put((short) 0x300c, (request, session, state, replies) -> {
			boolean due = session.actor != null && session.actor.own.iconDue; // read before the gift's icon clears it
			ready.handle(request, session, state, replies);
			if (due) {
				replies.add(ICON);
			}
		});
	}

	/** A mount as a MapLayer: kind, state, level, exp, icon row, exp to the next level, text, attributes, pieces, icon. */
	static Body layer(Of of, int kind) {
		return new Body(2).b(0x1, kind).b(0x2, of.state[kind]).i(0x4, of.level[kind]).l(0x8, of.exp[kind])
				.i(0x20, 1).l(0x40, 100L * of.level[kind]).utf(0x80, NAMES[kind] + ": a mount of the " + (kind % 2 == 0 ? "plains" : "hills"))
				.ints(0x100, new int[][] {{kind, 10 * of.level[kind]}}).ints(0x200, new int[][] {{PIECES[kind], PIECES_NEEDED}})
				.i(0x800, PIECES[kind]);
	}

	/** A tool as a LayerData at a level: mode, the rows at that level (primary and secondary), its price, level, icon. */
	static Body tool(int mode, int level, int current) {
		int[] row = {5 + mode, 5 * level};
		return new Body(1).b(0x2, mode).ints(0x4, new int[][] {row}).ints(0x8, new int[][] {{5 + mode, 5 * current}})
				.msgs(0x10, List.of(new Body(1).i(0x1, 100 * (level - current)).b(0x2, 0))).b(0x20, level).i(0x40, 631 + mode);
	}

	/** The riding skill's rows {attribute, value}. */
	static int[][] rideRows(Of of) {
		return new int[][] {{1, 5 * of.ride}, {2, 3 * of.ride}};
	}

	/** 0xBD02 MapData, all of it: energy, its top, riding exp, riding level, exp to the next, rows, mounts, tools, offers. */
	static Frame snapshot(Actor actor) {
		Of of = actor.mounts;
		return Frame.reply((short) 0xbd02, new Body(2).i(0x1, of.energy).i(0x2, 100).l(0x4, of.rideExp).i(0x8, of.ride)
				.l(0x10, 100L * of.ride).ints(0x20, rideRows(of))
				.msgs(0x40, IntStream.range(0, 5).mapToObj(kind -> layer(of, kind)).toList())
				.msgs(0x80, List.of(tool(0, of.tools[0], of.tools[0]), tool(1, of.tools[1], of.tools[1])))
				.ints(0x100, OFFERS));
	}

	/** Riding experience added; the level rises at each 100 x level. */
	static void addRideExp(Of of, int exp) {
		of.rideExp += exp;
		while (of.rideExp >= 100 * of.ride) {
			of.rideExp -= 100 * of.ride;
			of.ride++;
		}
	}

	/** 0xBD02 with the riding part: energy, exp, level, exp to the next, rows. */
	static Frame rideUpdate(Of of) {
		return Frame.reply((short) 0xbd02, new Body(2).i(0x1, of.energy).l(0x4, of.rideExp).i(0x8, of.ride)
				.l(0x10, 100L * of.ride).ints(0x20, rideRows(of)));
	}

	/** 0xBD03: ten energy make ten riding experience. */
	static void fastUpdate(Frame request, Session session, ServerState state, List<Frame> replies) {
		Of of = session.actor.mounts;
		if (of.energy < 10) {
			replies.add(GameServer.notice("Not enough energy", (short) 0xbd03));
			return;
		}
		of.energy -= 10;
		addRideExp(of, 10);
		replies.add(rideUpdate(of));
	}

	/** Pays an offer of that mode (its index among them); false with a refusal when it can't. */
	static boolean pay(ServerState state, Actor actor, int mode, int index, short opcode, List<Frame> replies) {
		int[][] offers = Arrays.stream(OFFERS).filter(offer -> offer[0] == mode).toArray(int[][]::new);
		if (index < 0 || index >= offers.length) {
			replies.add(GameServer.notice("No such offer", opcode));
			return false;
		}
		int[] offer = offers[index];
		if (offer[1] == 0 ? actor.money < offer[2] : actor.gems < offer[2]) {
			replies.add(GameServer.notice("Not enough " + (offer[1] == 0 ? "gold" : "gems"), opcode));
			return false;
		}
		if (offer[1] == 0) {
			actor.money -= offer[2];
		} else {
			actor.gems -= offer[2];
		}
		Bag.pushPurse(state, actor);
		return true;
	}

	static int[] offer(int mode, int index) {
		return Arrays.stream(OFFERS).filter(offer -> offer[0] == mode).toArray(int[][]::new)[index];
	}

	/** 0xBD04, a TileInfo {offer} → feeding: riding experience for gold or gems. */
	static void feed(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Byte index = (Byte) Body.read(request.payload, 1, "b").get(0x1);
		int k = index == null ? -1 : index;
		if (pay(state, session.actor, 0, k, (short) 0xbd04, replies)) {
			addRideExp(session.actor.mounts, offer(0, k)[3]);
			replies.add(rideUpdate(session.actor.mounts));
			Achievements.count(session.actor, "feed", replies);
		}
	}

	/** 0xBD06, a MapLayer {kind, offer} → training: the mount's experience; its level rises at each 100 x level. */
	static void train(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Body.Fields fields = Body.read(request.payload, 2, "bbilii");
		Of of = session.actor.mounts;
		int kind = fields.get(0x1) == null ? -1 : (Byte) fields.get(0x1);
		int k = fields.get(0x10) == null ? -1 : (Integer) fields.get(0x10);
		if (kind < 0 || kind >= 5 || of.state[kind] == 0) {
			replies.add(GameServer.notice("Open this mount first", (short) 0xbd06));
			return;
		}
		if (pay(state, session.actor, 1, k, (short) 0xbd06, replies)) {
			of.exp[kind] += offer(1, k)[3];
			while (of.exp[kind] >= 100 * of.level[kind]) {
				of.exp[kind] -= 100 * of.level[kind];
				of.level[kind]++;
			}
			replies.add(Frame.reply((short) 0xbd02, new Body(2).msgs(0x40,
					IntStream.range(0, 5).mapToObj(n -> layer(of, n)).toList())));
			Achievements.count(session.actor, "feed", replies);
		}
	}

	/**
	 * 0xBD05, a MapLayer {kind}: a locked mount opens with its pieces (taken from the bag); an owned
	 * one becomes the one ridden. → 0xBD02 the mounts.
	 */
	static void use(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Byte kind = (Byte) Body.read(request.payload, 2, "b").get(0x1);
		Of of = session.actor.mounts;
		if (kind == null || kind < 0 || kind >= 5) {
			replies.add(GameServer.notice("No such mount", (short) 0xbd05));
			return;
		}
		if (of.state[kind] == 0) {
			Item pieces = session.actor.items.stream().filter(item -> item.template == PIECES[kind] && item.holder == 0)
					.findFirst().orElse(null);
			if (pieces == null || pieces.count < PIECES_NEEDED) {
				replies.add(GameServer.notice(PIECES_NEEDED + " pieces open the " + NAMES[kind], (short) 0xbd05));
				return;
			}
			pieces.count -= PIECES_NEEDED;
			if (pieces.count == 0) {
				session.actor.items.remove(pieces);
			}
			of.state[kind] = 1;
		} else {
			for (int n = 0; n < 5; n++) {
				if (of.state[n] == 2) {
					of.state[n] = 1;
				}
			}
			of.state[kind] = 2;
		}
		replies.add(Frame.reply((short) 0xbd02, new Body(2).msgs(0x40,
				IntStream.range(0, 5).mapToObj(n -> layer(of, n)).toList())));
	}

	/** 0xBD11, a LayerData {tool, levels more} → 0xBD12 the tool at that level, with its price. */
	static void previewTool(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Body.Fields fields = Body.read(request.payload, 1, "ibmmmb");
		Of of = session.actor.mounts;
		int mode = fields.get(0x2) == null ? 0 : (Byte) fields.get(0x2) & 1;
		int more = fields.get(0x20) == null ? 0 : Math.max(0, (Byte) fields.get(0x20));
		replies.add(Frame.reply((short) 0xbd12, tool(mode, of.tools[mode] + more, of.tools[mode])));
	}

	/** 0xBD07, a LayerData {tool, levels more} → the tool raised for 100 gold a level: 0xBD02 the tools. */
	static void upgradeTool(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Body.Fields fields = Body.read(request.payload, 1, "ibmmmb");
		Of of = session.actor.mounts;
		int mode = fields.get(0x2) == null ? 0 : (Byte) fields.get(0x2) & 1;
		int more = fields.get(0x20) == null ? 0 : (Byte) fields.get(0x20);
		if (more <= 0 || session.actor.money < 100L * more) {
			replies.add(GameServer.notice("Raising it " + more + " levels costs " + 100 * more + " gold", (short) 0xbd07));
			return;
		}
		session.actor.money -= 100L * more;
		of.tools[mode] += more;
		Bag.pushPurse(state, session.actor);
		replies.add(Frame.reply((short) 0xbd02, new Body(2)
				.msgs(0x80, List.of(tool(0, of.tools[0], of.tools[0]), tool(1, of.tools[1], of.tools[1])))));
	}

	/**
	 * 0xBD09 NodeGroup: skills in use (one a riding level, up to five), items a reset of each kind
	 * needs, the skills {key, name, colour, rates {lowest, now, highest}, attribute, level, icon},
	 * the gold a kept skill costs at a reset.
	 */
	static Frame skills(Actor actor) {
		Of of = actor.mounts;
		List<Body> nodes = IntStream.range(0, 5).mapToObj(k -> new Body(1).i(0x1, k).utf(0x2, SKILLS[k])
				.b(0x4, 1 + k % 5).ints(0x8, 10, of.rates[k], 50).ints(0x10, new int[][] {{k, 40 + 10 * k}})
				.s(0x20, of.ride).s(0x40, 641 + k)).toList();
		return Frame.reply((short) 0xbd09, new Body(1).i(0x1, Math.min(5, of.ride)).i(0x2, 2).i(0x4, 1).msgs(0x8, nodes)
				.i(0x10, 50));
	}

	/**
	 * 0xBD10, a TileInfo {kind, any kept, the kept slots} → the other skills in use draw their rates
	 * again (a plain step through 10..50), for 50 gold a kept skill: 0xBD09.
	 */
	static void reset(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		byte[] payload = request.payload;
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(payload));
		int flags = in.readByte();
		if ((flags & 1) != 0) {
			in.readByte();
		}
		if ((flags & 2) != 0) {
			in.readBoolean();
		}
		Set<Integer> kept = new HashSet<>();
		if ((flags & 4) != 0) {
			for (int n = in.readUnsignedShort(); n > 0; n--) {
				kept.add(in.readInt());
			}
		}
		Of of = session.actor.mounts;
		if (session.actor.money < 50L * kept.size()) {
			replies.add(GameServer.notice("Keeping " + kept.size() + " skills costs " + 50 * kept.size() + " gold", (short) 0xbd10));
			return;
		}
		session.actor.money -= 50L * kept.size();
		Bag.pushPurse(state, session.actor);
		for (int k = 0; k < Math.min(5, of.ride); k++) {
			if (!kept.contains(k)) {
				of.rates[k] = 10 + (of.rates[k] * 7 + 3 + k) % 41;
			}
		}
		replies.add(skills(session.actor));
	}
}
