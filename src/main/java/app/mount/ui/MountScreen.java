/*
 * Shows the deployed entries of a NodeGroup in five slots, lets the player pick some of them for
 * one of two resets, and totals their bonuses into a summary list. setMountData is the entry
 * point: it fills the texts, rebuilds the slots with refreshDeployList, clears the picks and runs
 * computeSkills. Three renderers draw the slots, each slot's attributes and the summary rows,
 * while the toggle and deploy actions read and change the shared selected list. Detach and release
 * both drop mountData, so the next packet goes through setMountData again; release also sends
 * opcode -17144.
 */
package app.mount.ui;

import com.app.codec.NodeEntry;
import com.app.codec.NodeGroup;
import com.tx.wxii_project.R;
import app.bus.ScreenStack;
import app.events.ActionListener;
import ui.text.HAlign;
import ui.text.VAlign;
import app.io.Packet;
import app.ui.CheckBox;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.RichText;
import app.ui.ScrollList;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import java.lang.reflect.Array;
import java.util.ArrayList;
import mapp.access.GameLoop;

public final class MountScreen extends Page {
    /**
     * Created on first use by getInstance and reused afterwards.
     */
    public static MountScreen instance;
    private static final int SKILL_COUNT = 12;

    // Rows of {attribute id, flat bonus, percent bonus}
    private static int[][] skillTable;

    /**
     * Null until setMountData runs, and set back to null on detach and release;
     * MountEventDispatcher relies on this to choose between setMountData and updateMountData.
     */
    NodeGroup mountData;
    ScrollList deployList;
    private ScrollList skillPlusList;
    /**
     * Backs deployList: the first offset nodes, then nulls up to five slots.
     */
    private ArrayList deployed = new ArrayList();
    /**
     * The picked NodeEntry objects in pick order, compared by identity in isSelected and turned
     * into deploy-list indices by MountDeployAction.
     */
    ArrayList selected = new ArrayList();
    /**
     * Holds the skillTable rows themselves, so the summary list shows whatever values those rows
     * hold when it is drawn.
     */
    private ArrayList skillPreview = new ArrayList();
    private ActionListener deployClickListener = new MountDeployAction(this);
    ActionListener selectClickListener = new MountSelectToggleAction(this);
    private final SelectionListener skillPlusRenderer = new MountSkillRenderer(this);
    final SelectionListener attrRenderer = new MountAttrRenderer(this);
    private final SelectionListener detailRenderer = new MountDetailRenderer(this);

    public MountScreen() {
        // The layout must be loaded before initViews looks up children by name.
        this.load("148.ud");
        this.pause();
        this.setAlignment(HAlign.Center, VAlign.Center);
        initViews();
    }

    /**
     * Builds rows of {id, amount, entry rate, entry kind} for MountAttrRenderer. With a null or
     * empty table, the list is given an empty list and updateData is not called.
     */
    static void fillAttributes(MountScreen screen, CheckBox checkBox, NodeEntry nodeEntry) {
        ScrollList scrollList = (ScrollList) checkBox.findChild("list_att");
        ArrayList arrayList = new ArrayList();
        scrollList.setListener(screen.attrRenderer);
        scrollList.setData(arrayList);
        int rate = nodeEntry.getValues()[1];
        int[][] table = nodeEntry.getTable();
        if (table != null && table.length > 0) {
            for (int i = 0; i < table.length; i++) {
                arrayList.add(new int[]{table[i][0], table[i][1], rate, nodeEntry.getKind()});
            }
            scrollList.updateData();
        }
    }

    /**
     * Compares by reference, so a separate NodeEntry with equal contents does not count as picked.
     */
    static boolean isSelected(MountScreen screen, NodeEntry nodeEntry) {
        for (NodeEntry selectedEntry : (ArrayList<NodeEntry>) screen.selected) {
            if (selectedEntry == nodeEntry) {
                return true;
            }
        }
        return false;
    }

    public static MountScreen getInstance() {
        if (instance == null) {
            instance = new MountScreen();
        }
        return instance;
    }

