// Stand-in for the game server (which can't be had): the world map: the scene's
// characters and NPCs, the position a character walks to, the quest lines, the story missions and
// the notices of features that a level opens, another character's profile. Each reply is computed
// from the server's state and the request; the bodies follow the client's record classes named below.
package server;

import server.ServerState.Actor;
import server.ServerState.Item;
import server.ServerState.Partner;
import server.ServerState.Session;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class World {
	static final short SCENE = 0x3002;
	static final short SCENE_CHANGE = 0x3008;
	static final short QUESTS_ADDED = (short) 0x9001;
	static final short QUESTS_CHANGED = (short) 0x9002;
	static final short ACCEPT = (short) 0x9003;
	static final short PATH = (short) 0x9006;
	static final short GO = (short) 0x9008;
	static final short NPC_ACTION = (short) 0x9009;
	static final short OFFER = (short) 0x900a;
	static final short PROFILE = 0x102d;
	static final short MISSION = (short) 0xb500;
	static final short CLAIM = (short) 0xb501;
	static final short UNLOCKED = (short) 0xc102;
	/** The same notice at home (on a stage's map, app.hud.HomeScreen). */
	static final short UNLOCKED_AT_HOME = (short) 0xc103;
	/** The HUD's guide line (com.a.text.MetadataBundle {name}: the text, empty hides it). */
	static final short GUIDE_LINE = (short) 0xc104;
	/** The quest icon's effects (no body): a quest ready to hand in, a quest handed in. */
	static final short QUEST_READY = 0x7007, QUEST_DONE = 0x7008;
	/** Actions of an NPC's rows (Entity.data): offer a quest, report its target, hand it in. */
	static final byte OFFER_QUEST = 1, REPORT = 2, HAND_IN = 3;
	/** A quest's state as the client shows it (TextRecord.kind). */
	static final byte AVAILABLE = 0, ACCEPTED = 1, REPORTED = 2, LOCKED = 3;

	private World() {
	}

	/** A function an NPC offers: the client runs its code (app.task.ActionTask). */
	record Function(short code, String name) {
	}

	/** An NPC standing in the start scene: its card's id, name, title, head image title/<head>.png. */
	record Npc(int id, String name, String title, short head, int x, int y, List<Function> functions) {
	}

	/**
	 * A quest: its line (0 main, 1 side), the NPC who gives it and the one to report to, the level
	 * it needs, its text, its reward and the quest that follows it in its line (0: the last).
	 */
	record Quest(int id, byte line, String name, int giver, int target, short level, String text,
			int exp, int money, int next) {
	}

	/** A story mission: reach the level, claim the item (a template of Bag.KINDS). */
	record Mission(short level, short item) {
	}

	/** The world's seeded content: the NPCs of the start scene, the quest lines and the missions. */
	static final class Town {
		final List<Npc> npcs = List.of(
				new Npc(30001, "Elder Rowan", "The village elder knows every road.", (short) 501, 600, 300,
						List.of(new Function((short) 4, "Partners"), new Function((short) 22, "Formation"))),
				new Npc(30002, "Smith Hale", "Hammers, blades and a warm forge.", (short) 502, 1100, 300,
						List.of(new Function((short) 10, "Forge"), new Function((short) 27, "Meridians"))),
				new Npc(30003, "Merchant Ivy", "Goods from every port.", (short) 503, 1450, 330,
						List.of(new Function((short) 34, "Shop"), new Function((short) 49, "Lottery"))));
		final Map<Integer, Quest> quests = new LinkedHashMap<>();
		/** The first quest of each line: a new character's journal starts with them. */
		final List<Integer> firsts = List.of(1, 101);
		final List<Mission> missions = List.of(new Mission((short) 2, (short) 101), new Mission((short) 10, (short) 121),
				new Mission((short) 15, (short) 102));
		/** The features whose unlock a notice (0xC102, at home 0xC103) tells of, by code. */
		final Map<Short, String> features = Map.of((short) 19, "Arts", (short) 74, "Mounts", (short) 54, "Training");
		/**
		 * The quests whose path, once taken, starts the new-player guide (a step of kind 5): the
		 * function codes it opens in turn (app.guide.ActionQueue), each when the one before closes.
		 */
		final Map<Integer, short[]> guides = Map.of(4, new short[] {4, 6, 22});

		Town() {
			for (Quest quest : List.of(
					new Quest(1, (byte) 0, "A word with the smith", 30001, 30002, (short) 1,
							"The elder wants news of the forge. Ask Smith Hale.", 4500, 500, 4),
					new Quest(4, (byte) 0, "Friends on the road", 30001, 30001, (short) 1,
							"Meet your partners, recruit one and set your formation, then see the elder.", 300, 500, 2),
					new Quest(2, (byte) 0, "Ore for the forge", 30002, 30003, (short) 1,
							"Hale needs ore. Merchant Ivy keeps some.", 900, 1000, 3),
					new Quest(3, (byte) 0, "Back to the elder", 30003, 30001, (short) 1,
							"Ivy has a letter for the elder.", 1500, 2000, 0),
					new Quest(101, (byte) 1, "The merchant's errand", 30003, 30001, (short) 3,
							"Ivy's goods must reach the elder.", 300, 800, 0))) {
				quests.put(quest.id(), quest);
			}
		}

		Npc npc(int id) {
			return npcs.stream().filter(npc -> npc.id() == id).findFirst().orElse(null);
		}
	}

	/** A character's part of the world: his spot, his quests, the missions he claimed. */
	static final class Journal {
		/** Where he stands in his scene, from 0x3007; x -1: at the scene's start spot. */
		int x = -1;
		int y;
		/** The quests he has now, by id: AVAILABLE, ACCEPTED or REPORTED (LOCKED is computed). */
		final Map<Integer, Byte> quests = new LinkedHashMap<>();
		boolean started;
		/** How many missions he has claimed, in order. */
		int missions;
		/** The quest he follows (his last 0x9008 that walked or guided him), 0 none: the HUD's guide line tells of it. */
		int followed;
		/** The quests whose guide he was sent through. */
		final Set<Integer> guided = new HashSet<>();
		/** A guide runs: its step was sent and its last window, the formation, not yet saved (0x102C). */
		boolean guiding;
	}

	static void register(Map<Short, Handler> handlers) {
		handlers.put((short) 0x3007, World::position);
		handlers.put(GO, World::go);
		handlers.put(NPC_ACTION, World::npcAction);
		handlers.put(ACCEPT, World::accept);
		handlers.put(PROFILE, World::profile);
		handlers.put(CLAIM, World::claim);
	}

	/** The seeded characters' spots. */
	static void seed(ServerState state) {
		int[][] spots = {{300, 300}, {480, 430}, {1300, 400}};
		for (int k = 0; k < state.seeded.size(); k++) {
			Actor actor = state.seeded.get(k);
			actor.journal.x = spots[k][0];
			actor.journal.y = spots[k][1];
		}
	}

	static Journal journal(Actor actor, ServerState state) {
		Journal journal = actor.journal;
		if (!journal.started) {
			journal.started = true;
			state.town.firsts.forEach(id -> journal.quests.put(id, AVAILABLE));
		}
		return journal;
	}

	/**
	 * On entering the world: 0x3002 (com.a.records.Group) with the character's own block, the other
	 * characters of his scene (unless he hides other players) and its NPCs; and to the other players
	 * in the scene 0x3008, his block taken away and added again.
	 */
	static void enter(Actor actor, ServerState state, List<Frame> replies) {
		Journal journal = journal(actor, state);
		if (journal.x < 0) {
			journal.x = actor.scene.x();
			journal.y = actor.scene.y();
		}
		List<Body> blocks = new ArrayList<>();
		blocks.add(block(actor, state));
		for (Actor other : actor.own.hidesOthers ? List.<Actor>of() : others(actor, state)) {
			blocks.add(block(other, state));
		}
		for (Npc npc : state.town.npcs) {
			blocks.add(new Body(2).i(0x1, npc.x()).i(0x2, npc.y()).shorts(0x4, (short) 1003).b(0x8, 4)
					.msg(0x40, card(npc, actor, state)));
		}
		replies.add(Frame.reply(SCENE, new Body(1).msgs(0x1, blocks).s(0x2, actor.scene.id()).b(0x4, 0)));
		Body gone = new Body(1).b(0x1, 1).msgs(0x2, List.of(new Body(2).b(0x8, 1).msg(0x10, new Body(2).i(0x1, actor.id))));
		Body back = new Body(1).b(0x1, 0).msgs(0x2, List.of(block(actor, state)));
		pushToScene(actor, state, new Body(1).msgs(0x1, List.of(gone, back)));
	}

	/** The other characters standing in his scene: the seeded ones and the players who entered. */
	static List<Actor> others(Actor actor, ServerState state) {
		return state.actors.values().stream().filter(other -> other != actor && other.scene == actor.scene
				&& other.server == actor.server && other.journal.x >= 0).toList();
	}

	/**
	 * On entering the game (not on each return to the world: the client adds them up): 0x9001 his
	 * quests. None is no 0x9001: the client reads an empty array as no array, which it cannot add.
	 */
	static void quests(Actor actor, ServerState state, List<Frame> replies) {
		List<Body> quests = new ArrayList<>();
		journal(actor, state).quests.forEach((id, progress) -> quests.add(quest(state.town.quests.get(id), actor, state)));
		if (!quests.isEmpty()) {
			replies.add(Frame.reply(QUESTS_ADDED, new Body(1).msgs(0x1, quests)));
		}
	}

	/**
	 * A character's com.a.records.Block: his spot, his sprite, depth 1, and app.part.ExtendedInfo
	 * {id, name, guild name as the tag, guild id (end), role (level: the icon's action), level (rank)}.
	 */
	static Body block(Actor actor, ServerState state) {
		Guilds.Guild guild = Guilds.of(state, actor);
		Body info = new Body(2).i(0x1, actor.id).utf(0x2, actor.name).i(0x8, guild == null ? 0 : guild.id);
		if (guild != null) {
			info.utf(0x10, guild.name);
		}
		info.b(0x40, actor.role).s(0x100, actor.level);
		return new Body(2).i(0x1, actor.journal.x).i(0x2, actor.journal.y).shorts(0x4, actor.sprite()).b(0x8, 1)
				.msg(0x10, info);
	}

	/** 0x3008 (com.a.records.Archive) to the other players in this one's scene who show other players. */
	static void pushToScene(Actor actor, ServerState state, Body archive) {
		for (Session session : state.sessions) {
			Actor other = session.actor;
			if (other != null && other != actor && other.scene == actor.scene && other.server == actor.server
					&& !other.own.hidesOthers) {
				session.push(Frame.reply(SCENE_CHANGE, archive));
			}
		}
	}

	/**
	 * An NPC's card for this character (app.part.Entity): id, name, title, a row a quest he can act
	 * on here (tags, the action in data, the quest id in indices), head, the marker drawn over him
	 * (kind 1: a quest to take, 2: one to report or hand in) and his functions (parts, ResourceEntry).
	 */
	static Body card(Npc npc, Actor actor, ServerState state) {
		List<String> titles = new ArrayList<>();
		List<Short> quests = new ArrayList<>();
		byte[] actions = new byte[4];
		byte marker = 0;
		for (Map.Entry<Integer, Byte> entry : journal(actor, state).quests.entrySet()) {
			Quest quest = state.town.quests.get(entry.getKey());
			byte action = action(npc, quest, kind(quest, entry.getValue(), actor));
			if (action != 0 && titles.size() < actions.length) {
				actions[titles.size()] = action;
				titles.add((action == OFFER_QUEST ? "Take: " : action == REPORT ? "Report: " : "Hand in: ") + quest.name());
				quests.add((short) quest.id());
				marker = (byte) Math.max(marker, action == OFFER_QUEST ? 1 : 2);
			}
		}
		short[] ids = new short[quests.size()];
		for (int k = 0; k < ids.length; k++) {
			ids[k] = quests.get(k);
		}
		List<Body> functions = new ArrayList<>();
		for (Function function : npc.functions()) {
			functions.add(new Body(1).s(0x1, function.code()).utf(0x2, function.name()).z(0x4, true));
		}
		return new Body(2).i(0x1, npc.id()).utf(0x2, npc.name()).utf(0x4, npc.title()).utfs(0x8, titles)
				.s(0x10, npc.head()).b(0x20, marker).byteArray(0x40, java.util.Arrays.copyOf(actions, titles.size()))
				.shorts(0x80, ids).msgs(0x200, functions);
	}

	/** What this NPC does with a quest in that state: the giver offers it, the target takes reports and hand-ins. */
	static byte action(Npc npc, Quest quest, byte kind) {
		if (kind == AVAILABLE && quest.giver() == npc.id()) {
			return OFFER_QUEST;
		}
		if (kind == ACCEPTED && quest.target() == npc.id()) {
			return REPORT;
		}
		return kind == REPORTED && quest.target() == npc.id() ? HAND_IN : 0;
	}

	static byte kind(Quest quest, byte progress, Actor actor) {
		return actor.level < quest.level() ? LOCKED : progress;
	}

	/**
	 * A quest as app.records.TextRecord: id, name, giver (description), target (title), line (level),
	 * state (kind), text (alias), what is left to do (note), reward (comment), level needed (rank).
	 */
	static Body quest(Quest quest, Actor actor, ServerState state) {
		byte progress = journal(actor, state).quests.getOrDefault(quest.id(), AVAILABLE);
		String target = state.town.npc(quest.target()).name();
		return new Body(2).i(0x1, quest.id()).utf(0x2, quest.name()).utf(0x4, state.town.npc(quest.giver()).name())
				.utf(0x8, target).b(0x10, quest.line()).b(0x20, kind(quest, progress, actor)).utf(0x40, quest.text())
				.utf(0x80, "Talk to " + target + (progress == REPORTED ? " (done)" : ""))
				.utf(0x200, quest.exp() + " exp, " + quest.money() + " gold").s(0x400, quest.level());
	}

	/** app.records.TaggedRecord: kind 0 a change, 1 an added quest, 2 a quest gone. */
	static Body questChange(int change, Body quest) {
		return new Body(1).b(0x1, change).msg(0x2, quest);
	}

	/** 0x3008 to the character's own client: the NPCs' cards again (changed rows and markers). */
	static Frame cards(Actor actor, ServerState state) {
		List<Body> blocks = new ArrayList<>();
		for (Npc npc : state.town.npcs) {
			blocks.add(new Body(2).b(0x8, 4).msg(0x40, card(npc, actor, state)));
		}
		return Frame.reply(SCENE_CHANGE, new Body(1).msgs(0x1, List.of(new Body(1).b(0x1, 2).msgs(0x2, blocks))));
	}

	/** 0x3007, a com.a.records.Block {x, y}: kept as the character's spot, and shown to the scene. */
	static void position(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Body.Fields spot = Body.read(request.payload, 2, "ii");
		if (session.actor == null || spot.get(0x1) == null || spot.get(0x2) == null) {
			return;
		}
		Actor actor = session.actor;
		actor.journal.x = (Integer) spot.get(0x1);
		actor.journal.y = (Integer) spot.get(0x2);
		Body moved = new Body(2).i(0x1, actor.journal.x).i(0x2, actor.journal.y).b(0x8, 1)
				.msg(0x10, new Body(2).i(0x1, actor.id));
		pushToScene(actor, state, new Body(1).msgs(0x1, List.of(new Body(1).b(0x1, 2).msgs(0x2, List.of(moved)))));
	}

	/**
	 * 0x9008, an app.records.TextRecord {quest id}: an available quest walks the character to its
	 * giver, an accepted one to its target (0x9006, com.app.records.FlagBlock: a move step, then
	 * the check for an NPC near him), a reported one is handed in; a locked one is refused. An
	 * accepted quest with a guide starts it the first time instead (a step of kind 5, the function
	 * codes) where it can end (guideEnds; else the quest walks him as others do). The quest walked
	 * to is followed: the HUD's guide line (0xC104) tells where to.
	 */
	static void go(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Quest quest = listed(request, session, state, GO, replies);
		if (quest == null) {
			return;
		}
		Actor actor = session.actor;
		byte kind = kind(quest, actor.journal.quests.get(quest.id()), actor);
		if (kind == LOCKED) {
			replies.add(GameServer.notice("Reach level " + quest.level() + " first", GO));
		} else if (kind == REPORTED) {
			deliver(quest, actor, state, replies);
		} else {
			Npc npc = state.town.npc(kind == AVAILABLE ? quest.giver() : quest.target());
			Body move = new Body(1).s(0x1, 1).shorts(0x2, (short) (npc.x() - 55), (short) npc.y());
			short[] guide = state.town.guides.get(quest.id());
			boolean guided = kind == ACCEPTED && guide != null && guideEnds(actor) && actor.journal.guided.add(quest.id());
			List<Body> steps = guided ? List.of(new Body(1).s(0x1, 5).shorts(0x2, guide)) : List.of(move, new Body(1).s(0x1, 4));
			replies.add(Frame.reply(PATH, new Body(1).msgs(0x1, steps).z(0x2, true).z(0x4, true)));
			actor.journal.followed = quest.id();
			actor.journal.guiding |= guided;
			replies.add(guided ? Frame.reply(GUIDE_LINE, new Body(1).utf(0x2, "Meet your partners")) : guideLine(quest, kind, state));
		}
	}

	/** The guide line of a followed quest: the NPC its pane row walks to; "(done)" once reported (the row hands it in). */
	static Frame guideLine(Quest quest, byte kind, ServerState state) {
		Npc npc = state.town.npc(kind == AVAILABLE ? quest.giver() : quest.target());
		return Frame.reply(GUIDE_LINE, new Body(1).utf(0x2, "Talk to " + npc.name() + (kind == REPORTED ? " (done)" : "")));
	}

	/**
	 * Whether the guide (4, 6, 22) can end for him. The partners window shows his first partner of
	 * the best quality; the item picker lists the bag's equipment (TeamPanel's first tab) and closes
	 * only once it is empty, while each item worn puts back what that partner wore in its slot
	 * (Bag.equip): so the bag holds some equipment and, with what he wears, at most one a slot.
	 * Recruiting then closes only after its best draw, which takes a best card.
	 */
	static boolean guideEnds(Actor actor) {
		Partner shown = actor.partners.stream().max(Comparator.comparingInt(partner -> partner.quality)).orElse(null);
		int[] slots = new int[Bag.PARTNER_SLOTS];
		int listed = 0;
		for (Item item : actor.items) {
			if (shown != null && Bag.kind(item.template).kind() == Bag.EQUIPMENT && (item.holder == 0 || item.holder == shown.id)) {
				slots[Bag.kind(item.template).slot()]++;
				listed += item.holder == 0 ? 1 : 0;
			}
		}
		return listed > 0 && Arrays.stream(slots).allMatch(n -> n <= 1) && actor.bag.bestCards > 0;
	}

	/** 0x102C, the formation saved: the last window of a guide closed, so the guide line goes. */
	static void guideEnded(Actor actor, List<Frame> replies) {
		if (actor != null && actor.journal.guiding) {
			actor.journal.guiding = false;
			actor.journal.followed = 0;
			replies.add(Frame.reply(GUIDE_LINE, new Body(1).utf(0x2, "")));
		}
	}

	/** The character's quest named by the request's TextRecord code, else a refusal (null). */
	static Quest listed(Frame request, Session session, ServerState state, short opcode, List<Frame> replies)
			throws IOException {
		Integer id = (Integer) Body.read(request.payload, 2, "i").get(0x1);
		if (session.actor == null || id == null || !journal(session.actor, state).quests.containsKey(id)) {
			replies.add(GameServer.notice("No such quest", opcode));
			return null;
		}
		return state.town.quests.get(id);
	}

	/**
	 * 0x9009, an app.part.Header {NPC id (width), action (alpha), quest id (height)} from an NPC's
	 * row: offer → 0x900A (com.app.records.NestedRecord {head, quest id, the quest}); report → the
	 * quest reported (0x9002) and the cards; hand in → delivered.
	 */
	static void npcAction(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Body.Fields row = Body.read(request.payload, 1, "sbs");
		Actor actor = session.actor;
		Npc npc = row.get(0x1) == null ? null : state.town.npc((Short) row.get(0x1));
		Short id = (Short) row.get(0x4);
		Byte progress = actor == null || id == null ? null : journal(actor, state).quests.get((int) id);
		Quest quest = progress == null ? null : state.town.quests.get((int) id);
		if (npc == null || quest == null || row.get(0x2) == null
				|| action(npc, quest, kind(quest, progress, actor)) != (Byte) row.get(0x2)) {
			replies.add(GameServer.notice("Nothing to do here", NPC_ACTION));
			return;
		}
		switch ((Byte) row.get(0x2)) {
		case OFFER_QUEST -> replies.add(Frame.reply(OFFER, new Body(1).s(0x1, npc.head()).s(0x2, quest.id())
				.msg(0x4, quest(quest, actor, state))));
		case REPORT -> {
			actor.journal.quests.put(quest.id(), REPORTED);
			replies.add(Frame.reply(QUESTS_CHANGED, new Body(1).msgs(0x1,
					List.of(questChange(0, quest(quest, actor, state))))));
			replies.add(cards(actor, state));
			replies.add(Frame.reply(QUEST_READY));
			if (actor.journal.followed == quest.id()) {
				replies.add(guideLine(quest, REPORTED, state));
			}
		}
		default -> deliver(quest, actor, state, replies);
		}
	}

	/** 0x9003, an app.records.TextRecord {quest id} from the quest panel: an available quest is taken. */
	static void accept(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Quest quest = listed(request, session, state, ACCEPT, replies);
		if (quest == null) {
			return;
		}
		Actor actor = session.actor;
		if (kind(quest, actor.journal.quests.get(quest.id()), actor) != AVAILABLE) {
			replies.add(GameServer.notice("This quest cannot be taken now", ACCEPT));
			return;
		}
		actor.journal.quests.put(quest.id(), ACCEPTED);
		replies.add(Frame.reply(QUESTS_CHANGED, new Body(1).msgs(0x1, List.of(questChange(0, quest(quest, actor, state))))));
		replies.add(cards(actor, state));
		if (actor.journal.followed == quest.id()) {
			replies.add(guideLine(quest, ACCEPTED, state));
		}
	}

	/**
	 * Hands a reported quest in: its reward is paid (gain: its exp, the levels, the quests they
	 * change); the quest goes and the next of its line comes (0x9002); the quest icon's effect
	 * plays (0x7008) and the guide line goes if he followed it (0xC104, empty); the next quest is
	 * offered (0x900A); then what the new level opens (opened).
	 */
	static void deliver(Quest quest, Actor actor, ServerState state, List<Frame> replies) {
		Journal journal = actor.journal;
		journal.quests.remove(quest.id());
		actor.money += quest.money();
		List<Body> changes = new ArrayList<>();
		changes.add(questChange(2, new Body(2).i(0x1, quest.id())));
		Quest next = state.town.quests.get(quest.next());
		if (next != null) {
			journal.quests.put(next.id(), AVAILABLE);
			changes.add(questChange(1, quest(next, actor, state)));
		}
		int before = gain(actor, quest.exp(), changes, state, replies);
		replies.add(Frame.reply(QUEST_DONE));
		if (journal.followed == quest.id()) {
			journal.followed = 0;
			replies.add(Frame.reply(GUIDE_LINE, new Body(1).utf(0x2, "")));
		}
		if (next != null && kind(next, AVAILABLE, actor) == AVAILABLE) {
			Npc giver = state.town.npc(next.giver());
			replies.add(Frame.reply(OFFER, new Body(1).s(0x1, giver.head()).s(0x2, next.id()).msg(0x4, quest(next, actor, state))));
		}
		opened(actor, before, state, replies);
	}

	/** Exp from elsewhere than a hand-in (battles, stages, sweeps, items, training): gain, then opened. */
	static void gain(Actor actor, int exp, ServerState state, List<Frame> replies) {
		opened(actor, gain(actor, exp, new ArrayList<>(), state, replies), state, replies);
	}

	/**
	 * Adds exp to the character, a level gained for each 100 x level exp, and tells him: 0x100D
	 * (com.data.records.TimedSparseRecord {money, exp, level, exp for the next level, power}); then,
	 * if any, the quest changes (0x9002: those given, and the quests whose state the new level
	 * changes) and the NPCs' cards. Returns the level he had before.
	 */
	static int gain(Actor actor, int exp, List<Body> changes, ServerState state, List<Frame> replies) {
		int before = actor.level;
		Map<Integer, Byte> kinds = new LinkedHashMap<>();
		journal(actor, state).quests.forEach((id, progress) -> kinds.put(id, kind(state.town.quests.get(id), progress, actor)));
		actor.exp += exp;
		while (actor.exp >= actor.expForNextLevel()) {
			actor.exp -= actor.expForNextLevel();
			actor.level++;
		}
		kinds.forEach((id, kind) -> {
			if (kind(state.town.quests.get(id), actor.journal.quests.get(id), actor) != kind) {
				changes.add(questChange(0, quest(state.town.quests.get(id), actor, state)));
			}
		});
		replies.add(Frame.reply((short) 0x100d, new Body(2).l(0x1, actor.money).i(0x4, actor.exp).s(0x8, actor.level)
				.i(0x10, actor.expForNextLevel()).i(0x1000, actor.power())));
		if (!changes.isEmpty()) {
			replies.add(Frame.reply(QUESTS_CHANGED, new Body(1).msgs(0x1, changes)));
			replies.add(cards(actor, state));
		}
		return before;
	}

	/**
	 * What the levels gained since before open: the next mission, reached and not claimed, is
	 * pushed (0xB500; at each level gained; the HUD alone takes it, so Stages holds a battle's or a
	 * sweep's until the world's map is up); features the level opens are told of (0xC102 on the
	 * world map, 0xC103 at home: on a stage's map; last: its notice slides in over the pages) and
	 * enabled (0x100C).
	 */
	static void opened(Actor actor, int before, ServerState state, List<Frame> replies) {
		Journal journal = journal(actor, state);
		Mission mission = journal.missions < state.town.missions.size() ? state.town.missions.get(journal.missions) : null;
		if (mission != null && before < actor.level && mission.level() <= actor.level) {
			replies.add(Frame.reply(MISSION, mission(actor, state)));
		}
		List<Body> opened = new ArrayList<>();
		state.unlocks.forEach((code, level) -> {
			if (before < level && level <= actor.level) {
				opened.add(new Body(1).s(0x1, code).z(0x4, true));
				// com.a.text.LocalizedText {code, text, title}: its Open button runs the code.
				String name = state.town.features.getOrDefault(code, "A new feature");
				replies.add(Frame.reply(actor.stages.stage == null ? UNLOCKED : UNLOCKED_AT_HOME, new Body(1).i(0x1, code)
						.utf(0x2, "Level " + level + " opens " + name + ".").utf(0x4, "New: " + name)));
			}
		});
		if (!opened.isEmpty()) {
			replies.add(Frame.reply((short) 0x100c, new Body(1).msgs(0x1, opened)));
		}
	}

	/**
	 * The character's next mission as com.a.ui.WidgetSlot: the level (id), his main-line quest
	 * (layout), the reward (style, com.data.account.AccountInfo {name, the item as the bag shows it,
	 * its id the mission number}), the level still to reach (count, 0 when reached); when all are
	 * claimed, count 0x7fff alone.
	 */
	static Body mission(Actor actor, ServerState state) {
		Journal journal = journal(actor, state);
		if (journal.missions >= state.town.missions.size()) {
			return new Body(1).s(0x8, 0x7fff);
		}
		Mission mission = state.town.missions.get(journal.missions);
		Body slot = new Body(1).s(0x1, mission.level());
		journal.quests.keySet().stream().map(state.town.quests::get).filter(quest -> quest.line() == 0).findFirst()
				.ifPresent(quest -> slot.msg(0x2, quest(quest, actor, state)));
		Body item = Bag.item(new Item(journal.missions, mission.item(), 1));
		return slot.msg(0x4, new Body(1).utf(0x1, Bag.KINDS.get(mission.item()).name()).msg(0x4, item))
				.s(0x8, actor.level < mission.level() ? mission.level() : 0);
	}

	/**
	 * 0xB501, a com.app.protocol.Metadata {mission number}: a reached mission's item is credited
	 * (and shown in the bag) and the next mission comes back in 0xB502; one not reached yet is refused.
	 */
	static void claim(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Long number = (Long) Body.read(request.payload, 4, "l").get(0x1);
		Actor actor = session.actor;
		if (actor == null || number == null || number != journal(actor, state).missions
				|| number >= state.town.missions.size()) {
			replies.add(GameServer.notice("No such mission", CLAIM));
			return;
		}
		Mission mission = state.town.missions.get(number.intValue());
		if (actor.level < mission.level()) {
			replies.add(GameServer.notice("Reach level " + mission.level() + " first", CLAIM));
			return;
		}
		Bag.pushItems(state, actor, state.addItem(actor, mission.item(), 1));
		actor.journal.missions++;
		replies.add(Frame.reply((short) 0xb502, mission(actor, state)));
	}

	/**
	 * 0x102D, a com.data.records.ExtendedSparseRecord {character id} → 0x102E, a
	 * com.data.records.ExtendedRecord: id, name, power, guild id and name (category 1 with a
	 * guild: the client offers to apply), the formation and the number placed, his placed
	 * partners (SparseRecord), level.
	 */
	static void profile(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Integer id = (Integer) Body.read(request.payload, 4, "i").get(0x1);
		Actor actor = id == null ? null : state.actors.get(id);
		if (actor == null) {
			replies.add(GameServer.notice("No such player", PROFILE));
			return;
		}
		List<Body> placed = new ArrayList<>();
		for (Partner partner : actor.partners) {
			if (partner.position >= 0 && partner.position < 9) {
				placed.add(partner(partner, actor, state));
			}
		}
		Guilds.Guild guild = Guilds.of(state, actor);
		Body record = new Body(2).i(0x1, actor.id).utf(0x2, actor.name).i(0x4, actor.power()).i(0x8, guild == null ? 0 : guild.id)
				.utf(0x10, guild == null ? "" : guild.name).b(0x20, guild == null ? 0 : 1).utf(0x40, "Formation")
				.s(0x80, placed.size());
		if (!placed.isEmpty()) {
			record.msgs(0x100, placed);
		}
		replies.add(Frame.reply((short) 0x102e, record.s(0x200, actor.level)));
	}

	/**
	 * A placed partner as com.data.records.SparseRecord: level, quality, place (mode and scope),
	 * the six equipment cells (com.app.protocol.EntryItem {item as the bag shows it, its slot}),
	 * name, portrait, stars and fourteen values, from his template (templates/<section>/<id>.pr:
	 * base values plus growth a level).
	 */
	static Body partner(Partner partner, Actor actor, ServerState state) {
		DataInputStream page = template(partner.template, state);
		String name = "Partner";
		int stars = 0;
		short portrait = partner.template;
		int[] base = new int[14], growth = new int[14];
		try {
			int presence = page == null ? 0 : page.readShort();
			if ((presence & 0x1) != 0) {
				page.readInt();
			}
			name = (presence & 0x2) != 0 ? page.readUTF() : name;
			if ((presence & 0x4) != 0) {
				page.readInt();
			}
			stars = (presence & 0x8) != 0 ? page.readByte() : 0;
			if ((presence & 0x10) != 0) {
				page.readShort();
			}
			page.skipBytes(Integer.bitCount(presence & 0x60));
			for (int k = 0, n = (presence & 0x80) != 0 ? page.readUnsignedShort() : 0; k < n; k++) {
				base[Math.min(k, 13)] = page.readInt();
			}
			for (int k = 0, n = (presence & 0x100) != 0 ? page.readUnsignedShort() : 0; k < n; k++) {
				growth[Math.min(k, 13)] = page.readShort();
			}
			if ((presence & 0x200) != 0) {
				page.readShort();
			}
			portrait = (presence & 0x400) != 0 ? page.readShort() : portrait;
		} catch (IOException e) {
			// a short template file: what was read stands
		}
		int[] values = new int[14];
		for (int k = 0; k < values.length; k++) {
			values[k] = base[k] + growth[k] * (partner.level - 1);
		}
		List<Body> cells = new ArrayList<>();
		for (int cell = 0; cell < 6; cell++) {
			Body entry = new Body(1);
			for (Item item : actor.items) {
				if (item.holder == partner.id && item.slot == cell) {
					entry.msg(0x1, Bag.item(item));
				}
			}
			cells.add(entry.i(0x8, cell));
		}
		return new Body(2).i(0x1, partner.level).b(0x2, partner.quality).b(0x4, partner.position).b(0x8, partner.position)
				.msgs(0x10, cells).utf(0x20, name).s(0x40, portrait).b(0x80, stars).ints(0x100, values);
	}

	/** The template page (com.zalratec.book.PageInfo) whose revision is this id, or null. */
	static DataInputStream template(short id, ServerState state) {
		for (ServerState.Template section : state.templates.values()) {
			for (byte[] page : section.pages()) {
				if (page.length >= 6 && (page[1] & 0x1) != 0
						&& ((page[2] & 0xff) << 24 | (page[3] & 0xff) << 16 | (page[4] & 0xff) << 8 | page[5] & 0xff) == id) {
					return new DataInputStream(new ByteArrayInputStream(page));
				}
			}
		}
		return null;
	}
}
