// Stand-in for the game server (which can't be had): a character's partners and items: what a new character starts with, the partner and item records as the client reads
// them, the packets that tell the client of a change, and the requests of the partner, bag,
// recruiting, formation, forge and arts windows. Each reply is computed from the server's state and
// the request.
package server;

import server.ServerState.Actor;
import server.ServerState.Item;
import server.ServerState.Partner;
import server.ServerState.Session;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

final class Bag {
	/** Item kinds as the client sorts them (Metadata height): equipment, arts; 0 is "other". */
	static final int EQUIPMENT = 2, ARTS = 4;
	/** A partner's slots: 0 weapon, 1 armour, 2 ornament take equipment, 3 to 5 take arts. */
	static final int PARTNER_SLOTS = 6;
	/** The formation's cells (FormationWindow.CELLS). */
	static final int CELLS = 9;

	/**
	 * An item template: name, kind (EQUIPMENT, ARTS or 0), quality 0 to 5, icon (item/icon/<id>),
	 * the partner slot an equipment goes to, the stat it adds and by how much (stat ids as
	 * app.game.EquipmentLabels names them: 0 attack, 1 health, 2 hit, 3 speed, 4 dodge; for an item
	 * of kind 0 what using it gives), its price in gold, and its text. Items of kind 0 stack.
	 */
	record Kind(String name, int kind, int quality, int icon, int slot, int stat, int value, int price, String text) {
	}

	/** The item templates other areas credit, by id (README): the lottery shows them all. */
	static final Map<Short, Kind> KINDS = new LinkedHashMap<>();
	/** The arts only composing makes. */
	static final Map<Short, Kind> COMPOSED = new LinkedHashMap<>();
	/** The stone that forges equipment, counted as the forge's stones (purse kind 10). */
	static final short STONE = 301;

	/** An item template: one of KINDS or COMPOSED, else a plain item of that id. */
	static Kind kind(short template) {
		Kind kind = KINDS.containsKey(template) ? KINDS.get(template) : COMPOSED.get(template);
		return kind != null ? kind : new Kind("Item " + template, 0, 1, template, -1, 0, 0, 10, "");
	}

	static {
		KINDS.put((short) 101, new Kind("Iron Sword", EQUIPMENT, 2, 101, 0, 0, 20, 200, "A plain blade."));
		KINDS.put((short) 102, new Kind("Steel Blade", EQUIPMENT, 3, 102, 0, 0, 35, 400, "A keen blade."));
		KINDS.put((short) 111, new Kind("Leather Vest", EQUIPMENT, 2, 111, 1, 1, 80, 200, "Soft but tough."));
		KINDS.put((short) 121, new Kind("Jade Ring", EQUIPMENT, 2, 121, 2, 3, 10, 300, "Light on the finger."));
		KINDS.put((short) 201, new Kind("Wind Manual", ARTS, 4, 201, 3, 3, 15, 500, "The art of the quick step."));
		KINDS.put((short) 202, new Kind("Stone Manual", ARTS, 4, 202, 3, 1, 120, 500, "The art of standing firm."));
		KINDS.put((short) 301, new Kind("Forge Stone", 0, 1, 301, -1, 0, 0, 20, "Used to forge equipment."));
		KINDS.put((short) 302, new Kind("Exp Pill", 0, 1, 302, -1, 0, 50, 50, "Use: 50 experience."));
		COMPOSED.put((short) 203, new Kind("Fire Manual", ARTS, 4, 203, 3, 0, 25, 600, "The art of the burning palm."));
		COMPOSED.put((short) 204, new Kind("Thunder Manual", ARTS, 5, 204, 3, 0, 40, 800, "The art of the falling bolt."));
	}

	/** What the area keeps for a character besides his partners and items. */
	static final class Holding {
		/** Slots of the bag. */
		int size = 30;
		/** Items sold to the shop, which can be bought back (ShopPage). */
		final List<Item> sold = new ArrayList<>();
		/** Recruiting: cards, best cards, exchange points, and the draws made (which pick the next partner). */
		int cards = 3;
		int bestCards = 1;
		int points;
		int draws;
		/** Art fragments held, by fragment (FRAGMENTS); the fragment last looked for holders; snatching's cooldown end. */
		final int[] fragments = {3, 1, 2, 0};
		int snatching;
		long snatchUntil;
		/** The formations' levels (1 to 5) by id - 1, and the one in use. */
		final int[] formations = {1, 1, 1};
		int formation = 1;
	}

	private Bag() {
	}

	static void register(Map<Short, Handler> handlers) {
		// The shop's buy-back list, which the client asks for after each full item list.
		handlers.put((short) 0x101d, (request, session, state, replies) -> replies.add(shopList(session.actor)));
		handlers.put(EQUIP, Bag::equip);
		handlers.put(UNEQUIP, Bag::unequip);
		handlers.put(STAR_UP, Bag::starUp);
		handlers.put((short) 0x1038, (request, session, state, replies) -> replies.add(sort(session.actor)));
		handlers.put(SELL, Bag::sell);
		handlers.put(USE, Bag::use);
		handlers.put(BUY_BACK, Bag::buyBack);
		handlers.put((short) 0x2003, (request, session, state, replies) -> replies.add(drawCosts()));
		handlers.put(DRAW, Bag::draw);
		handlers.put((short) 0x200f, (request, session, state, replies) -> replies.add(exchangeList((short) 0x2010)));
		handlers.put(EXCHANGE, Bag::exchange);
		handlers.put((short) 0x2014, Bag::profile);
		handlers.put((short) 0x1015, (request, session, state, replies) -> replies.add(formations(session.actor)));
		handlers.put(PLACE, Bag::place);
		handlers.put(REMOVE, Bag::remove);
		handlers.put(UPGRADE_FORMATION, Bag::upgradeFormation);
		handlers.put(USE_FORMATION, Bag::useFormation);
		// "save the formation": each placement is kept as it is made; the guide's last window saves as it ends.
		handlers.put((short) 0x102c, (request, session, state, replies) -> World.guideEnded(session.actor, replies));
		handlers.put(FORGE, Bag::forge);
		handlers.put((short) 0x1022, (request, session, state, replies) -> replies.add(Frame.reply((short) 0x1023,
				new Body(1).msgs(0x1, IntStream.range(0, FRAGMENTS.length)
						.mapToObj(f -> fragment(session.actor, f)).toList()))));
		handlers.put(COMPOSE, Bag::compose);
		handlers.put(HOLDERS, Bag::holders);
		handlers.put(SNATCH, Bag::snatch);
		handlers.put(SPEED_UP, Bag::speedUp);
		// the snatching countdown ran out on the client: it is over here too, by the clock
		handlers.put((short) 0x1036, (request, session, state, replies) -> { });
		handlers.put(ART_UP, Bag::artUp);
		handlers.put((short) 0xb707, (request, session, state, replies) -> replies.add(stoneOffer(session.actor)));
	}

	static final short FORGE = 0x1020, COMPOSE = 0x1024, HOLDERS = 0x1026, SNATCH = 0x1028, SPEED_UP = 0x1035,
			ART_UP = 0x1029;
	/** The arts' fragments: the art composed, how many it takes, the compose window's tab. */
	static final int[][] FRAGMENTS = {{201, 3, 0}, {202, 3, 1}, {203, 4, 2}, {204, 5, 3}};
	/** Snatching waits this long after a fight, unless sped up for 50 gems. */
	static final long SNATCH_WAIT = 600_000;

