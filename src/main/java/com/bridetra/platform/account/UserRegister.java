/*
 * Registers a user name and password through the AccountApi from ApiManager and reports the
 * outcome to a LoginListener2. Success passes code 2001 with the new account's id, name, token and
 * menus; failure shows a toast and passes code 2002 with nulls. The caller's requestCode is handed
 * back as the flag in both cases.
 */
package com.bridetra.platform.account;

import com.baidu.mobstat.StatService;
import com.bridetra.platform.BridetraSdk;
import com.bridetra.platform.api.AccountApi;
import com.bridetra.platform.api.ApiCallback;
import com.bridetra.platform.api.ApiManager;
import com.bridetra.platform.data.RegisterRequest;
import com.bridetra.platform.model.AccountInfo;
import com.bridetra.platform.util.PreferenceStore;
import com.bridetra.platform.util.ToastUtil;

/**
 *负责用户注册
 */
public class UserRegister {

    private LoginListener2 loginCallback;
    private AccountApi registerRequest;
    private String username;
    private String password;

    /**
     * 注册请求
     * @param registerRequest 注册请求
     * @param listener 注册结果回调
     * @param requestCode 请求码
     */
    public void register(RegisterRequest registerRequest, LoginListener2 listener, final int requestCode){
        // The fields are overwritten on every call, and the anonymous callback reads loginCallback
        // when the response arrives, so the listener from the latest call on this instance
        // receives the result.
        loginCallback = listener;
        this.registerRequest = ApiManager.getInstance();
        username = registerRequest.getUsername();
        password = registerRequest.getPassword();
        this.registerRequest.register(new ApiCallback() {
            @Override
            public void onSuccess(int statusCode, Object responseData) {
                AccountInfo accountInfo = (AccountInfo) responseData;
                // The remember-login flag is set to true before the result is delivered, and a
                // statistics event tagged with the stored app id follows it.
                PreferenceStore.get(BridetraSdk.getInstance().getContext()).putBoolean("dk_remember_login_state", true);
                loginCallback.onLoginResult(2001,accountInfo.getUserId(),accountInfo.getUserName(),accountInfo.getToken(),requestCode,accountInfo.getMenus());

                //For统计－－－注册
                StatService.onEvent(BridetraSdk.getInstance().getPlatform().getActivity(), "cp_regist_statistic",
                        PreferenceStore.get(BridetraSdk.getInstance().getPlatform().getActivity()).getString("mAppid"), 1);
            }

            @Override
            public void onFailure(int statusCode, int responseFlag, String exceptionMessage) {
                // This default message is used for code 1001 and for every flag not listed; 504,
                // 1017 and 1010 each get their own text.
                String reason="网络异常，请稍候重试！";
                if (responseFlag==504){
                    reason="网络超时";
                }else if (responseFlag==1017){
                    reason="数据解析异常";
                }else if (responseFlag==1001){
                    reason="网络异常，请稍候重试！";
                }else if (responseFlag==1010){
                    reason="用户名已被注册！";
                }
                ToastUtil.show(BridetraSdk.getInstance().getContext(), reason);
                loginCallback.onLoginResult(2002,null,null,null,requestCode,null);
            }
        }, username, password);
    }
}
