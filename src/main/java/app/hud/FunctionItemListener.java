/*
 * Fills one row of FunctionPanel's actions list from a FunctionModel.Entry and links the row to
 * the panel's use listener.
 */
package app.hud;

import app.ui.CheckBox;
import app.ui.RichText;
import app.ui.SelectionListener;

final class FunctionItemListener implements SelectionListener {
	FunctionItemListener(FunctionPanel owner) {
		this.owner = owner;
	}

	final FunctionPanel owner;

	@Override
    public final boolean onItemAction(CheckBox panel, Object data) {
        FunctionModel.Entry entry = (FunctionModel.Entry)data;
        boolean ret;
        // A null entry leaves the row untouched and reports false to the list.
        if(entry == null) {
            ret = false;
        }
        else {
            RichText text = (RichText)panel.findChild("info");
            text.setTextSize(18);
            text.setTextColor(-16711684);
            // The title follows the @{u} prefix and is drawn at the fixed size 18 with the given
            // color value.
            text.setText("@{u}" + entry.title);
            // Pressing the row runs FunctionUseListener, which reads the pressed widget's tag as
            // an Entry.
            panel.setPressAction(this.owner.useListener);
            ret = true;
        }

        return ret;
    }
}