    private void initViews() {
        ((SpriteButton) this.findChild("btn_close")).setPressAction(this.finishListener);
        ((SpriteButton) this.findChild("btn_back")).setPressAction(this.finishListener);
        this.deployList = (ScrollList) this.findChild("list_deploy");
        this.deployList.setData(this.deployed);
        this.deployList.setListener(this.detailRenderer);
        this.deployList.disableScrolling();
        // A 12 by 3 table of zeros. Column 0 is filled below; columns 1 and 2 hold the sums.
        skillTable = (int[][])Array.newInstance(Integer.TYPE, SKILL_COUNT, 3);
        // Row order sets the order of the summary list. Ids 0 to 10 and 12 appear once each, so a
        // bonus whose id matches no row, such as 11, adds nothing.
        skillTable[0][0] = 1;
        skillTable[1][0] = 2;
        skillTable[2][0] = 3;
        skillTable[3][0] = 0;
        skillTable[4][0] = 4;
        skillTable[5][0] = 9;
        skillTable[6][0] = 8;
        skillTable[7][0] = 5;
        skillTable[8][0] = 6;
        skillTable[9][0] = 7;
        skillTable[10][0] = 10;
        skillTable[11][0] = 12;
        for(int i = 0; i < SKILL_COUNT; i++){
            skillTable[i][1] = 0;
            skillTable[i][2] = 0;
        }
        this.skillPlusList = (ScrollList) this.findChild("list_skill_plus");
        this.skillPlusList.setListener(this.skillPlusRenderer);
        this.skillPlusList.setData(this.skillPreview);
    }

