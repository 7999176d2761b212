/*
 * A fixed-id event; messageId returns 0x09050000, matching the constructor's 9, 5 and 0.
 */
package app.packet;

import app.dispatch.Event;

public final class PacketFlag extends Event {
   public PacketFlag() {
      super((byte)9, 5, (short)0);
   }

   public static int messageId() {
      return 151322624;
   }
}