	/**
	 * A fragment as com.app.protocol.Metadata, as the compose window reads it: its id (also the width
	 * the holders' request carries), name, icon, tab, how many the character holds, text, and the art
	 * it makes (ChunkRecord {how many it takes, the art's card}).
	 */
	static Body fragment(Actor actor, int f) {
		Item art = new Item(0, (short) FRAGMENTS[f][0], 1);
		String name = kind(art.template).name();
		return new Body(4).l(0x1, f + 1).s(0x2, f + 1).utf(0x4, name + " fragment").s(0x8, 0x100).s(0x10, 600 + f)
				.b(0x20, FRAGMENTS[f][2]).s(0x40, actor.bag.fragments[f])
				.utf(0x100, "Gather " + FRAGMENTS[f][1] + " to compose the " + name + ".")
				.msg(0x2000, new Body(1).s(0x1, FRAGMENTS[f][1]).msg(0x2, item(art)));
	}

	/** The fragment a request's Metadata names by its id (createdAt, mask bit 1) or width (bit 2), or -1. */
	private static int fragmentOf(Frame request) throws IOException {
		Body.Fields fields = Body.read(request.payload, 4, "ls");
		long id = fields.get(0x1) != null ? (Long) fields.get(0x1) : fields.get(0x2) != null ? (Short) fields.get(0x2) : 0;
		return id >= 1 && id <= FRAGMENTS.length ? (int) id - 1 : -1;
	}

	/**
	 * 0x1024, compose (a fragment's Metadata): the fragments it takes are used up and the art joins
	 * the bag (0x100f). Replies 0x102a with the fragment's new count.
	 */
	static void compose(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		int f = fragmentOf(request);
		Actor actor = session.actor;
		String refusal = f < 0 ? "No such fragment" : actor.bag.fragments[f] < FRAGMENTS[f][1] ? "Not enough fragments"
				: freeSlot(actor) < 0 ? "The bag is full" : null;
		if (refusal != null) {
			replies.add(GameServer.notice(refusal, COMPOSE));
			return;
		}
		actor.bag.fragments[f] -= FRAGMENTS[f][1];
		Item art = state.addItem(actor, (short) FRAGMENTS[f][0], 1);
		replies.add(slotChanges(actor, art.slot));
		replies.add(Frame.reply((short) 0x102a, fragment(actor, f)));
	}

	/**
	 * 0x1027, com.data.records.BlockArrayRecord: the snatching countdown (ms left, 0 none), and
	 * the server's own characters holding the fragment (ExtendedSparseRecord {id, kind 0: may be
	 * fought, name, rank: the picture jpg/<1000 + rank>, power}).
	 */
	static Frame holderList(ServerState state, Actor actor) {
		List<Body> holders = new ArrayList<>();
		for (Actor holder : state.seeded) {
			if (holder.bag.fragments[actor.bag.snatching] > 0) {
				holders.add(new Body(4).i(0x1, holder.id).b(0x4, 0).utf(0x40, holder.name).s(0x200, holder.id - 20000)
						.i(0x20000, holder.power()));
			}
		}
		long left = Math.max(0, actor.bag.snatchUntil - System.currentTimeMillis());
		return Frame.reply((short) 0x1027, new Body(1).i(0x1, (int) left).msgs(0x2, holders));
	}

	/** 0x1026, who holds the fragment (its Metadata, by width) → 0x1027. */
	static void holders(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		int f = fragmentOf(request);
		if (f < 0) {
			replies.add(GameServer.notice("No such fragment", HOLDERS));
			return;
		}
		session.actor.bag.snatching = f;
		replies.add(holderList(state, session.actor));
	}

	/**
	 * 0x1028, fight a holder (ExtendedSparseRecord {his id}) for the fragment looked at: the battle
	 * (Stages.battle: route 0x3001 kind 3 and its script). A win takes one fragment from him
	 * (pushed as 0x1025 when the result is closed); win or lose, snatching then waits SNATCH_WAIT.
	 */
	static void snatch(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Object id = Body.read(request.payload, 4, "i").get(0x1);
		Actor actor = session.actor;
		Actor holder = id == null ? null : state.seeded.stream().filter(a -> a.id == (Integer) id).findFirst().orElse(null);
		int f = actor.bag.snatching;
		String refusal = holder == null || holder.bag.fragments[f] == 0 ? "He holds none of it"
				: actor.bag.snatchUntil > System.currentTimeMillis() ? "Snatching is cooling down" : null;
		if (refusal != null) {
			replies.add(GameServer.notice(refusal, SNATCH));
			return;
		}
		actor.bag.snatchUntil = System.currentTimeMillis() + SNATCH_WAIT;
		replies.addAll(Stages.battle(actor, Stages.side(actor, Stages.ALLY_SPRITE, state), holder.name, Stages.side(holder, Stages.FOE_SPRITE, state), 0, 0, new int[1],
				(who, won, out) -> {
			if (won && holder.bag.fragments[f] > 0) {
				holder.bag.fragments[f]--;
				who.bag.fragments[f]++;
				out.add(Frame.reply((short) 0x1025, new Body(1).msgs(0x1, List.of(fragment(who, f)))));
			}
			Stages.route(who, state, out);
		}));
	}

	/** 0x1035, speed up snatching (a fragment's Metadata): 50 gems end the wait; replies the holders 0x1027. */
	static void speedUp(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Actor actor = session.actor;
		if (actor.gems < 50) {
			replies.add(GameServer.notice("Not enough gems: 50 needed", SPEED_UP));
			return;
		}
		actor.gems -= 50;
		actor.bag.snatchUntil = 0;
		replies.add(purseFrame(actor));
		replies.add(holderList(state, actor));
	}

	/**
	 * 0x1029, upgrade an art (app.protocol.EntryList of Metadata: the art, then the bag's arts fed
	 * to it): each fed art gives 10 experience a level of its own and leaves the bag; past what the
	 * next level needs (10 a level) the art goes up, to level ART_MAX. Replies the bag slots
	 * (0x100f) or the partner's (0x2007), then 0x102b {the art}.
	 */
	static void artUp(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		@SuppressWarnings("unchecked")
		List<byte[]> sent = (List<byte[]>) Body.read(request.payload, 1, "m").get(0x1);
		Actor actor = session.actor;
		List<Item> items = new ArrayList<>();
		for (byte[] meta : sent == null ? List.<byte[]>of() : sent) {
			Object id = Body.read(meta, 4, "l").get(0x1);
			items.add(id == null ? null : itemOf(actor, (Long) id));
		}
		Item art = items.isEmpty() ? null : items.get(0);
		List<Item> fed = items.isEmpty() ? List.of() : items.subList(1, items.size());
		String refusal = art == null || kind(art.template).kind() != ARTS ? "No such art"
				: fed.isEmpty() || fed.contains(null) || fed.contains(art)
						|| fed.stream().anyMatch(i -> i.holder != 0 || kind(i.template).kind() != ARTS) ? "Choose arts of the bag to feed"
				: art.level >= ART_MAX ? "It is at its best" : null;
		if (refusal != null) {
			replies.add(GameServer.notice(refusal, ART_UP));
			return;
		}
		List<Integer> slots = new ArrayList<>();
		for (Item item : fed) {
			art.exp += 10 * item.level;
			actor.items.remove(item);
			slots.add(item.slot);
		}
		while (art.level < ART_MAX && art.exp >= artNeed(art)) {
			art.exp -= artNeed(art);
			art.level++;
		}
		if (art.holder == 0) {
			slots.add(art.slot);
		} else {
			replies.add(Frame.reply((short) 0x2007, equipment(actor, partnerOf(actor, art.holder))));
		}
		replies.add(slotChanges(actor, slots.stream().mapToInt(Integer::intValue).toArray()));
		replies.add(Frame.reply((short) 0x102b, new Body(4).l(0x1, art.id)));
	}

