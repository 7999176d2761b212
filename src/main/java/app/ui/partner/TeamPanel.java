/*
 * Singleton panel with two tabs of item cells for one partner. bind fills the two lists from the
 * inventory manager, reloads both grids, opens the page if needed and picks the starting tab;
 * removeEntry and addEntries then keep the lists in step without a full rebuild. Each filled cell
 * wires three handlers: removal through the partners window, a pressed look, and the info popup.
 * While the partners window shows its guide, tab switching is off, the close button does not
 * close, and tryClose closes the panel once the first tab's list is empty.
 */
package app.ui.partner;

import android.graphics.Rect;

import app.bus.ScreenStack;
import app.events.ActionListener;
import app.game.InventoryManager;
import app.game.PanelCache;
import app.template.ResourcePaths;
import app.ui.CheckBox;
import app.ui.ItemListView;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.PagedGrid;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import com.app.part.SceneObject;
import com.app.protocol.EntryItem;
import com.app.protocol.GridData;
import com.app.protocol.ItemData;
import com.app.protocol.Metadata;
import mapp.access.GameLoop;
import ui.skin.SpriteSkin;

import java.util.ArrayList;
import java.util.Iterator;

public final class TeamPanel extends Page {
	private static TeamPanel instance;
    private EntryItem teamData;
    private SceneObject partner;
    /**
     * Backing lists of the two tab grids; they hold Metadata, not EntryItem, and are changed in
     * place so the grids keep seeing them.
     */
    private ArrayList flaggedEntries = new ArrayList();
    private ArrayList otherEntries = new ArrayList();
    /**
     * One grid per tab, taken from the tab items in order; TabSwitchHandler indexes this array by
     * the selected tab, so it assumes two tabs.
     */
    PagedGrid[] pageGrids = new PagedGrid[2];
    private final ActionListener closeButtonHandler = new CloseClickHandler(this);

    private final ActionListener tabHandler = new TabSwitchHandler(this);

    private final ActionListener removeHandler = new ItemRemoveHandler(this);

    private final ActionListener infoHandler = new ItemInfoHandler(this);

    private final ActionListener pressHandler = new ItemPressHandler(this);
	ItemListView tabView;
	LabelWidget pageLabel;
	
	/**
	 * Loads layout 17.ud and takes each grid from its tab item; both grids use the same renderer
	 * type, each with its own instance.
	 */
	private TeamPanel() {
		this.load("17.ud");
        SpriteButton closeBtn = (SpriteButton)this.findChild("btn_close");
        closeBtn.setPressAction(this.closeButtonHandler);
        this.tabView = (ItemListView)this.findChild("tab_view");

        for(int i = 0; i < 2; ++i) {
            ItemListView.ListItem item = this.tabView.getItem(i);
            this.pageGrids[i] = (PagedGrid)item.findChild("page_grids");
        }

        this.pageLabel = (LabelWidget)this.findChild("lab_page");
        this.pageGrids[0].setItems(this.flaggedEntries);
        this.pageGrids[0].setSelectionListener(this.new TeamSlotRenderer((byte)0));
        this.pageGrids[1].setItems(this.otherEntries);
        this.pageGrids[1].setSelectionListener(this.new TeamSlotRenderer((byte)0));
	}
	
	public static final TeamPanel getInstance() {
        if(instance == null) {
            instance = new TeamPanel();
        }

        return instance;
    }

    /**
     * The first tab lists items up to the partner's level from getKind, the second items matching
     * its mode flags; only each entry's metadata is kept.
     */
    public final void bind(SceneObject partner, EntryItem teamData) {
        this.flaggedEntries.clear();
        this.otherEntries.clear();
        this.teamData = teamData;
        this.partner = partner;

        ArrayList flaggedItems = InventoryManager.INSTANCE.getItemsUpToLevel(partner.getKind());
        ArrayList otherItems = InventoryManager.INSTANCE.getItemsWithFlags(partner.getMode());

        for(Object item : flaggedItems) {
            this.flaggedEntries.add(((EntryItem)item).getMeta());
        }

        for(Object item : otherItems) {
            this.otherEntries.add(((EntryItem)item).getMeta());
        }

        // The grids are filled first: opening places the guide's bubble on the first cell. Opens
        // the page only when it is not already shown, so a repeat bind refreshes the page in place.
        this.pageGrids[0].reload();
        this.pageGrids[1].reload();
        if(!this.isShown()) {
            ScreenStack.getInstance().open(this);
        }

        // A team count under 3 starts on the first tab, otherwise the second, and the page label
        // is attached to that tab's grid; a count of 3 starts on the second tab.
        if(teamData.getCount() < 3) {
            this.tabView.setSelectedIndex(0);
            this.pageGrids[0].setPageLabel(this.pageLabel);
        } else {
            this.tabView.setSelectedIndex(1);
            this.pageGrids[1].setPageLabel(this.pageLabel);
        }

        // Both grids go back to page 0, the hidden tab's grid included.
        PagedGrid curGrid = this.pageGrids[0];
        curGrid.getPageCount();
        curGrid.scrollToPage(0);
        curGrid = this.pageGrids[1];
        curGrid.getPageCount();
        curGrid.scrollToPage(0);
    }

