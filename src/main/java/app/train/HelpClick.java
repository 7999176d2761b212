/*
 * Action listener whose handler ignores its arguments and calls register on the IntroWindow
 * singleton.
 */
package app.train;

import app.events.ActionListener;
import app.dispatch.Event;

final class HelpClick implements ActionListener {

    final TrainListScreen screen;

    HelpClick(TrainListScreen TrainListScreen) {
        screen = TrainListScreen;
    }

    @Override
    public final void onAction(Object source, Event event) {
        IntroWindow.getInstance().register();
    }
}
