/*
 * Drives the main partner page: a paged grid of every partner from PartnerRegistry, and two tabs,
 * one for a partner's equipment slots and basic stats and one for full stats, description, skill
 * and star-up. A checked grid cell is stored as a tab's tag, and the cell's own tag is the
 * SceneObject, so the request methods need levelTab to hold a checked cell. applyUpgrade and
 * setFocusTarget each store an EntryItem as this page's tag, and sendEquip reads it back as the
 * target slot. Four server message ids are routed to starListener, and findFocusParent unbinds
 * both tabs before the page closes.
 */
package app.ui.partner;

import android.graphics.Rect;

import app.bus.ScreenStack;
import app.events.ActionListener;
import app.game.AttributeCalculator;
import app.game.PanelCache;
import app.guide.ActionQueue;
import app.game.InventoryManager;
import app.game.PartnerRegistry;
import app.game.StatusManager;
import app.io.Packet;
import app.packet.PacketItemList;
import app.template.ResourcePaths;
import app.template.TemplateReader;
import app.toast.ToastDispatcher;
import app.ui.Background;
import app.ui.CheckBox;
import app.ui.ItemListView;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.PagedGrid;
import app.ui.RichText;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import ui.skin.Skin;
import ui.skin.SpriteSkin;
import com.zalratec.book.PageInfo;
import com.app.part.ItemGroup;
import com.app.part.SceneObject;
import com.app.protocol.EntryItem;
import com.app.protocol.GridData;
import com.app.protocol.ItemData;
import com.app.protocol.Metadata;
import com.tx.wxii_project.R;
import mapp.access.GameLoop;

import java.util.ArrayList;

public final class PartnersWindow extends Page {
    /**
     * Indexed by partner.getLevel() in both bind methods, so that value must be 0 or 1; both
     * arrays are built in the static block in matching order.
     */
    private static final String[] tabTitles;
    private static final int[] tabColors;

    /**
     * Each listener is built once in the constructor with this page as its owner and is then
     * shared by every cell, slot or button it is attached to.
     */
    private final ActionListener pageListener;
    private final ActionListener equipListener;
    private final ActionListener unequipListener;
    private final ActionListener starListener;
    private final ActionListener levelSortListener;
    private final ActionListener starSortListener;
    private final ActionListener qualitySortListener;
    private final ActionListener skillListener;
    private final ActionListener helpListener;
    private final ActionListener slotListener;
    private final ActionListener closeListener;
    private final ActionListener starUpListener;

    private ItemListView tabView;
    PagedGrid partnerPage;

    /**
     * Tab items 0 and 1 of tab_view; each tab's tag is the checked CheckBox, or null once its bind
     * method has run with no partner.
     */
    ItemListView.ListItem levelTab, starTab;

    /**
     * Set to 1 by setFocusTarget and back to 0 by sendEquip.
     */
    byte selectMode;
    boolean guideShowing;

    /**
     * Given to partnerPage once in the constructor; fireRelease clears and refills this same
     * object, so the grid stays bound to it.
     */
    ArrayList partners = new ArrayList();

    static {
        // Resolved when the class loads, through GameLoop's activity, so that activity must exist
        // before PartnersWindow is first used.
        tabTitles = new String[]{
                GameLoop.getInstance().getActivity().getResources().getString(R.string.partners_wnd_title8),
                GameLoop.getInstance().getActivity().getResources().getString(R.string.partners_wnd_title9)
        };
        // text colours, indexed like tabTitles
        tabColors = new int[]{
                0xFFC10000, 0xFFA000DC
        };
    }

