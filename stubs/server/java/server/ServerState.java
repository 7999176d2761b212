// Stand-in for the game server (which can't be had): the in-memory state that the stand-in's
// handlers answer from: accounts and their keys, characters (with their partners and items, and a
// few of the server's own), the open links, the server list, the scene, the feature unlocks, the
// notices and the template files. It lives for the run; nothing is saved.
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

public final class ServerState {
	/** "host:port" of the socket transport, the form a server-list entry hands to the client. */
	String gameAddress;

	/** One entry of the server list: all of them are this stand-in, at gameAddress. */
	record ServerEntry(int index, String name, byte state) {
	}

	/** A scene: its id, name, map image id, start scroll x, music track (0 none) and start spot. */
	record Scene(short id, String name, short map, short scrollX, byte music, int x, int y) {
	}

	/** A template section as the client stores it: version, then its .pr and .levup files. */
	record Template(short id, short version, List<byte[]> pages, List<byte[]> slots) {
	}

	static final class Account {
		final String name;
		/** The player's id, sent at login; the character takes it too, as the client compares them. */
		final int id;
		/** Issued at each login, asked back when entering a server. */
		String key;
		/** By server index. */
		final Map<Integer, Actor> actors = new HashMap<>();

		Account(String name, int id) {
			this.name = name;
			this.id = id;
		}
	}

	/** A player character. */
	static final class Actor {
		final int id;
		final Account account;
		final int server;
		final String name;
		/** The role box chosen at creation, 0 to 5; it picks the head and the sprite. */
		final int role;
		short level = 1;
		int exp;
		long money = 10000;
		byte vip;
		int gems = 100;
		int energy = 100;
		int vigour = 100;
		Scene scene;
		/** The partners the character has, and the items he holds (in the bag or worn by a partner). */
		final List<Partner> partners = new ArrayList<>();
		final List<Item> items = new ArrayList<>();
		/** The bag's size, the formations and what else the partners and bag area keeps (Bag). */
		final Bag.Holding bag = new Bag.Holding();
		/** His buys, exchanges, gift codes and settings (PlayerInfo). */
		final PlayerInfo.Own own = new PlayerInfo.Own();
		final Stages.Progress stages = new Stages.Progress();
		final Arena.Record arena = new Arena.Record();
		final Achievements.Of achievements = new Achievements.Of();
		/** His spot, quests and missions (World). */
		final World.Journal journal = new World.Journal();
		final Activities.Ledger activities = new Activities.Ledger();
		final Meridians.Of meridians = new Meridians.Of();
		final Mounts.Of mounts = new Mounts.Of();
		final Training.Of training = new Training.Of();

		Actor(int id, Account account, int server, String name, int role, Scene scene) {
			this.id = id;
			this.account = account;
			this.server = server;
			this.name = name;
			this.role = role;
			this.scene = scene;
		}

		int expForNextLevel() {
			return 100 * level;
		}

		int power() {
			return 150 * level;
		}

		/** Head icon ui/img/<id>.png. */
		short head() {
			return (short) (1 + role);
		}

		/** Sprite sprite/<id> drawn for the character in the scene: one look for every role. */
		short sprite() {
			return 1001;
		}
	}

	/**
	 * A partner of a character: its template (templates/<section>/<id>.pr, which gives its name and
	 * stars), level and experience, quality (0 to 5), profession (0 fighter, 1 caster) and the star
	 * experience fed to it.
	 */
	static final class Partner {
		final int id;
		short template;
		short level = 1;
		int exp;
		/** Its place in the character's formation, -1 when not placed. */
		int position = -1;
		byte quality;
		byte profession;
		int starExp;

		Partner(int id, short template) {
			this.id = id;
			this.template = template;
		}
	}

	/**
	 * An item of a character: its template (Bag.kind), how many, its level, and the partner wearing
	 * it (0: in the bag); slot: its bag slot, or the partner's slot that holds it.
	 */
	static final class Item {
		final int id;
		short template;
		int count;
		short level = 1;
		int holder;
		int slot;
		/** An art's experience towards its next level. */
		int exp;