    // Sums the bonuses of all deployed entries, weighted by each entry's rate in percent.
    // Ids 15-19 add a percent bonus to attribute (id - 15), id 20 to attribute 12.
    private void computeSkills() {
        // Only the first offset nodes are deployed, and only those are counted.
        int offset = this.mountData.getOffset();
        NodeEntry[] nodes = this.mountData.getNodes();
        // The preview and the sums are reset first, so repeated calls never add on top of earlier
        // results.
        this.skillPreview.clear();
        for (int i = 0; i < SKILL_COUNT; i++) {
            skillTable[i][1] = 0;
            skillTable[i][2] = 0;
        }
        // With no nodes, the preview stays empty and the summary list is not updated.
        if (nodes != null) {
            for (int i = 0; i < offset; i++) {
                int rate = nodes[i].getValues()[1];
                int[][] table = nodes[i].getTable();
                if (table != null && table.length > 0) {
                    for (int j = 0; j < table.length; j++) {
                        int[] row = table[j];
                        // Each table row is compared against all twelve summary rows, and it adds
                        // only to the row whose id matches.
                        for (int k = 0; k < SKILL_COUNT; k++) {
                            switch (row[0]) {
                                case 15:
                                case 16:
                                case 17:
                                case 18:
                                case 19:
                                    // Id 17 with amount 50 at rate 80 adds 50*80/100 = 40 to the
                                    // percent column of the row whose id is 2.
                                    if (skillTable[k][0] == row[0] - 15) {
                                        // Each addition is truncated on its own: two bonuses of 15
                                        // at rate 30 add 4 + 4 = 8, not 9.
                                        skillTable[k][2] += (int) (row[1] * rate * 1.0 / 100.0);
                                    }
                                    break;
                                case 20:
                                    if (skillTable[k][0] == 12) {
                                        skillTable[k][2] += (int) (row[1] * rate * 1.0 / 100.0);
                                    }
                                    break;
                                default:
                                    if (skillTable[k][0] == table[j][0]) {
                                        skillTable[k][1] += (int) (row[1] * rate * 1.0 / 100.0);
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
            for (int i = 0; i < SKILL_COUNT; i++) {
                this.skillPreview.add(skillTable[i]);
            }
            this.skillPlusList.updateData();
        }
    }

    private void refreshDeployList() {
        this.deployed.clear();
        int offset = this.mountData.getOffset();
        NodeEntry[] nodes = this.mountData.getNodes();
        if (nodes != null) {
            for (int i = 0; i < offset; i++) {
                this.deployed.add(nodes[i]);
            }
        }
        // Pads with null up to five slots: offset 3 gives 3 entries and 2 nulls, which
        // MountDetailRenderer draws as empty slots.
        for (int i = 0; i < 5 - offset; i++) {
            new NodeEntry();
            this.deployed.add(null);
        }
        this.deployList.updateData();
    }

    public final void setMountData(NodeGroup data) {
        RichText richText = (RichText) findChild("rt_desc");
        this.mountData = data;
        int offset = this.mountData.getOffset();
        StringBuffer stb = new StringBuffer();
        String prefix = GameLoop.getInstance().getActivity().getResources().getString(R.string.mount_skill_rt_0);
        // The @{#AARRGGBB} markers color the text that follows: the deployed count is set apart in
        // its own color between the two text pieces.
        stb.append("@{#FFfe871e}" + prefix + "@{#FF00FFF6}" + this.mountData.getOffset() + "@{#FFfe871e}" + GameLoop.getInstance().getActivity().getResources().getString(R.string.mount_skill_rt_1));
        // The extra sentence is added only while fewer than five slots are filled.
        if (offset < 5) {
            stb.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.mount_skill_rt_2));
        }
        richText.setText(stb.toString());
        refreshDeployList();
        // With nothing deployed there is nothing to reset, so both reset buttons are disabled.
        if (offset == 0) {
            setResetButtons(false);
        } else {
            setResetButtons(true);
        }
        LabelWidget saveLabel = (LabelWidget) this.findChild("lab_save");
        StringBuffer saveText = new StringBuffer();
        saveText.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.mount_save_info));
        int count = data.getCount();
        // The save label reads save info, then the count, then the reset-info text, then a closing
        // bracket.
        saveLabel.setText(saveText.append(count + GameLoop.getInstance().getActivity().getResources().getString(R.string.mount_reset_info) + ")").toString());
        LabelWidget firstResetLabel = (LabelWidget) this.findChild("lab_reset_1");
        int height = data.getHeight();
        firstResetLabel.setText(height + GameLoop.getInstance().getActivity().getResources().getString(R.string.mount_reset_info));
        LabelWidget secondResetLabel = (LabelWidget) this.findChild("lab_reset_2");
        int width = data.getWidth();
        secondResetLabel.setText(width + GameLoop.getInstance().getActivity().getResources().getString(R.string.mount_reset_info));
        // Picks are cleared on every new data, so selected never holds entries from an older
        // group.
        this.selected.clear();
        computeSkills();
    }

    /**
     * Enabling sets the press action again and tags the buttons 0 and 1 each time;
     * MountDeployAction reads those tags to tell the buttons apart. Disabling changes only the
     * enabled state.
     */
    public final void setResetButtons(boolean enabled) {
        SpriteButton firstResetButton = (SpriteButton) findChild("btn_reset_1");
        SpriteButton secondResetButton = (SpriteButton) findChild("btn_reset_2");
        if (!enabled) {
            firstResetButton.setEnabled(false);
            secondResetButton.setEnabled(false);
            return;
        }
        firstResetButton.setEnabled(true);
        secondResetButton.setEnabled(true);
        firstResetButton.setPressAction(this.deployClickListener);
        firstResetButton.setTag(new Integer(0));
        secondResetButton.setPressAction(this.deployClickListener);
        secondResetButton.setTag(new Integer(1));
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        this.mountData = null;
    }

    /**
     * A null group is ignored, and the current data and picks are kept.
     */
    public final void updateMountData(NodeGroup currentLayer) {
        if (currentLayer != null) {
            this.selected.clear();
            setMountData(currentLayer);
            computeSkills();
        }
    }

    @Override
    public final boolean canDrag() {
        ScreenStack.getInstance().close(this);
        return true;
    }

    @Override
    public final void fireRelease() {
        super.fireRelease();
        this.mountData = null;
        Packet packet = Packet.newRequest((short) -17144);
        GameLoop.getInstance().sendPacket(packet);
    }
}
