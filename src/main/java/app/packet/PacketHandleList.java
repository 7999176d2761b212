/*
 * An event of kind 2 holding an EntryItem array that is stored and returned as the same reference.
 */
package app.packet;

import app.dispatch.Event;
import com.app.protocol.EntryItem;

public final class PacketHandleList extends Event {
   private EntryItem[] handles;

   public PacketHandleList(short id) {
      super((byte)9, 2, id);
   }

   /**
    * ORs 0x09020000 with the id masked to 16 bits, so (short)-1 gives 0x0902FFFF rather than -1.
    */
   public static int messageId(short id) {
      return 151126016 | '\uffff' & id;
   }

   public final void setHandles(EntryItem[] handles) {
      this.handles = handles;
   }

   public final EntryItem[] getHandles() {
      return this.handles;
   }
}