		Item(int id, short template, int count) {
			this.id = id;
			this.template = template;
			this.count = count;
		}
	}

	/**
	 * One client's link: the account it entered with, the server, the character that plays. The
	 * packets pushed to it go out on its socket at once, or, for HTTP, with the reply to its next
	 * request.
	 */
	static final class Session {
		Account account;
		/** The index of the server entered, 0 before 0x100a. */
		int server;
		Actor actor;
		/** The socket's stream, null for HTTP. */
		OutputStream out;
		final List<Frame> pending = new ArrayList<>();

		/** Sends a packet that no request of this client's asked for. */
		void push(Frame frame) {
			if (out == null) {
				pending.add(frame);
				return;
			}
			try {
				synchronized (out) {
					out.write(frame.encode());
					out.flush();
				}
			} catch (IOException e) {
				// the link is closing; its reader ends the session
			}
		}
	}

	final List<ServerEntry> servers = List.of(new ServerEntry(1, "Local", (byte) 0));
	final Scene startScene = new Scene((short) 1, "Town", (short) 1, (short) 0, (byte) 0, 400, 360);
	/** Feature code (as MainHud asks for it) and the level that unlocks it. */
	final Map<Short, Integer> unlocks = new LinkedHashMap<>();
	/** Notices: title and text; the tag changes whenever the list does. */
	final Map<String, String> notices = new LinkedHashMap<>();
	int noticeTag = 1;
	final Map<Short, Template> templates;
	final Map<String, Account> accounts = new HashMap<>();
	final Map<Integer, Actor> actors = new HashMap<>();
	/** The links open now, the HTTP one among them: where pushes to other players go. */
	final Set<Session> sessions = ConcurrentHashMap.newKeySet();
	/** Characters of the server's own, with no account, standing in the world scene. */
	final List<Actor> seeded = new ArrayList<>();
	/** The arena's ladder. */
	final Arena.Ladder arena = new Arena.Ladder();
	/** The world boss. */
	final Arena.Boss boss = new Arena.Boss();
	private int nextPlayerId = 10001;
	/** Ids of partners and items, unique in the run. */
	private int nextObjectId = 1;
	private int nextName;
	/** HTTP has no link to tell clients apart: a single local player is served there. */
	private final Session http = new Session();
	/** The world's NPCs, quest lines and missions (World). */
	final World.Town town = new World.Town();
	/** Chat lines and settings, friends and interactions (Social). */
	final Social.State social = new Social.State();
	/** The guilds, with their banquets (Guilds). */
	final Guilds.State guilds = new Guilds.State();

	ServerState(Path templateDir) {
		short[][] levels = {{1, 1}, {3, 1}, {4, 1}, {6, 1}, {9, 1}, {10, 1}, {13, 1}, {15, 1}, {16, 1}, {54, 2},
				{19, 10}, {20, 1}, {22, 1}, {25, 1}, {27, 1}, {31, 1}, {52, 1}, {74, 20}, {34, 1}, {49, 1}, {75, 1}, {76, 1},
				{68, 1}, {11, 1}, {18, 1}};
		for (short[] level : levels) {
			unlocks.put(level[0], (int) level[1]);
		}
		notices.put("Welcome", "You are playing on the local stand-in server.");
		notices.put("Gift codes", "Redeem STARTER-GIFT-0001 from the gift icon over the map.");
		notices.put("Daily buys", "Energy, vigour and gold exchanges start again each day.");
		templates = loadTemplates(templateDir);
		sessions.add(http);
		String[] names = {"Mira", "Tobin", "Sela"};
		for (int k = 0; k < names.length; k++) {
			Actor actor = new Actor(20001 + k, null, servers.get(0).index(), names[k], k, startScene);
			actor.level = (short) (5 + 5 * k);
			Bag.seed(this, actor);
			seeded.add(actor);
			actors.put(actor.id, actor);
		}
		World.seed(this);
		Guilds.seed(this);
	}

	/** The sessions whose character is this one (none when he is not playing now). */
	List<Session> sessionsOf(Actor actor) {
		return sessions.stream().filter(session -> session.actor == actor).toList();
	}

