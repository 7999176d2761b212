// Stand-in for the game server (which can't be had): training. The hub lists
// the three trainings and what each is doing. Partners train alone at a place for a while, their
// experience paid when the training stops (by its elapsed minutes) or at once for gems. Two
// characters train in a pair, sending flowers and kisses and talking, and both gain experience
// when it stops. A partner passes experience to one of a lower level, a portion a round. Bodies:
// com.app.model.TimedValueList (the hub), ReportGroup / RecordEntry / ItemBundle / Archive (alone),
// Document / Signal / Tag (the pair), SessionRecord / MediaItem (the transfer), com.app.part.SceneObject
// (a partner, as the bag area writes it).
package server;

import server.ServerState.Actor;
import server.ServerState.Partner;
import server.ServerState.Session;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Training {
	/** The hub's function codes (app.task.ActionTask): alone, in a pair, the transfer; the hub itself. */
	static final short ALONE = 54, PAIR = 55, TRANSFER = 56, HUB = 57;
	static final long MINUTE = 60_000;
	/** How long a training alone and a pair's training last, and a transfer's round. */
	static final long ALONE_TIME = 60 * MINUTE, PAIR_TIME = 30 * MINUTE, ROUND = 3_000;
	static final int QUICK_GEMS = 10, DOUBLE_GEMS = 5, TOOL_GEMS = 5;

	/** A training place: its slot, name, experience a minute, and the gems that open it (0: open). */
	record Place(int slot, String name, int rate, int gems) {
	}

	/** A way to transfer: its rounds, experience a round, and price in gold. */
	record Way(int kind, String name, int rounds, int exp, int gold) {
	}

	static final List<Place> PLACES = List.of(new Place(1, "Meadow", 10, 0), new Place(2, "Waterfall", 20, 20),
			new Place(3, "Summit", 40, 50));
	/** The teams: 1, 2 or 3 partners; the third opens for gold. */
	static final int TEAM_GOLD = 2000;
	/**
	 * The hub has no button on the HUD (codes 54-57 come from lists the server gives): an icon on
	 * the HUD's reward pane (0xC105 Range {code, sprite, count}) opens it, sent when the scene is
	 * first ready in an entry and again with the hub (a tap takes it off the pane, whose counts add up).
	 */
	static final Frame ICON = Frame.reply((short) 0xc105, new Body(1).s(0x1, HUB).s(0x2, 9360).s(0x4, 1));
	static final List<Way> WAYS = List.of(new Way(1, "Steady", 3, 40, 100), new Way(2, "Swift", 2, 80, 500));

	/** A training alone: the place, partners, double, when it started; once stopped, its end and pay. */
	static final class Alone {
		Place place;
		List<Partner> partners;
		boolean twice;
		long start;
		long end;
		int paid;
	}

	/** Two characters training together. */
	static final class Pair {
		Actor first, second;
		long start;
		int bonus;
		/** Flowers and kisses each sent, by sender; when each may send again. */
		final int[][] sent = new int[2][2];
		final long[][] again = new long[2][2];
		boolean over;
	}

	/** A transfer: its way, the giving and receiving partners, when it started, rounds settled. */
	static final class Transfer {
		Way way;
		Partner from, to;
		long start;
		int done;
	}

	/** A character's training: places and teams open, what runs now. */
	static final class Of {
		final Set<Integer> places = new HashSet<>(Set.of(1));
		final Set<Integer> teams = new HashSet<>(Set.of(1, 2));
		Alone alone;
		Pair pair;
		Transfer transfer;
	}

	private Training() {
	}

	static void register(Map<Short, Handler> handlers) {
		handlers.put((short) 0xbc01, (request, session, state, replies) -> {
			replies.add(hub(session.actor));
			replies.add(ICON);
		});
		handlers.put((short) 0xbc03, Training::alone);
		handlers.put((short) 0xbc05, Training::openPlace);
		handlers.put((short) 0xbc06, Training::openTeam);
		handlers.put((short) 0xbc07, Training::start);
		handlers.put((short) 0xbc09, (request, session, state, replies) -> stop(session, state, false, replies));
		handlers.put((short) 0xbc10, (request, session, state, replies) -> stop(session, state, true, replies));
		handlers.put((short) 0xbc11, Training::startPair);
		handlers.put((short) 0xbc13, (request, session, state, replies) -> send(session, state, 0, replies));
		handlers.put((short) 0xbc14, (request, session, state, replies) -> send(session, state, 1, replies));
		handlers.put((short) 0xbc15, Training::tool);
		handlers.put((short) 0xbc16, (request, session, state, replies) -> endPair(session.actor, state));
		handlers.put((short) 0xbc17, Training::say);
		handlers.put((short) 0xbc19, Training::read);
		handlers.put((short) 0xbc20, Training::startTransfer);
		handlers.put((short) 0xbc22, Training::stopTransfer);
		Handler ready = handlers.get((short) 0x300c);
		handlers.put((short) 0x300c, (request, session, state, replies) -> {
			boolean due = session.actor != null && session.actor.own.iconDue; // read before the gift's icon clears it
			ready.handle(request, session, state, replies);
			if (due) {
				replies.add(ICON);
			}
		});
	}

	/** A partner's whole experience, over the levels he passed (100 x level each). */
	static int total(Partner partner) {
		return 50 * partner.level * (partner.level - 1) + partner.exp;
	}

	static void setTotal(Partner partner, int total) {
		partner.level = 1;
		partner.exp = total;
		while (partner.exp >= 100 * partner.level) {
			partner.exp -= 100 * partner.level;
			partner.level++;
		}
	}

	static Partner partner(Actor actor, int id) {
		return actor.partners.stream().filter(partner -> partner.id == id).findFirst().orElse(null);
	}

	/** Is the partner busy in another training (alone, or a transfer)? */
	static boolean busy(Of of, Partner partner) {
		return of.alone != null && of.alone.end == 0 && of.alone.partners.contains(partner)
				|| of.transfer != null && (of.transfer.from == partner || of.transfer.to == partner);
	}

	// ---------------------------------------------------------------- the hub

	/** 0xBC01 → 0xBC02 TimedValueList: alone, pair, transfer {1 doing now / 0 not, time left, its code and line}. */
	static Frame hub(Actor actor) {
		Of of = actor.training;
		long now = System.currentTimeMillis();
		Alone alone = of.alone != null && of.alone.end == 0 ? of.alone : null;
		Pair pair = of.pair != null && !of.pair.over ? of.pair : null;
		Transfer transfer = of.transfer;
		return Frame.reply((short) 0xbc02, new Body(1).msgs(0x1, List.of(
				entry(alone == null ? -1 : alone.start + ALONE_TIME - now, ALONE,
						"Partners train at a place and gain experience by the minute."),
				entry(pair == null ? -1 : pair.start + PAIR_TIME - now, PAIR,
						"Train with a friend: flowers, kisses and tools make it go faster."),
				entry(transfer == null ? -1 : transfer.start + transfer.way.rounds() * ROUND - now, TRANSFER,
						"A partner passes experience to one of a lower level."))));
	}

	/** A hub row: doing (time left, -1 when not), its code and line. */
	static Body entry(long left, short code, String text) {
		return new Body(1).i(0x1, left < 0 ? 0 : 1).l(0x2, Math.max(0, left))
				.msg(0x4, new Body(1).s(0x1, code).utf(0x2, text));
	}

	// ---------------------------------------------------------------- alone

	/**
	 * 0xBC03 → 0xBC04 ReportGroup {the setup shown, presses on, the places, the teams, the first
	 * place}, then 0xBC08 the training when one runs (the client hides the setup on it). A stopped
	 * training's report was shown when it stopped: it is dropped here, and the setup comes back.
	 */
	static void alone(Frame request, Session session, ServerState state, List<Frame> replies) {
		Of of = session.actor.training;
		if (of.alone != null && of.alone.end != 0) {
			of.alone = null;
		}
		replies.add(report(of));
		if (of.alone != null) {
			replies.add(archive(of.alone, state));
		}
	}

	static Frame report(Of of) {
		List<Body> places = PLACES.stream().map(place -> new Body(1).i(0x1, place.slot())
				.z(0x2, !of.places.contains(place.slot())).i(0x4, place.rate()).utf(0x8, place.name())
				.i(0x20, place.slot())).toList();
		List<Body> teams = new ArrayList<>();
		for (int size = 1; size <= 3; size++) {
			teams.add(new Body(1).utf(0x1, size + (size == 1 ? " partner" : " partners") + (of.teams.contains(size) ? ""
					: " (" + TEAM_GOLD + " gold)")).i(0x2, size).z(0x4, !of.teams.contains(size)));
		}
		return Frame.reply((short) 0xbc04, new Body(1).z(0x2, true).z(0x4, true).msgs(0x8, places)
				.msgs(0x10, teams).i(0x20, 1));
	}

	/**
	 * 0xBC08 Archive: running {time left, 1, place, exp a minute} or stopped {its end, start, 2,
	 * stopped, place, pay each, 0 for the player, the partners with their pay}.
	 */
	static Frame archive(Alone alone, ServerState state) {
		long now = System.currentTimeMillis();
		Body body = new Body(2);
		if (alone.end == 0) {
			body.l(0x1, Math.max(0, alone.start + ALONE_TIME - now)).l(0x2, alone.start + ALONE_TIME).l(0x4, alone.start)
					.i(0x8, 1).z(0x10, false).utf(0x20, alone.place.name()).i(0x40, alone.place.rate() * (alone.twice ? 2 : 1));
		} else {
			body.l(0x1, 0).l(0x2, alone.end).l(0x4, alone.start).i(0x8, 2).z(0x10, true).utf(0x20, alone.place.name())
					.i(0x40, alone.paid).i(0x80, 0);
		}
		return Frame.reply((short) 0xbc08, body.msgs(0x100, List.of(new Body(1).utf(0x1, alone.place.name())
				.msgs(0x8, alone.partners.stream().map(partner -> Bag.partner(partner, state)).toList())
				.i(0x10, alone.paid).i(0x20, alone.paid))));
	}

	/** 0xBC05, a RecordEntry {slot} → the place opened for its gems: 0xBC04. */
	static void openPlace(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Integer slot = (Integer) Body.read(request.payload, 1, "iziuui").get(0x20);
		Place place = PLACES.stream().filter(p -> slot != null && p.slot() == slot).findFirst().orElse(null);
		Actor actor = session.actor;
		if (place == null || actor.gems < place.gems()) {
			replies.add(GameServer.notice(place == null ? "No such place" : "The " + place.name() + " opens for "
					+ place.gems() + " gems", (short) 0xbc05));
			return;
		}
		actor.gems -= place.gems();
		actor.training.places.add(place.slot());
		Bag.pushPurse(state, actor);
		replies.add(report(actor.training));
	}

	/** 0xBC06, an ItemBundle {team size} → the team opened for gold: 0xBC04. */
	static void openTeam(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Integer size = (Integer) Body.read(request.payload, 1, "ui").get(0x2);
		Actor actor = session.actor;
		if (size == null || size < 1 || size > 3 || actor.money < TEAM_GOLD) {
			replies.add(GameServer.notice("A team of three opens for " + TEAM_GOLD + " gold", (short) 0xbc06));
			return;
		}
		actor.money -= TEAM_GOLD;
		actor.training.teams.add(size);
		Bag.pushPurse(state, actor);
		replies.add(report(actor.training));
	}

	/**
	 * 0xBC07, a ReportGroup {double, the place, the team filled with its partners} → the training
	 * starts (double for gems): 0xBC04, 0xBC08.
	 */
	@SuppressWarnings("unchecked")
	static void start(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Actor actor = session.actor;
		Of of = actor.training;
		Body.Fields fields = Body.read(request.payload, 1, "izzmmi");
		boolean twice = Boolean.TRUE.equals(fields.get(0x4));
		Integer slot = (Integer) fields.get(0x20);
		Place place = PLACES.stream().filter(p -> slot != null && p.slot() == slot).findFirst().orElse(null);
		List<Partner> partners = new ArrayList<>();
		int size = 0;
		for (byte[] team : (List<byte[]>) (fields.get(0x10) == null ? List.of() : fields.get(0x10))) {
			if (team.length == 0) {
				continue; // the teams not chosen go out as empty entries
			}
			Body.Fields bundle = Body.read(team, 1, "uizm");
			if (bundle.get(0x2) != null) {
				size = (Integer) bundle.get(0x2);
			}
			for (byte[] item : (List<byte[]>) (bundle.get(0x8) == null ? List.of() : bundle.get(0x8))) {
				Partner partner = partner(actor, (Integer) Body.read(item, 2, "i").get(0x1));
				if (partner != null && !partners.contains(partner)) {
					partners.add(partner);
				}
			}
		}
		String refusal = of.alone != null ? "A training is under way already"
				: place == null || !of.places.contains(place.slot()) ? "Open this place first"
				: !of.teams.contains(size) ? "Choose an open team first"
				: partners.isEmpty() ? "Choose the partners first"
				: partners.size() > size ? "At most " + size + " partners can train"
				: partners.stream().anyMatch(partner -> busy(of, partner)) ? "A partner is busy in another training"
				: twice && actor.gems < DOUBLE_GEMS ? "Double training costs " + DOUBLE_GEMS + " gems" : null;
		if (refusal != null) {
			replies.add(GameServer.notice(refusal, (short) 0xbc07));
			return;
		}
		if (twice) {
			actor.gems -= DOUBLE_GEMS;
			Bag.pushPurse(state, actor);
		}
		Alone alone = new Alone();
		alone.place = place;
		alone.partners = partners;
		alone.twice = twice;
		alone.start = System.currentTimeMillis();
		of.alone = alone;
		replies.add(report(of));
		replies.add(archive(alone, state));
	}

	/**
	 * 0xBC09 (stop) / 0xBC10 (quick, for gems): each partner gains the place's experience a minute
	 * (twice when double) for the minutes begun, or for the whole training when quick; replies
	 * 0xBC04, 0xBC08 the report, 0x2002 the partners.
	 */
	static void stop(Session session, ServerState state, boolean quick, List<Frame> replies) {
		Actor actor = session.actor;
		Alone alone = actor.training.alone;
		short opcode = quick ? (short) 0xbc10 : (short) 0xbc09;
		if (alone == null || alone.end != 0 || quick && actor.gems < QUICK_GEMS) {
			replies.add(GameServer.notice(alone == null || alone.end != 0 ? "No training is under way"
					: "A quick training costs " + QUICK_GEMS + " gems", opcode));
			return;
		}
		long now = System.currentTimeMillis();
		long minutes = quick ? ALONE_TIME / MINUTE : Math.min(ALONE_TIME / MINUTE, (now - alone.start + MINUTE - 1) / MINUTE);
		if (quick) {
			actor.gems -= QUICK_GEMS;
			Bag.pushPurse(state, actor);
		}
		alone.end = now;
		alone.paid = (int) Math.max(1, minutes) * alone.place.rate() * (alone.twice ? 2 : 1);
		for (Partner partner : alone.partners) {
			setTotal(partner, total(partner) + alone.paid);
		}
		replies.add(report(actor.training));
		replies.add(archive(alone, state));
		replies.add(Bag.partnerUpdate(state, List.of(), alone.partners));
		Achievements.count(actor, "train", replies);
	}

	// ---------------------------------------------------------------- in a pair

	/** A character as the pair's ExtendedSparseRecord {id, VIP, level, name, head}. */
	static Body side(Actor actor) {
		return new Body(4).i(0x1, actor.id).b(0x4, actor.vip).s(0x10, actor.level).utf(0x40, actor.name).s(0x200, actor.head());
	}

	/**
	 * 0xBC12 Document for one side: 1 running / 0 over, both sides, progress (500 full), flowers
	 * and kisses {kind 1 received / 0 sent with its wait, level 0 flower / 1 kiss}, time left, the
	 * five tool slots (empty: weight 2), tools open while running.
	 */
	static Frame document(Pair pair, Actor to) {
		long now = System.currentTimeMillis();
		int me = pair.first == to ? 0 : 1;
		List<Body> signals = new ArrayList<>();
		for (int what = 0; what < 2; what++) {
			signals.add(new Body(1).b(0x1, 1).b(0x4, what).i(0x10, pair.sent[1 - me][what]));
			long wait = Math.max(0, pair.again[me][what] - now);
			signals.add(new Body(1).b(0x1, 0).b(0x2, wait > 0 ? 1 : 0).b(0x4, what).l(0x8, wait).i(0x10, pair.sent[me][what]));
		}
		List<Body> slots = new ArrayList<>();
		for (int k = 0; k < 5; k++) {
			slots.add(new Body(4).s(0x40, 2));
		}
		return Frame.reply((short) 0xbc12, new Body(2).i(0x1, pair.over ? 0 : 1).msg(0x2, side(pair.first))
				.msg(0x4, side(pair.second)).i(0x20, progress(pair)).msgs(0x40, signals)
				.l(0x80, pair.over ? 0 : Math.max(0, pair.start + PAIR_TIME - now)).msgs(0x200, slots).z(0x400, pair.over));
	}

	static int progress(Pair pair) {
		return (int) Math.min(500, 500 * (System.currentTimeMillis() - pair.start) / PAIR_TIME + pair.bonus);
	}

	/** The Document to both sides: the asker's as the reply, the other's pushed to his links. */
	static void tell(Pair pair, Actor asker, ServerState state, List<Frame> replies) {
		for (Actor side : List.of(pair.first, pair.second)) {
			if (side == asker) {
				replies.add(document(pair, side));
			} else {
				Bag.push(state, side, document(pair, side));
			}
		}
	}

	/**
	 * 0xBC11, a Document {the other side, as the friends list has him} → both train together; the
	 * other's window opens on the Document pushed to him (0xBC12). The server's own characters
	 * take part without a window.
	 */
	static void startPair(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Actor actor = session.actor;
		byte[] header = (byte[]) Body.read(request.payload, 2, "ir").get(0x2);
		Integer id = header == null ? null : (Integer) Body.read(header, 4, "i").get(0x1);
		Actor other = id == null ? null : state.actors.get(id);
		String refusal = other == null || other == actor ? "Choose a friend first"
				: actor.training.pair != null && !actor.training.pair.over ? "You are training with someone already"
				: other.training.pair != null && !other.training.pair.over ? other.name + " is training with someone already" : null;
		if (refusal != null) {
			replies.add(GameServer.notice(refusal, (short) 0xbc11));
			return;
		}
		Pair pair = new Pair();
		pair.first = actor;
		pair.second = other;
		pair.start = System.currentTimeMillis();
		actor.training.pair = pair;
		other.training.pair = pair;
		tell(pair, actor, state, replies);
	}

	static Pair pairOf(Actor actor, short opcode, List<Frame> replies) {
		Pair pair = actor.training.pair;
		if (pair == null || pair.over) {
			replies.add(GameServer.notice("You are training with no one", opcode));
			return null;
		}
		return pair;
	}

	/** 0xBC13 (flower) / 0xBC14 (kiss): sent to the other, once a minute each; each adds 25 to the progress. */
	static void send(Session session, ServerState state, int what, List<Frame> replies) {
		short opcode = what == 0 ? (short) 0xbc13 : (short) 0xbc14;
		Pair pair = pairOf(session.actor, opcode, replies);
		if (pair == null) {
			return;
		}
		int me = pair.first == session.actor ? 0 : 1;
		long now = System.currentTimeMillis();
		if (pair.again[me][what] > now) {
			replies.add(GameServer.notice("Wait a moment before sending another", opcode));
			return;
		}
		pair.sent[me][what]++;
		pair.again[me][what] = now + MINUTE;
		pair.bonus += 25;
		tell(pair, session.actor, state, replies);
	}

	/** 0xBC15: a tool, for gems, adds 100 to the progress. */
	static void tool(Frame request, Session session, ServerState state, List<Frame> replies) {
		Pair pair = pairOf(session.actor, (short) 0xbc15, replies);
		if (pair == null) {
			return;
		}
		if (session.actor.gems < TOOL_GEMS) {
			replies.add(GameServer.notice("A tool costs " + TOOL_GEMS + " gems", (short) 0xbc15));
			return;
		}
		session.actor.gems -= TOOL_GEMS;
		Bag.pushPurse(state, session.actor);
		pair.bonus += 100;
		tell(pair, session.actor, state, replies);
	}

	/**
	 * 0xBC16, either side stops (or leaves): each character gains twice the progress in
	 * experience (0x100D, a level for each 100 x level); both get the Document of the pair over.
	 * The leaver's window has closed, so his goes out as a push too.
	 */
	static void endPair(Actor actor, ServerState state) {
		Pair pair = actor.training.pair;
		if (pair == null || pair.over) {
			return;
		}
		int exp = 2 * progress(pair);
		pair.over = true;
		for (Actor side : List.of(pair.first, pair.second)) {
			List<Frame> frames = new ArrayList<>();
			frames.add(document(pair, side));
			World.gain(side, exp, state, frames);
			Achievements.count(side, "pair", frames);
			frames.forEach(frame -> Bag.push(state, side, frame));
		}
	}

	/**
	 * 0xBC17, a Tag {text, to whom} → 0xBC18 the line to both sides, as the pair's chat reads it:
	 * Tag {text, the speaker's id, the other's id and name, the speaker's name, VIP, kind private}.
	 */
	static void say(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Pair pair = pairOf(session.actor, (short) 0xbc17, replies);
		String text = (String) Body.read(request.payload, 2, "u").get(0x1);
		if (pair == null || text == null || text.isBlank()) {
			return;
		}
		Actor me = session.actor, other = pair.first == me ? pair.second : pair.first;
		Frame line = Frame.reply((short) 0xbc18, new Body(2).utf(0x1, text).i(0x2, me.id).i(0x4, other.id)
				.utf(0x8, other.name).utf(0x10, me.name).i(0x40, me.vip).b(0x80, 2));
		replies.add(line);
		Bag.push(state, other, line);
	}

	// ---------------------------------------------------------------- the transfer

	/** 0xBC19 → 0xBC21 (after the rounds due are settled; 0x2002 the partners when some were). */
	static void read(Frame request, Session session, ServerState state, List<Frame> replies) {
		List<Partner> changed = settle(session.actor.training);
		replies.add(transfer(session.actor, state));
		if (!changed.isEmpty()) {
			replies.add(Bag.partnerUpdate(state, List.of(), changed));
		}
	}

	/**
	 * 0xBC21 SessionRecord {1 running / 0 not, the receiver, the giver, time left, the way, the
	 * ways, rounds done, rounds}.
	 */
	static Frame transfer(Actor actor, ServerState state) {
		Of of = actor.training;
		Body body = new Body(2);
		Transfer transfer = of.transfer;
		if (transfer != null) {
			body.b(0x1, 1).msg(0x2, Bag.partner(transfer.to, state)).msg(0x4, Bag.partner(transfer.from, state))
					.l(0x8, Math.max(0, transfer.start + transfer.way.rounds() * ROUND - System.currentTimeMillis()))
					.i(0x10, transfer.way.kind());
		} else {
			body.b(0x1, 0).i(0x10, 1);
		}
		body.msgs(0x20, WAYS.stream().map(way -> new Body(1).b(0x1, way.kind()).msg(0x8, new Body(1).i(0x1, way.gold()).b(0x2, 0))
				.utf(0x10, way.name()).utf(0x20, way.rounds() + " rounds of " + way.exp() + " exp")).toList());
		if (transfer != null) {
			body.i(0x40, transfer.done).i(0x80, transfer.way.rounds());
		}
		return Frame.reply((short) 0xbc21, body);
	}

	/**
	 * Moves the experience of the rounds past, from the giver's whole experience to the receiver's;
	 * a transfer whose rounds are all done ends. Returns the partners changed.
	 */
	static List<Partner> settle(Of of) {
		Transfer transfer = of.transfer;
		if (transfer == null) {
			return List.of();
		}
		int before = transfer.done;
		int due = (int) Math.min(transfer.way.rounds(), (System.currentTimeMillis() - transfer.start) / ROUND);
		for (; transfer.done < due; transfer.done++) {
			int exp = Math.min(transfer.way.exp(), total(transfer.from));
			setTotal(transfer.from, total(transfer.from) - exp);
			setTotal(transfer.to, total(transfer.to) + exp);
		}
		if (transfer.done == transfer.way.rounds()) {
			of.transfer = null;
		}
		return transfer.done > before ? List.of(transfer.from, transfer.to) : List.of();
	}

	/**
	 * 0xBC20, a SessionRecord {the way, the receiver, the giver} → the transfer starts for the way's
	 * gold; the giver's level must be above the receiver's: 0xBC21.
	 */
	static void startTransfer(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Actor actor = session.actor;
		Of of = actor.training;
		List<Partner> changed = settle(of);
		Body.Fields fields = Body.read(request.payload, 2, "brrli");
		Partner to = fields.get(0x2) == null ? null : partner(actor, sceneObjectId((byte[]) fields.get(0x2)));
		Partner from = fields.get(0x4) == null ? null : partner(actor, sceneObjectId((byte[]) fields.get(0x4)));
		Integer kind = (Integer) fields.get(0x10);
		Way way = WAYS.stream().filter(w -> kind != null && w.kind() == kind).findFirst().orElse(WAYS.get(0));
		String refusal = of.transfer != null ? "A transfer is under way already"
				: to == null || from == null || to == from ? "Choose a partner to give and one to receive"
				: from.level <= to.level ? "The giving partner must have the higher level"
				: busy(of, from) || busy(of, to) ? "A partner is busy in another training"
				: actor.money < way.gold() ? "The " + way.name() + " transfer costs " + way.gold() + " gold" : null;
		if (refusal != null) {
			replies.add(GameServer.notice(refusal, (short) 0xbc20));
			if (!changed.isEmpty()) {
				replies.add(Bag.partnerUpdate(state, List.of(), changed));
			}
			return;
		}
		actor.money -= way.gold();
		Bag.pushPurse(state, actor);
		Transfer transfer = new Transfer();
		transfer.way = way;
		transfer.from = from;
		transfer.to = to;
		transfer.start = System.currentTimeMillis();
		of.transfer = transfer;
		replies.add(transfer(actor, state));
		Achievements.count(actor, "transfer", replies);
	}

	/** A SceneObject's id (its first field). */
	static int sceneObjectId(byte[] record) throws IOException {
		Integer id = (Integer) Body.read(record, 2, "i").get(0x1);
		return id == null ? -1 : id;
	}

	/** 0xBC22: the transfer stops after the rounds done; 0xBC21 and the two partners (0x2002). */
	static void stopTransfer(Frame request, Session session, ServerState state, List<Frame> replies) {
		Of of = session.actor.training;
		Transfer transfer = of.transfer;
		settle(of);
		of.transfer = null;
		replies.add(transfer(session.actor, state));
		if (transfer != null) {
			replies.add(Bag.partnerUpdate(state, List.of(), List.of(transfer.from, transfer.to)));
		}
	}
}
