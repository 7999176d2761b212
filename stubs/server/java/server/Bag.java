// Stand-in for the game server (which can't be had): a character's partners and items (jobs 31, 32
// and 37 of jobs.md): what a new character starts with, the partner and item records as the client
// reads them, the packets that tell the client of a change, and the requests of the partner, bag and
// recruit windows. Each reply is computed from the server's state and the request.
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

	/** Every item template the stand-in knows, by id. Other areas credit these ids (README). */
	static final Map<Short, Kind> KINDS = new LinkedHashMap<>();

	static {
		KINDS.put((short) 101, new Kind("Iron Sword", EQUIPMENT, 2, 101, 0, 0, 20, 200, "A plain blade."));
		KINDS.put((short) 102, new Kind("Steel Blade", EQUIPMENT, 3, 102, 0, 0, 35, 400, "A keen blade."));
		KINDS.put((short) 111, new Kind("Leather Vest", EQUIPMENT, 2, 111, 1, 1, 80, 200, "Soft but tough."));
		KINDS.put((short) 121, new Kind("Jade Ring", EQUIPMENT, 2, 121, 2, 3, 10, 300, "Light on the finger."));
		KINDS.put((short) 201, new Kind("Wind Manual", ARTS, 4, 201, 3, 3, 15, 500, "The art of the quick step."));
		KINDS.put((short) 202, new Kind("Stone Manual", ARTS, 4, 202, 3, 1, 120, 500, "The art of standing firm."));
		KINDS.put((short) 301, new Kind("Forge Stone", 0, 1, 301, -1, 0, 0, 20, "Used to forge equipment."));
		KINDS.put((short) 302, new Kind("Exp Pill", 0, 1, 302, -1, 0, 50, 50, "Use: 50 experience."));
	}

	/** What the area keeps for a character besides his partners and items. */
	static final class Holding {
		/** Slots of the bag. */
		int size = 30;
		/** Items sold to the shop, which can be bought back (ShopPage). */
		final List<Item> sold = new ArrayList<>();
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
			Kind a = KINDS.get(x.template), b = KINDS.get(y.template);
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
		actor.money += (long) KINDS.get(item.template).price() * item.count;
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
		long price = item == null ? 0 : (long) KINDS.get(item.template).price() * item.count;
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
	 * gives it to the character and one is used up. Pushes the bag slot and 0x100d with the
	 * experience.
	 */
	static void use(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		Actor actor = session.actor;
		Item item = itemOf(actor, itemId(request));
		Kind kind = item == null ? null : KINDS.get(item.template);
		if (item == null || item.holder != 0 || kind.kind() != 0 || kind.value() <= 0) {
			replies.add(GameServer.notice("That item cannot be used", USE));
			return;
		}
		actor.exp += kind.value();
		if (--item.count == 0) {
			actor.items.remove(item);
		}
		pushSlots(state, actor, item.slot);
		push(state, actor, Frame.reply((short) 0x100d, new Body(2).i(0x4, actor.exp)));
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
	 * is worn in that slot (equipment in its own slot, arts in 3 to 5), what was there goes back to
	 * the bag. Pushes the bag slot (0x100f) and the partner's equipment (0x2007); replies 0x2002.
	 */
	static void equip(Frame request, Session session, ServerState state, List<Frame> replies) throws IOException {
		long[] ids = itemRequest(request);
		Actor actor = session.actor;
		Partner partner = partnerOf(actor, ids[0]);
		Item item = itemOf(actor, ids[1]);
		Kind kind = item == null ? null : KINDS.get(item.template);
		int slot = kind == null ? -1 : ids[2] >= 0 ? (int) ids[2] : kind.kind() == EQUIPMENT ? kind.slot() : freeArtsSlot(actor, partner);
		String refusal = partner == null || item == null || item.holder != 0 ? "No such partner or item"
				: kind.kind() == EQUIPMENT && slot != kind.slot() ? kind.name() + " is worn in slot " + (kind.slot() + 1)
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
			return;
		}
		Item sword = state.addItem(actor, (short) 101, 1);
		sword.holder = actor.partners.get(0).id;
		sword.slot = KINDS.get(sword.template).slot();
		for (short template : new short[] {102, 111, 121, 201, 202}) {
			state.addItem(actor, template, 1);
		}
		state.addItem(actor, (short) 301, 20);
		state.addItem(actor, (short) 302, 5);
	}

	static boolean stacks(short template) {
		Kind kind = KINDS.get(template);
		return kind == null || kind.kind() == 0;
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
	 * 0x2001, their equipment 0x1010, the formation 0x1013 and the bag 0x100e.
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
	 * level, star experience, profession, quality, skills (ConfigBlock: name, text, kind, icon),
	 * name, template.
	 */
	static Body partner(Partner partner, ServerState state) {
		Part part = part(state, partner.template);
		List<Body> skills = List.of(new Body(2).utf(0x1, part.name() + "'s Strike")
				.utf(0x2, "Strikes one foe for " + (100 + 10 * part.stars()) + "% damage.").b(0x8, 1).s(0x20, 400 + part.stars()));
		return new Body(2).i(0x1, partner.id).i(0x2, partner.exp).s(0x4, partner.level).i(0x8, partner.starExp)
				.b(0x10, partner.profession).b(0x20, partner.quality).msgs(0x100, skills).utf(0x200, part.name())
				.i(0x400, partner.template);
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
		int[][] cells = new int[CELLS][1];
		for (Partner partner : actor.partners) {
			if (partner.position >= 0) {
				cells[partner.position][0] = partner.id;
			}
		}
		return Frame.reply((short) 0x1013, new Body(1).b(0x1, 3 + actor.level / 10).ints(0x2, cells)
				.i(0x4, actor.partners.size()));
	}

	/**
	 * An item as com.app.protocol.Metadata: id, template, name, kind, icon, quality, count, price,
	 * text, the buttons of its card (ItemInfoPopup reads them from the level field: 1 sell, 2 show in
	 * chat, 8 use, 0x20 equip, 0x40 take off / change), for equipment its bonus (GridData: level, {stat, value}
	 * rows) and the level it needs, for arts their level (ItemData).
	 */
	static Body item(Item item) {
		Kind kind = KINDS.get(item.template);
		Body body = new Body(4).l(0x1, item.id).s(0x2, item.template).utf(0x4, kind.name()).s(0x8, kind.kind())
				.s(0x10, kind.icon()).b(0x20, kind.quality()).s(0x40, item.count)
				.msg(0x80, new Body(1).i(0x1, kind.price()).b(0x2, 0)).utf(0x100, kind.text())
				.s(0x200, kind.kind() != 0 ? 0x63 : kind.value() > 0 ? 0x9 : 0x1);
		int value = kind.value() * item.level;
		if (kind.kind() == EQUIPMENT) {
			body.msg(0x400, new Body(2).s(0x2, item.level).ints(0x4, new int[][] {{kind.stat(), value}})).s(0x800, 1);
		} else if (kind.kind() == ARTS) {
			body.msg(0x1000, new Body(2).s(0x1, item.level).i(0x2, value));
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
		if (!changes.isEmpty()) {
			push(state, actor, Frame.reply((short) 0x100f, new Body(1).msgs(0x1, changes)));
		}
	}

	/**
	 * Pushes 0x100d (com.data.records.TimedSparseRecord) with the character's gold and gems: call it
	 * after changing actor.money or actor.gems.
	 */
	static void pushPurse(ServerState state, Actor actor) {
		push(state, actor, Frame.reply((short) 0x100d, new Body(2).l(0x1, actor.money)
				.msgs(0x400, List.of(new Body(1).i(0x1, actor.gems).b(0x2, 1)))));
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
		int price = KINDS.get(item.template).price() * item.count;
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
