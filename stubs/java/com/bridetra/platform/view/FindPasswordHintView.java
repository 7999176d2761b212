// Stand-in for the account SDK's password hint view (outside code, not rebuilt): shows what
// ET_GOFindHint carries (type 1 the service's hint, type 2 the customer service number to call) and
// a button back to the sign-in form (ET_GOLoginView).
package com.bridetra.platform.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.bridetra.platform.PlatformSdk;
import com.bridetra.platform.request.FindHintInfo;
import com.bridetra.platform.types.EventType;
import com.bridetra.platform.types.ViewType;

public class FindPasswordHintView extends BaseDialogView {
    public FindPasswordHintView(Context context) {
        super(context);
    }

    @Override
    public void bind(Object data) {
        FindHintInfo hint = (FindHintInfo) data;
        LinearLayout form = Forms.column(context);
        Forms.text(form, (hint.getType() == 1 ? "密码提示：" : "请致电客服找回密码：") + hint.getContent());
        Forms.button(form, "返回登录", this);
        rootView = form;
    }

    @Override
    public void onClick(View v) {
        PlatformSdk.getInstance().getLoginController().dispatchEvent(viewType, EventType.ET_GOLoginView, null, getViewId());
    }

    @Override
    public void onViewEvent(EventType eventType, Object data) {
    }

    @Override
    protected void initViewType() {
        viewType = ViewType.VT_UserFindPsdHintView;
    }
}
