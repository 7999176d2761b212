/*
 * Dialog for editing a guild's notice and description, built from layout "36.ud". addText stores
 * the guild record as the page tag and fills both text fields. The confirm button runs
 * GuildEditConfirmAction, which reads the package-private fields directly.
 */
package app.dinner.event;

import com.tx.wxii_project.R;

import app.bus.ScreenStack;
import app.ui.Page;
import app.ui.SpriteButton;
import app.ui.TextField;
import ui.text.HAlign;
import ui.text.VAlign;
import app.events.ActionListener;
import com.a.model.RecordInfo;
import mapp.access.GameLoop;

public final class GuildEditWindow extends Page {

    private ActionListener confirmAction;
    TextField descInput;
    TextField noticeInput;

    public GuildEditWindow() {
        confirmAction = new GuildEditConfirmAction(this);

        load("36.ud");
        setAlignment(HAlign.Center, VAlign.Center);
        ((SpriteButton) findChild("btn_confirm")).setPressAction(confirmAction);

        descInput = (TextField) findChild("ipt_desc");
        noticeInput = (TextField) findChild("ipt_notice");
    }

    public final void addText(RecordInfo record) {
        setTag(record);


        // An empty or missing value shows a localized hint instead of text, so the field starts
        // with no content.
        if (record.getLabel() == null || record.getLabel().length() == 0) {
            noticeInput.setHint(GameLoop.getInstance().getActivity().getResources().getString(R.string.guild_wnd_title20));
        } else {
            noticeInput.setText(record.getLabel());
        }

        if (record.getTag() == null || record.getTag().length() == 0) {
            descInput.setHint(GameLoop.getInstance().getActivity().getResources().getString(R.string.guild_wnd_title21));
        } else {
            descInput.setText(record.getTag());
        }
    }

    @Override
    public final boolean canDrag() {
        // A drag closes the dialog through the screen stack and is reported as handled.
        ScreenStack.getInstance().close(this);
        return true;
    }
}
