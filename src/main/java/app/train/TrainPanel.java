/*
 * Drives a singleton training page in two modes, chosen by TrainDataHolder's train state. In setup
 * mode it shows a record list (opList) and a bundle list (partnerList); in result mode it shows a
 * countdown and a scrolling report. fireRelease resets the shared static selection and sends a
 * request, and refreshState shows one mode, either reloading the lists or building the report
 * through bindResult. Selection lives in static fields shared with the handler classes:
 * selectedPos and selectedSlot come from the opList row, selectedIndex from the chosen bundle row,
 * and selectedItems from the partner picker. TrainSubmitHandler reads all of these when a
 * setup-mode button is pressed.
 */
package app.train;

import app.game.InventoryManager;
import app.packet.PacketSimple;
import app.template.ResourcePaths;
import app.template.TemplateReader;
import com.data.records.ExtendedSparseRecord;
import com.zalratec.book.PageInfo;
import com.app.part.SceneObject;
import com.app.model.Archive;
import com.app.model.ItemBundle;
import com.app.model.RecordEntry;
import com.tx.wxii_project.R;
import app.events.ActionListener;
import app.io.Packet;
import app.markup.MarkupTextRenderer;
import ui.text.HAlign;
import ui.text.VAlign;
import ui.skin.RoundRectSkin;
import ui.skin.SpriteSkin;
import app.ui.Background;
import app.ui.CheckBox;
import app.ui.CountdownText;
import app.ui.FrameWidget;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.RichText;
import app.ui.ScrollList;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import app.ui.VerticalPanel;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import mapp.access.GameLoop;

public final class TrainPanel extends Page {

    /**
     * Moves the opList highlight to row i and records that row's RecordEntry level in
     * selectedSlot, which TrainSubmitHandler sends as the report offset. A negative index, or the
     * row already selected, changes nothing. Because fireRelease sets selectedPos to -1, a later
     * selectSlot(0) from loadOpItems takes effect.
     */
    static void selectSlot(int i) {
        if (selectedPos != i && i >= 0) {
            // selectedPos is -1 when no row is highlighted, and then there is no previous row to
            // clear.
            if (selectedPos >= 0) {
                setItemState(false, opList.getItem(selectedPos));
            }

            selectedPos = i;
            CheckBox item = TrainPanel.opList.getItem(selectedPos);
            // The row tag is expected to be a RecordEntry, because loadOpItems fills opItems with
            // the train state's records.
            selectedSlot = ((RecordEntry) item.getTag()).getLevel();

            setItemState(true, item);
        }
    }

    // One partner fills the first grid, two fill grids 1 and 2, otherwise the grids come from slotOrder
    static void updateTrainItems(CheckBox item) {
        // Looks up the row's five named grid cells once, so the branches below can index them.
        Background[] grids = new Background[5];
        for (int idx = 0; idx < 5; ++idx) {
            grids[idx] = (Background) item.findChild("grid_" + idx);
        }

        // With zero selected partners the last branch runs an empty loop, and every grid keeps the
        // visibility ItemBinder gave it.
        int size = selectedItems.size();
        if (size == 1) {
            SpriteSkin skin = (SpriteSkin) grids[0].getSkin();
            int templateId = ((SceneObject) selectedItems.get(0)).getTemplateId();
            PageInfo info = TemplateReader.getInstance().readPart(templateId);
            skin.setCurrentFrame(0);
            // The image path comes from the part template's height plus 10000. For example, a
            // height of 25 passes 10025 with the byte 1 to ResourcePaths.getPath. The frame is
            // reset to 0 before the image is put in.
            skin.putImage(0, ResourcePaths.getPath((byte) 1, info.getHeight() + 10000));
            grids[0].setVisible(true);
        } else if (size == 2) {
            // idx runs from 1 to 2 to target grids 1 and 2, while idx - 1 picks the partners at
            // list positions 0 and 1.
            for (int idx = 1; idx <= selectedItems.size(); ++idx) {
                SpriteSkin skin = (SpriteSkin) grids[idx].getSkin();
                int templateId = ((SceneObject) selectedItems.get(idx - 1)).getTemplateId();
                PageInfo info = TemplateReader.getInstance().readPart(templateId);
                skin.setCurrentFrame(0);
                skin.putImage(0, ResourcePaths.getPath((byte) 1, info.getHeight() + 10000));
                grids[idx].setVisible(true);
            }
        } else {
            // slotOrder sends partner 0 to grid 3, partner 1 to grid 0 and partner 2 to grid 4.
            for (int idx = 0; idx < selectedItems.size(); ++idx) {
                SpriteSkin skin = (SpriteSkin) grids[slotOrder[idx]].getSkin();
                int templateId = ((SceneObject) selectedItems.get(idx)).getTemplateId();
                PageInfo info = TemplateReader.getInstance().readPart(templateId);
                skin.setCurrentFrame(0);
                skin.putImage(0, ResourcePaths.getPath((byte) 1, info.getHeight() + 10000));
                grids[slotOrder[idx]].setVisible(true);
            }
        }
    }

