package com.selmelio.cy.dk;

import static app.hud.ExchangeScreenTest.rewardIcon;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import app.arena.BossBattleScreen;
import app.battle.flow.ResultPanel;
import app.bus.ScreenStack;
import app.dinner.ui.DinnerPanel;
import app.game.GameInitializer;
import app.game.ui.handlers.ShopPage;
import app.guide.MissionPage;
import app.guide.TaskPopup;
import app.hud.ChatScreen;
import app.hud.EffectScreen;
import app.hud.FunctionPanel;
import app.hud.HomeScreen;
import app.hud.ItemSlideView;
import app.hud.LoadingDialog;
import app.hud.MainHud;
import app.hud.MessageBox;
import app.hud.MessageDialog;
import app.hud.PlayerInfoDialog;
import app.hud.QuestPanel;
import app.hud.StarRewardDialog;
import app.hud.TaskScreen;
import app.io.LocalServer;
import app.io.Packet;
import app.io.PacketBody;
import app.io.PacketSender;
import app.mount.ui.MountGridScreen;
import app.splash.LogoScreen;
import app.splash.VersionScreen;
import app.toast.NoticeDispatcher;
import app.toast.ToastDispatcher;
import app.train.PairTrainWindow;
import app.train.TrainDataHolder;
import app.train.TrainListScreen;
import app.train.TrainPanel;
import app.train.TrainWnd;
import app.ui.Background;
import app.ui.CheckBox;
import app.ui.FrameWidget;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.PagedGrid;
import app.ui.ScrollList;
import app.ui.SpriteButton;
import app.ui.achieve.AchievementPage;
import app.ui.action.FriendWindow;
import app.ui.action.GrudgePanel;
import app.ui.action.LotteryPanel;
import app.ui.action.SlotPanel;
import app.ui.createactor.CreateActorPage;
import app.ui.createactor.ServerSelectPage;
import app.ui.partner.PartnerDetailWindow;
import app.ui.partner.PartnerManager;
import app.ui.partner.TeamPanel;
import app.ui.partnerlist.PartnerListWindow;
import app.ui.purchase.BuyMoneyDialog;
import app.ui.screen.NoticeListScreen;
import app.ui.screen.SettingsScreen;
import app.ui.stage.StagePage;
import app.ui.view.Actor;
import app.ui.view.TreeNode;
import app.ui.view.Widget;
import com.bridetra.platform.PlatformSdk;
import com.bridetra.platform.account.LoginController;
import com.bridetra.platform.data.LoginRequest;
import com.bridetra.platform.data.RegisterRequest;
import com.bridetra.platform.types.EventType;
import com.bridetra.platform.types.ViewType;
import com.bridetra.platform.ui.DKContainerActivity;
import com.data.records.OptionalFieldsRecord;
import com.data.records.OptionalHeaderRecord;
import com.game.account.EnterServerRecord;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import mapp.access.GameLoop;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import server.GameServer;
import ui.skin.SpriteSkin;

