package app.overlay;

import android.graphics.Canvas;

import app.game.PanelCache;
import com.a.records.Block;
import ui.text.HAlign;
import ui.text.TextStyle;
import ui.text.VAlign;

import java.util.ArrayList;

/**
 * A {@link BaseSprite} for the main game overlay. This renders the header (title, tag, notes) and messages that scroll up the screen from
 * it as they are added.
 */
public final class ChatOverlay extends BaseSprite {
	/**
	 * {@link TextStyle} objects for game overlay {@link BaseSprite} objects.
	 */
	private static final TextStyle titlePaint = new TextStyle(16, HAlign.Center, VAlign.Bottom, -256, (byte) 2, -16777216),
		tagPaint = new TextStyle(16, HAlign.Center, VAlign.Bottom, -4392448, (byte) 2, -16777216),
		notePaint = new TextStyle(16, HAlign.Center, VAlign.Bottom, -12612353, (byte) 2, -16777216),
		messagePaint = new TextStyle(16, HAlign.Center, VAlign.Bottom, -0xFF0100, (byte) 2, -16777216);

	/**
	 * The header lines.
	 */
	String tag, title, note;
	
	/**
	 * The current queue of messages.
	 */
	private ArrayList messages = new ArrayList();

	/**
	 * Construct an instance for the specified data.
	 * 
	 * @param b The {@link Block} state for this object.
	 */
	ChatOverlay (final Block b) {
		super(b);
		
		tag = b.getShape().getTag();
		title = b.getShape().getTitle();
		note = b.getShape().getNote();
	}
	
	/*
	 * (non-Javadoc)
	 * @see app.overlay.BaseSprite#draw(android.graphics.Canvas,
	 * app.overlay.Viewport)
	 */
	@Override
	final void draw (final Canvas canvas, final Viewport viewport) {
		// Determine the screen position.
		float top = y, left = x - viewport.scrollX;
		// Screen position is world position minus the viewport scroll; the header and the
		// background are drawn from this point.
		top -= viewport.scrollY;

		// Draw the background.
		if (frames != null) {
			// Frames are drawn from last to first, so frames[0] ends up on top.
			for (int i = frames.length - 1; i >= 0; --i) {
				if (frames[i] != null) {
					frames[i].draw(canvas, left, top);
				}
			}
		}

		// The header sits above the sprite's height and stacks upward, 20 px per line.
		top -= height;

		// Draw the title.
		if (title != null) {
			TextStyle.drawTextAt(canvas, title, left, top, titlePaint);
			top -= 20;
		}

		// Draw the tag.
		if (tag != null && tag.length() > 0) {
			TextStyle.drawTextAt(canvas, "[" + tag + "]", left, top, tagPaint);
			top -= 20;
		}

		// Draw the note.
		if (note != null) {
			// The note gets an extra 4 px gap above the line before it.
			top -= 4;
			TextStyle.drawTextAt(canvas, note, left, top, notePaint);
		}

		// Draw the messages.
		if (messages.size() > 0) {
			ScrollingMessage m;
			int i;
			
			// Get rid of old messages.
			for (i = messages.size() - 1; i >= 0; --i) {
				m = (ScrollingMessage) messages.get(i);
				if (m.y < height) {
					continue;
				}
				m.y += 5;
				messages.remove(i);
			}

			// Draw the messages.
			for (i = 0; i < messages.size(); ++i) {
				m = (ScrollingMessage) messages.get(i);

				// Wait until the message should start.
				if (!m.started) {
					// Only the head of the queue starts itself; later messages are started by
					// their predecessor.
					if (i == 0) {
						m.started = true;
						m.y = 0;
					}
				}

				// Animate the message.
				else {
					// Keep scrolling up.
					if (m.y < height) {
						// Rises 3 px per frame. Once it reaches height, the next draw removes it.
						m.y += 3;
					}
					
					// Start the next message.
					if (i < messages.size() - 1) {
						final ScrollingMessage next = (ScrollingMessage) messages.get(i + 1);
						// Messages are kept more than 25 px apart: a started message is at 27
						// after 9 frames, which releases the next one.
						if (!next.started && m.y - next.y > 25) {
							next.started = true;
							next.y = 0;
						}
					}

					// Render.
					TextStyle.drawTextAt(canvas, m.text, left, y - height / 2 - m.y - viewport.scrollY, messagePaint);
				}
			}
		}
	}

	/**
	 * Add a {@link ScrollingMessage} to the queue.
	 * 
	 * @param text The text to display.
	 */
	public final void addMessage (final String text) {
		// Messages that arrive while a panel is open are discarded, not deferred.
		if (!PanelCache.instance.hasOpenPanel()) {
			messages.add(new ScrollingMessage(text));
		}
	}
}
