/*
 * Shows the details of the partner in a deploy grid cell when that cell becomes checked.
 */
package app.partner;

import com.data.records.SparseRecord;
import app.events.ActionListener;
import app.dispatch.Event;
import app.ui.CheckBox;

final class DeploySlotClickHandler implements ActionListener {
   final DeployWnd window;

   DeploySlotClickHandler(DeployWnd window) {
      this.window = window;
   }

   @Override
   public final void onAction(Object source, Event event) {
      CheckBox item = (CheckBox)source;
      // Unchecking a cell, or a cell with no tag, leaves the detail panel as it was; a slot whose
      // partner is null blanks it.
      if (item.getTag() != null && item.isChecked()) {
         SparseRecord partner = ((DeploySlot)item.getTag()).partner;
         this.window.showPartner(partner);
      }

   }
}
