/*
 * Forge screen with two tabs: a scrolling list of active partners, each with up to three item
 * cells, and a paged grid of bag items flagged 2. The cell the player picks is stored as the tag
 * of the central grid widget. relayout reads that tag to fill the detail labels, the costs and two
 * buttons, which pass the selected SlotItem to EquipActionListener and UnequipActionListener. Both
 * send request 4128, and the reply bound under 4129 reaches ForgeResultHandler, which writes back
 * the item and redraws. fireRelease rebuilds both lists from game state each time it runs.
 */
package app.forge.ui;

import app.template.ResourcePaths;
import app.template.TemplateReader;
import app.game.ui.handlers.ItemDescriptions;
import app.game.CurrencyText;
import app.game.EquipmentLabels;
import app.game.InventoryManager;
import app.game.PartnerRegistry;
import app.game.SoundIds;
import app.game.StatusManager;
import app.packet.PacketSimple;
import app.bus.ScreenStack;
import app.events.ActionListener;
import ui.skin.SpriteSkin;
import sprite.PlayMode;
import app.ui.Background;
import app.ui.CheckBox;
import app.ui.ItemListView;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.PagedGrid;
import app.ui.RichText;
import app.ui.ScrollList;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import app.ui.view.Widget;
import com.app.part.ItemGroup;
import com.app.part.SceneObject;
import com.app.protocol.EntryItem;
import com.app.protocol.GridData;
import com.app.protocol.Metadata;
import com.zalratec.book.PageInfo;
import com.tx.wxii_project.R;

import java.util.ArrayList;
import java.util.Iterator;

import mapp.access.GameLoop;
import mapp.tools.SoundPlayer;

public final class ForgeScreen extends Page {
    private ItemListView.ListItem partnerPage;
    private ItemListView.ListItem materialPage;
    /**
     * Tab 0 holds the partner list and tab 1 the material pages. onItemChanged and PageTabListener
     * rely on these indexes.
     */
    ItemListView tabView;
    /**
     * The tag is the selected widget (a partner-row Background or a material CheckBox), and that
     * widget's own tag is a SlotItem; null means nothing is selected.
     */
    Background grid;
    ScrollList partnerList;
    PagedGrid pageGrids;
    /**
     * Sprite used by playUpgradeEffect; the constructor sets it to play once.
     */
    Background effectItem;
    /**
     * Holds SceneObject entries and is the backing list of partnerList, refilled in place by
     * fireRelease.
     */
    private ArrayList partners;
    /**
     * Holds SlotItem entries and is the backing list of pageGrids; PageTabListener reads its size.
     */
    ArrayList materials;

    /**
     * Each listener is created once in the constructor, and the same instance is rebound to
     * buttons on every relayout or open.
     */
    private final ActionListener tabListener;
    final ActionListener gridClickListener;
    final ActionListener gridReleaseListener;
    private final ActionListener equipListener;
    private final ActionListener unequipListener;
    private final ActionListener forgeResultListener;
    private final ActionListener moneyListener;
    private final ActionListener helpListener;
    private final ActionListener buyStoneListener;

