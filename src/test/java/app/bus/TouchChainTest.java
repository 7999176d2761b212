package app.bus;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import app.dispatch.Event;
import app.dispatch.touch.Brush;
import app.dispatch.touch.TouchEvent;
import app.events.ActionListener;
import app.ui.Background;
import app.ui.ScrollList;
import app.ui.view.Actor;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Touches enter at TouchController, as GestureHandler feeds it, and go through ScreenStack's hit
 * tests to the widgets. A frame is drawn first, because drawing gives each widget its touch area.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TouchChainTest {
	private final ScreenStack stack = ScreenStack.getInstance();
	private final TouchController touch = TouchController.getInstance();
	private final Actor screen = new Actor();
	private int clicks;

	@Before
	public void openScreen() {
		stack.setSize(800, 480);
		screen.setSize(800, 480);
	}

	@After
	public void closeScreen() {
		if (screen.isShown()) {
			stack.close(screen);
		}
	}

	private void frame() {
		stack.draw(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)));
	}

	// down, up, then the confirmed single tap
	private void tap(int x, int y) {
		touch.handleTap(new TouchEvent((byte) 1, x, y));
		touch.handleRelease(new TouchEvent((byte) 2, x, y));
		touch.onDrag(new TouchEvent((byte) 0, x, y));
	}

	@Test
	public void aTapReachesTheWidgetUnderItAndNoOther() {
		Background button = new Background();
		button.setBounds(100, 50, 80, 40);
		button.setPressAction(new ActionListener() {
			@Override
			public void onAction(Object source, Event event) {
				clicks++;
			}
		});
		screen.appendChild(button);
		stack.open(screen);
		frame();

		tap(120, 60);
		assertEquals(1, clicks);
		tap(300, 300);
		assertEquals(1, clicks);
	}

	/** A vertical list 200x300 at (0,0) of plain cells 100 high, read the way layouts store it. */
	private static ScrollList list() throws Exception {
		ByteArrayOutputStream cell = new ByteArrayOutputStream();
		DataOutputStream c = new DataOutputStream(cell);
		c.writeLong(0); // four zero insets
		c.writeBoolean(false); // no skin
		c.writeShort(0); // no children
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(0);
		out.writeShort(0);
		out.writeShort(200);
		out.writeShort(300);
		out.writeBoolean(false); // no skin
		out.writeByte(0); // vertical
		out.writeShort(100); // item size
		out.writeByte(0); // no selection
		out.writeInt(cell.size());
		out.write(cell.toByteArray());
		return ScrollList.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
	}

	@Test
	public void aDragScrollsAListAndItSettlesAtItsEnd() throws Exception {
		ScrollList list = list();
		list.setItems(Arrays.asList(1, 2, 3, 4, 5)); // 500 high in a 300 high view
		screen.appendChild(list);
		stack.open(screen);
		frame();

		touch.dispatchPress(new Brush(100, 250, 0, -20)); // the drag starts on the list
		for (int y = 230; y >= 190; y -= 20) {
			touch.dispatchPress(new Brush(100, y, 0, -20));
		}
		assertEquals(-60, list.getScrollOffset());

		for (int i = 0; i < 50; i++) { // on past the end
			touch.dispatchPress(new Brush(100, 100, 0, -20));
		}
		touch.handleRelease(new TouchEvent((byte) 2, 100, 100));
		for (int i = 0; i < 40; i++) {
			frame();
		}
		assertEquals(-200, list.getScrollOffset()); // the last item's bottom on the view's bottom
	}
}
