/*
 * Tabbed mart screen with up to five tabs, each holding a PagedGrid filled from one TabData group.
 * GoodsBinder turns each item into a cell whose touch shows item info and whose buy button opens
 * MartItemDialog. Three currency labels are set on construction, on page release and when their
 * bound messages arrive; those handlers queue Blinker objects in blinkers, which onEnter ticks and
 * drops when done. The arrow handlers and TabChangeHandler page and rebind through tabView,
 * goodsGrids and pageLabels, which share one index per tab.
 */
package app.ui.action;

import app.bus.ScreenStack;
import app.credits.Blinker;
import app.events.ActionListener;
import app.game.CurrencyText;
import app.game.InventoryManager;
import app.game.TabData;
import app.game.ui.handlers.ItemDescriptions;
import app.packet.PacketSimple;
import app.task.ActionTask;
import app.template.ResourcePaths;
import app.ui.Background;
import app.ui.CheckBox;
import app.ui.ItemListView;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.PagedGrid;
import app.ui.RichText;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import ui.skin.SpriteSkin;
import ui.text.HAlign;
import ui.text.VAlign;
import com.app.tree.ItemBlock;
import com.tx.wxii_project.R;
import java.util.ArrayList;
import mapp.access.GameLoop;

public final class MartTabScreen extends Page {
    /**
     * Tab strip. Its selected index picks the entry used in goodsGrids and pageLabels.
     */
    ItemListView tabView;
    /**
     * 记录数值变化引起的标签闪动
     * */
    ArrayList blinkers;

    /**
     * One grid per kept tab, indexed like the tabs. Its length is the group count capped at 5.
     */
    PagedGrid[] goodsGrids;
    /**
     * Page-number label per tab, handed to the matching grid with setPageLabel.
     */
    LabelWidget[] pageLabels;
    /**
     * Page arrows. NextPageHandler and PreviousPageHandler show and hide them at the first and
     * last page.
     */
    Background arrowLeft;
    Background arrowRight;

    public ItemListView.ListItem[] tabs;

    private final ActionListener goodsTouchHandler = new GoodsTouchHandler(this);
    private final ActionListener goodsSelectHandler = new GoodsSelectHandler(this);
    private final ActionListener nextPageHandler = new NextPageHandler(this);
    private final ActionListener previousPageHandler = new PreviousPageHandler(this);

    /**
     * Loads layout 114.ud and pauses the page, then builds the tabs, the currency labels and the
     * arrows.
     */
    public MartTabScreen() {
        blinkers = new ArrayList();
        load("114.ud");
        pause();
        setAlignment(HAlign.Center, VAlign.Center);
        ((SpriteButton) findChild("btn_close")).setPressAction(finishListener);
        tabView = (ItemListView) findChild("tab_view");
        int gCnt = TabData.instance.groups.length;
        // At most five tabs are kept, e.g. seven groups yield five tabs, and groups 5 and 6 are
        // not shown.
        if (gCnt > 5) {
            gCnt = 5;
        }
        tabs = new ItemListView.ListItem[gCnt];
        goodsGrids = new PagedGrid[gCnt];
        pageLabels = new LabelWidget[gCnt];
        // Tab i gets group i, its own GoodsBinder and its page label.
        for (byte i = 0; i < tabs.length; i++) {
            tabs[i] = tabView.getItem(i);
            goodsGrids[i] = (PagedGrid) tabs[i].findChild("page_goods");
            pageLabels[i] = (LabelWidget) findChild("lab_page");
            goodsGrids[i].setData(TabData.instance.groups[i]);
            goodsGrids[i].setListener(new GoodsBinder());
            goodsGrids[i].setPageLabel(pageLabels[i]);
        }
        // Removes the tab items past gCnt: each removal moves the next one to index gCnt.
        for (byte i = (byte) gCnt; i < 5; i++) {
            ItemListView.ListItem li = tabView.getItem(gCnt);
            tabView.removeItem(li);
        }
        tabView.setSelectionListener(new TabChangeHandler(this));
        LabelWidget labRealMoney = (LabelWidget) findChild("lab_realmoney");
        LabelWidget labMoney = (LabelWidget) findChild("lab_money");
        LabelWidget labAchievementPt = (LabelWidget)findChild("lab_achievementPt");
        // Initial text for the three labels: the slot type 1 count, the character balance and the
        // slot type 13 count, each abbreviated.
        labRealMoney.setText(CurrencyText.formatAbbrev((long) InventoryManager.INSTANCE.findSlotByType(
                (byte) 1).getCount()));
        labMoney.setText(CurrencyText.formatAbbrev(InventoryManager.INSTANCE.character.getBalance()));
        labAchievementPt.setText(CurrencyText.formatAbbrev((long) InventoryManager.INSTANCE.findSlotByType((byte) 13).getCount()));
        // Each label is bound to a message id. Its handler rewrites the text and may queue a
        // blinker into blinkers.
        labRealMoney.bindAction(PacketSimple.messageId((short) 4097),
                new HighlightAddHandler(this));
        labMoney.bindAction(PacketSimple.messageId((short) 4096),
                new MoneyLabelHandler(this));
        labAchievementPt.bindAction(PacketSimple.messageId((short) 4120),
        new AchievementLabelHandler(this));
        arrowLeft = (Background) findChild("arrow_l");
        arrowLeft.setPressAction(previousPageHandler);
        arrowRight = (Background) findChild("arrow_r");
        arrowRight.setPressAction(nextPageHandler);
        ((SpriteButton) findChild("btn_pay")).setPressAction(
                new ActionTask((short) 1));
    }