	/**
	 * 0x1020, forge (com.app.protocol.Attributes {0 with gold, 1 with forge stones; the item; the
	 * partner wearing it, when worn}): the equipment's level goes up by one, up to the character's
	 * level; the cost is taken (stones from the bag). Pushes the item (bag slot 0x100f, or the partner's slots
	 * 0x2007) and the purse; replies 0x1021 {the partner, the item}, which the forge redraws from.
	 */
	static void forge(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Body.Fields sent = Body.read(request.payload, 1, "blui");
		Actor actor = session.actor;
		Item item = sent.get(0x2) == null ? null : itemOf(actor, (Long) sent.get(0x2));
		int holder = sent.get(0x8) == null ? 0 : (Integer) sent.get(0x8);
		boolean withStones = Byte.valueOf((byte) 1).equals(sent.get(0x1));
		String refusal = item == null || item.holder != holder || kind(item.template).kind() != EQUIPMENT ? "No such equipment"
				: item.level - 1 >= actor.level ? "Forged up to your level"
				: withStones ? stones(actor) < forgeStones(item) ? "Not enough forge stones: " + forgeStones(item) + " needed" : null
				: actor.money < forgeGold(item) ? "Not enough gold: " + forgeGold(item) + " needed" : null;
		if (refusal != null) {
			replies.add(GameServer.notice(refusal, FORGE));
			return;
		}
		List<Integer> slots = new ArrayList<>();
		if (withStones) {
			int due = forgeStones(item);
			for (Item stone : new ArrayList<>(actor.items)) {
				int taken = stone.template == STONE && stone.holder == 0 ? Math.min(due, stone.count) : 0;
				if (taken > 0) {
					due -= taken;
					stone.count -= taken;
					slots.add(stone.slot);
					if (stone.count == 0) {
						actor.items.remove(stone);
					}
				}
			}
		} else {
			actor.money -= forgeGold(item);
		}
		item.level++;
		if (holder == 0) {
			slots.add(item.slot);
		} else {
			replies.add(Frame.reply((short) 0x2007, equipment(actor, partnerOf(actor, holder))));
		}
		Frame changes = slotChanges(actor, slots.stream().mapToInt(Integer::intValue).toArray());
		if (changes != null) {
			replies.add(changes);
		}
		replies.add(purseFrame(actor));
		replies.add(Frame.reply((short) 0x1021, new Body(1).b(0x1, holder).l(0x2, item.id)));
	}

	/**
	 * 0xb707, the forge's "buy stones" → 0xb708: the mart's offer of forge stones (app.tree.ItemBlock
	 * {offer id, the item, buys left, price, frame, quantity choosable, left}), which the mart's buy
	 * dialog shows and buys with 0xb705 (Activities).
	 */
	static Frame stoneOffer(Actor actor) {
		Activities.Offer offer = Activities.OFFERS.stream().filter(o -> o.template() == STONE).findFirst().orElseThrow();
		Item pack = new Item(0, STONE, offer.pack());
		int left = (int) Math.min(99, actor.money / offer.price());
		return Frame.reply((short) 0xb708, new Body(2).i(0x1, offer.id()).msg(0x2, item(pack)).s(0x4, -1)
				.msg(0x8, new Body(1).i(0x1, offer.price()).b(0x2, 0)).b(0x10, 3).z(0x20, true).s(0x40, left));
	}

	static final short PLACE = 0x200c, REMOVE = 0x200b, UPGRADE_FORMATION = 0x1017, USE_FORMATION = 0x1019;
	static final String[] FORMATIONS = {"Line", "Wedge", "Circle"};

	/** A formation as com.app.part.ConfigBlock: name, level text, 1 when in use, id. */
	static Body formation(Actor actor, int id) {
		return new Body(2).utf(0x1, FORMATIONS[id - 1]).utf(0x2, "Lv" + actor.bag.formations[id - 1])
				.b(0x8, actor.bag.formation == id ? 1 : 0).s(0x10, id);
	}

	/** 0x1015 → 0x1016, the formations (com.app.sprite.Assembly of ConfigBlock). */
	static Frame formations(Actor actor) {
		List<Body> list = new ArrayList<>();
		for (int id = 1; id <= FORMATIONS.length; id++) {
			list.add(formation(actor, id));
		}
		return Frame.reply((short) 0x1016, new Body(1).msgs(0x1, list));
	}

	/** The formation id a request's ConfigBlock names (its width), or 0. */
	private static int formationId(Frame request) throws IOException {
		Object id = Body.read(request.payload, 2, "uusbs").get(0x10);
		return id == null || (Short) id < 1 || (Short) id > FORMATIONS.length ? 0 : (Short) id;
	}

	/** 0x1017, upgrade a formation (ConfigBlock {id}): 1000 gold a level, up to level 5; replies 0x1018 with it. */
	static void upgradeFormation(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		int id = formationId(request);
		Actor actor = session.actor;
		int cost = id == 0 ? 0 : 1000 * actor.bag.formations[id - 1];
		String refusal = id == 0 ? "No such formation" : actor.bag.formations[id - 1] >= 5 ? "It is at its best"
				: actor.money < cost ? "Not enough gold: " + cost + " needed" : null;
		if (refusal != null) {
			replies.add(GameServer.notice(refusal, UPGRADE_FORMATION));
			return;
		}
		actor.money -= cost;
		actor.bag.formations[id - 1]++;
		pushPurse(state, actor);
		replies.add(Frame.reply((short) 0x1018, formation(actor, id)));
	}

	/**
	 * 0x1019, use a formation (ConfigBlock {id}): it becomes the one in use. The client takes the
	 * reply 0x101a's formation out of its list, so the whole list 0x1016 follows it.
	 */
	static void useFormation(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		int id = formationId(request);
		if (id == 0) {
			replies.add(GameServer.notice("No such formation", USE_FORMATION));
			return;
		}
		session.actor.bag.formation = id;
		replies.add(lineup(session.actor));
		replies.add(Frame.reply((short) 0x101a, formation(session.actor, id)));
		replies.add(formations(session.actor));
	}