    /**
     * Redraws the detail panel from the selection in grid's tag. Every widget is looked up by name
     * on each call, and with no selection all texts are blanked and both buttons disabled.
     */
    final void relayout() {
        SpriteSkin skin = (SpriteSkin) this.grid.getSkin();
        RichText forgeCostText = (RichText) this.findChild("rt_spend_2");
        SpriteButton btnForge = (SpriteButton) this.findChild("btn_forge");
        LabelWidget labS1 = (LabelWidget) this.findChild("lab_s_1");
        LabelWidget labS2 = (LabelWidget) this.findChild("lab_s_2");
        LabelWidget labLevel = (LabelWidget) this.findChild("lab_level");
        LabelWidget labName = (LabelWidget) this.findChild("lab_name");
        RichText repeatCostText = (RichText) this.findChild("rt_spend_1");
        SpriteButton btnRepeated = (SpriteButton) this.findChild("btn_repeated");
        LabelWidget labAppraise = (LabelWidget) this.findChild("lab_appraise");
        LabelWidget labR1 = (LabelWidget) this.findChild("lab_r_1");
        LabelWidget labR2 = (LabelWidget) this.findChild("lab_r_2");
        if (this.grid.getTag() != null) {
            SlotItem selected = (SlotItem) ((Widget) this.grid.getTag()).getTag();
            skin.removeImage(6);
            // Image slot 6 is cleared before the selected item's icon path, derived from its
            // depth, is put in.
            skin.putImage(6, ResourcePaths.getPath((byte) 0, selected.item.getDepth()));
            GridData extra = selected.item.getExtra();
            labLevel.setText(new StringBuilder().append("+").append(extra.getWeight()).toString());
            labName.setText(selected.item.getTitle());
            // The item's mode indexes ItemDescriptions.colors, so it must stay inside that array.
            labName.setColor(ItemDescriptions.colors[selected.item.getMode()]);
            // Both buttons carry the SlotItem as their tag, and the request listeners read it back
            // from the pressed widget.
            btnForge.setTag(selected);
            btnForge.setPressAction(this.equipListener);
            // The forge button is enabled only below the character's level cap and when a header
            // cost exists; otherwise forge_title4 is shown. For example, weight 5 with cap 10 and
            // a header enables it, while weight 10 with cap 10 does not.
            if (extra.getWeight() < InventoryManager.INSTANCE.character.getForgeLevelCap()) {
                if (extra.getHeader() != null) {
                    btnForge.setEnabled(true);
                    forgeCostText.setText(new StringBuilder().append("  ").append(CurrencyText.formatAmountPadded(extra.getHeader(), 0)).toString());
                } else {
                    int res = R.string.forge_title4;
                    forgeCostText.setText(new StringBuilder().append("  ").append(GameLoop.getInstance().getActivity().getResources().getString(res)).toString());

                    btnForge.setEnabled(false);
                }
            } else {
                int res = R.string.forge_title4;
                forgeCostText.setText(new StringBuilder().append("  ").append(GameLoop.getInstance().getActivity().getResources().getString(res)).toString());
                btnForge.setEnabled(false);
            }

            // Each primary-grid row is read as four values [a, b, c, d]: a and b go to
            // formatBonus, and c + d is shown in brackets. A row {3, 40, 5, 2} gives
            // formatBonus(3, 40) followed by "  (+7)". Fewer than two rows blanks both labels.
            int[][] ary = extra.getPrimaryGrid();
            if (ary.length < 2) {
                labS1.setText(" ");
                labS2.setText(" ");
            } else {
                labS1.setText(new StringBuilder()
                        .append(EquipmentLabels.formatBonus(ary[0][0], ary[0][1]))
                        .append("  (+").append(ary[0][2] + ary[0][3]).append(")").toString());
                labS2.setText(new StringBuilder()
                        .append(EquipmentLabels.formatBonus(ary[1][0], ary[1][1]))
                        .append("  (+").append(ary[1][2] + ary[1][3]).append(")").toString());
            }

            // The second button gets the same SlotItem but UnequipActionListener. It is enabled
            // only when the extra has a footer cost; otherwise forge_title9 is shown.
            btnRepeated.setTag(selected);
            btnRepeated.setPressAction(this.unequipListener);
            if (extra.getFooter() != null) {
                btnRepeated.setEnabled(true);
                repeatCostText.setText(new StringBuilder().append("  ").append(CurrencyText.formatAmountsTagged(extra.getFooter())).toString());
            } else {
                int res = R.string.forge_title9;
                repeatCostText.setText(new StringBuilder().append("  ").append(GameLoop.getInstance().getActivity().getResources().getString(res)).toString());
                btnRepeated.setEnabled(false);
            }
            // A null or empty caption is replaced by forge_title5, still after the forge_title3
            // prefix and a space.
            if (extra.getCaption() == null || extra.getCaption().length() <= 0) {

                int prefixRes = R.string.forge_title3;
                String prefix = GameLoop.getInstance().getActivity().getResources().getString(prefixRes) + " ";
                int fallbackRes = R.string.forge_title5;
                labAppraise.setText(prefix + GameLoop.getInstance().getActivity().getResources().getString(fallbackRes));
            } else {
                int res = R.string.forge_title3;
                labAppraise.setText(GameLoop.getInstance().getActivity().getResources().getString(res) + " " + extra.getCaption());
            }
            // These labels repeat the bonus but show only the fourth value, so {3, 40, 5, 2} gives
            // the bonus text, two spaces and 2.
            if (ary.length < 2) {
                labR1.setText(" ");
                labR2.setText(" ");
            } else {
                labR1.setText(
                        EquipmentLabels.formatBonus(ary[0][0], ary[0][1]) + "  " + ary[0][3]);
                labR2.setText(
                        EquipmentLabels.formatBonus(ary[1][0], ary[1][1]) + "  " + ary[1][3]);
            }
        } else {
            // Nothing selected: the icon is removed and the animation reset to 0. Each text
            // becomes a single space and both buttons are disabled.
            skin.removeImage(6);
            skin.setAnimation(0);
            forgeCostText.setText(" ");
            repeatCostText.setText(" ");
            labLevel.setText(" ");
            labName.setText(" ");
            labS1.setText(" ");
            labS2.setText(" ");
            labR1.setText(" ");
            labR2.setText(" ");
            btnRepeated.setEnabled(false);
            btnForge.setEnabled(false);
            labAppraise.setText(" ");
        }
    }

