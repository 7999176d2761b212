// Stand-in for the game server (which can't be had): the social area (jobs.md 3.2, jobs 27-30):
// chat on its channels, with the channel settings of each character and the item a line shows;
// the friends of a character, the gifts sent to them.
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
	/** The chat channels (MetaRecord kind, and the index of a channel setting). */
	static final byte WORLD = 0, PRIVATE = 2;
	/** Lines kept: a channel's speakers are those of its kept lines. */
	static final int KEPT = 50;

	private Social() {
	}

	/** A line said on a channel: its number in the run, the speaker, the addressee (private), the item it shows (0 none). */
	record Line(int serial, byte channel, Actor from, Actor to, String text, long item) {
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
	}

	/** The state, with the lines the server's own characters said before anyone came (seeded once). */
	static State of(ServerState state) {
		State social = state.social;
		if (social.serial == 0) {
			List<Actor> seeded = state.seeded;
			keep(social, WORLD, seeded.get(0), null, "Hello, newcomers! Tap my name to talk.", 0);
			keep(social, WORLD, seeded.get(1), null, "Who is up for the arena?", 0);
			Item item = state.addItem(seeded.get(2), (short) 1, 1);
			keep(social, WORLD, seeded.get(2), null, "[" + itemName(item) + "]", item.id);
		}
		return social;
	}

	private static Line keep(State social, byte channel, Actor from, Actor to, String text, long item) {
		Line line = new Line(++social.serial, channel, from, to, text, item);
		social.lines.add(line);
		if (social.lines.size() > KEPT) {
			social.lines.remove(0);
		}
		return line;
	}

	static boolean[] channels(ServerState state, Actor actor) {
		return state.social.channels.computeIfAbsent(actor, key -> new boolean[] {true, true, true, true});
	}

	/** Whether the character is one of those the line is said to: the private ones are the two's own. */
	private static boolean hears(Actor actor, Line line) {
		return actor != null && actor.server == line.from.server
				&& (line.channel != PRIVATE || actor == line.from || actor == line.to);
	}

	/**
	 * What a character entering the game gets after his record (which clears the client's chat):
	 * the kept lines he hears on the channels he reads, and his friends (0x102f, a
	 * com.a.codec.ItemList of friend records).
	 */
	static void enterGame(Actor actor, ServerState state, List<Frame> replies) {
		List<Body> friends = friends(state, actor).stream().map(Social::friend).toList();
		replies.add(Frame.reply((short) 0x102f, new Body(1).msgs(0x1, friends)));
		for (Line line : of(state).lines) {
			if (hears(actor, line) && channels(state, actor)[line.channel]) {
				replies.add(line(line));
			}
		}
	}

	/**
	 * 0x5001, body com.app.meta.MetaRecord: kind the channel, title the text or timestamp the id of
	 * an item of the speaker's to show, index the addressee (private). The line goes back to the
	 * speaker as 0x5002 and to every other session whose character hears it and reads that channel.
	 * World and private are open; the guild channel has no guilds to reach here.
	 */
	static void send(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Body.Fields fields = Body.read(request.payload, 2, "buiuiulib");
		Actor from = session.actor;
		byte channel = fields.get(0x1) == null ? WORLD : (Byte) fields.get(0x1);
		Actor to = fields.get(0x4) == null ? null : state.actors.get((Integer) fields.get(0x4));
		Long itemId = (Long) fields.get(0x40);
		Item item = itemId == null ? null : from.items.stream().filter(it -> it.id == itemId).findFirst().orElse(null);
		String refusal = channel == PRIVATE && (to == null || to == from) ? "Choose whom to talk to first"
				: channel != WORLD && channel != PRIVATE ? "You are in no guild"
				: itemId != null && item == null ? "You no longer have that item" : null;
		if (refusal != null) {
			replies.add(GameServer.notice(refusal, SEND));
			return;
		}
		String text = item != null ? "[" + itemName(item) + "]" : (String) fields.get(0x2);
		Line line = keep(of(state), channel, from, channel == PRIVATE ? to : null, text, item == null ? 0 : item.id);
		Frame frame = line(line);
		replies.add(frame);
		for (Session other : state.sessions) {
			if (other != session && hears(other.actor, line) && channels(state, other.actor)[channel]) {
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
				.filter(line -> line.channel == channel && hears(session.actor, line)).toList();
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
	 * 0x103d, a com.app.protocol.Metadata {createdAt the item id} → 0x103e, the item as a Metadata:
	 * id, name, quality (mode) and a description; any character's item can be shown in chat.
	 */
	static void item(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Long id = (Long) Body.read(request.payload, 4, "l").get(0x1);
		for (Actor actor : state.actors.values()) {
			for (Item item : actor.items) {
				if (id != null && item.id == id) {
					replies.add(Frame.reply((short) 0x103e, new Body(4).l(0x1, item.id).utf(0x4, itemName(item))
							.b(0x20, 0).utf(0x100, "Level " + item.level + ", " + item.count + " held by " + actor.name)));
					return;
				}
			}
		}
		replies.add(GameServer.notice("That item is gone", ITEM));
	}

	static String itemName(Item item) {
		return "Item " + item.template;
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
		friends.add(other);
		replies.add(link(0, friend(other)));
		replies.add(toast(other.name + " is now your friend"));
	}

	/** 0x1034 {id} → 0x1030 kind 1: the friend leaves the list. */
	static void remove(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Actor other = target(request, state);
		if (other == null || !friends(state, session.actor).remove(other)) {
			replies.add(GameServer.notice("That player is not your friend", REMOVE));
			return;
		}
		replies.add(link(1, new Body(4).i(0x1, other.id)));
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
