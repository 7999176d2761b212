package app.credits;

import ui.text.HAlign;
import ui.text.TextStyle;
import ui.text.VAlign;
import ui.skin.Skin;
import app.ui.FrameWidget;
import app.ui.LabelWidget;

import java.util.ArrayList;

/**
 * A set of labels that scroll as a whole on a frame.
 */
public final class CreditsScroller {
	/**
	 * The text display.
	 */
	private TextStyle textPaint = new TextStyle(16, HAlign.Left, VAlign.Center, -1, (byte) 0, 0);

	/**
	 * The display panel.
	 */
	private FrameWidget panel;

	/**
	 * A set of labels in display order.
	 */
	private ArrayList lines = new ArrayList();

	/**
	 * The start position of the roll.
	 */
	private int top;
	
	/**
	 * The amount of space between lines.
	 */
	private int padding = 40;

	/**
	 * The total length of the roll.
	 */
	private int totalHeight;

	/**
	 * Construct an instance to render the provided text.
	 * 
	 * @param text The text to display in the scroller. Each entry becomes a
	 *            {@link LabelWidget} object.
	 */
	public CreditsScroller (final String[] text) {
		// Create the target object.
		panel = new FrameWidget();
		panel.setBounds(145, 90, 365, 20);
		panel.addBrush((Skin) null);
		panel.setLocked(true);
		// Lines run along the panel's width: top starts at the width and feeds setPosition's first
		// argument, so the roll enters from that edge.
		top = panel.getWidth();

		// Render each line.
		int h;
		if (text != null) {
			for (String line : text) {
				final LabelWidget lw = new LabelWidget();
				lw.setStyle(textPaint);
				lw.setHeight(20);
				lw.setText(line);
				// Each label is as wide as its text, and totalHeight sums widths plus 40 padding,
				// e.g. 100 and 60 give 240.
				h = (int) lw.getTextWidth();
				lw.setWidth(h);
				lines.add(lw);
				totalHeight += h + padding;

				panel.addChild(lw);
			}
		}

		layoutLines();
	}

	/**
	 * Compute the position of each line.
	 */
	private final void layoutLines () {
		// Set the position of each child.
		int y = top;
		// The raw list holds only LabelWidget objects, added in the constructor.
		for (LabelWidget lw : (ArrayList<LabelWidget>) lines) {
			lw.setPosition(y, 0);
			y += lw.getWidth();
			y += padding;
		}
	}

	/**
	 * Scroll the labels once.
	 */
	public final void scroll () {
		if (lines.size() > 0) {
			// Move 2 px per call until the whole roll has passed -totalHeight, then restart at the
			// panel width.
			if (top > -totalHeight) {
				--top;
				--top;
			}
			else {
				top = panel.getWidth();
			}
			layoutLines();
		}
	}

	/**
	 * Access the panel created for this scroll.
	 * 
	 * @return The panel created by this object.
	 */
	public final FrameWidget getPanel () {
		return panel;
	}
}
