/*
 * An event of kind 1 holding a SceneObject array that is stored and returned as the same
 * reference.
 */
package app.packet;

import app.dispatch.Event;
import com.app.part.SceneObject;

public final class PacketItemList extends Event {
   private SceneObject[] items;

   public PacketItemList(short id) {
      super((byte)9, 1, id);
   }

   /**
    * ORs 0x09010000 with the id masked to 16 bits; without the mask, a negative id would
    * sign-extend over the high bits.
    */
   public static int messageId(short id) {
      return 151060480 | '\uffff' & id;
   }

   public final void setItems(SceneObject[] items) {
      this.items = items;
   }

   public final SceneObject[] getItems() {
      return this.items;
   }
}