	/**
	 * 0x200c, place a partner (SceneObject {id, level: the cell 0 to 8}): a partner already in that
	 * cell takes the mover's old place (or leaves the formation); a new one must fit the formation's
	 * size. Pushes the purse's column counts; replies 0x1014 (app.sprite.Mark, the cells).
	 */
	static void place(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Body.Fields sent = Body.read(request.payload, 2, "iisib");
		Actor actor = session.actor;
		Partner partner = sent.get(0x1) == null ? null : partnerOf(actor, (Integer) sent.get(0x1));
		int cell = sent.get(0x10) == null ? -1 : (Byte) sent.get(0x10);
		long placed = actor == null ? 0 : actor.partners.stream().filter(p -> p.position >= 0).count();
		String refusal = partner == null || cell < 0 || cell >= CELLS ? "No such partner or place"
				: partner.position < 0 && actor.partners.stream().noneMatch(p -> p.position == cell)
						&& placed >= maxPlaced(actor) ? "At most " + maxPlaced(actor) + " partners fight" : null;
		if (refusal != null) {
			replies.add(GameServer.notice(refusal, PLACE));
			return;
		}
		for (Partner other : actor.partners) {
			if (other.position == cell && other != partner) {
				other.position = partner.position;
			}
		}
		partner.position = cell;
		pushPurse(state, actor);
		replies.add(Frame.reply((short) 0x1014, new Body(1).ints(0x2, cells(actor))));
	}

	/** 0x200b, take a partner out of the formation (SceneObject {id}); replies 0x1014. */
	static void remove(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Object id = Body.read(request.payload, 2, "i").get(0x1);
		Partner partner = id == null ? null : partnerOf(session.actor, (Integer) id);
		if (partner == null) {
			replies.add(GameServer.notice("No such partner", REMOVE));
			return;
		}
		partner.position = -1;
		pushPurse(state, session.actor);
		replies.add(Frame.reply((short) 0x1014, new Body(1).ints(0x2, cells(session.actor))));
	}

	static final short DRAW = 0x2005, EXCHANGE = 0x2011;

	/**
	 * Recruiting's three draws: what each costs (a purse kind and amount: 2000 gold, a card, a best
	 * card), the quality of the partner it gives and the templates it draws from, in turn.
	 */
	private static final int[][] DRAWS = {{0, 2000, 1}, {2, 1, 2}, {3, 1, 3}};
	private static final short[][] POOLS = {{1001, 1011, 1021}, {1021, 1001, 1011}, {1031, 1011}};
	/** The exchange list: partner template, quality and price in points; the first row is list 0, the rest a list 10. */
	private static final int[][] OFFERS = {{1011, 2, 20}, {1031, 3, 40}, {1021, 1, 10}};

	/**
	 * 0x2003 → 0x2004, the draws' costs (com.app.layout.LayoutTable: one com.app.map.Grid of
	 * Placement {amount, kind} a draw) and their free-draw countdowns (none: 0).
	 */
	static Frame drawCosts() {
		List<Body> costs = new ArrayList<>();
		for (int[] draw : DRAWS) {
			costs.add(new Body(1).b(0x1, 0).msgs(0x2, List.of(new Body(1).i(0x1, draw[1]).b(0x2, draw[0]))));
		}
		return Frame.reply((short) 0x2004, new Body(1).msgs(0x1, costs).i(0x10, 0).i(0x20, 0).i(0x40, 0));
	}

	/** How much of that purse kind the character has (0 gold, 1 gems, 2 cards, 3 best cards, 14 points). */
	private static long purse(Actor actor, int kind) {
		return switch (kind) {
		case 0 -> actor.money;
		case 1 -> actor.gems;
		case 2 -> actor.bag.cards;
		case 3 -> actor.bag.bestCards;
		default -> actor.bag.points;
		};
	}

	private static void pay(Actor actor, int kind, int amount) {
		switch (kind) {
		case 0 -> actor.money -= amount;
		case 1 -> actor.gems -= amount;
		case 2 -> actor.bag.cards -= amount;
		case 3 -> actor.bag.bestCards -= amount;
		default -> actor.bag.points -= amount;
		}
	}

	/**
	 * A new partner for the character: pushes him (0x2002 add, 0x2007 his empty slots) and the
	 * purse; returns him as the record a recruiting reply carries.
	 */
	private static Body recruit(ServerState state, Actor actor, short template, int quality) {
		Partner partner = state.addPartner(actor, template);
		partner.quality = (byte) quality;
		partner.profession = (byte) (template / 10 % 2);
		push(state, actor, Frame.reply((short) 0x2002, new Body(1).msgs(0x1,
				List.of(new Body(1).b(0x1, 1).msgs(0x2, List.of(partner(partner, state)))))));
		push(state, actor, Frame.reply((short) 0x2007, equipment(actor, partner)));
		pushPurse(state, actor);
		return partner(partner, state);
	}

	/**
	 * 0x2005, a draw (SceneObject {mode: 0 to 2}): paid from the character's purse, it gives the next
	 * partner of the draw's pool and exchange points (10 a draw, 20 and 30 for the dearer ones).
	 * Replies 0x2006 with the new partner.
	 */
	static void draw(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Object mode = Body.read(request.payload, 2, "iisibb").get(0x20);
		Actor actor = session.actor;
		int[] draw = mode == null || (Byte) mode < 0 || (Byte) mode >= DRAWS.length ? null : DRAWS[(Byte) mode];
		if (draw == null || actor == null || purse(actor, draw[0]) < draw[1]) {
			replies.add(GameServer.notice(draw == null ? "No such draw" : "Not enough to draw", DRAW));
			return;
		}
		pay(actor, draw[0], draw[1]);
		short[] pool = POOLS[(Byte) mode];
		actor.bag.points += 10 * ((Byte) mode + 1);
		replies.add(Frame.reply((short) 0x2006, recruit(state, actor, pool[actor.bag.draws++ % pool.length], draw[2])));
	}

	/**
	 * The exchange list as com.app.layout.LayoutGroup: list 0 and list 10 of partners (SceneObject
	 * {id, price in points, quality, template}), with the list's version.
	 */
	static Frame exchangeList(short opcode) {
		List<Body> first = new ArrayList<>(), second = new ArrayList<>();
		for (int k = 0; k < OFFERS.length; k++) {
			(k < 2 ? first : second).add(new Body(2).i(0x1, OFFERS[k][0]).i(0x2, OFFERS[k][2]).b(0x20, OFFERS[k][1])
					.i(0x400, OFFERS[k][0]));
		}
		return Frame.reply(opcode, new Body(1).msgs(0x1, List.of(new Body(1).i(0x1, 0).msgs(0x2, first),
				new Body(1).i(0x1, 10).msgs(0x2, second))).i(0x2, OFFERS.length));
	}

	/** 0x2011, an exchange (SceneObject {template}): a partner of the list for his price in points; replies 0x2012. */
	static void exchange(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Object template = Body.read(request.payload, 2, "iisibbrrmuii").get(0x400);
		Actor actor = session.actor;
		int[] offer = null;
		for (int[] o : OFFERS) {
			offer = template != null && o[0] == (Integer) template ? o : offer;
		}
		if (offer == null || actor == null || actor.bag.points < offer[2]) {
			replies.add(GameServer.notice(offer == null ? "Not on the list" : "Not enough points", EXCHANGE));
			return;
		}
		actor.bag.points -= offer[2];
		replies.add(Frame.reply((short) 0x2012, recruit(state, actor, (short) offer[0], offer[1])));
	}

