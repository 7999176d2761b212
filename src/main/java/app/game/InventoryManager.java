/*
 * Keeps one shared store of a player's game state: the character record, a copy-on-write list of
 * entry items, an effects list, a level table, settings, resource counters and two pending map
 * records. Incoming change records carry optional fields guarded by has-checks. The apply and
 * merge methods copy only the fields that are present into the stored objects, then tell the UI
 * through ScreenStack packets, panel refreshes or HUD calls. Query methods read the item list,
 * filter it by bits of the metadata height and sort it by metadata mode, highest first. The
 * character must be assigned before the item, progress and slot methods run, and each setter must
 * run before its matching apply method.
 */
package app.game;

import app.hud.MainHud;
import app.ui.action.SlotPanel;
import app.formation.ui.FormationManager;
import app.formation.ui.FormationWindow;
import app.game.ui.handlers.PartnerWindow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Only one instance exists, reached through either static alias, so every caller reads and writes
 * the same state.
 */
public final class InventoryManager {
    public static final InventoryManager INSTANCE = new InventoryManager();
    /**
     * Both aliases point to the same object.
     */
    public static final InventoryManager instance = INSTANCE;

    public com.data.records.OptionalFieldsRecord owner;
    /**
     * Public and assigned from outside; getProgressPercent, findSlotByType and applyItemChanges
     * dereference it with no null check.
     */
    public com.data.records.ExtendedSparseRecord character;
    private com.app.sprite.Mark levelTable;
    private com.app.records2.OptionalFieldsRecord settings;
    private com.data.records.OptionalShortPair resources;
    private com.app.codec.MapData pendingUpdate;
    private com.app.codec.NodeGroup pendingDelta;
    /**
     * Copy-on-write means the iterators used below see a fixed snapshot, so a concurrent set() in
     * applyEntryChanges cannot throw ConcurrentModificationException during a scan.
     */
    private CopyOnWriteArrayList items = new CopyOnWriteArrayList();
    /**
     * -1 means no selection; reset restores it.
     */
    private int selectedIndex = -1;
    private String title = "";
    /**
     * addOrReplaceEffect keeps one entry per kind, but setEffects copies the given array as it is,
     * duplicates included.
     */
    private CopyOnWriteArrayList effects = new CopyOnWriteArrayList();

    // Bubble sort, descending by the metadata mode
    private static void sortByPriority(ArrayList list) {
        // Any exception, such as a ClassCastException or a null metadata, ends the sort early and
        // leaves the list partly sorted, with no error passed to the caller.
        try {
            if(list.size() > 1) {
                int i;
                for(int j = 0; j < list.size(); j++) {
                    for(i = 0; i < list.size() - j - 1; i++) {
                        com.app.protocol.EntryItem current = (com.app.protocol.EntryItem)list.get(i);
                        com.app.protocol.EntryItem next = (com.app.protocol.EntryItem)list.get(i + 1);
                        // A null element is never swapped, so it splits the list: elements on
                        // either side of it can never move past it.
                        if(current == null || next == null) {
                            continue;
                        }
                        else {
                            // The strict less-than leaves equal modes in their order, so the sort
                            // is stable; modes [1,3,2] become [3,1,2] and then [3,2,1] in the
                            // first pass.
                            if(current.getMeta().getMode() < next.getMeta().getMode()) {
                                list.set(i, next);
                                list.set(i + 1, current);
                            }

                        }
                    }

                }

            }
        }
        catch(Exception e) {
            return;
        }
    }

    public static String getProgressPercent() {
        // Multiplying by 1000L in long arithmetic keeps count times 1000 from overflowing int and
        // gives tenths of a percent. For example, count 437 and score 1000 give 437, shown as
        // "43.7%". A score of zero throws ArithmeticException.
        int progress = (int)(INSTANCE.character.getCount() * 1000L / INSTANCE.character.getScore());
        // Only values above 1000 collapse to "100%"; exactly 1000 prints as "100.0%".
        return progress > 1000 ? "100%" : (progress / 10) + "." + (progress % 10) + "%";
    }

    /**
     * Scans column 0 of each level-table row for levelId and returns the first matching row index,
     * or -1 if none matches; levelTable must already be set.
     */
    public final byte indexOfLevel(int levelId) {
        int[][] table = this.levelTable.getMatrix();

        for(byte i = 0; i < table.length; ++i) {
            if (table[i][0] == levelId) {
                return i;
            }
        }

        return -1;
    }

