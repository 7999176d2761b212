/*
 * Caches one Catalog tree (categories, then sections, then pages, each matched by code) and drives
 * the achievement panel, which it fetches from PanelCache under id 15. mergeConfig creates or
 * merges the cache, refreshes the panel if it is showing, and then opens it. applyChanges changes
 * only header fields and page levels on a cache that already exists. refreshPanel rebuilds the
 * class list from the categories and restores the row and column stored by setSelection. It then
 * runs loadSlot, which fills the section list and calls loadSubItems to fill the page list.
 * Because loadSlot and loadSubItems read the cache without a null check, mergeConfig must run
 * before them.
 */
package app.game;

import app.bus.ScreenStack;
import app.io.Packet;
import app.ui.CheckBox;
import app.ui.achieve.AchievementMainPage;
import com.app.cache.Catalog;
import com.app.cache.Category;
import com.app.cache.Page;
import com.app.cache.Section;
import mapp.access.GameLoop;
import ui.skin.SpriteSkin;

import java.util.ArrayList;

public final class PartnerController {
    public static final PartnerController instance = new PartnerController();
    /**
     * The cached catalog. It is null until mergeConfig runs and null again after reset, and
     * applyChanges and refreshPanel do nothing while it is null.
     */
    private Catalog config;
    /**
     * Filled by refreshPanel with the cached categories in array order, so a position here matches
     * a category index in the cache.
     */
    public ArrayList partnerGroups;
    /**
     * Holds the sections of the category chosen in loadSlot.
     */
    public ArrayList selectedItems;
    /**
     * Holds the pages of the section chosen in loadSubItems. applyChanges copies level updates
     * into these entries by page code.
     */
    public ArrayList selectedSubItems;

    /**
     * Row and column indices recorded by setSelection. refreshPanel reads them back to reselect
     * the category and section.
     */
    private int selectedRow;
    private int selectedColumn;


    public PartnerController() {
        super();
        this.partnerGroups = new ArrayList();
        this.selectedItems = new ArrayList();
        this.selectedSubItems = new ArrayList();
        this.selectedRow = 0;
        this.selectedColumn = 0;
    }

