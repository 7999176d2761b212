/*
 * Runs the partner star-up page. It is a singleton window that shows one partner's details and
 * stats, lists in a paged grid the other partners that may be fed to it, and sends the chosen ones
 * in a single request. dispatchEvent stores the shown partner as the tag of partnerItem, fills its
 * labels and the fourteen stat rows, then rebuilds the grid through refreshList;
 * PartnerSelectListener and submitSelection later read that same tag. The selectedPartners list is
 * shared with the listeners created in the constructor and is emptied by clearSelection when the
 * page closes. Replies bound to key 8206 go to itemListener, while refreshAll and onEnter together
 * run the effect sprite once and then reset it.
 */
package app.ui.partner;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.template.ResourcePaths;
import app.template.TemplateReader;
import app.game.AttributeCalculator;
import app.game.InventoryManager;
import app.game.PartnerRegistry;
import app.ui.purchase.FloatTextLayer;
import app.train.TrainDataHolder;
import app.train.TrainListScreen;
import app.train.TrainWnd;
import app.events.ActionListener;
import app.ui.Background;
import app.ui.CheckBox;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.PagedGrid;
import app.ui.RichText;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import app.bus.ScreenStack;
import app.io.Packet;
import com.tx.wxii_project.R;
import com.zalratec.book.PageInfo;
import com.app.model.ItemBundle;
import com.app.part.ModeGroup;
import com.app.part.SceneObject;
import mapp.access.GameLoop;
import sprite.PlayMode;
import ui.skin.SpriteSkin;
import ui.text.HAlign;
import ui.text.VAlign;

import java.util.ArrayList;
import java.util.Iterator;

public final class PartnerManager extends Page {
    /**
     * Created on the first getInstance call and never reset here, so the page and its selection
     * state are reused every time it is opened.
     */
    private static PartnerManager instance;

    /**
     * Holds rt_prop_1 to rt_prop_14. dispatchEvent and PartnerSelectListener fill these rows from
     * the computeStats array in the same non-sequential index order, so the two mappings must
     * change together.
     */
    RichText[] propRows = new RichText[14];

    /**
     * Backing data of pageView, set once in the constructor; refreshList clears and refills this
     * same object instead of assigning a new list.
     */
    ArrayList selectableList = new ArrayList();

    /**
     * Partners chosen as feed, kept in click order; submitSelection sends them in this order after
     * the shown partner.
     */
    ArrayList selectedPartners = new ArrayList();

    /**
     * A single shared instance that ItemBinder sets as the press action of every filled grid cell.
     */
    private final ActionListener partnerClickListener = new PartnerSelectListener(this);
    private final ActionListener upStarListener = new UpgradeCheckHandler(this);
    private final ActionListener itemListener = new UpgradeRefreshHandler(this);
    private final ActionListener sortLevelListener = new SortByLevelHandler(this);
    private final ActionListener sortStarListener = new SortByStarHandler(this);
    private final ActionListener sortQualityListener = new SortByQualityHandler(this);

    PagedGrid pageView;
    private LabelWidget pageLabel;
    LabelWidget selectCountLabel;
    SpriteButton upStarButton;
    FloatTextLayer upEffect;
    private SpriteButton sortLevelButton;
    private SpriteButton sortQualityButton;
    private SpriteButton sortStarButton;
    private LabelWidget levelLabel;
    private LabelWidget nameLabel;
    private LabelWidget starLabel;
    private Background fightItem;
    private Background equipItem;
    Background partnerItem;
    private Paint maskPaint;
    /**
     * Set by refreshAll when the effect sprite starts its one-shot run; onEnter checks it and
     * clears it once the run has finished.
     */
    boolean effectActive;

