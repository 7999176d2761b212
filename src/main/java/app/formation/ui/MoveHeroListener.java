/*
 * Touch-move handler for the hero drag. While the drag view is showing, it moves the view to the
 * touch point and highlights at most one slot cell beneath it.
 */
package app.formation.ui;

import android.graphics.Rect;
import app.dispatch.Event;
import app.dispatch.touch.TouchEvent;
import app.events.ActionListener;
import app.ui.CheckBox;
import app.ui.view.TreeNode;

final class MoveHeroListener implements ActionListener {
    final FormationWindow owner;

    MoveHeroListener(FormationWindow window) {
        this.owner = window;
    }

    @Override
    public final void onAction(Object source, Event event) {
        TouchEvent touch = (TouchEvent) event;
        if (FormationDragView.instance.isShowing()) {
            FormationDragView.instance.dragTo(touch.x, touch.y);
            Rect viewBounds = FormationDragView.instance.getScreenBounds();
            TreeNode[] cells = this.owner.slotContainer.getChildren();
            // Every cell is unselected first, so moving off a slot clears its highlight.
            for (int i = 0; i < cells.length; i++) {
                FormationWindow.selectSlot((CheckBox) cells[i], false);
            }
            for (int i2 = 0; i2 < cells.length; i2++) {
                CheckBox cell = (CheckBox) cells[i2];
                // Stops at the first overlapping cell in child order, so only one cell is
                // highlighted even when the view covers two.
                if (cell.getScreenBounds().intersect(viewBounds)) {
                    FormationWindow.selectSlot(cell, true);
                    event.consume();
                    return;
                }
            }
        }
        event.consume();
    }
}
