// Stand-in for the game server (which can't be had): guilds (opcodes 0xA0xx):
// the list, a guild's members, founding one, applying, and the leader's and elders' management:
// the notice, applicants, appointments, expelling, leaving and dismissing. Replies are computed from
// the guilds held here and the request; the bodies follow the client's records com.a.model.RecordInfo
// (a guild), RecordList, PacketList and com.a.model.Packet (a member), ItemList, EntryTable and
// NamedItem (an applicant), com.app.resource.ResourceEntry (an activity of the guild).
package server;

import server.ServerState.Actor;
import server.ServerState.Session;

import java.io.IOException;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class Guilds {
	static final short LOAD = (short) 0xa004;
	static final short CREATE = (short) 0xa001;
	static final short LIST = (short) 0xa003;
	static final short GUILD = (short) 0xa005;
	static final short UPDATE = (short) 0xa006;
	static final short MEMBERS_UPDATE = (short) 0xa007;
	static final short APPLICANT_RESULT = (short) 0xa00e;
	static final short LEFT = (short) 0xa013;
	/** What founding a guild costs in money (the client's window shows a fixed figure of its own). */
	static final int FOUNDING_COST = 5000;
	static final int MAX_ELDERS = 2;
	/** Positions, as the client reads a member's type and the viewer's level. */
	static final byte MEMBER = 0, ELDER = 1, LEADER = 2;

	/** The activities of a guild's grid: the action code the client runs, its name, the guild level that opens it. */
	private record Activity(short code, String name, int level) {
	}

	private static final List<Activity> ACTIVITIES = List.of(new Activity((short) 58, "Banquet", 1),
			new Activity((short) 37, "Raid", 2), new Activity((short) 34, "Guild shop", 3));

	static final class Guild {
		final int id;
		final String name;
		byte level = 1;
		/** The notice (null: none written yet) and the description. */
		String notice;
		String description = "";
		final List<Member> members = new ArrayList<>();
		final List<Applicant> applicants = new ArrayList<>();
		final Banquet.Table[] tables = Banquet.tables();

		Guild(int id, String name) {
			this.id = id;
			this.name = name;
		}

		Member member(Actor actor) {
			return members.stream().filter(member -> member.actor == actor).findFirst().orElse(null);
		}

		Member member(int id) {
			return members.stream().filter(member -> member.actor.id == id).findFirst().orElse(null);
		}

		Member leader() {
			return members.stream().filter(member -> member.position == LEADER).findFirst().orElse(members.get(0));
		}

		short maxMembers() {
			return (short) (10 + 5 * level);
		}

		/** The guild's activity: what its members contributed this week. */
		int activity() {
			return members.stream().mapToInt(member -> member.week).sum();
		}
	}

	static final class Member {
		final Actor actor;
		byte position;
		/** Contributions today, this week, in all. */
		int today, week, total;

		Member(Actor actor, byte position) {
			this.actor = actor;
			this.position = position;
		}
	}

	/** A character asking to join, and when (the client shows it as it comes). */
	record Applicant(Actor actor, String time) {
	}

	/** The guilds of the run; ServerState holds one. */
	static final class State {
		final List<Guild> guilds = new ArrayList<>();
		final Banquet.Counts banquet = new Banquet.Counts();
		private int nextId = 1;
	}

	private Guilds() {
	}

	static void register(Map<Short, Handler> handlers) {
		handlers.put((short) 0xa002, Guilds::list);
		handlers.put((short) 0xa009, Guilds::members);
		handlers.put((short) 0xa012, Guilds::apply);
		handlers.put(CREATE, Guilds::create);
		handlers.put(LOAD, Guilds::load);
		handlers.put((short) 0xa00b, Guilds::edit);
		handlers.put((short) 0xa00c, Guilds::applicants);
		handlers.put((short) 0xa00f, (request, session, state, replies) -> answer(request, session, state, replies, true));
		handlers.put((short) 0xa010, (request, session, state, replies) -> answer(request, session, state, replies, false));
		handlers.put((short) 0xa011, Guilds::clear);
		handlers.put((short) 0xa008, Guilds::appoint);
		handlers.put((short) 0xa015, Guilds::leave);
		handlers.put((short) 0xa014, Guilds::dismiss);
	}

	static List<Guild> guilds(ServerState state) {
		return state.guilds.guilds;
	}

	/** The seeded guilds, led by the server's own characters, with members and applicants of its own. */
	static void seed(ServerState state) {
		String[][] names = {{"Dawn", "Orla", "Bram", "Hollis"}, {"Oak", "Ivo", "Pell"}, {"Tide", "Nim"}};
		String[] loners = {"Wren", "Juno"};
		int id = 20101;
		for (int k = 0; k < names.length; k++) {
			Guild guild = found(state, names[k][0], state.seeded.get(k));
			guild.level = (byte) (3 - k);
			guild.description = names[k][0] + " welcomes every traveller";
			for (int n = 1; n < names[k].length; n++) {
				Member member = new Member(seededActor(state, id++, names[k][n]), n == 1 && k == 0 ? ELDER : MEMBER);
				guild.members.add(member);
			}
			for (int n = 0; n < guild.members.size(); n++) {
				Member member = guild.members.get(n);
				member.today = 5 * (n + 1);
				member.week = 30 * (n + 1) * guild.level;
				member.total = 200 * (n + 1) * guild.level;
			}
		}
		for (int k = 0; k < loners.length; k++) {
			state.guilds.guilds.get(k).applicants.add(new Applicant(seededActor(state, id++, loners[k]), "09:0" + k));
		}
	}

	/**
	 * A character of the server's own, with no account, who is in a guild or applies to one: he
	 * stands along the foot of the start scene.
	 */
	private static Actor seededActor(ServerState state, int id, String name) {
		Actor actor = new Actor(id, null, state.servers.get(0).index(), name, id % 6, state.startScene);
		actor.level = (short) (4 + id % 9);
		actor.journal.x = 150 + 140 * (id - 20101);
		actor.journal.y = 440;
		state.actors.put(id, actor);
		return actor;
	}

	private static Guild found(ServerState state, String name, Actor leader) {
		Guild guild = new Guild(state.guilds.nextId++, name);
		guild.members.add(new Member(leader, LEADER));
		state.guilds.guilds.add(guild);
		return guild;
	}

	static Guild of(ServerState state, Actor actor) {
		return guilds(state).stream().filter(guild -> guild.member(actor) != null).findFirst().orElse(null);
	}

	/** The character's guild id, 0 for none (the character record's guild field). */
	static int idOf(ServerState state, Actor actor) {
		Guild guild = of(state, actor);
		return guild == null ? 0 : guild.id;
	}

	static Guild byId(ServerState state, Integer id) {
		return guilds(state).stream().filter(guild -> id != null && guild.id == id).findFirst().orElse(null);
	}

	/** A guild's rank: 1 + the guilds of a higher level, or of the same level and more activity. */
	private static int rank(ServerState state, Guild guild) {
		return 1 + (int) guilds(state).stream().filter(other -> other.level > guild.level
				|| other.level == guild.level && other.activity() > guild.activity()).count();
	}

	/** com.data.records.ExtendedSparseRecord of a character: id, vip, level, name. */
	static Body person(Actor actor) {
		return new Body(4).i(0x1, actor.id).b(0x4, actor.vip).s(0x10, actor.level).utf(0x40, actor.name);
	}

	/** com.a.model.Packet of a member: position, person, today, total, online 0 / offline 1, week. */
	private static Body member(ServerState state, Member member) {
		return new Body(1).b(0x1, member.position).msg(0x2, person(member.actor)).i(0x4, member.today)
				.i(0x8, member.total).b(0x10, state.sessionsOf(member.actor).isEmpty() ? 1 : 0).i(0x20, member.week);
	}

	private static List<Body> members(ServerState state, List<Member> members) {
		return members.stream().map(member -> member(state, member)).toList();
	}

	/** NamedItem of an applicant: person, and the time he applied. */
	private static Body applicant(Applicant applicant) {
		return new Body(1).msg(0x1, person(applicant.actor())).utf(0x2, applicant.time());
	}

	/**
	 * RecordInfo of a guild: code, name, level, members, most members, leader, activity,
	 * description and rank; for its own member (viewer) also his position, the notice, the
	 * activities and the members.
	 */
	static Body record(ServerState state, Guild guild, Member viewer) {
		Body body = new Body(2).i(0x1, guild.id).utf(0x2, guild.name).b(0x4, guild.level)
				.s(0x8, guild.members.size()).s(0x10, guild.maxMembers()).msg(0x20, person(guild.leader().actor));
		if (viewer != null) {
			body.b(0x40, viewer.position);
		}
		body.i(0x100, guild.activity());
		if (viewer != null && guild.notice != null) {
			body.utf(0x200, guild.notice);
		}
		body.utf(0x400, guild.description);
		if (viewer != null) {
			List<Body> activities = ACTIVITIES.stream().map(activity -> new Body(1).s(0x1, activity.code())
					.utf(0x2, activity.name()).z(0x4, guild.level >= activity.level()).s(0x8, activity.code() * 10)).toList();
			body.msgs(0x800, activities).msgs(0x1000, members(state, guild.members));
		}
		return body.i(0x2000, rank(state, guild));
	}

	/** 0x100d: the character's guild id as it is now (TimedSparseRecord: rank). */
	static Frame membership(ServerState state, Actor actor) {
		return Frame.reply((short) 0x100d, new Body(2).s(0x100, idOf(state, actor)));
	}

	/** 0x7001, a toast: TitledNote {title}. */
	static Frame toast(String text) {
		return Frame.reply((short) 0x7001, new Body(1).utf(0x1, text));
	}

	/**
	 * A packet for the character: the requester's goes with the replies (in their order), anyone
	 * else's to the links where he plays now.
	 */
	static void tell(ServerState state, Session session, Actor actor, Frame frame, List<Frame> replies) {
		if (actor == session.actor) {
			replies.add(frame);
		} else {
			for (Session other : state.sessionsOf(actor)) {
				other.push(frame);
			}
		}
	}

	private static void tellMembers(ServerState state, Session session, Guild guild, Frame frame, List<Frame> replies) {
		for (Member member : guild.members) {
			tell(state, session, member.actor, frame, replies);
		}
	}

	/** 0xA006 to every member: the member count and activity after a member came or went. */
	private static void tellCount(ServerState state, Session session, Guild guild, List<Frame> replies) {
		tellMembers(state, session, guild, Frame.reply(UPDATE, new Body(2).i(0x1, guild.id)
				.s(0x8, guild.members.size()).i(0x100, guild.activity())), replies);
	}

	/** 0xA002 → 0xA003, a RecordList of every guild by rank. */
	static void list(Frame request, Session session, ServerState state, List<Frame> replies) {
		List<Body> records = guilds(state).stream().sorted(Comparator.comparingInt(guild -> rank(state, guild)))
				.map(guild -> record(state, guild, null)).toList();
		replies.add(Frame.reply(LIST, new Body(1).msgs(0x1, records)));
	}

	/** 0xA009, RecordInfo {code} → 0xA00A, a PacketList of its members. */
	static void members(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Guild guild = byId(state, (Integer) Body.read(request.payload, 2, "i").get(0x1));
		if (guild == null) {
			replies.add(GameServer.notice("No such guild", request.opcode));
			return;
		}
		replies.add(Frame.reply((short) 0xa00a, new Body(1).msgs(0x2, members(state, guild.members))));
	}

	/**
	 * 0xA012, RecordInfo {code}: the character applies to that guild (from the guild list, the
	 * player panel or a profile); the applicant is kept and a toast answers.
	 */
	static void apply(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Guild guild = byId(state, (Integer) Body.read(request.payload, 2, "i").get(0x1));
		Actor actor = session.actor;
		String refusal = actor == null ? "Enter the game first" : guild == null ? "No such guild"
				: of(state, actor) != null ? "You are already in a guild" : null;
		if (refusal != null) {
			replies.add(GameServer.notice(refusal, request.opcode));
		} else if (guild.applicants.stream().anyMatch(applicant -> applicant.actor() == actor)) {
			replies.add(toast("You have already applied to " + guild.name));
		} else {
			guild.applicants.add(new Applicant(actor, LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"))));
			replies.add(toast("Application sent to " + guild.name));
		}
	}

	/**
	 * 0xA001, RecordInfo {title}: a character in no guild founds one of that name (1 to 5
	 * characters, no other guild's) and leads it, for FOUNDING_COST money; his applications end.
	 * The money goes as Bag pushes it; replies 0x100d (guild id) and 0xA005 the new guild, or 0x7000.
	 */
	static void create(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		String title = (String) Body.read(request.payload, 2, "iu").get(0x2);
		String name = title == null ? "" : title.trim();
		Actor actor = session.actor;
		String refusal = actor == null ? "Enter the game first"
				: of(state, actor) != null ? "You are already in a guild"
				: name.isEmpty() || name.length() > 5 ? "A guild name has 1 to 5 characters"
				: guilds(state).stream().anyMatch(guild -> guild.name.equals(name)) ? "The name " + name + " is taken"
				: actor.money < FOUNDING_COST ? "Founding a guild costs " + FOUNDING_COST + " money" : null;
		if (refusal != null) {
			replies.add(GameServer.notice(refusal, CREATE));
			return;
		}
		actor.money -= FOUNDING_COST;
		Bag.pushPurse(state, actor);
		Guild guild = found(state, name, actor);
		withdraw(state, actor);
		replies.add(membership(state, actor));
		replies.add(Frame.reply(GUILD, record(state, guild, guild.member(actor))));
	}

	private static void withdraw(ServerState state, Actor actor) {
		for (Guild guild : guilds(state)) {
			guild.applicants.removeIf(applicant -> applicant.actor() == actor);
		}
	}

	/** The requester's guild and his place in it; null after a 0x7000 refusal when he has none (or too low a place). */
	private static Member self(ServerState state, Session session, Frame request, byte least, List<Frame> replies) {
		Guild guild = session.actor == null ? null : of(state, session.actor);
		Member self = guild == null ? null : guild.member(session.actor);
		if (self == null || self.position < least) {
			replies.add(GameServer.notice(self == null ? "You are not in a guild" : "Your place in the guild does not allow that",
					request.opcode));
			return null;
		}
		return self;
	}

	/** 0xA004 → 0xA005, the character's own guild. */
	static void load(Frame request, Session session, ServerState state, List<Frame> replies) {
		Member self = self(state, session, request, MEMBER, replies);
		if (self != null) {
			replies.add(Frame.reply(GUILD, record(state, of(state, session.actor), self)));
		}
	}

	/** 0xA00B, RecordInfo {label notice, tag description}: the leader or an elder rewrites them; 0xA006 to every member. */
	static void edit(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		if (self(state, session, request, ELDER, replies) == null) {
			return;
		}
		Guild guild = of(state, session.actor);
		Body.Fields fields = Body.read(request.payload, 2, "iubssrbiiuu");
		Body update = new Body(2).i(0x1, guild.id);
		if (fields.get(0x200) != null) {
			guild.notice = (String) fields.get(0x200);
			update.utf(0x200, guild.notice);
		}
		if (fields.get(0x400) != null) {
			guild.description = (String) fields.get(0x400);
			update.utf(0x400, guild.description);
		}
		tellMembers(state, session, guild, Frame.reply(UPDATE, update), replies);
	}

	/** 0xA00C → 0xA00D, an ItemList of the guild's applicants (leader and elders). */
	static void applicants(Frame request, Session session, ServerState state, List<Frame> replies) {
		if (self(state, session, request, ELDER, replies) != null) {
			List<Body> items = of(state, session.actor).applicants.stream().map(Guilds::applicant).toList();
			replies.add(Frame.reply((short) 0xa00d, new Body(1).msgs(0x1, items)));
		}
	}

	/** EntryTable: kind 0 taken in, 1 refused, 2 all handled, 3 already in a guild; the applicant concerned. */
	private static Frame result(int kind, Actor applicant) {
		Body body = new Body(1).b(0x1, kind);
		if (applicant != null) {
			body.msgs(0x2, List.of(new Body(1).msg(0x1, person(applicant))));
		}
		return Frame.reply(APPLICANT_RESULT, body);
	}

	/**
	 * 0xA00F (agree, the applicants' "agree" button) or 0xA010 (refuse), an ExtendedSparseRecord
	 * {id of the applicant} → 0xA00E. One taken in becomes a member: the members get 0xA006 {count}
	 * and 0xA007 (added; the count first, as the member tab reads it then), he 0x100d (his guild id)
	 * and a toast, and his other applications end.
	 */
	static void answer(Frame request, Session session, ServerState state, List<Frame> replies, boolean agree)
			throws IOException {
		if (self(state, session, request, ELDER, replies) == null) {
			return;
		}
		Guild guild = of(state, session.actor);
		Integer id = (Integer) Body.read(request.payload, 4, "i").get(0x1);
		Applicant applicant = guild.applicants.stream().filter(a -> id != null && a.actor().id == id).findFirst().orElse(null);
		if (applicant == null) {
			replies.add(GameServer.notice("No such applicant", request.opcode));
			return;
		}
		Actor actor = applicant.actor();
		if (agree && of(state, actor) == null && guild.members.size() >= guild.maxMembers()) {
			replies.add(GameServer.notice("The guild is full", request.opcode));
			return;
		}
		guild.applicants.remove(applicant);
		if (of(state, actor) != null) {
			replies.add(result(3, actor));
		} else if (!agree) {
			replies.add(result(1, actor));
		} else {
			withdraw(state, actor);
			Member member = new Member(actor, MEMBER);
			guild.members.add(member);
			replies.add(result(0, actor));
			tellCount(state, session, guild, replies);
			tellMembers(state, session, guild, Frame.reply(MEMBERS_UPDATE, new Body(1).b(0x1, 1)
					.msgs(0x2, List.of(member(state, member)))), replies);
			tell(state, session, actor, membership(state, actor), replies);
			tell(state, session, actor, toast("You joined " + guild.name), replies);
		}
	}

	/** 0xA011 → 0xA00E kind 2: every application refused. */
	static void clear(Frame request, Session session, ServerState state, List<Frame> replies) {
		if (self(state, session, request, ELDER, replies) != null) {
			of(state, session.actor).applicants.clear();
			replies.add(result(2, null));
		}
	}

	/**
	 * 0xA008, a com.a.model.Packet {type, person {id}}: type -1 expels the member (the leader
	 * anyone, an elder a plain member); the leader alone makes him an elder with 1 (at most
	 * MAX_ELDERS), a plain member with 0, the leader with 2 (becoming an elder in his place). Every
	 * member gets 0xA007 with the change, and one whose place changed 0xA006 {his place}; a new
	 * leader goes to every member as 0xA006 {leader}; one expelled gets 0xA006 {place member} and
	 * 0xA007 (his own removal; so the guild his client keeps is right if he comes back), 0x100d (no
	 * guild), 0xA013 {code 0} (his guild window closes) and a toast, the rest 0xA006 {count} first.
	 */
	static void appoint(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Member self = self(state, session, request, ELDER, replies);
		if (self == null) {
			return;
		}
		Guild guild = of(state, session.actor);
		Body.Fields fields = Body.read(request.payload, 1, "br");
		byte type = fields.get(0x1) == null ? MEMBER : (Byte) fields.get(0x1);
		byte[] person = (byte[]) fields.get(0x2);
		Member target = person == null ? null : guild.member((Integer) Body.read(person, 4, "i").get(0x1));
		long elders = guild.members.stream().filter(member -> member.position == ELDER).count();
		boolean allowed = target != null && target != self && (type == -1 ? self.position > target.position
				: self.position == LEADER && (type == ELDER ? target.position == MEMBER && elders < MAX_ELDERS
				: type == MEMBER ? target.position == ELDER : type == LEADER));
		if (!allowed) {
			replies.add(GameServer.notice("That is not allowed", request.opcode));
			return;
		}
		if (type == -1) {
			guild.members.remove(target);
			tellCount(state, session, guild, replies);
			Frame removal = Frame.reply(MEMBERS_UPDATE, new Body(1).b(0x1, 2).msgs(0x2, List.of(member(state, target))));
			tellMembers(state, session, guild, removal, replies);
			// His place first: his open window redraws it from his own row, which the removal takes.
			tell(state, session, target.actor, place(guild, MEMBER), replies);
			tell(state, session, target.actor, removal, replies);
			tell(state, session, target.actor, membership(state, target.actor), replies);
			tell(state, session, target.actor, Frame.reply(LEFT, new Body(2).i(0x1, 0)), replies);
			tell(state, session, target.actor, toast("You were expelled from " + guild.name), replies);
			return;
		}
		List<Member> changed = new ArrayList<>(List.of(target));
		if (type == LEADER) {
			self.position = ELDER;
			changed.add(self);
		}
		target.position = type;
		tellMembers(state, session, guild, Frame.reply(MEMBERS_UPDATE, new Body(1).b(0x1, 0)
				.msgs(0x2, members(state, changed))), replies);
		for (Member member : changed) {
			tell(state, session, member.actor, place(guild, member.position), replies);
		}
		if (type == LEADER) {
			tellMembers(state, session, guild, Frame.reply(UPDATE, new Body(2).i(0x1, guild.id)
					.msg(0x20, person(target.actor))), replies);
		}
	}

	/** 0xA006 {his place}, to one whose place changed (one removed: a plain member's). */
	private static Frame place(Guild guild, int position) {
		return Frame.reply(UPDATE, new Body(2).i(0x1, guild.id).b(0x40, position));
	}

	/** 0xA015: a member other than the leader leaves → 0xA006 {place member}, 0xA007 (his removal), 0x100d (no guild), 0xA013 {code 0}; the rest get 0xA007 and 0xA006. */
	static void leave(Frame request, Session session, ServerState state, List<Frame> replies) {
		Member self = self(state, session, request, MEMBER, replies);
		if (self == null) {
			return;
		}
		if (self.position == LEADER) {
			replies.add(GameServer.notice("The leader dismisses the guild or names another leader", request.opcode));
			return;
		}
		Guild guild = of(state, session.actor);
		guild.members.remove(self);
		Frame removal = Frame.reply(MEMBERS_UPDATE, new Body(1).b(0x1, 2).msgs(0x2, List.of(member(state, self))));
		replies.add(place(guild, MEMBER));
		replies.add(removal);
		replies.add(membership(state, self.actor));
		replies.add(Frame.reply(LEFT, new Body(2).i(0x1, 0)));
		tellCount(state, session, guild, replies);
		tellMembers(state, session, guild, removal, replies);
	}

	/** 0xA014: the leader dismisses the guild → every member 0x100d (no guild), the others a toast, he 0xA013 {code 0}. */
	static void dismiss(Frame request, Session session, ServerState state, List<Frame> replies) {
		Member self = self(state, session, request, LEADER, replies);
		if (self == null) {
			return;
		}
		Guild guild = of(state, session.actor);
		guilds(state).remove(guild);
		for (Member member : guild.members) {
			tell(state, session, member.actor, membership(state, member.actor), replies);
			if (member != self) {
				tell(state, session, member.actor, toast(guild.name + " was dismissed"), replies);
			}
		}
		replies.add(Frame.reply(LEFT, new Body(2).i(0x1, 0)));
	}
}
