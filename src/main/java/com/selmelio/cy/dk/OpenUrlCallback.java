/*
 * Ignores its source and event and opens one fixed web address in the browser; MainActivity
 * installs it as the settings link action.
 */
package com.selmelio.cy.dk;

import app.game.GameInitializer;
import app.events.ActionListener;
import app.dispatch.Event;

final class OpenUrlCallback implements ActionListener{
    @Override
    public final void onAction(Object source, Event event) {
        GameInitializer.openBrowser("http://game.example/");
    }

}
