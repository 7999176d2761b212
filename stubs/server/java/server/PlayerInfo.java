// Stand-in for the game server (which can't be had): the player's own affairs from the HUD:
// own info and the time to the next point of energy and vigour, buying
// energy and vigour, exchanging gems for gold, gift codes, the "hide other players" setting, and
// the kick of an older link of the same account. It tells the client of each change the way the
// client waits for it: money and gauges 0x100d, messages 0x7000-0x700e, the effect 0x7006, item
// notices 0xc101 and the HUD's reward icon 0xc105. Bodies follow the client's records named below.
package server;

import server.ServerState.Actor;
import server.ServerState.Session;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class PlayerInfo {
	static final short BUY = 0x101b;
	static final short REDEEM = 0x1041;
	/** The request a gift message's OK sends: the server names it in 0x700b, the client sends it back. */
	static final short COLLECT = 0x700f;
	/** Kinds of the character's purses (app.map.Placement): 1 gems, 11 energy, 12 vigour. */
	static final byte GEMS = 1, ENERGY = 11, VIGOUR = 12;
	/** Energy and vigour come back one point each RECOVERY ms while below FULL (the HUD's bars show x/100). */
	static final int FULL = 100;
	static final long RECOVERY = 5 * 60_000;
	/** What one buy of energy or vigour gives, and the buys a day. */
	static final int GAIN = 50, BUYS = 5;
	/** Gold exchanges a day, the gold one gives, and the bonus progress each adds (at 100: double gold). */
	static final int EXCHANGES = 10, GOLD = 1000, PROGRESS = 25;
	/** A gift code's gold waits this long for the message's OK, then the client sends it by itself. */
	static final int COLLECT_WITHIN = 30_000;
	/** The HUD's reward pane runs this function code (ExchangeScreen) on a tap; its icon sprite. */
	static final short GIFT_CODE_FUNCTION = 67, GIFT_ICON = 2800;

	/** An item a gift code credits: its template (Bag.KINDS) and how many. */
	record GiftItem(short template, int count) {
	}

	/** A gift code (17 characters, as the client asks): its name, its items and its gold. */
	record GiftCode(String code, String name, List<GiftItem> items, int gold) {
	}

	static final List<GiftCode> CODES = List.of(
			new GiftCode("STARTER-GIFT-0001", "Starter gift", List.of(new GiftItem((short) 302, 5)), 500),
			new GiftCode("GOLDEN-CHEST-0002", "Golden chest",
					List.of(new GiftItem((short) 102, 1), new GiftItem((short) 301, 10)), 2000),
			new GiftCode("FRIENDS-PACK-0003", "Friends pack", List.of(new GiftItem((short) 121, 1)), 0));

	/** A character's own affairs: today's buys and exchanges, the codes he used, his settings. */
	static final class Own {
		/** The day (epoch day) the counts below belong to: a new day starts them again. */
		long day;
		int energyBuys, vigourBuys, exchanges;
		/** Bonus progress of the gold exchange, 0 to 99. */
		int progress;
		/** When energy (0) and vigour (1) started recovering; 0 while full. */
		final long[] clock = new long[2];
		final Set<String> codes = new HashSet<>();
		/** Gold of redeemed codes waiting for the message's OK (COLLECT). */
		int gold;
		/** The kind a confirm 0x7002 asks about (energy or vigour), 0 when none. */
		byte asked;
		/** Other players hidden on the map (0x300b), kept for the scene; shown at each entry, as the client starts. */
		boolean hidesOthers;
		/** The reward pane's icons (gift code, mounts, training hub) go to the HUD once an entry, when the scene is ready. */
		boolean iconDue;

		Own today() {
			long now = LocalDate.now().toEpochDay();
			if (day != now) {
				day = now;
				energyBuys = vigourBuys = exchanges = 0;
			}
			return this;
		}
	}

	private PlayerInfo() {
	}

	static void register(Map<Short, Handler> handlers) {
		handlers.put((short) 0x103b, PlayerInfo::cooldowns);
		handlers.put(BUY, PlayerInfo::buy);
		handlers.put((short) 0x7003, PlayerInfo::answer);
		handlers.put(REDEEM, PlayerInfo::redeem);
		handlers.put(COLLECT, PlayerInfo::collect);
		handlers.put((short) 0x300b, PlayerInfo::visibility);
		Handler ready = handlers.get((short) 0x300c);
		handlers.put((short) 0x300c, (request, session, state, replies) -> {
			ready.handle(request, session, state, replies);
			giftIcon(session.actor, replies);
		});
	}

	/**
	 * Sent with the enter-game packets: 0x1039 the buy settings (com.app.records2.OptionalFieldsRecord:
	 * gains, prices, buys done and allowed) and 0xb301 the gold-exchange profile
	 * (com.app.records2.NumericRecord).
	 */
	static void enterGame(Actor actor, List<Frame> replies) {
		Own own = actor.own.today();
		own.iconDue = true;
		own.hidesOthers = false;
		replies.add(Frame.reply((short) 0x1039, new Body(2).s(0x1, GAIN).s(0x2, GAIN).s(0x4, price(own.energyBuys))
				.s(0x8, price(own.vigourBuys)).s(0x10, own.energyBuys).s(0x20, BUYS).s(0x40, own.vigourBuys).s(0x80, BUYS)));
		replies.add(Frame.reply((short) 0xb301, profile(own, new Body(1).s(0x1, own.exchanges).s(0x2, EXCHANGES))));
	}

	/** The price in gems of the next buy (energy, vigour or gold) after n today. */
	static int price(int n) {
		return 10 * (n + 1);
	}

	/** The exchange profile's price, gold and progress fields (0x4, 0x8, 0x10). */
	private static Body profile(Own own, Body body) {
		return body.i(0x4, price(own.exchanges)).i(0x8, GOLD).b(0x10, own.progress);
	}

	/**
	 * 0xc105 (com.a.text.Range {function code, icon sprite, count}) once an entry while the character
	 * has gift codes left: the HUD's reward pane shows it, and a tap opens the gift-code screen.
	 */
	static void giftIcon(Actor actor, List<Frame> replies) {
		if (actor == null || !actor.own.iconDue) {
			return;
		}
		actor.own.iconDue = false;
		long left = CODES.stream().filter(code -> !actor.own.codes.contains(code.code())).count();
		if (left > 0) {
			replies.add(Frame.reply((short) 0xc105, new Body(1).s(0x1, GIFT_CODE_FUNCTION).s(0x2, GIFT_ICON).s(0x4, (int) left)));
		}
	}

	/** The character of the request's link; else 0x7000 to it and null. */
	private static Actor actor(Session session, short opcode, List<Frame> replies) {
		if (session.actor == null) {
			replies.add(GameServer.notice("Enter the game first", opcode));
		}
		return session.actor;
	}

	/**
	 * 0x100d (com.data.records.TimedSparseRecord): the character's gold, and his purses of the kinds
	 * given; the client sets its HUD from them.
	 */
	static Frame purses(Actor actor, byte... kinds) {
		List<Body> purses = new ArrayList<>();
		for (byte kind : kinds) {
			int amount = kind == GEMS ? actor.gems : kind == ENERGY ? actor.energy : actor.vigour;
			purses.add(new Body(1).i(0x1, amount).b(0x2, kind));
		}
		Body body = new Body(2).l(0x1, actor.money);
		return Frame.reply((short) 0x100d, kinds.length == 0 ? body : body.msgs(0x400, purses));
	}

	/** Energy (k 0) or vigour (k 1) after the points recovered since its clock started. */
	private static int recovered(Own own, int k, int value, long now) {
		if (value >= FULL) {
			own.clock[k] = 0;
			return value;
		}
		if (own.clock[k] == 0) {
			own.clock[k] = now;
			return value;
		}
		long points = Math.min(FULL - value, (now - own.clock[k]) / RECOVERY);
		own.clock[k] = value + points >= FULL ? 0 : own.clock[k] + points * RECOVERY;
		return (int) (value + points);
	}

	/**
	 * 0x103b, the own-info page opened → the points recovered till now (0x100d when any) and 0x103c
	 * (com.app.records2.OptionalFieldsRecord: ints 0x100 / 0x200 the ms to the next point of energy /
	 * vigour, 0 when full).
	 */
	static void cooldowns(Frame request, Session session, ServerState state, List<Frame> replies) {
		Actor actor = actor(session, (short) 0x103b, replies);
		if (actor == null) {
			return;
		}
		long now = System.currentTimeMillis();
		int energy = recovered(actor.own, 0, actor.energy, now);
		int vigour = recovered(actor.own, 1, actor.vigour, now);
		if (energy != actor.energy || vigour != actor.vigour) {
			actor.energy = energy;
			actor.vigour = vigour;
			replies.add(purses(actor, ENERGY, VIGOUR));
		}
		long[] left = new long[2];
		for (int k = 0; k < 2; k++) {
			left[k] = actor.own.clock[k] == 0 ? 0 : actor.own.clock[k] + RECOVERY - now;
		}
		replies.add(Frame.reply((short) 0x103c, new Body(2).i(0x100, (int) left[0]).i(0x200, (int) left[1])));
	}

	/** 0x101b, com.app.map.Placement {kind}: 11 / 12 buy energy / vigour, 0 exchange gems for gold. */
	static void buy(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Actor actor = actor(session, BUY, replies);
		Byte kind = (Byte) Body.read(request.payload, 1, "ib").get(0x2);
		if (actor == null) {
			return;
		}
		if (kind != null && (kind == ENERGY || kind == VIGOUR)) {
			stamina(actor, kind, false, replies);
		} else {
			exchange(actor, state, replies);
		}
	}

	/**
	 * A buy of energy or vigour: refused past today's buys or without the gems; while the gauge is
	 * full, first a confirm 0x7002 (com.app.entry.WeightedTags {weight = the kind, label}). Done: the
	 * gems go, the gauge rises by GAIN: 0x100d, 0x103a (the settings' buys done and next price),
	 * and a toast 0x7001 (com.app.entry.TitledNote {title}).
	 */
	static void stamina(Actor actor, byte kind, boolean confirmed, List<Frame> replies) {
		Own own = actor.own.today();
		boolean energy = kind == ENERGY;
		String what = energy ? "energy" : "vigour";
		int done = energy ? own.energyBuys : own.vigourBuys;
		int price = price(done);
		int gauge = energy ? actor.energy : actor.vigour;
		if (done >= BUYS) {
			replies.add(GameServer.notice("No more " + what + " to buy today", BUY));
		} else if (actor.gems < price) {
			replies.add(GameServer.notice("Not enough gems: " + what + " costs " + price, BUY));
		} else if (gauge >= FULL && !confirmed) {
			own.asked = kind;
			replies.add(Frame.reply((short) 0x7002, new Body(1).i(0x1, kind).utf(0x2, "Your " + what + " is full ("
					+ gauge + "). Buy " + GAIN + " more for " + price + " gems?")));
		} else {
			actor.gems -= price;
			if (energy) {
				actor.energy += GAIN;
				own.energyBuys++;
			} else {
				actor.vigour += GAIN;
				own.vigourBuys++;
			}
			replies.add(purses(actor, GEMS, kind));
			replies.add(Frame.reply((short) 0x103a, energy ? new Body(2).s(0x4, price(own.energyBuys)).s(0x10, own.energyBuys)
					: new Body(2).s(0x8, price(own.vigourBuys)).s(0x40, own.vigourBuys)));
			replies.add(Frame.reply((short) 0x7001, new Body(1).utf(0x1, "+" + GAIN + " " + what)));
		}
	}

	/** 0x7003, the answer to a confirm (com.app.entry.WeightedTags {weight = the kind asked, mode 1 yes}). */
	static void answer(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Body.Fields fields = Body.read(request.payload, 1, "iumb");
		Actor actor = session.actor;
		if (actor == null || actor.own.asked == 0) {
			return;
		}
		byte asked = actor.own.asked;
		actor.own.asked = 0;
		if (Byte.valueOf((byte) 1).equals(fields.get(0x8)) && Integer.valueOf(asked).equals(fields.get(0x1))) {
			stamina(actor, asked, true, replies);
		}
	}

	/**
	 * An exchange of gems for gold: refused past today's exchanges or without the gems. Done: 0x100d,
	 * 0xb302 the profile's changed fields, and 0xb304 (com.app.records2.SmallRecord {progress added,
	 * bonus times, gold}). The exchange that fills the progress gives double gold, and every player
	 * hears of it by the banner 0x7004 (com.app.entry.TitledNote).
	 */
	static void exchange(Actor actor, ServerState state, List<Frame> replies) {
		Own own = actor.own.today();
		int price = price(own.exchanges);
		if (own.exchanges >= EXCHANGES) {
			replies.add(GameServer.notice("No more exchanges today", BUY));
			return;
		}
		if (actor.gems < price) {
			replies.add(GameServer.notice("Not enough gems: the exchange costs " + price, BUY));
			return;
		}
		own.progress += PROGRESS;
		int times = own.progress >= 100 ? 2 : 1;
		own.progress %= 100;
		own.exchanges++;
		actor.gems -= price;
		actor.money += (long) GOLD * times;
		replies.add(purses(actor, GEMS));
		replies.add(Frame.reply((short) 0xb302, profile(own, new Body(1).s(0x1, own.exchanges))));
		replies.add(Frame.reply((short) 0xb304, new Body(1).b(0x1, PROGRESS).b(0x2, times).i(0x4, GOLD * times)));
		if (times > 1) {
			Frame banner = Frame.reply((short) 0x7004, new Body(1).utf(0x1, actor.name + " got double gold from an exchange!"));
			for (Session other : state.sessions) {
				if (other.actor != null && other.actor != actor) {
					other.push(banner);
				}
			}
			replies.add(banner);
		}
	}

	/**
	 * 0x1041, com.data.records.ExtendedSparseRecord {title 0x40 the code} → the gift icon again (the
	 * tap took it off; giftIcon, while codes are left), then 0x7000 its answer. A code of the list,
	 * once a character: its items go to the bag (Bag.pushItems) with a notice 0xc101
	 * each (com.a.text.MetadataBundle {the item as Bag.item writes it, its name}), the effect
	 * 0x7006, and its gold is offered by the message 0x700b (com.app.entry.TitledCount {text, ms to
	 * wait, the request COLLECT that OK sends}).
	 */
	static void redeem(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Actor actor = actor(session, REDEEM, replies);
		String typed = (String) Body.read(request.payload, 4, "ilbissu").get(0x40);
		if (actor == null) {
			return;
		}
		GiftCode code = CODES.stream().filter(c -> c.code().equalsIgnoreCase(typed == null ? "" : typed.trim()))
				.findFirst().orElse(null);
		String refusal = code == null ? "No such gift code" : !actor.own.codes.add(code.code()) ? "You have used this code already" : null;
		actor.own.iconDue = true;
		giftIcon(actor, replies);
		if (refusal != null) {
			replies.add(GameServer.notice(refusal, REDEEM));
			return;
		}
		StringBuilder got = new StringBuilder();
		for (GiftItem gift : code.items()) {
			ServerState.Item item = state.addItem(actor, gift.template(), gift.count());
			Bag.pushItems(state, actor, item);
			String name = Bag.KINDS.get(gift.template()).name();
			replies.add(Frame.reply((short) 0xc101, new Body(1).msg(0x1, Bag.item(item)).utf(0x2, name)));
			got.append(got.length() == 0 ? ": " : ", ").append(gift.count()).append(" ").append(name);
		}
		replies.add(Frame.reply((short) 0x7006));
		replies.add(GameServer.notice(code.name() + " redeemed" + got, REDEEM));
		if (code.gold() > 0) {
			actor.own.gold += code.gold();
			replies.add(Frame.reply((short) 0x700b, new Body(1).utf(0x1, "The " + code.name() + " holds " + code.gold()
					+ " gold for you: OK takes it.").i(0x2, COLLECT_WITHIN).s(0x4, COLLECT)));
		}
	}

	/** COLLECT, sent by the gift message's OK: the waiting gold goes to the character, 0x100d and a toast 0x7001. */
	static void collect(Frame request, Session session, ServerState state, List<Frame> replies) {
		Actor actor = actor(session, COLLECT, replies);
		if (actor == null || actor.own.gold == 0) {
			return;
		}
		actor.money += actor.own.gold;
		replies.add(purses(actor));
		replies.add(Frame.reply((short) 0x7001, new Body(1).utf(0x1, "+" + actor.own.gold + " gold")));
		actor.own.gold = 0;
	}

	/**
	 * 0x300b, the settings' show / hide other players: the flag flips, a toast 0x700e
	 * (com.app.entry.OptionalLabel) says it, and 0x3008 takes the others off his map (kind 1) or
	 * puts them back where they stand (kind 0).
	 */
	static void visibility(Frame request, Session session, ServerState state, List<Frame> replies) {
		Actor actor = actor(session, (short) 0x300b, replies);
		if (actor == null) {
			return;
		}
		actor.own.hidesOthers = !actor.own.hidesOthers;
		replies.add(Frame.reply((short) 0x700e, new Body(1).utf(0x1, actor.own.hidesOthers
				? "Other players are hidden" : "Other players are shown")));
		List<Body> blocks = World.others(actor, state).stream().map(other -> actor.own.hidesOthers
				? new Body(2).b(0x8, 1).msg(0x10, new Body(2).i(0x1, other.id)) : World.block(other, state)).toList();
		replies.add(Frame.reply(World.SCENE_CHANGE, new Body(1).msgs(0x1, List.of(new Body(1)
				.b(0x1, actor.own.hidesOthers ? 1 : 0).msgs(0x2, blocks)))));
	}

	/**
	 * The account entered the game on this link: an older link of the same account gets 0x7005
	 * (kicked, no body), which takes its client back to the login screen, and plays no more.
	 */
	static void kickOthers(ServerState state, Session session) {
		for (Session other : state.sessions) {
			if (other != session && other.actor != null && other.actor.account == session.account) {
				other.push(Frame.reply((short) 0x7005));
				other.account = null;
				other.actor = null;
			}
		}
	}
}
