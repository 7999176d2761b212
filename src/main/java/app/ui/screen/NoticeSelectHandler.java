/*
 * Handles a click on a notice row. It switches the row background's animation by checked state,
 * playing a sound when the row is checked, and then shows the row's TextRecord in the screen's
 * detail widgets. The detail is filled whether the row ends up checked or not.
 */
package app.ui.screen;

import app.game.SoundIds;
import com.app.records2.TextRecord;
import app.dispatch.Event;
import app.events.ActionListener;
import ui.skin.SpriteSkin;
import app.markup.MarkupTextRenderer;
import app.ui.Background;
import app.ui.CheckBox;
import app.ui.RichText;
import mapp.tools.SoundPlayer;

final class NoticeSelectHandler implements ActionListener {
    final NoticeListScreen owner;

    NoticeSelectHandler(NoticeListScreen screen) {
        this.owner = screen;
    }

    @Override
    public final void onAction(Object obj, Event event) {
        CheckBox item = (CheckBox) obj;
        SpriteSkin spriteSkin = (SpriteSkin) ((Background) item.findChild("item_back")).getSkin();
        if (item.isChecked()) {
            spriteSkin.setAnimation(1);
            SoundPlayer.play(SoundIds.ids[34]);
        } else {
            spriteSkin.setAnimation(0);
        }
        noticeSelect((TextRecord) item.getTag());
    }

    private void noticeSelect(TextRecord info) {
        this.owner.titleLabel.setText(info.getLabel());
        // A null description and an empty one both clear the label by passing null.
        if (info.getDescription() == null || info.getDescription().length() == 0) {
            this.owner.descLabel.setText((String) null);
        } else {
            this.owner.descLabel.setText(info.getDescription());
        }
        // The text panel is emptied and rebuilt with a single RichText. Its height is the note's
        // wrapped height at the panel's width, and the panel's offset is then reset.
        this.owner.textView.clear();
        MarkupTextRenderer renderer = new MarkupTextRenderer(info.getNote(), -11271935, 16);
        int textHeight = renderer.measureWrappedHeight(this.owner.textView.getWidth());
        RichText textBlock = new RichText(renderer);
        textBlock.setSize(this.owner.textView.getWidth(), textHeight);
        this.owner.textView.addItem(textBlock);
        this.owner.textView.resetOffset();
    }
}
