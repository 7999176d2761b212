/*
 * Touch-release handler that ends a hero drag. If the drag view overlaps a slot cell, it
 * unhighlights that cell and sends request 8204 with the hero's id and the slot number. If the
 * view misses every cell and also lies outside the slot container, the hero goes to the owner's
 * removeHeroListener. A drop inside the container but on no cell sends nothing, and the drag view
 * closes whenever it was showing.
 */
package app.formation.ui;

import android.graphics.Rect;
import app.dispatch.Event;
import app.events.ActionListener;
import app.game.SoundIds;
import app.io.Packet;
import app.ui.CheckBox;
import app.ui.view.TreeNode;
import com.app.part.SceneObject;
import mapp.access.GameLoop;
import mapp.tools.SoundPlayer;

final class PlaceHeroListener implements ActionListener {
    final FormationWindow owner;

    PlaceHeroListener(FormationWindow window) {
        this.owner = window;
    }

    @Override
    public final void onAction(Object source, Event event) {
        boolean found = false;
        int slotNumber = 0;
        if (FormationDragView.instance.isShowing()) {
            Rect viewBounds = FormationDragView.instance.getScreenBounds();
            SceneObject hero = (SceneObject) FormationDragView.instance.getData();
            TreeNode[] cells = this.owner.slotContainer.getChildren();
            // find the slot cell the dragged hero was dropped on
            int i = 0;
            while (true) {
                if (i >= cells.length) {
                    break;
                }
                CheckBox cell = (CheckBox) cells[i];
                if (cell.getScreenBounds().intersect(viewBounds)) {
                    FormationWindow.selectSlot(cell, false);
                    FormationSlot slot = (FormationSlot) cell.getData();
                    // The first overlapping cell in child order wins, the same cell that was
                    // highlighted during the move.
                    slotNumber = slot.slotNumber;
                    found = true;
                    break;
                }
                i++;
            }
            if (found) {
                Packet packet = Packet.newRequest((short) 8204);
                SceneObject sent = new SceneObject();
                sent.setId(hero.getId());
                // The slot number travels in the level field, cast to a byte.
                sent.setLevel((byte) slotNumber);
                sent.addPresentFlags(17);
                packet.setPayload(sent);
                GameLoop.getInstance().sendRequest(packet);
                SoundPlayer.play(SoundIds.ids[18]);
            } else if (!this.owner.slotContainer.getScreenBounds().intersect(viewBounds)) {
                // A null event is passed because the remove listener never reads its event
                // argument.
                this.owner.removeHeroListener.onAction(hero, null);
            }
            FormationDragView.instance.close();
        }
        event.consume();
    }
}
