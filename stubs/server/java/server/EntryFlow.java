// Stand-in for the game server (which can't be had): the handlers of the path from the login screen
// to the world (network-server.md section 3): login, server list, enter, names, create, the
// enter-game packets, the template exchange and the notice poll. Each reply is computed from the
// server's state and the request; the bodies follow the client's record classes named below.
package server;

import server.ServerState.Account;
import server.ServerState.Actor;
import server.ServerState.ServerEntry;
import server.ServerState.Session;
import server.ServerState.Template;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class EntryFlow {
	static final short LOGIN = 0x1000;
	static final short ENTER = 0x100a;
	static final short CREATE = 0x1006;

	private EntryFlow() {
	}

	static void register(Map<Short, Handler> handlers) {
		handlers.put(LOGIN, EntryFlow::login);
		handlers.put(ENTER, EntryFlow::enter);
		handlers.put((short) 0x1004, (request, session, state, replies) ->
				replies.add(Frame.reply((short) 0x1005, new Body(4).utf(0x40, state.freeName()))));
		handlers.put(CREATE, EntryFlow::create);
		handlers.put((short) 0x8003, EntryFlow::templateIndex);
		handlers.put((short) 0x8000, EntryFlow::templates);
		handlers.put((short) 0x700c, EntryFlow::notices);
		// "scene ready": nothing to answer.
		handlers.put((short) 0x300c, (request, session, state, replies) -> { });
	}

	/**
	 * 0x1000, body com.data.records.OptionalFieldsRecord: title account, subtitle token, rank client
	 * version, comment channel. Replies 0x1001 {title account, subtitle new key, rank player id}
	 * and 0x1003, a GroupedRecordList of OptionalHeaderRecord: every server, then those where the
	 * account has a character (tier = its level there).
	 */
	static void login(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		String name = (String) Body.read(request.payload, 1, "uulsiu").get(0x1);
		if (name == null || name.isBlank()) {
			replies.add(GameServer.notice("No account given", LOGIN));
			return;
		}
		Account account = state.account(name);
		account.key = state.newKey();
		session.account = account;
		session.server = 0; // none until 0x100a
		session.actor = null;
		replies.add(Frame.reply((short) 0x1001, new Body(1).utf(0x1, account.name).utf(0x2, account.key)
				.i(0x10, account.id)));
		List<Body> all = new ArrayList<>();
		List<Body> played = new ArrayList<>();
		for (ServerEntry server : state.servers) {
			Body entry = new Body(1).b(0x1, server.state()).i(0x2, server.index()).utf(0x4, server.name())
					.utf(0x8, state.gameAddress);
			Actor actor = account.actors.get(server.index());
			if (actor != null) {
				entry.b(0x10, actor.level);
				played.add(entry);
			}
			all.add(entry);
		}
		Body list = new Body(1).msgs(0x1, all);
		if (!played.isEmpty()) {
			list.msgs(0x2, played);
		}
		replies.add(Frame.reply((short) 0x1003, list));
	}

	/**
	 * 0x100a, body com.game.account.EnterServerRecord: account, key, server index, channel. A good
	 * key gets 0x1009 (ExtendedSparseRecord, title = a free name) when the account has no
	 * character on that server, else the enter-game packets.
	 */
	static void enter(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Body.Fields fields = Body.read(request.payload, 1, "uusi");
		Account account = state.accounts.get((String) fields.get(0x1));
		if (account == null || account.key == null || !account.key.equals(fields.get(0x2))) {
			replies.add(GameServer.notice("Please log in again", ENTER));
			return;
		}
		Short index = (Short) fields.get(0x4);
		ServerEntry server = index == null ? null : state.server(index);
		if (server == null) {
			replies.add(GameServer.notice("No such server", ENTER));
			return;
		}
		session.account = account;
		session.server = server.index();
		session.actor = account.actors.get(server.index());
		PlayerInfo.kickOthers(state, session);
		if (session.actor == null) {
			replies.add(Frame.reply((short) 0x1009, new Body(4).utf(0x40, state.freeName())));
		} else {
			enterGame(session.actor, state, replies);
		}
	}

	/**
	 * 0x1006, body ExtendedSparseRecord: timestamp the role box 0..5, title the name. The name must
	 * have 1 to 6 characters after trim, as the client checks, and be free; else 0x7000.
	 */
	static void create(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Body.Fields fields = Body.read(request.payload, 4, "ilbissu");
		String name = fields.get(0x40) == null ? "" : ((String) fields.get(0x40)).trim();
		String refusal = session.account == null || state.server(session.server) == null ? "Enter a server first"
				: session.account.actors.containsKey(session.server) ? "You already have a character here"
				: name.isEmpty() || name.length() > 6 ? "A name has 1 to 6 characters"
				: state.nameTaken(name) ? "The name " + name + " is taken" : null;
		if (refusal != null) {
			replies.add(GameServer.notice(refusal, CREATE));
			return;
		}
		long role = fields.get(0x2) == null ? 0 : (Long) fields.get(0x2);
		session.actor = state.createActor(session.account, session.server, name, Math.floorMod(role, 6));
		enterGame(session.actor, state, replies);
	}

	/**
	 * The enter-game packets (network-server.md 3.4): 0x1008 the character, 0x100b the unlocks, the
	 * partners and the bag (Bag.enterGame), 0x3001 the scene header, then World.enter: 0x3002 the
	 * scene objects, and World.quests: his quests.
	 */
	static void enterGame(Actor actor, ServerState state, List<Frame> replies) throws IOException {
		// ExtendedSparseRecord; items are app.map.Placement {amount, kind}: 1 gems, 11 energy, 12 vigour,
		// 13 achievement points (the mart shows them), and the partners and bag area's (Bag.purses).
		List<Body> purses = new ArrayList<>(List.of(new Body(1).i(0x1, actor.gems).b(0x2, 1),
				new Body(1).i(0x1, actor.energy).b(0x2, 11), new Body(1).i(0x1, actor.vigour).b(0x2, 12),
				new Body(1).i(0x1, 0).b(0x2, 13)));
		purses.addAll(Bag.purses(actor));
		replies.add(Frame.reply((short) 0x1008, new Body(4).i(0x1, actor.id).l(0x2, actor.money)
				.b(0x4, actor.vip).i(0x8, actor.exp).s(0x10, actor.level).utf(0x40, actor.name)
				.s(0x200, actor.head()).i(0x400, actor.expForNextLevel()).s(0x2000, Guilds.idOf(state, actor))
				.msgs(0x10000, purses).i(0x20000, actor.power())));
		// app.resource.ResourceList of ResourceEntry {code, enabled}.
		List<Body> unlocks = new ArrayList<>();
		state.unlocks.forEach((code, level) -> unlocks.add(new Body(1).s(0x1, code).z(0x4, actor.level >= level)));
		replies.add(Frame.reply((short) 0x100b, new Body(1).msgs(0x1, unlocks)));
		Bag.enterGame(actor, state, replies);
		PlayerInfo.enterGame(actor, replies);
		actor.stages.stage = null; // each entry starts in the world, out of any stage
		scene(actor, state, replies);
		World.quests(actor, state, replies);
		Activities.enterGame(actor, replies);
		Social.enterGame(actor, state, replies);
	}

	/** The character's world scene: 0x3001 the scene header and 0x3002 the scene objects. */
	static void scene(Actor actor, ServerState state, List<Frame> replies) {
		// com.a.records.Header: kind 0 (world), id, name, map id, start scroll x, music, no world effect.
		ServerState.Scene scene = actor.scene;
		replies.add(Frame.reply((short) 0x3001, new Body(2).b(0x1, 0).s(0x2, scene.id()).utf(0x4, scene.name())
				.s(0x8, scene.map()).shorts(0x20, scene.scrollX()).b(0x40, scene.music()).b(0x80, -1)));
		// 0x3002, the scene's characters and NPCs.
		World.enter(actor, state, replies);
	}

	/** 0x8003 → 0x8001, a com.zalratec.book.BookIndex of every Section {id, version} held. */
	static void templateIndex(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		List<Body> sections = new ArrayList<>();
		for (Template template : state.templates.values()) {
			sections.add(new Body(1).s(0x1, template.id()).s(0x2, template.version()));
		}
		replies.add(Frame.reply((short) 0x8001, new Body(1).msgs(0x1, sections)));
	}

	/**
	 * 0x8000, a BookIndex of the sections the client wants → one 0x8002 BookIndex for each, with
	 * its pages (PageInfo) and slots (PageSlot). An empty request gets no reply: the client sends
	 * it when it is up to date and would fail on a 0x8002 outside loading.
	 */
	@SuppressWarnings("unchecked")
	static void templates(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		List<byte[]> wanted = (List<byte[]>) Body.read(request.payload, 1, "m").get(0x1);
		for (byte[] section : wanted == null ? List.<byte[]>of() : wanted) {
			Short id = (Short) Body.read(section, 1, "s").get(0x1);
			Template template = id == null ? null : state.templates.get(id);
			if (template == null) {
				continue;
			}
			// The client walks an array whose bit is set, so an empty one is left out.
			Body body = new Body(1).s(0x1, template.id()).s(0x2, template.version());
			if (!template.pages().isEmpty()) {
				body.blobs(0x4, template.pages());
			}
			if (!template.slots().isEmpty()) {
				body.blobs(0x8, template.slots());
			}
			replies.add(Frame.reply((short) 0x8002, new Body(1).msgs(0x1, List.of(body))));
		}
	}

	/**
	 * 0x700c, a com.app.records2.NestedRecord {tag of the notices the client holds} → 0x700d
	 * {notices as TextRecord {label the title, note the text}, current tag}; a client that holds the
	 * current tag keeps its list, so it gets the tag alone.
	 */
	static void notices(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Body body = new Body(1);
		if (!Integer.valueOf(state.noticeTag).equals(Body.read(request.payload, 1, "mi").get(0x2))) {
			List<Body> notices = new ArrayList<>();
			state.notices.forEach((title, text) -> notices.add(new Body(1).utf(0x1, title).utf(0x8, text)));
			body.msgs(0x1, notices);
		}
		replies.add(Frame.reply((short) 0x700d, body.i(0x2, state.noticeTag)));
	}
}
