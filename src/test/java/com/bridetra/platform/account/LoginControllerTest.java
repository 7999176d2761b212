package com.bridetra.platform.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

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

/** The SDK's login: an account registered through its register flow, then a password login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginControllerTest {
    private final List<String> messages = new ArrayList<String>();
    private LoginController controller;

    @Before
    public void openLogin() {
        Robolectric.buildActivity(DKContainerActivity.class).setup();
        IDKSDKCallBack game = messages::add;
        DKProCallbackListener.callback = game;
        controller = BridetraSdk.getInstance().getPlatform().getLoginController();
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
    public void refusesAWrongPassword() {
        register("bob", "secret");
        login("bob", "Secret");
        assertEquals(0, messages.size());
        assertEquals("用户名或密码错误，请重试！", ShadowToast.getTextOfLatestToast());
    }
}