    /**
     * Replaces the shared partner selection with the contents of list; a null list only empties
     * it. Elements are added one by one into selectedItems, so later structural changes to the
     * caller's list do not reach it.
     */
    public static void setSelectedItems(ArrayList list) {
        TrainPanel.selectedItems.clear();
        if (list != null) {
            for (SceneObject node : (ArrayList<SceneObject>) list) {
                TrainPanel.selectedItems.add(node);
            }
        }

        // partnerList's listener is ItemBinder, which draws the chosen row's portraits from
        // selectedItems.
        TrainPanel.partnerList.updateData();
    }

    /**
     * Switches the check sprite between animation 1 (selected) and 0. It also adds a rounded
     * border brush to item_opp whose second colour differs between the two states, with the same
     * first colour, corner value and stroke width in both.
     */
    private static void setItemState(boolean selected, CheckBox item) {
        SpriteSkin skin = (SpriteSkin) ((Background) item.findChild("item_check")).getSkin();
        Background bg = (Background) item.findChild("item_opp");
        if (selected) {
            skin.setAnimation(1);
            RoundRectSkin border = new RoundRectSkin(0xFFFECB6F, 0xFF68073C, 3);
            border.setStrokeWidth(1);
            bg.addBrush(border);
        } else {
            skin.setAnimation(0);
            RoundRectSkin border = new RoundRectSkin(0xFFFECB6F, 0xFF2A0016, 3);
            border.setStrokeWidth(1);
            bg.addBrush(border);
        }
    }

    /**
     * Creates the page on first request and returns that same instance afterwards. The constructor
     * is what fills the static widget fields.
     */
    public static TrainPanel getInstance() {
        if (instance == null) {
            instance = new TrainPanel();
        }

        return instance;
    }

