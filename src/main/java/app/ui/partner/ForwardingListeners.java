/*
 * Holds five wrapper listeners, A to E, with identical bodies, and each wraps one next listener.
 * On an action, a wrapper calls the next listener with the same sender but a null event, then
 * completes its own event if there is one. Because the inner listener always gets null, it must
 * accept a null event and can never complete the outer event itself. Each open-action handler of
 * the detail window builds one of these around the window's callback.
 */
package app.ui.partner;

import app.dispatch.Event;
import app.events.ActionListener;

public final class ForwardingListeners {

    public static final class ForwardListenerA implements ActionListener {
        /**
         * The wrapped listener. When it is null, the wrapper only completes the event.
         */
        ActionListener next;

        public ForwardListenerA(ActionListener next) {
            this.next = next;
        }

        @Override
        public final void onAction(Object sender, Event event) {
            // Skipping a null next listener lets a wrapper be built around an absent callback
            // without failing.
            if (next != null) {
                next.onAction(sender, null);
            }
            if (event != null) {
                event.complete();
            }
        }
    }

    public static final class ForwardListenerB implements ActionListener {
        ActionListener next;

        public ForwardListenerB(ActionListener next) {
            this.next = next;
        }

        @Override
        public final void onAction(Object sender, Event event) {
            if (next != null) {
                next.onAction(sender, null);
            }
            if (event != null) {
                event.complete();
            }
        }
    }

    public static final class ForwardListenerC implements ActionListener {
        ActionListener next;

        public ForwardListenerC(ActionListener next) {
            this.next = next;
        }

        @Override
        public final void onAction(Object sender, Event event) {
            if (next != null) {
                next.onAction(sender, null);
            }
            if (event != null) {
                event.complete();
            }
        }
    }

    public static final class ForwardListenerD implements ActionListener {
        ActionListener next;

        public ForwardListenerD(ActionListener next) {
            this.next = next;
        }

        @Override
        public final void onAction(Object sender, Event event) {
            if (next != null) {
                next.onAction(sender, null);
            }
            if (event != null) {
                event.complete();
            }
        }
    }

    public static final class ForwardListenerE implements ActionListener {
        ActionListener next;

        public ForwardListenerE(ActionListener next) {
            this.next = next;
        }

        @Override
        public final void onAction(Object sender, Event event) {
            if (next != null) {
                next.onAction(sender, null);
            }
            if (event != null) {
                event.complete();
            }
        }
    }
}
