// Stand-in for the game server (which can't be had): the social area:
// chat on its channels, with the channel settings of each character and the item a line shows;
// the friends of a character, the gifts sent to them; the interactions kept for him (grudges and
// requests), and revenge on a grudge, a battle.
// Replies are computed from the state kept here (Social.State, held by ServerState) and the
// request; the bodies follow the client's record classes named below.
package server;

import server.ServerState.Actor;
import server.ServerState.Item;
import server.ServerState.Session;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Social {
	static final short SEND = 0x5001;
	static final short LINE = 0x5002;
	static final short ITEM = 0x103d;
	static final short ADD = 0x1033, REMOVE = 0x1034, GIFT = 0x1042;
	static final short ACCEPT = (short) 0xc304, REJECT = (short) 0xc305, IGNORE = (short) 0xc306, REVENGE = 0x6006;
	/** The interaction lists (GrudgePanel's tabs): grudges, requests. */
	static final byte GRUDGES = 0, REQUESTS = 1;
	/** The chat channels (MetaRecord kind, and the index of a channel setting). */
	static final byte WORLD = 0, GUILD = 1, PRIVATE = 2;
	/** Lines kept: a channel's speakers are those of its kept lines. */
	static final int KEPT = 50;

	private Social() {
	}

	/**
	 * A line said on a channel: its number in the run, the speaker, the addressee (private), the
	 * item it shows (0 none), the speaker's guild (guild channel).
	 */
	record Line(int serial, byte channel, Actor from, Actor to, String text, long item, Guilds.Guild guild) {
	}

	/** An interaction kept for a character: its id among his, the other one, the tab, what it says, its time. */
	static final class Entry {
		final byte id;
		final Actor other;
		final byte tab;
		final String text;
		final String time = java.time.LocalTime.now().withNano(0).toString();
		/** Not yet sent in a full list: the client counts it as new. */
		boolean fresh = true;

		Entry(byte id, Actor other, byte tab, String text) {
			this.id = id;
			this.other = other;
			this.tab = tab;
			this.text = text;
		}
	}

	/** The social state of the run. */
	static final class State {
		final List<Line> lines = new ArrayList<>();
		private int serial;
		/** Each character's channel settings: which of world, guild, private, system he reads. */
		final Map<Actor, boolean[]> channels = new HashMap<>();
		/** Each character's friends, and those he sent a gift. */
		final Map<Actor, List<Actor>> friends = new HashMap<>();
		final Map<Actor, Set<Actor>> gifted = new HashMap<>();
		/** Each character's interactions, newest first, and the next id to give one. */
		final Map<Actor, List<Entry>> entries = new HashMap<>();
		private byte nextEntry;
	}

	static void register(Map<Short, Handler> handlers) {
		handlers.put(SEND, Social::send);
		handlers.put((short) 0x5007, Social::speakers);
		handlers.put((short) 0x5003, (request, session, state, replies) ->
				replies.add(Frame.reply((short) 0x5004, new Body(1).bools(0x1, channels(state, session.actor)))));
		handlers.put((short) 0x5005, Social::setChannels);
		handlers.put(ITEM, Social::item);
		handlers.put((short) 0x1031, Social::friendStates);
		handlers.put(ADD, Social::add);
		handlers.put(REMOVE, Social::remove);
		handlers.put(GIFT, Social::gift);
		handlers.put(ACCEPT, (request, session, state, replies) -> settle(request, session, state, replies, REQUESTS, true));
		handlers.put(REJECT, (request, session, state, replies) -> settle(request, session, state, replies, REQUESTS, false));
		handlers.put(IGNORE, (request, session, state, replies) -> settle(request, session, state, replies, GRUDGES, false));
		handlers.put(REVENGE, Social::revenge);
	}

	/** The state, with the lines the server's own characters said before anyone came (seeded once). */
	static State of(ServerState state) {
		State social = state.social;
		if (social.serial == 0) {
			List<Actor> seeded = state.seeded;
			keep(social, WORLD, seeded.get(0), null, "Hello, newcomers! Tap my name to talk.", 0, null);
			keep(social, WORLD, seeded.get(1), null, "Who is up for the arena?", 0, null);
			Item item = state.addItem(seeded.get(2), (short) 101, 1);
			keep(social, WORLD, seeded.get(2), null, "[" + itemName(item) + "]", item.id, null);
		}
		return social;
	}

	private static Line keep(State social, byte channel, Actor from, Actor to, String text, long item,
			Guilds.Guild guild) {
		Line line = new Line(++social.serial, channel, from, to, text, item, guild);
		social.lines.add(line);
		if (social.lines.size() > KEPT) {
			social.lines.remove(0);
		}
		return line;
	}

	static boolean[] channels(ServerState state, Actor actor) {
		return state.social.channels.computeIfAbsent(actor, key -> new boolean[] {true, true, true, true});
	}

	/**
	 * Whether the character is one of those the line is said to: the private ones are the two's
	 * own, the guild's its members'.
	 */
	private static boolean hears(ServerState state, Actor actor, Line line) {
		return actor != null && actor.server == line.from.server
				&& (line.channel != PRIVATE || actor == line.from || actor == line.to)
				&& (line.channel != GUILD || Guilds.of(state, actor) == line.guild);
	}

	/**
	 * What a character entering the game gets after his record (which clears the client's chat):
	 * the kept lines he hears on the channels he reads, his friends (0x102f, a
	 * com.a.codec.ItemList of friend records) and his interactions (0xc300).
	 */
	static void enterGame(Actor actor, ServerState state, List<Frame> replies) {
		List<Body> friends = friends(state, actor).stream().map(Social::friend).toList();
		replies.add(Frame.reply((short) 0x102f, new Body(1).msgs(0x1, friends)));
		replies.add(interactions(state, actor));
		for (Line line : of(state).lines) {
			if (hears(state, actor, line) && channels(state, actor)[line.channel]) {
				replies.add(line(line));
			}
		}
	}

	/**
	 * 0x5001, body com.app.meta.MetaRecord: kind the channel, title the text or timestamp the id of
	 * an item of the speaker's to show, index the addressee (private). The line goes back to the
	 * speaker as 0x5002 and to every other session whose character hears it and reads that channel.
	 * The guild channel needs a guild (Guilds.of).
	 */
	static void send(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Body.Fields fields = Body.read(request.payload, 2, "buiuiulib");
		Actor from = session.actor;
		byte channel = fields.get(0x1) == null ? WORLD : (Byte) fields.get(0x1);
		Actor to = fields.get(0x4) == null ? null : state.actors.get((Integer) fields.get(0x4));
		Long itemId = (Long) fields.get(0x40);
		Item item = itemId == null ? null : from.items.stream().filter(it -> it.id == itemId).findFirst().orElse(null);
		Guilds.Guild guild = Guilds.of(state, from);
		String refusal = channel == PRIVATE && (to == null || to == from) ? "Choose whom to talk to first"
				: channel == GUILD && guild == null ? "You are in no guild"
				: channel != WORLD && channel != GUILD && channel != PRIVATE ? "Nobody speaks on that channel"
				: itemId != null && item == null ? "You no longer have that item" : null;
		if (refusal != null) {
			replies.add(GameServer.notice(refusal, SEND));
			return;
		}
		String text = item != null ? "[" + itemName(item) + "]" : (String) fields.get(0x2);
		Line line = keep(of(state), channel, from, channel == PRIVATE ? to : null, text, item == null ? 0 : item.id,
				channel == GUILD ? guild : null);
		Frame frame = line(line);
		replies.add(frame);
		for (Session other : state.sessions) {
			if (other != session && hears(state, other.actor, line) && channels(state, other.actor)[channel]) {
				other.push(frame);
			}
		}
	}

	/**
	 * 0x5002, a MetaRecord: kind the channel, title the text, index and summary the addressee,
	 * size and owner the speaker, timestamp the item shown, revision his VIP level, level his head.
	 */
	static Frame line(Line line) {
		Body body = new Body(2).b(0x1, line.channel).utf(0x2, line.text);
		if (line.to != null) {
			body.i(0x4, line.to.id).utf(0x8, line.to.name);
		}
		body.i(0x10, line.from.id).utf(0x20, line.from.name);
		if (line.item != 0) {
			body.l(0x40, line.item);
		}
		return Frame.reply(LINE, body.i(0x80, line.from.vip).b(0x100, line.from.role));
	}

	/**
	 * 0x5007, a com.app.meta.RecordGroup {version the client holds, mode the channel} → 0x5008
	 * {version the number of the channel's last line the character heard, mode, entries the
	 * speakers of those lines (of his own private lines, the addressee), newest first, as
	 * ExtendedSparseRecord {id, VIP, role, level, name}}.
	 */
	static void speakers(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Body.Fields fields = Body.read(request.payload, 1, "sb");
		byte channel = fields.get(0x2) == null ? WORLD : (Byte) fields.get(0x2);
		List<Line> heard = of(state).lines.stream()
				.filter(line -> line.channel == channel && hears(state, session.actor, line)).toList();
		Set<Actor> speakers = new LinkedHashSet<>();
		for (int k = heard.size() - 1; k >= 0; k--) {
			Line line = heard.get(k);
			speakers.add(line.from == session.actor && line.to != null ? line.to : line.from);
		}
		Body group = new Body(1).s(0x1, heard.isEmpty() ? 0 : heard.get(heard.size() - 1).serial).b(0x2, channel);
		if (!speakers.isEmpty()) {
			group.msgs(0x4, speakers.stream().map(actor -> new Body(4).i(0x1, actor.id).b(0x4, actor.vip)
					.i(0x8, actor.role).s(0x10, actor.level).utf(0x40, actor.name)).toList());
		}
		replies.add(Frame.reply((short) 0x5008, group));
	}

	/** 0x5005, a com.app.meta.BoolList of the four channel settings: kept, nothing answered. */
	static void setChannels(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(request.payload));
		boolean[] channels = channels(state, session.actor);
		if ((in.readByte() & 1) != 0) {
			for (int k = 0, n = in.readUnsignedShort(); k < n; k++) {
				boolean value = in.readBoolean();
				if (k < channels.length) {
					channels[k] = value;
				}
			}
		}
	}

	/**
	 * 0x103d, a com.app.protocol.Metadata {createdAt the item id} → 0x103e, the item as the bag
	 * shows it (Bag.item); any character's item can be shown in chat.
	 */
	static void item(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Long id = (Long) Body.read(request.payload, 4, "l").get(0x1);
		for (Actor actor : state.actors.values()) {
			for (Item item : actor.items) {
				if (id != null && item.id == id) {
					replies.add(Frame.reply((short) 0x103e, Bag.item(item)));
					return;
				}
			}
		}
		replies.add(GameServer.notice("That item is gone", ITEM));
	}

	static String itemName(Item item) {
		return Bag.KINDS.get(item.template).name();
	}

	/** A character's friends; one with an account starts with two of the server's own. */
	static List<Actor> friends(ServerState state, Actor actor) {
		return state.social.friends.computeIfAbsent(actor, key -> new ArrayList<>(
				actor.account == null ? List.of() : state.seeded.subList(0, 2)));
	}

	/** A friend record, an ExtendedSparseRecord {id, VIP, level, name, head}. */
	static Body friend(Actor actor) {
		return new Body(4).i(0x1, actor.id).b(0x4, actor.vip).s(0x10, actor.level).utf(0x40, actor.name)
				.s(0x200, actor.head());
	}

	/** The server's own characters stand in the world; a player's is there while a link plays him. */
	static boolean online(ServerState state, Actor actor) {
		return actor.account == null || !state.sessionsOf(actor).isEmpty();
	}

	/**
	 * 0x1031 → 0x1032, a com.a.codec.ChildList of the friends' states as ExtendedSparseRecord {id,
	 * VIP, title where he is (the scene, when online), flag 1 when sent a gift, score 0 online, 1 not}.
	 */
	static void friendStates(Frame request, Session session, ServerState state, List<Frame> replies) {
		Set<Actor> gifted = state.social.gifted.getOrDefault(session.actor, Set.of());
		List<Body> states = new ArrayList<>();
		for (Actor friend : friends(state, session.actor)) {
			boolean online = online(state, friend);
			states.add(new Body(4).i(0x1, friend.id).b(0x4, friend.vip).utf(0x40, online ? friend.scene.name() : "")
					.i(0x400, online ? 0 : 1).b(0x4000, gifted.contains(friend) ? 1 : 0));
		}
		replies.add(Frame.reply((short) 0x1032, new Body(1).msgs(0x1, states)));
	}

	/** 0x1030, a com.a.codec.Link: kind 0 a friend added, 1 removed, 2 changed (the gift flag). */
	static Frame link(int kind, Body target) {
		return Frame.reply((short) 0x1030, new Body(1).b(0x1, kind).msg(0x2, target));
	}

	/** The character a request's ExtendedSparseRecord {id} names. */
	static Actor target(Frame request, ServerState state) throws IOException {
		Integer id = (Integer) Body.read(request.payload, 4, "i").get(0x1);
		return id == null ? null : state.actors.get(id);
	}

	/** 0x1033 {id}: the character becomes a friend (0x1030 kind 0); not oneself, nor twice. */
	static void add(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Actor other = target(request, state);
		List<Actor> friends = friends(state, session.actor);
		String refusal = other == null ? "No such player" : other == session.actor ? "That is you"
				: friends.contains(other) ? other.name + " is already your friend" : null;
		if (refusal != null) {
			replies.add(GameServer.notice(refusal, ADD));
			return;
		}
		befriend(state, session.actor, other, replies);
		if (other.account != null && !friends(state, other).contains(session.actor)) {
			Entry entry = addEntry(state, other, session.actor, REQUESTS, session.actor.name + " added you as a friend");
			for (Session theirs : state.sessionsOf(other)) {
				theirs.push(Frame.reply((short) 0xc302, entry(entry)));
				theirs.push(icon(71, 9002));
			}
		}
	}

	/**
	 * The other becomes the character's friend: 0x1030 kind 0, a toast, and the HUD's icon for
	 * his friend lists (code 14).
	 */
	static void befriend(ServerState state, Actor actor, Actor other, List<Frame> replies) {
		friends(state, actor).add(other);
		replies.add(link(0, friend(other)));
		replies.add(toast(other.name + " is now your friend"));
		replies.add(icon(14, 2055));
	}

	/** 0xc105, an icon in the HUD's pane: com.a.text.Range {min the code it opens, max its sprite, step 1}. */
	static Frame icon(int code, int sprite) {
		return Frame.reply((short) 0xc105, new Body(1).s(0x1, code).s(0x2, sprite).s(0x4, 1));
	}

	/** A character's interactions; one with an account starts with a grudge and a request from Sela. */
	static List<Entry> entries(ServerState state, Actor actor) {
		return state.social.entries.computeIfAbsent(actor, key -> {
			List<Entry> entries = new ArrayList<>();
			Actor sela = state.seeded.get(2);
			if (actor.account != null) {
				entries.add(new Entry(++state.social.nextEntry, sela, REQUESTS, sela.name + " asks to be your friend"));
				entries.add(new Entry(++state.social.nextEntry, sela, GRUDGES, sela.name + " attacked you on the road"));
			}
			return entries;
		});
	}

	static Entry addEntry(ServerState state, Actor actor, Actor other, byte tab, String text) {
		Entry entry = new Entry(++state.social.nextEntry, other, tab, text);
		entries(state, actor).add(0, entry);
		return entry;
	}

	/**
	 * An interaction as com.a.codec.Attributes: type its id, offset the other's id (view), key his
	 * name, width his level, alias the time, description the text, height his head, level the tab,
	 * visible false, enabled true, weight his id and priority the id (revenge), locked when new,
	 * hidden true (the reject button offered).
	 */
	static Body entry(Entry entry) {
		Actor other = entry.other;
		return new Body(2).b(0x1, entry.id).i(0x2, other.id).utf(0x4, other.name).s(0x8, other.level)
				.utf(0x10, entry.time).utf(0x20, entry.text).s(0x40, other.head()).b(0x80, entry.tab)
				.z(0x100, false).z(0x200, true).i(0x400, other.id).b(0x800, entry.id).z(0x1000, entry.fresh)
				.z(0x2000, true);
	}

	/** 0xc300, a com.a.codec.GroupData {items the requests, extras the grudges}; all are sent as seen. */
	static Frame interactions(ServerState state, Actor actor) {
		Body lists = new Body(1);
		for (byte tab : new byte[] {REQUESTS, GRUDGES}) {
			List<Body> listed = entries(state, actor).stream().filter(entry -> entry.tab == tab).map(Social::entry).toList();
			if (!listed.isEmpty()) {
				lists.msgs(tab == REQUESTS ? 0x1 : 0x2, listed);
			}
		}
		entries(state, actor).forEach(entry -> entry.fresh = false);
		return Frame.reply((short) 0xc300, lists);
	}

	/** The entry of the character's on that tab that a request's Attributes {type} names, or null. */
	static Entry entryOf(Frame request, ServerState state, Actor actor, byte tab) throws IOException {
		Byte id = (Byte) Body.read(request.payload, 2, "b").get(0x1);
		return entries(state, actor).stream().filter(entry -> entry.tab == tab && id != null && entry.id == id)
				.findFirst().orElse(null);
	}

	/**
	 * Accept 0xc304 and reject 0xc305 a request, ignore 0xc306 a grudge, Attributes {type}: the
	 * entry goes, and the lists come again (0xc300). An accepted request makes its sender a friend.
	 * The client's lists cannot drop a row, so the shown row is first updated.
	 */
	static void settle(Frame request, Session session, ServerState state, List<Frame> replies, byte tab,
			boolean accept) throws IOException {
		Entry entry = entryOf(request, state, session.actor, tab);
		if (entry == null) {
			replies.add(GameServer.notice("That is settled already", request.opcode));
			return;
		}
		// The row shows it settled (0xc303: accept off, an accepted one "claimed") until the lists are read again.
		replies.add(Frame.reply((short) 0xc303, new Body(1).msgs(tab == REQUESTS ? 0x1 : 0x2,
				List.of(new Body(2).b(0x1, entry.id).z(0x100, accept).z(0x200, false)))));
		entries(state, session.actor).remove(entry);
		if (accept && !friends(state, session.actor).contains(entry.other)) {
			befriend(state, session.actor, entry.other, replies);
		}
		replies.add(interactions(state, session.actor));
	}

	/**
	 * 0x6006, a com.data.frame.Frame {len the enemy's id, code the grudge's id} → the battle
	 * against him (Stages.battle: each side as Stages.side), paying 10 exp and 20 gold a level of
	 * his. Closing a won battle settles the grudge (the lists come again, 0xc300); a lost one keeps it.
	 */
	static void revenge(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Short id = (Short) Body.read(request.payload, 1, "is").get(0x2);
		Entry entry = entries(state, session.actor).stream().filter(it -> it.tab == GRUDGES && id != null && it.id == id)
				.findFirst().orElse(null);
		if (entry == null) {
			replies.add(GameServer.notice("That is settled already", REVENGE));
			return;
		}
		Actor enemy = entry.other;
		replies.addAll(Stages.battle(session.actor, Stages.side(session.actor, Stages.ALLY_SPRITE, state), enemy.name, Stages.side(enemy, Stages.FOE_SPRITE, state),
				10 * enemy.level, 20 * enemy.level, new int[1], (actor, won, out) -> {
					if (won) {
						entries(state, actor).remove(entry);
					}
					Stages.route(actor, state, out);
					out.add(interactions(state, actor));
				}));
	}

	/** 0x1034 {id} → 0x1030 kind 1: the friend leaves the list; the HUD's icon for the lists again. */
	static void remove(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Actor other = target(request, state);
		if (other == null || !friends(state, session.actor).remove(other)) {
			replies.add(GameServer.notice("That player is not your friend", REMOVE));
			return;
		}
		replies.add(link(1, new Body(4).i(0x1, other.id)));
		replies.add(icon(14, 2055));
	}

	/** 0x1042 {id}: one gift a friend; the friend's flag turns 1 (0x1030 kind 2). */
	static void gift(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Actor other = target(request, state);
		String refusal = other == null || !friends(state, session.actor).contains(other) ? "That player is not your friend"
				: !state.social.gifted.computeIfAbsent(session.actor, key -> new HashSet<>()).add(other)
				? "You already sent " + other.name + " a gift" : null;
		if (refusal != null) {
			replies.add(GameServer.notice(refusal, GIFT));
			return;
		}
		replies.add(link(2, new Body(4).i(0x1, other.id).b(0x4000, 1)));
		replies.add(toast("Your gift went to " + other.name));
	}

	/** 0x7001, a toast: com.app.entry.TitledNote {title}. */
	static Frame toast(String text) {
		return Frame.reply((short) 0x7001, new Body(1).utf(0x1, text));
	}
}
