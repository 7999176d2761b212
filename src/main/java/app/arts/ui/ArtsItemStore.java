/*
 * Keeps the player's arts items in four lists split by mode (0, 1, 2, and any other mode in the
 * fourth), each sorted by weight from highest to lowest. loadItems fills the lists from a server
 * entry list, and requestLoad either asks the server for that list or, once it is loaded, opens
 * panel 4. updateItem and applyUpdates copy new weights onto stored items matched by created-at
 * id, then resort the lists and refresh the affected pages of the cached ComposeWindow. reset
 * empties everything so the data can be loaded again.
 */
package app.arts.ui;

import app.game.PanelCache;
import com.app.protocol.EntryList;
import com.app.protocol.Metadata;
import app.io.Packet;
import app.bus.ScreenStack;
import mapp.access.GameLoop;

import java.util.ArrayList;
import java.util.Iterator;

public final class ArtsItemStore {
    public static final ArtsItemStore instance = new ArtsItemStore();
    /**
     * When true, loadItems flushes the screen stack layer after loading; reset sets it back to
     * true.
     */
    public static boolean autoSync = true;
    private int pendingCount;
    /**
     * Set once loadItems receives at least one item, and decides whether requestLoad asks the
     * server or opens the panel.
     */
    private boolean loaded;
    private ArrayList listType3;
    private ArrayList listType2;
    private ArrayList listType1;
    private ArrayList listType0;
    /**
     * Stored items whose weight changed in applyUpdates while no ComposeWindow was in the panel
     * cache.
     */
    private ArrayList pendingUpdates;

    public ArtsItemStore() {
        listType3 = new ArrayList();
        listType2 = new ArrayList();
        listType1 = new ArrayList();
        listType0 = new ArrayList();
        pendingUpdates = new ArrayList();
    }

    /**
     * Bubble sort in place, descending by weight, that returns true only if something moved so
     * callers can skip a refresh. For example, weights 3, 5, 1 become 5, 3, 1 and return true. A
     * pair with a null entry is never swapped, and a list of zero or one item returns false.
     */
    private static boolean sortByLevel(ArrayList list) {
        boolean swapped = false;
        if (list.size() > 1) {
            for (int i = 0; i <= list.size() - 1; i++) {
                for (int j = list.size() - 1; j > i; --j) {
                    Metadata metadataCurrent = (Metadata) list.get(j);
                    Metadata metadataPrevious = (Metadata) list.get(j - 1);
                    if (metadataCurrent != null && metadataPrevious != null && metadataCurrent.getWeight() > metadataPrevious.getWeight()) {
                        list.set(j, metadataPrevious);
                        list.set(j - 1, metadataCurrent);
                        swapped = true;
                    }
                }
            }
        }

        return swapped;
    }

    /**
     * Maps 0 to 3 to the matching mode list and returns null for any other index; callers in this
     * class pass only 0 to 3.
     */
    public final ArrayList getList(int index) {
        Object target;
        switch (index) {
            case 0:
                target = listType0;
                break;
            case 1:
                target = listType1;
                break;
            case 2:
                target = listType2;
                break;
            case 3:
                target = listType3;
                break;
            default:
                target = null;
                break;
        }

        return (ArrayList) target;
    }

    /**
     * Clears all lists and the loaded flag so the next requestLoad goes back to the server, and
     * resets the compose panel if it is cached.
     */
    public final void reset() {
        loaded = false;
        listType3.clear();
        listType2.clear();
        listType1.clear();
        listType0.clear();
        pendingCount = 0;
        autoSync = true;
        ComposeWindow puzzlePanel = (ComposeWindow) PanelCache.instance.getPanel((byte) 4);
        if (puzzlePanel != null) {
            puzzlePanel.reset();
        }
    }

    /**
     * Updates the weight of the first stored item whose created-at id matches, looking only in the
     * list chosen by the incoming item's mode. The compose panel is told the compose finished only
     * when a match exists. A match also marks that list for resorting, and the page is refreshed
     * only if the sort actually moved items.
     */
    public final void updateItem(Metadata metadata) {
        boolean[] changedFlag = new boolean[4];
        changedFlag[0] = false;
        changedFlag[1] = false;
        changedFlag[2] = false;
        changedFlag[3] = false;
        ComposeWindow puzzlePanel = (ComposeWindow) PanelCache.instance.getPanel((byte) 4);
        // Default list for every mode other than 0, 1 and 2.
        ArrayList metadataList = listType3;

        switch (metadata.getMode()) {
            case 0:
                metadataList = listType0;
                break;
            case 1:
                metadataList = listType1;
                break;
            case 2:
                metadataList = listType2;
                break;
            default:
                break;
        }

        Iterator metadataIterator = metadataList.iterator();

        while (metadataIterator.hasNext()) {
            Metadata existing = (Metadata) metadataIterator.next();

            if (existing.getCreatedAt() == metadata.getCreatedAt()) {
                existing.setWeight(metadata.getWeight());
                // Modes outside 0 to 2 map to flag index 3, matching the list they are stored in.
                changedFlag[metadata.getMode() >= 0 && metadata.getMode() <= 2 ? metadata.getMode() : 3] = true;
                if (puzzlePanel != null) {
                    puzzlePanel.finishCompose();
                }
                break;
            }
        }

        for (int j = 0; j < changedFlag.length; j++) {
            if (changedFlag[j] && sortByLevel(getList(j)) && puzzlePanel != null) {
                puzzlePanel.refreshPage(j);
            }
        }

    }