    /**
     * Switches to the tab that holds item and selects its cell. A pid of 0 or less searches the
     * materials; a positive pid finds that partner and matches its item cells by creation stamp.
     */
    public final void onItemChanged(Metadata item, int pid) {
        if (pid <= 0) {
            this.tabView.setSelectedIndex(1);
            this.pageGrids.clearPage();
            Iterator it = this.materials.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Object entry = it.next();
                SlotItem slotItem = (SlotItem) entry;
                // Matching is by reference, so item must be the same Metadata instance stored in
                // materials; an equal copy is not found.
                if (slotItem.item == item) {
                    CheckBox cell = this.pageGrids.findItem(entry);
                    if (cell != null) {
                        int index = this.pageGrids.indexOfItem(cell);

                        // The page is the cell index divided by the cells per page. With 4 columns
                        // and 3 rows, index 14 gives 14 / 12 = page 1.
                        int page = index / (this.pageGrids.getCols() * this.pageGrids.getRows());
                        this.pageGrids.setCurrentPage(page);
                        this.pageGrids.selectIndex(index);
                        return;
                    }
                }
            }
            // If no material matches, the material tab stays open with nothing newly selected.
            return;
        }

        this.tabView.setSelectedIndex(0);
        Iterator partnerIterator = this.partners.iterator();
        // The loop ends only when the partners run out. The break below leaves only the slot loop,
        // so later partners are still checked.
        while (true) {
            if (!partnerIterator.hasNext()) {
                return;
            }
            Object entry = partnerIterator.next();
            SceneObject partner = (SceneObject) entry;
            if (partner.getId() == pid) {
                CheckBox cell = this.partnerList.findItem(entry);
                if (cell != null) {
                    int index = this.partnerList.indexOfItem(cell);
                    this.partnerList.scrollTo(index);
                    // Cells are named grid_1 to grid_3. The one whose SlotItem has the same
                    // creation stamp is highlighted with mode + 7 and becomes the selection shown
                    // by relayout.
                    for (int slot = 0; slot < 3; slot++) {
                        Background slotGrid = (Background) cell.findChild(new StringBuilder()
                                .append("grid_").append(slot + 1).toString());
                        if (slotGrid.getTag() != null) {
                            SlotItem slotItem = (SlotItem) slotGrid.getTag();
                            if (slotItem.item.getCreatedAt() == item.getCreatedAt()) {
                                ((SpriteSkin) slotGrid.getSkin()).setAnimation(slotItem.item.getMode() + 7);
                                this.grid.setTag(slotGrid);
                                this.relayout();
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void findFocusParent() {
        super.findFocusParent();
        // Clearing the grid's tag before relayout leaves the detail panel blank with both buttons
        // disabled.
        this.grid.setTag(null);
        this.relayout();
    }

    @Override
    public final boolean onBack() {
        // Closes this screen through ScreenStack and returns true.
        ScreenStack.getInstance().close(this);
        return true;
    }

    /**
     * The show hook: the lists are rebuilt each time the screen opens.
     */
    @Override
    public final void fireRelease() {
        super.fireRelease();
        // Both backing lists are emptied first, so repeated opens do not duplicate entries. reload
        // then redraws the views from the new contents.
        this.partners.clear();
        this.materials.clear();
        for (Object p : PartnerRegistry.instance.getActivePartners())
            this.partners.add(p);
        // Only bag entries returned for flag 2 become materials. Their SlotItems keep itemId 0, so
        // the request listeners send no partner id for them.
        ArrayList bag = InventoryManager.INSTANCE.getItemsWithFlags(2);
        for (Object meta : bag) {
            SlotItem slotItem = new SlotItem();
            slotItem.item = ((EntryItem) meta).getMeta();
            this.materials.add(slotItem);
        }
        this.partnerList.reload();
        this.pageGrids.reload();
        LabelWidget labPage = (LabelWidget) this.materialPage.findChild("lab_page");
        this.pageGrids.setPageLabel(labPage);
        // Every open starts on the first material page.
        this.pageGrids.setCurrentPage(0);
        RichText rtMoney = (RichText) this.findChild("rt_money");
        // Builds the money text from slot type 1, the character's money and slot type 10, the same
        // string MoneyRefreshListener builds.
        rtMoney.setText(new StringBuilder().append("     ")
                .append(CurrencyText.formatNumberPadded(InventoryManager.INSTANCE.findSlotByType((byte) 1).getAmount(), 14))
                .append(CurrencyText.formatNumberPadded(InventoryManager.INSTANCE.character.getMoney(), 18))
                .append(CurrencyText.formatAmountPadded(InventoryManager.INSTANCE.findSlotByType((byte) 10), 0))
                .toString());
        ((SpriteButton) this.findChild("btn_buy_stone")).setPressAction(this.buyStoneListener);
        // Redraws the detail panel from whatever is in the grid's tag at this point.
        this.relayout();
        // Status 11 is removed, if present, each time the screen opens.
        if (StatusManager.instance.hasStatus((short) 11)) {
            StatusManager.instance.removeStatus((short) 11);
        }
    }

    /**
     * Draws one partner row: the portrait, the equipped and fought markers, the level, name and
     * color, then up to three item cells filled from the partner's ItemGroup.
     */
    void refreshPartnerImage(CheckBox item, Object data) {
        SpriteSkin skin = (SpriteSkin) ((Background) item.findChild("item_partner")).getSkin();
        Background imgFighted = (Background) item.findChild("item_m_fighted");
        Background imgEquipped = (Background) item.findChild("item_m_equip");
        Background[] gridItems = new Background[3];
        LabelWidget[] levelLabels = new LabelWidget[3];

        for (int slot = 0; slot < 3; slot++) {
            gridItems[slot] = (Background) item.findChild(new StringBuilder().append("grid_").append(slot + 1).toString());
            levelLabels[slot] = (LabelWidget) item.findChild(new StringBuilder().append("lab_level_").append(slot + 1).toString());
        }

        LabelWidget labLevel = (LabelWidget) item.findChild("lab_m_level");
        LabelWidget labName = (LabelWidget) item.findChild("lab_m_name");
        LabelWidget labStat = (LabelWidget) item.findChild("lab_m_star");

        SceneObject partner = (SceneObject) data;
        // The partner's getStartTime value is the id passed to readPart for its template.
        int templateId = partner.getStartTime();
        PageInfo template = TemplateReader.getInstance().readPart(templateId);

        skin.removeImage(2);
        skin.setAnimation(partner.getMode());
        // The portrait path uses the template's height plus 10000.
        skin.putImage(2, ResourcePaths.getPath((byte) 1, template.getHeight() + 10000));

        imgEquipped.setVisible(PartnerRegistry.instance.hasEquippedSlots(partner.getId()));
        // The fought marker shows when indexOfLevel finds the partner id, meaning a result of 0 or
        // more.
        imgFighted.setVisible(InventoryManager.INSTANCE.indexOfLevel(partner.getId()) >= 0);

        labLevel.setText("LV" + partner.getKind());
        labName.setText(template.getTitle());
        // The partner's mode indexes partnerQualityColors, so it must stay inside that array.
        labName.setColor(PartnerRegistry.partnerQualityColors[partner.getMode()]);
        labStat.setText(new StringBuilder().append(template.getKind()).toString());

        ItemGroup group = PartnerRegistry.instance.findInfo(partner.getId());
        // Without an ItemGroup the item cells keep whatever they showed before.
        if (group != null) {
            // filled slots are packed to the front of the row
            int gridSlot = 0;
            // Each pass hides and clears cell slot, while gridSlot, which never exceeds slot,
            // receives the next filled entry. Entries [empty, A, B] put A in cell 0 and B in cell
            // 1 and leave cell 2 hidden, so no filled cell is wiped later.
            for (int slot = 0; slot < 3; slot++) {
                gridItems[slot].setVisible(false);
                gridItems[slot].setTag(null);
                gridItems[slot].setPressAction(null);
                levelLabels[slot].setText(" ");

                if (group.getEntries()[slot].getMeta() != null) {
                    gridItems[gridSlot].setVisible(true);
                    SpriteSkin iSkin = (SpriteSkin) gridItems[gridSlot].getSkin();
                    iSkin.removeImage(6);
                    SlotItem slotItem = new SlotItem();
                    slotItem.item = group.getEntries()[slot].getMeta();
                    // itemId holds the partner id. The click handlers use it to tell partner cells
                    // from materials, and the request listeners send it.
                    slotItem.itemId = partner.getId();
                    gridItems[gridSlot].setTag(slotItem);
                    iSkin.putImage(6, ResourcePaths.getPath((byte) 0, group.getEntries()[slot].getMeta().getDepth()));
                    // Unselected cells use animation mode + 1; the selected one is switched to
                    // mode + 7.
                    iSkin.setAnimation(slotItem.item.getMode() + 1);
                    gridItems[gridSlot].setPressAction(this.gridClickListener);
                    GridData extra = slotItem.item.getExtra();
                    levelLabels[gridSlot].setText(new StringBuilder().append("+").append(extra.getWeight()).toString());
                    ++gridSlot;
                }
            }
        }

        // The row's tag holds the partner object it was drawn from.
        item.setTag(data);
    }

    /**
     * Draws one material cell and rebinds its release handler each time. A checked cell shows mode
     * + 7, an unchecked one mode + 1, and a null entry an empty cell with animation 0.
     */
    void refreshMaterialImage(CheckBox item, Object data) {
        SpriteSkin skin = (SpriteSkin) item.getSkin();
        LabelWidget labLevel = (LabelWidget) item.findChild("lab_level");
        item.setReleaseAction(this.gridReleaseListener);
        if (data != null) {
            SlotItem slotItem = (SlotItem) data;
            skin.removeImage(6);
            skin.putImage(6, ResourcePaths.getPath((byte) 0, slotItem.item.getDepth()));
            if (item.isChecked()) {
                skin.setAnimation(slotItem.item.getMode() + 7);
            } else {
                skin.setAnimation(slotItem.item.getMode() + 1);
            }
            labLevel.setText(new StringBuilder()
                    .append("+").append(slotItem.item.getExtra().getWeight()).toString());
        } else {
            skin.removeImage(6);
            skin.setAnimation(0);
            labLevel.setText(" ");
        }
        item.setTag(data);
    }

    void playUpgradeEffect() {
        SpriteSkin skin = (SpriteSkin) this.effectItem.getSkin();
        // Resetting to animation 0 and restarting replays the effect from its start, even if a
        // previous run is still playing.
        skin.setAnimation(0);
        skin.restart();
        SoundPlayer.play(SoundIds.ids[15]);
    }

    private final class MaterialSelectHandler implements SelectionListener {
        @Override
        public final boolean onItemAction(CheckBox item, Object data) {
            ForgeScreen.this.refreshMaterialImage(item, data);
            return false;
        }
    }

    private final class PartnerSelectHandler implements SelectionListener {
        @Override
        public final boolean onItemAction(CheckBox item, Object data) {
            // Rows with no data are not redrawn.
            if (data != null) {
                ForgeScreen.this.refreshPartnerImage(item, data);
            }
            return false;
        }
    }

    public ForgeScreen() {
        this.partners = new ArrayList();
        this.materials = new ArrayList();
        this.tabListener = new PageTabListener(this);
        this.gridClickListener = new GridItemClickListener(this);
        this.gridReleaseListener = new GridItemReleaseListener(this);
        this.equipListener = new EquipActionListener(this);
        this.unequipListener = new UnequipActionListener(this);
        this.forgeResultListener = new ForgeResultHandler(this);
        this.moneyListener = new MoneyRefreshListener(this);
        this.helpListener = new HelpOpenListener(this);
        this.buyStoneListener = new BuyStoneListener(this);
        // The layout must be loaded before any findChild call below, because all named widgets
        // come from it.
        this.load("80.ud");
        this.pause();
        this.tabView = (ItemListView) this.findChild("tab_view");
        this.tabView.setTabListener(this.tabListener);
        this.partnerPage = this.tabView.getItem(0);
        this.materialPage = this.tabView.getItem(1);
        this.grid = (Background) this.findChild("grid");
        this.partnerList = (ScrollList) this.partnerPage.findChild("lbx_partner");
        // The views share the same lists that fireRelease refills in place, so a reload shows the
        // new entries.
        this.partnerList.setData(this.partners);
        this.partnerList.setListener(new PartnerSelectHandler());
        this.pageGrids = (PagedGrid) this.materialPage.findChild("page_grids");
        this.pageGrids.setData(this.materials);
        this.pageGrids.setListener(new MaterialSelectHandler());
        this.effectItem = (Background) this.findChild("item_effect");
        SpriteSkin skin = (SpriteSkin) this.effectItem.getSkin();
        skin.setAnimation(1);
        skin.setMode(PlayMode.ONCE_ACTION);
        ((SpriteButton) this.findChild("btn_close")).setPressAction(this.closeListener);
        ((SpriteButton) this.findChild("btn_help")).setPressAction(this.helpListener);
        // Reply 4129, paired with request 4128 by the request listeners, goes to
        // ForgeResultHandler. Messages 4096, 4097 and 4119 all refresh the money line.
        this.bindKey((short) 4129, this.forgeResultListener);
        this.bindAction(PacketSimple.messageId((short) 4096), this.moneyListener);
        this.bindAction(PacketSimple.messageId((short) 4097), this.moneyListener);
        this.bindAction(PacketSimple.messageId((short) 4119), this.moneyListener);
    }
}
