package app.game;

import app.bus.ScreenStack;
import app.packet.PacketEmpty;
import com.app.map2.MapEntity;
import com.app.map2.MapInfo;
import com.app.map2.MapInfoList;
import com.app.map2.NestedRecord;

/**
 * Holds the current MapEntity. setEquipment, applyChanges and mergeEquipment dispatch a
 * PacketEmpty event to the screen stack.
 */
public final class AttributeManager {
  public static AttributeManager instance = new AttributeManager();

  private MapEntity equipment;

  public AttributeManager() {
  }

  public final MapEntity getEquipment() {
    return this.equipment;
  }

  /**
   * Apply a list of equipment/partner attribute changes.
   * For each MapInfo in the input list, find the matching entry in the
   * equipment's entry arrays by comparing revision, then update its
   * priority, kind, tag, and status fields.
   * Sends an event refresh after completion.
   */
  public final void applyChanges(MapInfoList changes) {
    // Null metadata makes the whole call a no-op that sends no event. If equipment is null,
    // nothing matches, but the event is still sent.
    MapInfo[] items = changes.getMetadata();
    if (items != null) {
      for (int i = 0; i < items.length; i++) {
        // Revision is the match key. For each entry in order, the primary, secondary and tertiary
        // groups are searched in turn, and the first hit ends the search.
        int revision = items[i].getRevision();
        MapInfo match = null;
        if (this.equipment != null) {
          NestedRecord[] entries = this.equipment.getEntries();
          for (int j = 0; j < entries.length; j++) {

            // Check primary group
            MapInfoList primary = entries[j].getPrimary();
            if (primary != null) {
              MapInfo[] group = primary.getMetadata();
              if (group != null) {
                for (int k = 0; k < group.length; k++) {
                  if (group[k].getRevision() == revision) {
                    match = group[k];
                    break;
                  }
                }
              }
            }

            // If not found, check secondary group
            if (match == null) {
              MapInfoList secondary = entries[j].getSecondary();
              if (secondary != null) {
                MapInfo[] group = secondary.getMetadata();
                if (group != null) {
                  for (int k = 0; k < group.length; k++) {
                    if (group[k].getRevision() == revision) {
                      match = group[k];
                      break;
                    }
                  }
                }
              }
            }

            // If not found, check tertiary group
            if (match == null) {
              MapInfoList tertiary = entries[j].getTertiary();
              if (tertiary != null) {
                MapInfo[] group = tertiary.getMetadata();
                if (group != null) {
                  for (int k = 0; k < group.length; k++) {
                    if (group[k].getRevision() == revision) {
                      match = group[k];
                      break;
                    }
                  }
                }
              }
            }

            // Stop at the first entry that holds a match
            if (match != null) {
              break;
            }
          }
        }

        // Update matched entry's fields
        if (match != null) {
          // Only fields flagged as present are copied. Revisions with no match are ignored.
          if (items[i].hasPriority()) {
            match.setPriority(items[i].getPriority());
          }
          if (items[i].hasKind()) {
            match.setKind(items[i].getKind());
          }
          if (items[i].hasTag()) {
            match.setTag(items[i].getTag());
          }
          if (items[i].hasStatus()) {
            match.setStatus(items[i].getStatus());
          }
        }
      }
      // Send equipment refresh event
      ScreenStack.getInstance().dispatchEvent(new PacketEmpty());
    }
    return;
  }

  public final void setEquipment(MapEntity newEquipment) {
    this.equipment = newEquipment;
    ScreenStack.getInstance().dispatchEvent(new PacketEmpty());
    return;
  }

  /**
   * Clear all equipment data.
   */
  public final void clearEquipment() {
    // Sends no event, unlike setEquipment.
    this.equipment = null;
    return;
  }

  /**
   * Merge a partial equipment update into the current equipment.
   * For each NestedRecord in the new data, find matching entry by total
   * and update tier/level if present. After all updates, sends a screen event.
   */
  public final void mergeEquipment(MapEntity newEquipment) {
    // equipment must already be set. An update with a different number is dropped and sends no
    // event.
    if (newEquipment.getNumber() == this.equipment.getNumber()) {
      NestedRecord[] newEntries = newEquipment.getEntries();
      for (int i = 0; i < newEntries.length; i++) {
        int total = newEntries[i].getTotal();
        NestedRecord match = null;
        NestedRecord[] oldEntries = this.equipment.getEntries();
        for (int j = 0; j < oldEntries.length; j++) {
          // Entries match by total, and only the first entry with that total is updated. Totals
          // that are not found are not added.
          if (oldEntries[j].getTotal() == total) {
            match = oldEntries[j];
            break;
          }
        }
        if (match != null) {
          if (newEntries[i].hasTier()) {
            match.setTier(newEntries[i].getTier());
          }
          if (newEntries[i].hasLevel()) {
            match.setLevel(newEntries[i].getLevel());
          }
        }
      }
      ScreenStack.getInstance().dispatchEvent(new PacketEmpty());
    }
    return;
  }
}
