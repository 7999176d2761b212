/*
 * Starts a hero drag from a partner cell. When the cell holds a hero, it places the drag view at
 * the cell with the touch offset and plays sound entry 17. A cell without data does nothing except
 * consume the event.
 */
package app.formation.ui;

import app.dispatch.Event;
import app.dispatch.touch.TouchEvent;
import app.events.ActionListener;
import app.game.SoundIds;
import app.ui.view.Widget;
import com.app.part.SceneObject;
import mapp.tools.SoundPlayer;

final class PartnerDragListener implements ActionListener {
    final FormationWindow owner;

    PartnerDragListener(FormationWindow window) {
        this.owner = window;
    }

    @Override
    public final void onAction(Object source, Event event) {
        TouchEvent touch = (TouchEvent) event;
        Widget cell = (Widget) source;
        SceneObject hero = (SceneObject) cell.getData();
        if (hero != null) {
            // placeHero runs before the edit-mode branch, so the drag view is already open when
            // the mark is closed.
            FormationDragView.instance.placeHero(hero, cell, touch.x, touch.y);
            SoundPlayer.play(SoundIds.ids[17]);
            // In edit mode an open drag mark is closed. The swap is then finished and the view
            // refreshed, in that order.
            if (this.owner.canEdit && this.owner.dragMark != null && this.owner.dragMark.isShowing()) {
                this.owner.dragMark.close();
                this.owner.onSwapDone();
                this.owner.refreshAfterSwap();
            }
        }
        event.consume();
    }
}
