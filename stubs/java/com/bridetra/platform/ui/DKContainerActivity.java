// Stand-in for the account SDK's host activity (outside code, not rebuilt). It registers itself as
// the SDK's activity, shows the SDK views that the project holds (the auto-login view) and the
// view stand-ins (UserLoginView for sign-in and register, RegBindPhoneView, FindPasswordView,
// FindPasswordHintView, HelpCenterView, AccountCenterView), and keeps the type of the view on
// show; the SDK's other views are not rebuilt. Pay views show their own
// container (BasePayView), and this activity is their callback. The intent's "function_code" picks
// what it opens: 6001 the pay center (one game-card type, with the intent's "amount" in yuan as its
// one amount, or 10/50/100 when none is given), any other code the login controller's view (1001
// sign-in, 4001 customer service, 5001 account).
package com.bridetra.platform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.bridetra.platform.BridetraSdk;
import com.bridetra.platform.DKProCallbackListener;
import com.bridetra.platform.PlatformSdk;
import com.bridetra.platform.model.CardGroup;
import com.bridetra.platform.types.EventType;
import com.bridetra.platform.types.ViewType;
import com.bridetra.platform.view.AccountCenterView;
import com.bridetra.platform.view.AutoLoginDialogView;
import com.bridetra.platform.view.BaseDialogView;
import com.bridetra.platform.view.FindPasswordHintView;
import com.bridetra.platform.view.FindPasswordView;
import com.bridetra.platform.view.HelpCenterView;
import com.bridetra.platform.view.RegBindPhoneView;
import com.bridetra.platform.view.UserLoginView;
import com.bridetra.platform.view.payment.GameCardPaymentView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

public class DKContainerActivity extends Activity {
    private FrameLayout root;
    private ViewType viewType;
    private BaseDialogView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BridetraSdk.getInstance().setActivity(this);
        root = new FrameLayout(this);
        setContentView(root);
        int code = getIntent().getIntExtra("function_code", 0);
        if (code == 6001) {
            GameCardPaymentView payView = new GameCardPaymentView(this);
            payView.setCardNames(new String[] {"游戏点卡"});
            LinkedHashMap<Integer, CardGroup> groups = new LinkedHashMap<Integer, CardGroup>();
            int amount = getIntent().getIntExtra("amount", 0);
            groups.put(0, new CardGroup("0", "16", "16", new ArrayList<String>(amount > 0
                    ? Arrays.asList(String.valueOf(amount)) : Arrays.asList("10", "50", "100"))));
            payView.setExtendedCardGroups(groups);
            payView.renderPaymentView(true);
        } else if (code != 0) {
            PlatformSdk.getInstance().getLoginController().openView(code, DKProCallbackListener.callback);
        }
    }

    /**
     * Back on top after another of the SDK's activities (the user centre over the sign-in): it is
     * the SDK's activity again, and its function starts over, as the other one changed the login
     * controller's current code.
     */
    @Override
    protected void onResume() {
        super.onResume();
        int code = getIntent().getIntExtra("function_code", 0);
        if (BridetraSdk.getInstance().getActivity() != this) {
            BridetraSdk.getInstance().setActivity(this);
            if (code != 0 && code != 6001) {
                PlatformSdk.getInstance().getLoginController().openView(code, DKProCallbackListener.callback);
            }
        }
    }

    public ViewType getViewType() {
        return viewType;
    }

    public void showView(ViewType type, Object data) {
        resetViews();
        viewType = type;
        if (type == ViewType.VT_AuToLoginView) {
            view = new AutoLoginDialogView(this);
        } else if (type == ViewType.VT_UserLoginView || type == ViewType.VT_UserRegistView) {
            view = new UserLoginView(this, type);
        } else if (type == ViewType.VT_RegBindPhone) {
            view = new RegBindPhoneView(this);
        } else if (type == ViewType.VT_UserFindPwdView) {
            view = new FindPasswordView(this);
        } else if (type == ViewType.VT_UserFindPsdHintView) {
            view = new FindPasswordHintView(this);
        } else if (type == ViewType.VT_DeskToolsCSView) {
            view = new HelpCenterView(this);
        } else if (type == ViewType.VT_DeskToolsAccountView) {
            view = new AccountCenterView(this);
        }
        if (view != null) {
            view.bind(data);
            root.addView(view.getRootView());
        }
        setContentView(root);
    }

    public void showEvent(EventType eventType, Object data) {
        if (view != null) {
            view.onViewEvent(eventType, data);
        }
    }

    public void resetViews() {
        root.removeAllViews();
        view = null;
        viewType = null;
    }

    public void closeAll() {
        resetViews();
    }

    public void dismissAll() {
        resetViews();
    }

    /** A pay view's order was accepted; the billing stand-in accepts none, so nothing follows. */
    public void onSubmitted(boolean submitted) {
    }

    /** A pay view has ended its flow. */
    public void close(boolean finished) {
        finish();
    }
}
