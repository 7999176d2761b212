/*
 * Shows one mount tool at a time from an array of tools on layout 147.ud, listing its current
 * attributes and a preview of them after an upgrade by a chosen number of levels. setTools stores
 * the array and shows the chosen tool, and ToolPageListener cycles through it. ToolLevelListener
 * changes upgradeLevel and requests the tool at that level, and ToolUpgradeListener sends the
 * upgrade. refreshTool rebuilds only the preview from a given tool, and replaceTool swaps in a
 * tool with the same mode. The listeners read and write tools, selectedIndex and upgradeLevel
 * directly.
 */
package app.mount.ui;

import com.tx.wxii_project.R;

import app.events.ActionListener;
import app.template.ResourcePaths;
import app.ui.Background;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.ScrollList;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import app.bus.ScreenStack;
import com.app.codec.LayerData;
import com.app.map.Placement;
import mapp.access.GameLoop;
import ui.skin.SpriteSkin;
import ui.text.HAlign;
import ui.text.VAlign;

import java.util.ArrayList;

public final class MountToolDialog extends Page
{
    private  Background grid;
    /**
     * Tools that can be shown; null until setTools. The listeners and updateTool index it without
     * a null check, except ToolPageListener.
     */
    LayerData tools[];
    int selectedIndex;
    /**
     * Number of levels to upgrade by. updateTool derives it from tags, and 0 hides the cost and
     * disables the upgrade button.
     */
    int upgradeLevel;
    private LabelWidget toolLabel;
    /**
     * Backing lists of the two scroll lists. They are cleared and refilled in place, so updateData
     * must follow each refill.
     */
    private ArrayList attList;
    private ArrayList attUpList;
    private ScrollList attListView;
    private ScrollList attUpListView;
    private ActionListener pageListener;
    private final SelectionListener attRenderer;
    private final SelectionListener attUpRenderer;
    private ActionListener arrowToggleListener;

    private ActionListener upListener;
    private static MountToolDialog instance;

    public MountToolDialog()
    {
        tools = null;
        selectedIndex = 0;
        upgradeLevel = 1;
        
        attList = new ArrayList();
        attUpList = new ArrayList();

        pageListener = new ToolPageListener(this);
        attRenderer = new AttListRenderer(this);
        attUpRenderer = new AttUpListRenderer(this);

        arrowToggleListener = new ToolLevelListener(this);
        upListener =  new ToolUpgradeListener(this);
        
        load("147.ud");
        setAlignment(HAlign.Center, VAlign.Center);
        ((SpriteButton)findChild("btn_close")).setPressAction(tag);
        grid=(Background)findChild("grid");
        final Background rightItem = (Background)findChild("item_right");
        final Background leftItem = (Background)findChild("item_left");
        rightItem.setPressAction(pageListener);
        leftItem.setPressAction(pageListener);
        leftItem.setTag(new Boolean(false));
        rightItem.setTag(new Boolean(true));
        final Background leftArrow = (Background)findChild("item_arrow_l");
        final Background rightArrow = (Background)findChild("item_arrow_r");
        leftArrow.setPressAction(arrowToggleListener);
        rightArrow.setPressAction(arrowToggleListener);
        leftArrow.setTag(new Boolean(false));
        rightArrow.setTag(new Boolean(true));
        toolLabel = (LabelWidget)findChild("lab_tool");
        attListView = (ScrollList)findChild("list_att");
        attListView.setRenderer(attRenderer);
        attListView.setItems(attList);
        attUpListView = (ScrollList)findChild("list_att_up");
        attUpListView.setRenderer(attUpRenderer);
        attUpListView.setItems(attUpList);
    }

