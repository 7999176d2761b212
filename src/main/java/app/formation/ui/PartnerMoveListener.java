/*
 * Tracks a hero drag in the formation window. Each move event shifts the shared FormationDragView
 * to the touch point, then checks the owner's slotContainer cells against the view's new screen
 * bounds.
 */
package app.formation.ui;

import android.graphics.Rect;
import app.dispatch.Event;
import app.dispatch.touch.TouchEvent;
import app.events.ActionListener;
import app.ui.CheckBox;
import app.ui.view.TreeNode;

final class PartnerMoveListener implements ActionListener {
    final FormationWindow owner;

    PartnerMoveListener(FormationWindow window) {
        this.owner = window;
    }

    /**
     * Same tracking as the move listener: follow the touch, then highlight only the first cell
     * that overlaps.
     */
    @Override
    public final void onAction(Object source, Event event) {
        TouchEvent touch = (TouchEvent) event;
        // With no drag showing, the event is still consumed.
        if (FormationDragView.instance.isShowing()) {
            FormationDragView.instance.dragTo(touch.x, touch.y);
            Rect viewBounds = FormationDragView.instance.getScreenBounds();
            TreeNode[] cells = this.owner.slotContainer.getChildren();
            // Every cell is unselected first, so a highlight from an earlier move does not stay
            // once the view has left that cell.
            for (int i = 0; i < cells.length; i++) {
                FormationWindow.selectSlot((CheckBox) cells[i], false);
            }
            for (int i2 = 0; i2 < cells.length; i2++) {
                CheckBox cell = (CheckBox) cells[i2];
                if (cell.getScreenBounds().intersect(viewBounds)) {
                    // The break keeps at most one cell highlighted, the first in child order, even
                    // when the view overlaps two cells.
                    FormationWindow.selectSlot(cell, true);
                    break;
                }
            }
        }
        event.consume();
    }
}