    private PartnerManager() {
        // Every child looked up by name below, and in the listeners, must exist in this loaded
        // layout, because the results are cast and used without checks.
        this.load("95.ud");
        this.setAlignment(HAlign.Center, VAlign.Center);
        ((SpriteButton)this.findChild("btn_close")).setPressAction(this.closeAction);
        this.pageView = (PagedGrid) this.findChild("page_view");
        // The grid is handed the list object here; later content changes go through refreshList
        // followed by pageView.refresh.
        this.pageView.setData(this.selectableList);
        this.pageView.setBinder(new ItemBinder());
        this.pageLabel = (LabelWidget) this.findChild("lab_page");
        this.selectCountLabel = (LabelWidget) this.findChild("lab_select_count");
        this.upStarButton = (SpriteButton) this.findChild("btn_up_star");
        this.upStarButton.setPressAction(this.upStarListener);
        Background upItem = (Background) this.findChild("item_up");
        this.upEffect = new FloatTextLayer();
        // The floating text layer draws on item_up and is stepped by advance in each onEnter.
        upItem.addBrush(this.upEffect);
        this.upEffect.setStyle(-16711936, 20);
        this.sortLevelButton = (SpriteButton) this.findChild("btn_sort_level");
        this.sortLevelButton.setPressAction(this.sortLevelListener);
        this.sortQualityButton = (SpriteButton) this.findChild("btn_sort_quality");
        this.sortQualityButton.setPressAction(this.sortQualityListener);
        this.sortStarButton = (SpriteButton) this.findChild("btn_sort_star");
        this.sortStarButton.setPressAction(this.sortStarListener);
        this.levelLabel = (LabelWidget) this.findChild("lab_lv");
        this.nameLabel = (LabelWidget) this.findChild("lab_name");
        this.starLabel = (LabelWidget) this.findChild("lab_star");
        this.fightItem = (Background) this.findChild("item_fight");
        this.equipItem = (Background) this.findChild("item_equip");
        this.partnerItem = (Background) this.findChild("item_partner");
        // Each row starts with a single space until dispatchEvent writes the stats.
        for (int i = 0; i < 14; i++) {
            this.propRows[i] = (RichText) this.findChild("rt_prop_" + (i + 1));
            this.propRows[i].setTextSize(13);
            this.propRows[i].setText(" ");
        }
        SpriteSkin arrowSkin = (SpriteSkin) ((Background) this.findChild("item_arrow")).getSkin();
        // The arrow plays animation 1. The effect sprite is put in one-shot mode, so each
        // animation change in refreshAll plays once before onEnter returns it to animation 1.
        arrowSkin.setAnimation(1);
        SpriteSkin effectSkin = (SpriteSkin) ((Background) this.findChild("item_effect")).getSkin();
        effectSkin.setMode(PlayMode.ONCE_ACTION);
        effectSkin.setAnimation(1);
        // Replies under key 8206, the same key submitSelection passes to showLoading, are routed
        // to itemListener.
        this.bindKey((short) 8206, this.itemListener);
    }

    /**
     * The first call builds the page and loads its layout; every later call returns that same
     * page.
     */
    public static final PartnerManager getInstance() {
        if (instance == null) {
            instance = new PartnerManager();
        }
        return instance;
    }

    /**
     * Returns each selected partner's grid cell to animation 0 before emptying the list. Because
     * the cells are found through pageView.findItem by partner object, each selected partner must
     * still have a cell in the grid.
     */
    final void clearSelection() {
        if (this.selectedPartners.size() > 0) {
            Iterator iter = this.selectedPartners.iterator();
            while (iter.hasNext()) {
                Object partner = iter.next();
                SpriteSkin skin = (SpriteSkin) this.pageView.findItem(partner).getSkin();
                skin.setAnimation(0);
            }
        }
        this.selectedPartners.clear();
    }

    @Override
    protected final void onDraw(Canvas c) {
        // translucent mask behind the window
        if (this.maskPaint == null) {
            // Created on the first draw and reused; the fill colour is a fixed ARGB int.
            this.maskPaint = new Paint(1);
            this.maskPaint.setColor(1291845632);
            this.maskPaint.setStyle(Paint.Style.FILL);
        }
        // Fills the whole clip rect from GameLoop on every draw, so the mask covers whatever lies
        // behind the window.
        c.drawRect(GameLoop.getInstance().getClipRect(), this.maskPaint);
    }

