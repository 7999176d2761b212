package app.formation.ui;

import android.graphics.Rect;
import app.bus.ScreenStack;
import app.dispatch.Event;
import app.events.ActionListener;
import app.game.InventoryManager;
import app.game.PanelCache;
import app.game.PartnerRegistry;
import app.io.Packet;
import app.ui.CheckBox;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.PagedGrid;
import app.ui.ScrollList;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import app.ui.view.TreeNode;
import app.ui.view.Widget;
import com.app.part.ConfigBlock;
import com.app.part.SceneObject;
import com.tx.wxii_project.R;
import java.util.ArrayList;
import mapp.access.GameLoop;
import ui.skin.RoundRectSkin;
import ui.text.HAlign;
import ui.text.VAlign;

/**
 * The formation window, panel 2 (layout 45.ud). Tab 0 shows the nine formation cells and the
 * partners not yet in them: a partner is dragged onto a cell (8204), a cell's partner is dragged
 * off the cells or removed from its detail window (8203). Tab 1 lists the formations from
 * FormationManager (4117 → 4118); the selected one is upgraded (4119 → 4120) or used
 * (4121 → 4122). The cells follow the player's level table, whose row i holds the partner id of
 * cell i (0: empty).
 *
 * When the guide opens the window (refresh before it is shown), canEdit holds until it closes:
 * marks show which partner to drag, where to drop it, and the close button, which then saves and
 * runs the guide's next action.
 */
public final class FormationWindow extends Page {
    static final int CELLS = 9;
    boolean canEdit;
    /** Guide marks: the close button, the cell to drop on, the partner to drag. */
    Page closeMark;
    Page dropMark;
    Page dragMark;
    /** The two tabs; the selected index is also the help page. */
    ScrollList tabList;
    /** Shows the selected formation, which it holds as its tag. */
    Widget selectedFormation;
    PagedGrid slotContainer;
    LabelWidget[] statLabels = new LabelWidget[3];
    LabelWidget titleLabel;
    /** Takes a partner out of the formation (8203). */
    ActionListener removeHeroListener;
    private ScrollList formationList;
    private PagedGrid partnerGrid;
    private final ArrayList slots = new ArrayList();
    private final ArrayList partners = new ArrayList();
    private final ArrayList tabs = new ArrayList();
    private final Widget[][] tabWidgets = new Widget[2][];
    private final ActionListener autoListener = new AutoFormationListener(this);
    private final ActionListener statListeners[] = {new ShowStatAListener(this), new ShowStatBListener(this), new ShowStatCListener(this)};
    private final ActionListener titleListener = new ShowTitleListener(this);
    private final ActionListener cellPress = new CellDragListener(this);
    private final ActionListener cellMove = new MoveHeroListener(this);
    private final ActionListener cellRelease = new PlaceHeroListener(this);
    private final ActionListener cellTap = new ShowSlotListener(this);
    private final ActionListener partnerPress = new PartnerDragListener(this);
    private final ActionListener partnerMove = new PartnerMoveListener(this);
    private final ActionListener partnerRelease = new PartnerDropListener(this);
    private final ActionListener partnerTap = new ShowDetailListener(this);
    private final ActionListener highlightListener = new FormationSelectListener(this);

    public FormationWindow() {
        load("45.ud");
        pause();
        for (int i = 0; i < CELLS; i++) {
            FormationSlot slot = new FormationSlot();
            slot.slotNumber = i;
            slots.add(slot);
        }
        removeHeroListener = new RemoveHeroListener(this);
        titleLabel = (LabelWidget) findChild("lab_title");
        for (int i = 0; i < statLabels.length; i++) {
            statLabels[i] = (LabelWidget) findChild("lab_stat_" + (i + 1));
        }
        slotContainer = (PagedGrid) findChild("grid_slot");
        slotContainer.setData(slots);
        slotContainer.setListener(new SlotBinder());
        partnerGrid = (PagedGrid) findChild("page_partner");
        partnerGrid.setData(partners);
        partnerGrid.setListener(new PartnerBinder());
        formationList = (ScrollList) findChild("list_formation");
        formationList.setData(FormationManager.instance.getItems());
        formationList.setListener(new FormationBinder());
        selectedFormation = (Widget) findChild("lab_formation");
        tabWidgets[0] = new Widget[] {partnerGrid};
        tabWidgets[1] = new Widget[] {formationList, selectedFormation, (Widget) findChild("btn_upgrade"), (Widget) findChild("btn_use")};
        ((SpriteButton) findChild("btn_upgrade")).setPressAction(new UpgradeFormationListener(this));
        ((SpriteButton) findChild("btn_use")).setPressAction(new UseFormationListener(this));
        ((SpriteButton) findChild("btn_auto")).setPressAction(new EnableListener(this));
        ((SpriteButton) findChild("btn_help")).setPressAction(new OpenHelpListener(this));
        ((SpriteButton) findChild("btn_close")).setPressAction(new CloseListener(this));
        tabList = (ScrollList) findChild("list_tab");
        tabs.add(GameLoop.getInstance().getActivity().getResources().getString(R.string.deploy_wnd_title1));
        tabs.add(GameLoop.getInstance().getActivity().getResources().getString(R.string.deploy_wnd_title2));
        tabList.setData(tabs);
        tabList.setListener(new TabBinder());
        tabList.select(0);
        bindKey((short) 4120, new SlotActionListener(this));
        bindKey((short) 4122, new SlotActionListener(this));
    }

