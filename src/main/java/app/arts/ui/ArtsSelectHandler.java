/*
 * Toggles an arts item in the owner window's selection when its cell is pressed. A cell whose tag
 * is already in selectedItems is unhighlighted and removed; otherwise it is highlighted and added.
 */
package app.arts.ui;

import com.app.protocol.Metadata;
import app.dispatch.Event;
import app.events.ActionListener;
import app.ui.CheckBox;

import java.util.Iterator;

final class ArtsSelectHandler implements ActionListener {
    final ArtsWindow owner;

    ArtsSelectHandler(ArtsWindow owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        CheckBox checkBox = (CheckBox) sender;
        Metadata metadata = (Metadata) checkBox.getTag();

        Iterator iterator = owner.selectedItems.iterator();

        boolean removed = false;
        while (iterator.hasNext()) {
            Object entry = iterator.next();

            // Compares by reference, so a different Metadata object with equal data counts as not
            // selected.
            if (metadata == (Metadata) entry) {
                removed = true;
                break;
            }
        }

        if (removed) {
            ArtsWindow.updateItemLevel(checkBox, false);
            owner.selectedItems.remove(metadata);
        } else {
            ArtsWindow.updateItemLevel(checkBox, true);
            owner.selectedItems.add(metadata);
        }

        event.finish();
    }
}