    /**
     * Matches by creation time, not identity, and removes only the first match; leaving the loop
     * right after the list removal keeps the iterator from throwing a
     * ConcurrentModificationException on a further next call.
     */
    public final void removeEntry(Metadata item) {
        // entries with flag 2 live on the first tab, all others on the second
        byte grid = 1;
        ArrayList entries = this.otherEntries;
        // Height bit 2 selects the first tab's list: a height of 6 has the bit and goes there, a
        // height of 4 does not.
        if((item.getHeight() & 2) != 0) {
            grid = 0;
            entries = this.flaggedEntries;
        }

        Iterator iterator = entries.iterator();

        while(iterator.hasNext()) {
            Object entry = iterator.next();
            Metadata metadata = (Metadata)entry;
            if(item.getCreatedAt() == metadata.getCreatedAt()) {
                entries.remove(entry);
                break;
            }
        }

        // Only the grid of the affected tab is refreshed.
        this.pageGrids[grid].refresh();
    }

    /**
     * Each item goes to a list by the same height bit as removeEntry and is skipped when that very
     * metadata object is already listed; the check is by identity, unlike removeEntry's
     * creation-time match.
     */
    public final void addEntries(ArrayList items) {
        for(Object element : items) {
            EntryItem item = (EntryItem)element;
            ArrayList entries = this.otherEntries;
            if((item.getMeta().getHeight() & 2) != 0) {
                entries = this.flaggedEntries;
            }

            boolean listed = false;
            Iterator iterator = entries.iterator();

            while(iterator.hasNext()) {
                Metadata metadata = (Metadata)iterator.next();
                if(metadata == item.getMeta()) {
                    listed = true;
                    break;
                }
            }

            if(!listed) {
                entries.add(item.getMeta());
            }
        }

        // Both grids refresh, since the added items may land in either list.
        this.pageGrids[0].refresh();
        this.pageGrids[1].refresh();
    }

    /**
     * Puts the left edge 56 left of the screen's horizontal centre and centres the panel
     * vertically by its height. During the guide the tab view gets no selection listener and the
     * route bubble goes over the first grid's first cell; otherwise the tab handler is installed;
     * with no partners window cached the listener is left unchanged.
     */
    @Override
    public final void fireRelease() {
        this.setPosition(GameLoop.getInstance().getScreenWidth() / 2 - 56,
                (GameLoop.getInstance().getScreenHeight() - this.height) / 2);
        PartnersWindow m_partnersWnd = (PartnersWindow)PanelCache.instance.getPanel((byte)0);
        if(m_partnersWnd != null) {
            if(m_partnersWnd.isGuideShowing()) {
                tabView.setSelectionListener(null);
                Rect rect = pageGrids[0].getChild(0).getScreenBounds();
                RouteBubbleAlt.obtain().placeAt(rect);
            } else {
                tabView.setSelectionListener(this.tabHandler);
            }

        }
    }

    /**
     * Acts only while the guide shows and the first tab's list is empty: it closes the panel,
     * releases the route bubble and asks the partners window to highlight its close control; in
     * any other state it does nothing.
     */
    public final void tryClose() {
        PartnersWindow m_partnersWnd = (PartnersWindow)PanelCache.instance.getPanel((byte)0);
        if(m_partnersWnd != null && m_partnersWnd.isGuideShowing() && this.flaggedEntries.size() == 0) {
            ScreenStack.getInstance().close(this);
            RouteBubbleAlt.release();
            m_partnersWnd.highlightClose();
        }

    }

    /**
     * Fills a cell from its metadata or clears it, returning false either way.
     */
    private final class TeamSlotRenderer implements SelectionListener {


        @Override
        public final boolean onItemAction(CheckBox row, Object val) {

            SpriteSkin skin = (SpriteSkin) row.getSkin();
            LabelWidget level = (LabelWidget) row.findChild("lab_level");
            // The old icon at index 6 is removed before either branch, so a cleared cell shows
            // none.
            skin.removeImage(6);
            // An empty cell gets animation 0, no level text and no handlers, so the remove, press
            // and info actions cannot fire on it.
            if (val == null) {
                skin.setAnimation(0);
                level.setText((String) null);
                row.setScrollAction((ActionListener) null);
                row.setChangeListener((ActionListener) null);
                row.setPressAction((ActionListener) null);
            } else {
                Metadata metadata = (Metadata) val;
                // The icon comes from the metadata depth, and the animation is the mode plus 1,
                // the same base ItemPressHandler uses for an unchecked cell.
                skin.putImage(6, ResourcePaths.getPath((byte) 0, metadata.getDepth()));
                skin.setAnimation(metadata.getMode() + 1);
                // If neither height bit 2 nor bit 4 is set, the level label is cleared.
                if ((metadata.getHeight() & 2) != 0) {
                    GridData extra = metadata.getExtra();
                    // Weights of 1 or less show no text; a weight of 3 shows +3.
                    if (extra.getWeight() > 1) {
                        level.setText("+" + extra.getWeight());
                    } else {
                        level.setText((String) null);
                    }
                } else if ((metadata.getHeight() & 4) != 0) {
                    ItemData data = metadata.getOptions();
                    // Likewise a slot of 2 shows Lv2, while 1 shows nothing.
                    if (data.getSlot() > 1) {
                        level.setText("Lv" + data.getSlot());
                    } else {
                        level.setText((String) null);
                    }
                } else {
                    level.setText((String) null);
                }
                // Scroll action removes, the change listener toggles the pressed look, press action
                // opens the info popup.
                row.setScrollAction(TeamPanel.this.removeHandler);
                row.setChangeListener(TeamPanel.this.pressHandler);
                row.setPressAction(TeamPanel.this.infoHandler);
            }

            return false;
        }

        private TeamSlotRenderer() {
        }

        TeamSlotRenderer(byte unused) {
            this();
        }



		
	}
}
