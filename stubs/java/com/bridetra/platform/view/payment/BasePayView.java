// Stand-in for the account SDK's pay view base (outside code; billing is not rebuilt). It shows its
// container in the SDK's host activity, DKContainerActivity, which is also the pay callback. The
// billing stand-in holds no kubi balance ("0"); the rate is the game's, 1 yuan = 10 yuanbao.
package com.bridetra.platform.view.payment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bridetra.platform.BridetraSdk;
import com.bridetra.platform.net.HttpCallback;
import com.bridetra.platform.response.ResponseData;
import com.bridetra.platform.ui.DKContainerActivity;
import com.bridetra.platform.ui.helper.PayLockManager;
import com.bridetra.platform.util.OperatorUtil;
import com.bridetra.platform.util.ResourceUtil;

/**
 * Its constructor casts the activity to DKContainerActivity, so any other activity fails there,
 * and replaces that activity's content with an empty FrameLayout container; the message and
 * network callbacks do nothing. createDialog and the progress helpers build the pay UI from named
 * app resources, and showProgress first dismisses any progress dialog still showing.
 */
public abstract class BasePayView {
    /** The title bar's back target. */
    protected static class TitleRenderer {
        private View previousView;

        public void setPreviousView(View previousView) {
            this.previousView = previousView;
        }
    }

    protected Activity activity;
    protected DKContainerActivity callback;
    protected ViewGroup container;
    protected LayoutInflater ViewInflater;
    protected TitleRenderer mTitleRenderer = new TitleRenderer();
    protected boolean hasBalance = false;
    protected String kubiBalance = "0";
    protected String extraBalance = "";
    protected String price = "10";
    protected String unit = "元宝";
    protected String customerNumberText = "客服电话：4000-000-000";
    protected View.OnClickListener customerNumberListener;
    protected String appId;
    protected String channel;
    protected String payType = "0";
    private ProgressDialog progress;

    public BasePayView(Activity activity) {
        this.activity = activity;
        callback = (DKContainerActivity) activity;
        ViewInflater = LayoutInflater.from(activity);
        container = new FrameLayout(activity);
        activity.setContentView(container);
        appId = BridetraSdk.getInstance().getAppId();
        channel = OperatorUtil.getMetaData("DUOKUSDK_CHANNEL");
    }

    public void handleMessage(Message msg) {
    }

    public void onSuccess(int tag, ResponseData response, int requestId) {
    }

    public void onResponse(HttpCallback.LoginEventInfo event, int requestId) {
    }

    public void onProgressUpdate(long current, long total, int requestId) {
    }

    public void onErrorCode(int tag, int requestId, int errorCode, String message) {
    }

    /** The pay dialog, its title row hidden when there is no title, widthRatio of the screen wide. */
    protected Dialog createDialog(String title, String message, double widthRatio) {
        Dialog dialog = new Dialog(activity, ResourceUtil.getStyleId(activity, "payment_dialog_style"));
        dialog.setContentView(ResourceUtil.getLayoutId(activity, "dk_payment_layout_dialog"));
        dialog.findViewById(ResourceUtil.getViewId(activity, "dk_layout_dialog_tip_title"))
                .setVisibility(title == null ? View.GONE : View.VISIBLE);
        TextView titleView = (TextView) dialog.findViewById(ResourceUtil.getViewId(activity, "dk_tv_dialog_tip_title"));
        titleView.setText(title);
        TextView infoView = (TextView) dialog.findViewById(ResourceUtil.getViewId(activity, "dk_tv_dialog_tip_info"));
        infoView.setText(message);
        int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * widthRatio);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    protected void showProgress(String message, boolean cancelable) {
        hideProgress();
        progress = ProgressDialog.show(activity, null, message, true, cancelable);
    }

    protected void hideProgress() {
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }

    protected boolean isPayLocked() {
        return PayLockManager.isLocked();
    }
}