    public final int countEmptyItems() {
        int count = 0;

        com.app.protocol.EntryItem item;
        // The update clause runs after the body has assigned item, so each item is tested once: it
        // counts only when it is disabled and also has no metadata.
        for(Iterator it = this.items.iterator(); it.hasNext(); count = !item.isEnabled() && item.getMeta() == null ? count + 1 : count) {
            item = (com.app.protocol.EntryItem)it.next();
        }

        return count;
    }

    /**
     * Returns the first character placement whose kind equals type, or null when none does.
     */
    public final com.app.map.Placement findSlotByType(byte type) {
        com.app.map.Placement[] items = this.character.getItems();

        for(int i = 0; i < items.length; ++i) {
            if (items[i].getKind() == type) {
                return items[i];
            }
        }

        return null;
    }

    /**
     * Matches on the metadata's creation time, skipping items without metadata, and returns the
     * metadata rather than the entry.
     */
    public final com.app.protocol.Metadata findItemById(long itemId) {
        Iterator it = this.items.iterator();

        while(it.hasNext()) {
            com.app.protocol.EntryItem item = (com.app.protocol.EntryItem)it.next();
            if (item.getMeta() != null && item.getMeta().getCreatedAt() == itemId) {
                return item.getMeta();
            }
        }

        return null;
    }

