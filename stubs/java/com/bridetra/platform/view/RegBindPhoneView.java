// Stand-in for the account SDK's phone binding after a register (outside code, not rebuilt). No
// code can be sent here (the sign-in stand-in sends no SMS), so the view only offers to skip: the
// registered account is then reported to the game as signed in (the login controller's
// onLoginProcess, code 1021) and the SDK's activity closes.
package com.bridetra.platform.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.bridetra.platform.PlatformSdk;
import com.bridetra.platform.model.AccountInfo;
import com.bridetra.platform.types.EventType;
import com.bridetra.platform.types.ViewType;

public class RegBindPhoneView extends BaseDialogView {
    private AccountInfo account;

    public RegBindPhoneView(Context context) {
        super(context);
    }

    @Override
    public void bind(Object data) {
        account = (AccountInfo) data;
        LinearLayout form = Forms.column(context);
        Forms.text(form, "注册成功：" + account.getUserName());
        Forms.button(form, "跳过绑定手机", this);
        rootView = form;
    }

    @Override
    public void onClick(View v) {
        PlatformSdk.getInstance().getLoginController().onLoginProcess(account.getUserId(), account.getUserName(), account.getToken());
        PlatformSdk.getInstance().getActivity().finish();
    }

    @Override
    public void onViewEvent(EventType eventType, Object data) {
    }

    @Override
    protected void initViewType() {
        viewType = ViewType.VT_RegBindPhone;
    }
}