    /**
     * Entries are appended to whatever the lists already hold, so loading again without reset adds
     * them a second time. A null or empty array leaves loaded unchanged, so a store that was never
     * loaded does nothing here.
     */
    public final void loadItems(EntryList entries) {
        Metadata[] items = entries.getEntries();
        if (items != null && items.length > 0) {
            for (int i = 0; i < items.length; i++) {
                switch (items[i].getMode()) {
                    case 0:
                        listType0.add(items[i]);
                        break;
                    case 1:
                        listType1.add(items[i]);
                        break;
                    case 2:
                        listType2.add(items[i]);
                        break;
                    default:
                        listType3.add(items[i]);
                        break;
                }
            }

            loaded = true;
        }

        if (loaded) {
            sortByLevel(listType0);
            sortByLevel(listType1);
            sortByLevel(listType2);
            sortByLevel(listType3);
            if (autoSync) {
                ScreenStack.getInstance().getLayer().flush();
            }

            // loaded is true at this point, so this opens panel 4 instead of sending another
            // request.
            requestLoad();
        }

    }

    /**
     * Before loading, this registers a wait for codes 4130 and 4131 on the screen layer and sends
     * request 4130. After loading, it opens panel 4 from the panel cache instead.
     */
    public final void requestLoad() {
        if (!loaded) {
            ScreenStack.getInstance().getLayer().awaitResponse((short) 4130, (short) 4131);
            Packet packet = Packet.newRequest((short) 4130);
            GameLoop.getInstance().sendRequest(packet);
        } else {
            PanelCache.instance.openPanel((byte) 4, true);
        }

    }

    /**
     * Uses the same index mapping as getList, but returns 0 instead of null for an unknown index.
     */
    public final int getCount(int index) {
        int result;
        switch (index) {
            case 0:
                result = listType0.size();
                break;
            case 1:
                result = listType1.size();
                break;
            case 2:
                result = listType2.size();
                break;
            case 3:
                result = listType3.size();
                break;
            default:
                result = 0;
                break;
        }

        return result;
    }

    /**
     * Batch form of updateItem. Each entry's weight is copied onto the stored item with the same
     * created-at id in its mode's list. The cached compose panel's slot is then updated at once,
     * or the item is queued in pendingUpdates if no panel is cached. Entries with no match are
     * ignored.
     */
    public final void applyUpdates(EntryList entries) {
        boolean[] changedFlags = new boolean[4];
        changedFlags[0] = false;
        changedFlags[1] = false;
        changedFlags[2] = false;
        changedFlags[3] = false;
        ComposeWindow puzzlePanel = (ComposeWindow) PanelCache.instance.getPanel((byte) 4);

        Metadata[] metadataArray = entries.getEntries();
        int metaEntryCount = metadataArray.length;

        for (int i = 0; i < metaEntryCount; i++) {
            Metadata metadata = metadataArray[i];
            int index = 3;
            ArrayList metadataList = listType3;

            switch (metadata.getMode()) {
                case 0:
                    index = 0;
                    metadataList = listType0;
                    break;
                case 1:
                    index = 1;
                    metadataList = listType1;
                    break;
                case 2:
                    index = 2;
                    metadataList = listType2;
                    break;
                default:
                    break;
            }

            Iterator metadataIterator = metadataList.iterator();

            while (metadataIterator.hasNext()) {
                Metadata existing = (Metadata) metadataIterator.next();
                if (existing.getCreatedAt() == metadata.getCreatedAt()) {
                    existing.setWeight(metadata.getWeight());
                    changedFlags[index] = true;
                    if (puzzlePanel != null) {
                        puzzlePanel.updateSlot((byte) index, existing);
                    } else {
                        pendingUpdates.add(existing);
                    }
                    break;
                }
            }
        }

        // Sorting after the loop means a batch that touches one list many times still sorts and
        // refreshes that page only once.
        for (int j = 0; j < changedFlags.length; j++) {
            if (changedFlags[j] && sortByLevel(getList(j)) && puzzlePanel != null) {
                puzzlePanel.refreshPage(j);
            }
        }

    }
}
