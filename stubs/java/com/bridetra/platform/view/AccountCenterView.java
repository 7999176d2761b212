// Stand-in for the account SDK's account desk tools, its user centre (outside code, not rebuilt),
// which its login controller shows for openView(5001): the account signed in now, and a button that
// closes the SDK's activity.
package com.bridetra.platform.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.bridetra.platform.PlatformSdk;
import com.bridetra.platform.api.SessionManager;
import com.bridetra.platform.types.EventType;
import com.bridetra.platform.types.ViewType;

public class AccountCenterView extends BaseDialogView {
    public AccountCenterView(Context context) {
        super(context);
    }

    @Override
    public void bind(Object data) {
        LinearLayout form = Forms.column(context);
        String name = SessionManager.getInstance().getUserName();
        Forms.text(form, name == null ? "用户中心：未登录" : "用户中心：当前账号 " + name);
        Forms.button(form, "关闭", this);
        rootView = form;
    }

    @Override
    public void onClick(View v) {
        PlatformSdk.getInstance().getActivity().finish();
    }

    @Override
    public void onViewEvent(EventType eventType, Object data) {
    }

    @Override
    protected void initViewType() {
        viewType = ViewType.VT_DeskToolsAccountView;
    }
}
