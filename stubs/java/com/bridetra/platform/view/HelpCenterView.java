// Stand-in for the account SDK's customer service view (outside code, not rebuilt), which its login
// controller shows for openView(4001): on showing it asks for the help centre's content
// (ET_LoadCustomerData) and shows the answer, or that it could not be loaded. Back reopens the
// sign-in (openView(1001)).
package com.bridetra.platform.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.DKProCallbackListener;
import com.bridetra.platform.PlatformSdk;
import com.bridetra.platform.response.LoginResponse2;
import com.bridetra.platform.types.EventType;
import com.bridetra.platform.types.ViewType;

public class HelpCenterView extends BaseDialogView {
    private TextView text;

    public HelpCenterView(Context context) {
        super(context);
    }

    @Override
    public void bind(Object data) {
        LinearLayout form = Forms.column(context);
        text = Forms.text(form, "加载中…");
        Forms.button(form, "返回", this);
        rootView = form;
        PlatformSdk.getInstance().getLoginController().dispatchEvent(viewType, EventType.ET_LoadCustomerData, null, getViewId());
    }

    @Override
    public void onClick(View v) {
        PlatformSdk.getInstance().getLoginController().openView(1001, DKProCallbackListener.callback);
    }

    @Override
    public void onViewEvent(EventType eventType, Object data) {
        text.setText(eventType == EventType.ET_LoginSucess ? ((LoginResponse2) data).getContent() : "客服中心暂时无法打开");
    }

    @Override
    protected void initViewType() {
        viewType = ViewType.VT_DeskToolsCSView;
    }
}
