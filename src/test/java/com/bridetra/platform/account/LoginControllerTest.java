/*
 * Drives the SDK's login controller directly with register and login events, and records every
 * string the SDK passes to the game's callback. Each test runs on a fresh Robolectric container
 * activity and opens the controller's view before dispatching any event. A successful path ends
 * with exactly one JSON message carrying code 1021 and the quoted account name. A refused login
 * sends nothing to the game and shows a toast instead.
 */
package com.bridetra.platform.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bridetra.platform.BridetraSdk;
import com.bridetra.platform.DKProCallbackListener;
import com.bridetra.platform.IDKSDKCallBack;
import com.bridetra.platform.data.LoginRequest;
import com.bridetra.platform.data.RegisterRequest;
import com.bridetra.platform.types.EventType;
import com.bridetra.platform.types.ViewType;
import com.bridetra.platform.ui.DKContainerActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The SDK's login: an account registered through its register flow, then a password login; a new
 * account registered on the sign-in form enters once its phone binding is skipped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginControllerTest {
    /**
     * Filled by the game callback. JUnit makes a new test instance for each method, so each test
     * starts with an empty list.
     */
    private final List<String> messages = new ArrayList<String>();
    private LoginController controller;
    private DKContainerActivity host;

    @Before
    public void openLogin() {
        host = Robolectric.buildActivity(DKContainerActivity.class).setup().get();
        IDKSDKCallBack game = messages::add;
        // The listener's callback is static, so it is set again before every test; otherwise
        // callbacks would keep going to an earlier test's list.
        DKProCallbackListener.callback = game;
        controller = BridetraSdk.getInstance().getPlatform().getLoginController();
        // The same callback is handed to the view, so messages from the controller and from the
        // static listener land in one list.
        controller.openView(1001, game);
    }

    private void register(String name, String password) {
        controller.dispatchEvent(ViewType.VT_UserRegistView, EventType.ET_DOUserRegisterAction,
                new RegisterRequest(name, password), 0);
    }

    private void login(String name, String password) {
        controller.dispatchEvent(ViewType.VT_UserLoginView, EventType.ET_DoUserLoginAction,
                new LoginRequest(name, password, 1), 0);
    }

    @Test
    public void logsInWithTheRegisteredPassword() throws Exception {
        register("alice", "secret");
        login("alice", "secret");
        assertEquals(1, messages.size());
        assertEquals(1021, new JSONObject(messages.get(0)).getInt("code"));
        assertTrue(messages.get(0).contains("\"alice\""));
    }

    @Test
    public void aNewAccountRegisteredOnTheFormIsSignedIn() throws Exception {
        // The content view's first child holds the SDK's current view, and that view's first child
        // is the sign-in form. Its children 0 and 1 take the name and password, and child 3 is the
        // control clicked to register.
        ViewGroup root = (ViewGroup) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup form = (ViewGroup) root.getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("dave");
        ((EditText) form.getChildAt(1)).setText("pw");
        form.getChildAt(3).performClick();
        // Phone binding follows the register; it is skipped.
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
        // One message only, even though a register and a skipped binding came before the sign-in.
        assertEquals(1, messages.size());
        assertEquals(1021, new JSONObject(messages.get(0)).getInt("code"));
        assertTrue(messages.get(0).contains("\"dave\""));
        // Once the signed-in message is sent, the container activity is finishing.
        assertTrue(host.isFinishing());
    }

    @Test
    public void refusesAWrongPassword() {
        register("bob", "secret");
        // This password differs from the registered one only in case, so the check is
        // case-sensitive. The refusal leaves the message list empty and shows the expected toast
        // text.
        login("bob", "Secret");
        assertEquals(0, messages.size());
        assertEquals("用户名或密码错误，请重试！", ShadowToast.getTextOfLatestToast());
    }
}
