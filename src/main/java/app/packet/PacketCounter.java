/*
 * An event of kind 6 with a public count; messageId packs 9, 6 and the unsigned id into one int.
 */
package app.packet;

import app.dispatch.Event;

public final class PacketCounter extends Event {
   public int count;

   public PacketCounter(short id) {
      super((byte)9, 6, id);
   }

   public static int messageId(short id) {
      return 151388160 | '\uffff' & id;
   }
}
