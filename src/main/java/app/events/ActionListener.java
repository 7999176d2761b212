/*
 * Single callback with a source and an event; the callers shown here pass null for one of them.
 */
package app.events;

import app.dispatch.Event;

public interface ActionListener {

    public void onAction(Object source, Event event);

}