	/**
	 * 0x2014, a partner's profile (SceneObject {template}) → 0x2015: his text and the partners he
	 * goes well with (ConfigBlock {name, text, icon}), the other partners of the list.
	 */
	static void profile(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Object template = Body.read(request.payload, 2, "iisibbrrmuii").get(0x400);
		Part part = part(state, template == null ? 0 : (Integer) template);
		List<Body> relations = new ArrayList<>();
		for (int[] offer : OFFERS) {
			Part other = part(state, offer[0]);
			if (offer[0] != (Integer) template) {
				relations.add(new Body(2).utf(0x1, part.name() + " and " + other.name())
						.utf(0x2, "Both in the team: attack +" + 5 * other.stars() + "%").s(0x20, 500 + offer[0] % 100));
			}
		}
		replies.add(Frame.reply((short) 0x2015, new Body(2).msgs(0x100, relations)
				.utf(0x200, part.name() + ", " + part.stars() + " stars: " + (part.next() != 0 ? "can rise a star." : "at his best."))
				.i(0x400, (Integer) template)));
	}

	static final short SELL = 0x1011, USE = 0x1012, BUY_BACK = 0x101c;

	/** The item a request's com.app.protocol.Metadata names by its id (createdAt), or null. */
	private static long itemId(Frame request) throws IOException {
		Object id = Body.read(request.payload, 4, "l").get(0x1);
		return id == null ? 0 : (Long) id;
	}

	/**
	 * 0x1038, sort: the bag's items take the slots from the first on, equipment first, then arts,
	 * then the rest, each by quality (best first) and template; replies the whole bag 0x100e.
	 */
	static Frame sort(Actor actor) {
		List<Item> bag = new ArrayList<>(actor.items.stream().filter(i -> i.holder == 0 && i.slot >= 0).toList());
		bag.sort((x, y) -> {
			Kind a = kind(x.template), b = kind(y.template);
			int order = Integer.compare(rank(a.kind()), rank(b.kind()));
			order = order != 0 ? order : Integer.compare(b.quality(), a.quality());
			return order != 0 ? order : Integer.compare(x.template, y.template);
		});
		for (int slot = 0; slot < bag.size(); slot++) {
			bag.get(slot).slot = slot;
		}
		return itemList(actor);
	}

	private static int rank(int kind) {
		return kind == EQUIPMENT ? 0 : kind == ARTS ? 1 : 2;
	}

	/**
	 * 0x1011, sell (com.app.protocol.Metadata, the item): the bag item goes to the shop's buy-back
	 * list for its price times its count in gold. Pushes the bag slot and the purse; replies 0x101f
	 * (com.app.protocol.KindedItem, kind 0: added to the list), which shows the shop's page.
	 */
	static void sell(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Actor actor = session.actor;
		Item item = itemOf(actor, itemId(request));
		if (item == null || item.holder != 0) {
			replies.add(GameServer.notice("That item is not in the bag", SELL));
			return;
		}
		int slot = item.slot;
		actor.items.remove(item);
		actor.bag.sold.add(item);
		actor.money += (long) kind(item.template).price() * item.count;
		pushSlots(state, actor, slot);
		pushPurse(state, actor);
		replies.add(Frame.reply((short) 0x101f, new Body(1).b(0x1, 0).msg(0x2, soldItem(item))));
	}

	/**
	 * 0x101c, buy back (com.app.protocol.Metadata, a sold item): for the price it was sold at, the
	 * item comes back to a free bag slot. Replies 0x101f kind 1 (gone from the list).
	 */
	static void buyBack(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Actor actor = session.actor;
		long id = itemId(request);
		Item item = actor == null ? null : actor.bag.sold.stream().filter(i -> i.id == id).findFirst().orElse(null);
		long price = item == null ? 0 : (long) kind(item.template).price() * item.count;
		int slot = actor == null ? -1 : freeSlot(actor);
		String refusal = item == null ? "That item was not sold here" : slot < 0 ? "The bag is full"
				: actor.money < price ? "Not enough gold: " + price + " needed" : null;
		if (refusal != null) {
			replies.add(GameServer.notice(refusal, BUY_BACK));
			return;
		}
		actor.bag.sold.remove(item);
		actor.money -= price;
		item.slot = slot;
		actor.items.add(item);
		pushSlots(state, actor, slot);
		pushPurse(state, actor);
		replies.add(Frame.reply((short) 0x101f, new Body(1).b(0x1, 1).msg(0x2, soldItem(item))));
	}

	/**
	 * 0x1012, use (com.app.protocol.Metadata, the item): an item that gives experience (Exp Pill)
	 * gives it to the character and one is used up. Pushes the bag slot; the experience goes in
	 * through World.gain (0x100d, the levels).
	 */
	static void use(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Actor actor = session.actor;
		Item item = itemOf(actor, itemId(request));
		Kind kind = item == null ? null : kind(item.template);
		if (item == null || item.holder != 0 || kind.kind() != 0 || kind.value() <= 0) {
			replies.add(GameServer.notice("That item cannot be used", USE));
			return;
		}
		if (--item.count == 0) {
			actor.items.remove(item);
		}
		pushSlots(state, actor, item.slot);
		World.gain(actor, kind.value(), state, replies);
	}

	static final short EQUIP = 0x2008, UNEQUIP = 0x2009, STAR_UP = 0x200d;

	/** The ids in a request's app.part.ItemGroup: the partner's, then the item's (Metadata createdAt) and the slot asked for (-1 none). */
	private static long[] itemRequest(Frame request) throws IOException {
		Body.Fields group = Body.read(request.payload, 1, "im");
		@SuppressWarnings("unchecked")
		List<byte[]> entries = (List<byte[]>) group.get(0x2);
		Body.Fields entry = Body.read(entries == null || entries.isEmpty() ? null : entries.get(0), 1, "rzri");
		byte[] meta = (byte[]) entry.get(0x1);
		Object item = meta == null ? null : Body.read(meta, 4, "l").get(0x1);
		Object slot = entry.get(0x8);
		return new long[] {group.get(0x1) == null ? 0 : (Integer) group.get(0x1), item == null ? 0 : (Long) item,
				slot == null ? -1 : (Integer) slot};
	}

	static Partner partnerOf(Actor actor, long id) {
		return actor == null ? null : actor.partners.stream().filter(p -> p.id == id).findFirst().orElse(null);
	}

	static Item itemOf(Actor actor, long id) {
		return actor == null ? null : actor.items.stream().filter(i -> i.id == id).findFirst().orElse(null);
	}

