/*
 * Handles incoming pair-training chat packets, which PairTrainWindow binds to key -17384. It
 * copies the parsed Tag fields into a MetaRecord, renders the record as an ItemCard and appends it
 * to the window's chat panel, which it keeps at a bounded length.
 */
package app.train;

import app.chat.ItemCard;
import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import com.app.meta.MetaRecord;
import com.app.model.Tag;
import com.tx.wxii_project.R;
import mapp.access.GameLoop;

final class ChatSendListener implements ActionListener {
   final PairTrainWindow owner;

   ChatSendListener(PairTrainWindow window) {
      this.owner = window;
   }

   @Override
   public final void onAction(Object object, Event event) {
      Packet packet = ((PacketEvent)event).packet;
      Tag tag = new Tag();
      packet.parse(tag);
      MetaRecord info = new MetaRecord();
      info.setKind(tag.getMarker());
      info.setTitle(tag.getName());
      info.setTimestamp((long)tag.getRank());
      info.setSummary(tag.getTitle());
      info.setIndex(tag.getIndex());
      info.setSize(tag.getCode());
      info.setOwner(tag.getSummary());
      info.setRevision(tag.getTotal());
      StringBuilder sb = new StringBuilder();
      new StringBuilder();
      String name = info.getTitle();
      // A size of -1 marks a system line: kind is forced to 3 and a coloured chat_title12 prefix
      // is put before the sender name.
      if(info.getSize() == -1) {
         info.setKind((byte)3);

         sb.append("@{#FF00FF00|<" + GameLoop.getInstance().getActivity().getResources().getString(R.string.chat_title12) + ">}");
      }

      info.setTitle(sb.toString() + name);
      ItemCard card = new ItemCard(info, 1);
      this.owner.scrollList.addChild(card.getContainer());
      this.owner.scrollList.scrollToEnd();
      // One oldest child is removed per message, so a 129th card drops the count back to 128.
      if(this.owner.scrollList.getChildCount() > 128) {
         this.owner.scrollList.removeChildAt(0);
      }
   }
}