    /**
     * Shows the given partner as the star-up target and resets the preview: both star labels get
     * the template's kind, the spend text is blanked, and the rows show plain current stats. The
     * partner is stored as the tag of partnerItem first, because refreshList, submitSelection and
     * PartnerSelectListener read it from there. The call ends by rebuilding the selectable list.
     */
    public final void dispatchEvent(SceneObject partner) {
        this.partnerItem.setTag(partner);
        // getStartTime serves as the template id for readPart here and wherever else a partner's
        // template is read.
        int pid = partner.getStartTime();
        PageInfo template = TemplateReader.getInstance().readPart(pid);
        SpriteSkin skin = (SpriteSkin) this.partnerItem.getSkin();
        skin.removeImage(2);
        // Image slot 2 is cleared and refilled with the path built from getHeight plus 10000, and
        // the skin plays the animation numbered by the partner's getMode.
        skin.putImage(2, ResourcePaths.getPath((byte) 1, template.getHeight() + 10000));
        skin.setAnimation(partner.getMode());
        this.levelLabel.setText("Lv" + partner.getKind());
        this.nameLabel.setText(template.getTitle());
        // getMode indexes partnerQualityColors, so it must fall within that array's range.
        this.nameLabel.setTextColor(PartnerRegistry.partnerQualityColors[partner.getMode()]);
        this.starLabel.setText("" + template.getKind());
        // equipItem shows when hasEquippedSlots is true, and fightItem shows when indexOfLevel
        // finds the id, meaning it returns 0 or more.
        this.equipItem.setVisible(PartnerRegistry.instance.hasEquippedSlots(partner.getId()));
        this.fightItem.setVisible(InventoryManager.INSTANCE.indexOfLevel(partner.getId()) >= 0);
        LabelWidget expLabel = (LabelWidget) this.findChild("lab_star_exp");
        // Reads as getDepth over getTimestamp, for example 120/300.
        expLabel.setText(partner.getDepth() + "/" + template.getTimestamp());
        LabelWidget currStar = (LabelWidget) this.findChild("lab_star_1");
        LabelWidget nextStar = (LabelWidget) this.findChild("lab_star_2");
        currStar.setText("" + template.getKind());
        nextStar.setText("" + template.getKind());
        RichText spendText = (RichText) this.findChild("rt_spend");
        spendText.setText(" ");
        // A null second argument gives the current stats; PartnerSelectListener passes a chain
        // entry instead to get the target stats.
        int[] props = AttributeCalculator.computeStats(partner, null);
        // Rows 0 to 13 take computeStats indices 0, 12, 1, 3, 2, 4, 5, 6, 10, 9, 7, 8, 11 and 13,
        // in that order.
        this.propRows[0].setText("" + props[0]);
        this.propRows[1].setText("" + props[12]);
        this.propRows[2].setText("" + props[1]);
        this.propRows[3].setText("" + props[3]);
        this.propRows[4].setText("" + props[2]);
        this.propRows[5].setText("" + props[4]);
        this.propRows[6].setText("" + props[5]);
        this.propRows[7].setText("" + props[6]);
        this.propRows[8].setText("" + props[10]);
        this.propRows[9].setText("" + props[9]);
        this.propRows[10].setText("" + props[7]);
        this.propRows[11].setText("" + props[8]);
        this.propRows[12].setText("" + props[11]);
        this.propRows[13].setText("" + props[13]);
        this.refreshList();
    }

    /**
     * Opens the page on a partner (the star-up button of the partners window) with the count of
     * the selection, which the caller has just emptied.
     */
    final void select(SceneObject partner) {
        // Called for its effect before dispatchEvent; the return value is not used.
        this.isAcquired();
        this.dispatchEvent(partner);
        showSelectCount(this);
    }

    /**
     * After a star-up reply: the emptied selection's count and button, and the effect sprite
     * played once (onEnter restores animation 1 when it has finished).
     */
    static void refreshAll(PartnerManager page) {
        showSelectCount(page);
        SpriteSkin effectSkin = (SpriteSkin) ((Background) page.findChild("item_effect")).getSkin();
        // Animation 0 starts the one-shot run; effectActive lets onEnter notice when it ends.
        effectSkin.setAnimation(0);
        page.effectActive = true;
    }

    /**
     * The star-up button is enabled exactly when a partner is selected; the label reads as in
     * PartnerSelectListener.
     */
    private static void showSelectCount(PartnerManager page) {
        page.upStarButton.setEnabled(page.selectedPartners.size() > 0);
        // With three partners selected the label shows the string prefix followed by 3/8. The 8
        // matches the cap that PartnerSelectListener enforces.
        page.selectCountLabel.setText("(" + GameLoop.getInstance().getActivity().getResources().getString(R.string.partners_title2) + page.selectedPartners.size() + "/8)");
    }

    @Override
    public final void close() {
        // Clearing after super.close resets each selected cell's animation and empties the list,
        // so the page reopens with no selection.
        super.close();
        this.clearSelection();
    }

