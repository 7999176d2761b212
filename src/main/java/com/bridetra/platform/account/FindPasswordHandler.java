/*
 * Asks the account API for a password-recovery hint for a user name and turns the answer into
 * controller events. Mode 1 carries the server's hint text, while mode 2 and any unlisted error
 * code send a fixed contact string. User-not-found and network errors send a failure event with no
 * data instead.
 */
package com.bridetra.platform.account;

import com.bridetra.platform.PlatformSdk;
import com.bridetra.platform.types.EventType;
import com.bridetra.platform.response.FindPasswordResponse;
import com.bridetra.platform.request.FindHintInfo;
import com.bridetra.platform.api.AccountApi;
import com.bridetra.platform.api.ApiCallback;
import com.bridetra.platform.api.ApiManager;
import com.bridetra.platform.util.ToastUtil;

public class FindPasswordHandler {
	private LoginListener2 callback;
	private AccountApi store;
	private String account;
	/**
	 * One hint object per handler is filled and dispatched on each response, so an already
	 * dispatched hint changes if the same handler receives another response.
	 */
	private FindHintInfo hint = new FindHintInfo();

	public void findPassword(String accountName,
			final LoginListener2 listener, final int requestId) {
		callback = listener;
		store = ApiManager.getInstance();
		account = accountName;
		store.findPassword(new ApiCallback() {

			@Override
			public void onSuccess(int funcId, Object resp) {
				FindPasswordResponse rsp = (FindPasswordResponse) resp;
				int mode = rsp.getMode();
				String uid = rsp.getHint();
				// A mode other than 1 or 2 dispatches no event at all.
				if (mode == 1) {
					hint.setType(1);
					hint.setContent(uid);
					PlatformSdk.getInstance().getController().dispatchEvent(EventType.ET_GOFindHint, hint, requestId);
				} else if (mode == 2) {
					hint.setType(2);
					hint.setContent("4000-000-000");
					PlatformSdk.getInstance().getController().dispatchEvent(EventType.ET_GOFindHint, hint, requestId);
				}
			}

			@Override
			public void onFailure(int funcId, int errCode, String errString) {

				switch (errCode) {
				case 1011:
					ToastUtil.show(PlatformSdk.getInstance().getContext(),
							"用户名不存在,请重新输入！");
					PlatformSdk.getInstance().getController().dispatchEvent(EventType.ET_FindPwdFaild, null, requestId);
					break;
				case 504:
				case 1001:
				case 1000:
					ToastUtil.show(PlatformSdk.getInstance().getContext(),
							"网络异常，请稍候重试！");
					PlatformSdk.getInstance().getController().dispatchEvent(EventType.ET_FindPwdFaild, null, requestId);
					break;

				// Unlisted error codes are treated like mode 2 rather than as a failure.
				default:
					hint.setType(2);
					hint.setContent("4000-000-000");
					PlatformSdk.getInstance().getController().dispatchEvent(EventType.ET_GOFindHint, hint, requestId);
					break;
				}
			}
		}, accountName);
	}
}
