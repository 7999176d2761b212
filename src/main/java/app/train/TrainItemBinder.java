/*
 * Fills one row of the train list from a RecordEntry. The row shows the entry's name, a status
 * line, an experience line and an icon. Enabled entries show the unlock text and use the host's
 * formationHandler. Other entries hide the status label and use itemClickHandler. Pressing is
 * switched off for every row while the train state is not ready. Rows with null data are left as
 * they are.
 */
package app.train;

import android.content.res.Resources;

import app.template.ResourcePaths;
import com.app.model.RecordEntry;
import com.tx.wxii_project.R;
import ui.skin.SpriteSkin;
import app.ui.Background;
import app.ui.CheckBox;
import app.ui.LabelWidget;
import app.ui.SelectionListener;
import mapp.access.GameLoop;

final class TrainItemBinder implements SelectionListener
{
    final TrainPanel host;

    TrainItemBinder(TrainPanel host)
    {
        this.host = host;
    }

    public final boolean onItemAction(CheckBox widget, Object data)
    {
        if(data != null)
        {
            RecordEntry w = (RecordEntry)data;
            LabelWidget name = (LabelWidget)widget.findChild("name");
            name.setText(w.getName());
            LabelWidget pro = (LabelWidget)widget.findChild("pro");
            RecordEntry original = (RecordEntry) data;
            // The enabled flag picks both the status text and the press handler, so the two always
            // change together.
            if(w.isEnabled())
            {
                int i = R.string.train_single_unclok;
                Resources resources  = GameLoop.getInstance().getActivity().getResources();
                String s = resources.getString(i);
                pro.setText(s);
                widget.setPressAction(host.formationHandler);
            } else
            {
                pro.setVisible(false);
                widget.setPressAction(host.itemClickHandler);
            }
            // This runs after the branch above, so it overrides whichever handler was set. While
            // the state is not ready, pressing a row does nothing.
            if(!(TrainDataHolder.getTrainState().isReady()))
                widget.setPressAction(null);
            LabelWidget expLabel = (LabelWidget)widget.findChild("exp");
            int count = w.getCount();
            int expPerId = R.string.train_single_exp_per;
            Resources resources  = GameLoop.getInstance().getActivity().getResources();
            String s = resources.getString(expPerId);
            // The number comes first and the resource suffix follows it; a count of 5 gives "5"
            // followed by that string.
            expLabel.setText(count + s);
            Background bg = (Background)widget.findChild("grid");
            SpriteSkin skin = (SpriteSkin)bg.getDrawable();
            // Slot 0 is cleared before the new image goes in, so a reused row does not keep the
            // icon from its previous entry.
            skin.removeImage(0);
            byte slice = 1;
            // The icon path uses the entry id shifted by 10000, so id 3 looks up path 10003 in
            // slice 1.
            String assetName = ResourcePaths.getPath(slice, original.getId() + 10000);
            skin.putImage(0, assetName);
        }
        return false;
    }
}
