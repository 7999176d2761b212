// Stand-in for the account SDK's loading dialog (outside code, not rebuilt): a progress dialog;
// with a LoginManager, cancelling it cancels that login.
package com.bridetra.platform.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bridetra.platform.account.LoginManager;

public class LoadingDialog {
    private final ProgressDialog dialog;

    public LoadingDialog(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
    }

    public LoadingDialog(Context context, final LoginManager loginManager) {
        dialog = new ProgressDialog(context);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                loginManager.cancelLogin();
            }
        });
    }

    public void showMessage(String message) {
        dialog.setMessage(message);
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
