// Stand-in for the game server (which can't be had): the guild banquet (opcodes 0xBBxx):
// a guild's six tables, opening one (the host pays), taking a place at one, tea and drink between
// the people at a table, its chat, its courses and its end, and leaving. The tables' places and the
// money paid and won are kept; a change goes to the sessions at the table (and the table's row to
// the guild's other members). The bodies follow the client's com.app.item records: Inventory (the
// tables), Slot (one table), Descriptor, Equipment (a banquet running), Item (a place), ViewFlags
// (the waits for tea and drink), Label (a chat line).
package server;

import server.Guilds.Guild;
import server.ServerState.Actor;
import server.ServerState.Session;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Banquet {
	static final short SEATED = (short) 0xbb03;
	static final short WAITS = (short) 0xbb07;
	static final short TABLE = (short) 0xbb09;
	static final short CHAT = (short) 0xbb0e;
	/** How long a course lasts; a banquet lasts its courses. */
	static final int COURSE_MS = 30000;
	/** Tea: free, ready again after TEA_MS; drink: DRINK_GEMS gems, ready after DRINK_MS. Both pay giver and guest. */
	static final int TEA_MS = 30000, DRINK_MS = 60000, TEA_REWARD = 50, DRINK_REWARD = 200, DRINK_GEMS = 5;
	private static final String[] SIZES = {"Plain", "Fine", "Grand"};

	/**
	 * A table: its number and size (0 plain, 1 fine, 2 grand); once opened, the people at it (the
	 * host first, a place's index its position), when it opened, the courses served, whether it is over.
	 */
	static final class Table {
		final byte id;
		final byte size;
		final List<Actor> seats = new ArrayList<>();
		long opened;
		int served;
		boolean over;

		Table(int id, int size) {
			this.id = (byte) id;
			this.size = (byte) size;
		}

		int places() {
			return 3 * (size + 1);
		}

		int courses() {
			return size + 2;
		}

		int cost() {
			return 1000 * (size + 1);
		}

		/** Money each person at the table gets a course. */
		int reward() {
			return 100 * (size + 1);
		}

		long elapsed() {
			return System.currentTimeMillis() - opened;
		}

		int left() {
			return (int) Math.max(0, courses() * (long) COURSE_MS - elapsed());
		}

		int toNext() {
			return served < courses() ? (int) Math.max(0, served * (long) COURSE_MS - elapsed()) : 0;
		}
	}

	static Table[] tables() {
		int[] sizes = {2, 1, 1, 0, 0, 0};
		Table[] tables = new Table[sizes.length];
		for (int k = 0; k < sizes.length; k++) {
			tables[k] = new Table(k + 1, sizes[k]);
		}
		return tables;
	}

	/** Per character: tables opened, tables joined, when tea and when drink are ready again. */
	static final class Counts {
		private final Map<Actor, long[]> of = new HashMap<>();

		long[] of(Actor actor) {
			return of.computeIfAbsent(actor, key -> new long[4]);
		}
	}

	private Banquet() {
	}

	static void register(Map<Short, Handler> handlers) {
		handlers.put((short) 0xbb00, Banquet::open);
		handlers.put((short) 0xbb02, Banquet::sit);
		handlers.put((short) 0xbb06, Banquet::waits);
		handlers.put((short) 0xbb04, (request, session, state, replies) -> serve(request, session, state, replies, false));
		handlers.put((short) 0xbb05, (request, session, state, replies) -> serve(request, session, state, replies, true));
		handlers.put((short) 0xbb0d, Banquet::chat);
		handlers.put((short) 0xbb0c, Banquet::course);
		handlers.put((short) 0xbb0b, Banquet::end);
		handlers.put((short) 0xbb0a, Banquet::leave);
	}

	/** Descriptor: host (the viewer, who would open it), places, what it offers, what opening costs. */
	private static Body slot(Table table, Actor viewer) {
		String host = table.seats.isEmpty() ? viewer.name : table.seats.get(0).name;
		Body slot = new Body(1).b(0x1, table.id).b(0x2, table.size).msg(0x4, new Body(1).utf(0x1, host)
				.b(0x2, table.places()).utf(0x4, SIZES[table.size] + " feast: " + table.courses() + " courses of "
						+ table.reward() + " money for each guest").utf(0x8, table.cost() + " money"));
		return table.seats.isEmpty() ? slot : slot.msg(0x8, running(table));
	}

	/** Equipment: page kind (the size), the places, how many, time left, courses, served, time to the next. */
	private static Body running(Table table) {
		List<Body> places = new ArrayList<>();
		for (int k = 0; k < table.seats.size(); k++) {
			places.add(place(table.seats.get(k), k, 0));
		}
		return new Body(1).b(0x1, table.size).msgs(0x2, places).b(0x4, table.places()).i(0x8, table.left())
				.b(0x10, table.courses()).b(0x20, table.served).i(0x40, table.toNext());
	}

	/** Item: action (0 came, 1 went), name, head, index, tier (0 the host, 1 a guest). */
	private static Body place(Actor actor, int index, int action) {
		return new Body(1).b(0x1, action).utf(0x2, actor.name).i(0x4, actor.head()).b(0x8, index).b(0x10, index == 0 ? 0 : 1);
	}

	private static Frame chatLine(String sender, Actor actor, String text) {
		Body label = new Body(1);
		if (sender != null) {
			label.utf(0x1, sender);
		}
		label.utf(0x2, text);
		return Frame.reply(CHAT, sender != null ? label.b(0x4, actor.vip) : label.z(0x10, true));
	}

	private static void tellTable(ServerState state, Session session, Table table, Frame frame, List<Frame> replies) {
		for (Actor actor : table.seats) {
			Guilds.tell(state, session, actor, frame, replies);
		}
	}

	/** 0xBB0F to the guild's members away from the table: its row as each of them sees it. */
	private static void tellRow(ServerState state, Session session, Guild guild, Table table, List<Frame> replies) {
		for (Guilds.Member member : guild.members) {
			if (!table.seats.contains(member.actor)) {
				Guilds.tell(state, session, member.actor, Frame.reply((short) 0xbb0f,
						new Body(1).msgs(0x1, List.of(slot(table, member.actor)))), replies);
			}
		}
	}

	/** 0xBB00 → 0xBB01, the Inventory: the guild's tables, and the tables the character opened and joined. */
	static void open(Frame request, Session session, ServerState state, List<Frame> replies) {
		Guild guild = session.actor == null ? null : Guilds.of(state, session.actor);
		if (guild == null) {
			replies.add(GameServer.notice("The banquet is for guild members", request.opcode));
			return;
		}
		List<Body> slots = new ArrayList<>();
		for (Table table : guild.tables) {
			slots.add(slot(table, session.actor));
		}
		long[] counts = state.guilds.banquet.of(session.actor);
		replies.add(Frame.reply((short) 0xbb01, new Body(1).msgs(0x1, slots).b(0x2, (int) counts[0]).b(0x4, (int) counts[1])));
	}

	/** The table where the requester sits, or null after a 0x7000. */
	private static Table seated(ServerState state, Session session, Frame request, List<Frame> replies) {
		Guild guild = session.actor == null ? null : Guilds.of(state, session.actor);
		if (guild != null) {
			for (Table table : guild.tables) {
				if (table.seats.contains(session.actor)) {
					return table;
				}
			}
		}
		replies.add(GameServer.notice("You are not at a banquet table", request.opcode));
		return null;
	}

	/**
	 * 0xBB02, a Slot {kind = the table}: at a free table the character opens a banquet and hosts it
	 * (paying its cost, paid its first course: 0x100d), at a running one he takes the next place →
	 * 0xBB03, the Equipment; the others at the table get 0xBB09 {the new place} and a chat line, the
	 * guild 0xBB0F.
	 */
	static void sit(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Guild guild = session.actor == null ? null : Guilds.of(state, session.actor);
		Byte id = (Byte) Body.read(request.payload, 1, "b").get(0x1);
		Table table = null;
		Table at = null;
		for (Table each : guild == null ? new Table[0] : guild.tables) {
			table = id != null && each.id == id ? each : table;
			at = each.seats.contains(session.actor) ? each : at;
		}
		Actor actor = session.actor;
		String refusal = table == null ? "No such table" : at != null && at != table ? "You are at table " + at.id
				: at != null ? null : table.seats.isEmpty() ? (actor.money < table.cost() ? "Opening this table costs "
						+ table.cost() + " money" : null)
				: table.over ? "This banquet is over" : table.seats.size() >= table.places() ? "No place is left" : null;
		if (refusal != null) {
			replies.add(GameServer.notice(refusal, request.opcode));
			return;
		}
		if (at == null) {
			long[] counts = state.guilds.banquet.of(actor);
			if (table.seats.isEmpty()) {
				actor.money -= table.cost();
				table.opened = System.currentTimeMillis();
				table.served = 1; // course 1 comes as the table opens: its host is paid it
				actor.money += table.reward();
				table.over = false;
				counts[0]++;
				Bag.pushPurse(state, actor);
			} else {
				counts[1]++;
				tellTable(state, session, table, Frame.reply(TABLE, new Body(1)
						.msgs(0x2, List.of(place(actor, table.seats.size(), 0)))), replies);
				tellTable(state, session, table, chatLine(null, null, actor.name + " takes a place"), replies);
			}
			table.seats.add(actor);
			tellRow(state, session, guild, table, replies);
		}
		replies.add(Frame.reply(SEATED, running(table)));
	}

	private static int waitFor(long readyAt) {
		return (int) Math.max(0, readyAt - System.currentTimeMillis());
	}

	/**
	 * ViewFlags: time till tea, till drink, whether he may leave (a guest, or anyone once it is
	 * over), his own place (the client serves someone else: from the host's place anyone, else the host).
	 */
	private static Frame waits(ServerState state, Table table, Actor actor) {
		long[] counts = state.guilds.banquet.of(actor);
		int place = table.seats.indexOf(actor);
		return Frame.reply(WAITS, new Body(1).i(0x1, waitFor(counts[2])).i(0x2, waitFor(counts[3]))
				.b(0x4, place == 0 && !table.over ? 0 : 1).b(0x8, place));
	}

	/** 0xBB06, sent when the table's panel opens → 0xBB07. */
	static void waits(Frame request, Session session, ServerState state, List<Frame> replies) {
		Table table = seated(state, session, request, replies);
		if (table != null) {
			replies.add(waits(state, table, session.actor));
		}
	}

	/**
	 * 0xBB04 tea or 0xBB05 drink, an Item {mode = the place served}: the giver and the one served
	 * each get the reward (0x100d), the giver's wait starts (0xBB08), the table gets a chat line.
	 */
	static void serve(Frame request, Session session, ServerState state, List<Frame> replies, boolean drink)
			throws IOException {
		Table table = seated(state, session, request, replies);
		if (table == null) {
			return;
		}
		Byte index = (Byte) Body.read(request.payload, 1, "buib").get(0x8);
		Actor actor = session.actor;
		long[] counts = state.guilds.banquet.of(actor);
		String what = drink ? "drink" : "tea";
		Actor guest = index == null || index < 0 || index >= table.seats.size() ? null : table.seats.get(index);
		String refusal = table.over ? "The banquet is over" : guest == null || guest == actor ? "Choose someone else"
				: drink && actor.gems < DRINK_GEMS ? "A drink costs " + DRINK_GEMS + " gems" : null;
		if (refusal != null) {
			replies.add(GameServer.notice(refusal, request.opcode));
			return;
		}
		if (waitFor(counts[drink ? 3 : 2]) > 0) {
			replies.add(Guilds.toast("Your " + what + " is not ready yet"));
			return;
		}
		int reward = drink ? DRINK_REWARD : TEA_REWARD;
		actor.money += reward;
		guest.money += reward;
		if (drink) {
			actor.gems -= DRINK_GEMS;
		}
		counts[drink ? 3 : 2] = System.currentTimeMillis() + (drink ? DRINK_MS : TEA_MS);
		Bag.pushPurse(state, actor);
		replies.add(Frame.reply((short) 0xbb08, drink ? new Body(1).i(0x2, DRINK_MS) : new Body(1).i(0x1, TEA_MS)));
		Bag.pushPurse(state, guest);
		tellTable(state, session, table, chatLine(null, null, actor.name + " offers " + guest.name + " " + what
				+ ": " + reward + " money each"), replies);
	}

	/** 0xBB0D, a Label {caption}: the line goes to everyone at the table as 0xBB0E {sender, text, vip}. */
	static void chat(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Table table = seated(state, session, request, replies);
		String text = (String) Body.read(request.payload, 1, "uu").get(0x2);
		if (table != null && text != null && !text.isBlank()) {
			tellTable(state, session, table, chatLine(session.actor.name, session.actor, text), replies);
		}
	}

	/**
	 * 0xBB0C, sent when a client's wait for the next course ends: the courses due by the server's
	 * clock are served (0xBB09 {served, time to the next} to the table); when none is due yet, the
	 * sender gets 0xBB09 alone.
	 */
	static void course(Frame request, Session session, ServerState state, List<Frame> replies) {
		Table table = seated(state, session, request, replies);
		if (table != null && !serveDue(state, session, table, replies)) {
			replies.add(Frame.reply(TABLE, new Body(1).b(0x20, table.served).i(0x40, table.toNext())));
		}
	}

	/** Serves the courses due by the server's clock, each paying everyone at the table its reward; false if none was due. */
	private static boolean serveDue(ServerState state, Session session, Table table, List<Frame> replies) {
		int due = (int) Math.min(table.courses(), 1 + table.elapsed() / COURSE_MS);
		if (due <= table.served) {
			return false;
		}
		int paid = (due - table.served) * table.reward();
		table.served = due;
		for (Actor actor : table.seats) {
			actor.money += paid;
			Bag.pushPurse(state, actor);
		}
		tellTable(state, session, table, Frame.reply(TABLE, new Body(1).b(0x20, table.served).i(0x40, table.toNext())), replies);
		tellTable(state, session, table, chatLine(null, null, "Course " + due + " is served: " + paid + " money each"), replies);
		return true;
	}

	/**
	 * 0xBB0B, sent when a client's banquet time runs out: once the server's clock agrees, the
	 * banquet is over (the first time: the courses still due, then a chat line to the table) and
	 * the sender gets 0xBB09 {no time left} and 0xBB07 (he may leave); before that, 0xBB09 {the time left}.
	 */
	static void end(Frame request, Session session, ServerState state, List<Frame> replies) {
		Table table = seated(state, session, request, replies);
		if (table == null) {
			return;
		}
		if (table.left() > 0) {
			replies.add(Frame.reply(TABLE, new Body(1).i(0x8, table.left())));
			return;
		}
		if (!table.over) {
			serveDue(state, session, table, replies);
			table.over = true;
			tellTable(state, session, table, chatLine(null, null, "The banquet is over"), replies);
		}
		replies.add(Frame.reply(TABLE, new Body(1).i(0x8, 0)));
		replies.add(waits(state, table, session.actor));
	}

	/**
	 * 0xBB0A: a guest, or anyone once the banquet is over, leaves his place → 0xBB10; the others get
	 * 0xBB09 {the place went} and 0xBB07 (their places), the guild 0xBB0F; the last one to leave
	 * frees the table.
	 */
	static void leave(Frame request, Session session, ServerState state, List<Frame> replies) {
		Table table = seated(state, session, request, replies);
		if (table == null) {
			return;
		}
		int index = table.seats.indexOf(session.actor);
		if (index == 0 && !table.over) {
			replies.add(GameServer.notice("The host stays until the banquet is over", request.opcode));
			return;
		}
		table.seats.remove(index);
		replies.add(Frame.reply((short) 0xbb10));
		tellTable(state, session, table, Frame.reply(TABLE, new Body(1).msgs(0x2, List.of(place(session.actor, index, 1)))),
				replies);
		for (Actor actor : table.seats) {
			Guilds.tell(state, session, actor, waits(state, table, actor), replies); // the places after his moved up
		}
		tellRow(state, session, Guilds.of(state, session.actor), table, replies);
	}
}
