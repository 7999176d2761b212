/*
 * A fixed-id event; messageId returns 0x09030000, matching the constructor's 9, 3 and 0.
 */
package app.packet;

import app.dispatch.Event;

public final class PacketEmpty extends Event {
   public PacketEmpty() {
      super((byte)9, 3, (short)0);
   }

   public static int messageId() {
      return 151191552;
   }
}