    /** Lights a cell while a dragged partner is over it. */
    static void selectSlot(CheckBox cell, boolean selected) {
        ((RoundRectSkin) cell.getSkin()).setFillColor(selected ? -7515785 : -12052682);
    }

    /** Puts a partner into a cell (8204): its id, and the cell number in the level byte. */
    static void placeHero(SceneObject hero, int slot) {
        Packet packet = Packet.newRequest((short) 8204);
        SceneObject sent = new SceneObject();
        sent.setId(hero.getId());
        sent.setLevel((byte) slot);
        sent.addPresentFlags(17);
        packet.setPayload(sent);
        GameLoop.getInstance().sendRequest(packet);
    }

    /** Saves the formation (4140). */
    final void saveFormation() {
        GameLoop.getInstance().sendRequest(Packet.newRequest((short) 4140));
    }

    /**
     * The level table changed, or the guide is opening the window: before it is shown, this
     * starts the guide.
     */
    public final void refresh() {
        if (!isShown()) {
            canEdit = true;
        } else {
            refreshSlots();
        }
    }

    /** The formation list (4118) has arrived: shows it with the active formation selected. */
    public final void refreshList() {
        formationList.refresh();
        CheckBox active = formationList.findItem(FormationManager.instance.findActive());
        formationList.select(active != null ? formationList.indexOf(active) : 0);
        refreshSlots();
        autoListener.onAction(this, null);
        if (canEdit && partnerGrid.getItem(0) != null && partners.size() > 0) {
            mark(dragMark = guideMark(), partnerGrid.getItem(0));
        }
    }

    /** FormationManager was reset: the window forgets its lists and the guide. */
    final void resetView() {
        partners.clear();
        for (int i = 0; i < slots.size(); i++) {
            ((FormationSlot) slots.get(i)).hero = null;
        }
        formationList.refresh();
        selectedFormation.setTag(null);
        canEdit = false;
    }

    final void applyItemUpdate(ConfigBlock update) {
        int index = indexOfFormation(update);
        if (index >= 0) {
            FormationManager.instance.items.set(index, update);
            formationList.refresh();
            onFormationSelected(update);
        }
    }

    final void applyItemRemove(ConfigBlock remove) {
        int index = indexOfFormation(remove);
        if (index >= 0) {
            FormationManager.instance.items.remove(index);
            formationList.refresh();
            selectedFormation.setTag(null);
            ((LabelWidget) selectedFormation).setText(null);
        }
    }

    /** A formation's key is its width. */
    private int indexOfFormation(ConfigBlock block) {
        ArrayList items = FormationManager.instance.items;
        for (int i = 0; i < items.size(); i++) {
            if (((ConfigBlock) items.get(i)).getWidth() == block.getWidth()) {
                return i;
            }
        }
        return -1;
    }

    final void clearSelection() {
        TreeNode[] cells = slotContainer.getChildren();
        for (int i = 0; i < cells.length; i++) {
            selectSlot((CheckBox) cells[i], false);
        }
    }

    /**
     * Fills the cells from the level table and the partner grid with the partners not in it. In
     * the guide, once a partner is placed the close button is marked.
     */
    final void refreshSlots() {
        int[][] table = InventoryManager.INSTANCE.getLevelTable().getMatrix();
        for (int i = 0; i < slots.size(); i++) {
            int id = table != null && i < table.length ? table[i][0] : 0;
            ((FormationSlot) slots.get(i)).hero = id > 0 ? PartnerRegistry.instance.findPartner(id) : null;
        }
        slotContainer.refresh();
        partners.clear();
        partners.addAll(PartnerRegistry.instance.getNonCatalogPartners());
        partnerGrid.refresh();
        titleListener.onAction(this, null);
        for (int i = 0; i < statListeners.length; i++) {
            statListeners[i].onAction(this, null);
        }
        if (canEdit && InventoryManager.INSTANCE.countLevels() > 0 && (closeMark == null || !closeMark.isShowing())) {
            mark(closeMark = guideMark(), (Widget) findChild("btn_close"));
        }
    }

