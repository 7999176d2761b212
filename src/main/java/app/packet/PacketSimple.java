/*
 * An id-only event of kind 0; messageId gives 0x09000000 plus the id read as unsigned 16 bits.
 */
package app.packet;

import app.dispatch.Event;

public final class PacketSimple extends Event {
   public PacketSimple(short id) {
      super((byte)9, 0, id);
   }

   public static int messageId(short id) {
      return 150994944 | '\uffff' & id;
   }
}