    public final void applyItemChanges(com.data.records.TimedSparseRecord timeData) {
        // Any timestamp in the record sends packet 4096. A second counter packet carries the
        // increase only when time moved forward: old 100 and new 130 give count 30. A decrease
        // sends no counter.
        if(timeData.hasTimestamp()) {
            long oldTime = this.character.getTimestamp();
            this.character.setTimestamp(timeData.getTimestamp());
            app.packet.PacketSimple notify = new app.packet.PacketSimple((short)4096);
            app.bus.ScreenStack.getInstance().sendPacket(notify);
            if(oldTime < timeData.getTimestamp()) {
                app.packet.PacketCounter counterNotify = new app.packet.PacketCounter((short)4096);
                counterNotify.count = (int)(timeData.getTimestamp() - oldTime);
                app.bus.ScreenStack.getInstance().sendPacket(counterNotify);
            }
        }

        com.app.map.Placement[] items;
        int i;
        com.app.map.Placement incoming;
        // Each incoming placement updates only the first held placement of the same kind. Incoming
        // kinds that the character does not hold are ignored.
        if(timeData.hasItems()) {
            items = timeData.getItems();

            for(i = 0; i < items.length; ++i) {
                incoming = items[i];
                com.app.map.Placement[] held = this.character.getItems();

                for(int j = 0; j < held.length; ++j) {
                    if (held[j].getKind() == incoming.getKind()) {
                        // The old offset is kept before the overwrite because kinds 1, 11 and 12
                        // report the increase: held 50 and incoming 80 give count 30.
                        int oldValue = held[j].getOffset();
                        held[j].setOffset(incoming.getOffset());
                        app.packet.PacketSimple notify;
                        app.packet.PacketCounter counterNotify;
                        // Kinds with no case here, such as 7 to 9, still get their new offset but
                        // send no packet. Kinds 3 and 15 send the same id.
                        switch(held[j].getKind()) {
                            case 1:
                                notify = new app.packet.PacketSimple((short)4097);
                                app.bus.ScreenStack.getInstance().sendPacket(notify);
                                if (oldValue < incoming.getOffset()) {
                                    counterNotify = new app.packet.PacketCounter((short)4097);
                                    counterNotify.count = incoming.getOffset() - oldValue;
                                    app.bus.ScreenStack.getInstance().sendPacket(counterNotify);
                                }
                                break;
                            case 2:
                                notify = new app.packet.PacketSimple((short)4108);
                                app.bus.ScreenStack.getInstance().sendPacket(notify);
                                break;
                            case 3:
                                notify = new app.packet.PacketSimple((short)4109);
                                app.bus.ScreenStack.getInstance().sendPacket(notify);
                                break;
                            case 4:
                                notify = new app.packet.PacketSimple((short)4116);
                                app.bus.ScreenStack.getInstance().sendPacket(notify);
                                break;
                            case 5:
                                notify = new app.packet.PacketSimple((short)4117);
                                app.bus.ScreenStack.getInstance().sendPacket(notify);
                                break;
                            case 6:
                                notify = new app.packet.PacketSimple((short)4118);
                                app.bus.ScreenStack.getInstance().sendPacket(notify);
                                break;
                            case 10:
                                notify = new app.packet.PacketSimple((short)4119);
                                app.bus.ScreenStack.getInstance().sendPacket(notify);
                                break;
                            case 11:
                                notify = new app.packet.PacketSimple((short)4100);
                                app.bus.ScreenStack.getInstance().sendPacket(notify);
                                if (oldValue < incoming.getOffset()) {
                                    counterNotify = new app.packet.PacketCounter((short)4099);
                                    counterNotify.count = incoming.getOffset() - oldValue;
                                    app.bus.ScreenStack.getInstance().sendPacket(counterNotify);
                                }
                                break;
                            case 12:
                                notify = new app.packet.PacketSimple((short)4101);
                                app.bus.ScreenStack.getInstance().sendPacket(notify);
                                if (oldValue < incoming.getOffset()) {
                                    counterNotify = new app.packet.PacketCounter((short)4100);
                                    counterNotify.count = incoming.getOffset() - oldValue;
                                    app.bus.ScreenStack.getInstance().sendPacket(counterNotify);
                                }
                                break;
                            case 13:
                                notify = new app.packet.PacketSimple((short)4120);
                                app.bus.ScreenStack.getInstance().sendPacket(notify);
                                break;
                            case 14:
                                notify = new app.packet.PacketSimple((short)4121);
                                app.bus.ScreenStack.getInstance().sendPacket(notify);
                                break;
                            case 15:
                                notify = new app.packet.PacketSimple((short)4109);
                                app.bus.ScreenStack.getInstance().sendPacket(notify);
                                break;
                            default:
                                break;
                        }

                        // Stops after the first held match, so duplicate kinds in the held array
                        // are never touched.
                        break;
                    }
                }
            }
        }

        app.packet.PacketSimple notification;
        if(timeData.hasCount()) {
            // Count and score are the numerator and denominator of getProgressPercent.
            this.character.setCount(timeData.getCount());
            notification = new app.packet.PacketSimple((short)4098);
            app.bus.ScreenStack.getInstance().sendPacket(notification);
        }

        if(timeData.hasScore()) {
            this.character.setScore(timeData.getScore());
            notification = new app.packet.PacketSimple((short)4099);
            app.bus.ScreenStack.getInstance().sendPacket(notification);
        }

        // Height and meta are stored without any notification.
        if(timeData.hasHeight()) {
            this.character.setHeight(timeData.getHeight());
        }

        if(timeData.hasTitle()) {
            this.character.setNote(timeData.getTitle());
            notification = new app.packet.PacketSimple((short)4102);
            app.bus.ScreenStack.getInstance().sendPacket(notification);
        }

        if(timeData.hasWidth()) {
            this.character.setWidth(timeData.getWidth());
            notification = new app.packet.PacketSimple((short)4103);
            app.bus.ScreenStack.getInstance().sendPacket(notification);
            // Unlike the other counters, this one carries the new absolute width, not a
            // difference.
            app.packet.PacketCounter counterNotification = new app.packet.PacketCounter((short)4101);
            counterNotification.count = this.character.getWidth();
            app.bus.ScreenStack.getInstance().sendPacket(counterNotification);
        }

        if(timeData.hasKind()) {
            this.character.setKind(timeData.getKind());
            notification = new app.packet.PacketSimple((short)4104);
            app.bus.ScreenStack.getInstance().sendPacket(notification);
        }

        if(timeData.hasWeight()) {
            this.character.setDepth(timeData.getWeight());
            notification = new app.packet.PacketSimple((short)4105);
            app.bus.ScreenStack.getInstance().sendPacket(notification);
        }

        if(timeData.hasRank()) {
            this.character.setOffset(timeData.getRank());
            notification = new app.packet.PacketSimple((short)4106);
            app.bus.ScreenStack.getInstance().sendPacket(notification);
        }

        if(timeData.hasFlag()) {
            this.character.setFlag(timeData.getFlag());
            notification = new app.packet.PacketSimple((short)4107);
            app.bus.ScreenStack.getInstance().sendPacket(notification);
        }

        if(timeData.hasFirst()) {
            this.character.setLast(timeData.getFirst());
            notification = new app.packet.PacketSimple((short)4112);
            app.bus.ScreenStack.getInstance().sendPacket(notification);
        }

        if(timeData.hasLast()) {
            this.character.setFirst(timeData.getLast());
            notification = new app.packet.PacketSimple((short)4113);
            app.bus.ScreenStack.getInstance().sendPacket(notification);
        }

        if(timeData.hasMeta()) {
            this.character.setMeta(timeData.getMeta());
        }

    }