    /**
     * Selects a tab and rebinds its page label. An index past the end is clamped to the last tab,
     * e.g. 7 with 3 tabs selects 2. Callers must pass a non-negative index.
     */
    public final void selectPage(int page) {
        int total = tabView.getItemCount();
        page = page > total - 1 ? total - 1 : page;
        tabView.setSelectedIndex(page);
        if (goodsGrids[page] != null && pageLabels[page] != null) {
            goodsGrids[page].setPageLabel(pageLabels[page]);
        }
    }

    /**
     * Reloads the grid at index from its data and rebinds its page label. The index must be within
     * goodsGrids.
     */
    public final void refreshPage(int index) {
        goodsGrids[index].updateData();
        goodsGrids[index].setPageLabel(pageLabels[index]);
    }

    /**
     * Closes the screen through the screen stack and returns true.
     */
    @Override
    public final boolean canDrag() {
        ScreenStack.getInstance().close(this);
        return true;
    }

    /**
     * After the page's own release, sends every tab's grid back to page 0. It also re-reads the
     * three currency labels so their text matches the inventory at that moment.
     */
    @Override
    public final void fireRelease() {
        super.fireRelease();
        for (int i = 0; i < goodsGrids.length; i++) {
            goodsGrids[i].setCurrentPage(0);
        }
        LabelWidget labRealMoney = (LabelWidget) findChild("lab_realmoney");
        LabelWidget labMoney = (LabelWidget) findChild("lab_money");
        LabelWidget labAchievementPt = (LabelWidget)findChild("lab_achievementPt");
        labRealMoney.setText(
                CurrencyText.formatAbbrev((long) InventoryManager.INSTANCE.findSlotByType((byte) 1).getCount()));
        labMoney.setText(CurrencyText.formatAbbrev(InventoryManager.INSTANCE.character.getBalance()));
        labAchievementPt.setText(CurrencyText.formatAbbrev((long) InventoryManager.INSTANCE.findSlotByType((byte) 13).getCount()));
    }

    @Override
    protected final void onEnter() {
        // Ticks the queued blinkers, backwards so that remove(i) skips none, and drops each one
        // once it has finished.
        for (int i = blinkers.size() - 1; i >= 0; i--) {
            if (((Blinker) blinkers.get(i)).tick()) {
                blinkers.remove(i);
            }
        }
    }

    /**
     * Fills one grid cell for a bound item; a null value leaves the cell as it is. It returns
     * false in every case.
     */
    private final class GoodsBinder implements SelectionListener {

        @Override
        public boolean onItemAction(CheckBox source, Object value) {
            if (value != null) {
                ItemBlock item = (ItemBlock) value;
                Background title = (Background) source.findChild("grid_title");
                Background grid = (Background) source.findChild("grid");
                grid.setPressAction(goodsTouchHandler);
                LabelWidget labName = (LabelWidget) source.findChild("lab_name");
                LabelWidget labCount = (LabelWidget) source.findChild("lab_count");
                SpriteButton btnBuy = (SpriteButton) source.findChild("btn_buy");
                RichText rtPrice = (RichText) source.findChild("rt_price");
                rtPrice.setTextColor(0xff380000);
                LabelWidget labBuyCount = (LabelWidget) source.findChild("lab_buy_count");
                SpriteSkin gridSkin = (SpriteSkin) grid.getDrawable();
                Background colorIcon = (Background) source.findChild("item_superscript");
                SpriteSkin colorSkin = (SpriteSkin) colorIcon.getDrawable();
                // The grid holds the Metadata for GoodsTouchHandler, and the buy button holds the
                // ItemBlock for GoodsSelectHandler.
                grid.setTag(item.getPayload());
                grid.setPressAction(goodsTouchHandler);
                gridSkin.removeImage(6);
                gridSkin.putImage(6, ResourcePaths.getPath((byte) 0, item.getPayload().getDepth()));
                labName.setText(item.getPayload().getTitle());
                rtPrice.setText(CurrencyText.formatAmountPadded(item.getExtra(), 0));
                btnBuy.setTag(item);
                btnBuy.setPressAction(goodsSelectHandler);
                // The count text is the mart_title_2 string followed by the item weight.
                labCount.setText(GameLoop.getInstance().getActivity().
                        getResources().getString(R.string.mart_title_2) + item.getWeight());
                source.setTag(item);
                int color = ItemDescriptions.itemColorIndex(item.getPayload());
                colorSkin.setAnimation(color);
                // Buy is enabled first, then the code decides: 0 shows mart_title_1 and disables
                // buy, -1 shows nothing, and any other value is shown as the stock figure.
                btnBuy.setEnabled(true);
                if (item.getCode() == 0) {
                    labBuyCount.setText(GameLoop.getInstance().getActivity().
                            getResources().getString(R.string.mart_title_1));
                    btnBuy.setEnabled(false);
                } else if (item.getCode() == -1) {
                    labBuyCount.setText((String) null);
                } else {
                    labBuyCount.setText("" + item.getCode());
                }
                SpriteSkin titleSkin = (SpriteSkin) title.getDrawable();
                // item kind picks the title frame
                switch (item.getKind()) {
                    // Kind 0 uses frame 3, kind 1 frame 1, kind 2 frame 0 and kind 3 frame 2; any
                    // other kind keeps the frame the skin already had.
                    case 0:
                        titleSkin.setAnimation(3);
                        break;
                    case 1:
                        titleSkin.setAnimation(1);
                        break;
                    case 2:
                        titleSkin.setAnimation(0);
                        break;
                    case 3:
                        titleSkin.setAnimation(2);
                        break;
                    default:
                }
            }
            return false;
        }
    }
}
