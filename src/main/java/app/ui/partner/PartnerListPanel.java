/*
 * Single shared partner picker. showPartners fills the partners list from the given items, may
 * drop partners already placed in training slots, sorts by mode and shows the first page of a
 * paged grid. Row taps go through a toggle handler that records picks in the static
 * selectedPartners list up to maxSelect, and the close handler releases the panel before calling
 * the listener stored by dispatchEvent. Callers therefore set the filter flag, the limit and that
 * listener before showPartners, and read getSelectedPartners once the listener runs. Three sort
 * buttons reorder the same list in place and refresh the grid.
 */
package app.ui.partner;

import com.tx.wxii_project.R;

import app.bus.ScreenStack;
import app.events.ActionListener;
import app.game.InventoryManager;
import app.game.PartnerRegistry;
import app.template.ResourcePaths;
import app.template.TemplateReader;
import app.train.TrainDataHolder;
import app.train.TrainListScreen;
import app.train.TrainWnd;
import app.ui.Background;
import app.ui.CheckBox;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.PagedGrid;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import com.app.model.ItemBundle;
import com.app.model.TimedValue;
import com.zalratec.book.PageInfo;
import com.app.part.SceneObject;
import mapp.access.GameLoop;
import ui.text.HAlign;
import ui.skin.SpriteSkin;
import ui.text.VAlign;

import java.util.ArrayList;

public final class PartnerListPanel extends Page {
    /**
     * Cached instance; release clears it, so the next getInstance builds a new panel and loads its
     * layout again.
     */
    private static PartnerListPanel instance;
    /**
     * Static so the picks survive release and can be read by the confirm listener; it is emptied
     * at the start of each showPartners, and membership is checked by identity.
     */
    static ArrayList selectedPartners = new ArrayList();//选中的同伴
    private byte mode;
    /**
     * Upper bound on picks; with the default 0 a tap on any row shows the limit toast and then
     * closes the list.
     */
    int maxSelect = 0;
    /**
     * Set through dispatchEvent and run by the close handler after release, always with null
     * source and event.
     */
    ActionListener onConfirm = null;
    private ActionListener onResult;
    /**
     * Read only by showPartners: in mode 1 a value of 0 keeps just the items that are not visible,
     * any other value keeps all of them.
     */
    private byte filterFlag = 0;
    /**
     * Backing list of the page grid: filters and sorts change it in place, and the grid is
     * reloaded or refreshed afterwards to show the change.
     */
    ArrayList partners = new ArrayList();
    private final ActionListener rowUpdater = new PartnerRowUpdater(this);
    private final ActionListener toggleHandler = new PartnerToggleHandler(this);
    final ActionListener partnerCloseHandler = new PartnerCloseHandler(this);
    PagedGrid pageList;

    /**
     * Loads layout 15.ud and binds the grid to the partners list object itself, so the list must
     * be changed in place, never replaced.
     */
    private PartnerListPanel() {
        this.load("15.ud");
        this.setAlignment(HAlign.Center, VAlign.Center);
        this.pageList = (PagedGrid)this.findChild("page_view");
        this.pageList.setItems(this.partners);
        this.pageList.setSelectionListener(this.new PartnerRowRenderer((byte)0));
        LabelWidget pagesLabel = (LabelWidget)this.findChild("lab_pages");
        this.pageList.setPageLabel(pagesLabel);

        SpriteButton button = (SpriteButton)this.findChild("btn_close");
        button.setPressAction(this.partnerCloseHandler);
        button = (SpriteButton)this.findChild("btn_sort_level");
        button.setPressAction(new PartnerListSortByLevelHandler(this));
        button = (SpriteButton)this.findChild("btn_sort_star");
        button.setPressAction(new PartnerListSortByStarHandler(this));
        button = (SpriteButton)this.findChild("btn_sort_quality");
        button.setPressAction(new PartnerListSortByQualityHandler(this));
    }

    /**
     * Checked rows use the partner's mode plus 5, the same offset the toggle handler applies when
     * selecting, and unchecked rows the bare mode.
     */
    static void updateRowSkin(CheckBox row, SceneObject partner) {
        SpriteSkin skin = (SpriteSkin)row.getSkin();
        if(row.isChecked()) {
            skin.setAnimation(partner.getMode() + 5);
        } else {
            skin.setAnimation(partner.getMode());
        }
    }

    /**
     * Identity search, so a different object carrying the same partner id counts as not selected.
     */
    static boolean isSelected(SceneObject partner) {
        for(Object selected : selectedPartners) {
            if(selected == partner) {
                return true;
            }
        }
        return false;
    }

    /**
     * Closes the panel only when one exists, and always drops the cached instance.
     */
    public static final void release() {
        if(instance != null) {
            ScreenStack.getInstance().close(instance);
        }

        instance = null;
    }

