package app.game;

import android.app.Activity;
import app.arena2.ArenaWindow;
import app.bus.ScreenStack;
import app.io.Packet;
import com.app.message.Attachment;
import com.app.message.Message;
import com.app.message.PayloadItem;
import com.data.records.ExtendedSparseRecord;
import com.tx.wxii_project.R;
import mapp.access.GameLoop;

import java.util.ArrayList;

/**
 * Keeps the current arena record, its parts indexed by kind into three slots, and a history of
 * attachments.
 */
public final class ArenaRecordManager {
  public static final ArenaRecordManager instance = new ArenaRecordManager();

  private Message record;

  private PayloadItem[] slots;

  private ArrayList history;

  public ArenaRecordManager() {
    this.slots = new PayloadItem[3];
    this.history = new ArrayList();
  }

  /**
   * Build a report text from an Attachment, naming both sides and the outcome.
   * @param attachment the record holding both sides and the outcome tag
   * @return formatted report string
   */
  public static String buildReportText(Attachment attachment) {
    // The side whose version equals the catalog id is shown as JJC_title6 instead of its title,
    // and if both sides match, the primary wins. Each name sits between the two color markers, and
    // the first clause ends with a comma.
    Activity activity = GameLoop.getInstance().getActivity();

    ExtendedSparseRecord primaryRecord = attachment.getPrimary();
    ExtendedSparseRecord secondaryRecord = attachment.getSecondary();
    StringBuilder result = new StringBuilder();
    byte actionType = attachment.getTag();

    // 0: primary side matches the catalog id, 1: secondary side does, -1: neither
    int combo = -1;
    if (primaryRecord.getVersion() == InventoryManager.INSTANCE.character.getId()) {
      combo = 0;
    } else if (secondaryRecord.getVersion() == InventoryManager.INSTANCE.character.getId()) {
      combo = 1;
    }

    switch (combo) {
    case -1:
      result.append("@{#ffffff00}").append(primaryRecord.getTitle()).append("@{#ffffffff}").append(
          activity.getResources().getString(R.string.JJC_title7)).append("@{#ffffff00}").append(
          secondaryRecord.getTitle()).append("@{#ffffffff}").append(',');
      break;
    case 1:
      result.append("@{#ffffff00}").append(primaryRecord.getTitle()).append("@{#ffffffff}").append(
          activity.getResources().getString(R.string.JJC_title7)).append("@{#ffffff00}").append(
          activity.getResources().getString(R.string.JJC_title6)).append("@{#ffffffff}").append(',');
      break;
    default:
      // combo == 0
      result.append("@{#ffffff00}").append(activity.getResources().getString(R.string.JJC_title6)).append(
          "@{#ffffffff}").append(activity.getResources().getString(R.string.JJC_title7)).append("@{#ffffff00}").append(
          secondaryRecord.getTitle()).append("@{#ffffffff}").append(',');
      break;
    }

    // Outcome text based on actionType
    switch (actionType) {
    // The subject is the primary title, or JJC_title6 when a side matched. Tag 1 appends
    // JJC_title9, but JJC_title8 when the secondary side matched; tag 0 swaps the two. Other tags
    // append nothing.
    case 1:
      if (combo == -1) {
        result.append(primaryRecord.getTitle()).append(activity.getResources().getString(R.string.JJC_title9));
      } else if (combo == 1) {
        result.append(activity.getResources().getString(R.string.JJC_title6)).append(
            activity.getResources().getString(R.string.JJC_title8));
      } else {
        result.append(activity.getResources().getString(R.string.JJC_title6)).append(
            activity.getResources().getString(R.string.JJC_title9));
      }
      break;
    case 0:
      if (combo == -1) {
        result.append(primaryRecord.getTitle()).append(activity.getResources().getString(R.string.JJC_title8));
      } else if (combo == 1) {
        result.append(activity.getResources().getString(R.string.JJC_title6)).append(
            activity.getResources().getString(R.string.JJC_title9));
      } else {
        result.append(activity.getResources().getString(R.string.JJC_title6)).append(
            activity.getResources().getString(R.string.JJC_title8));
      }
      break;
    }

    return result.toString();
  }

