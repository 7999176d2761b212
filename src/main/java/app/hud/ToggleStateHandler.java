package app.hud;

import app.dispatch.Event;

/**
 * Only while the owner's scroll state is 0, a press collapses the scroll if it is expanded, or
 * else expands and resets it. In other states it does nothing, but the event is still consumed.
 */
final class ToggleStateHandler implements app.events.ActionListener {
    final MainHud owner;
    ToggleStateHandler(final MainHud owner) {
        this.owner = owner;
    }
    @Override
    public final void onAction(final Object sender, final Event args) {
        switch (owner.scroll.state) {
        case 0: if (owner.scroll.expanded) {
                owner.scroll.collapse();
                break;
            }
            owner.scroll.expand();
            owner.scroll.reset();
            break;
        }
        args.consume();
    }
}
