/*
 * Fills one row of FunctionPanel's function list from a ResourceEntry and makes the row's label
 * open that entry.
 */
package app.hud;

import app.ui.CheckBox;
import app.ui.LabelWidget;
import app.ui.SelectionListener;
import com.app.resource.ResourceEntry;

final class FunctionListRenderer implements SelectionListener
{
    FunctionListRenderer(FunctionPanel owner) {
        this.owner = owner;
    }

    final FunctionPanel owner;

    @Override
    public final boolean onItemAction(CheckBox panel, Object data) {
        // A null item leaves the row as it is, but true is still returned, unlike in
        // FunctionItemListener.
        if(data != null) {
            ResourceEntry entry = (ResourceEntry)data;
            LabelWidget txt = (LabelWidget)panel.findChild("lab");
            txt.setUnderline();
            // The label shows the entry's name and keeps the entry itself as its tag, next to the
            // openListener press action.
            txt.setText(entry.getName());
            txt.setTag(data);
            txt.setPressAction(this.owner.openListener);
        }
        return true;
    }
}