    /**
     * Copies selectedItems into an array in list order for TrainSubmitHandler to send as the
     * chosen bundle's items. An empty selection gives a zero-length array.
     */
    static SceneObject[] toSelectedArray() {
        SceneObject[] items = new SceneObject[selectedItems.size()];
        Iterator iterator = selectedItems.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            items[i] = (SceneObject) iterator.next();
            i++;
        }
        return items;
    }


    /**
     * One report row: a 160-wide title column on the left and a wrapped text column on the right,
     * sized from the measured text height.
     */
    private final class ResultSection {

        public ResultSection(String title, String value) {
            this.body = new FrameWidget();
            this.body.setPadding(5, 5);
            // Rows take scrollView's width, so the constructor must have set scrollView before any
            // section is built.
            this.body.setWidth(TrainPanel.scrollView.getWidth());
            FrameWidget itemCon = new FrameWidget();
            itemCon.setPosition(5, 5);
            itemCon.setSize(160, 20);
            if (title != null) {
                MarkupTextRenderer titleRenderer = new MarkupTextRenderer(title, -1, 16);
                RichText titleText = new RichText(titleRenderer);
                titleText.setPosition(2, 0);
                titleText.setSize(160, 25);
                itemCon.addChild(titleText);
            }

            this.body.addChild(itemCon);
            FrameWidget contentCon = new FrameWidget();
            // The content column starts 15 pixels right of the 160-wide title box, at x 175.
            contentCon.setPosition(itemCon.getWidth() + 15, 0);
            contentCon.setSize(this.body.getWidth()-160, 20);
            MarkupTextRenderer text = new MarkupTextRenderer(value, -1, 16);
            // The text wraps 20 pixels narrower than its column. For example, a 400-wide
            // scrollView gives a 240-wide column and a 220 wrap width, and a wrapped height of 40
            // makes the row 50 tall.
            int contentWidth = this.body.getWidth()-160-20;
            int contentHeight = text.measureWrappedHeight(contentWidth);
            contentCon.setHeight(contentHeight + 10);
            RichText richText = new RichText(text);
            richText.setPosition(5, 4);
            richText.setSize(contentWidth, contentHeight);
            contentCon.addChild(richText);
            this.body.addChild(contentCon);
            // The row height comes from the wrapped content plus 10 for the space around the text.
            this.body.setHeight(contentHeight + 10);
        }

        FrameWidget body;
    }

    /**
     * Rank codes for the character. In fireRelease, the index of the matching code becomes the
     * animation frame shown on item_icon.
     */
    public static final short[] iconCodes = new short[]{
            95,
            93,
            94,
            98,
            96,
            97};
    private static VerticalPanel scrollView;
    private static LabelWidget resultTitle;
    private static LabelWidget resultTabReturn;
    private static LabelWidget resultCount;
    private static Background resultBg;
    private static TrainPanel instance;
    private static SpriteButton doubleButton;
    private static SpriteButton normalButton;
    static ScrollList opList;
    private static ScrollList partnerList;
    private static Background midBgLeft;
    private static Background midBgRight;
    private static Background itemTapBg;
    private static CountdownText cdTimer;
    /**
     * Backing lists for opList and partnerList. They are set once as list data in the constructor,
     * so loaders refill them in place and then call updateData rather than replacing them.
     */
    private static ArrayList opItems = new ArrayList();
    private static ArrayList partnerItems = new ArrayList();
    /**
     * Partners picked in PartnerListPanel, read by ItemBinder, updateTrainItems and
     * TrainSubmitHandler; cleared by fireRelease.
     */
    static ArrayList selectedItems = new ArrayList();

    /**
     * Shared by both setup-mode buttons, which are told apart by their Boolean tags.
     */
    private ActionListener trainHandler = new TrainSubmitHandler(this);
    private ActionListener quickTrainHandler = new DetailHandler(this);
    private ActionListener itemHandler = new RetreatHandler(this);
    private ActionListener stopHandler = new SwapHandler(this);
    ActionListener formationHandler = new FormationSaveHandler(this);
    /**
     * Package-visible so ItemBinder can attach it to row buttons, as it also does with
     * chooseHandler.
     */
    ActionListener unlockHandler = new TrainSendHandler(this);
    /**
     * Level of the highlighted opList record; reset to 1 by fireRelease.
     */
    static int selectedSlot = 1;
    /**
     * Version of the bundle row whose choose button was last pressed. At 0, TrainSubmitHandler
     * sends no filled bundle.
     */
    static int selectedIndex = 0;

    /**
     * Index of the highlighted opList row, or -1 when none is highlighted.
     */
    private static int selectedPos = -1;
    private final SelectionListener listHandler = new TrainItemBinder(this);
    private final SelectionListener partnersHandler = new ItemBinder(this);
    ActionListener itemClickHandler = new ItemClickHandler(this);
    ActionListener chooseHandler = new TrainRequestHandler(this);
    /**
     * Grid indices used by updateTrainItems when the selection is neither one nor two partners.
     */
    static final int[] slotOrder = new int[]{3, 0, 4};

    /**
     * Loads the page layout, then caches its named children in static fields. Each list gets its
     * backing ArrayList and its binder before any data is loaded.
     */
    public TrainPanel() {
        this.load("138.ud");
        this.pause();

        this.setAlignment(HAlign.Center, VAlign.Center);
        this.doubleButton = (SpriteButton) this.findChild("btn_double");
        this.normalButton = (SpriteButton) this.findChild("btn_normal");
        this.opList = (ScrollList) this.findChild("list_op");
        this.opList.setData(opItems);
        this.opList.setListener(listHandler);
        this.partnerList = (ScrollList) this.findChild("list_partners");
        this.partnerList.setData(partnerItems);
        this.partnerList.setListener(partnersHandler);
        this.midBgLeft = (Background) this.findChild("mid_bg_0");
        this.midBgRight = (Background) this.findChild("mid_bg_1");
        this.itemTapBg = (Background) this.findChild("item_tap");
        this.cdTimer = (CountdownText) this.findChild("cd_time_1");
        this.cdTimer.showAfterEnd();
        this.scrollView = (VerticalPanel) this.findChild("scrol");
        this.resultBg = (Background) this.findChild("result_bg");
        this.resultTitle = (LabelWidget) this.findChild("result_title");
        this.resultCount = (LabelWidget) this.findChild("result_count");
        this.resultTabReturn = (LabelWidget) this.findChild("result_tab_return");
        SpriteButton closeBtn = (SpriteButton) this.findChild("btn_close");
        // The close button and canDrag both run finishListener.
        closeBtn.setPressAction(this.finishListener);
    }

    /**
     * Appends report rows to scrollView from TrainDataHolder's train target, in this order: a row
     * titled with the end time; a state row; a partner row when the first segment has partners; a
     * heading row; and, unless getCount() is 1, a row titled with the update time.
     */
    private void bindResult() {
        this.scrollView.refreshLayout();
        Archive result = TrainDataHolder.getTrainTarget();
        Long time = result.getEndTime();
        Timestamp date = new Timestamp(time.longValue());
        // The same formatter is reused later for the update-time title.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String start = dateFormat.format(date);
        // Stays 0, so only the first segment is read in both places below.
        int segmentIndex = 0;
        StringBuffer buf = new StringBuffer();
        // The @{...} tokens are markup for MarkupTextRenderer, placed around inserted values such
        // as the target's label.
        buf.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.train_single_result_0)).append(
                "@{#FFFEEF00}" + result.getLabel()).append("@{#FFFFFFFF}").append(
                GameLoop.getInstance().getActivity().getResources().getString(R.string.train_single_result_1));
        ResultSection section = new ResultSection(start, buf.toString());
        this.scrollView.addChild(section.body);
        StringBuffer sb = new StringBuffer();
        // The locked flag chooses which string opens the second row.
        if (result.isLocked()) {
            sb.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.train_single_result_0));
        } else {
            sb.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.train_single_result_10));
        }

        sb.append("@{#FFFEEF00}").append(GameLoop.getInstance().getActivity().getResources().getString(R.string.train_single_result_2)).append("@{#FFFFFFFF}").append(
                GameLoop.getInstance().getActivity().getResources().getString(R.string.train_single_result_3)).append(
                "@{#FFFEEF00}" + result.getWidth()).append(
                "@{#FFFFFFFF}" + GameLoop.getInstance().getActivity().getResources().getString(R.string.train_single_result_9));
        ResultSection stateSection = new ResultSection(null, sb.toString());
        this.scrollView.addChild(stateSection.body);
        StringBuffer conBuf = new StringBuffer();
        // Holds up to three partner names at their segment positions, leaving gaps null; the timed
        // row reuses them.
        String[] partnerArray = new String[3];
        if (result.getSegments() != null && result.getSegments().length > 0) {
            ItemBundle segment = result.getSegments()[segmentIndex];
            if (segment != null) {
                int off = segment.getOffset();
                SceneObject[] segmentPartners = segment.getItems();
                if (segmentPartners != null && segmentPartners.length > 0) {
                    conBuf.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.train_single_result_0));

                    for (int i = 0; i < segmentPartners.length; ++i) {
                        SceneObject node = segmentPartners[i];
                        if (node != null) {
                            conBuf.append(node.getLabel());
                            // A separator is added only when the next partner is present, so [A,
                            // B, null] prints A、B with no trailing mark.
                            if (i + 1 < segmentPartners.length && segmentPartners[i + 1] != null) {
                                conBuf.append("、");
                            }

                            partnerArray[i] = node.getLabel();
                        }
                    }

                    conBuf.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.train_single_result_4));

                    for (int i = 0; i < partnerArray.length; ++i) {
                        if (partnerArray[i] != null) {
                            conBuf.append(partnerArray[i]);
                            conBuf.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.train_single_result_5));
                            // Each partner is followed by the same segment offset value.
                            conBuf.append("@{#FFFEEF00}" + off).append(
                                    GameLoop.getInstance().getActivity().getResources().getString(R.string.train_single_result_9));
                            if (i + 1 < partnerArray.length && partnerArray[i + 1] != null) {
                                conBuf.append("@{#FFFFFFFF},");
                            }
                        }
                    }

                    ResultSection partnerSection = new ResultSection(null, conBuf.toString());
                    this.scrollView.addChild(partnerSection.body);
                }
            }
        }

        StringBuffer headingText = new StringBuffer();
        headingText.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.train_single_result_6));
        ResultSection headingSection = new ResultSection(null, headingText.toString());
        this.scrollView.addChild(headingSection.body);
        // A count of 1 is the case that refreshState shows with a running countdown; the timed row
        // is added only for other counts.
        if (result.getCount() != 1) {
            // -1 means no first segment exists, which skips the per-partner list below.
            int segmentLength = -1;
            if (result.getSegments() != null && result.getSegments().length > 0) {
                ItemBundle reportEntry = result.getSegments()[segmentIndex];
                if (reportEntry != null) {
                    segmentLength = reportEntry.getLength();
                }
            }

            StringBuffer timedText = new StringBuffer();
            Long updatedTime = result.getUpdatedTime();
            Timestamp updatedDate = new Timestamp(updatedTime.longValue());
            timedText.append("@{#FFa2fe03}" + GameLoop.getInstance().getActivity().getResources().getString(R.string.train_single_result_7)).append(
                    "" + result.getHeight()).append(GameLoop.getInstance().getActivity().getResources().getString(R.string.train_single_result_9));
            if (segmentLength != -1 && partnerArray.length > 0) {
                timedText.append(",");

                for (int i = 0; i < partnerArray.length; ++i) {
                    if (partnerArray[i] != null) {
                        timedText.append(partnerArray[i]);
                        timedText.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.train_single_result_8));
                        timedText.append("" + segmentLength).append(GameLoop.getInstance().getActivity().getResources().getString(R.string.train_single_result_9));
                        if (i + 1 < partnerArray.length && partnerArray[i + 1] != null) {
                            timedText.append(",");
                        }
                    }
                }
            }

            ResultSection timedSection = new ResultSection("@{#FFa2fe03}" + dateFormat.format(updatedDate), timedText.toString());
            this.scrollView.addChild(timedSection.body);
            // Scrolls so that the last added row, the timed one, is in view.
            this.scrollView.scrollToEnd();
        }
    }

    /**
     * Refills opItems from the train state's records and selects the first row. With no records,
     * the list is left empty and the selection is not touched.
     */
    private static void loadOpItems() {
        opItems.clear();
        RecordEntry[] itemList = TrainDataHolder.getTrainState().getRecords();
        if (itemList != null && itemList.length > 0) {
            for (RecordEntry item : itemList) {
                opItems.add(item);
            }
        }

        opList.updateData();
        if (opItems.size() > 0) {
            selectSlot(0);
        }
    }

    /**
     * Refills partnerItems from the train state's bundles. Nothing is selected here; ItemBinder
     * sets each row's button as it binds.
     */
    private static void loadPartnerItems() {
        partnerItems.clear();
        ItemBundle[] tbySet = TrainDataHolder.getTrainState().getBundles();
        if (tbySet != null && tbySet.length > 0) {
            for (ItemBundle item : tbySet) {
                partnerItems.add(item);
            }
        }

        partnerList.updateData();
    }

    @Override
    public final boolean canDrag() {
        // Runs finishListener, the close button's action, before returning Page's own answer.
        finishListener.onAction(null, null);
        return super.canDrag();
    }

    @Override
    public final void fireRelease() {
        // Page's release handling runs first. The static selection is then reset, because those
        // fields outlive each opening of the singleton page.
        super.fireRelease();
        selectedItems.clear();
        selectedSlot = 1;
        // Clears the highlight from the row selected last time, if that row is still in the list.
        if (opList.getItem(selectedPos) != null) {
            setItemState(false, opList.getItem(selectedPos));
        }
        selectedPos = -1;
        ExtendedSparseRecord info = InventoryManager.INSTANCE.character;
        Background itemTitle = (Background) this.findChild("item_icon");
        SpriteSkin iconSkin = (SpriteSkin) itemTitle.getSkin();
        int iconIndex = 0;

        // Searches iconCodes for the character's rank. For example, rank 94 gives frame 2, and a
        // rank not in the table leaves frame 0.
        for (int i = 0; i < iconCodes.length; ++i) {
            short code = iconCodes[i];
            if (info.getRank() == code) {
                iconIndex = i;
                break;
            }
        }

        iconSkin.setAnimation(iconIndex);
        LabelWidget name = (LabelWidget) this.findChild("name");
        name.setText("" + InventoryManager.INSTANCE.character.getTitle());
        final LabelWidget exp = (LabelWidget) this.findChild("exp");
        int count = InventoryManager.INSTANCE.character.getCount();
        exp.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.train_single_exp) + count);
        // The action bound to message 4098 re-reads getCount(), so this label keeps updating after
        // its first text.
        exp.bindAction(PacketSimple.messageId((short) 4098), new ExpUpdater(this, exp));
        final LabelWidget level = (LabelWidget) this.findChild("level");
        short levelValue = InventoryManager.INSTANCE.character.getWidth();
        level.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.train_single_level) + levelValue);
        // Likewise, message 4103 makes LevelUpdater re-read getWidth() for the level label.
        level.bindAction(PacketSimple.messageId((short) 4103), new LevelUpdater(this, level));
        // Sent last, after the selection has been reset; RetreatHandler sends this same request
        // code.
        Packet trainReq = Packet.newRequest((short) -17405);
        GameLoop.getInstance().sendPacket(trainReq);
    }

    /**
     * Switches the page between setup mode and result mode according to whether TrainDataHolder's
     * train state is active.
     */
    public final void refreshState() {
        if (TrainDataHolder.getTrainState().isActive()) {
            this.doubleButton.setVisible(true);
            this.doubleButton.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.train_single_double) + GameLoop.getInstance().getActivity().getResources().getString(R.string.train_single_train));
            this.normalButton.setVisible(true);
            this.normalButton.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.train_single_normal) + GameLoop.getInstance().getActivity().getResources().getString(R.string.train_single_train));
            // The false and true tags are read by TrainSubmitHandler as the report's locked flag.
            this.normalButton.setTag(new Boolean(false));
            this.normalButton.setPressAction(this.trainHandler);
            this.doubleButton.setTag(new Boolean(true));
            this.doubleButton.setPressAction(this.trainHandler);
            this.midBgLeft.setVisible(false);
            this.midBgRight.setVisible(false);
            this.cdTimer.setVisible(false);
            this.scrollView.setVisible(false);
            this.resultBg.setVisible(false);
            this.resultTitle.setVisible(false);
            this.resultCount.setVisible(false);
            this.resultTabReturn.setVisible(false);
            this.itemTapBg.setVisible(false);
            this.partnerList.setVisible(true);
            this.opList.setVisible(true);
            // Reloading opItems selects row 0 through selectSlot, which also sets selectedSlot.
            loadOpItems();
            loadPartnerItems();
        } else {
            // Result mode hides both lists and shows the report area.
            this.midBgLeft.setVisible(true);
            this.midBgRight.setVisible(true);
            this.cdTimer.setVisible(true);
            this.scrollView.setVisible(true);
            this.resultBg.setVisible(true);
            this.resultCount.setVisible(true);
            this.resultTitle.setVisible(true);
            this.itemTapBg.setVisible(false);
            this.partnerList.setVisible(false);
            this.opList.setVisible(false);
            Archive result = TrainDataHolder.getTrainTarget();
            // With a count of 1, the countdown runs from the target's start time and both buttons
            // stay visible with new handlers. With any other count, the buttons are hidden and
            // only the item_tap area responds.
            if (result.getCount() == 1) {
                cdTimer.setEndTime(10L);
                cdTimer.setRemainingTime(result.getStartTime());
                this.doubleButton.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.train_single_stop) + GameLoop.getInstance().getActivity().getResources().getString(R.string.train_single_train));
                this.normalButton.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.train_single_quick) + GameLoop.getInstance().getActivity().getResources().getString(R.string.train_single_train));
                this.doubleButton.setVisible(true);
                this.normalButton.setVisible(true);
                this.doubleButton.setPressAction(this.quickTrainHandler);
                this.normalButton.setPressAction(this.stopHandler);
                this.resultTabReturn.setVisible(false);
            } else {
                // The countdown is hidden and given zero remaining time when the count is not 1.
                this.cdTimer.setVisible(false);
                this.cdTimer.setEndTime(10L);
                this.cdTimer.setRemainingTime(0L);
                this.doubleButton.setVisible(false);
                this.normalButton.setVisible(false);
                this.resultTabReturn.setVisible(true);
                this.resultTitle.setVisible(true);
                this.itemTapBg.setVisible(true);
                this.itemTapBg.setPressAction(this.itemHandler);
            }

            // The report is built in both result cases.
            this.bindResult();
        }

    }
}
