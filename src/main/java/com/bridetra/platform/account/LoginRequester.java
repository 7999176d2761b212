/*
 * Logs in with a user id and token through ApiManager, optionally behind a loading dialog, and
 * reports a result code to a LoginCallback. Any failed login also sets the stored remember-login
 * flag to false.
 */
package com.bridetra.platform.account;

import android.content.Context;

import com.bridetra.platform.model.AccountInfo;
import com.bridetra.platform.dialog.LoadingDialog;
import com.bridetra.platform.api.ApiCallback;
import com.bridetra.platform.api.ApiManager;
import com.bridetra.platform.util.PreferenceStore;

public class LoginRequester {

	private LoadingDialog loadingDialog;

	public void login(final Context context, final String uid, String token,
			final LoginCallback callback, final boolean showLoading) {
		// A new dialog is made on each call, and it is dismissed on either outcome only when it
		// was shown.
		loadingDialog = new LoadingDialog(context);
		if (showLoading)
			loadingDialog.showMessage("正在登录...");
		ApiManager.getInstance().loginByToken(new ApiCallback() {

			@Override
			public void onSuccess(int funcId, Object resp) {
				if (showLoading) {
					loadingDialog.dismiss();
				}
				AccountInfo accountInfo = (AccountInfo) resp;
				String username = accountInfo.getUsername();
				String sessionid = accountInfo.getSessionId();
				String timestamp = accountInfo.getTimestamp();
				// The callback receives the timestamp before the user name, the reverse of the
				// order used for LoginListener2 calls in this package.
				callback.onLoginResult(1021, timestamp,
						username, sessionid, accountInfo.getExtraInfo());
			}

			@Override
			public void onFailure(int funcId, int errCode, String errString) {
				if (showLoading) {
					loadingDialog.dismiss();
				}
				PreferenceStore.getInstance(context).putBoolean(
						"dk_remember_login_state", false);
				// Error codes map to 1101 through 1105; 1011 and 1003 share 1101, and any unlisted
				// code gives 1105.
				switch (errCode) {
				case 504:
					callback.onLoginResult(1103, null, null, null, null);
					break;
				case 1000:
					callback.onLoginResult(1104, null, null, null, null);
					break;
				case 1001:
					callback.onLoginResult(1102, null, null, null, null);
					break;
				case 1011:
				case 1003:
					callback.onLoginResult(1101, null, null, null, null);
					break;
				default:
					callback.onLoginResult(1105, null, null, null, null);
					break;
				}
			}
		}, uid, token, 1, "", "", "", "");
	}
}
