/*
 * Owns one MountEventDispatcher and binds it to the three mount opcodes. registerEvents must run
 * on a dispatcher before those packets can reach the mount screens.
 */
package app.mount.ui;

import app.dispatch.EventDispatcher;
import app.events.ActionListener;

public final class MountEventRegistry {
    public static MountEventRegistry instance;
    private ActionListener listener;

    public MountEventRegistry() {
        this.listener = new MountEventDispatcher(this);
    }

    public final void registerEvents(EventDispatcher eventRegistry) {
        eventRegistry.bindKey((short) -17150, this.listener);
        eventRegistry.bindKey((short) -17143, this.listener);
        eventRegistry.bindKey((short) -17134, this.listener);
    }
}
