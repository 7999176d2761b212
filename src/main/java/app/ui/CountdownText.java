/*
 * Shows a countdown to an absolute end time, as prefix, formatted remaining time and suffix. Each
 * onEnter call recomputes the remaining milliseconds from the system clock. It then either
 * rebuilds the text or, once time is up, calls the finish listener one time, guarded by the
 * finished flag. setEndTime and setRemainingTime reset that flag, so a new countdown can fire
 * again. read takes bounds, an optional background skin and a text style, and the skin is loaded
 * on attach and released on detach.
 */
package app.ui;

import android.graphics.Canvas;

import java.io.DataInputStream;
import java.io.IOException;

import app.events.ActionListener;
import ui.skin.Skin;
import ui.skin.SkinFactory;
import ui.text.TextStyle;

public final class CountdownText extends TextLabel {

	private Skin background = null;

	/**
	 * remainingMillis is refreshed only by the two setters and onEnter, so getRemainingTime
	 * reports the value from the last of those calls, not a live one.
	 */
	private long endTime, remainingMillis;

	private boolean finished;

	private ActionListener listener;

	private String prefix = "";

	private String suffix = "";

	private boolean showAlways = false;

	public final void setEndTime(long value) {
		this.endTime = value;
		this.remainingMillis = value - System.currentTimeMillis();
		finished = false;
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		if (background != null)
			background.draw(canvas, this);

		// Once the time has run out, the text is hidden unless showAfterEnd was called.
		if (remainingMillis > 0 || showAlways)
			super.onDraw(canvas);
	}

	public final void setFinishListener(ActionListener listener) {
		this.listener = listener;
	}

	public final void read(DataInputStream dis) throws IOException {
		setBounds(dis.readShort(), dis.readShort(), dis.readShort(),
				dis.readShort());

		if (dis.readBoolean())
			background = SkinFactory.readSkin(dis);

		setStyle(TextStyle.read(dis));
	}

	public final long getRemainingTime() {
		return remainingMillis;
	}

	/**
	 * Turns a duration into an absolute end time; for example, 90000 puts the end 90 seconds from
	 * now.
	 */
	public final void setRemainingTime(long value) {
		endTime = System.currentTimeMillis() + value;
		remainingMillis = endTime - System.currentTimeMillis();
		finished = false;
	}

	@Override
	public final void onEnter() {
		remainingMillis = endTime - System.currentTimeMillis();
		// At zero or below, the text keeps whatever was last set, and onDraw hides it unless
		// showAlways is set.
		if (remainingMillis <= 0) {
			if (!finished) {
				if (listener != null)
					listener.onAction(this, null);
				finished = true;
			}
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append(prefix);

			// remaining time as h:mm:ss, m:ss or plain seconds
			String time;
			if (remainingMillis < 0) {
				time = "";
			} else {
				// Integer division drops the milliseconds, so 999 ms shows as 0. For example,
				// 3725000 ms gives 3725 s, then 62 min 5 s, then 1 h 2 min, shown as 1:02:05,
				// while 75000 ms shows as 1:15.
				int seconds = (int) (remainingMillis / 1000);
				StringBuilder tb = new StringBuilder();
				int minutes = 0, hours = 0;
				if (seconds >= 60) {
					minutes = seconds / 60;
					seconds %= 60;
				}
				if (minutes >= 60) {
					hours = minutes / 60;
					minutes %= 60;
				}
				if (hours > 0) {
					tb.append(hours + ":");
					if (minutes < 10)
						tb.append("0" + minutes + ":");
					else
						tb.append(minutes + ":");
					if (seconds < 10)
						tb.append("0" + seconds);
					else
						tb.append("" + seconds);
				} else if (minutes > 0) {
					tb.append(minutes + ":");
					if (seconds < 10)
						tb.append("0" + seconds);
					else
						tb.append("" + seconds);
				} else if (seconds >= 0) {
					tb.append(seconds + "\u79d2");
				}
				time = tb.toString();
			}

			sb.append(time);
			sb.append(suffix);
			setText(sb.toString());
		}
	}

	@Override
	protected final void onAttach() {
		if (background != null)
			background.load();
	}

	@Override
	protected final void onDetach() {
		if (background != null)
			background.release();
	}

	public final void showAfterEnd() {
		showAlways = true;
	}

	// The names its callers use for setFinishListener.
	public final void setListener(ActionListener l) { setFinishListener(l); }
	public final void setChangeListener(ActionListener l) { setFinishListener(l); }
}
