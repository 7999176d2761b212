package com.selmelio.cy.dk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import app.bus.ScreenStack;
import app.game.GameInitializer;
import app.hud.MainHud;
import app.hud.MessageBox;
import app.io.PacketSender;
import app.splash.LogoScreen;
import app.splash.VersionScreen;
import app.toast.NoticeDispatcher;
import app.toast.ToastDispatcher;
import app.ui.CheckBox;
import app.ui.LabelWidget;
import app.ui.PagedGrid;
import app.ui.ScrollList;
import app.ui.TextField;
import app.ui.createactor.CreateActorPage;
import app.ui.createactor.ServerSelectPage;
import app.ui.screen.NoticeListScreen;
import app.ui.screen.SettingsScreen;
import app.ui.view.Widget;
import com.bridetra.platform.PlatformSdk;
import com.bridetra.platform.account.LoginController;
import com.bridetra.platform.data.LoginRequest;
import com.bridetra.platform.data.RegisterRequest;
import com.bridetra.platform.types.EventType;
import com.bridetra.platform.types.ViewType;
import com.bridetra.platform.ui.DKContainerActivity;
import com.data.records.OptionalHeaderRecord;
import java.net.InetAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import mapp.access.GameLoop;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import server.GameServer;

/**
 * The path every player takes, from the version screen through the server list and the creation
 * page to the main HUD, against the game-server stand-in on free loopback ports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w854dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorldEntryTest {
	private GameServer server;
	private int[] ports;
	private MainActivity activity;
	private ViewGroup root;

	@Before
	public void setUp() throws Exception {
		server = new GameServer(0, 0);
		ports = server.start();
		PacketSender.getInstance().setHost(null);
		Application app = RuntimeEnvironment.getApplication();
		Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
		meta.putString("SERVER", "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + ports[0] + "/");
		// The toasts' looper threads hold an earlier test's application: the start makes new ones.
		ToastDispatcher.handler = null;
		NoticeDispatcher.handler = null;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// The game's start opens the SDK's sign-in.
		Robolectric.buildActivity(DKContainerActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
		// Pages the network's thread opens on first use are made here first, so both threads have the same one.
		ServerSelectPage.getInstance();
		CreateActorPage.getInstance();
		MessageBox.getInstance();
	}

	@After
	public void tearDown() {
		ScreenStack.getInstance().closeAll();
		GameInitializer.resetAll();
		GameLoop.getInstance().releaseRender();
		server.stop();
	}

	/** Signs the account in through the SDK's own controller, as its sign-in form does. */
	private static void signIn(String account) {
		LoginController sdk = PlatformSdk.getInstance().getLoginController();
		sdk.dispatchEvent(ViewType.VT_UserRegistView, EventType.ET_DOUserRegisterAction, new RegisterRequest(account, "pw"), 0);
		sdk.dispatchEvent(ViewType.VT_UserLoginView, EventType.ET_DoUserLoginAction, new LoginRequest(account, "pw", 1), 0);
	}

	/** Real time passes for the network and the game's timers; the frames run on the main looper. */
	private static void await(String what, BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
		}
		assertTrue(what, condition.getAsBoolean());
	}

	/** A finger on the game's view at the middle of the widget. */
	private void tap(Object widget) {
		// Touch areas come from the last frame drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(80));
		Rect bounds = ((Widget) widget).getScreenBounds();
		View view = root.getChildAt(1);
		float x = bounds.centerX() * view.getWidth() / 854f, y = bounds.centerY() * view.getHeight() / 480f;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	/** Join on the version screen, then the first server of the list once it shows. */
	private void joinTheServer() throws InterruptedException {
		VersionScreen version = VersionScreen.getInstance();
		await("the version screen", () -> version.isAttached() && !LogoScreen.getInstance().isAttached());
		tap(version.findChild("item_join"));
		ServerSelectPage servers = ServerSelectPage.getInstance();
		// The list this server sent, not one an earlier test left in the page.
		await("the server list", () -> servers.isAttached() && firstServer(servers) != null);
		tap(firstServer(servers));
	}

	private Widget firstServer(ServerSelectPage servers) {
		CheckBox row = ((PagedGrid) servers.findChild("page_view")).getItem(0);
		Widget button = row == null ? null : (Widget) row.findChild("btn_server");
		OptionalHeaderRecord server = button == null ? null : (OptionalHeaderRecord) button.getTag();
		return server != null && server.getDetail().endsWith(":" + ports[1]) ? button : null;
	}

	/** On the creation page: the name typed over the one given, then create. */
	private void create(String name) throws InterruptedException {
		CreateActorPage page = CreateActorPage.getInstance();
		await("the creation page", page::isAttached);
		tap(page.findChild("ipt"));
		EditText input = (EditText) root.getChildAt(0);
		InputConnection keyboard = input.onCreateInputConnection(new EditorInfo());
		keyboard.beginBatchEdit();
		keyboard.setSelection(0, input.length());
		keyboard.commitText(name, 1);
		keyboard.endBatchEdit();
		tap(page.findChild("btn_start"));
	}

	/** The HUD once loaded, under the notices it opens with each time, which are closed. */
	private MainHud hud() throws InterruptedException {
		await("the main HUD", () -> MainHud.getInstance().isAttached() && NoticeListScreen.getInstance().isAttached());
		tap(NoticeListScreen.getInstance().findChild("btn_close"));
		return MainHud.getInstance();
	}

	private static String text(Widget page, String label) {
		return ((LabelWidget) page.findChild(label)).getText();
	}

	/** Settings, then "Switch account", back to the version screen. */
	private void switchAccount() throws InterruptedException {
		tap(MainHud.getInstance().findChild("btn_set"));
		await("the settings", SettingsScreen.INSTANCE::isAttached);
		tap(SettingsScreen.INSTANCE.findChild("btn_login"));
	}

	@Test
	public void aNewPlayerCreatesACharacterAndTheHudShowsWhatTheServerSent() throws InterruptedException {
		signIn("dora");
		joinTheServer();
		create("Dora");

		MainHud hud = hud();
		assertEquals("Dora", text(hud, "name"));
		// The stand-in's starting level and money.
		assertEquals("1", text(hud, "lev"));
		assertEquals("10000", text(hud, "gameMoney"));
	}

	@Test
	public void aSecondLoginGoesStraightToTheHud() throws InterruptedException {
		signIn("gil");
		joinTheServer();
		create("Gil");
		hud();
		switchAccount();

		joinTheServer();
		ServerSelectPage servers = ServerSelectPage.getInstance();
		assertEquals("LV1", text((Widget) ((ScrollList) servers.findChild("lbx_logined")).getItem(0), "lab_level"));
		assertEquals("Gil", text(hud(), "name"));
		assertFalse(CreateActorPage.getInstance().isAttached());
	}

	@Test
	public void aNameAlreadyTakenGetsTheServersMessageAndTheCreationPageStays() throws InterruptedException {
		signIn("erin");
		joinTheServer();
		create("Erin");
		hud();
		switchAccount();

		signIn("finn");
		joinTheServer();
		create("Erin");
		await("the server's message", MessageBox.getInstance()::isAttached);
		assertTrue(CreateActorPage.getInstance().isAttached());
		assertEquals("Erin", ((TextField) CreateActorPage.getInstance().findChild("ipt")).getText());
		assertFalse(MainHud.getInstance().isAttached());
	}
}
