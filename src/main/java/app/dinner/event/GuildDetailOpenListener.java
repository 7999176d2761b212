/*
 * Opens the detail window for the record tagged on a list row's details button, calling
 * acquireOrQueue before addText fills it.
 */
package app.dinner.event;

import app.events.ActionListener;
import app.dispatch.Event;
import app.ui.SpriteButton;
import com.a.model.RecordInfo;

final class GuildDetailOpenListener implements ActionListener {
	final GuildListWindow owner;

	GuildDetailOpenListener(GuildListWindow owner) {
		this.owner = owner;
	}

	public final void onAction(Object source, Event event) {
		RecordInfo nfo = (RecordInfo) ((SpriteButton) source).getTag();
		// getInstance creates the singleton on first use, so the window exists before addText
		// runs.
		GuildDetailWindow.getInstance().acquireOrQueue();
		GuildDetailWindow.getInstance().addText(nfo);
		event.consume();
	}

}
