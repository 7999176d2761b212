// Stand-in for the account SDK's host activity (outside code, not rebuilt). It registers itself as
// the SDK's activity, shows the SDK views that the project holds (the auto-login view) and keeps the
// type of the view on show; the SDK's other views are not rebuilt. Pay views show their own
// container (BasePayView), and this activity is their callback.
package com.bridetra.platform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.bridetra.platform.BridetraSdk;
import com.bridetra.platform.types.EventType;
import com.bridetra.platform.types.ViewType;
import com.bridetra.platform.view.AutoLoginDialogView;
import com.bridetra.platform.view.BaseDialogView;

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
    }

    public ViewType getViewType() {
        return viewType;
    }

    public void showView(ViewType type, Object data) {
        resetViews();
        viewType = type;
        if (type == ViewType.VT_AuToLoginView) {
            view = new AutoLoginDialogView(this);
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