	/**
	 * 0x2008, app.part.ItemGroup {partner, entry {the bag item, the slot tapped (optional)}}: the item
	 * is worn (equipment in its own slot whichever was tapped, arts in the slot tapped, 3 to 5), what
	 * was there goes back to the bag. Pushes the bag slot (0x100f) and the partner's equipment
	 * (0x2007); replies 0x2002.
	 */
	static void equip(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		long[] ids = itemRequest(request);
		Actor actor = session.actor;
		Partner partner = partnerOf(actor, ids[0]);
		Item item = itemOf(actor, ids[1]);
		Kind kind = item == null ? null : kind(item.template);
		int slot = kind == null ? -1 : kind.kind() == EQUIPMENT ? kind.slot() : ids[2] >= 0 ? (int) ids[2] : freeArtsSlot(actor, partner);
		String refusal = partner == null || item == null || item.holder != 0 ? "No such partner or item"
				: kind.kind() == ARTS && (slot < 3 || slot >= PARTNER_SLOTS) ? kind.name() + " is worn in slots 4 to 6"
				: kind.kind() != EQUIPMENT && kind.kind() != ARTS ? kind.name() + " cannot be worn" : null;
		if (refusal != null) {
			replies.add(GameServer.notice(refusal, EQUIP));
			return;
		}
		int bagSlot = item.slot;
		for (Item worn : actor.items) {
			if (worn.holder == partner.id && worn.slot == slot) {
				worn.holder = 0;
				worn.slot = bagSlot;
			}
		}
		item.holder = partner.id;
		item.slot = slot;
		pushSlots(state, actor, bagSlot);
		replies.add(partnerChanged(actor, partner, state));
	}

	private static int freeArtsSlot(Actor actor, Partner partner) {
		for (int slot = 3; slot < PARTNER_SLOTS; slot++) {
			int s = slot;
			if (partner != null && actor.items.stream().noneMatch(i -> i.holder == partner.id && i.slot == s)) {
				return slot;
			}
		}
		return 3;
	}

	/** 0x2009, app.part.ItemGroup {partner, entry {the item he wears}}: the item goes back to the bag. */
	static void unequip(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		long[] ids = itemRequest(request);
		Actor actor = session.actor;
		Partner partner = partnerOf(actor, ids[0]);
		Item item = itemOf(actor, ids[1]);
		int bagSlot = actor == null ? -1 : freeSlot(actor);
		String refusal = partner == null || item == null || item.holder != partner.id ? "He does not wear that"
				: bagSlot < 0 ? "The bag is full" : null;
		if (refusal != null) {
			replies.add(GameServer.notice(refusal, UNEQUIP));
			return;
		}
		item.holder = 0;
		item.slot = bagSlot;
		pushSlots(state, actor, bagSlot);
		replies.add(partnerChanged(actor, partner, state));
	}

	/** Pushes the partner's equipment (0x2007) and returns 0x2002 updating him, as an equip's reply. */
	private static Frame partnerChanged(Actor actor, Partner partner, ServerState state) {
		push(state, actor, Frame.reply((short) 0x2007, equipment(actor, partner)));
		return partnerUpdate(state, List.of(), List.of(partner));
	}

	/**
	 * 0x2002, app.part.LayerList: a layer removing the given partners (order 3), then one updating
	 * the changed ones (order 2), which the client copies field by field.
	 */
	static Frame partnerUpdate(ServerState state, List<Partner> removed, List<Partner> changed) {
		List<Body> layers = new ArrayList<>();
		if (!removed.isEmpty()) {
			layers.add(new Body(1).b(0x1, 3).msgs(0x2, removed.stream().map(p -> new Body(2).i(0x1, p.id)).toList()));
		}
		if (!changed.isEmpty()) {
			layers.add(new Body(1).b(0x1, 2).msgs(0x2, changed.stream().map(p -> partner(p, state)).toList()));
		}
		return Frame.reply((short) 0x2002, new Body(1).msgs(0x1, layers));
	}

	/**
	 * 0x200d, app.part.ModeGroup {mode, partners: the one to raise, then those fed to him}: each fed
	 * partner gives his template's feed worth of star experience and costs 3000 gold a star (as the
	 * client's preview counts); past the template's span the partner moves up his star chain. The
	 * fed partners are removed; replies 0x2002 and 0x200e, pushes the purse.
	 */
	static void starUp(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		@SuppressWarnings("unchecked")
		List<byte[]> sent = (List<byte[]>) Body.read(request.payload, 1, "bm").get(0x2);
		Actor actor = session.actor;
		List<Partner> partners = new ArrayList<>();
		for (byte[] object : sent == null ? List.<byte[]>of() : sent) {
			Object id = Body.read(object, 2, "i").get(0x1);
			partners.add(id == null ? null : partnerOf(actor, (Integer) id));
		}
		List<Partner> fed = partners.isEmpty() ? List.of() : partners.subList(1, partners.size());
		Partner target = partners.isEmpty() ? null : partners.get(0);
		int cost = 0, worth = 0;
		for (Partner partner : fed) {
			if (partner != null) {
				Part part = part(state, partner.template);
				cost += 3000 * part.stars();
				worth += part.feed();
			}
		}
		String refusal = target == null || fed.isEmpty() || fed.contains(null) || fed.contains(target)
				? "Choose partners to feed"
				: fed.stream().anyMatch(p -> p.position >= 0 || actor.items.stream().anyMatch(i -> i.holder == p.id))
				? "Partners in the team or wearing items cannot be fed"
				: actor.money < cost ? "Not enough gold: " + cost + " needed" : null;
		if (refusal != null) {
			replies.add(GameServer.notice(refusal, STAR_UP));
			return;
		}
		actor.money -= cost;
		actor.partners.removeAll(fed);
		target.starExp += worth;
		for (Part part = part(state, target.template); target.starExp > part.span() && part.next() != 0;
				part = part(state, target.template)) {
			target.starExp -= part.span();
			target.template = (short) part.next();
		}
		pushPurse(state, actor);
		replies.add(partnerUpdate(state, fed, List.of(target)));
		replies.add(Frame.reply((short) 0x200e));
	}

	/**
	 * What a new character starts with: four partners, two of them in the formation, one wearing a
	 * sword, and items of each bag tab. The server's own characters get the first partners too.
	 */
	static void seed(ServerState state, Actor actor) {
		short[][] partners = {{1001, 2, 0, 3}, {1011, 3, 1, 2}, {1021, 1, 0, 1}, {1031, 4, 1, 1}};
		int count = actor.account == null ? 2 : partners.length;
		for (int k = 0; k < count; k++) {
			Partner partner = state.addPartner(actor, partners[k][0]);
			partner.quality = (byte) partners[k][1];
			partner.profession = (byte) partners[k][2];
			partner.level = (short) Math.max(partners[k][3], actor.account == null ? actor.level : 1);
		}
		actor.partners.get(0).position = 1;
		actor.partners.get(1).position = 4;
		if (actor.account == null) {
			// the server's own characters hold every other fragment, in turn
			for (int f = 0; f < FRAGMENTS.length; f++) {
				actor.bag.fragments[f] = (actor.id + f) % 2;
			}
			return;
		}
		Item sword = state.addItem(actor, (short) 101, 1);
		sword.holder = actor.partners.get(0).id;
		sword.slot = kind(sword.template).slot();
		for (short template : new short[] {102, 111, 121, 201, 202}) {
			state.addItem(actor, template, 1);
		}
		state.addItem(actor, STONE, 20);
		state.addItem(actor, (short) 302, 5);
	}

	static boolean stacks(short template) {
		return kind(template).kind() == 0;
	}

	/** The stats' names by id, as the client's EquipmentLabels shows them. */
	static final String[] STATS = {"Attack", "Health", "Hit", "Speed", "Dodge"};
	/** An art's top level, and the experience its next level needs. */
	static final int ART_MAX = 10;