	Partner addPartner(Actor actor, short template) {
		Partner partner = new Partner(nextObjectId++, template);
		actor.partners.add(partner);
		return partner;
	}

	/**
	 * Credits count of an item template: added to a bag item of that template when the template
	 * stacks (Bag.KINDS), else a new item in the first free bag slot (slot -1 when the bag is full).
	 * Bag.pushItems shows the change to the client.
	 */
	Item addItem(Actor actor, short template, int count) {
		for (Item item : actor.items) {
			if (item.template == template && item.holder == 0 && Bag.stacks(template)) {
				item.count += count;
				return item;
			}
		}
		Item item = new Item(nextObjectId++, template, count);
		item.slot = Bag.freeSlot(actor);
		actor.items.add(item);
		return item;
	}

	Account account(String name) {
		return accounts.computeIfAbsent(name, key -> new Account(key, nextPlayerId++));
	}

	String newKey() {
		return UUID.randomUUID().toString();
	}

	boolean nameTaken(String name) {
		return actors.values().stream().anyMatch(actor -> actor.name.equals(name));
	}

	/** The next generated name that no character has: three syllables, six letters. */
	String freeName() {
		String[] syllables = {"ka", "ri", "mo", "le", "su", "na", "to", "vi", "ra", "en", "lo", "mi",
				"da", "ze", "ul", "ho"};
		String name;
		do {
			int n = nextName++ * 1237 % 4096; // odd: every one of the 4096 names once, spread out
			name = syllables[n % 16] + syllables[n / 16 % 16] + syllables[n / 256];
			name = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		} while (nameTaken(name));
		return name;
	}

	Actor createActor(Account account, int server, String name, int role) {
		Actor actor = new Actor(account.id, account, server, name, role, startScene);
		Bag.seed(this, actor);
		account.actors.put(server, actor);
		actors.put(actor.id, actor);
		return actor;
	}

	ServerEntry server(int index) {
		return servers.stream().filter(server -> server.index() == index).findFirst().orElse(null);
	}

	/**
	 * The session of a request that came by HTTP. The client stamps its requests with the id of
	 * the character it plays once it has one, so such a request plays that character; before that
	 * (stamp 0) it goes on from the last login.
	 */
	Session httpSession(int sequence) {
		Actor actor = actors.get(sequence);
		if (actor != null && http.actor != actor) {
			http.account = actor.account;
			http.server = actor.server;
			http.actor = actor;
		}
		return http;
	}

	/**
	 * Reads the template sections: one directory each, named by the section id and holding the
	 * files the client keeps for it (assets.md 3.4): <id>.resversion (the version as a short),
	 * <revision>.pr (a PageInfo each) and <offset>.levup (a PageSlot each).
	 */
	private static Map<Short, Template> loadTemplates(Path dir) {
		Map<Short, Template> templates = new TreeMap<>();
		try (Stream<Path> sections = Files.list(dir)) {
			for (Path section : sections.filter(Files::isDirectory).toList()) {
				short id = Short.parseShort(section.getFileName().toString());
				short version;
				try (DataInputStream in = new DataInputStream(
						Files.newInputStream(section.resolve(id + ".resversion")))) {
					version = in.readShort();
				}
				templates.put(id, new Template(id, version, files(section, ".pr"), files(section, ".levup")));
			}
		} catch (IOException e) {
			throw new UncheckedIOException("Template files not readable in " + dir.toAbsolutePath(), e);
		}
		if (templates.isEmpty()) {
			throw new IllegalStateException("No template section in " + dir.toAbsolutePath());
		}
		return templates;
	}

	private static List<byte[]> files(Path section, String suffix) throws IOException {
		List<byte[]> files = new ArrayList<>();
		try (Stream<Path> paths = Files.list(section)) {
			for (Path path : paths.filter(p -> p.toString().endsWith(suffix))
					.sorted(Comparator.comparingInt(p -> Integer.parseInt(p.getFileName().toString()
							.replace(suffix, "")))).toList()) {
				files.add(Files.readAllBytes(path));
			}
		}
		return files;
	}
}