    /**
     * Copies revision, limit and priority when they are present, refreshing the panel's point and
     * completion views after revision and priority. For categories, a category, then a section,
     * then a page are matched by code, and only the page level is copied. Nothing is added to the
     * cache. If any page level changed in a section that is the one currently selected in the
     * panel, the matching entries in selectedSubItems get the new levels, and the detail list is
     * refreshed once at the end.
     */
    public final void applyChanges(Catalog newConfig) {
        boolean increaseMax = false;
        boolean updatedSubCat = false;
        if(this.config == null) {
            return;
        }

        // The panel is used without a null check, so it must be available from PanelCache whenever
        // the update carries a revision or priority, or touches page levels.
        AchievementMainPage achievementMainPage = (AchievementMainPage)PanelCache.instance.getPanel(((byte)15));
        if(newConfig.hasRevision()) {
            this.config.setRevision(newConfig.getRevision());
            achievementMainPage.refreshPoint();
        }

        if(newConfig.hasLimit()) {
            this.config.setLimit(newConfig.getLimit());
        }

        if(newConfig.hasPriority()) {
            this.config.setPriority(newConfig.getPriority());
            achievementMainPage.refreshComplete();
        }

        if(newConfig.hasCategories()) {
            for(int updatedCat = 0; updatedCat < newConfig.getCategories().length; ++updatedCat) {
                for(int x = 0; x < this.config.getCategories().length; ++x) {
                    // A pair is compared only if both sides have sections and the category codes
                    // are equal. Cached categories with other codes are left as they are.
                    if(newConfig.getCategories()[updatedCat].getSections() != null && this.config.getCategories()[x].getSections() != null &&
                            newConfig.getCategories()[updatedCat].getCode() == this.config.getCategories()[x].getCode()) {
                        for(int y = 0; y < newConfig.getCategories()[updatedCat].getSections().length; ++y) {
                            for(int yy = 0; yy < this.config.getCategories()[x].getSections().length; ++yy) {
                                if(newConfig.getCategories()[updatedCat].getSections()[y].getPages() != null &&
                                        this.config.getCategories()[x].getSections()[yy] != null &&
                                        this.config.getCategories()[x].getSections()[yy].getPages() != null &&
                                        newConfig.getCategories()[updatedCat].getSections()[y].getCode() == this.config.getCategories()[x].getSections()[yy].getCode()) {
                                    for(int z = 0; z < newConfig.getCategories()[updatedCat].getSections()[y].getPages().length; ++z) {
                                        for(int zz = 0; zz < this.config.getCategories()[x].getSections()[yy].getPages().length; ++zz) {
                                            // Pages are matched by code, not by position. If
                                            // several cached pages share a code, each of them
                                            // takes the new level.
                                            if(newConfig.getCategories()[updatedCat].getSections()[y].getPages()[z].getCode() ==
                                                    this.config.getCategories()[x].getSections()[yy].getPages()[zz].getCode()) {
                                                this.config.getCategories()[x].getSections()[yy].getPages()[zz].setLevel(newConfig.getCategories()[updatedCat].getSections()[y].getPages()[z].getLevel());
                                                increaseMax = true;
                                            }
                                        }
                                    }
                                }

                                // The selected widgets' codes are compared with the codes of
                                // the category and section at positions x and yy.
                                if(increaseMax) {
                                    // The list of shown pages is synced only when the panel is
                                    // visible and both lists have a selection. Otherwise the cache
                                    // alone is updated.
                                    if(achievementMainPage.isShown() && achievementMainPage.classList.getSelected() != null && achievementMainPage.typeList.getSelected() != null) {
                                        Category classCategory = (Category)achievementMainPage.classList.getSelectedWidget().getTag();
                                        Section update = (Section)achievementMainPage.typeList.getSelectedWidget().getTag();
                                        // For example, if the selected category's code is 2 and
                                        // the selected section's code is 5, the sync runs only
                                        // while x and yy point at the cached category with code 2
                                        // and its section with code 5.
                                        if(classCategory.getCode() == this.config.getCategories()[x].getCode() && update.getCode() == this.config.getCategories()[x].getSections()[yy].getCode()) {
                                            // For each cached page in this section, every entry in
                                            // selectedSubItems with the same page code takes that
                                            // page's level.
                                            for(int yyy = 0; yyy < this.config.getCategories()[x].getSections()[yy].getPages().length; ++yyy) {
                                                for(int xxx = 0; xxx < this.selectedSubItems.size(); ++xxx) {
                                                    if(((Page)this.selectedSubItems.get(xxx)).getCode() == this.config.getCategories()[x].getSections()[yy].getPages()[yyy].getCode()) {
                                                        ((Page)this.selectedSubItems.get(xxx)).setLevel(this.config.getCategories()[x].getSections()[yy].getPages()[yyy].getLevel());
                                                    }
                                                }
                                            }

                                            increaseMax = false;
                                            updatedSubCat = true;
                                            // Leaves the yy loop, so once the shown section has
                                            // been synced, no further cached sections are compared
                                            // against new section y.
                                            break;
                                        }
                                    }

                                    // Cleared for each section pair, so the next pair syncs only
                                    // if its own pages matched.
                                    increaseMax = false;
                                }
                            }
                        }
                    }
                }
            }
        }

        // The detail list is redrawn once, and only if the shown section was synced.
        if(updatedSubCat) {
            achievementMainPage.detailList.updateData();
        }

    }

    /**
     * Returns the live cache, not a copy, and returns null before mergeConfig and after reset.
     */
    public final Catalog getConfig() {
        return this.config;
    }

