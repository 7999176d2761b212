/*
 * Ends a partner drag in the formation window. It scans the slot cells for the first whose screen
 * bounds overlap the shared FormationDragView, and a hit sends the dragged partner to that cell's
 * number (8204) or shows a toast when the level count is over the maximum. In the guide, a drop
 * off the cells clears the cell highlights instead.
 */
package app.formation.ui;

import android.graphics.Rect;
import app.dispatch.Event;
import app.events.ActionListener;
import app.game.InventoryManager;
import app.game.SoundIds;
import app.toast.ToastDispatcher;
import app.ui.CheckBox;
import app.ui.view.TreeNode;
import com.app.part.SceneObject;
import com.tx.wxii_project.R;
import mapp.access.GameLoop;
import mapp.tools.SoundPlayer;

final class PartnerDropListener implements ActionListener {
    final FormationWindow owner;

    PartnerDropListener(FormationWindow window) {
        this.owner = window;
    }

    @Override
    public final void onAction(Object source, Event event) {
        boolean found = false;
        int slotNumber = 0;
        // Acts only while a drag view is open; a release with no drag in progress only consumes
        // the event.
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
                // Cells are checked in child order and the first overlap wins; its drag highlight
                // is turned off.
                if (cell.getScreenBounds().intersect(viewBounds)) {
                    FormationWindow.selectSlot(cell, false);
                    FormationSlot slot = (FormationSlot) cell.getData();
                    slotNumber = slot.slotNumber;
                    found = true;
                    break;
                }
                i++;
            }
            if (found) {
                // A count equal to the maximum still places, for example 5 of 5; 6 of 5 shows the
                // toast.
                if (InventoryManager.INSTANCE.countLevels() <= InventoryManager.INSTANCE.getMaxLevel()) {
                    SoundPlayer.play(SoundIds.ids[18]);
                    FormationWindow.placeHero(hero, slotNumber);
                    // In edit mode the drop mark closes and the cells are redrawn after the
                    // placement.
                    if (this.owner.canEdit) {
                        this.owner.dropMark.close();
                        this.owner.refreshSlots();
                    }
                } else {
                    ToastDispatcher.show(GameLoop.getInstance().getContext().getResources().getString(R.string.deploy_wnd_title17), null);
                }
            } else if (this.owner.canEdit) {
                this.owner.clearSelection();
                // dropMark is set only once the guide has marked a drop target.
                if (this.owner.dropMark != null) {
                    this.owner.dropMark.close();
                    this.owner.refreshSlots();
                }
            }
            // The drag view closes after any drop, placed or not.
            FormationDragView.instance.close();
        }
        event.consume();
    }
}
