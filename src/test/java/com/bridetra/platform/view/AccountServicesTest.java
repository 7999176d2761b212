package com.bridetra.platform.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.bridetra.platform.PlatformSdk;
import com.bridetra.platform.account.LoginController;
import com.bridetra.platform.data.RegisterRequest;
import com.bridetra.platform.types.EventType;
import com.bridetra.platform.types.ViewType;
import com.bridetra.platform.ui.DKContainerActivity;
import com.selmelio.cy.dk.GameTest;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The SDK's other account jobs, driven from its sign-in form as the game opens it: find
 * password, customer service, and the user centre, which the game opens on the SDK's request.
 */
public class AccountServicesTest extends GameTest {
	private static DKContainerActivity sdk() {
		return PlatformSdk.getInstance().getActivity();
	}

	/** The view on show in the SDK's activity: its form's children. */
	private static ViewGroup form() {
		ViewGroup root = (ViewGroup) ((ViewGroup) sdk().findViewById(android.R.id.content)).getChildAt(0);
		return (ViewGroup) root.getChildAt(0);
	}

	private static void click(String text) {
		ViewGroup form = form();
		for (int i = 0; i < form.getChildCount(); i++) {
			View child = form.getChildAt(i);
			if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
				child.performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no " + text);
	}

	/** A register on the form, then back to it from the phone binding that follows. */
	private static void register(String name) {
		LoginController sdk = PlatformSdk.getInstance().getLoginController();
		sdk.dispatchEvent(ViewType.VT_UserRegistView, EventType.ET_DOUserRegisterAction, new RegisterRequest(name, "pw"), 0);
		sdk.dispatchEvent(ViewType.VT_RegBindPhone, EventType.ET_GOLoginView, null, 0);
	}

	private static String shownText() {
		return ((TextView) form().getChildAt(0)).getText().toString();
	}

	@Test
	public void findPasswordRefusesAnUnknownNameAndSendsAKnownOneToCustomerService() {
		register("carol");
		((EditText) form().getChildAt(0)).setText("nobody");
		click("找回密码");
		assertEquals(ViewType.VT_UserFindPwdView, sdk().getViewType());
		click("找回密码");
		assertEquals("用户名不存在,请重新输入！", ShadowToast.getTextOfLatestToast());
		assertEquals(ViewType.VT_UserFindPwdView, sdk().getViewType());

		((EditText) form().getChildAt(0)).setText("carol");
		click("找回密码");
		// No phone is bound to an account here: the hint is the customer service number.
		assertEquals(ViewType.VT_UserFindPsdHintView, sdk().getViewType());
		assertTrue(shownText().endsWith("4000-000-000"));
		click("返回登录");
		assertEquals(ViewType.VT_UserLoginView, sdk().getViewType());
	}

	@Test
	public void customerServiceShowsTheHelpCentresAnswers() {
		click("客服");
		assertEquals(ViewType.VT_DeskToolsCSView, sdk().getViewType());
		assertTrue(shownText().contains("客服电话\n4000-000-000"));
		click("返回");
		assertEquals(ViewType.VT_UserLoginView, sdk().getViewType());
	}

	@Test
	public void theUserCentreIsOpenedByTheGameOnTheSdksRequest() {
		register("dina");
		click("用户中心");
		// The SDK asks the game (its message 1106); the game opens the user centre (function 5001).
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(5001, started.getIntExtra("function_code", 0));
		Robolectric.buildActivity(DKContainerActivity.class, started).setup();
		assertEquals(ViewType.VT_DeskToolsAccountView, sdk().getViewType());
		assertEquals("用户中心：当前账号 dina", shownText());
		click("关闭");
		assertTrue(sdk().isFinishing());
	}
}
