/*
 * Shows a dialog that names the account about to be logged in automatically and offers a button
 * that switches to the manual login view. bind takes an AutoLoginParams, inflates the layout into
 * rootView and then calls initViews, which reads the login type and account name, picks the
 * matching message and fills both text views. Clicking the button clears
 * LoginManager.autoLoginReady, records statistics, closes all dialogs and opens the user login
 * view.
 */
package com.bridetra.platform.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridetra.platform.BridetraSdk;
import com.bridetra.platform.types.EventType;
import com.bridetra.platform.types.ViewType;
import com.bridetra.platform.statistics.StatisticsManager;
import com.bridetra.platform.entity.AutoLoginParams;
import com.bridetra.platform.account.LoginManager;
import com.bridetra.platform.util.AccountNameFormatter;
import com.bridetra.platform.util.ResourceUtil;

/**
 * 首次登录是否登录框
 * 
 */
public class AutoLoginDialogView extends BaseDialogView {

	private TextView accountTypeText;
	private TextView accountNameText;
	/**
	 * Static, so each call to initViews replaces the single button reference shared by every
	 * instance and by any outside code that reads it.
	 */
	public static View autoLoginButton;
	private int loginType;
	private String accountName;
	private AutoLoginParams loginInfo;
	
	public AutoLoginDialogView(Context context) {
		super(context);
	}

	@Override
	public void bind(Object params) {
		// Must be set before initViews runs, since initViews reads loginInfo and looks up its
		// views inside the rootView inflated on the next line.
		loginInfo = (AutoLoginParams) params;
		rootView = (ViewGroup)View.inflate(context, ResourceUtil.getLayoutId(context, "dk_user_auto_login_dialog_progress"), null);
		initViews();
	}
	
	public void initViews(){
		accountTypeText = (TextView) findView(ResourceUtil.getId(context,"dk_user_auto_login_id_type"));
		accountNameText = (TextView) findView(ResourceUtil.getId(context,"dk_user_auto_login_name"));
		autoLoginButton = findView(ResourceUtil.getId(context,"dk_user_auto_login_btn"));
		
		loginType = loginInfo.getLoginType();
		accountName = loginInfo.getAccountName();
		// 1: Bridetra account, 2: Baidu account, 3: Sina account
		if (loginType == 1){
			accountTypeText.setText(ResourceUtil.getStringId(
					BridetraSdk.getInstance().getContext(),"dk_user_auto_login_dialog_msg_bridetra"));
		}else if (loginType == 2){
			accountTypeText.setText(ResourceUtil.getStringId(
					BridetraSdk.getInstance().getContext(),"dk_user_auto_login_dialog_msg_baidu"));
			// Only Baidu and Sina names go through AccountNameFormatter; Bridetra and unrecognised
			// types show the name unchanged.
			accountName = AccountNameFormatter.format(accountName);
		}else if (loginType == 3){
			accountTypeText.setText(ResourceUtil.getStringId(
					BridetraSdk.getInstance().getContext(),"dk_user_auto_login_dialog_msg_sina"));
			accountName = AccountNameFormatter.format(accountName);
		}else{
			// Any unrecognised login type falls back to the Bridetra message.
			accountTypeText.setText(ResourceUtil.getStringId(
					BridetraSdk.getInstance().getContext(),"dk_user_auto_login_dialog_msg_bridetra"));
		}
		accountNameText.setText(accountName);
		autoLoginButton.setEnabled(true);
		autoLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is cleared before the dialogs are dismissed, so it is already false by
				// the time the login view is shown.
				LoginManager.autoLoginReady = false;
				StatisticsManager.getInstance().reportAction("23");
				StatisticsManager.getInstance().onEvent(BridetraSdk.getInstance().getContext(),
						"cp_auto_login_logout");
				// Every open dialog is dismissed, this one included, before the login view is
				// shown.
				BridetraSdk.getInstance().getViewManager().getDialogManager().dismissAll();
				BridetraSdk.getInstance().getViewManager().showView(ViewType.VT_UserLoginView, null);
			}
		});
	}

	@Override
	public void onViewEvent(EventType et, Object data) {
		
	}

	@Override
	protected void initViewType() {
		// Runs from the base constructor, before this class's field initialisers and before
		// context is assigned, so it may only set viewType.
		viewType = ViewType.VT_AuToLoginView;
	}
	
}
