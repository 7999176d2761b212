// Stand-in for the account SDK's find-password view (outside code, not rebuilt): one plain form built
// in code, the account name and a button that asks the login controller how the password can be
// recovered (ET_DOFindPsw); its answer opens the hint view, an unknown name the SDK's toast.
// Back returns to the sign-in form (ET_GOLoginView).
package com.bridetra.platform.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bridetra.platform.PlatformSdk;
import com.bridetra.platform.types.EventType;
import com.bridetra.platform.types.ViewType;

public class FindPasswordView extends BaseDialogView {
    private EditText name;
    private Button find;

    public FindPasswordView(Context context) {
        super(context);
    }

    @Override
    public void bind(Object data) {
        LinearLayout form = Forms.column(context);
        name = new EditText(context);
        name.setHint("账号");
        name.setText(data instanceof String ? (String) data : "");
        form.addView(name);
        find = Forms.button(form, "找回密码", this);
        Forms.button(form, "返回", this);
        rootView = form;
    }

    @Override
    public void onClick(View v) {
        PlatformSdk.getInstance().getLoginController().dispatchEvent(viewType,
                v == find ? EventType.ET_DOFindPsw : EventType.ET_GOLoginView, name.getText().toString(), getViewId());
    }

    @Override
    public void onViewEvent(EventType eventType, Object data) {
    }

    @Override
    protected void initViewType() {
        viewType = ViewType.VT_UserFindPwdView;
    }
}