    /** A formation was checked: it becomes the selected one. */
    final void onFormationSelected(ConfigBlock block) {
        selectedFormation.setTag(block);
        ((LabelWidget) selectedFormation).setText(block.getName() + "  " + block.getLabel());
    }

    /** Guide: the partner was picked up, so the first empty cell is marked as the drop target. */
    final void onSwapDone() {
        for (int i = 0; i < slots.size(); i++) {
            if (((FormationSlot) slots.get(i)).hero == null && slotContainer.getItem(i) != null) {
                mark(dropMark = guideMark(), slotContainer.getItem(i));
                return;
            }
        }
    }

    final void refreshAfterSwap() {
        slotContainer.refresh();
    }

    @Override
    public final void fireRelease() {
        super.fireRelease();
        refreshSlots();
    }

    /** Closing drops the guide and its marks. */
    @Override
    public final void findFocusParent() {
        super.findFocusParent();
        Page[] marks = {closeMark, dropMark, dragMark};
        for (int i = 0; i < marks.length; i++) {
            if (marks[i] != null && marks[i].isShowing()) {
                marks[i].close();
            }
        }
        canEdit = false;
    }

    /** A plain guide mark: a translucent frame that lets touches through. */
    private static Page guideMark() {
        Page page = new Page();
        page.setDrawable(new RoundRectSkin(0xFFFFE040, 0x60FFE040, 8));
        page.setInteractive(false);
        return page;
    }

    /**
     * Around the widget, by its size (a window just opened is not drawn yet: its screen bounds
     * are empty), placed by insets (opening a page places it by its insets and alignment).
     */
    private static void mark(Page page, Widget target) {
        Rect rect = target.getScreenBounds();
        page.setSize(target.getWidth() + 8, target.getHeight() + 8);
        page.setInsets(rect.left - 4, rect.top - 4, 0, 0);
        page.setAlignment(HAlign.Left, VAlign.Top);
        ScreenStack.getInstance().open(page);
    }

    /** Tab 0: cells and partners; tab 1: the formations. */
    private final class TabBinder implements SelectionListener, ActionListener {
        @Override
        public final boolean onItemAction(CheckBox tab, Object caption) {
            ((LabelWidget) tab.findChild("lab_name")).setText((String) caption);
            tab.setChangeListener(this);
            return false;
        }

        @Override
        public final void onAction(Object source, Event event) {
            CheckBox tab = (CheckBox) source;
            if (tab.isChecked()) {
                int index = tabList.indexOf(tab);
                for (int t = 0; t < tabWidgets.length; t++) {
                    for (int i = 0; i < tabWidgets[t].length; i++) {
                        tabWidgets[t][i].setVisible(t == index);
                    }
                }
            }
        }
    }

    private final class SlotBinder implements SelectionListener {
        @Override
        public final boolean onItemAction(CheckBox cell, Object data) {
            FormationSlot slot = (FormationSlot) data;
            LabelWidget name = (LabelWidget) cell.findChild("lab_name");
            name.setText(slot != null && slot.hero != null ? slot.hero.getLabel() : null);
            cell.setPressAction(cellPress);
            cell.setZoomAction(cellMove);
            cell.setReleaseAction(cellRelease);
            cell.setDragAction(cellTap);
            return false;
        }
    }

    private final class PartnerBinder implements SelectionListener {
        @Override
        public final boolean onItemAction(CheckBox cell, Object data) {
            ((LabelWidget) cell.findChild("lab_name")).setText(data != null ? ((SceneObject) data).getLabel() : null);
            cell.setPressAction(data != null ? partnerPress : null);
            cell.setZoomAction(data != null ? partnerMove : null);
            cell.setReleaseAction(data != null ? partnerRelease : null);
            cell.setDragAction(data != null ? partnerTap : null);
            return false;
        }
    }

    private final class FormationBinder implements SelectionListener {
        @Override
        public final boolean onItemAction(CheckBox cell, Object data) {
            ConfigBlock block = (ConfigBlock) data;
            ((LabelWidget) cell.findChild("lab_name")).setText(block != null ? block.getName() : null);
            ((LabelWidget) cell.findChild("lab_lv")).setText(block != null ? block.getLabel() : null);
            cell.setChangeListener(highlightListener);
            return false;
        }
    }
}
