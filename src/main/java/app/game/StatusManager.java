package app.game;

import app.bus.ScreenStack;
import app.hud.MainHud;
import app.packet.PacketSimple;
import com.app.resource.ResourceEntry;
import com.app.resource.ResourceList;

/**
 * Holds the status list and the latest response. findStatus and isStatusActive read response;
 * hasStatus, add, merge and remove work on statuses.
 */
public final class StatusManager {
  public static StatusManager instance = new StatusManager();

  public ResourceList response;

  /**
   * Raw list: every method casts its elements to ResourceEntry, so only ResourceEntry objects may
   * be added.
   */
  public java.util.ArrayList statuses;

  /** Code pairs: the first column is looked up, the second column is returned. */
  private static final short[][] pairTable = {
      { (short) 6,  (short) 30005 }, { (short) 9,  (short) 30003 },
      { (short) 11, (short) 30000 }, { (short) 13, (short) 30001 },
      { (short) 19, (short) 30004 }, { (short) 28, (short) 30002 },
      { (short) 37, (short) 30006 }, { (short) 54, (short) 30007 },
  };

  public StatusManager() {
    statuses = new java.util.ArrayList();
    return;
  }

  /** Map a status code to its paired code. Returns -1 if unmapped. */
  public static int getClientCode(int serverCode) {
    // Unmapped codes give -1, so callers must check before using the result. Example: 13 gives
    // 2061.
    switch (serverCode) {
    case 25:
      return 2047;
    case 18:
      return 2049;
    case 4:
      return 2048;
    case 22:
      return 2050;
    case 16:
      return 2052;
    case 10:
      return 2053;
    case 44:
      return 2054;
    case 14:
      return 2055;
    case 1:
      return 2058;
    case 27:
      return 2059;
    case 6:
      return 2060;
    case 13:
      return 2061;
    case 3:
      return 2062;
    case 31:
      return 2503;
    case 49:
      return 2597;
    case 52:
      return 2609;
    case 12:
      return 2629;
    case 9:
      return 2630;
    case 28:
      return 2631;
    case 20:
      return 2632;
    case 37:
      return 2633;
    default:
      return -1;
    }
  }

  /** Look up the code paired with the given one in pairTable. Returns -1 if not found. */
  public static int getServerCode(short clientCode) {
    // Linear scan over the eight rows, and the first matching row wins. Example: 13 gives 30001
    // and 7 gives -1.
    for (int i = 0; i < pairTable.length; i++) {
      if (clientCode == pairTable[i][0]) {
        return pairTable[i][1];
      }
    }
    return -1;
  }

  /**
   * Find a status entry by code. Returns the entry or null.
   */
  public final ResourceEntry findStatus(int code) {
    // response must be set first, because resetAll nulls it. Returns the first entry with the
    // code.
    ResourceEntry[] entries = this.response.getItems();
    for (int i = 0; i < entries.length; i++) {
      if (code == entries[i].getCode()) {
        return entries[i];
      }
    }
    return null;
  }

  /**
   * Ensure a default status (code 22) exists in the list.
   * If not found, creates a new entry; then refreshes HUD buttons if the HUD is visible.
   */
  public final void addDefaultStatus() {
    // Check if code 22 already exists
    java.util.Iterator iter = this.statuses.iterator();
    boolean found = false;
    while (iter.hasNext()) {
      ResourceEntry se = (ResourceEntry)iter.next();
      if (se.getCode() == 22) {
        found = true;
        break;
      }
    }
    // Adds at most one code-22 entry. The HUD refresh below runs whether or not one was added.
    if (!found) {
      ResourceEntry entry = new ResourceEntry();
      entry.setCode((short) 22);
      this.statuses.add(entry);
    }
    if (MainHud.getInstance().isVisible()) {
      MainHud.getInstance().refreshButtonStates();
    }
  }

  /**
   * Apply status enable/disable update from a ResourceList.
   * For each item in the list, find matching entry and set its enabled flag.
   * After updating, dispatches an event through the screen stack.
   */
  public final void applyStatusUpdate(ResourceList packet) {
    // An update with no items changes nothing and sends no event. Codes that are absent from
    // response are skipped.
    if (packet.hasItems()) {
      ResourceEntry[] items = packet.getItems();
      for (int i = 0; i < items.length; i++) {
        int code = items[i].getCode();
        ResourceEntry found = this.findStatus(code);
        if (found != null) {
          found.setEnabled(items[i].isEnabled());
        }
      }
      // Notify listeners of the change
      PacketSimple eventPacket = new PacketSimple((short) 4115);
      ScreenStack.getInstance().dispatchEvent(eventPacket);
    }
  }

  /**
   * Check if a status with the given code exists in the list.
   */
  public final boolean hasStatus(short code) {
    java.util.Iterator iter = this.statuses.iterator();
    while (iter.hasNext()) {
      ResourceEntry se = (ResourceEntry)iter.next();
      if (se.getCode() == code) {
        return true;
      }
    }
    return false;
  }

  /**
   * Merge a partial status update into the current statuses list.
   * If a status with the same code already exists, skip it.
   * Otherwise add the new status entry.
   * Then refresh main HUD status buttons.
   */
  public final void mergeStatusUpdate(ResourceList packet) {
    // The packet's own entries are stored, not copies. If a code repeats within one packet, only
    // its first entry is kept, because the scan sees entries added earlier in this loop.
    ResourceEntry[] items = packet.getItems();
    for (int i = 0; i < items.length; i++) {
      java.util.Iterator iter = this.statuses.iterator();
      boolean exists = false;
      while (iter.hasNext()) {
        ResourceEntry se = (ResourceEntry)iter.next();
        if (se.getCode() == items[i].getCode()) {
          exists = true;
          break;
        }
      }
      if (!exists) {
        this.statuses.add(items[i]);
      }
    }
    // Refresh main HUD status buttons
    if (MainHud.getInstance().isVisible()) {
      MainHud.getInstance().refreshButtonStates();
    }
  }

  /**
   * Remove a status entry with the given code.
   * After removing, refreshes the main HUD status buttons.
   */
  public final void removeStatus(short code) {
    java.util.Iterator iter = this.statuses.iterator();
    while (iter.hasNext()) {
      ResourceEntry se = (ResourceEntry)iter.next();
      if (se.getCode() == code) {
        // Removes only the first match. The break right after the remove is required: using this
        // iterator again after a direct list remove would throw ConcurrentModificationException.
        this.statuses.remove(se);
        break;
      }
    }
    if (MainHud.getInstance().isVisible()) {
      MainHud.getInstance().refreshButtonStates();
    }
  }

  /**
   * Check if a status code is currently active (enabled).
   */
  public final boolean isStatusActive(int code) {
    // Unknown codes count as inactive.
    ResourceEntry found = this.findStatus(code);
    if (found == null) {
      return false;
    }
    return found.isEnabled();
  }

}