	static int artNeed(Item art) {
		return 10 * art.level;
	}

	/** Stat id of hit, the second stat of every equipment. */
	static final int HIT = 2;

	/** What the next forge of an equipment costs: in gold, or in forge stones. */
	static int forgeGold(Item item) {
		return 500 * item.level;
	}

	static int forgeStones(Item item) {
		return item.level;
	}

	/** The forge stones in the bag. */
	static int stones(Actor actor) {
		return actor.items.stream().filter(i -> i.template == STONE && i.holder == 0).mapToInt(i -> i.count).sum();
	}

	/** The first bag slot no item takes, -1 when the bag is full. */
	static int freeSlot(Actor actor) {
		for (int slot = 0; slot < actor.bag.size; slot++) {
			if (inSlot(actor, slot) == null) {
				return slot;
			}
		}
		return -1;
	}

	static Item inSlot(Actor actor, int slot) {
		for (Item item : actor.items) {
			if (item.holder == 0 && item.slot == slot) {
				return item;
			}
		}
		return null;
	}

	/**
	 * The partner and item packets of the enter-game burst (EntryFlow.enterGame): the partner list
	 * 0x2001, their equipment 0x1010, the formation 0x1013, the bag 0x100e and the formation in use
	 * 0x100d.
	 */
	static void enterGame(Actor actor, ServerState state, List<Frame> replies) {
		replies.add(partnerList(actor, state));
		List<Body> groups = new ArrayList<>();
		for (Partner partner : actor.partners) {
			groups.add(equipment(actor, partner));
		}
		replies.add(Frame.reply((short) 0x1010, new Body(1).msgs(0x1, groups)));
		replies.add(formation(actor));
		replies.add(itemList(actor));
		replies.add(lineup(actor));
	}

	/** 0x100d (TimedSparseRecord) with the name of the formation in use, which the formation window heads with. */
	static Frame lineup(Actor actor) {
		return Frame.reply((short) 0x100d, new Body(2).utf(0x40, FORMATIONS[actor.bag.formation - 1]));
	}

	/** 0x2001, the partner list (app.part.ObjectList of partner records), which replaces the client's. */
	static Frame partnerList(Actor actor, ServerState state) {
		List<Body> partners = new ArrayList<>();
		for (Partner partner : actor.partners) {
			partners.add(partner(partner, state));
		}
		return Frame.reply((short) 0x2001, new Body(1).msgs(0x1, partners));
	}

	/**
	 * A partner as com.app.part.SceneObject, the way the partner windows read it: id, experience,
	 * level, star experience, profession, quality, his skill (a RecordArray of one item card),
	 * skills (ConfigBlock: name, text, kind, icon), name, template.
	 */
	static Body partner(Partner partner, ServerState state) {
		Part part = part(state, partner.template);
		String skill = part.name() + "'s Strike", text = "Strikes one foe for " + (100 + 10 * part.stars()) + "% damage.";
		Body card = new Body(4).l(0x1, 0).utf(0x4, skill).s(0x8, 0).s(0x10, 400 + part.stars()).b(0x20, partner.quality)
				.utf(0x100, text);
		return new Body(2).i(0x1, partner.id).i(0x2, partner.exp).s(0x4, partner.level).i(0x8, partner.starExp)
				.b(0x10, partner.profession).b(0x20, partner.quality)
				.msg(0x80, new Body(1).msgs(0x1, List.of(new Body(1).msg(0x1, card))))
				.msgs(0x100, List.of(new Body(2).utf(0x1, skill).utf(0x2, text).b(0x8, 1).s(0x20, 400 + part.stars())))
				.utf(0x200, part.name()).i(0x400, partner.template);
	}

	/**
	 * A partner's equipment as com.app.part.ItemGroup: the partner's id and one entry a slot (its
	 * number, and the item worn there). The client's 0x1010 list holds one for each partner; 0x2007
	 * sends one that changed.
	 */
	static Body equipment(Actor actor, Partner partner) {
		List<Body> slots = new ArrayList<>();
		for (int slot = 0; slot < PARTNER_SLOTS; slot++) {
			Body entry = new Body(1);
			for (Item item : actor.items) {
				if (item.holder == partner.id && item.slot == slot) {
					entry.msg(0x1, item(item));
				}
			}
			slots.add(entry.i(0x8, slot));
		}
		return new Body(1).i(0x1, partner.id).msgs(0x2, slots);
	}

	/**
	 * 0x1013, the formation as app.sprite.Mark: how many partners may be placed, one row a cell
	 * holding the id of the partner placed there (0: empty), and how many partners he has.
	 */
	static Frame formation(Actor actor) {
		return Frame.reply((short) 0x1013, new Body(1).b(0x1, maxPlaced(actor)).ints(0x2, cells(actor))
				.i(0x4, actor.partners.size()));
	}

	/** How many partners may stand in the formation. */
	static int maxPlaced(Actor actor) {
		return 3 + actor.level / 10;
	}

	private static int[][] cells(Actor actor) {
		int[][] cells = new int[CELLS][1];
		for (Partner partner : actor.partners) {
			if (partner.position >= 0) {
				cells[partner.position][0] = partner.id;
			}
		}
		return cells;
	}

	/**
	 * An item as com.app.protocol.Metadata: id, template, name, kind, icon, quality, count, price,
	 * text, the buttons of its card (ItemInfoPopup reads them from the level field: 1 sell, 2 show in
	 * chat, 8 use, 0x20 equip, 0x40 take off / change), for equipment its forging (GridData: times
	 * forged, rows {stat, value, 0, gain a forge}, the next forge's cost in gold and in stones, a caption)
	 * and the level it needs, for arts their level (ItemData: level, experience and what the next
	 * level needs, the bonus now and next, at the top level or not).
	 */
	static Body item(Item item) {
		Kind kind = kind(item.template);
		Body body = new Body(4).l(0x1, item.id).s(0x2, item.template).utf(0x4, kind.name()).s(0x8, kind.kind())
				.s(0x10, kind.icon()).b(0x20, kind.quality()).s(0x40, item.count)
				.msg(0x80, new Body(1).i(0x1, kind.price()).b(0x2, 0)).utf(0x100, kind.text())
				.s(0x200, kind.kind() != 0 ? 0x63 : kind.value() > 0 ? 0x9 : 0x1);
		int value = kind.value() * item.level;
		if (kind.kind() == EQUIPMENT) {
			int forged = item.level - 1;
			body.msg(0x400, new Body(2).s(0x2, forged)
					.ints(0x4, new int[][] {{kind.stat(), value, 0, kind.value()}, {HIT, 2 * item.level, 0, 2}})
					.msg(0x20, new Body(1).i(0x1, forgeGold(item)).b(0x2, 0))
					.msg(0x40, new Body(1).b(0x1, 0).msgs(0x2, List.of(new Body(1).i(0x1, forgeStones(item)).b(0x2, 10))))
					.utf(0x80, "forged " + (item.level - 1) + " times")).s(0x800, 1);
		} else if (kind.kind() == ARTS) {
			body.msg(0x1000, new Body(2).s(0x1, item.level).i(0x2, item.exp).i(0x4, artNeed(item))
					.utf(0x20, "Now: " + STATS[kind.stat()] + " +" + value)
					.utf(0x40, STATS[kind.stat()] + " +" + (value + kind.value())).z(0x80, item.level >= ART_MAX));
		}
		return body;
	}

