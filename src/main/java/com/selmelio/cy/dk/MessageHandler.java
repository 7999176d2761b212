/*
 * Stored in MainActivity.uiHandler: message code 2 calls LoginManager.openUserCenter, code 3 calls
 * openPayCenter, and a null message or any other code does nothing.
 */
package com.selmelio.cy.dk;

import android.os.Handler;
import android.os.Message;

import login.LoginManager;

final class MessageHandler extends Handler {
    @Override
    public final void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        switch (msg.what) {
            case 2:
                LoginManager.openUserCenter();
                break;
            case 3:
                LoginManager.openPayCenter();
                break;
        }
    }
}
