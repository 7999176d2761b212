// Stand-in for the game server (which can't be had): achievements and titles.
// The achievements are goals over the character's state (his level, partners, and the counts of
// what he did in training, mounts and meridians); one that is met is done once, its reward is
// credited then, and 0xBA04 tells the client. Bodies: com.app.cache.Catalog / Category / Section /
// Page, com.app.profile.ProfileBundle / UserProfile.
package server;

import server.ServerState.Actor;
import server.ServerState.Session;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Achievements {
	/** A character's achievements: points, those done, what he did (by goal kind), his title. */
	static final class Of {
		int points;
		final Set<Short> done = new HashSet<>();
		final Map<String, Integer> counts = new HashMap<>();
		/** The code of the title he shows, 0 for none. */
		short title;
	}

	/** An achievement: class and section (their indexes), what is counted and how many, its reward. */
	record Goal(short code, int category, int section, String name, String kind, int target, int points, int gold) {
	}

	/** A title: earned by the goal of that code (0: by everyone); primary ones are the first list. */
	record Title(short code, String name, boolean primary, byte kind, short goal) {
	}

	static final String[][] SECTIONS = {{"Growth", "Level", "Partners"}, {"Training", "Solo", "Together"},
			{"Collection", "Mounts", "Meridians"}};
	static final List<Goal> GOALS = List.of(
			new Goal((short) 1, 0, 0, "Reach level 2", "level", 2, 10, 100),
			new Goal((short) 2, 0, 0, "Reach level 5", "level", 5, 20, 200),
			new Goal((short) 3, 0, 1, "Have 2 partners", "partners", 2, 10, 100),
			new Goal((short) 4, 0, 1, "Have 4 partners", "partners", 4, 20, 200),
			new Goal((short) 5, 1, 0, "Finish a training", "train", 1, 10, 50),
			new Goal((short) 6, 1, 0, "A partner at level 3", "partnerLevel", 3, 20, 200),
			new Goal((short) 7, 1, 1, "Train with a friend", "pair", 1, 10, 50),
			new Goal((short) 8, 1, 1, "Transfer experience", "transfer", 1, 10, 50),
			new Goal((short) 9, 2, 0, "Feed a mount", "feed", 1, 10, 30),
			new Goal((short) 10, 2, 1, "Inlay a stone", "inlay", 1, 10, 30));
	static final List<Title> TITLES = List.of(
			new Title((short) 1, "Climber", true, (byte) 0, (short) 1),
			new Title((short) 2, "Trainer", true, (byte) 1, (short) 5),
			new Title((short) 3, "Partner", true, (byte) 2, (short) 7),
			new Title((short) 4, "Rider", true, (byte) 3, (short) 9),
			new Title((short) 5, "Newcomer", false, (byte) 0, (short) 0),
			new Title((short) 6, "Mentor", false, (byte) 0, (short) 8));

	private Achievements() {
	}

	static void register(Map<Short, Handler> handlers) {
		handlers.put((short) 0xba01, Achievements::list);
		handlers.put((short) 0xc001, Achievements::titles);
		handlers.put((short) 0xc003, Achievements::choose);
	}

	/** Counts one more of what the character did (a goal kind), then checks his goals. */
	static void count(Actor actor, String kind, List<Frame> replies) {
		actor.achievements.counts.merge(kind, 1, Integer::sum);
		check(actor, replies);
	}

	static int value(Actor actor, String kind) {
		return switch (kind) {
		case "level" -> actor.level;
		case "partners" -> actor.partners.size();
		case "partnerLevel" -> actor.partners.stream().mapToInt(partner -> partner.level).max().orElse(0);
		default -> actor.achievements.counts.getOrDefault(kind, 0);
		};
	}

	/**
	 * Goals met and not done before become done: reward credited (the gold shown with 0x100d),
	 * 0xBA04 {class, name, section "class-section"}.
	 */
	static void check(Actor actor, List<Frame> replies) {
		Of of = actor.achievements;
		long money = actor.money;
		for (Goal goal : GOALS) {
			if (!of.done.contains(goal.code()) && value(actor, goal.kind()) >= goal.target()) {
				of.done.add(goal.code());
				of.points += goal.points();
				actor.money += goal.gold();
				replies.add(Frame.reply((short) 0xba04, new Body(1).s(0x1, goal.category()).utf(0x2, goal.name())
						.msgs(0x4, List.of(new Body(1).s(0x1, goal.section()).utf(0x2, goal.category() + "-" + goal.section())))));
			}
		}
		if (actor.money != money) {
			replies.add(Frame.reply((short) 0x100d, new Body(2).l(0x1, actor.money)));
		}
	}

	/**
	 * 0xBA01, a Catalog naming the class (priority) and section (limit) to show, each optional →
	 * 0xBA02 Catalog {every class with its sections, the asked section's achievements (of every
	 * class when none is named; class 0 section 0 when neither is), points, done, total}.
	 */
	static void list(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Actor actor = session.actor;
		check(actor, replies);
		Body.Fields asked = Body.read(request.payload, 1, "miss");
		Short category = (Short) asked.get(0x4), section = (Short) asked.get(0x8);
		if (category == null && section == null) {
			category = 0;
			section = 0;
		}
		List<Body> categories = new ArrayList<>();
		for (int c = 0; c < SECTIONS.length; c++) {
			List<Body> sections = new ArrayList<>();
			for (int s = 1; s < SECTIONS[c].length; s++) {
				Body body = new Body(1).s(0x1, s - 1).utf(0x2, SECTIONS[c][s]);
				if ((category == null || category == c) && (section == null ? s == 1 : section == s - 1)) {
					body.msgs(0x4, pages(actor, c, s - 1));
				}
				sections.add(body);
			}
			categories.add(new Body(1).s(0x1, c).utf(0x2, SECTIONS[c][0]).msgs(0x4, sections));
		}
		replies.add(Frame.reply((short) 0xba02, new Body(1).msgs(0x1, categories).i(0x2, actor.achievements.points)
				.s(0x4, actor.achievements.done.size()).s(0x8, GOALS.size())));
	}

	/** The achievements of a section as Pages: code, reward text, progress, gold, done, icon, name. */
	static List<Body> pages(Actor actor, int category, int section) {
		List<Body> pages = new ArrayList<>();
		for (Goal goal : GOALS) {
			if (goal.category() == category && goal.section() == section) {
				boolean done = actor.achievements.done.contains(goal.code());
				int value = Math.min(value(actor, goal.kind()), goal.target());
				pages.add(new Body(2).s(0x1, goal.code()).utf(0x2, goal.points() + " points +")
						.utf(0x4, (done ? goal.target() : value) + "/" + goal.target())
						.msg(0x8, new Body(1).i(0x1, goal.gold()).b(0x2, 0)).b(0x20, done ? 1 : 0)
						.s(0x40, goal.code()).utf(0x80, goal.name()));
			}
		}
		return pages;
	}

	static boolean earned(Actor actor, Title title) {
		return title.goal() == 0 || actor.achievements.done.contains(title.goal());
	}

	/** 0xC001 → 0xC002 ProfileBundle {primary titles, secondary titles}: earned ones still, the chosen one marked. */
	static void titles(Frame request, Session session, ServerState state, List<Frame> replies) {
		List<Body> primary = new ArrayList<>(), secondary = new ArrayList<>();
		for (Title title : TITLES) {
			boolean earned = earned(session.actor, title);
			(title.primary() ? primary : secondary).add(new Body(1).s(0x1, title.code()).utf(0x2, title.name())
					.b(0x4, title.kind()).z(0x8, earned).z(0x10, session.actor.achievements.title == title.code())
					.i(0x20, earned ? 0xFFFFFFFF : 0xFF909090).i(0x40, title.primary() ? 48 : 30));
		}
		replies.add(Frame.reply((short) 0xc002, new Body(1).msgs(0x1, primary).msgs(0x2, secondary)));
	}

	/** 0xC003, a UserProfile {code} → 0xC004 {code, chosen}; a title not earned is refused. */
	static void choose(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Short code = (Short) Body.read(request.payload, 1, "s").get(0x1);
		Title title = TITLES.stream().filter(t -> code != null && t.code() == code).findFirst().orElse(null);
		if (title == null || !earned(session.actor, title)) {
			replies.add(GameServer.notice("That title is not earned yet", (short) 0xc003));
			return;
		}
		session.actor.achievements.title = title.code();
		replies.add(Frame.reply((short) 0xc004, new Body(1).s(0x1, title.code()).z(0x10, true)));
	}
}