	/**
	 * 0x100e, the bag (app.protocol.HandlerList): one entry a slot, its number and the item in it.
	 * The client replaces its list with it and asks for the shop's list (0x101d).
	 */
	static Frame itemList(Actor actor) {
		List<Body> slots = new ArrayList<>();
		for (int slot = 0; slot < actor.bag.size; slot++) {
			slots.add(slotEntry(actor, slot));
		}
		return Frame.reply((short) 0x100e, new Body(1).msgs(0x1, slots));
	}

	private static Body slotEntry(Actor actor, int slot) {
		Item item = inSlot(actor, slot);
		Body entry = new Body(1);
		if (item != null) {
			entry.msg(0x1, item(item));
		}
		return entry.i(0x8, slot);
	}

	/**
	 * Tells the character's clients what the given bag items are now: call it after changing,
	 * adding (state.addItem) or taking items. An item still in the bag shows there; one gone from
	 * the bag (count 0, removed from actor.items, or worn: give its former bag slot to pushSlots).
	 */
	static void pushItems(ServerState state, Actor actor, Item... items) {
		List<Integer> slots = new ArrayList<>();
		for (Item item : items) {
			if (item.slot >= 0 && item.holder == 0) {
				slots.add(item.slot);
			}
		}
		pushSlots(state, actor, slots.stream().mapToInt(Integer::intValue).toArray());
	}

	/**
	 * Pushes 0x100f (app.protocol.RecordList, which InventoryManager.applyEntryChanges applies) with
	 * the content of these bag slots: kind 0 the slots that hold an item (added or changed), kind 1
	 * the empty ones (their item taken).
	 */
	static void pushSlots(ServerState state, Actor actor, int... slots) {
		Frame changes = slotChanges(actor, slots);
		if (changes != null) {
			push(state, actor, changes);
		}
	}

	/** 0x100f with the content of these bag slots (see pushSlots), or null for none. */
	static Frame slotChanges(Actor actor, int... slots) {
		List<Body> filled = new ArrayList<>();
		List<Body> emptied = new ArrayList<>();
		for (int slot : slots) {
			(inSlot(actor, slot) != null ? filled : emptied).add(slotEntry(actor, slot));
		}
		List<Body> changes = new ArrayList<>();
		if (!filled.isEmpty()) {
			changes.add(new Body(1).b(0x1, 0).msgs(0x2, filled));
		}
		if (!emptied.isEmpty()) {
			changes.add(new Body(1).b(0x1, 1).msgs(0x2, emptied));
		}
		return changes.isEmpty() ? null : Frame.reply((short) 0x100f, new Body(1).msgs(0x1, changes));
	}

	/**
	 * The character's purses of this area (app.map.Placement {amount, kind}): 2 cards, 3 best cards,
	 * 14 points, 10 the forge's stones (those in the bag), and the formation's columns (4, 5, 6).
	 */
	static List<Body> purses(Actor actor) {
		List<Body> purses = new ArrayList<>(List.of(new Body(1).i(0x1, actor.bag.cards).b(0x2, 2),
				new Body(1).i(0x1, actor.bag.bestCards).b(0x2, 3), new Body(1).i(0x1, actor.bag.points).b(0x2, 14)));
		purses.add(new Body(1).i(0x1, stones(actor)).b(0x2, 10));
		// 4, 5 and 6: how many partners stand in the formation's rear, middle and front column
		for (int column = 0; column < 3; column++) {
			int c = column;
			purses.add(new Body(1).i(0x1, (int) actor.partners.stream().filter(p -> p.position >= 0 && p.position % 3 == c).count())
					.b(0x2, 4 + column));
		}
		return purses;
	}

	/**
	 * Pushes 0x100d (com.data.records.TimedSparseRecord) with the character's gold, gems, cards and
	 * points: call it after changing actor.money, actor.gems or those.
	 */
	static void pushPurse(ServerState state, Actor actor) {
		push(state, actor, purseFrame(actor));
	}

	static Frame purseFrame(Actor actor) {
		List<Body> purses = new ArrayList<>(List.of(new Body(1).i(0x1, actor.gems).b(0x2, 1)));
		purses.addAll(purses(actor));
		return Frame.reply((short) 0x100d, new Body(2).l(0x1, actor.money).msgs(0x400, purses));
	}

	/** A packet to every client that plays this character. */
	static void push(ServerState state, Actor actor, Frame frame) {
		for (Session session : state.sessionsOf(actor)) {
			session.push(frame);
		}
	}

	/** 0x101e, the items sold to the shop (app.protocol.ItemList of PairRecord {item, price}). */
	static Frame shopList(Actor actor) {
		List<Body> sold = new ArrayList<>();
		for (Item item : actor == null ? List.<Item>of() : actor.bag.sold) {
			sold.add(soldItem(item));
		}
		return Frame.reply((short) 0x101e, new Body(1).msgs(0x1, sold));
	}

	/** A sold item as com.app.protocol.PairRecord: the item and its price (com.app.map.Grid of gold). */
	static Body soldItem(Item item) {
		int price = kind(item.template).price() * item.count;
		return new Body(1).msg(0x1, item(item)).msg(0x2, new Body(1).b(0x1, 0)
				.msgs(0x2, List.of(new Body(1).i(0x1, price).b(0x2, 0))));
	}

	/**
	 * What a partner template file says: name, next template of the star chain (0: none), stars, the
	 * star experience that takes it to the next (span), and what it gives when fed to another (feed).
	 */
	record Part(String name, int next, int stars, int span, int feed) {
	}

	/** Reads a partner template (com.zalratec.book.PageInfo, fields in bit order) from the sections held. */
	static Part part(ServerState state, int template) {
		for (ServerState.Template section : state.templates.values()) {
			for (byte[] page : section.pages()) {
				try {
					DataInputStream in = new DataInputStream(new ByteArrayInputStream(page));
					int mask = in.readUnsignedShort();
					if ((mask & 0x1) == 0 || in.readInt() != template) {
						continue;
					}
					String name = (mask & 0x2) != 0 ? in.readUTF() : "";
					int next = (mask & 0x4) != 0 ? in.readInt() : 0;
					int stars = (mask & 0x8) != 0 ? in.readByte() : 0;
					in.skipNBytes(((mask & 0x10) != 0 ? 2 : 0) + ((mask & 0x20) != 0 ? 1 : 0) + ((mask & 0x40) != 0 ? 1 : 0));
					in.skipNBytes((mask & 0x80) != 0 ? in.readUnsignedShort() * 4L : 0);
					in.skipNBytes((mask & 0x100) != 0 ? in.readUnsignedShort() * 2L : 0);
					in.skipNBytes(((mask & 0x200) != 0 ? 2 : 0) + ((mask & 0x400) != 0 ? 2 : 0));
					int span = (mask & 0x800) != 0 ? in.readInt() : 0;
					return new Part(name, next, stars, span, (mask & 0x1000) != 0 ? in.readInt() : 0);
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}
		}
		throw new IllegalArgumentException("No partner template " + template);
	}
}
