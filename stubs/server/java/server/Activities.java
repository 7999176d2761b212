// Stand-in for the game server (which can't be had): the activities of a character: the
// activity list, the daily helper, the login rewards, the award box, the lottery,
// the mart, the recharge dialog with VIP, and the recharge orders. Each reply is computed from the
// character's Ledger and purse and from the request; the bodies follow the client's record classes
// named below. Billing is not had: an order is only recorded, and no paid money is credited.
package server;

import server.ServerState.Actor;
import server.ServerState.Session;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Activities {
	/** The lottery's eight cells: the item templates the bag knows (Bag.KINDS), in their order. */
	static final List<Short> PRIZES = List.copyOf(Bag.KINDS.keySet());

	/** An activity of the lists: its feature code, name, the level that opens it, times a day, reward. */
	record Act(short code, String name, int level, int times, String reward) {
	}

	static final List<Act> ACTS = List.of(new Act((short) 49, "Lottery", 1, 3, "Items and gems"),
			new Act((short) 34, "Mart", 1, 2, "Goods for money"), new Act((short) 76, "Login rewards", 1, 1, "A gift a day"),
			new Act((short) 31, "Award box", 1, 1, "Pending awards"), new Act((short) 28, "Arena", 1, 5, "Honour"),
			new Act((short) 37, "World boss", 1, 1, "Gold by damage"));

	/** A pending award of the award box: what it is for, and the item it holds. */
	record Award(String name, String note, short template, int count) {
	}

	/** A mart offer: id, tab, item, pack size, price in money, how many can be bought (-1 any). */
	record Offer(int id, int tab, short template, int pack, int price, int limit) {
	}

	static final String[] TABS = {"Goods", "Hot"};
	static final List<Offer> OFFERS = List.of(new Offer(1, 0, (short) 301, 1, 100, -1),
			new Offer(2, 0, (short) 302, 5, 400, -1), new Offer(3, 0, (short) 302, 1, 90, -1),
			new Offer(4, 1, (short) 201, 1, 2000, 3), new Offer(5, 1, (short) 102, 1, 5000, 1));

	static final int SPIN_PRICE = 20, SPINS_10_PRICE = 180, PAID_SPINS = 10, FREE_SPINS = 3;
	/** Steps of the helper's points: the first four open a reward each, the last tops the bar. */
	static final short[] HELPER_STEPS = {10, 20, 40, 60, 80};
	/** The recharge (in gems) each VIP level needs. */
	static final int[] VIP_STEPS = {100, 500, 2000, 5000, 10000};

	/** A character's activities: what he did and holds in them. */
	static final class Ledger {
		int logins;
		final boolean[] claimedDays = new boolean[7];
		int spins;
		int freeSpins;
		int paidSpins;
		/** The names of the items he won. */
		final List<String> prizes = new ArrayList<>();
		int purchases;
		final Map<Integer, Integer> bought = new HashMap<>();
		int helperClaimed;
		int collected;
		final List<Award> awards = new ArrayList<>(List.of(new Award("Welcome gift", "For joining", (short) 302, 5),
				new Award("Level reward", "Level 1 reached", (short) 301, 3),
				new Award("Arena prize", "Last season", (short) 121, 1)));
		/** Recharge orders made (amount in yuan each); billing pays none, so none is recharged. */
		final List<Integer> orders = new ArrayList<>();
		int recharged;
	}

	private Activities() {
	}

	static void register(Map<Short, Handler> handlers) {
		handlers.put((short) 0xb201, (request, session, state, replies) ->
				replies.add(Frame.reply((short) 0xb202, new Body(1).msgs(0x1, acts(session.actor)).s(0x2, open(session.actor)))));
		handlers.put((short) 0xb101, (request, session, state, replies) ->
				replies.add(Frame.reply((short) 0xb102, helper(session.actor).msgs(0x10, acts(session.actor)))));
		handlers.put((short) 0xb105, Activities::claimHelper);
		handlers.put((short) 0xbf03, Activities::claimDay);
		handlers.put((short) 0xb401, (request, session, state, replies) -> {
			List<Body> infos = new ArrayList<>();
			for (Award award : session.actor.activities.awards) {
				infos.add(new Body(1).utf(0x1, award.name()).utf(0x2, Bag.KINDS.get(award.template()).text())
						.msg(0x4, item(award.template(), award.count())).utf(0x8, award.note()));
			}
			replies.add(Frame.reply((short) 0xb402, new Body(1).msgs(0x1, infos)));
		});
		handlers.put((short) 0xb403, Activities::collect);
		handlers.put((short) 0xb801, (request, session, state, replies) ->
				replies.add(Frame.reply((short) 0xb802, lottery(session.actor, state))));
		handlers.put((short) 0xb804, (request, session, state, replies) -> spin(session.actor, state, replies, 1));
		handlers.put((short) 0xb806, (request, session, state, replies) -> spin(session.actor, state, replies, 10));
		handlers.put((short) 0xb701, (request, session, state, replies) -> {
			List<Body> nodes = new ArrayList<>();
			for (int tab = 0; tab < TABS.length; tab++) {
				List<Body> offers = new ArrayList<>();
				for (Offer offer : OFFERS) {
					if (offer.tab() == tab) {
						offers.add(offer(offer, session.actor));
					}
				}
				nodes.add(new Body(1).b(0x1, tab).utf(0x2, TABS[tab]).msgs(0x4, offers));
			}
			replies.add(Frame.reply((short) 0xb702, new Body(1).msgs(0x1, nodes).s(0x2, 1)));
		});
		handlers.put((short) 0xb705, Activities::buy);
		handlers.put((short) 0xb601, Activities::pay);
		handlers.put((short) 0xb604, (request, session, state, replies) ->
				replies.add(Frame.reply((short) 0xb605, new Body(1).utf(0x20, "Choose an amount: 1 yuan buys 10 gems"))));
		handlers.put((short) 0xf100, Activities::order);
	}

	/** After the enter-game packets: the counts the HUD shows (0x103f) and the login rewards (0xbf02). */
	static void enterGame(Actor actor, List<Frame> replies) {
		actor.activities.logins++;
		// login day n (the n-th login, as the login rewards count) gives n free spins, 3 from day 3 on: the lottery's day rows
		actor.activities.freeSpins = Math.min(actor.activities.logins, FREE_SPINS);
		replies.add(Frame.reply((short) 0x103f, counts(actor)));
		replies.add(Frame.reply((short) 0xbf02, new Body(1).i(0x1, 1).msgs(0x2, days(actor)).z(0x4, true)
				.utfs(0x8, List.of("Gifts for new players", "One a day, seven days"))));
	}

	/** data.records.OptionalShortPair: the open activities (the campaign panel) and the pending awards (the HUD). */
	private static Body counts(Actor actor) {
		return new Body(1).s(0x1, open(actor)).s(0x2, actor.activities.awards.size());
	}

	/** How many activities are open to him now. */
	private static int open(Actor actor) {
		return (int) ACTS.stream().filter(act -> state(actor, act) == 1).count();
	}

	static Body item(short template, int count) {
		return item(template, count, false);
	}

	/**
	 * app.protocol.Metadata of count of an item template (Bag.KINDS) to show, not one of the bag:
	 * stack size (99: the client shows counts of stackable items), title, icon, quality, count, a
	 * won one's owner (Bag.item sets a price there), text, kind 1.
	 */
	static Body item(short template, int count, boolean won) {
		Bag.Kind kind = Bag.KINDS.get(template);
		Body item = new Body(4).s(0x2, 99).utf(0x4, kind.name()).s(0x10, kind.icon()).b(0x20, kind.quality()).s(0x40, count);
		if (won) {
			item.msg(0x80, new Body(1).i(0x1, 1).b(0x2, 0));
		}
		return item.utf(0x100, kind.text()).b(0x4000, 1);
	}

	/** How often he did an activity today (the lottery's spins, the mart's purchases...). */
	private static int done(Actor actor, Act act) {
		Ledger ledger = actor.activities;
		return Math.min(act.times(), switch (act.code()) {
		case 49 -> ledger.spins;
		case 34 -> ledger.purchases;
		case 76 -> ledger.claimedDays[0] ? 1 : 0;
		case 31 -> ledger.collected;
		default -> 0;
		});
	}

	/** 0 locked (level too low), 1 open, 2 done for today. */
	private static int state(Actor actor, Act act) {
		return actor.level < act.level() ? 0 : done(actor, act) >= act.times() ? 2 : 1;
	}

	/**
	 * com.app.resource.ResourceHeader of each activity: entry {code, name}, state, progress {done,
	 * times}, times left, level, title, description, reward.
	 */
	private static List<Body> acts(Actor actor) {
		List<Body> headers = new ArrayList<>();
		for (Act act : ACTS) {
			int done = done(actor, act);
			headers.add(new Body(2).msg(0x1, new Body(1).s(0x1, act.code()).utf(0x2, act.name()))
					.b(0x2, state(actor, act)).shorts(0x4, (short) done, (short) act.times())
					.s(0x8, act.times() - done).s(0x10, act.level()).utf(0x20, act.name())
					.utf(0x40, act.name() + ": " + act.times() + " a day, from level " + act.level())
					.utf(0x80, "Reward: " + act.reward()));
		}
		return headers;
	}

	/** The helper's points: 10 for each time an activity was done. */
	private static int points(Actor actor) {
		return ACTS.stream().mapToInt(act -> 10 * done(actor, act)).sum();
	}

	/** The rewards the helper's points reached: one for each of the first four steps. */
	private static int reached(Actor actor) {
		int points = points(actor), reached = 0;
		for (int k = 0; k < 4; k++) {
			reached += points >= HELPER_STEPS[k] ? 1 : 0;
		}
		return reached;
	}

	/** com.app.tile.TileData: the activities' count, the steps, {claimed, reached}, {points, top}. */
	private static Body helper(Actor actor) {
		return new Body(1).s(0x1, ACTS.size()).shorts(0x2, HELPER_STEPS)
				.byteArray(0x4, (byte) actor.activities.helperClaimed, (byte) reached(actor)).shorts(0x8, (short) points(actor), HELPER_STEPS[HELPER_STEPS.length - 1]);
	}

	/** 0xb105: the next reached step gives 20 gems a step; 0xb103 the slots, then 0x7001 a message. */
	static void claimHelper(Frame request, Session session, ServerState state, List<Frame> replies) {
		Actor actor = session.actor;
		Ledger ledger = actor.activities;
		String text = "Nothing to claim yet";
		if (ledger.helperClaimed < reached(actor)) {
			ledger.helperClaimed++;
			actor.gems += 20 * ledger.helperClaimed;
			Bag.pushPurse(state, actor);
			text = "Claimed " + 20 * ledger.helperClaimed + " gems";
		}
		replies.add(Frame.reply((short) 0xb103, helper(actor)));
		replies.add(Frame.reply((short) 0x7001, new Body(1).utf(0x1, text)));
	}

	/** The login reward of day n (1 to 7): Exp Pills and Forge Stones by turns, n of them; a Steel Blade on day 7. */
	private static short dayGood(int day) {
		return (short) (day == 7 ? 102 : day % 2 == 1 ? 302 : 301);
	}

	private static Body dayItem(int day) {
		return item(dayGood(day), day == 7 ? 1 : day);
	}


	/** Day n's kind: 1 claimed, 2 claimable (a day up to the number of logins), 0 not yet. */
	private static int dayKind(Actor actor, int day) {
		return actor.activities.claimedDays[day - 1] ? 1 : day <= actor.activities.logins ? 2 : 0;
	}

	/** com.a.container.ContainerRecord of each day: kind, its items, the day, frame style, icon. */
	private static List<Body> days(Actor actor) {
		List<Body> days = new ArrayList<>();
		for (int day = 1; day <= 7; day++) {
			days.add(new Body(1).b(0x1, dayKind(actor, day)).msgs(0x2, List.of(dayItem(day))).i(0x4, day)
					.i(0x8, day == 7 ? 3 : 1).i(0x10, dayGood(day)));
		}
		return days;
	}

	/** 0xbf03 {count: the day} → 0xbf04 {kind 1, the day}: the day's items go to the bag. */
	static void claimDay(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Integer day = (Integer) Body.read(request.payload, 1, "bmi").get(0x4);
		Actor actor = session.actor;
		if (day == null || day < 1 || day > 7 || dayKind(actor, day) != 2) {
			replies.add(GameServer.notice("Day " + day + " can't be claimed", (short) 0xbf03));
			return;
		}
		actor.activities.claimedDays[day - 1] = true;
		Bag.pushItems(state, actor, state.addItem(actor, dayGood(day), day == 7 ? 1 : day));
		replies.add(Frame.reply((short) 0xbf04, new Body(1).b(0x1, 1).i(0x4, day)));
		replies.add(Frame.reply((short) 0x1040, counts(actor)));
	}

	/** 0xb403, data.account.RawData {the row}: its award goes to the bag → 0xb404 {the row}, 0x1040 the counts. */
	static void collect(Frame request, Session session, ServerState state, List<Frame> replies) {
		Ledger ledger = session.actor.activities;
		int row = request.payload != null && request.payload.length > 3 ? request.payload[3] : -1;
		if (row < 0 || row >= ledger.awards.size()) {
			replies.add(GameServer.notice("No such award", (short) 0xb403));
			return;
		}
		Award award = ledger.awards.remove(row);
		Bag.pushItems(state, session.actor, state.addItem(session.actor, award.template(), award.count()));
		ledger.collected++;
		replies.add(Frame.reply((short) 0xb404, new Body(1).byteArray(0x1, (byte) row)));
		replies.add(Frame.reply((short) 0x1040, counts(session.actor)));
	}

	/**
	 * com.app.meta2.MetaBlock of the lottery: free spins left, paid spins made and allowed, the
	 * prices (x10, once), the login day, the lucky rows {name, prize} given, his own prizes.
	 */
	private static Body lottery(Actor actor, List<String[]> rows) {
		Ledger ledger = actor.activities;
		Body body = new Body(2).b(0x1, ledger.freeSpins).b(0x2, ledger.paidSpins).b(0x4, PAID_SPINS)
				.i(0x8, SPINS_10_PRICE).i(0x10, SPIN_PRICE).s(0x20, ledger.logins);
		// The client walks the rows whenever their bit is set: no rows, no bit.
		if (!rows.isEmpty()) {
			body.put(0x80, o -> {
				o.writeShort(rows.size());
				for (String[] row : rows) {
					o.writeShort(row.length);
					for (String text : row) {
						o.writeUTF(text);
					}
				}
			});
		}
		return body.utfs(0x100, ledger.prizes);
	}

	/** 0xb801 → 0xb802: the lottery, with the last prizes of every character as the lucky rows. */
	private static Body lottery(Actor actor, ServerState state) {
		List<String[]> rows = new ArrayList<>();
		for (Actor other : state.actors.values()) {
			for (String prize : other.activities.prizes) {
				rows.add(new String[] {other.name, prize});
			}
		}
		return lottery(actor, rows.subList(Math.max(0, rows.size() - 6), rows.size()));
	}

	/**
	 * 0xb804 (one spin: a free one, else a paid one while allowed) and 0xb806 (ten, paid): the
	 * prize of spin k is good (k * 5 + id) % 8, credited to the bag. 0xb803 the lottery and the
	 * new lucky rows, then 0xb805 the eight cells with the prize marked (an owner), or 0xb807 the ten prizes.
	 */
	static void spin(Actor actor, ServerState state, List<Frame> replies, int times) {
		Ledger ledger = actor.activities;
		short opcode = (short) (times == 1 ? 0xb804 : 0xb806);
		int price = times == 1 ? ledger.freeSpins > 0 ? 0 : SPIN_PRICE : SPINS_10_PRICE;
		if (times == 1 && price > 0 && ledger.paidSpins >= PAID_SPINS) {
			replies.add(GameServer.notice("No spins left today", opcode));
			return;
		}
		if (actor.gems < price) {
			replies.add(GameServer.notice("Not enough gems: " + price + " needed", opcode));
			return;
		}
		if (times == 1 && price == 0) {
			ledger.freeSpins--;
		} else if (times == 1) {
			ledger.paidSpins++;
		}
		actor.gems -= price;
		List<String[]> rows = new ArrayList<>();
		List<Body> prizes = new ArrayList<>();
		int won = 0;
		for (int k = 0; k < times; k++) {
			won = (ledger.spins++ * 5 + actor.id) % PRIZES.size();
			String name = Bag.KINDS.get(PRIZES.get(won)).name();
			Bag.pushItems(state, actor, state.addItem(actor, PRIZES.get(won), 1));
			ledger.prizes.add(name);
			rows.add(new String[] {actor.name, name});
			prizes.add(item(PRIZES.get(won), 1, false));
		}
		if (price > 0) {
			Bag.pushPurse(state, actor);
		}
		replies.add(Frame.reply((short) 0xb803, lottery(actor, rows)));
		if (times == 1) {
			prizes.clear();
			for (int k = 0; k < PRIZES.size(); k++) {
				prizes.add(item(PRIZES.get(k), 1, k == won));
			}
		}
		replies.add(Frame.reply((short) (times == 1 ? 0xb805 : 0xb807), new Body(2).msgs(0x40, prizes)));
	}

	/** The offers he can still buy: the limit less what he bought; unlimited ones, what his money affords. */
	private static int left(Offer offer, Actor actor) {
		return offer.limit() < 0 ? (int) Math.min(99, actor.money / offer.price())
				: offer.limit() - actor.activities.bought.getOrDefault(offer.id(), 0);
	}

	/**
	 * app.tree.ItemBlock of an offer: id, the item (a pack), buys left (-1: no limit), price
	 * Placement {money, kind 0}, frame, quantity choosable, left.
	 */
	private static Body offer(Offer offer, Actor actor) {
		return new Body(2).i(0x1, offer.id()).msg(0x2, item(offer.template(), offer.pack()))
				.s(0x4, offer.limit() < 0 ? -1 : left(offer, actor)).msg(0x8, new Body(1).i(0x1, offer.price()).b(0x2, 0))
				.b(0x10, offer.tab() == 1 ? 1 : 3).z(0x20, offer.limit() < 0).s(0x40, left(offer, actor));
	}

	/**
	 * 0xb705 {id, count}: count x price from his money, or refused; the packs go to the bag. 0x100d
	 * the purse, 0xb704 what is left of each offer, 0xb706 {id, count}.
	 */
	static void buy(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Body.Fields fields = Body.read(request.payload, 2, "ibs");
		Actor actor = session.actor;
		Offer offer = OFFERS.stream().filter(o -> Integer.valueOf(o.id()).equals(fields.get(0x1))).findFirst().orElse(null);
		int count = fields.get(0x4) == null ? 1 : (Short) fields.get(0x4);
		String refusal = offer == null || count < 1 ? "No such offer"
				: offer.limit() >= 0 && count > left(offer, actor) ? "Sold out"
				: actor.money < (long) offer.price() * count ? "Not enough money: " + offer.price() * count + " needed" : null;
		if (refusal != null) {
			replies.add(GameServer.notice(refusal, (short) 0xb705));
			return;
		}
		actor.money -= (long) offer.price() * count;
		Bag.pushItems(state, actor, state.addItem(actor, offer.template(), offer.pack() * count));
		actor.activities.bought.merge(offer.id(), count, Integer::sum);
		actor.activities.purchases++;
		Bag.pushPurse(state, actor);
		List<Body> nodes = new ArrayList<>();
		for (int tab = 0; tab < TABS.length; tab++) {
			List<Body> changes = new ArrayList<>();
			for (Offer o : OFFERS) {
				if (o.tab() == tab) {
					changes.add(new Body(2).i(0x1, o.id()).s(0x4, o.limit() < 0 ? -1 : left(o, actor)).s(0x40, left(o, actor)));
				}
			}
			nodes.add(new Body(1).b(0x1, tab).msgs(0x4, changes));
		}
		replies.add(Frame.reply((short) 0xb704, new Body(1).msgs(0x1, nodes)));
		replies.add(Frame.reply((short) 0xb706, new Body(2).i(0x1, offer.id()).s(0x4, count)));
	}

	/** net.packet.Record of a recharge step: its need in gems, reached or what is left, a text, its items. */
	private static Body step(int code, int need, int recharged, String label, Body... items) {
		return new Body(1).i(0x1, code).z(0x2, recharged >= need).i(0x8, need).i(0x10, Math.max(0, need - recharged))
				.utf(0x20, label).msgs(0x40, List.of(items));
	}

	/**
	 * 0xb601 → 0xb600 net.packet.Header {recharged, pending awards (the compensation), orders},
	 * then 0xb602 net.packet.Envelope: the Frame (first-recharge gift, the 7 days of the task fund
	 * up to the login day, the VIP levels up to his, the items tab shown) and the Block (the monthly
	 * card and the festival fund).
	 */
	static void pay(Frame request, Session session, ServerState state, List<Frame> replies) {
		Actor actor = session.actor;
		Ledger ledger = actor.activities;
		int paid = ledger.recharged;
		replies.add(Frame.reply((short) 0xb600, new Body(1).i(0x1, paid).s(0x2, ledger.awards.size())
				.i(0x4, ledger.orders.size())));
		List<Body> days = new ArrayList<>();
		for (int day = 1; day <= 7; day++) {
			days.add(new Body(1).msg(0x1, step(day, 10 * day, paid, "Day " + day + " of the fund", dayItem(day))).b(0x2, day));
		}
		List<Body> levels = new ArrayList<>();
		for (int level = 1; level <= VIP_STEPS.length; level++) {
			levels.add(new Body(1).msg(0x1, step(level, VIP_STEPS[level - 1], paid, "A VIP gift",
					item(PRIZES.get(level + 2), level))).utf(0x2, "VIP " + level + ": " + level + " more paid spins a day")
					.b(0x4, level));
		}
		Body frame = new Body(1).msg(0x1, step(0, 10, paid, "First recharge gift", item((short) 201, 1), item((short) 301, 5)))
				.msgs(0x2, days).msgs(0x4, levels).z(0x8, false).b(0x10, Math.min(ledger.logins, 7)).b(0x20, actor.vip);
		Body block = new Body(1).i(0x1, 1).s(0x2, 1).utf(0x4, "30 days").i(0x8, paid)
				.msgs(0x10, List.of(step(1, 300, paid, "Monthly card", item((short) 121, 1)),
						step(2, 600, paid, "Monthly card plus", item((short) 102, 1))))
				.msgs(0x20, List.of(step(3, 100, paid, "Festival fund", item((short) 302, 2)),
						step(4, 1000, paid, "Festival fund plus", item((short) 202, 1))))
				.utf(0x40, "this week");
		replies.add(Frame.reply((short) 0xb602, new Body(1).msg(0x1, frame).msg(0x2, block)));
	}

	/**
	 * 0xf100, recharge.PayOrder {character, amount in yuan, account, ...} → 0xf101 the order built
	 * from the amount: time, amount, order id, gems (10 a yuan), description. It is only recorded:
	 * billing is not had, so nothing is paid or credited.
	 */
	static void order(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Integer amount = (Integer) Body.read(request.payload, 1, "liui").get(0x2);
		Actor actor = session.actor;
		if (amount == null || amount <= 0) {
			replies.add(GameServer.notice("No amount given", (short) 0xf100));
			return;
		}
		actor.activities.orders.add(amount);
		replies.add(Frame.reply((short) 0xf101, new Body(1).l(0x1, System.currentTimeMillis()).i(0x2, amount)
				.utf(0x4, "R" + actor.id + "-" + actor.activities.orders.size()).i(0x8, amount * 10)
				.utf(0x10, amount * 10 + " gems for " + actor.name)));
	}
}
