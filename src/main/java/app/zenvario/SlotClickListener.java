/*
 * Handles a slot click on a ZoneMapPage for the tab currently selected. If that tab's grid has a
 * selection, it rebinds the item through itemSelector and pages the grid to show it. If not, it
 * selects item 0, binds that item's MapInfo and goes to page 0. Either way, it ends by recording
 * the tab as the page's selected index.
 */
package app.zenvario;

import app.ui.CheckBox;
import com.app.map2.MapInfo;

final class SlotClickListener implements app.events.ActionListener
 {
     final ZoneMapPage owner;

     SlotClickListener( ZoneMapPage mapPage )
     {
         this.owner = mapPage;
     }

     @Override
     public final void onAction( Object source, app.dispatch.Event event )
     {



             int tab = owner.tabView.getSelectedIndex();
             CheckBox selected = owner.zoneGrids[ tab ].getSelected();
             if( selected != null )
             {
                   owner.itemSelector.onAction( selected, null );
                   int index = owner.zoneGrids[ tab ].getSelectedIndex();
                   // The page comes from the flat index: with 3 columns and 2 rows, index 7 is on
                   // page 7 / 6 = 1.
                   owner.zoneGrids[ tab ].setCurrentPage( index / ( owner.zoneGrids[ tab ].getCols() * owner.zoneGrids[ tab ].getRows() ) );
             }
             else // nothing selected yet: select and bind the first item
             {
                 // Items in the tab's grid are tagged with a MapInfo; an empty grid binds nothing.
                 owner.zoneGrids[ tab ].selectIndex( 0 );
                 selected = owner.zoneGrids[ tab ].getItem( 0 );
                 if( selected != null )
                 {
                     MapInfo info = (MapInfo) ( selected.getTag() );
                     owner.bindZoneItem( selected, info );
                 }
                 owner.zoneGrids[ tab ].setCurrentPage( 0 );
             }
             owner.setSelectedIndex( tab );

     }
 }
