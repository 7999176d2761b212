/*
 * Shows the item info popup for a clicked grid cell whose tag holds Metadata, anchored at the
 * cell's right edge and 10 pixels below its top.
 */
package app.zenvario;

import android.graphics.Rect;
import app.dispatch.Event;
import app.ui.CheckBox;
import app.game.ui.handlers.ItemInfoPopup;
import com.app.protocol.Metadata;

final class ItemDrawListener implements app.events.ActionListener
{
    final ZoneMapPage owner;

    ItemDrawListener(ZoneMapPage mapPage)
    {
        this.owner = mapPage;
    }

    @Override
    public final void onAction( Object source, Event event )
    {
        CheckBox cell = (CheckBox) source;

        // A null source or a cell without a tag shows nothing.
        if( cell != null )
        {
            Metadata itemData = (Metadata) ( cell.getTag() );
            if( itemData != null )
            {
                Rect bounds = cell.getScreenBounds();

                // Bounds with left 40, top 100 and right 120 put the popup at x 120, y 110.
                int x = bounds.right;
                int y = bounds.top + 10;

                ItemInfoPopup.getInstance().showForItem( itemData, x, y, (byte)0 );
            }

        }

    }
}
