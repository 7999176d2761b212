// Stand-in for the game server (which can't be had): the stages and their instance maps, the
// monsters on them, the battles (for every area that fights: stages, arena, revenge, arts snatch)
// and the star rewards. Replies are computed from the state; the
// bodies follow the client's record classes named at each handler.
package server;

import server.ServerState.Actor;
import server.ServerState.Partner;
import server.ServerState.Session;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Stages {
	/** Map image ids (map/img/N.jpg) of an instance map and of the battle ground. */
	static final short STAGE_MAP = 2, BATTLE_MAP = 3;
	/** Sprites: a monster on the map; fighters in battle, the player's side and the other side. */
	static final short MONSTER_SPRITE = 1002, ALLY_SPRITE = 1101, FOE_SPRITE = 1102, PORTAL_SPRITE = 1004;
	/** Placement kinds of a reward (CurrencyText): gold and experience. */
	static final byte GOLD = 0, EXP = 7;

	/** A pack of monsters standing on a stage's map: one fight. */
	record Monster(int id, String name, int count, int hp, int attack, int x, int y) {
	}

	/** A stage: its level range, icon (item/icon/N.jpg), monsters, and what clearing it pays. */
	record Stage(short id, String name, short minLevel, short maxLevel, int icon, List<Monster> monsters,
			int gold, int exp, short item, String itemName) {
	}

	/** The stages, by id. */
	static final Map<Short, Stage> STAGES = new LinkedHashMap<>();

	static {
		add(new Stage((short) 101, "Bamboo Path", (short) 1, (short) 10, 9101,
				List.of(new Monster(1, "Wolf", 2, 60, 12, 700, 330), new Monster(2, "Wolf Pack", 3, 30, 6, 880, 360)),
				300, 60, (short) 302, "Exp Pill"));
		add(new Stage((short) 102, "Old Mine", (short) 5, (short) 20, 9102,
				List.of(new Monster(3, "Miner Ghost", 2, 120, 20, 800, 350)), 600, 120, (short) 301, "Forge Stone"));
		add(new Stage((short) 103, "Tiger Cliff", (short) 10, (short) 30, 9103,
				List.of(new Monster(4, "Tiger", 1, 400, 45, 900, 340)), 1200, 250, (short) 301, "Forge Stone"));
		add(new Stage((short) 104, "Dragon Lair", (short) 20, (short) 40, 9104,
				List.of(new Monster(5, "Dragon", 1, 900, 80, 900, 340)), 3000, 600, (short) 302, "Exp Pill"));
	}

	/** The zone map's tabs: the stages each shows. */
	static final short[][] ZONE_TABS = {{101, 102}, {103}, {104}};

	private static void add(Stage stage) {
		STAGES.put(stage.id(), stage);
	}

	/** What the area keeps for a character: where he is, what he beat there, his stars, his fight. */
	static final class Progress {
		/** The stage whose map he is on, null in the world. */
		Stage stage;
		/** Monster packs beaten on the current stage's map. */
		final List<Integer> beaten = new ArrayList<>();
		/** Best stars won by stage id. */
		final Map<Short, Integer> stars = new HashMap<>();
		/** The battle whose result he has not closed yet (0x6002 pays and closes it). */
		Outcome pending;
		/** What a level won in a closed battle opened (0xC102 / 0xC103): told when the map is ready (0x300c); its mission (0xB500, a sweep's too) when the world's is. */
		final List<Frame> told = new ArrayList<>();
		/** The sweep under way, null when none; turns swept today by stage id. */
		Sweep sweep;
		final Map<Short, Integer> swept = new HashMap<>();
		LocalDate sweptOn = LocalDate.now();

		int sweptToday(Stage stage) {
			if (!sweptOn.equals(LocalDate.now())) {
				swept.clear();
				sweptOn = LocalDate.now();
			}
			return swept.getOrDefault(stage.id(), 0);
		}
	}

	/** A sweep: its stage, its turns and when it started. */
	record Sweep(Stage stage, int turns, long start) {
	}

	/** A sweep's rules: seconds a turn (VIP: fewer), energy a turn, turns a stage a day. */
	static final short SWEEP_SECONDS = 3, SWEEP_VIP_SECONDS = 2, SWEEP_ENERGY = 5, SWEEP_TURNS = 10;

	/** A battle's end: who won, what a win pays, and what closing its result does. */
	record Outcome(boolean won, int exp, int gold, AfterBattle after) {
	}

	/**
	 * What closing a battle's result (0x6002) does: pays what the win earned and adds the packets
	 * that take the player on (at least a route 0x3001).
	 */
	interface AfterBattle {
		void close(Actor actor, boolean won, List<Frame> replies) throws IOException;
	}

	/** One fighter of a battle: plain stats. */
	static final class Fighter {
		final String name;
		final short sprite;
		final int maxHp;
		final int attack;
		int hp;
		/** Id in the battle script (1.. the player's side, 21.. the other) and formation place. */
		int id;
		int place = -1;

		Fighter(String name, short sprite, int hp, int attack) {
			this.name = name;
			this.sprite = sprite;
			this.maxHp = hp;
			this.hp = hp;
			this.attack = attack;
		}
	}

	private Stages() {
	}

	static void register(Map<Short, Handler> handlers) {
		handlers.put((short) 0x300d, Stages::list);
		handlers.put((short) 0x3000, Stages::enter);
		handlers.put((short) 0x3009, Stages::leave);
		handlers.put((short) 0x6003, Stages::meetMonster);
		handlers.put((short) 0x6002, Stages::closeBattle);
		handlers.put((short) 0x3003, Stages::zones);
		handlers.put((short) 0xc200, Stages::sweep);
		handlers.put((short) 0xc205, Stages::endSweep);
		Handler ready = handlers.get((short) 0x300c);
		handlers.put((short) 0x300c, (request, session, state, replies) -> {
			ready.handle(request, session, state, replies);
			if (session.actor != null) {
				// A mission waits for the world's map, where the HUD that takes it is.
				List<Frame> told = session.actor.stages.told.stream()
						.filter(f -> f.opcode != World.MISSION || session.actor.stages.stage == null).toList();
				replies.addAll(told);
				session.actor.stages.told.removeAll(told);
			}
		});
	}

	/**
	 * 0xc200, an app.map2.ProgressState {rank 0 asks the times, 1 starts; score the stage; stage
	 * the turns, -1 as many as can be; enabled auto-sell}. Rank 0 → 0xc201 {rank 0, count the VIP
	 * seconds, limit the seconds a turn}. Rank 1, on a stage with stars: the turns (at most the
	 * day's left and what the energy pays, SWEEP_ENERGY a turn) are taken from the energy → 0xc201
	 * {rank 1, count turns, limit 0 done} and the purse; else 0x7000.
	 */
	static void sweep(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Body.Fields fields = Body.read(request.payload, 1, "bis");
		Actor actor = session.actor;
		Integer id = (Integer) fields.get(0x2);
		Stage stage = id == null ? null : STAGES.get(id.shortValue());
		if (actor == null || stage == null) {
			replies.add(GameServer.notice("No such stage", (short) 0xc200));
			return;
		}
		if (!Byte.valueOf((byte) 1).equals(fields.get(0x1))) {
			replies.add(Frame.reply((short) 0xc201, new Body(1).b(0x1, 0).s(0x20, SWEEP_VIP_SECONDS).s(0x40, SWEEP_SECONDS)));
			return;
		}
		Short asked = (Short) fields.get(0x4);
		int left = SWEEP_TURNS - actor.stages.sweptToday(stage);
		int turns = Math.min(Math.min(left, actor.energy / SWEEP_ENERGY), asked == null || asked < 0 ? left : asked);
		String refusal = actor.stages.stars.getOrDefault(stage.id(), 0) == 0 ? "Clear " + stage.name() + " first"
				: actor.stages.sweep != null ? "A sweep is under way" : left <= 0 ? "No sweeps left today"
				: turns <= 0 ? "Not enough energy" : null;
		if (refusal != null) {
			replies.add(GameServer.notice(refusal, (short) 0xc200));
			return;
		}
		actor.energy -= turns * SWEEP_ENERGY;
		actor.stages.sweep = new Sweep(stage, turns, System.currentTimeMillis());
		replies.add(Frame.reply((short) 0xc201, new Body(1).b(0x1, 1).s(0x20, turns).s(0x40, 0)));
		replies.add(purse(actor));
	}

	/**
	 * 0xc205, a ProgressState {rank 1 finish now, 0 stop}: the sweep ends with all its turns done,
	 * or those whose time (SWEEP_SECONDS each) has passed; each turn done pays a third of the
	 * stage's gold and exp and its item (0xc202, a SessionInfo {kind 1, title, summary} a turn),
	 * the energy of the others comes back; the exp comes in (World.gain: the levels; its mission held
	 * as a battle's), the zone map gets the day's sweeps (0x3006); then 0xc204 {rank 0 (over), count
	 * turns, limit done} and the purse.
	 */
	static void endSweep(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Actor actor = session.actor;
		Sweep sweep = actor == null ? null : actor.stages.sweep;
		if (sweep == null) {
			replies.add(GameServer.notice("No sweep under way", (short) 0xc205));
			return;
		}
		boolean now = Byte.valueOf((byte) 1).equals(Body.read(request.payload, 1, "b").get(0x1));
		int done = now ? sweep.turns()
				: (int) Math.min(sweep.turns(), (System.currentTimeMillis() - sweep.start()) / 1000 / SWEEP_SECONDS);
		Stage stage = sweep.stage();
		for (int turn = 1; turn <= done; turn++) {
			actor.money += stage.gold() / 3;
			Bag.pushItems(state, actor, state.addItem(actor, stage.item(), 1));
			replies.add(Frame.reply((short) 0xc202, new Body(1).b(0x2, 1).utf(0x4, "Turn " + turn)
					.utf(0x8, "+" + stage.gold() / 3 + " gold  +" + stage.exp() / 3 + " exp  " + stage.itemName())));
		}
		actor.energy += (sweep.turns() - done) * SWEEP_ENERGY;
		actor.stages.swept.merge(stage.id(), done, Integer::sum);
		actor.stages.sweep = null;
		World.gain(actor, done * (stage.exp() / 3), state, replies);
		hold(actor, replies, List.of(World.MISSION));
		replies.add(zoneChanges(actor));
		replies.add(Frame.reply((short) 0xc204, new Body(1).b(0x1, 0).s(0x20, sweep.turns()).s(0x40, done)));
		replies.add(purse(actor));
	}

	/**
	 * 0x3003, a com.a.records.Header {id the map whose portal was taken} → 0x3004, an
	 * app.map2.MapEntity {number that id, name, one chapter NestedRecord {label, the three tabs'
	 * MapInfoLists, icon map/icon/1.jpg}}; a zone is an app.map2.MapInfo {revision the stage id,
	 * title, kind the sweeps a day, priority those done today, icon, tag its stars, section {rules
	 * exp and gold, groups its item}, status 0 below its level, 2 with stars, else 1, count the
	 * energy a sweep's turn takes}.
	 */
	static void zones(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Short id = (Short) Body.read(request.payload, 2, "bs").get(0x2);
		Actor actor = session.actor;
		if (actor == null || id == null) {
			replies.add(GameServer.notice("Enter a server first", (short) 0x3003));
			return;
		}
		Body chapter = new Body(2).utf(0x2, "Chapter 1: the wilds");
		for (int tab = 0; tab < ZONE_TABS.length; tab++) {
			List<Body> zones = new ArrayList<>();
			for (short stage : ZONE_TABS[tab]) {
				zones.add(zone(actor, STAGES.get(stage)));
			}
			chapter.msg(0x8 << tab, new Body(1).msgs(0x1, zones));
		}
		replies.add(Frame.reply((short) 0x3004, new Body(1).i(0x1, id).utf(0x2, "Zones")
				.msgs(0x4, List.of(chapter.b(0x100, 1)))));
	}

	static Body zone(Actor actor, Stage stage) {
		int stars = actor.stages.stars.getOrDefault(stage.id(), 0);
		int status = actor.level < stage.minLevel() ? 0 : stars > 0 ? 2 : 1;
		return new Body(2).i(0x1, stage.id()).utf(0x2, stage.name()).b(0x4, SWEEP_TURNS)
				.b(0x8, actor.stages.sweptToday(stage)).s(0x10, stage.icon()).b(0x40, stars)
				.msg(0x80, new Body(1).msgs(0x1, List.of(amount(stage.exp(), EXP), amount(stage.gold(), GOLD)))
						.msgs(0x2, List.of(item(stage.itemName(), stage.item(), 1))))
				.b(0x100, status).s(0x200, SWEEP_ENERGY);
	}

	/**
	 * 0x3006, an app.map2.MapInfoList of every zone as it is now: the zone map the client holds
	 * (ZoneMapPage asks only for a zone map it lacks) takes their sweeps today, stars and status.
	 */
	static Frame zoneChanges(Actor actor) {
		return Frame.reply((short) 0x3006, new Body(1).msgs(0x1, STAGES.values().stream().map(stage -> zone(actor, stage)).toList()));
	}

	/**
	 * 0x300d → 0x300e, a com.a.records.RecordList of Record {code stage id, label name and best
	 * stars, values {min level, max level}, detail the Header that 0x3000 sends back (kind 1, id),
	 * count the icon id}.
	 */
	static void list(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		List<Body> stages = new ArrayList<>();
		for (Stage stage : STAGES.values()) {
			int stars = session.actor == null ? 0 : session.actor.stages.stars.getOrDefault(stage.id(), 0);
			stages.add(new Body(1).s(0x1, stage.id()).utf(0x2, stage.name() + " " + "*".repeat(stars))
					.shorts(0x4, stage.minLevel(), stage.maxLevel()).msg(0x8, new Body(2).b(0x1, 1).s(0x2, stage.id()))
					.i(0x10, stage.icon()));
		}
		replies.add(Frame.reply((short) 0x300e, new Body(1).msgs(0x1, stages)));
	}

	/**
	 * 0x3000, a com.a.records.Header {id the stage} (stage list, zone map, scripted walk) → the
	 * stage's map: 0x3001 kind 1 and 0x3002 with the player and the monster packs not beaten. A
	 * character below the stage's level gets 0x7000.
	 */
	static void enter(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Short id = (Short) Body.read(request.payload, 2, "bs").get(0x2);
		Stage stage = id == null ? null : STAGES.get(id);
		Actor actor = session.actor;
		String refusal = actor == null ? "Enter a server first" : stage == null ? "No such stage"
				: actor.level < stage.minLevel() ? "You need level " + stage.minLevel() + " for " + stage.name() : null;
		if (refusal != null) {
			replies.add(GameServer.notice(refusal, (short) 0x3000));
			return;
		}
		actor.stages.stage = stage;
		actor.stages.beaten.clear();
		route(actor, state, replies);
	}

	/** 0x3009 (home's World button, the star reward's close) → back to the world scene. */
	static void leave(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		if (session.actor == null) {
			replies.add(GameServer.notice("Enter a server first", (short) 0x3009));
			return;
		}
		session.actor.stages.stage = null;
		route(session.actor, state, replies);
	}

	/**
	 * The packets that put the character where he is: the world scene (EntryFlow), or his stage's
	 * map, a com.a.records.Header kind 1 {id, name, map, scroll x, no music} and a Group of Blocks:
	 * the player (depth 1) and each pack not beaten (depth 2, NamedRef {id, name}).
	 */
	static void route(Actor actor, ServerState state, List<Frame> replies) {
		Stage stage = actor.stages.stage;
		if (stage == null) {
			EntryFlow.scene(actor, state, replies);
			return;
		}
		replies.add(Frame.reply((short) 0x3001, new Body(2).b(0x1, 1).s(0x2, stage.id()).utf(0x4, stage.name())
				.s(0x8, STAGE_MAP).shorts(0x20, (short) 0).b(0x40, 0).b(0x80, -1)));
		List<Body> blocks = new ArrayList<>();
		blocks.add(new Body(2).i(0x1, 300).i(0x2, 360).shorts(0x4, actor.sprite()).b(0x8, 1)
				.msg(0x10, new Body(2).i(0x1, actor.id).utf(0x2, actor.name).b(0x40, actor.level)));
		// The portal to the zone map, behind the player: app.part.Entity {name}.
		blocks.add(new Body(2).i(0x1, 100).i(0x2, 360).shorts(0x4, PORTAL_SPRITE).b(0x8, 8)
				.msg(0x40, new Body(2).utf(0x2, "Zones")));
		for (Monster monster : stage.monsters()) {
			if (!actor.stages.beaten.contains(monster.id())) {
				blocks.add(new Body(2).i(0x1, monster.x()).i(0x2, monster.y()).shorts(0x4, MONSTER_SPRITE).b(0x8, 2)
						.msg(0x20, new Body(1).i(0x1, monster.id()).utf(0x2, monster.name())));
			}
		}
		replies.add(Frame.reply((short) 0x3002, new Body(1).msgs(0x1, blocks).s(0x2, stage.id()).b(0x4, 0)));
	}

	/**
	 * 0x6003, an app.part.NamedRef {id of the pack} that caught the player on a stage's map → the
	 * battle with it. Its win marks the pack beaten and pays the stage's share; the last pack's win
	 * pays the stage's rewards and stars (0x300a) before the map comes back.
	 */
	static void meetMonster(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Integer id = (Integer) Body.read(request.payload, 1, "i").get(0x1);
		Actor actor = session.actor;
		Stage stage = actor == null ? null : actor.stages.stage;
		Monster monster = stage == null ? null : stage.monsters().stream().filter(m -> id != null && m.id() == id)
				.findFirst().orElse(null);
		if (monster == null || actor.stages.beaten.contains(monster.id())) {
			replies.add(GameServer.notice("Nothing to fight here", (short) 0x6003));
			return;
		}
		List<Fighter> foes = new ArrayList<>();
		for (int k = 0; k < monster.count(); k++) {
			foes.add(new Fighter(monster.name(), FOE_SPRITE, monster.hp(), monster.attack()));
		}
		int turns[] = new int[1];
		// A pack's win pays exp by its health and gold by its attack.
		replies.addAll(battle(actor, side(actor, ALLY_SPRITE, state), monster.name(), foes, monster.count() * monster.hp() / 10,
				monster.count() * monster.attack() * 2, turns,
				(who, won, out) -> {
			if (won) {
				who.stages.beaten.add(monster.id());
				if (who.stages.beaten.size() == stage.monsters().size()) {
					clearStage(state, who, stage, turns[0], out);
				}
			}
			route(who, state, out);
		}));
	}

	/**
	 * Pays a cleared stage: its gold, exp and item, and stars by the turns the last fight took
	 * (3 within 3 turns, 2 within 6, else 1), the best kept; the exp through World.gain (the
	 * levels). 0x300a, a com.a.records.RewardPack {tag the stars, items app.protocol.Metadata, extras
	 * Placement exp and gold}, which the home map shows in the star reward; then the zones as they
	 * are now (0x3006) for the zone map the client holds.
	 */
	static void clearStage(ServerState state, Actor actor, Stage stage, int turns, List<Frame> replies) {
		int stars = turns <= 3 ? 3 : turns <= 6 ? 2 : 1;
		actor.stages.stars.merge(stage.id(), stars, Math::max);
		actor.money += stage.gold();
		World.gain(actor, stage.exp(), state, replies);
		Bag.pushItems(state, actor, state.addItem(actor, stage.item(), 1));
		replies.add(Frame.reply((short) 0x300a, new Body(1).b(0x1, stars)
				.msgs(0x2, List.of(item(stage.itemName(), stage.item(), 1)))
				.msgs(0x4, List.of(amount(stage.exp(), EXP), amount(stage.gold(), GOLD)))));
		replies.add(zoneChanges(actor));
	}

	/**
	 * 0x6002, the result closed → a win's gold and exp credited (World.gain: the levels), then what
	 * the battle's starter set for its close (at least a route on); what a level opened is told of
	 * once the page the route brings is up (0x300c; the battle's screen has none that listens), the
	 * mission it pushed once the world's map is.
	 */
	static void closeBattle(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Actor actor = session.actor;
		Outcome outcome = actor == null ? null : actor.stages.pending;
		if (outcome == null) {
			if (actor != null) {
				route(actor, state, replies);
			}
			return;
		}
		actor.stages.pending = null;
		if (outcome.won()) {
			actor.money += outcome.gold();
			World.gain(actor, outcome.exp(), state, replies);
		}
		outcome.after().close(actor, outcome.won(), replies);
		replies.add(purse(actor));
		hold(actor, replies, List.of(World.UNLOCKED, World.UNLOCKED_AT_HOME, World.MISSION));
	}

	/** The replies of those opcodes, kept to be told once the map is up; of missions, the last alone. */
	private static void hold(Actor actor, List<Frame> replies, List<Short> opcodes) {
		List<Frame> told = replies.stream().filter(f -> opcodes.contains(f.opcode)).toList();
		replies.removeAll(told);
		if (told.stream().anyMatch(f -> f.opcode == World.MISSION)) {
			actor.stages.told.removeIf(f -> f.opcode == World.MISSION);
		}
		actor.stages.told.addAll(told);
	}

	/**
	 * The character's side in a battle, drawn with that sprite (ALLY_SPRITE on the player's side,
	 * FOE_SPRITE on the other): his placed partners (Partner.position >= 0) by place, each named
	 * as his template; if none is placed, his first partner, or else the character himself. Plain
	 * stats from the level: a partner's health 100 + 20 a level, attack 15 + 5 a level; the
	 * character's own 50 + 10 a level and 5 + 3 a level.
	 */
	static List<Fighter> side(Actor actor, short sprite, ServerState state) {
		List<Partner> placed = actor.partners.stream().filter(p -> p.position >= 0)
				.sorted((a, b) -> a.position - b.position).toList();
		if (placed.isEmpty() && !actor.partners.isEmpty()) {
			placed = List.of(actor.partners.get(0));
		}
		List<Fighter> side = new ArrayList<>();
		for (Partner partner : placed) {
			Fighter fighter = new Fighter(Bag.part(state, partner.template).name(), sprite, 100 + 20 * partner.level,
					15 + 5 * partner.level);
			fighter.place = partner.position;
			side.add(fighter);
		}
		if (side.isEmpty()) {
			side.add(new Fighter(actor.name, sprite, 50 + 10 * actor.level, 5 + 3 * actor.level));
		}
		return side;
	}

	/**
	 * The battle, for every area that fights. Give it the character who fights (his side, e.g.
	 * {@link #side}), the other side's name and fighters (monsters, or another character's
	 * {@code side(other, FOE_SPRITE, state)}), the exp and gold a win pays (shown in the result, credited when it is
	 * closed), an int[1] that gets the number of turns, and what closing the result does; it returns the packets to send: the route 0x3001 kind 3 (com.a.records.Header {kind 3,
	 * id, name, map BATTLE_MAP, scroll x 0}) and the script 0x6001. The fight is computed at once,
	 * turn by turn: in each turn every living fighter, the player's side first, hits the first
	 * living fighter of the other side for his attack; it ends when a side has no one standing, or
	 * after 30 turns, when the side with more health left wins (the other side on a tie). When the
	 * player closes the result (0x6002), {@code after.close(actor, won, replies)} runs: it pays
	 * what the win earns and adds the route on (e.g. {@link #route}).
	 * <p>
	 * The script (com.data.frame.Frame): labels {each side's name, data {standing, total}}, section
	 * {bundle 0 and 1: the sides (ItemList of TableRecord {kind id, size sprite, priority place (20 +
	 * place on the right), level action 0, offset max health, length health, name, index text
	 * colour}), then one bundle a hit (code 1, span its step: ItemGroup of two ExtendedRecord, the
	 * hitter's attack (weight 1), then the target's Metrics {type target, first -damage, second
	 * health left}), and last the result (code 2: ItemStats {kind 0 won or 1 lost, rank 0, label,
	 * score 15 s countdown, details {exp, gold} on a win})}.
	 */
	static List<Frame> battle(Actor actor, List<Fighter> left, String rightName, List<Fighter> right, int exp, int gold,
			int[] turns, AfterBattle after) {
		for (List<Fighter> side : List.of(left, right)) {
			for (int k = 0; k < side.size(); k++) {
				Fighter fighter = side.get(k);
				fighter.id = (side == left ? 1 : 21) + k;
				fighter.place = fighter.place < 0 ? k % 9 : fighter.place % 9;
			}
		}
		List<Body> bundles = new ArrayList<>();
		bundles.add(new Body(1).msg(0x4, new Body(1).msgs(0x1, fighters(left, 0))));
		bundles.add(new Body(1).msg(0x4, new Body(1).msgs(0x1, fighters(right, 20))));
		int step = 0;
		int turn = 0;
		while (standing(left) > 0 && standing(right) > 0 && turn < 30) {
			turn++;
			for (List<Fighter> side : List.of(left, right)) {
				List<Fighter> others = side == left ? right : left;
				for (Fighter hitter : side) {
					Fighter target = others.stream().filter(f -> f.hp > 0).findFirst().orElse(null);
					if (hitter.hp <= 0 || target == null) {
						continue;
					}
					target.hp = Math.max(0, target.hp - hitter.attack);
					Body hit = new Body(2).b(0x1, 0).b(0x2, hitter.id).z(0x4, true).b(0x8, 1).b(0x10, -1);
					Body hurt = new Body(2).b(0x1, 1).b(0x2, target.id).z(0x4, true).b(0x8, 0).b(0x10, -1)
							.msgs(0x20, List.of(new Body(1).b(0x1, target.id).i(0x2, -hitter.attack).i(0x4, target.hp)
									.i(0x8, 0).b(0x40, 0)));
					bundles.add(new Body(1).b(0x1, 1).s(0x2, step++).msg(0x8, new Body(1).msgs(0x2, List.of(hit, hurt))));
				}
			}
		}
		boolean won = standing(right) == 0 || standing(left) > 0 && health(left) > health(right);
		turns[0] = turn;
		Body result = new Body(1).b(0x1, won ? 0 : 1);
		if (won) {
			// data.frame.RewardPack {symbols: Placement exp, gold}
			result.msg(0x2, new Body(1).msgs(0x2, List.of(amount(exp, EXP), amount(gold, GOLD))));
		}
		bundles.add(new Body(1).b(0x1, 2).s(0x2, step).msg(0x10, result.b(0x4, 0)
				.utf(0x8, won ? "Victory over " + rightName : "Defeated by " + rightName).i(0x10, 15000)));
		actor.stages.pending = new Outcome(won, exp, gold, after);
		List<Frame> frames = new ArrayList<>();
		frames.add(Frame.reply((short) 0x3001, new Body(2).b(0x1, 3).s(0x2, 1).utf(0x4, rightName).s(0x8, BATTLE_MAP)
				.shorts(0x20, (short) 0).b(0x40, 0)));
		frames.add(Frame.reply((short) 0x6001, new Body(1).msg(0x4, new Body(1).msgs(0x2, bundles))
				.msgs(0x10, List.of(label(actor.name, left), label(rightName, right)))));
		return frames;
	}

	private static List<Body> fighters(List<Fighter> side, int offset) {
		List<Body> records = new ArrayList<>();
		for (Fighter fighter : side) {
			records.add(new Body(2).b(0x1, fighter.id).i(0x2, fighter.sprite).b(0x8, offset + fighter.place).b(0x10, 0)
					.i(0x20, fighter.maxHp).i(0x40, fighter.hp).utf(0x100, fighter.name).i(0x200, 0xffffffff));
		}
		return records;
	}

	/** data.frame.Label {name, data {standing at the end, total}}. */
	private static Body label(String name, List<Fighter> side) {
		return new Body(1).utf(0x1, name).byteArray(0x2, (byte) standing(side), (byte) side.size());
	}

	private static int standing(List<Fighter> side) {
		return (int) side.stream().filter(f -> f.hp > 0).count();
	}

	private static int health(List<Fighter> side) {
		return side.stream().mapToInt(f -> f.hp).sum();
	}

	/**
	 * 0x100d, a com.data.records.TimedSparseRecord {timestamp the gold, count the exp, items the
	 * energy and the vigour (Placement kinds 11, 12)}: the HUD's purse.
	 */
	static Frame purse(Actor actor) {
		return Frame.reply((short) 0x100d, new Body(2).l(0x1, actor.money).i(0x4, actor.exp)
				.msgs(0x400, List.of(amount(actor.energy, (byte) 11), amount(actor.vigour, (byte) 12))));
	}

	/** app.protocol.Metadata of a reward item: title, icon (item/icon/N.jpg), quality 1, count, description (Bag.KINDS). */
	static Body item(String name, short template, int count) {
		return new Body(4).utf(0x4, name).s(0x10, template).b(0x20, 1).s(0x40, count).utf(0x100, Bag.kind(template).text());
	}

	/** app.map.Placement {amount, kind}. */
	static Body amount(int amount, byte kind) {
		return new Body(1).i(0x1, amount).b(0x2, kind);
	}
}
