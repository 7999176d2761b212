/*
 * Lazily created singleton that holds dinner data parsed from server packets. register adds one
 * shared DinnerMessageHandler to a dispatcher for codes -17663, -17661 and -17649, and that
 * handler writes startInfo, endInfo and selectedItem. reset clears only startInfo, after which
 * -17649 updates are parsed but not merged.
 */
package app.dinner.ui;

import com.app.item.Equipment;
import com.app.item.Inventory;
import com.app.item.Slot;
import app.events.ActionListener;
import app.dispatch.EventDispatcher;

public final class DinnerManager {
   private static DinnerManager instance;
   Inventory startInfo;
   Equipment endInfo;
   Slot selectedItem;
   private final ActionListener handler = new DinnerMessageHandler(this);

   public static final DinnerManager getInstance() {
      if (instance == null) {
         instance = new DinnerManager();
      }

      return instance;
   }

   public final void register(EventDispatcher bus) {
      bus.addListener((short)-17663, this.handler);
      bus.addListener((short)-17661, this.handler);
      bus.addListener((short)-17649, this.handler);
   }

   public final void reset() {
      this.startInfo = null;
   }

   public final Inventory getStartInfo() {
      return this.startInfo;
   }
}
