/*
 * Logs in by user name and password through ApiManager and reports the result to a LoginListener2.
 * doLogin stores the listener and, for request type 0, calls requestLogin, which captures that
 * listener before the asynchronous call. A successful login reports code 1021, and failures are
 * mapped to 1004 or 1022 with a toast.
 */
package com.bridetra.platform.account;

import com.bridetra.platform.PlatformSdk;
import com.bridetra.platform.api.AccountApi;
import com.bridetra.platform.api.ApiCallback;
import com.bridetra.platform.api.ApiManager;
import com.bridetra.platform.response.LoginResponse;
import com.bridetra.platform.data.LoginRequest;
import com.bridetra.platform.util.ResourceUtil;
import com.bridetra.platform.util.ToastUtil;

public class LoginHandler {
	private AccountApi store;
	private LoginListener2 callback;

	public void doLogin(final LoginRequest request,
			final LoginListener2 listener, final int requestId) {
		store = ApiManager.getInstance();
		// The listener is kept in a field; requestLogin reads it when the request starts, so each
		// result goes to the listener that was set for its own request.
		callback = listener;
		String username = request.getUsername();
		String pwd = request.getPassword();
		// only request type 0 is handled here
		switch (request.getType()) {
		// Request types other than 0 make no call and are reported to the listener as failed.
		case 0:
			requestLogin(username, pwd, requestId);
			break;
		default:
			listener.onLoginResult(1022, null, null,
					null, requestId, null);
			break;
		}
	}

	/**
	 * This public entry skips the type check; called on its own, it reports to whichever listener
	 * the last doLogin call stored, which is null on a new handler.
	 */
	public void requestLogin(String username, String password,
			final int requestId) {
		final LoginListener2 callback = this.callback;
		ApiManager.getInstance().loginByAccount(new ApiCallback() {
			@Override
			public void onSuccess(int funcId, Object resp) {
				LoginResponse rsp = (LoginResponse) resp;
				String username = rsp.getUsername();
				String sessionid = rsp.getSessionId();
				// The user name and session id come from the server response, but the timestamp
				// comes from the controller's current session info.
				String timestamp = PlatformSdk.getInstance().getController().getSessionInfo()
						.getTimestamp();
				callback.onLoginResult(1021, username,
						timestamp, sessionid, requestId, rsp.getExtraInfo());
			}

			@Override
			public void onFailure(int funcId, int errCode, String errString) {
				// Only 1004, shown with a toast asking for a new login, keeps its own code; 504,
				// 1000, 1001 and any other code all report 1022 and differ only in the toast
				// shown.
				switch (errCode) {
				case 1004:
					ToastUtil.show(PlatformSdk.getInstance().getContext(), PlatformSdk.getInstance()
							.getContext().getString(
									ResourceUtil.getStringId(PlatformSdk.getInstance().getContext(),
											"dk_need_relogin")));
					callback.onLoginResult(1004, null,
							null, null, requestId, null);
					break;
				case 504:
					ToastUtil.show(PlatformSdk.getInstance().getContext(),"网络请求超时，请稍候重试！");
					callback.onLoginResult(1022, null, null,
							null, requestId, null);
					break;
				case 1000:
					ToastUtil.show(PlatformSdk.getInstance().getContext(),"服务异常，请稍候重试！");
					callback.onLoginResult(1022, null, null,
							null, requestId, null);
					break;
				case 1001:
					ToastUtil.show(PlatformSdk.getInstance().getContext(),"网络异常，请稍候重试！");
					callback.onLoginResult(1022, null, null,
							null, requestId, null);
					break;
				default:
					ToastUtil.show(PlatformSdk.getInstance().getContext(),
							PlatformSdk.getInstance().getContext().getString(
									ResourceUtil.getStringId(PlatformSdk.getInstance().getContext(),
											"dk_net_error")));
					callback.onLoginResult(1022, null, null,
							null, requestId, null);
					break;
				}
			}
		}, username, password);
	}

}