    public PartnersWindow() {
        pageListener = new RouteMarkerUpdate(this);
        equipListener = new PlaceLabelAtRect(this);
        unequipListener = new ApplyLaunchPoint(this);
        starListener = new ListChangeHandler(this);
        levelSortListener = new SortByScore(this);
        starSortListener = new SortByPriority(this);
        qualitySortListener = new SortByWeight(this);
        skillListener = new ApplyFilter(this);
        helpListener = new ReportUsage(this);
        slotListener = new SelectionHandler(this);
        closeListener = new RefreshOnResume(this);
        starUpListener = new ClearSelection(this);

        load("10.ud");
        pause();

        tabView = (ItemListView) findChild("tab_view");
        // showFirstGuide selects tab index 0 before it reads levelTab's slot bounds, which matches
        // levelTab being item 0.
        levelTab = tabView.getItem(0);
        starTab = tabView.getItem(1);

        partnerPage = (PagedGrid) findChild("page_partner");
        partnerPage.setData(partners);
        partnerPage.setListener(new PartnerSlotBinder());
        LabelWidget label = (LabelWidget) findChild("lab_page");
        partnerPage.setPageLabel(label);

        ((SpriteButton) findChild("btn_close")).setPressAction(closeListener);
        SpriteButton sortLevelBtn = (SpriteButton) findChild("btn_sort_level");
        SpriteButton sortStarBtn = (SpriteButton) findChild("btn_sort_star");
        SpriteButton sortQualityBtn = (SpriteButton) findChild("btn_sort_quality");
        sortLevelBtn.setPressAction(levelSortListener);
        sortStarBtn.setPressAction(starSortListener);
        sortQualityBtn.setPressAction(qualitySortListener);

        ((SpriteButton) findChild("btn_help")).setPressAction(helpListener);

        // Replies for these four message ids all go to the same starListener.
        bindAction(PacketItemList.messageId((short) 4096), starListener);
        bindAction(PacketItemList.messageId((short) 4097), starListener);
        bindAction(PacketItemList.messageId((short) 4098), starListener);
        bindAction(PacketItemList.messageId((short) 4099), starListener);
    }

    /**
     * Fills one grid cell. Empty cells (null data) get blank texts, hidden star widgets, animation
     * 10 and a hidden fighted mark; partner cells show the level, the name in its quality colour,
     * the star count and the portrait. pageListener is attached as the select action in both
     * cases, and the method always returns false.
     */
    private final class PartnerSlotBinder implements SelectionListener {
        @Override
        public final boolean onItemAction(CheckBox checkBox, Object data) {
            Background spotItem;
            boolean isEnabled;
            SpriteSkin sprite = (SpriteSkin) checkBox.getSkin();
            LabelWidget lvTxt = (LabelWidget) checkBox.findChild("lab_m_level");
            LabelWidget nameTxt = (LabelWidget) checkBox.findChild("lab_m_name");
            LabelWidget starTxt = (LabelWidget) checkBox.findChild("lab_m_star");
            Background starbg = (Background) checkBox.findChild("item_star");
            Background meditateSprite = (Background) checkBox.findChild("item_m_equip");
            spotItem = (Background) checkBox.findChild("item_m_fighted");

            if (data == null) {
                sprite.removeImage(2);
                sprite.setAnimation(10);
                lvTxt.setText(" ");
                nameTxt.setText(" ");

                starTxt.setVisible(false);
                starTxt.setText(" ");

                starbg.setVisible(false);
                meditateSprite.setVisible(false);
                isEnabled = false;
            } else {
                SceneObject partner = (SceneObject) data;
                int template = partner.getStartTime();
                // The template is looked up by getStartTime; its getKind is the star count and its
                // height picks the portrait.
                PageInfo info = TemplateReader.getInstance().readPart(template);

                lvTxt.setText("LV" + partner.getKind());
                nameTxt.setText(info.getTitle());
                nameTxt.setTextColor(PartnerRegistry.partnerQualityColors[partner.getMode()]);
                starTxt.setVisible(true);
                starTxt.setText(info.getKind() + "");

                starbg.setVisible(true);

                // Image slot 2 is cleared first so a reused cell does not keep an older portrait;
                // a template height of 25 would load resource 10025.
                sprite.removeImage(2);
                sprite.putImage(2, ResourcePaths.getPath(
                        (byte) 1,
                        info.getHeight() + 10000
                ));

                // When the box is checked the animation is shifted by 6 - 1, so mode 2 plays 7.
                // Otherwise the mode is the animation index.
                if (checkBox.isChecked()) {
                    sprite.setAnimation(partner.getMode() + 6 - 1);
                } else {
                    sprite.setAnimation(partner.getMode());
                }

                // The equip mark shows whenever the registry reports equipped slots for this
                // partner id.
                meditateSprite.setVisible(PartnerRegistry.instance
                        .hasEquippedSlots(partner.getId()));
                // The fighted mark is shown only when indexOfLevel finds this partner id,
                // returning 0 or more; empty cells always hide it.
                isEnabled = (InventoryManager.INSTANCE.indexOfLevel(partner
                        .getId()) >= 0);
            }
            spotItem.setVisible(isEnabled);
            checkBox.setSelectAction(pageListener);
            return false;
        }
    }