  public final Message getRecord() {
    return this.record;
  }

  /**
   * Set the current arena fight record.
   * Clears existing record, stores the new one, indexes parts by side,
   * adds all attachments to history, then notifies UI.
   */
  public final void setRecord(Message record) {
    // Clearing first drops any slots and history of the previous record that the new parts would
    // not overwrite.
    this.clearRecord();
    this.record = record;
    PayloadItem[] parts = record.getParts();
    for (int i = 0; i < parts.length; i++) {
      // getKind must be 0 to 2, or this throws ArrayIndexOutOfBoundsException.
      this.slots[parts[i].getKind()] = parts[i];
    }
    Attachment[] attachments = record.getAttachments();
    if (attachments != null) {
      // Attachments keep their array order here and are not capped. Only mergeRecord limits
      // history to ten.
      for (int i = 0; i < attachments.length; i++) {
        this.history.add(attachments[i]);
      }
    }
    this.notifyRecordChanged();
    return;
  }

  /**
   * Merge a new fight record into the current record.
   * Updates scalar fields, updates parts by side index,
   * stores new attachments (max 10 in history),
   * and notifies the UI if applicable.
   */
  public final void mergeRecord(Message newRecord) {
    // Updates that arrive before setRecord are dropped, including their attachments.
    if (this.record == null) {
      return;
    }
    if (newRecord.hasTimestamp()) {
      this.record.setTimestamp(newRecord.getTimestamp());
    }
    if (newRecord.hasCode()) {
      this.record.setCode(newRecord.getCode());
    }
    if (newRecord.hasUrgent()) {
      this.record.setUrgent(newRecord.isUrgent());
    }
    if (newRecord.hasHeader()) {
      this.record.setHeader(newRecord.getHeader());
    }
    if (newRecord.hasParts()) {
      PayloadItem[] parts = newRecord.getParts();
      for (int i = 0; i < parts.length; i++) {
        this.slots[parts[i].getKind()] = parts[i];
      }
    }
    if (newRecord.hasAttachments()) {
      Attachment[] attachments = newRecord.getAttachments();
      for (int i = 0; i < attachments.length; i++) {
        Attachment item = attachments[i];
        // The newest goes to the front, and once ten are held the last (oldest) is dropped.
        // Example: with ten held, an update with a then b gives b, a, then the eight newest old
        // ones.
        if (this.history.size() < 10) {
          this.history.add(0, item);
        } else {
          int lastIdx = this.history.size() - 1;
          this.history.remove(lastIdx);
          this.history.add(0, item);
        }
      }
    }
    if (newRecord.hasPriority()) {
      this.record.setPriority(newRecord.getPriority());
    }
    // Screen 9 is the one notifyRecordChanged opens. It receives the raw update, not the merged
    // record.
    ArenaWindow arenaWindow = (ArenaWindow) PanelCache.instance.getPanel((byte)9);
    if (arenaWindow != null && arenaWindow.isVisible()) {
      arenaWindow.applyRecordDelta(newRecord);
    }
    return;
  }

  public final PayloadItem[] getSlots() {
    return this.slots;
  }

  public final ArrayList getHistory() {
    return this.history;
  }

  /**
   * Notify the system that the fight record changed.
   * If no record, sends a request packet; otherwise opens the arena window.
   */
  public final void notifyRecordChanged() {
    // With no record yet, send a request and queue a request packet instead of opening the window.
    if (this.record == null) {
      ScreenStack.getInstance().getLayer().sendRequest((short)-20479, (short)-20478);
      Packet pkt = Packet.newRequest((short)-20479);
      GameLoop.getInstance().sendRequest(pkt);
      return;
    }
    PanelCache.instance.openPanel((byte)9, true);
    return;
  }

  /**
   * Clear the current fight record and all stored attachments.
   */
  public final void clearRecord() {
    this.record = null;
    // Slots are nulled, not reallocated, so the array returned by getSlots stays the same object.
    for (int i = 0; i < 3; i++) {
      this.slots[i] = null;
    }
    this.history.clear();
    return;
  }
}
