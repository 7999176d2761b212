/*
 * Builds one widget from a binary stream. It reads a UTF name and a one-byte type code, picks the
 * widget class by that code, and lets the widget read its own fields from the same stream. It then
 * gives the widget the name. Some classes are filled by an instance read after construction,
 * others by a static factory. In both cases the name is set only after the widget's data has been
 * read.
 */
package app.ui;

import app.ui.view.Widget;

import java.io.DataInputStream;

public final class ViewDecoder {
	public static Widget read(final DataInputStream dis) throws Exception {
		Widget view = null;
		// The name comes before the type code in every record, so the two reads must stay in this
		// order.
		final String id = dis.readUTF();
		// readByte is signed, so a stored byte of 0x80 or above arrives as a negative value and
		// matches no case.
		final int type = dis.readByte();

		// Codes 0 to 10 and 12 are handled. Any other value, 11 included, falls through every case
		// and returns null after only the name and the code have been consumed.
		switch (type) {
		case 0:
			final Background bg = new Background();
			view = bg;
			bg.read(dis);
			bg.setName(id);

			break;
		case 1:
			final LabelWidget label = new LabelWidget();
			view = label;
			label.read(dis);
			label.setName(id);

			break;
		case 2:
			final SpriteButton button = SpriteButton.read(dis);
			view = button;
			button.setName(id);
			break;
		case 3:
			final VerticalPanel panel;
			view = panel = VerticalPanel.read(dis);
			panel.setName(id);
			break;
		case 4:
			final ProgressImage progress = ProgressImage.fromStream(dis);
			view = progress;
			progress.setName(id);
			break;
		case 5:
			final TextField edit = new TextField();
			view = edit;
			edit.read(dis);
			edit.setName(id);
			break;
		case 6:
			final RichText text = new RichText();
			view = text;
			text.fromStream(dis);
			text.setName(id);
			break;
		case 7:
			final ScrollList list = ScrollList.read(dis);
			view = list;
			list.setName(id);
			break;
		case 8:
			final CountdownText countdown = new CountdownText();
			view = countdown;
			countdown.read(dis);
			countdown.setName(id);
			break;
		case 9:
			final ItemListView lv = ItemListView.fromStream(dis);
			view = lv;
			lv.setName(id);
			break;
		case 10:
			final FrameWidget frame = FrameWidget.read(dis);
			view = frame;
			frame.setName(id);
			break;
		case 12:
			final PagedGrid grid = PagedGrid.fromStream(dis);
			view = grid;
			grid.setName(id);
			break;
		}
		return view;
	}
}
