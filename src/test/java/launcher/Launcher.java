package launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.ViewGroup;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.selmelio.cy.dk.MainActivity;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, and no more: starts the program's launcher activity under Robolectric with real
 * graphics on an 854x480 landscape screen, then reads commands on standard input, one a line:
 * {@code tap X Y}, {@code drag X1 Y1 X2 Y2}, {@code hold X Y MS [X2 Y2]} (a finger held still
 * for MS, then moved to X2 Y2 before it lifts),
 * {@code back}, {@code type TEXT}, {@code wait MS}, {@code shot FILE.png}, {@code quit}. As on a
 * device, the activities the program starts open on top: taps, keys and text go to the top one, and
 * a shot draws its window; a toast, a window of its own, is printed ("toast TEXT") after the command
 * it showed in. Coordinates are the
 * screenshot's pixels. Between commands the main looper and its clock advance, so the game's frames
 * and timers run. The system property server, where given, is the game server's HTTP URL in place
 * of the manifest's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	private static final long FRAME_MILLIS = 40;
	private static int toastsShown;

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Launcher.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		String server = System.getProperty("server");
		if (server != null) {
			// The setting the program reads its game server's URL from, when another one is given.
			Application app = RuntimeEnvironment.getApplication();
			shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
					.putString("SERVER", server);
		}
		Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
		stack.push(Robolectric.buildActivity(MainActivity.class).setup());
		advance(FRAME_MILLIS);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while (settle(stack) && (line = in.readLine()) != null) {
			String[] words = line.trim().split("\\s+");
			String rest = line.trim().length() > words[0].length() ? line.trim().substring(words[0].length() + 1) : "";
			Activity activity = stack.peek().get();
			View view = activity.getWindow().getDecorView();
			switch (words[0]) {
			case "tap":
				touch(view, num(words[1]), num(words[2]), num(words[1]), num(words[2]));
				break;
			case "drag":
				touch(view, num(words[1]), num(words[2]), num(words[3]), num(words[4]));
				break;
			case "hold":
				hold(view, num(words[1]), num(words[2]), Long.parseLong(words[3]),
						words.length > 5 ? num(words[4]) : num(words[1]), words.length > 5 ? num(words[5]) : num(words[2]));
				break;
			case "back":
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				advance(FRAME_MILLIS);
				break;
			case "type":
				View focus = view.findFocus();
				if (focus instanceof EditText) {
					type((EditText) focus, rest);
				} else {
					System.err.println("no text field has the focus: " + line);
				}
				break;
			case "wait":
				advance(Long.parseLong(words[1]));
				break;
			case "shot":
				advance(FRAME_MILLIS);
				shot(view, new File(rest));
				break;
			case "quit":
				return;
			case "":
				break;
			default:
				System.err.println("unknown command: " + line);
			}
			printToasts();
		}
	}

	/** The text of each toast shown since the last call (a toast's view can be the program's own layout). */
	private static void printToasts() {
		List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toastsShown < shown.size(); toastsShown++) {
			Toast toast = shown.get(toastsShown);
			System.out.println("toast " + (toast.getView() == null ? org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
					: text(toast.getView())));
		}
	}

	private static String text(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder text = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			text.append(text(((ViewGroup) view).getChildAt(i)));
		}
		return text.toString();
	}

	/**
	 * As the device does: a finishing activity leaves the top and the one under it resumes; an
	 * activity of the program's that the top one started opens over it and gets the input. False
	 * once the program's last activity has finished.
	 */
	private static boolean settle(Deque<ActivityController<? extends Activity>> stack) throws Exception {
		while (!stack.isEmpty()) {
			Intent started;
			if (stack.peek().get().isFinishing()) {
				stack.pop().pause().stop().destroy();
				if (!stack.isEmpty()) {
					stack.peek().resume();
				}
			} else if ((started = shadowOf(stack.peek().get()).getNextStartedActivity()) != null) {
				if (started.getComponent() != null) {
					stack.peek().pause();
					stack.push(Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup());
				}
			} else {
				return true;
			}
		}
		return false;
	}

	private static float num(String word) {
		return Float.parseFloat(word);
	}

	/** Real time passes too, for the replies that come from the network on other threads. */
	private static void advance(long millis) throws InterruptedException {
		ShadowLooper looper = org.robolectric.Shadows.shadowOf(Looper.getMainLooper());
		for (long left = millis; left > 0; left -= FRAME_MILLIS) {
			long step = Math.min(FRAME_MILLIS, left);
			Thread.sleep(step);
			looper.idleFor(Duration.ofMillis(step));
		}
		looper.idle();
	}

	/** A finger down at the first point, moved to the second in steps, and lifted there. */
	private static void touch(View view, float x1, float y1, float x2, float y2) throws InterruptedException {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
		advance(FRAME_MILLIS);
		if (x1 != x2 || y1 != y2) {
			for (int i = 1; i <= 10; i++) {
				view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
						x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
				advance(FRAME_MILLIS);
			}
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2, y2, 0));
		// Past the double-tap time, so that a tap is confirmed as a single one.
		advance(400);
	}

	/** A finger held still at the first point for millis, then moved to the second (if another) and lifted. */
	private static void hold(View view, float x1, float y1, long millis, float x2, float y2) throws InterruptedException {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
		advance(millis);
		for (int i = 1; i <= 10 && (x1 != x2 || y1 != y2); i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
					x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
			advance(FRAME_MILLIS);
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2, y2, 0));
		advance(400);
	}

	/** The text as a keyboard commits it to the program's text input. */
	private static void type(EditText input, String text) throws InterruptedException {
		InputConnection connection = input.onCreateInputConnection(new EditorInfo());
		connection.beginBatchEdit();
		connection.commitText(text, 1);
		connection.endBatchEdit();
		advance(FRAME_MILLIS);
	}

	private static void shot(View view, File file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("shot " + file);
	}
}