    /**
     * isChange also refills the current attribute list from tool; otherwise only the preview and
     * cost are rebuilt. A null tool does nothing.
     */
    private void updateTool(final LayerData tool,final boolean isChange)
    {
        if(tool == null)
            return;
        // A selected tool at tag 3 and a preview tool at tag 5 give 2. When showTool passes the
        // selected tool itself, the result is 0.
        upgradeLevel = tool.getTag()-tools[selectedIndex].getTag();
        if(isChange)
        {
            final int attAry[][];
            attList.clear();
            attAry = tool.getSecondary();
            if(attAry != null && attAry.length > 0)
            {
                for(int i = 0; i < attAry.length; i++)
                {
                    attList.add(attAry[i]);
                }
            }
            attListView.updateData();
        }
        final int attUpAry[][];
        attUpList.clear();
        attUpAry = tool.getPrimary();
        if(attUpAry != null && attUpAry.length > 0)
        {
            for(int i = 0; i < attUpAry.length; i++)
            {
                // Each preview row is {attribute id, current value, value after upgrade}, the
                // triple AttUpListRenderer reads. The current value comes from the selected tool's
                // secondary row at the same index, so both arrays must line up row by row.
                final int attUpOne[] = new int[3];
                attUpOne[0] = attUpAry[i][0];
                attUpOne[1] = tools[selectedIndex].getSecondary()[i][1];

                // With no upgrade, the after value repeats the current one, so a value of 10 shows
                // as "10" and "=>10".
                if(upgradeLevel == 0)
                attUpOne[2] = tools[selectedIndex].getSecondary()[i][1];
                else
                attUpOne[2] = attUpAry[i][1];


                attUpList.add(attUpOne);
            }
        }
        attUpListView.updateData();
        final StringBuffer costStr = new StringBuffer();
        costStr.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.mount_tool_cost));
        costStr.append(": ");
        final Placement costSegs[] = tool.getSegments();

        if(costSegs != null && costSegs.length > 0)
        {
            for(int i = 0; i < costSegs.length; i++)
            {
                final Placement seg = costSegs[i];
                // Kind 0 prints the game money name and kind 1 the real money name. Any other kind
                // prints only the amount.
                if(seg.getKind() == 0)
                costStr.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_game_money));
                else
                if(seg.getKind() == 1)
                    costStr.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_real_money));
                costStr.append(" " + seg.getOffset() + "     ");
            }

        }
        final SpriteButton upButton = (SpriteButton)findChild("btn_up");
        upButton.setPressAction(upListener);
        final LabelWidget moneyLabel = (LabelWidget)findChild("lab_money");
        moneyLabel.setText(costStr.toString());
        // The cost label and the upgrade button are active only for a positive upgradeLevel.
        if(upgradeLevel > 0)
        {
            moneyLabel.setVisible(true);
            upButton.setEnabled(true);
        } else
        {
            moneyLabel.setVisible(false);
            upButton.setEnabled(false);
        }

        final LabelWidget levelLabel = (LabelWidget)findChild("lab_update_lv");
        levelLabel.setText(upgradeLevel + "");
    }

    public static MountToolDialog getInstance()
    {
        if(instance == null)
            instance = new MountToolDialog();
        return instance;
    }

    /**
     * Rebuilds the preview and cost for a tool while keeping the current attribute list.
     */
    public final void refreshTool(final LayerData tool)
    {
        updateTool(tool, false);
    }

    /**
     * A null array clears tools and leaves the display unchanged. A non-null array needs a valid
     * index.
     */
    public final void setTools(final LayerData toolsinfo[],final int index)
    {
        tools = toolsinfo;
        if(toolsinfo != null)
        {
            selectedIndex = index;
            showTool(toolsinfo[index]);
        }
    }

    @Override
    public final void onEnter()
    {
        super.onEnter();
    }

    /**
     * Replaces every tool whose mode matches info and redraws if that tool is on display. Does
     * nothing before setTools.
     */
    public final void replaceTool(final LayerData info)
    {
        if(tools == null)
            return;
        for(int i = 0; i < tools.length; i++)
        {
            if(info.getMode() != tools[i].getMode())
                continue;
            tools[i] = info;
            if(selectedIndex == i)
                showTool(info);
        }

    }

    public final void showTool(final LayerData tool)
    {
        final SpriteSkin gridSkin=(SpriteSkin)((Background)findChild("grid")).getSkin();
        gridSkin.setAnimation(0);
        // Slot 6 of the grid skin is replaced with the image path built from the tool's limit
        // value.
        gridSkin.removeImage(6);
        gridSkin.putImage(6,ResourcePaths.getPath((byte)0,tool.getLimit()));
        
        final LabelWidget label = (LabelWidget)findChild("lab_tool");
        final StringBuffer sb = new StringBuffer();
        // Mode 0 is labelled saddle and any other mode whip, followed by the tool's tag as its
        // level.
        if(tool.getMode() == 0)
        {
            sb.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.mount_tool_saddle)).append("  ").append(GameLoop.getInstance().getActivity().getResources().getString(R.string.mount_tool_level));
            label.setText(sb.toString() + ": " + (int) tool.getTag());
        } else
        {
            sb.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.mount_tool_whip)).append("  ").append(GameLoop.getInstance().getActivity().getResources().getString(R.string.mount_tool_level));
            label.setText(sb.toString() + ": " + (int) tool.getTag());
        }
        updateTool(tool, true);
    }

    @Override
    public final boolean onBack()
    {
        ScreenStack.getInstance().close(this);
        return true;
    }

    @Override
    public final void findFocusParent()
    {
        super.findFocusParent();
    }
}