/**
 * Test helper, the base of the tests that play the program as a user does: the program started on
 * an 854x480 screen against the game-server stand-in on free loopback ports, the user's way from the
 * version screen through the sign-in, the server list and the creation page to the main HUD, and
 * the user's taps on the game's view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w854dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTest {
	protected GameServer server;
	protected int[] ports;
	protected MainActivity activity;
	protected ViewGroup root;

	@Before
	public void startTheGame() throws Exception {
		server = new GameServer(0, 0);
		ports = server.start();
		PacketSender.getInstance().setHost(null);
		LocalServer.dropQueued();
		// Nor does it know a training yet (the training screens keep the last character's in statics).
		TrainListScreen.addText(null);
		TrainDataHolder.setTrainState(null);
		TrainDataHolder.setTrainTarget(null);
		Application app = RuntimeEnvironment.getApplication();
		Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
		meta.putString("SERVER", "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + ports[0] + "/");
		// The toasts' looper threads hold an earlier test's application: the start schedules new ones.
		ToastDispatcher.handler = null;
		NoticeDispatcher.handler = null;
		Field toastsScheduled = ToastDispatcher.class.getDeclaredField("looperScheduled");
		Field noticesStarted = NoticeDispatcher.class.getDeclaredField("started");
		toastsScheduled.setAccessible(true);
		noticesStarted.setAccessible(true);
		toastsScheduled.setBoolean(null, false);
		noticesStarted.setBoolean(null, false);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// The game's start opens the SDK's sign-in.
		Robolectric.buildActivity(DKContainerActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
		// Pages the network's thread opens or reads on first use are made here first, so both threads
		// have the same one (the test's own poll made a second HUD, and a tap a second training panel).
		ServerSelectPage.getInstance();
		CreateActorPage.getInstance();
		MessageBox.getInstance();
		MainHud.getInstance();
		PlayerInfoDialog.getInstance();
		ChatScreen.getInstance();
		FriendWindow.getInstance();
		BossBattleScreen.getInstance();
		TrainPanel.getInstance();
		TrainWnd.getInstance();
		TrainListScreen.getInstance();
		PairTrainWindow.getInstance();
		NoticeListScreen.getInstance();
		MessageDialog.getInstance();
		EffectScreen.getInstance();
		ItemSlideView.getInstance();
		TaskScreen.getInstance();
		BuyMoneyDialog.getInstance();
		AchievementPage.getInstance();
		GrudgePanel.getInstance();
		LotteryPanel.getInstance();
		DinnerPanel.getInstance();
		MountGridScreen.getInstance();
		ShopPage.getInstance();
		PartnerManager.getInstance();
		PartnerDetailWindow.getInstance();
		TeamPanel.getInstance();
		// Nor has it loaded a scene: its files are new, so its loading screen asks for the templates.
		Field firstLoad = LoadingDialog.class.getDeclaredField("firstLoad");
		firstLoad.setAccessible(true);
		firstLoad.setBoolean(LoadingDialog.getInstance(), true);
	}

	@After
	public void stopTheGame() {
		ScreenStack.getInstance().closeAll();
		GameInitializer.resetAll();
		GameLoop.getInstance().releaseRender();
		server.stop();
	}

	/** Signs the account in through the SDK's own controller, as its sign-in form does. */
	protected static void signIn(String account) {
		LoginController sdk = PlatformSdk.getInstance().getLoginController();
		sdk.dispatchEvent(ViewType.VT_UserRegistView, EventType.ET_DOUserRegisterAction, new RegisterRequest(account, "pw"), 0);
		sdk.dispatchEvent(ViewType.VT_UserLoginView, EventType.ET_DoUserLoginAction, new LoginRequest(account, "pw", 1), 0);
	}

	/** Real time passes for the network and the game's timers (a minute of it at least, for a cold or busy machine); the frames run on the main looper. */
	protected static void await(String what, BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
		}
		// A page that the network's thread is opening is attached before it is filled: the stack
		// holds its lock until it is.
		synchronized (ScreenStack.getInstance()) {
			assertTrue(what, condition.getAsBoolean());
		}
	}

	/** Where the widget is: touch areas come from the last frame drawn (a busy machine may not have drawn it yet: a minute's wait at least). */
	private static Rect drawn(Object widget) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(80));
		for (int i = 0; i < 3000 && ((Widget) widget).getScreenBounds() == null; i++) {
			LockSupport.parkNanos(20_000_000L);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
		}
		return ((Widget) widget).getScreenBounds();
	}

	/** A finger on the game's view at the middle of the widget. */
	protected void tap(Object widget) {
		Rect bounds = drawn(widget);
		drag(bounds.centerX(), bounds.centerY(), bounds.centerX(), bounds.centerY());
	}

	/**
	 * A finger near the top of the widget: on an icon of the HUD's reward pane, whose lower half the
	 * mini chat covers when the pane holds four icons.
	 */
	protected void tapTop(Object widget) {
		Rect bounds = drawn(widget);
		drag(bounds.centerX(), bounds.top + 12, bounds.centerX(), bounds.top + 12);
	}

	/** A finger down at the first point of the 854x480 screen, moved to the second and lifted there. */
	protected void drag(float x1, float y1, float x2, float y2) {
		View view = root.getChildAt(1);
		float sx = view.getWidth() / 854f, sy = view.getHeight() / 480f;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1 * sx, y1 * sy, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
		if (x1 != x2 || y1 != y2) {
			for (int i = 1; i <= 10; i++) {
				view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40 + 40 * i, MotionEvent.ACTION_MOVE,
						(x1 + (x2 - x1) * i / 10) * sx, (y1 + (y2 - y1) * i / 10) * sy, 0));
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
			}
		}
		view.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2 * sx, y2 * sy, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	/** A finger held still on the middle of the widget (a long press) until what the hold brings comes, then lifted. */
	protected void hold(Object widget, String what, BooleanSupplier until) throws InterruptedException {
		Rect bounds = drawn(widget);
		View view = root.getChildAt(1);
		float x = bounds.centerX() * view.getWidth() / 854f, y = bounds.centerY() * view.getHeight() / 480f;
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		await(what, until);
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	/** The back key, pressed and let go. */
	protected void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** A request on another device's link to the stand-in; the next packet the link brings. */
	protected static Packet send(Socket link, short opcode, PacketBody body) throws IOException, InterruptedException {
		Packet request = Packet.newRequest(opcode);
		request.setPayload(body);
		request.writeTo(new DataOutputStream(link.getOutputStream()));
		Packet reply = Packet.newIncoming();
		DataInputStream in = new DataInputStream(link.getInputStream());
		while (!reply.readFrom(in)) {
			Thread.sleep(10);
		}
		return reply;
	}

	/** Another device's link: the account signed in to the stand-in's socket and its first server entered. */
	protected Socket enterElsewhere(String account) throws IOException, InterruptedException {
		Socket other = new Socket(InetAddress.getLoopbackAddress(), ports[1]);
		OptionalFieldsRecord login = new OptionalFieldsRecord();
		login.setTitle(account);
		login.addFlags(0x1);
		OptionalFieldsRecord session = new OptionalFieldsRecord();
		send(other, (short) 0x1000, login).parse(session);
		EnterServerRecord enter = new EnterServerRecord();
		enter.setAccount(account);
		enter.setKey(session.getKey());
		enter.setServerIndex((short) 1);
		enter.setChannel(14);
		send(other, (short) 0x100a, enter);
		return other;
	}

	/** Join on the version screen, then the first server of the list once it shows. */
	protected void joinTheServer() throws InterruptedException {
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
	protected void create(String name) throws InterruptedException {
		CreateActorPage page = CreateActorPage.getInstance();
		await("the creation page", page::isAttached);
		tap(page.findChild("ipt"));
		type(name);
		tap(page.findChild("btn_start"));
	}

	/** The text typed over what the focused text input holds, as a keyboard commits it. */
	protected void type(String text) {
		EditText input = (EditText) root.getChildAt(0);
		InputConnection keyboard = input.onCreateInputConnection(new EditorInfo());
		keyboard.beginBatchEdit();
		keyboard.setSelection(0, input.length());
		keyboard.commitText(text, 1);
		keyboard.endBatchEdit();
	}

	/** The HUD once loaded, under the notices it opens with each time, which are closed. */
	protected MainHud hud() throws InterruptedException {
		await("the main HUD", () -> MainHud.getInstance().isAttached() && NoticeListScreen.getInstance().isAttached());
		tap(NoticeListScreen.getInstance().findChild("btn_close"));
		return MainHud.getInstance();
	}

	/** On the HUD: Settings, then "Switch account", back to the version screen. */
	protected void switchAccount() throws InterruptedException {
		tap(MainHud.getInstance().findChild("btn_set"));
		await("the settings", SettingsScreen.INSTANCE::isAttached);
		tap(SettingsScreen.INSTANCE.findChild("btn_login"));
	}

	/** A new account's way to the HUD with a new character of that name. */
	protected MainHud enterAsNewPlayer(String name) throws InterruptedException {
		signIn(name.toLowerCase());
		joinTheServer();
		create(name);
		return hud();
	}

	/** The page drawn over all others, as a dialog the game builds itself (a question, a message). */
	protected static Page topPage() {
		try {
			Field views = ScreenStack.class.getDeclaredField("views");
			views.setAccessible(true);
			Actor[] open = (Actor[]) views.get(ScreenStack.getInstance());
			return open.length == 0 ? null : (Page) open[open.length - 1];
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * A new player takes the first quest from Elder Rowan, reports to Smith Hale and hands it in
	 * from the quest pane: 4500 exp, level 10.
	 */
	protected MainHud deliverTheFirstQuest(String name) throws InterruptedException {
		MainHud hud = enterAsNewPlayer(name);
		// The pages the network's thread opens, made here first.
		QuestPanel offer = QuestPanel.getInstance();
		MissionPage.getInstance();
		TaskPopup.getInstance();
		ScrollList quests = (ScrollList) ((FrameWidget) hud.find("taskPane")).find("taskList");
		// Beside the Elder (x 600, y 300): his quest row, then Accept.
		walkTo(560, 300, "the elder's functions", FunctionPanel.getInstance()::isAttached);
		tap(((ScrollList) FunctionPanel.getInstance().findChild("actions")).getItem(0));
		await("the quest offered", offer::isAttached);
		tap(offer.findChild("accept"));
		await("the quest taken", () -> "In progress".equals(text(quests.getItem(0), "stat")));
		// The pane's row walks him to the Smith: the report row. A walk that did not start (seen
		// once in a full run) is asked again, as a user does.
		int[] polls = {0};
		await("the smith's functions", () -> {
			if (polls[0]++ % 150 == 0 && !FunctionPanel.getInstance().isAttached()) {
				tap(quests.getItem(0));
			}
			return FunctionPanel.getInstance().isAttached();
		});
		// Reported, then handed in: each plays the quest icon's effect, which rests on action 2 (the
		// HUD outlives a test: the icon is put back to action 0 before each); the guide line of the
		// quest followed goes.
		SpriteSkin icon = (SpriteSkin) ((Background) hud.find("item_task")).getSkin();
		icon.setAnimation(0);
		tap(((ScrollList) FunctionPanel.getInstance().findChild("actions")).getItem(0));
		await("the quest reported", () -> "Can hand in".equals(text(quests.getItem(0), "stat")) && icon.getAnimation() == 2);
		assertTrue(((Background) hud.find("item_guide_icon")).isVisible());
		icon.setAnimation(0);
		tap(quests.getItem(0));
		await("the quest handed in", () -> icon.getAnimation() == 2 && !((Background) hud.find("item_guide_icon")).isVisible());
		return hud;
	}

	/** The HUD's Quests, then Enter on the stage at that place of the list; its map once shown. */
	protected HomeScreen enterStage(int index) throws InterruptedException {
		tap(MainHud.getInstance().findChild("btn_task"));
		StagePage stages = StagePage.getInstance();
		PagedGrid grid = (PagedGrid) stages.findChild("page_stroys");
		// The list this server sent (the busy overlay gone), not one an earlier test left in the page.
		await("the stage list", () -> stages.isAttached() && !ScreenStack.getInstance().isLayerActive()
				&& grid.getItem(index) != null && !" ".equals(text(grid.getItem(index), "lab_name")));
		tap(grid.getItem(index).findChild("btn_map"));
		await("the stage's map", () -> HomeScreen.getInstance().isAttached() && !ScreenStack.getInstance().isLayerActive());
		return HomeScreen.getInstance();
	}

	/**
	 * On a map, a tap that walks the player there, until what it leads to comes. The first map of
	 * a run may miss the tap while it settles: as a user does, it taps again.
	 */
	protected void walkTo(int x, int y, String what, BooleanSupplier until) throws InterruptedException {
		int[] polls = {0};
		await(what, () -> {
			if (polls[0]++ % 60 == 0 && !until.getAsBoolean()) {
				drag(x, y, x, y);
			}
			return until.getAsBoolean();
		});
	}

	/** On a stage's map, a tap that walks the player to the monsters there; the battle's result. */
	protected ResultPanel fightAt(int x, int y) throws InterruptedException {
		walkTo(x, y, "the battle", () -> !HomeScreen.getInstance().isAttached());
		return battleResult();
	}

	/** On the first stage's map: the Wolf, then the Wolf Pack; the stage's star reward closed, the world back. */
	protected void clearTheFirstStage() throws InterruptedException {
		tap(fightAt(700, 330).findChild("btn"));
		await("the stage's map", () -> HomeScreen.getInstance().isAttached() && !ScreenStack.getInstance().isLayerActive());
		tap(fightAt(780, 340).findChild("btn"));
		await("the star reward", StarRewardDialog.getInstance()::isAttached);
		tap(StarRewardDialog.getInstance().findChild("btn"));
		await("the world", () -> MainHud.getInstance().isAttached() && !ScreenStack.getInstance().isLayerActive());
	}

	/** The result of the battle under way, once it has played. */
	protected ResultPanel battleResult() throws InterruptedException {
		ResultPanel result = ResultPanel.getInstance();
		// A battle plays for a while: each poll lets more of it pass.
		await("the battle's result", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(80));
			return result.isAttached();
		});
		return result;
	}

	/** The HUD's "More" strip slid in, and its slot at index (0 login rewards, 1 daily helper, ...). */
	protected Widget moreSlot(int index) throws InterruptedException {
		Widget cont = (Widget) MainHud.getInstance().findChild("cont");
		Widget strip = (Widget) cont.getChildren()[0];
		// A tap slides it in, or out where an earlier HUD left it open: as a user does, tap again.
		int[] polls = {0};
		await("the strip slid in", () -> {
			boolean in = strip.getX() == cont.getWidth() - strip.getWidth();
			if (!in && polls[0]++ % 40 == 0) {
				tap(MainHud.getInstance().findChild("btn_funcs"));
			}
			return in;
		});
		return (Widget) strip.getChildren()[index];
	}

	/** The HUD's campaign shortcuts, then Events: the activity list at its top. */
	protected PartnerListWindow openActivities() throws InterruptedException {
		PartnerListWindow list = PartnerListWindow.getInstance();
		ScrollList rows = (ScrollList) list.findChild("list_acts");
		// The window outlives a test: its rows are this reply's once their data is new...
		Object before = rows.getItem(0) == null ? null : rows.getItem(0).getTag();
		tap(MainHud.getInstance().findChild("btn_cbgs"));
		tap(SlotPanel.instance.findChild("btn_1"));
		await("the activities", () -> list.isAttached() && rows.getItem(0) != null && rows.getItem(0).getTag() != before
				&& !ScreenStack.getInstance().isLayerActive());
		// ...and where an earlier test left it scrolled, it is pulled back down, then closed and
		// opened again (the pull chose the row it pressed; a new reply chooses the first).
		if (rows.getScrollOffset() != 0) {
			Rect bounds = rows.getScreenBounds();
			drag(bounds.centerX(), bounds.top + 20, bounds.centerX(), bounds.bottom - 20);
			await("the list's top", () -> rows.getScrollOffset() == 0);
			tap(list.findChild("btn_close"));
			await("the list closed", () -> !list.isAttached());
			return openActivities();
		}
		return list;
	}

	/** Go on the activity list's row at that place. */
	protected void runActivity(int row) throws InterruptedException {
		ScrollList rows = (ScrollList) openActivities().findChild("list_acts");
		await("the row", () -> rows.getItem(row) != null);
		Widget go = (Widget) ((Widget) rows.getItem(row)).findChild("btn_click");
		if (row < 5) {
			tap(go);
			return;
		}
		// The list shows four and a half rows: a later one is scrolled up to the bottom first,
		// where its button then is (the widget keeps its unscrolled place).
		Rect bounds = rows.getScreenBounds();
		drag(bounds.centerX(), bounds.bottom - 20, bounds.centerX(), bounds.top + 20);
		drag(go.getScreenBounds().centerX(), bounds.bottom - 30, go.getScreenBounds().centerX(), bounds.bottom - 30);
	}


	/** The training hub, from its icon on the HUD's reward pane, with the rows this reply gives. */
	protected TrainListScreen openTheHub(MainHud hud) throws InterruptedException {
		Widget icon = paneIcon(hud, 57);
		Object before = TrainListScreen.getTrainInfo();
		tapTop(icon);
		TrainListScreen hub = TrainListScreen.getInstance();
		// The page and its list outlive a test: its rows are this reply's (kept, then drawn).
		await("the hub", () -> TrainListScreen.getTrainInfo() != before && hub.isShown() && hub.list.getItem(2) != null
				&& hub.list.getItem(2).getTag() == TrainListScreen.getTrainInfo().getEntries()[2]);
		return hub;
	}

	/**
	 * The icon of that code in the HUD's reward pane, once the icons a new character's entry sends
	 * (gift code 67, mounts 74, training hub 57) are all in: the pane centres its icons, so each
	 * one added moves the others.
	 */
	protected static Widget paneIcon(MainHud hud, int code) throws InterruptedException {
		await("the pane's icons", () -> rewardIcon(hud, code) != null && rewardIcon(hud, 67) != null
				&& rewardIcon(hud, 74) != null && rewardIcon(hud, 57) != null);
		return rewardIcon(hud, code);
	}

	/** A user's steps, as a test's lambda. */
	protected interface Steps {
		void run() throws Exception;
	}

	/** What the program prints on its error stream (the traces of the exceptions it catches) while the steps run. */
	protected static String errorsDuring(Steps steps) throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setErr(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				printed.write(b);
				err.write(b);
			}
		}, true));
		try {
			steps.run();
		} finally {
			System.setErr(err);
		}
		return printed.toString();
	}

	protected static String text(Widget page, String label) {
		return ((LabelWidget) page.findChild(label)).getText();
	}

	/** The button with this text under the node (as the item card builds its buttons), or null. */
	protected static SpriteButton button(TreeNode node, String text) {
		if (node instanceof SpriteButton && text.equals(((SpriteButton) node).getText())) {
			return (SpriteButton) node;
		}
		TreeNode[] children = node.getChildren();
		for (int i = 0; children != null && i < children.length; i++) {
			SpriteButton found = children[i] == null ? null : button(children[i], text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