    /**
     * classIndex and typeIndex are array positions, not codes. The cache must hold categories and
     * classIndex must be in range. If the chosen category has no sections, nothing happens, and
     * selectedItems keeps its earlier contents.
     */
    public final void loadSlot(int classIndex, int typeIndex) {
        Section[] currentSection;
        int index;
        AchievementMainPage achievementMainPage = (AchievementMainPage)PanelCache.instance.getPanel(((byte)15));
        Catalog configTemp = PartnerController.instance.getConfig();
        if(configTemp.getCategories()[classIndex].getSections() != null) {
            this.selectedItems.clear();
            currentSection = configTemp.getCategories()[classIndex].getSections();
            for(index = 0; index < currentSection.length; ++index) {
                this.selectedItems.add(currentSection[index]);
            }

            // The type list is refreshed before select and scroll, so typeIndex refers to the new
            // section list.
            achievementMainPage.typeList.updateData();
            achievementMainPage.typeList.select(typeIndex);
            achievementMainPage.typeList.scroll(typeIndex);
            this.loadSubItems(classIndex, typeIndex);
        }
    }

    /**
     * Creates an empty catalog if there is none and then overwrites header fields that are
     * present. If the cache has no categories, it takes the incoming array itself. Otherwise, for
     * each incoming category that has sections, it finds the cached category with the same code.
     * It either adopts the whole section array, or replaces the pages array of every cached
     * section whose code matches. Incoming categories or sections whose codes are not in the cache
     * are dropped.
     */
    public final void mergeConfig(Catalog newConfig) {
        AchievementMainPage page = ((AchievementMainPage)PanelCache.instance.getPanel(((byte)15)));
        if(this.config == null) {
            this.config = new Catalog();
        }

        if(newConfig.hasRevision()) {
            this.config.setRevision(newConfig.getRevision());
        }

        if(newConfig.hasLimit()) {
            this.config.setLimit(newConfig.getLimit());
        }

        if(newConfig.hasPriority()) {
            this.config.setPriority(newConfig.getPriority());
        }

        if(newConfig.hasCategories()) {
            if(this.config.getCategories() == null) {
                this.config.setCategories(newConfig.getCategories());
            }
            else {
                for(int i = 0 ; i < newConfig.getCategories().length ; i ++){
                    // Incoming categories without sections carry nothing to merge, so they are
                    // skipped.
                    if(newConfig.getCategories()[i].getSections() == null){
                        continue;
                    }

                    short category = newConfig.getCategories()[i].getCode();
                    for(int x = 0; x < this.config.getCategories().length; ++x) {
                        if(category == this.config.getCategories()[x].getCode()) {
                            if(this.config.getCategories()[x].getSections() == null) {
                                this.config.getCategories()[x].setSections(newConfig.getCategories()[i].getSections());
                            }
                            else {
                                for(int y = 0; y < newConfig.getCategories()[i].getSections().length; ++y) {
                                    if(newConfig.getCategories()[i].getSections()[y] == null) {
                                        continue;
                                    }

                                    // Sections without pages are skipped, so an update can never
                                    // clear a cached section's pages.
                                    if(newConfig.getCategories()[i].getSections()[y].getPages() == null) {
                                        continue;
                                    }
                                    short section = newConfig.getCategories()[i].getSections()[y].getCode();
                                    for(int z = 0; z < this.config.getCategories()[x].getSections().length; ++z) {
                                        if(section == this.config.getCategories()[x].getSections()[z].getCode()) {
                                            this.config.getCategories()[x].getSections()[z].setPages(newConfig.getCategories()[i].getSections()[y].getPages());
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }

        // The panel is rebuilt only if it exists and is showing. Opening it afterwards happens
        // every time.
        if(page != null && page.isShown()) {
            this.refreshPanel();
        }
        PanelCache.instance.openPanel(((byte)15), true);
    }

    /**
     * Clears the page list first, so a section without pages leaves it empty. Both indices are
     * positions in the cache, and the chosen category must have sections. After filling, the
     * detail list is redrawn and its first row selected.
     */
    public final void loadSubItems(int classIndex, int typeIndex) {
        Page[] pages;
        int index;
        this.selectedSubItems.clear();
        if(instance.config.getCategories()[classIndex].getSections()[typeIndex].getPages() != null) {
            pages = instance.config.getCategories()[classIndex].getSections()[typeIndex].getPages();
            for(index = 0; index < pages.length; ++index) {
                this.selectedSubItems.add(instance.config.getCategories()[classIndex].getSections()[typeIndex].getPages()[index]);
            }
        }

        AchievementMainPage page = ((AchievementMainPage)PanelCache.instance.getPanel(((byte)15)));
        page.detailList.updateData();
        page.detailList.select(0);
    }

    /**
     * Does nothing without a cache. It redraws the point and completion views, then, if there are
     * categories, rebuilds partnerGroups and reselects the stored row and column.
     */
    public final void refreshPanel() {
        AchievementMainPage page = ((AchievementMainPage)PanelCache.instance.getPanel(((byte)15)));
        if(this.config != null) {
            page.refreshPoint();
            page.refreshComplete();
            // The stored indices are copied first, and they are used both for the class list and
            // for loadSlot.
            int selectedRow = this.selectedRow;
            int selectedColumn = this.selectedColumn;
            AchievementMainPage gridCallback = ((AchievementMainPage)PanelCache.instance.getPanel(((byte)15)));
            Catalog config = instance.getConfig();
            if(config.getCategories() != null) {
                this.partnerGroups.clear();
                Category[] categories = config.getCategories();
                // partnerGroups keeps the same order as the cached array, which is what lets
                // selectedRow serve as the classIndex that loadSlot expects.
                for(int i = 0 ; i < categories.length ; i ++){
                    this.partnerGroups.add(categories[i]);
                }
                gridCallback.classList.updateData();
                int classIndex = selectedRow;
                // The row is chosen without its handler, which asks for the class's first section
                // in place of the one asked for (an achievement popup's).
                CheckBox row = gridCallback.classList.getItem(classIndex);
                // After selection, the handler is set to the panel's claimListener, whatever
                // handler the row had before.
                row.setSelectAction(null);
                gridCallback.classList.select(classIndex);
                row.setSelectAction(gridCallback.claimListener);
                ((SpriteSkin) row.getDrawable()).setAnimation(0);
                gridCallback.classList.scroll(classIndex);
                // Fills the section and page lists for the same row and column that were just
                // selected.
                this.loadSlot(selectedRow, selectedColumn);
            }
        }
    }

    /**
     * Drops the cache and the three lists, but not selectedRow and selectedColumn. Until
     * mergeConfig runs again, applyChanges and refreshPanel do nothing, and loadSlot fails.
     */
    public final void reset() {
        this.config = null;
        this.partnerGroups.clear();
        this.selectedItems.clear();
        this.selectedSubItems.clear();
    }

    /**
     * Only records the indices. The panel changes only when refreshPanel runs.
     */
    public final void setSelection(int rowIndex, int colIndex) {
        this.selectedRow = rowIndex;
        this.selectedColumn = colIndex;
    }

    /**
     * Sets the screen stack layer's range to the request code and the code after it, then sends
     * that request with an empty Catalog as its payload.
     */
    public static void requestConfig() {
        ScreenStack screenStack = ScreenStack.getInstance();
        screenStack.getLayer().setRange(((short)-17919), ((short)-17918));
        Packet packet = Packet.newRequest(((short)-17919));
        packet.setPayload(new Catalog());
        GameLoop.getInstance().sendRequest(packet);
    }

    /**
     * Same pattern as requestConfig, using a different code pair, and the request carries no
     * payload.
     */
    public static void sendCancel() {
        ScreenStack.getInstance().getLayer().setRange(((short)-16383), ((short)-16382));
        Packet packet = Packet.newRequest(((short)-16383));
        GameLoop.getInstance().sendRequest(packet);
    }

}
