// Stand-in for the game server (which can't be had): the arena, a ladder of the characters of the
// run and the server's own, and the world boss, whose health the hits of
// every character lower. Replies are computed from the ladder, the
// character's arena record and the request; fights go through Stages.battle. The bodies follow
// the client's record classes named at each handler.
package server;

import server.ServerState.Actor;
import server.ServerState.Session;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Arena {
	/** Vigour a challenge takes; honour a win and a loss bring. */
	static final int VIGOUR = 5, HONOUR_WIN = 10, HONOUR_LOSS = 2;
	/** The look of an opponent in the arena (sprite/1105). */
	static final short LOOK = 1105;

	/** The ladder: characters by rank, the first rank 1. The server's own come first. */
	static final class Ladder {
		final List<Actor> ranks = new ArrayList<>();
	}

	/** A character's arena record: honour, the day he last claimed his reward, his fight reports. */
	static final class Record {
		int honour;
		LocalDate claimed;
		final List<Report> reports = new ArrayList<>();
	}

	/** A fight of the arena: who challenged whom, and whether the challenger won. */
	record Report(Actor challenger, Actor defender, boolean won) {
	}

	/** The world boss: its level and health, and each character's points (the damage dealt, less what was robbed). */
	static final class Boss {
		int level = 1;
		int health = bossHealth(1);
		final Map<Actor, Integer> points = new LinkedHashMap<>();
		/** When a character's mine stops being protected (ms), after a rob. */
		final Map<Actor, Long> protectedUntil = new HashMap<>();
	}

	/** The boss's health at a level; the event lasts an hour from the server's start. */
	static int bossHealth(int level) {
		return 5000 * level;
	}

	static final String BOSS = "Dragon King";
	/** The boss map's scene id, and the boss's look on it (sprite/1106). */
	static final short BOSS_MAP = 900, BOSS_LOOK = 1106;
	static final long PROTECTION = 60_000;
	static final long EVENT = 3_600_000;
	static final long START = System.currentTimeMillis();

	private Arena() {
	}

	static void register(Map<Short, Handler> handlers) {
		handlers.put((short) 0xb001, (request, session, state, replies) -> {
			Actor actor = actor(session, replies, (short) 0xb001);
			if (actor != null) {
				replies.add(rank(state, actor));
				replies.add(Frame.reply((short) 0xb002, record(state, actor, true)));
			}
		});
		// Sent each time the arena opens: the opponents and the rank as they are now.
		handlers.put((short) 0xb009, (request, session, state, replies) -> {
			Actor actor = actor(session, replies, (short) 0xb009);
			if (actor != null) {
				replies.add(rank(state, actor));
				replies.add(Frame.reply((short) 0xb003, new Body(1).s(0x1, reward(rankOf(state, actor)))
						.msgs(0x4, opponents(state, actor)).s(0x40, actor.arena.honour)));
			}
		});
		handlers.put((short) 0xb005, Arena::challenge);
		handlers.put((short) 0xb006, Arena::claim);
		handlers.put((short) 0xb007, Arena::ranking);
		handlers.put((short) 0xb900, (request, session, state, replies) -> {
			Actor actor = actor(session, replies, (short) 0xb900);
			if (actor != null) {
				replies.add(Frame.reply((short) 0xb901, bossInfo(state, actor).b(0x80, 0)));
			}
		});
		handlers.put((short) 0xb909, (request, session, state, replies) -> {
			Actor actor = actor(session, replies, (short) 0xb909);
			if (actor != null) {
				replies.add(Frame.reply((short) 0xb902, new Body(1).i(0x1, 0).b(0x2, 1)
						.msgs(0x4, List.of(bossTarget(state, 1))).msgs(0x8, mines(state, actor, 1))
						.i(0x10, (int) Math.max(0, START + EVENT - System.currentTimeMillis()))));
			}
		});
		handlers.put((short) 0xb905, Arena::enterBossMap);
		handlers.put((short) 0xb919, Arena::hitBoss);
		handlers.put((short) 0xb906, Arena::rob);
		handlers.put((short) 0xb91a, (request, session, state, replies) -> {
			List<Actor> ranked = bossRanking(state);
			List<Body> rows = new ArrayList<>();
			for (Actor other : ranked) {
				int points = state.boss.points.get(other);
				rows.add(new Body(1).i(0x1, other.id).utf(0x2, other.name).b(0x4, rows.size() + 1).i(0x8, points)
						.s(0x10, other.level).s(0x20, Math.min(points, Short.MAX_VALUE)));
			}
			replies.add(Frame.reply((short) 0xb91b, new Body(1).msgs(0x1, rows)));
		});
	}

	/** The characters with points, the most first. */
	static List<Actor> bossRanking(ServerState state) {
		if (state.boss.points.isEmpty()) {
			// Seeded: the server's own have hit the boss already.
			for (int k = 0; k < state.seeded.size(); k++) {
				state.boss.points.put(state.seeded.get(k), 900 - 300 * k);
			}
		}
		return state.boss.points.keySet().stream()
				.sorted(Comparator.comparingInt((Actor a) -> state.boss.points.get(a)).reversed()).toList();
	}

	/**
	 * An app.chunk.ExtendedRecord: first the character's rank by points (0 with none), second his
	 * points, third the boss's level, fourth 0 (no cooling), fifth the mines he can rob, sixth the
	 * time his mine stays protected, seventh 0.
	 */
	static Body bossInfo(ServerState state, Actor actor) {
		int rank = bossRanking(state).indexOf(actor) + 1;
		long shielded = Math.max(0, state.boss.protectedUntil.getOrDefault(actor, 0L) - System.currentTimeMillis());
		return new Body(2).i(0x1, rank).s(0x2, state.boss.points.getOrDefault(actor, 0)).s(0x4, state.boss.level)
				.i(0x8, 0).b(0x10, mines(state, actor, 1).size()).i(0x20, (int) shielded).b(0x40, 0);
	}

	/**
	 * The boss as the fight tab's target: app.chunk.ItemRecord {start 1, end its icon, step level,
	 * label, extra power (the full health of its level), kind}.
	 */
	static Body bossTarget(ServerState state, int kind) {
		return new Body(1).i(0x1, 1).i(0x2, 1).s(0x4, state.boss.level).utf(0x8, BOSS)
				.i(0x10, bossHealth(state.boss.level)).b(0x20, kind);
	}

	/**
	 * The other characters with points, the rob tab's mines: app.chunk.Block {kind its row, offset
	 * 0, length its icon, width level, label name, start power, end the protection left, extra the
	 * action (1 add or update)}.
	 */
	static List<Body> mines(ServerState state, Actor actor, int action) {
		List<Body> mines = new ArrayList<>();
		for (Actor other : bossRanking(state)) {
			if (other != actor) {
				long shielded = Math.max(0, state.boss.protectedUntil.getOrDefault(other, 0L) - System.currentTimeMillis());
				mines.add(new Body(2).b(0x1, state.boss.points.keySet().stream().toList().indexOf(other)).i(0x2, 0)
						.i(0x4, 1).s(0x8, other.level).utf(0x10, other.name).i(0x20, other.power())
						.i(0x40, (int) shielded).b(0x80, action));
			}
		}
		return mines;
	}

	/**
	 * 0xb905, an app.chunk.ItemRecord {start the target}: Fight on the boss → 0xb908 the target,
	 * then the boss's map: 0x3001 kind 4 (com.a.records.Header {id BOSS_MAP, name, map, scroll x}),
	 * 0x3002 (Group level 1: the player, and the boss as the route's end, depth 16 with a NamedRef
	 * {id, name, tag the text over it}), 0xb90f (app.chunk.CompositeRecord {code, title, depth the
	 * health, weight the full health}) and 0xb910 (app.chunk.FlagRecord {mode 0 idle, enabled false:
	 * the player walks to the boss with a tap, count his points, level the boss's}).
	 */
	static void enterBossMap(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Actor actor = actor(session, replies, (short) 0xb905);
		if (actor == null) {
			return;
		}
		Boss boss = state.boss;
		replies.add(Frame.reply((short) 0xb908, bossTarget(state, 0)));
		replies.add(Frame.reply((short) 0x3001, new Body(2).b(0x1, 4).s(0x2, BOSS_MAP).utf(0x4, BOSS + "'s lair")
				.s(0x8, Stages.BATTLE_MAP).shorts(0x20, (short) 0).b(0x40, 0)));
		Body self = new Body(2).i(0x1, 300).i(0x2, 380).shorts(0x4, actor.sprite()).b(0x8, 1)
				.msg(0x10, new Body(2).i(0x1, actor.id).utf(0x2, actor.name).b(0x40, actor.level));
		Body target = new Body(2).i(0x1, 640).i(0x2, 360).shorts(0x4, BOSS_LOOK).b(0x8, 16)
				.msg(0x20, new Body(1).i(0x1, 1).utf(0x2, BOSS).utf(0x4, BOSS + " Lv." + boss.level));
		replies.add(Frame.reply((short) 0x3002, new Body(1).msgs(0x1, List.of(self, target)).s(0x2, BOSS_MAP).b(0x4, 1)));
		replies.add(Frame.reply((short) 0xb90f, new Body(2).i(0x1, 1).utf(0x4, BOSS).i(0x20, boss.health)
				.i(0x40, bossHealth(boss.level))));
		replies.add(Frame.reply((short) 0xb910, new Body(1).b(0x1, 0).z(0x2, false)
				.i(0x4, boss.points.getOrDefault(actor, 0)).b(0x8, boss.level)));
	}

	/**
	 * 0xb919, the player reached the boss on its map: a hit for the sum of the character's side's
	 * attacks (Stages.side) times 5, taken from the boss's health and added to his points; a boss
	 * brought down comes back a level higher with full health, and the hitter gets 10 gold a level.
	 * → the way back (Stages.route), the purse.
	 */
	static void hitBoss(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Actor actor = actor(session, replies, (short) 0xb919);
		if (actor == null) {
			return;
		}
		Boss boss = state.boss;
		int damage = 5 * Stages.side(actor, Stages.ALLY_SPRITE, state).stream().mapToInt(f -> f.attack).sum();
		boss.points.merge(actor, damage, Integer::sum);
		boss.health -= damage;
		if (boss.health <= 0) {
			actor.money += 10L * boss.level;
			boss.level++;
			boss.health = bossHealth(boss.level);
		}
		Stages.route(actor, state, replies);
		replies.add(Stages.purse(actor));
	}

	/**
	 * 0xb906, an app.chunk.Block {kind the mine's row}: a tenth of that character's points (at
	 * least 1) become the robber's, and his mine is protected PROTECTION ms; a protected mine gets
	 * 0x7000. → 0xb907 the mine, 0xb904 the mines, 0xb903 {rank, points}, a toast 0xb90e.
	 */
	static void rob(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Actor actor = actor(session, replies, (short) 0xb906);
		if (actor == null) {
			return;
		}
		Byte row = (Byte) Body.read(request.payload, 2, "b").get(0x1);
		List<Actor> owners = state.boss.points.keySet().stream().toList();
		Actor other = row == null || row < 0 || row >= owners.size() ? null : owners.get(row);
		String refusal = other == null || other == actor ? "No such mine"
				: state.boss.protectedUntil.getOrDefault(other, 0L) > System.currentTimeMillis() ? "That mine is protected" : null;
		if (refusal != null) {
			replies.add(GameServer.notice(refusal, (short) 0xb906));
			return;
		}
		int taken = Math.max(1, state.boss.points.get(other) / 10);
		state.boss.points.merge(other, -taken, Integer::sum);
		state.boss.points.merge(actor, taken, Integer::sum);
		state.boss.protectedUntil.put(other, System.currentTimeMillis() + PROTECTION);
		replies.add(Frame.reply((short) 0xb907, new Body(2).b(0x1, row)));
		replies.add(Frame.reply((short) 0xb904, new Body(1).msgs(0x8, mines(state, actor, 1))));
		replies.add(Frame.reply((short) 0xb903, new Body(2).i(0x1, bossRanking(state).indexOf(actor) + 1)
				.s(0x2, state.boss.points.get(actor))));
		replies.add(Frame.reply((short) 0xb90e, new Body(1).utf(0x1, "You robbed " + other.name + " of " + taken + " points").z(0x2, true)));
	}

	private static Actor actor(Session session, List<Frame> replies, short opcode) {
		if (session.actor == null) {
			replies.add(GameServer.notice("Enter a server first", opcode));
		}
		return session.actor;
	}

	/** The character's rank, 1 the first; a character new to the arena joins at the end. */
	static int rankOf(ServerState state, Actor actor) {
		List<Actor> ranks = state.arena.ranks;
		if (ranks.isEmpty()) {
			ranks.addAll(state.seeded);
		}
		if (!ranks.contains(actor)) {
			ranks.add(actor);
		}
		return ranks.indexOf(actor) + 1;
	}

	/** The vigour the day's reward gives at a rank: 60 at the top, 5 less a rank, at least 10. */
	static int reward(int rank) {
		return Math.max(10, 65 - 5 * rank);
	}

	/** 0x100d, a com.data.records.TimedSparseRecord {first the rank}, which the client keeps as the character's. */
	static Frame rank(ServerState state, Actor actor) {
		return Frame.reply((short) 0x100d, new Body(2).i(0x800, rankOf(state, actor)));
	}

	/**
	 * An app.message.Message: code the reward's vigour, timestamp 0 (no wait), parts the three
	 * opponents, the reports (newest first) when asked, urgent the day's reward claimed, priority
	 * the honour.
	 */
	static Body record(ServerState state, Actor actor, boolean reports) {
		Body record = new Body(1).s(0x1, reward(rankOf(state, actor))).i(0x2, 0).msgs(0x4, opponents(state, actor));
		if (reports) {
			List<Body> attachments = new ArrayList<>();
			for (int k = actor.arena.reports.size() - 1; k >= 0 && attachments.size() < 10; k--) {
				attachments.add(report(actor.arena.reports.get(k)));
			}
			record.msgs(0x10, attachments);
		}
		return record.z(0x20, LocalDate.now().equals(actor.arena.claimed)).s(0x40, actor.arena.honour);
	}

	/**
	 * The three characters nearest above the character on the ladder (below him for the top
	 * ranks), each an app.message.PayloadItem {kind its row 0..2, an ExtendedSparseRecord {version
	 * id, width level, height LOOK, title name, last rank}}.
	 */
	static List<Body> opponents(ServerState state, Actor actor) {
		int rank = rankOf(state, actor);
		List<Actor> near = state.arena.ranks.stream().filter(other -> other != actor)
				.sorted(Comparator.comparingInt(other -> {
					int at = state.arena.ranks.indexOf(other) + 1;
					return at < rank ? rank - at : 100 + at;
				})).limit(3).sorted(Comparator.comparingInt(state.arena.ranks::indexOf)).toList();
		List<Body> parts = new ArrayList<>();
		for (Actor other : near) {
			parts.add(new Body(1).b(0x1, parts.size()).msg(0x2, new Body(4).i(0x1, other.id).s(0x10, other.level)
					.s(0x20, LOOK).utf(0x40, other.name).i(0x40000, rankOf(state, other))));
		}
		return parts;
	}

	/** app.message.Attachment {primary the challenger, secondary the defender, tag 0 the challenger won, 1 lost}. */
	static Body report(Report report) {
		return new Body(1).msg(0x1, new Body(4).i(0x1, report.challenger().id).utf(0x40, report.challenger().name))
				.msg(0x2, new Body(4).i(0x1, report.defender().id).utf(0x40, report.defender().name))
				.b(0x4, report.won() ? 0 : 1);
	}

	/**
	 * 0xb005, an app.message.PayloadItem {an ExtendedSparseRecord {version the opponent}} → 0xb00a
	 * {timestamp 0} and the battle (Stages.battle) against the opponent's side, for VIGOUR vigour.
	 * Closing its result: a win over a higher rank swaps the two ranks; honour, exp and gold are
	 * paid, the report goes to both; then the way back (Stages.route), the rank and 0xb003 (the
	 * rank's reward, new opponents, the report, honour), which the defender gets too when he plays.
	 */
	static void challenge(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Actor actor = actor(session, replies, (short) 0xb005);
		if (actor == null) {
			return;
		}
		Integer id = opponentId(request.payload);
		Actor other = id == null ? null : state.actors.get(id);
		String refusal = other == null || other == actor ? "No such opponent"
				: actor.vigour < VIGOUR ? "Not enough vigour" : null;
		if (refusal != null) {
			replies.add(GameServer.notice(refusal, (short) 0xb005));
			return;
		}
		actor.vigour -= VIGOUR;
		replies.add(Frame.reply((short) 0xb00a, new Body(1).i(0x2, 0)));
		replies.add(Stages.purse(actor));
		replies.addAll(Stages.battle(actor, Stages.side(actor, Stages.ALLY_SPRITE, state), other.name,
				Stages.side(other, Stages.FOE_SPRITE, state), 10 + 2 * other.level, 50 + 10 * other.level, new int[1],
				(who, won, out) -> {
					int mine = rankOf(state, who), theirs = rankOf(state, other);
					if (won && theirs < mine) {
						state.arena.ranks.set(theirs - 1, who);
						state.arena.ranks.set(mine - 1, other);
					}
					who.arena.honour += won ? HONOUR_WIN : HONOUR_LOSS;
					Report report = new Report(who, other, won);
					who.arena.reports.add(report);
					other.arena.reports.add(report);
					Stages.route(who, state, out);
					out.add(rank(state, who));
					out.add(Frame.reply((short) 0xb003, new Body(1).s(0x1, reward(rankOf(state, who))).msgs(0x4, opponents(state, who))
							.msgs(0x10, List.of(report(report))).s(0x40, who.arena.honour)));
					for (Session theirSession : state.sessionsOf(other)) {
						theirSession.push(rank(state, other));
						theirSession.push(Frame.reply((short) 0xb003, new Body(1).s(0x1, reward(rankOf(state, other)))
								.msgs(0x4, opponents(state, other))
								.msgs(0x10, List.of(report(report)))));
					}
				}));
	}

	/** The opponent's id in a PayloadItem body: mask byte, then bit 0x2 its record (u16 length, an ExtendedSparseRecord). */
	static Integer opponentId(byte[] payload) throws IOException {
		if (payload == null || payload.length < 3 || (payload[0] & 0x2) == 0) {
			return null;
		}
		int length = (payload[1] & 0xff) << 8 | payload[2] & 0xff;
		byte[] record = Arrays.copyOfRange(payload, 3, 3 + length);
		return (Integer) Body.read(record, 4, "i").get(0x1);
	}

	/**
	 * 0xb006, the day's reward: reward(rank) vigour once a day → 0xb003 {urgent true} and the
	 * purse; a second claim the same day gets 0x7000.
	 */
	static void claim(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Actor actor = actor(session, replies, (short) 0xb006);
		if (actor == null) {
			return;
		}
		if (LocalDate.now().equals(actor.arena.claimed)) {
			replies.add(GameServer.notice("Today's reward is already claimed", (short) 0xb006));
			return;
		}
		actor.arena.claimed = LocalDate.now();
		actor.vigour += reward(rankOf(state, actor));
		replies.add(Frame.reply((short) 0xb003, new Body(1).z(0x20, true)));
		replies.add(Stages.purse(actor));
	}

	/**
	 * 0xb007 → 0xb008, a com.a.codec.EntryList of ExtendedSparseRecord {version id, width level,
	 * title name, first power, last rank}, the whole ladder by rank.
	 */
	static void ranking(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Actor actor = actor(session, replies, (short) 0xb007);
		if (actor == null) {
			return;
		}
		rankOf(state, actor);
		List<Body> entries = new ArrayList<>();
		for (Actor other : state.arena.ranks) {
			entries.add(new Body(4).i(0x1, other.id).s(0x10, other.level).utf(0x40, other.name).i(0x20000, other.power())
					.i(0x40000, entries.size() + 1));
		}
		replies.add(Frame.reply((short) 0xb008, new Body(1).msgs(0x1, entries)));
	}
}