    /**
     * A checked partner cell: the star tab shows its partner and keeps the cell as its tag.
     */
    final void showPartnerInfo(CheckBox cell) {
        starTab.setTag(cell);
        bindStarTab((SceneObject) cell.getTag());
    }

    /**
     * A checked partner cell: the level tab shows its partner's equipment and keeps the cell as
     * its tag, where setFocusTarget, sendEquip and applyUpgrade read the partner.
     */
    final void showPartnerItems(CheckBox cell) {
        levelTab.setTag(cell);
        bindLevelTab((SceneObject) cell.getTag());
    }

    /**
     * Rebinds the star tab for a partner without touching starTab's tag, so the stored cell stays
     * as it was.
     */
    final void updatePartnerInfo(SceneObject partner) {
        bindStarTab(partner);
    }

    /**
     * Same as updatePartnerInfo for the level tab; levelTab's tag is left unchanged.
     */
    final void updatePartnerItems(SceneObject partner) {
        bindLevelTab(partner);
    }

    /**
     * Redraws one partner cell of the window (panel 0) after the partner changed.
     */
    static void bindPartner(CheckBox cell, SceneObject partner) {
        // Panel 0 from PanelCache must be a PartnersWindow, or the cast fails. A new binder is
        // made on each call; it keeps no state, so this draws the cell exactly as the grid does.
        PartnersWindow window = (PartnersWindow) PanelCache.instance.getPanel((byte) 0);
        window.new PartnerSlotBinder().onItemAction(cell, partner);
    }

    /**
     * Looks up every widget on each call, then either clears the tab for a null partner or fills
     * it. For a partner, the star-up area has three states: a template count of 0 shows the second
     * star button with ShowPartnerNoticeSeven; otherwise, an active status 9 shows the main
     * star-up button wired to starUpListener; in any other case the second button shows with
     * ShowPartnerNoticeTwelve.
     */
    private final void bindStarTab(SceneObject partner) {
        LabelWidget name = (LabelWidget) starTab.findChild("lab_d_name");
        LabelWidget star = (LabelWidget) starTab.findChild("lab_d_star");
        LabelWidget level = (LabelWidget) starTab.findChild("lab_level");
        LabelWidget quality = (LabelWidget) starTab.findChild("lab_quality");
        LabelWidget expLevel = (LabelWidget) starTab.findChild("lab_exp_level");
        LabelWidget prof = (LabelWidget) starTab.findChild("lab_prof");

        // Fourteen labels, lab_d_prop_1 to lab_d_prop_14, filled below from the computed stats.
        LabelWidget[] props = new LabelWidget[14];
        for (int i = 0; i < props.length; i++) {
            props[i] = (LabelWidget) starTab.findChild("lab_d_prop_" + (i + 1));
        }

        RichText desc = (RichText) starTab.findChild("rt_desc");

        SpriteButton skillButton = (SpriteButton) starTab.findChild("btn_skill");

        SpriteButton starUpButton = (SpriteButton) starTab.findChild("btn_starup");
        Background starArrow = (Background) starTab
                .findChild("item_arrow");
        LabelWidget starUpTitle = (LabelWidget) starTab.findChild("lab_starup");
        Background star_center = (Background) starTab
                .findChild("item_star");
        SpriteButton altStarButton = (SpriteButton) starTab
                .findChild("btn_starup_2");
        LabelWidget altStarLabel = (LabelWidget) starTab
                .findChild("lab_e_star_2");
        Background star_center2 = (Background) starTab
                .findChild("item_star_2");

        // Tagged before the null check, so the star-up button holds null after the tab is cleared.
        starUpButton.setTag(partner);

        if (partner == null) {
            name.setText(" ");
            star.setText(" ");
            level.setText(" ");
            quality.setText(" ");
            prof.setText(" ");
            // With no partner, the experience line still shows its title followed by 0/0.
            expLevel.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.gamePartners_title5) + "  0/0");
            for (int i = 0; i < props.length; i++) {
                props[i].setText(" ");
            }
            desc.setText(" ");

