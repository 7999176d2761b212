/*
 * Writes a small layout file, "ui/900.ud", under the activity's files directory and checks that
 * UiData.read and Page.load turn it into named widgets. As written, the file holds the page's
 * name, width, height and a skin flag, then a widget count. Each widget follows as a name, a type
 * byte, four bound shorts, a sprite or skin flag, a text style and its text. A file that does not
 * exist reads as null.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import mapp.access.BareGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UiDataTest {

	/**
	 * Writes four shorts, the first being the given x, which the label's getX later reads back as
	 * 150.
	 */
	private static void bounds(DataOutputStream out, int x) throws IOException {
		out.writeShort(x);
		out.writeShort(10);
		out.writeShort(120);
		out.writeShort(40);
	}

	// size 16, centred, not bold, white, no outline
	private static void style(DataOutputStream out) throws IOException {
		out.writeByte(16);
		out.writeByte(1);
		out.writeByte(1);
		out.writeBoolean(false);
		// 0xffffffff is written as four 0xFF bytes, that is -1 as an int.
		out.writeInt(0xffffffff);
		out.writeByte(0);
	}

	@Test
	public void aLayoutFileBecomesNamedWidgets() throws IOException {
		Activity activity = Robolectric.buildActivity(BareGame.class).setup().get();
		// The file goes where UiData.read finds the bare name "900.ud", and the "ui" directory
		// must exist before the stream opens the file.
		File file = new File(activity.getFilesDir(), "ui/900.ud");
		file.getParentFile().mkdirs();
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		out.writeUTF("panel");
		out.writeShort(400);
		out.writeShort(300);
		out.writeBoolean(false); // no skin
		// Two widget records follow: a button, then a label.
		out.writeShort(2);
		out.writeUTF("btn_ok");
		out.writeByte(2); // a button
		bounds(out, 10);
		out.writeBoolean(false); // no sprite
		style(out);
		out.writeUTF("OK");
		out.writeUTF("lab_title");
		out.writeByte(1); // a label
		bounds(out, 150);
		out.writeBoolean(false); // no skin
		style(out);
		out.writeUTF("Title");
		out.close();

		Page page = new Page();
		assertTrue(page.load(UiData.read("900.ud")));
		assertEquals("panel", page.getName());
		assertEquals("OK", ((SpriteButton) page.findChild("btn_ok")).getText());
		assertEquals("Title", ((LabelWidget) page.findChild("lab_title")).getText());
		// 150 is the x passed to bounds for the label, so the bounds reach the widget.
		assertEquals(150, ((LabelWidget) page.findChild("lab_title")).getX());
		// A name that is not in the file yields null.
		assertNull(page.findChild("btn_cancel"));
		assertNull(UiData.read("901.ud")); // no such file
	}
}