    @Override
    protected final void onEnter() {
        // Runs on every onEnter: it steps the floating text, then polls the one-shot effect until
        // it is finished.
        if (this.upEffect != null) {
            this.upEffect.advance();
        }
        // reset the effect sprite once its single run has finished
        if (this.effectActive) {
            Background effectItem = (Background) this.findChild("item_effect");
            SpriteSkin effectSkin = (SpriteSkin) effectItem.getSkin();
            if (effectSkin.isFinished()) {
                effectSkin.setAnimation(1);
                this.effectActive = false;
            }
        }
    }

    /**
     * Rebuilds selectableList from the registry's non-catalog partners. It drops the shown partner
     * and any partner with equipped or extra slots, keeps only partners whose template getLocked
     * is true, then removes partners held in the training slots or listed as the current training
     * target.
     */
    public final void refreshList() {
        ArrayList partners = PartnerRegistry.instance.getNonCatalogPartners();
        // Must already be set as the tag by dispatchEvent, since its id is compared in the loop
        // below.
        SceneObject selectedPartner = (SceneObject) this.partnerItem.getTag();
        // The loop runs backwards so that removing index i leaves the lower indices still to be
        // visited unchanged.
        for (int i = partners.size() - 1; i >= 0; i--) {
            SceneObject partner = (SceneObject) partners.get(i);
            if (partner.getId() == selectedPartner.getId()) {
                partners.remove(i);
            } else if (PartnerRegistry.instance.hasEquippedSlots(partner.getId()) || PartnerRegistry.instance.hasExtraSlots(partner.getId())) {
                partners.remove(i);
            }
        }
        // remove(item) takes out the first equal element; walking backwards keeps the remaining
        // indices valid when that element is the one at i.
        for (int i = partners.size() - 1; i >= 0; i--) {
            Object item = partners.get(i);
            int pid = ((SceneObject) item).getStartTime();
            PageInfo tmpl = TemplateReader.getInstance().readPart(pid);
            if (!tmpl.getLocked()) {
                partners.remove(item);
            }
        }
        // Refilled in place because pageView was given this exact list object.
        this.selectableList.clear();
        Iterator iterator = partners.iterator();
        while (iterator.hasNext()) {
            Object p = iterator.next();
            this.selectableList.add(p);
        }
        // drop partners placed in the training slots
        SceneObject[] trainPartners = TrainWnd.getItems();
        // Applies only while TrainWnd state is 1. Each of the two slots removes at most its first
        // id match, and the break ends the scan right after the removal shifts the list.
        if (TrainWnd.getState() == 1 && trainPartners != null) {
            if (trainPartners[0] != null && this.selectableList.size() > 0) {
                for (int i = 0; i < this.selectableList.size(); i++) {
                    if (trainPartners[0] != null && trainPartners[0].getId() == ((SceneObject) this.selectableList.get(i)).getId()) {
                        this.selectableList.remove(i);
                        break;
                    }
                }
            }
            if (trainPartners[1] != null && this.selectableList.size() > 0) {
                for (int i = 0; i < this.selectableList.size(); i++) {
                    if (trainPartners[1] != null && trainPartners[1].getId() == ((SceneObject) this.selectableList.get(i)).getId()) {
                        this.selectableList.remove(i);
                        break;
                    }
                }
            }
        }
        // drop partners bound to the current training target
        if (TrainListScreen.getTrainInfo() != null && TrainListScreen.getTrainInfo().getSlots() != null && TrainListScreen.getTrainInfo().getSlots()[0] != null) {
            SceneObject[] trainTargets = null;
            // Targets are read only when the first slot's type is 1 and the first bundle exists;
            // otherwise trainTargets stays null and nothing more is removed.
            if (TrainListScreen.getTrainInfo().getSlots()[0].getType() == 1) {
                if (TrainDataHolder.getTrainTarget() != null && TrainDataHolder.getTrainTarget().getBundles() != null) {
                    ItemBundle g = TrainDataHolder.getTrainTarget().getBundles()[0];
                    if (g != null) {
                        trainTargets = g.getItems();
                    }
                }
            }
            if (trainTargets != null && trainTargets.length > 0) {
                int right = trainTargets.length;
                // Each target removes at most one entry with the same id; for example, targets
                // with ids 5 and 9 leave a list that holds both of them two entries shorter.
                for (int index = 0; index < right; index++) {
                    SceneObject targetScene = trainTargets[index];
                    for (int j = 0; j < this.selectableList.size(); j++) {
                        if (targetScene.getId() == ((SceneObject) this.selectableList.get(j)).getId()) {
                            this.selectableList.remove(j);
                            break;
                        }
                    }
                }
            }
        }
        // Shows the rebuilt list starting from page 0.
        this.pageView.refresh();
        this.pageView.setCurrentPage(0);
        this.pageView.setPageLabel(this.pageLabel);
    }

