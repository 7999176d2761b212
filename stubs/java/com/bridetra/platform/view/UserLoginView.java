// Stand-in for the account SDK's sign-in and register views (outside code, not rebuilt): one plain
// form built in code, a name and a password with a login and a register button. Login sends a
// password login (ET_DoUserLoginAction), register ET_DOUserRegisterAction, to the login controller
// with this view's id as the flag, so the results come back to it: after a register it hands
// ET_GORegBindPhone on to the controller, which shows the phone binding, and ET_LoginSucess closes
// the SDK's activity. Failures are shown by the SDK's own toasts. Below them, what the SDK's other
// views and its floating menu offer: find password (ET_GOForgetPsw with the name typed), customer
// service (the controller's openView(4001)) and the user centre (its showUserCenter, which asks the
// game to open it).
package com.bridetra.platform.view;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bridetra.platform.DKProCallbackListener;
import com.bridetra.platform.PlatformSdk;
import com.bridetra.platform.data.LoginRequest;
import com.bridetra.platform.data.RegisterRequest;
import com.bridetra.platform.types.EventType;
import com.bridetra.platform.types.ViewType;

public class UserLoginView extends BaseDialogView {
    private EditText name;
    private EditText password;
    private Button login;
    private Button register;
    private Button findPassword;
    private Button service;

    public UserLoginView(Context context, ViewType type) {
        super(context);
        viewType = type;
    }

    @Override
    public void bind(Object data) {
        LinearLayout form = Forms.column(context);
        name = field(form, "账号", InputType.TYPE_CLASS_TEXT);
        password = field(form, "密码", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        login = button(form, "登录");
        register = button(form, "注册");
        findPassword = button(form, "找回密码");
        service = button(form, "客服");
        button(form, "用户中心");
        rootView = form;
    }

    private EditText field(LinearLayout form, String hint, int inputType) {
        EditText field = new EditText(context);
        field.setHint(hint);
        field.setInputType(inputType);
        form.addView(field);
        return field;
    }

    private Button button(LinearLayout form, String text) {
        return Forms.button(form, text, this);
    }

    @Override
    public void onClick(View v) {
        String user = name.getText().toString();
        String pwd = password.getText().toString();
        if (v == login) {
            send(EventType.ET_DoUserLoginAction, new LoginRequest(user, pwd, 1));
        } else if (v == register) {
            send(EventType.ET_DOUserRegisterAction, new RegisterRequest(user, pwd));
        } else if (v == findPassword) {
            send(EventType.ET_GOForgetPsw, user);
        } else if (v == service) {
            PlatformSdk.getInstance().getLoginController().openView(4001, DKProCallbackListener.callback);
        } else {
            PlatformSdk.getInstance().getLoginController().showUserCenter();
        }
    }

    private void send(EventType eventType, Object data) {
        PlatformSdk.getInstance().getLoginController().dispatchEvent(viewType, eventType, data, getViewId());
    }

    @Override
    public void onViewEvent(EventType eventType, Object data) {
        if (eventType == EventType.ET_GORegBindPhone) {
            send(eventType, data);
        } else if (eventType == EventType.ET_LoginSucess) {
            PlatformSdk.getInstance().getActivity().finish();
        }
    }

    @Override
    protected void initViewType() {
    }
}
