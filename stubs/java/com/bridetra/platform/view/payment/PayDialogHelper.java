// Stand-in for the account SDK's pay notice dialog (outside code, not rebuilt).
package com.bridetra.platform.view.payment;

import android.app.AlertDialog;

import com.bridetra.platform.BridetraSdk;

public class PayDialogHelper {
    public static void show(boolean cancelable, String title, String message, Object listener) {
        new AlertDialog.Builder(BridetraSdk.getInstance().getActivity()).setTitle(title).setMessage(message)
                .setCancelable(cancelable).setPositiveButton(android.R.string.ok, null).show();
    }
}