    /**
     * Descending bubble sort on getKind, the value the row shows after LV: a pair swaps only when
     * the left one is lower, so equal levels keep their order; levels 3, 7, 5 become 7, 5, 3.
     * Pairs with a null are skipped, and any exception stops the sort with the list left partly
     * sorted.
     */
    static void sortByLevel(PartnerListPanel panel) {
        try {
            if(panel.partners.size() > 1) {
                for(int pass = 0; pass < panel.partners.size(); ++pass) {
                    for(int i = 0; i < panel.partners.size() - pass - 1; ++i) {
                        SceneObject first = (SceneObject)panel.partners.get(i);
                        SceneObject second = (SceneObject)panel.partners.get(i + 1);
                        if(first != null && second != null) {
                            if(first.getKind() < second.getKind()) {
                                panel.partners.set(i, second);
                                panel.partners.set(i + 1, first);
                            }
                        } else {
                            continue;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public static PartnerListPanel getInstance() {
        if(instance == null) {
            instance = new PartnerListPanel();
        }

        return instance;
    }

    public static ArrayList getSelectedPartners() {
        return selectedPartners;
    }

    /**
     * Same descending bubble sort, keyed on the kind of the template that readPart returns for
     * each partner's start time, which the row renderer shows as the star count; each comparison
     * reads two templates.
     */
    static void sortByStar(PartnerListPanel panel) {
        try {
            if(panel.partners.size() > 1) {
                for(int pass = 0; pass < panel.partners.size(); ++pass) {
                    for(int i = 0; i < panel.partners.size() - pass - 1; ++i) {
                        SceneObject first = (SceneObject)panel.partners.get(i);
                        SceneObject second = (SceneObject)panel.partners.get(i + 1);
                        if(first != null && second != null) {
                            int partId = first.getStartTime();
                            PageInfo firstInfo = TemplateReader.getInstance().readPart(partId);
                            partId = second.getStartTime();
                            PageInfo secondInfo = TemplateReader.getInstance().readPart(partId);
                            if(firstInfo.getKind() < secondInfo.getKind()) {
                                panel.partners.set(i, second);
                                panel.partners.set(i + 1, first);
                            }
                        } else {
                            continue;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only read by showPartners, so it must be set before that call.
     */
    public final void setFilterFlag(byte flag) {
        this.filterFlag = flag;
    }

    public final void setMaxSelect(int max) {
        this.maxSelect = max;
    }

    /**
     * Stores the listener that the close handler runs after releasing the panel; nothing is
     * dispatched here.
     */
    public final void dispatchEvent(ActionListener onConfirm) {
        this.onConfirm = onConfirm;
    }

    public final void showPartners(ArrayList items, byte mode) {
        this.mode = mode;
        this.partners.clear();
        selectedPartners.clear();
        for(Object item : items) {
            // Mode 1 with filter flag 0 keeps only items whose isVisible is false; every other
            // combination copies all items.
            if(mode != 1 || this.filterFlag != 0) {
                this.partners.add(item);
            } else if(!((SceneObject)item).isVisible()) {
                this.partners.add(item);
            }
        }

        // Mode 0 removes the partners sitting in the two training-window slots, but only while the
        // training window state is 1; each loop removes the first id match and stops.
        if(mode == 0) {
            SceneObject[] trainSlots = TrainWnd.getItems();
            if(TrainWnd.getState() == 1) {
                if(trainSlots[0] != null && this.partners.size() > 0) {
                    for(int i = 0; i < this.partners.size(); ++i) {
                        if(trainSlots[0].getId() == ((SceneObject)this.partners.get(i)).getId()) {
                            this.partners.remove(i);
                            break;
                        }
                    }
                }

                if(trainSlots[1] != null && this.partners.size() > 0) {
                    for(int i = 0; i < this.partners.size(); ++i) {
                        if(trainSlots[1].getId() == ((SceneObject)this.partners.get(i)).getId()) {
                            this.partners.remove(i);
                            break;
                        }
                    }
                }
            }
        } else if(mode == 1) {
            // Mode 1 also picks up the items of the training target's first bundle, but only when
            // the first training slot reports level 1; those items are removed after the slot
            // partners.
            TimedValue[] trainSlots = TrainListScreen.getInstance().getSlots();
            ItemBundle trainBundle;
            SceneObject[] bundleItems;
            if(trainSlots != null && trainSlots[0] != null && trainSlots[0].getLevel() == 1
                    && TrainDataHolder.getTrainTarget() != null && TrainDataHolder.getTrainTarget().getBundles() != null
                    && (trainBundle = TrainDataHolder.getTrainTarget().getBundles()[0]) != null) {
                bundleItems = trainBundle.getItems();
            } else {
                bundleItems = null;
            }

            // Unlike mode 0, slot partners are removed here whatever the training window state is.
            SceneObject[] slotItems = TrainWnd.getItems();
            if(slotItems[0] != null && this.partners.size() > 0) {
                for(int j = 0; j < this.partners.size(); ++j) {
                    if(slotItems[0].getId() == ((SceneObject)this.partners.get(j)).getId()) {
                        this.partners.remove(j);
                        break;
                    }
                }
            }

            if(slotItems[1] != null && this.partners.size() > 0) {
                for(int j = 0; j < this.partners.size(); ++j) {
                    if(slotItems[1].getId() == ((SceneObject)this.partners.get(j)).getId()) {
                        this.partners.remove(j);
                        break;
                    }
                }
            }

            // Each bundle item removes at most one partner with the same id; ids not in the list
            // are skipped.
            if(bundleItems != null && bundleItems.length > 0) {
                int count = bundleItems.length;

                for(int k = 0; k < count; ++k) {
                    SceneObject bundleItem = bundleItems[k];
                    for(int j = 0; j < this.partners.size(); ++j) {
                        if(bundleItem.getId() == ((SceneObject)this.partners.get(j)).getId()) {
                            this.partners.remove(j);
                            break;
                        }
                    }
                }
            }
        }

        // The count shown is the size after filtering, appended to a string resource.
        LabelWidget countLabel = (LabelWidget)this.findChild("lab_partners_counts");
        countLabel.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.partners_wnd_title4) + partners.size());

        // Sorted by mode before the reload, then the view goes back to the first page.
        this.sortByRank();
        this.pageList.reload();
        this.pageList.setCurrentPage(0);
    }

    @Override
    public final void findFocusParent() {
        super.findFocusParent();
        this.onResult = null;
    }

    /**
     * Runs the close handler, so this path also releases the panel and fires the confirm listener
     * before returning true.
     */
    @Override
    public final boolean canDrag() {
        this.partnerCloseHandler.onAction(null, null);
        return true;
    }

    /**
     * Descending bubble sort on getMode, which also indexes the quality color table: modes 1, 3, 2
     * become 3, 2, 1. A list of zero or one entry returns at once, pairs with a null are skipped,
     * and an exception leaves the list partly sorted.
     */
    final void sortByRank() {
        try {
            if(this.partners.size() <= 1) {
                return;
            }

            for(int j = 0; j < this.partners.size(); ++j) {
                for(int i = 0; i < this.partners.size() - j - 1; ++i) {
                    SceneObject first = (SceneObject)this.partners.get(i);
                    SceneObject second = (SceneObject)this.partners.get(i + 1);
                    if(first != null && second != null) {
                        if(first.getMode() < second.getMode()) {
                            this.partners.set(i, second);
                            this.partners.set(i + 1, first);
                        }

                    } else {
                        continue;
                    }
                }
            }
        } catch (Exception e) {
            return;
        }
    }
    /**
     * Fills a grid row from a partner or blanks it for an empty cell, and returns false in both
     * cases.
     */
    private final class PartnerRowRenderer implements SelectionListener {


        @Override
        public final boolean onItemAction(CheckBox row, Object item) {
            Background starIcon = (Background)row.findChild("item_star");
            LabelWidget levelLabel = (LabelWidget)row.findChild("lab_m_level");
            LabelWidget starLabel = (LabelWidget)row.findChild("lab_m_star");
            Background fightedIcon = (Background)row.findChild("item_m_fighted");
            Background equipIcon = (Background)row.findChild("item_m_equip");
            LabelWidget nameLabel = (LabelWidget)row.findChild("lab_m_name");
            SpriteSkin skin = (SpriteSkin)row.getSkin();
            if(item != null) {
                starIcon.setVisible(true);
                SceneObject partner = (SceneObject)item;
                // The partner's start time is the template id passed to readPart; that template
                // supplies the star count, the title and the image id, which is offset by 10000.
                int partId = partner.getStartTime();
                PageInfo info = TemplateReader.getInstance().readPart(partId);
                // Removing first makes the put replace whatever image the row held at index 2.
                skin.removeImage(2);
                skin.putImage(2, ResourcePaths.getPath((byte)1, 10000 + info.getHeight()));
                skin.setAnimation(partner.getMode());
                levelLabel.setText("LV" + partner.getKind());
                starLabel.setVisible(true);
                starLabel.setText(info.getKind() + "");
                nameLabel.setText(info.getTitle());
                // The partner's mode indexes the quality color table, so it must lie within that
                // array.
                nameLabel.setColor(PartnerRegistry.partnerQualityColors[partner.getMode()]);
                equipIcon.setVisible(PartnerRegistry.instance.hasEquippedSlots(partner.getId()));
                // The fighted marker shows only when the inventory manager's indexOfLevel finds
                // the partner id.
                if(InventoryManager.INSTANCE.indexOfLevel(partner.getId()) >= 0) {
                    fightedIcon.setVisible(true);
                } else {
                    fightedIcon.setVisible(false);
                }

                // Only filled rows get the toggle handler; empty rows have their press action set
                // to null below, so taps on them reach no handler.
                row.setPressAction(PartnerListPanel.this.toggleHandler);
            } else {
                starIcon.setVisible(false);
                // Empty cells use fixed animation 10, drop the image and show single-space texts
                // with the star, fighted and equip markers hidden.
                skin.setAnimation(10);
                skin.removeImage(2);
                levelLabel.setText(" ");
                starLabel.setText(" ");
                starLabel.setVisible(false);
                fightedIcon.setVisible(false);
                nameLabel.setText(" ");
                equipIcon.setVisible(false);
                row.setPressAction((ActionListener)null);
            }

            return false;
        }

        private PartnerRowRenderer() {
        }

        /**
         * The byte argument is ignored; this only chains to the private constructor.
         */
        PartnerRowRenderer(byte unused) {
            this();
        }
    }


}