    /**
     * Replaces the resource record as a whole. applyResourceChanges does nothing until this has
     * stored a non-null record.
     */
    public final void mergeDelta(com.data.records.OptionalShortPair data) {
        this.resources =  data;
    }

    /**
     * Required before indexOfLevel, countLevels, getMaxLevel or applyLevelChanges, each of which
     * dereferences levelTable.
     */
    public final void setLevelTable(com.app.sprite.Mark levelData) {
        this.levelTable =  levelData;
    }

    /**
     * Must run before applyStatChanges, which writes into this object without a null check.
     */
    public final void setSettings(com.app.records2.OptionalFieldsRecord stats) {
        this.settings =  stats;
    }

    public final void mergePending(com.app.protocol.HandlerList itemList) {
        // The list is cleared before the null checks, so a null list or a null item array leaves
        // the inventory empty.
        this.items.clear();
        if(itemList != null) {
            com.app.protocol.EntryItem[] items = itemList.getItems();
            if(items != null) {
                for(int i = 0; i < items.length; ++i) {
                    this.items.add(items[i]);
                }
            }
        }

        // Panel 1 is refreshed only when it is cached and on screen; a hidden panel has to reload
        // its state itself.
        PartnerWindow partnerScreen = (PartnerWindow)PanelCache.instance.getPanel((byte)1);
        if(partnerScreen != null && partnerScreen.isShown()) {
            partnerScreen.refresh();
        }

        // A request goes out through GameLoop after the local list has been rebuilt, whether or
        // not the panel was refreshed.
        app.io.Packet notification = app.io.Packet.newRequest((short)4125);
        mapp.access.GameLoop.getInstance().sendRequest(notification);
    }

