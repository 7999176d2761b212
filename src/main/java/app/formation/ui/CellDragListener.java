/*
 * Press handler for formation cells: a cell holding a hero passes it and the touch point to the
 * shared drag view and plays a sound.
 */
package app.formation.ui;

import app.dispatch.Event;
import app.dispatch.touch.TouchEvent;
import app.events.ActionListener;
import app.game.SoundIds;
import app.ui.view.Widget;
import mapp.tools.SoundPlayer;

final class CellDragListener implements ActionListener {
    final FormationWindow owner;

    CellDragListener(FormationWindow window) {
        this.owner = window;
    }

    /**
     * Starts a drag from a formation cell; an empty cell starts nothing.
     */
    @Override
    public final void onAction(Object source, Event event) {
        TouchEvent touch = (TouchEvent) event;
        Widget cell = (Widget) source;
        FormationSlot slot = (FormationSlot) cell.getData();
        if (slot.hero != null) {
            FormationDragView.instance.placeHero(slot.hero, cell, touch.x, touch.y);
            SoundPlayer.play(SoundIds.ids[17]);
        }
        // Consumed whether or not a drag started, so dispatch stops at this press either way.
        event.consume();
    }
}
