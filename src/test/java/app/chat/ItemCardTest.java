/*
 * Builds chat item cards from a MetaRecord of kind 3 and checks how their sizes follow from the
 * text and the card type. A long line wraps at the card's width of 470, while a short one keeps
 * its own narrow width inside a card that is 400 wide. Type 0 cards take touches and type 1 cards
 * do not.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.ui.RichText;
import app.ui.view.Container;
import com.app.meta.MetaRecord;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A system chat line is a plain bubble sized to its text, at most as wide as its card. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ItemCardTest {

	private static Container systemLine(String text, int type) {
		MetaRecord record = new MetaRecord();
		record.setKind((byte) 3);
		record.setTitle(text);
		return new ItemCard(record, type).getContainer();
	}

	@Test
	public void aLongLineWrapsAtTheCardWidthAndAShortOneKeepsItsOwn() {
		StringBuilder words = new StringBuilder();
		// Sixty repeats of "word " make 300 characters, far wider than 470 pixels, so the text
		// must wrap onto several rows.
		for (int i = 0; i < 60; i++) {
			words.append("word ");
		}
		Container wide = systemLine(words.toString(), 0);
		RichText wrapped = (RichText) wide.getChildren()[1];
		assertEquals(470, wrapped.getWidth());
		// A height above 2 * 16 shows that the text wrapped onto more rows rather than staying on
		// one clipped row.
		assertTrue(wrapped.getHeight() > 2 * 16);
		assertEquals(470, wide.getWidth());
		// The card's height is the text's height plus 10.
		assertEquals(wrapped.getHeight() + 10, wide.getHeight());
		assertTrue(wide.isInteractive());

		Container small = systemLine("hi", 1);
		RichText text = (RichText) small.getChildren()[1];
		assertTrue(text.getWidth() > 0 && text.getWidth() < 100);
		// The short card is still 400 wide, although its text is under 100 wide.
		assertEquals(400, small.getWidth());
		assertFalse(small.isInteractive());
	}
}