    public final void applyEntryChanges(com.app.protocol.RecordList equipData) {
        // Each group's kind picks the action: kinds 0 and 2 attach the incoming metadata and kind
        // 1 clears it. Stored entries are matched on getCount(), and only the first stored entry
        // with that count changes.
        if(equipData.getEntries() != null) {
            com.app.protocol.ByteItemList[] equipment = equipData.getEntries();

            for(int i = 0; i < equipment.length; ++i) {
                com.app.protocol.EntryItem[] items;
                com.app.protocol.EntryItem item;
                app.packet.PacketHandleList notification;
                com.app.protocol.EntryItem newItem;
                switch(equipment[i].getKind()) {
                    case 0:
                        items = equipment[i].getItems();

                        for(int k = 0; k < items.length; ++k) {
                            for(int j = 0; j < this.items.size(); ++j) {
                                item = (com.app.protocol.EntryItem)this.items.get(j);
                                if (item.getCount() == items[k].getCount()) {
                                    // A new EntryItem replaces the old one rather than the old one
                                    // being changed in place. Lists already returned by
                                    // getAllItems keep the old object and its old metadata.
                                    newItem = new com.app.protocol.EntryItem();
                                    newItem.setCount(item.getCount());
                                    newItem.setEnabled(item.isEnabled());
                                    newItem.setContent(item.getContent());
                                    newItem.setMeta(items[k].getMeta());
                                    this.items.set(j, newItem);
                                    break;
                                }
                            }
                        }

                        notification = new app.packet.PacketHandleList((short)4096);
                        // The notification carries every incoming item of the group, including
                        // ones that matched no stored entry.
                        notification.setHandles(equipment[i].getItems());
                        app.bus.ScreenStack.getInstance().sendPacket(notification);
                        break;
                    case 1:
                        items = equipment[i].getItems();

                        for(int k = 0; k < items.length; ++k) {
                            for(int j = 0; j < this.items.size(); ++j) {
                                item = (com.app.protocol.EntryItem)this.items.get(j);
                                if (item.getCount() == items[k].getCount()) {
                                    newItem = new com.app.protocol.EntryItem();
                                    newItem.setCount(item.getCount());
                                    newItem.setEnabled(item.isEnabled());
                                    newItem.setContent(item.getContent());
                                    // Kind 1 keeps count, enabled state and content but drops the
                                    // metadata, so the slot counts as empty in countOccupiedItems.
                                    newItem.setMeta(null);
                                    this.items.set(j, newItem);
                                    break;
                                }
                            }
                        }

                        notification = new app.packet.PacketHandleList((short)4097);
                        notification.setHandles(equipment[i].getItems());
                        app.bus.ScreenStack.getInstance().sendPacket(notification);
                        break;
                    case 2:
                        items = equipment[i].getItems();

                        for(int k = 0; k < items.length; ++k) {
                            for(int j = 0; j < this.items.size(); ++j) {
                                item = (com.app.protocol.EntryItem)this.items.get(j);
                                if (item.getCount() == items[k].getCount()) {
                                    newItem = new com.app.protocol.EntryItem();
                                    newItem.setCount(item.getCount());
                                    newItem.setEnabled(item.isEnabled());
                                    newItem.setContent(item.getContent());
                                    newItem.setMeta(items[k].getMeta());
                                    this.items.set(j, newItem);
                                    break;
                                }
                            }
                        }

                        notification = new app.packet.PacketHandleList((short)4098);
                        notification.setHandles(equipment[i].getItems());
                        app.bus.ScreenStack.getInstance().sendPacket(notification);
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * Replaces the first effect of the same kind in its current position, or appends when none
     * matches. An empty list goes straight to the append.
     */
    public final void addOrReplaceEffect(com.app.model2.GroupRecord effect) {
        boolean replaced = false;

        int i;
        if(this.effects.size() > 0) {
            for(i = 0; i < this.effects.size(); ++i) {
                if(((com.app.model2.GroupRecord)this.effects.get(i)).getKind() == effect.getKind()) {
                    this.effects.set(i, effect);
                    replaced = true;
                    break;
                }
            }

            if(!replaced) {
                this.effects.add(effect);
            }

        }
        else {
            this.effects.add(effect);
        }
    }

    public final void setEffects(com.app.model2.GroupList effectsList) {
        // A null list leaves the effects unchanged, while a list whose group array is null or
        // empty clears them.
        if(effectsList != null) {
            this.effects.clear();
            com.app.model2.GroupRecord[] effects = effectsList.getGroups();
            if(effects != null && effects.length > 0) {
                for(int i = 0; i < effects.length; ++i) {
                    this.effects.add(effects[i]);
                }
            }
        }

    }

    public final void mergeUpdate(com.app.codec.MapData data) {
        // The first record is stored as the same object. Later calls copy only their present
        // fields into it, so the object first passed in changes with every later merge.
        if(this.pendingUpdate == null) {
            this.pendingUpdate =  data;
        }
        else {
            if(data.hasObjects()) {
                this.pendingUpdate.setObjects(data.getObjects());
            }

            if(data.hasLayers()) {
                this.pendingUpdate.setLayers(data.getLayers());
            }

            // Objects, layers and grid are replaced as whole values, not merged element by
            // element.
            if(data.hasGrid()) {
                this.pendingUpdate.setGrid(data.getGrid());
            }
        }

    }

    public final void mergePendingDelta(com.app.codec.NodeGroup data) {
        // Works like mergeUpdate: the first delta is kept as the same object, and later ones
        // overwrite only offset and nodes when they are present.
        if(this.pendingDelta == null) {
            this.pendingDelta =  data;
        }
        else {
            if(data.hasOffset()) {
                this.pendingDelta.setOffset(data.getOffset());
            }

            if(data.hasNodes()) {
                this.pendingDelta.setNodes(data.getNodes());
            }
        }

    }

    /**
     * Stored as given; reset puts it back to the empty string.
     */
    public final void setTitle(String titleText) {
        this.title =  titleText;
    }

    /**
     * Returns a new list in storage order, unsorted. Adding to or removing from it leaves the
     * inventory unchanged, but its elements are the stored entry objects.
     */
    public final ArrayList getAllItems() {
        ArrayList allItems = new ArrayList();
        Iterator it = this.items.iterator();

        while(it.hasNext()) {
            allItems.add((com.app.protocol.EntryItem)it.next());
        }

        return allItems;
    }

    public final ArrayList getItemsUpToTier(byte tierLimit) {
        ArrayList filtered = new ArrayList();
        Iterator it = this.items.iterator();

        while(it.hasNext()) {
            com.app.protocol.EntryItem item = (com.app.protocol.EntryItem)it.next();
            if(item.getMeta() != null) {
                com.app.protocol.Metadata meta = item.getMeta();
                // Requires bit 4 of the metadata height and an options level at or below
                // tierLimit. An item with height 6 has bits 2 and 4, so it can also appear in
                // getItemsUpToLevel.
                if ((meta.getHeight() & 4) != 0 && meta.getOptions().getLevel() <= tierLimit) {
                    filtered.add(item);
                }
            }
        }

        sortByPriority(filtered);
        return filtered;
    }

    public final ArrayList getItemsWithFlags(int flags) {
        ArrayList filtered = new ArrayList();
        Iterator it = this.items.iterator();

        // The inner do-while skips items without metadata. The method returns only from inside it,
        // after sorting, once the iterator runs out.
        while(true) {
            com.app.protocol.EntryItem item;
            do {
                if(!it.hasNext()) {
                    sortByPriority(filtered);
                    return filtered;
                }

                item = (com.app.protocol.EntryItem)it.next();
            }
            while(item.getMeta() == null);

            // An item qualifies when any bit overlaps, so flags 0 always gives an empty list and
            // flags 6 gives items with bit 2 or bit 4.
            if ((item.getMeta().getHeight() & flags) != 0) {
                filtered.add(item);
            }
        }
    }

    public final void applyResourceChanges(com.data.records.OptionalShortPair data) {
        // Changes are dropped while no resource record exists. The first value refreshes the slot
        // panel count and the second relays out the main HUD.
        if(this.resources != null) {
            if(data.hasFirstValue()) {
                this.resources.setFirstValue(data.getFirstValue());
                SlotPanel.instance.refreshCount();
            }

            if(data.hasSecondValue()) {
                this.resources.setSecondValue(data.getSecondValue());
                MainHud.getInstance().relayout();
            }
        }

    }

    public final void applyLevelChanges(com.app.sprite.Mark levelData) {
        if(levelData.hasTag()) {
            // The tag is set before the comparison, so the new tag is what gets checked. The
            // matrix is still the old one, because it is only replaced below.
            this.levelTable.setTag(levelData.getTag());
            // With column-0 values [5,0,7], countLevels gives 2, so a tag of 3 adds a default
            // status and a tag of 2 does not.
            if(this.levelTable.getTag() > INSTANCE.countLevels()) {
                StatusManager.instance.addDefaultStatus();
            }
        }

        if(levelData.hasMatrix()) {
            this.levelTable.setMatrix(levelData.getMatrix());
        }

        // Panel 2 is refreshed after every call that finds it shown, even when the record changed
        // nothing.
        FormationWindow taskScreen = (FormationWindow)PanelCache.instance.getPanel((byte)2);
        if(taskScreen != null && taskScreen.isShown()) {
            taskScreen.refresh();
        }

    }

    public final void applyStatChanges(com.app.records2.OptionalFieldsRecord statData) {
        // The eight optional shorts are copied one by one. Packet 4114 is sent afterwards even
        // when no field was present.
        if(statData.hasFirstShort()) {
            this.settings.setFirstShort(statData.getFirstShort());
        }

        if(statData.hasThirdShort()) {
            this.settings.setThirdShort(statData.getThirdShort());
        }

        if(statData.hasSecondShort()) {
            this.settings.setSecondShort(statData.getSecondShort());
        }

        if(statData.hasFourthShort()) {
            this.settings.setFourthShort(statData.getFourthShort());
        }

        if(statData.hasSeventhShort()) {
            this.settings.setSeventhShort(statData.getSeventhShort());
        }

        if(statData.hasEighthShort()) {
            this.settings.setEighthShort(statData.getEighthShort());
        }

        if(statData.hasFifthShort()) {
            this.settings.setFifthShort(statData.getFifthShort());
        }

        if(statData.hasSixthShort()) {
            this.settings.setSixthShort(statData.getSixthShort());
        }

        app.packet.PacketSimple notification = new app.packet.PacketSimple((short)4114);
        app.bus.ScreenStack.getInstance().sendPacket(notification);
    }

    public final com.app.records2.OptionalFieldsRecord getSettings() {
        return this.settings;
    }

    public final ArrayList getItemsUpToLevel(int levelLimit) {
        ArrayList filtered = new ArrayList();
        Iterator it = this.items.iterator();

        while(it.hasNext()) {
            com.app.protocol.EntryItem item = (com.app.protocol.EntryItem)it.next();
            if(item.getMeta() != null) {
                com.app.protocol.Metadata meta = item.getMeta();
                // Requires bit 2 of the height and a metadata rank at or below levelLimit, then
                // sorts by mode, highest first.
                if ((meta.getHeight() & 2) != 0 && meta.getRank() <= levelLimit) {
                    filtered.add(item);
                }
            }
        }

        sortByPriority(filtered);
        return filtered;
    }

    /**
     * Counts rows whose first column is positive; applyLevelChanges compares the tag with this
     * number.
     */
    public final int countLevels() {
        int[][] levels = this.levelTable.getMatrix();
        int count = 0;

        for(byte i = 0; i < levels.length; ++i) {
            if (levels[i][0] > 0) {
                ++count;
            }
        }

        return count;
    }

    public final void setSelectedIndex(int index) {
        this.selectedIndex =  index;
    }

    public final com.app.sprite.Mark getLevelTable() {
        return this.levelTable;
    }

    public final int countOccupiedItems() {
        int count = 0;

        com.app.protocol.EntryItem item;
        // Counts entries that have metadata, whether or not they are enabled.
        for(Iterator it = this.items.iterator(); it.hasNext(); count = item.getMeta() != null ? count + 1 : count) {
            item = (com.app.protocol.EntryItem)it.next();
        }

        return count;
    }

    public final ArrayList getItemsWithoutFlags() {
        ArrayList filtered = new ArrayList();
        Iterator it = this.items.iterator();

        while(true) {
            com.app.protocol.EntryItem item;
            do {
                if(!it.hasNext()) {
                    sortByPriority(filtered);
                    return filtered;
                }

                item = (com.app.protocol.EntryItem)it.next();
            }
            while(item.getMeta() == null);

            com.app.protocol.Metadata meta = item.getMeta();
            // Keeps items with metadata that have neither bit 2 nor bit 4: height 1 is kept and
            // height 3 is not. These are the items that getItemsUpToTier and getItemsUpToLevel can
            // never return.
            if ((meta.getHeight() & 2) == 0 && (meta.getHeight() & 4) == 0) {
                filtered.add(item);
            }
        }
    }

    /**
     * Returns the same tag that applyLevelChanges compares with countLevels.
     */
    public final int getMaxLevel() {
        return this.levelTable.getTag();
    }

    public final int countUnlockedItems() {
        int count = 0;

        com.app.protocol.EntryItem item;
        // Counts entries whose isEnabled() is false, with or without metadata; countEmptyItems
        // counts the subset of these that have no metadata.
        for(Iterator it = this.items.iterator(); it.hasNext(); count = !item.isEnabled() ? count + 1 : count) {
            item = (com.app.protocol.EntryItem)it.next();
        }

        return count;
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Effects, pendingUpdate and pendingDelta are not cleared. character and levelTable become
     * null, so the methods that read them throw NullPointerException until new values are
     * assigned.
     */
    public final void reset() {
        this.owner = null;
        this.character = null;
        this.items.clear();
        this.levelTable = null;
        this.selectedIndex = -1;
        this.title = "";
        this.settings = null;
        this.resources = null;
        // The formation manager is reset last, after this store is cleared.
        FormationManager.instance.reset();
    }

    public final int getResourceTotal() {
        // Gives 0 while no resource record is stored, otherwise the second value cast to int.
        return this.resources != null ? (int)this.resources.getSecondValue() : 0;
    }

    public final int getResourceCount() {
        // Gives 0 while no resource record is stored, otherwise the first value cast to int.
        return this.resources != null ? (int)this.resources.getFirstValue() : 0;
    }

    /**
     * Returns a new list in stored order, so callers can change it without touching the effects
     * list.
     */
    public final ArrayList getEffects() {
        ArrayList allEffects = new ArrayList();
        Iterator it = this.effects.iterator();

        while(it.hasNext()) {
            allEffects.add((com.app.model2.GroupRecord)it.next());
        }

        return allEffects;
    }

    /**
     * Returns the stored object itself, which later mergeUpdate calls keep changing in place.
     */
    public final com.app.codec.MapData getPendingUpdate() {
        return this.pendingUpdate;
    }

    /**
     * Returns the stored delta itself; mergePendingDelta writes into this same object.
     */
    public final com.app.codec.NodeGroup getPendingDelta() {
        return this.pendingDelta;
    }
}
