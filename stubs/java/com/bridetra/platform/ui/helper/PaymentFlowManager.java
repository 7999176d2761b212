// Stand-in for the account SDK's payment flow (outside code, not rebuilt): an invalid session during
// a payment sends the user back to the login view.
package com.bridetra.platform.ui.helper;

import com.bridetra.platform.BridetraSdk;
import com.bridetra.platform.types.ViewType;

public class PaymentFlowManager {
    private static final PaymentFlowManager INSTANCE = new PaymentFlowManager();

    public static PaymentFlowManager getInstance() {
        return INSTANCE;
    }

    public void handleSessionInvalid() {
        BridetraSdk.getInstance().getPlatform().showView(ViewType.VT_UserLoginView, null);
    }
}
