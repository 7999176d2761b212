/*
 * Binds a phone number to an account through the shared AccountApi and reports the outcome to a
 * LoginListener2. bindPhone reads the phone, verification code, customer key, user name and
 * session id from the request, but sends only the first three. On success the ApiCallback clears
 * the stored verification-code state and saves the account. On failure it maps the error code to a
 * toast and, for most codes, a listener code.
 */
package com.bridetra.platform.account;

import com.bridetra.platform.PlatformSdk;
import com.bridetra.platform.model.AccountInfo;
import com.bridetra.platform.data.BindPhoneRequest;
import com.bridetra.platform.api.AccountApi;
import com.bridetra.platform.api.ApiCallback;
import com.bridetra.platform.api.ApiManager;
import com.bridetra.platform.util.PreferenceStore;
import com.bridetra.platform.util.ResourceUtil;
import com.bridetra.platform.util.ToastUtil;

public class BindPhoneHandler {

	private AccountApi store;
	private LoginListener2 callback;

	public void bindPhone(final BindPhoneRequest request,
			final LoginListener2 listener, final int requestId) {
		// The callbacks below read this field when they run, not when the call starts, so a later
		// bindPhone call on the same handler changes which listener an earlier pending result
		// reaches.
		callback = listener;
		store = ApiManager.getInstance();
		final String phone = request.getPhone();
		String verifyCode = request.getVerifyCode();
		String coustomerKey = request.getCustomerKey();
		final String username = request.getUsername();
		final String sessionid = request.getSessionId();
		store.bindPhone(phone, verifyCode, coustomerKey,
				new ApiCallback() {

					@Override
					public void onSuccess(int funcId, Object data) {

						// Clears the three preference entries that hold the pending verification
						// code, its last access time and its phone number, so a finished bind
						// leaves none of them stored.
						PreferenceStore.getInstance(PlatformSdk.getInstance().getContext()).remove(
								"dk_bind_phone_verifycode");
						PreferenceStore.getInstance(PlatformSdk.getInstance().getContext()).remove(
								"dk_bind_phone_verifycode_last_accesstime");
						PreferenceStore.getInstance(PlatformSdk.getInstance().getContext()).remove(
								"dk_bind_phone_verifycode_phone_number");

						String userphone = phone;
						AccountInfo accountInfo = new AccountInfo();
						accountInfo.setUsername(username);
						accountInfo.setPhone(userphone);
						store.saveAccountInfo(accountInfo);

						String timestamp = PlatformSdk.getInstance().getController().getSessionInfo()
								.getTimestamp();
						ToastUtil.show(PlatformSdk.getInstance().getContext(),
								PlatformSdk.getInstance().getContext().getString(
										ResourceUtil.getStringId(PlatformSdk
												.getInstance().getContext(),
												"dk_bind_success")));
						// Code 2003 reports success; the timestamp comes from the controller's
						// current session info, while the session id is the one taken from the
						// request.
						callback.onLoginResult(2003,
								username, timestamp, sessionid, requestId, null);
					}

					@Override
					public void onFailure(int funcId, int errCode, String errString) {
						// Only 1008, 1012, 1017 and the default case reach the listener; 1017 and
						// any unlisted code both report 2004.
						switch (errCode) {
						case 1008:
							ToastUtil.show(PlatformSdk.getInstance().getContext(),"手机验证码已过期!");
							callback.onLoginResult(1008, null, null, null,
									requestId, null);
							break;
						case 1012:
							ToastUtil.show(PlatformSdk.getInstance().getContext(),
									PlatformSdk.getInstance().getContext().getResources()
											.getString(ResourceUtil.getStringId(PlatformSdk.getInstance().getContext(),
													"dk_phonenum_had_bind")));
							callback.onLoginResult(1012, null, null,
									null, requestId,  null);
							break;
						// These network codes only show a toast and never call the listener, so a
						// caller waiting on onLoginResult gets no result for them.
						case 504:
						case 1000:
						case 1001:
							ToastUtil.show(PlatformSdk.getInstance().getContext(),"网络异常，请稍候重试!");
							break;
						case 1017:

							ToastUtil.show(PlatformSdk.getInstance().getContext(),"数据解析异常，请稍候重试!");
							callback.onLoginResult(2004, null,
									null, null, requestId,  null);
							break;
						default:
							ToastUtil.show(PlatformSdk.getInstance().getContext(),"手机绑定失败，请稍候重试!");
							callback.onLoginResult(2004, null,
									null, null, requestId, null);
							break;
						}
					}
				});
	}

}