            skillButton.setVisible(false);
            skillButton.setPressAction(null);

            // With the tag dropped, the tab no longer refers to any grid cell.
            starTab.setTag(null);

            starArrow.setVisible(false);
            starUpTitle.setText(" ");
            starUpButton.setPressAction(null);

        } else {
            int template = partner.getStartTime();
            PageInfo info = TemplateReader.getInstance().readPart(template);
            name.setText(info.getTitle());
            star.setText(info.getKind() + "");

            if (info.getCount() == 0) {
                starArrow.setVisible(false);
                starUpTitle.setVisible(false);
                star_center.setVisible(false);
                starUpButton.setVisible(false);
                star.setVisible(false);

                altStarButton.setVisible(true);
                star_center2.setVisible(true);
                altStarLabel.setVisible(true);
                altStarLabel.setText(info.getKind() + "");
                altStarButton.setPressAction(new ShowPartnerNoticeSeven(this));
            } else {
                if (StatusManager.instance.isStatusActive(9)) {
                    starArrow.setVisible(true);
                    starUpTitle.setVisible(true);
                    star_center.setVisible(true);
                    starUpButton.setVisible(true);
                    star.setVisible(true);

                    starUpTitle.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.partners_wnd_title6));
                    starUpButton.setPressAction(starUpListener);

                    star_center2.setVisible(false);
                    altStarButton.setVisible(false);
                    altStarLabel.setVisible(false);
                    altStarButton.setPressAction(null);

                } else {
                    starArrow.setVisible(false);
                    starUpTitle.setVisible(false);
                    star_center.setVisible(false);
                    starUpButton.setVisible(false);
                    star.setVisible(false);

                    star_center2.setVisible(true);
                    altStarButton.setVisible(true);
                    altStarLabel.setVisible(true);
                    altStarLabel.setText(info.getKind() + "");
                    altStarButton.setPressAction(new ShowPartnerNoticeTwelve(this));
                }
            }

            prof.setText(tabTitles[partner.getLevel()]);
            prof.setTextColor(tabColors[partner.getLevel()]);

            level.setText(partner.getKind() + "");
            quality.setText(PartnerRegistry.partnerQualityNames[partner.getMode()]);

            // Experience is getParentId over the level-up table's maximum for getKind; for
            // example, 120 of 300 reads 120/300.
            int ownExp = partner.getParentId();
            int maxExp = TemplateReader.getInstance()
                    .readLevelUp(partner.getKind()).getMaxExp();
            expLevel.setText(ownExp + "/" + maxExp);

            int[] stats;
            // Labels are not in stats order: lab_d_prop_2 shows stats[12] and lab_d_prop_9 shows
            // stats[10], so a label's stat cannot be found from its position alone.
            stats = AttributeCalculator.computeStats(partner, null);
            props[0].setText(stats[0] + "");
            props[1].setText(stats[12] + "");
            props[2].setText(stats[1] + "");
            props[3].setText(stats[3] + "");
            props[4].setText(stats[2] + "");
            props[5].setText(stats[4] + "");
            props[6].setText(stats[5] + "");
            props[7].setText(stats[6] + "");
            props[8].setText(stats[10] + "");
            props[9].setText(stats[9] + "");
            props[10].setText(stats[7] + "");
            props[11].setText(stats[8] + "");
            props[12].setText(stats[11] + "");
            props[13].setText(stats[13] + "");

            desc.setText(partner.getLabel());
            desc.setTextColor(0xFF290505);

            // A partner with no children gets no skill button; otherwise the button carries the
            // partner as its tag for skillListener.
            if (partner.getChildren() == null) {
                skillButton.setVisible(false);
                skillButton.setPressAction(null);
            } else {
                skillButton.setVisible(true);
                skillButton.setTag(partner);
                skillButton.setPressAction(skillListener);
            }
        }
    }

    /**
     * Handles the star-up area as bindStarTab does, plus six equipment slots, six short stats and
     * the avatar. A null partner blanks the slots, releases any avatar skin, clears the grid's
     * selection and drops levelTab's tag. A partner with no slot group in PartnerRegistry gets all
     * six slots blanked with no actions.
     */
    private final void bindLevelTab(SceneObject partner) {
        LabelWidget name = (LabelWidget) levelTab.findChild("lab_e_name");
        LabelWidget star = (LabelWidget) levelTab.findChild("lab_e_star");
        LabelWidget prof = (LabelWidget) levelTab.findChild("lab_prof");
        SpriteButton starUpButton = (SpriteButton) levelTab
                .findChild("btn_starup");
        Background starArrow = (Background) levelTab
                .findChild("item_arrow");
        LabelWidget starUpTitle = (LabelWidget) levelTab
                .findChild("lab_starup");
        Background star_center = (Background) levelTab
                .findChild("item_star");
        SpriteButton altStarButton = (SpriteButton) levelTab
                .findChild("btn_starup_2");
        LabelWidget altStarLabel = (LabelWidget) levelTab
                .findChild("lab_e_star_2");
        Background star_center2 = (Background) levelTab
                .findChild("item_star_2");

        // Six slots, grid_1 to grid_6, each paired with a stat label and a level label of the same
        // number.
        Background[] equips = new Background[6];
        LabelWidget[] props = new LabelWidget[6];
        LabelWidget[] lvTexts = new LabelWidget[6];
        for (int i = 0; i < equips.length; i++) {
            equips[i] = (Background) levelTab.findChild("grid_" + (i + 1));
            props[i] = (LabelWidget) levelTab.findChild("lab_e_prop_" + (i + 1));
            lvTexts[i] = (LabelWidget) levelTab.findChild("lab_level_" + (i + 1));
        }

        Background avatar = (Background) levelTab
                .findChild("sprite_actor");

        // Tagged before the null check, as in bindStarTab.
        starUpButton.setTag(partner);

        if (partner == null) {
            name.setText(" ");
            star.setText(" ");
            for (int i = 0; i < props.length; i++) {
                props[i].setText(" ");
                lvTexts[i].setText(" ");
                SpriteSkin sprite = (SpriteSkin) equips[i].getSkin();
                sprite.removeImage(6);
                sprite.setAnimation(0);
            }
            if (avatar.getSkin() != null) {
                ((SpriteSkin) avatar.getSkin()).release();
            }
            prof.setText(" ");

            starArrow.setVisible(false);
            starUpTitle.setText(" ");
            starUpButton.setPressAction(null);

            partnerPage.clearSelection();
            levelTab.setTag(null);
        } else {
            int template = partner.getStartTime();
            PageInfo info = TemplateReader.getInstance().readPart(template);
            name.setText(info.getTitle());
            star.setText(info.getKind() + "");

            // Same three star-up states as bindStarTab, with ShowPartnerNoticeSevenAlt and
            // ShowPartnerNoticeAtRect as the second button's actions.
            if (info.getCount() == 0) {
                starArrow.setVisible(false);
                starUpTitle.setVisible(false);
                star_center.setVisible(false);
                starUpButton.setVisible(false);
                star.setVisible(false);

                altStarButton.setVisible(true);
                star_center2.setVisible(true);
                altStarLabel.setVisible(true);
                altStarLabel.setText(info.getKind() + "");
                altStarButton.setPressAction(new ShowPartnerNoticeSevenAlt(this));
            } else {
                if (StatusManager.instance.isStatusActive(9)) {
                    starArrow.setVisible(true);
                    starUpTitle.setVisible(true);
                    star_center.setVisible(true);
                    starUpButton.setVisible(true);
                    star.setVisible(true);

                    star_center2.setVisible(false);
                    altStarButton.setVisible(false);
                    altStarLabel.setVisible(false);

                    starUpTitle.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.partners_wnd_title6));
                    starUpButton.setPressAction(starUpListener);
                } else {
                    starArrow.setVisible(false);
                    starUpTitle.setVisible(false);
                    star_center.setVisible(false);
                    starUpButton.setVisible(false);
                    star.setVisible(false);

                    star_center2.setVisible(true);
                    altStarButton.setVisible(true);
                    altStarLabel.setVisible(true);
                    altStarLabel.setText(info.getKind() + "");
                    altStarButton.setPressAction(new ShowPartnerNoticeAtRect(this));
                }
            }

            prof.setText(tabTitles[partner.getLevel()]);
            prof.setTextColor(tabColors[partner.getLevel()]);

            int[] stats;
            stats = AttributeCalculator.computeStats(partner, null);
            // Only the first six stats, in the same order as the first six labels of the star tab.
            props[0].setText(stats[0] + "");
            props[1].setText(stats[12] + "");
            props[2].setText(stats[1] + "");
            props[3].setText(stats[3] + "");
            props[4].setText(stats[2] + "");
            props[5].setText(stats[4] + "");

            ItemGroup drills = PartnerRegistry.instance.findInfo(partner.getId());
            if (drills == null) {
                for (int i = 0; i < lvTexts.length; i++) {
                    lvTexts[i].setText(" ");
                    SpriteSkin sprite = (SpriteSkin) equips[i].getSkin();
                    sprite.removeImage(6);
                    sprite.setAnimation(0);
                    equips[i].setPressAction(null);
                    equips[i].setScrollAction(null);
                }
            } else {
                // Loops over the group's entries, so a group must have at most six entries, the
                // length of equips.
                for (int i = 0; i < drills.getEntries().length; i++) {
                    SpriteSkin sprite = (SpriteSkin) equips[i].getSkin();
                    // Tag, press and scroll actions are cleared first so a slot never keeps the ones
                    // from a previous partner.
                    equips[i].setTag(null);
                    equips[i].setPressAction(null);
                    equips[i].setScrollAction(null);

                    // An enabled entry shows animation 14 and no level, and keeps the cleared tag
                    // and actions.
                    if (drills.getEntries()[i].isEnabled()) {
                        sprite.removeImage(6);
                        sprite.setAnimation(14);
                        lvTexts[i].setText(" ");
                    } else {
                        // Every other entry becomes the slot's tag; with metadata it is shown as
                        // equipped and wired to equipListener, and without metadata it is shown
                        // empty and wired to unequipListener.
                        equips[i].setTag(drills.getEntries()[i]);
                        if (drills.getEntries()[i].getMeta() != null) {
                            // Height bit 0x2 takes the level from the extra data, and bit 0x4 from
                            // the options. When neither bit is set, the label is left blank.
                            lvTexts[i].setText(" ");
                            if ((drills.getEntries()[i].getMeta()
                                    .getHeight() & 0x2) != 0) {
                                GridData extra = drills.getEntries()[i]
                                        .getMeta().getExtra();
                                lvTexts[i].setText("Lv"
                                        + extra.getWeight());
                            } else if ((drills.getEntries()[i]
                                    .getMeta().getHeight() & 0x4) != 0) {
                                ItemData options = drills.getEntries()[i]
                                        .getMeta().getOptions();
                                lvTexts[i].setText("Lv"
                                        + options.getSlot());
                            }

                            // The animation is the metadata mode plus 1, so mode 2 plays 3;
                            // entries with count 3 use animation 13 instead and get no scroll
                            // action.
                            int slot = drills.getEntries()[i].getMeta()
                                    .getMode();
                            if (drills.getEntries()[i].getCount() == 3) {
                                sprite.setAnimation(13);
                            } else {
                                sprite.setAnimation(slot + 1);
                                equips[i].setScrollAction(slotListener);
                            }
                            sprite.removeImage(6);
                            // The item picture goes into image slot 6, from resource kind 0 and
                            // the metadata depth.
                            sprite.putImage(
                                    6,
                                    ResourcePaths.getPath(
                                            (byte) 0, drills
                                                    .getEntries()[i].getMeta()
                                                    .getDepth())
                            );
                            equips[i].setPressAction(equipListener);
                        } else {
                            lvTexts[i].setText(" ");
                            sprite.removeImage(6);
                            sprite.setAnimation(0);
                            equips[i].setPressAction(unequipListener);
                        }
                    }
                }
            }

            // The avatar skin is rebuilt only when the avatar shows a different partner or none
            // yet; the old skin is released and removed before the new one, built from the
            // template width, is loaded and added.
            if (avatar.getTag() != null) {
                if (((SceneObject) avatar.getTag()) != partner) {
                    ((SpriteSkin) avatar.getSkin()).release();
                    avatar.addBrush((Skin) null);
                    SpriteSkin brush = new SpriteSkin(info.getWidth(), (byte) 0, 1.0f, 1.0f);
                    brush.load();
                    avatar.addBrush(brush);
                }
            } else {
                SpriteSkin brush = new SpriteSkin(info.getWidth(), (byte) 0, 1.0f, 1.0f);
                brush.load();
                avatar.addBrush(brush);
            }
            // Tagging the avatar with the partner lets the next bind skip the rebuild for the same
            // partner.
            avatar.setTag(partner);
        }
    }

    /**
     * levelTab's tag must be a CheckBox whose tag is the partner, or this throws. A wait keyed by
     * 8201 and 8194 is shown, then request 8201 carries an ItemGroup with the partner id as total
     * and one entry built on the item's metadata. That metadata is changed in place: its flags are
     * cleared and set to 1. The item is kept as this page's tag for sendEquip.
     */
    public final void setFocusTarget(EntryItem item) {
        ScreenStack.getInstance().getLayer().showWait((short) 8201, (short) 8194);

        Packet packet = Packet.newRequest((short) 8201);
        ItemGroup itemGroup = new ItemGroup();
        SceneObject partner = (SceneObject) ((CheckBox) levelTab.getTag()).getTag();
        itemGroup.setTotal(partner.getId());
        item.getMeta().clearFlags();
        item.getMeta().addFlags(1);
        EntryItem[] entries = new EntryItem[1];
        entries[0] = new EntryItem();
        entries[0].setMeta(item.getMeta());
        entries[0].addFlag(1);
        itemGroup.setEntries(entries);
        itemGroup.enableAll();

        packet.setPayload(itemGroup);
        GameLoop.getInstance().sendRequest(packet);
        setTag(item);
        selectMode = (byte) 1;
    }

    /**
     * The page's tag must be the EntryItem slot stored by applyUpgrade or setFocusTarget, and
     * levelTab must hold a checked cell.
     */
    public final void sendEquip(Metadata tag) {
        EntryItem slot = (EntryItem) getTag();
        SceneObject partner = (SceneObject) ((CheckBox) levelTab.getTag()).getTag();

        // Slots with count 4 or 5 reject an item whose metadata width equals that of an item in
        // any entry from index 3 on; for example, tag width 7 against an equipped entry of width 7
        // shows a toast and sends nothing.
        if (slot.getCount() == 4 || slot.getCount() == 5) {
            ItemGroup parts = PartnerRegistry.instance.findInfo(partner.getId());
            EntryItem[] drills = parts.getEntries();
            for (int i = 3; i < drills.length; i++) {
                if (drills[i].getMeta() != null) {
                    if (drills[i].getMeta().getWidth() == tag.getWidth()) {
                        String wrong = GameLoop.getInstance().getActivity().getResources().getString(R.string.partners_wnd_title5);
                        ToastDispatcher.show(wrong, null);
                        return;
                    }
                }
            }
        }

        // The request entry copies the slot's count, uses the passed metadata with its flags reset
        // to 1, and carries flag 9.
        ScreenStack.getInstance().getLayer().showWait((short) 8200, (short) 8194);

        Packet envelope = Packet.newRequest((short) 8200);
        ItemGroup inv = new ItemGroup();
        inv.setTotal(partner.getId());

        tag.clearFlags();
        tag.addFlags(1);
        EntryItem[] entries = new EntryItem[1];
        entries[0] = new EntryItem();
        entries[0].setCount(slot.getCount());
        entries[0].setMeta(tag);
        entries[0].addFlag(9);
        inv.setEntries(entries);
        inv.enableAll();

        envelope.setPayload(inv);
        GameLoop.getInstance().sendRequest(envelope);
        // The item is removed from TeamPanel once the request is sent.
        TeamPanel.getInstance().removeEntry(tag);

        selectMode = (byte) 0;
    }

    @Override
    public final void findFocusParent() {
        // Both tabs are unbound before the close hook of the base class, which releases the avatar
        // skin and clears the tags.
        partnerPage.clearSelection();
        bindStarTab(null);
        bindLevelTab(null);
        super.findFocusParent();
        // Guide bubbles are released so none stays on screen after the page closes.
        RouteBubble.release();
        RouteBubbleAlt.release();
        StatusBubble.release();

        // A TeamPanel left open is closed together with this window.
        if (TeamPanel.getInstance().isShown()) {
            TeamPanel service = TeamPanel.getInstance();
            ScreenStack.getInstance().close(service);
        }
    }

    /**
     * The slot's count picks the inventory query: below 3 it goes by the partner's getKind,
     * otherwise by its getMode. TeamPanel is then bound to the partner and slot, and the slot is
     * stored as this page's tag for sendEquip.
     */
    public final void applyUpgrade(EntryItem item) {
        int mode = item.getCount();
        SceneObject partner = (SceneObject) ((CheckBox) levelTab.getTag()).getTag();
        if (mode < 3) {
            InventoryManager.INSTANCE.getItemsUpToLevel(partner.getKind());
        } else {
            InventoryManager.INSTANCE.getItemsWithFlags(partner.getMode());
        }
        TeamPanel.getInstance().bind(partner, item);

        setTag(item);
    }

    @Override
    public final boolean canDrag() {
        // closeListener is run with a null sender and event, so it must accept both being null.
        closeListener.onAction(null, null);
        return true;
    }

    @Override
    public final void fireRelease() {
        super.fireRelease();

        // The list is refilled from the registry and counted before qualitySortListener runs on
        // it; the page label, page 0 and the selection of index 0 come after that.
        partners.clear();
        SceneObject[] entries = PartnerRegistry.instance.getPartnerArray();
        for (int i = 0; i < entries.length; i++) {
            partners.add(entries[i]);
        }
        LabelWidget label = (LabelWidget) findChild("lab_partners_counts");
        String test = GameLoop.getInstance().getActivity().getResources().getString(R.string.partners_wnd_title4);
        label.setText(test + partners.size());
        qualitySortListener.onAction(null, null);
        label = (LabelWidget) findChild("lab_page");
        partnerPage.setPageLabel(label);
        partnerPage.setCurrentPage(0);

        // An empty registry leaves nothing selected.
        if (partners.size() > 0) {
            partnerPage.select(0);
        }

        // Status 4 is cleared each time the page is refreshed, if it is set.
        if (StatusManager.instance.hasStatus((short) 4)) {
            StatusManager.instance.removeStatus((short) 4);
        }
    }

    public final void showFirstGuide() {
        // Set here and cleared by advanceGuide.
        guideShowing = true;
        // Tab 0 is selected first, then the bubble is placed over levelTab's grid_1 using its
        // screen bounds.
        tabView.setSelectedIndex(0);
        Background selects = (Background) levelTab.findChild("grid_1");
        Rect rc = selects.getScreenBounds();
        RouteBubble event = RouteBubble.obtain();
        event.placeAt(rc);
    }

    /**
     * The guide's step on this window is done: the flag is cleared and the next queued guide
     * action runs.
     */
    final void advanceGuide() {
        guideShowing = false;
        ActionQueue.getInstance().runNext();
    }

    public final boolean isGuideShowing() {
        return guideShowing;
    }

    public final void highlightClose() {
        // Places the status bubble over the close button's on-screen bounds.
        SpriteButton button = (SpriteButton) findChild("btn_close");
        Rect tap = button.getScreenBounds();
        StatusBubble event = StatusBubble.obtain();
        event.placeAt(tap);
    }
}