    /**
     * Does nothing when no partner is selected. Otherwise it shows a loading state tied to request
     * 8205 and reply 8206, then sends one 8205 request whose group holds the shown partner
     * followed by every selected partner. Each object first has its present mask cleared and flag
     * 1 added. The selection itself is not cleared here.
     */
    final void submitSelection() {
        if (this.selectedPartners.size() != 0) {
            ScreenStack.getInstance().getLayer().showLoading((short) 8205, (short) 8206);
            Packet p = Packet.newRequest((short) 8205);
            ModeGroup setNormalPartnerBean = new ModeGroup();
            setNormalPartnerBean.activate();
            // One extra slot holds the shown partner at index 0, so three selected partners give
            // an array of four.
            SceneObject[] partners = new SceneObject[(this.selectedPartners.size() + 1)];
            partners[0] = (SceneObject) this.partnerItem.getTag();
            partners[0].clearPresentMask();
            partners[0].addPresentFlags(1);
            int i = 1;
            Iterator iter = this.selectedPartners.iterator();
            while (iter.hasNext()) {
                partners[i] = (SceneObject) iter.next();
                partners[i].clearPresentMask();
                partners[i].addPresentFlags(1);
                i++;
            }
            setNormalPartnerBean.setItems(partners);
            setNormalPartnerBean.enableAll();
            p.setPayload(setNormalPartnerBean);
            GameLoop.getInstance().sendRequest(p);
        }
    }

    /**
     * Returns the live selection list itself, not a copy.
     */
    public final ArrayList relayout() {
        return this.selectedPartners;
    }

    /**
     * Binds a grid cell to a partner or to null. A null entry shows an empty cell with animation
     * 10 and no press action, so presses on it are ignored.
     */
    private final class ItemBinder implements SelectionListener {
        private ItemBinder() {
        }

        @Override
        public final boolean onItemAction(CheckBox item, Object data) {
            LabelWidget levelLabel = (LabelWidget) item.findChild("lab_m_level");
            LabelWidget nameLabel = (LabelWidget) item.findChild("lab_m_name");
            LabelWidget starLabel = (LabelWidget) item.findChild("lab_m_star");
            Background fightItem = (Background) item.findChild("item_m_fighted");
            Background equipItem = (Background) item.findChild("item_m_equip");
            Background starItem = (Background) item.findChild("item_star");
            SpriteSkin skin = (SpriteSkin) item.getSkin();
            // Both markers are always hidden in grid cells, whereas dispatchEvent can show them in
            // the detail view.
            equipItem.setVisible(false);
            fightItem.setVisible(false);
            if (data != null) {
                SceneObject partner = (SceneObject) data;
                int pid = partner.getStartTime();
                PageInfo template = TemplateReader.getInstance().readPart(pid);
                starItem.setVisible(true);
                levelLabel.setText("Lv" + partner.getKind());
                nameLabel.setText(template.getTitle());
                nameLabel.setTextColor(PartnerRegistry.partnerQualityColors[partner.getMode()]);
                starLabel.setVisible(true);
                starLabel.setText("" + template.getKind());
                skin.removeImage(2);
                skin.putImage(2, ResourcePaths.getPath((byte) 1, template.getHeight() + 10000));
                // Same image and animation setup as dispatchEvent; PartnerSelectListener later
                // switches a selected cell to getMode plus 5.
                skin.setAnimation(partner.getMode());
                item.setPressAction(PartnerManager.this.partnerClickListener);
            } else {
                starItem.setVisible(false);
                levelLabel.setText((String) null);
                starLabel.setVisible(false);
                nameLabel.setText((String) null);
                starLabel.setText((String) null);
                skin.removeImage(2);
                skin.setAnimation(10);
                item.setPressAction((ActionListener) null);
            }
            return false;
        }
    }
}
