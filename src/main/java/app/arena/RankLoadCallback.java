/*
 * Handles the ranking reply: it parses the packet into a ChunkTable and replaces the window's
 * rankList with the table's LabelRecords in their order. It then refreshes the list view bound to
 * that list and finishes the event.
 */
package app.arena;

import com.app.chunk.ChunkTable;
import com.app.chunk.LabelRecord;

import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;

final class RankLoadCallback implements ActionListener {
   final RankWindow owner;

   RankLoadCallback(RankWindow owner) {
      this.owner = owner;
   }

   @Override
   public final void onAction(Object source, Event event) {
      Packet packet = ((PacketEvent)event).packet;
      ChunkTable table = new ChunkTable();
      packet.parse(table);
      this.owner.rankList.clear();

      for(LabelRecord record : table.getChunks()) {
         this.owner.rankList.add(record);
      }

      this.owner.listView.refresh();
      event.finish();
   }
}
