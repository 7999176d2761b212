/*
 * Lets the player pick one of three priced mount operations on page layout 150.ud. open keeps the
 * cost rows of the requested mode, fills the title and the three cost texts through showCosts, and
 * attaches the three buttons to OperateSelectListener in mode 0 or OperateConfirmListener in any
 * other mode. Each button carries its row index 0, 1 or 2 as an Integer tag, which those listeners
 * send. The third button is enabled only when the character's level count is above 2. A single
 * shared instance is reached through getInstance.
 */
package app.mount.ui;

import com.tx.wxii_project.R;

import app.events.ActionListener;
import app.game.InventoryManager;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.RichText;
import app.ui.SpriteButton;
import app.bus.ScreenStack;
import mapp.access.GameLoop;
import ui.text.HAlign;
import ui.text.VAlign;

public final class MountOperateDialog extends Page
{
    /**
     * Cell index sent by OperateConfirmListener. open sets it to -1 in mode 0 and to the given
     * cell in other modes.
     */
    byte selectedIndex = -1;
    private ActionListener selectListener = new OperateSelectListener(this);
    private ActionListener confirmListener = new OperateConfirmListener(this);
    private static MountOperateDialog instance;
    /**
     * Currency names indexed by the currency code of a cost row: 0 for game money, 1 for real
     * money. They are read from string resources at class load, so the game activity must already
     * exist.
     */
    public static final String currencyNames[] = new String[] {GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_game_money),GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_real_money)};

    public MountOperateDialog()
    {
        load("150.ud");
        setAlignment(HAlign.Center, VAlign.Center);
        ((SpriteButton)findChild("btn_close")).setPressAction(tag);
    }

    /**
     * Builds one rich text per cost row, where each row is {currency code, amount, count}. For
     * example, {1, 50, 3} reads real money "x50", then the @{n} marker, the cost_1 text, "3" and
     * the operation name. At least three rows are needed, and each code must be 0 or 1.
     */
    private void showCosts(int kind, int[][] costs)
    {
        final RichText label1 = (RichText)findChild("rt_1");
        final RichText label2 = (RichText)findChild("rt_2");
        final RichText label3 = (RichText)findChild("rt_3");
        final StringBuffer sb1 = new StringBuffer();
        final StringBuffer sb2 = new StringBuffer();
        final StringBuffer sb3 = new StringBuffer();
        String operationName = null;

        // Kind 0 names the operation with cost_2 and any other kind with cost_3; open passes its
        // opMode here.
        if (kind == 0)
        {
            operationName = GameLoop.getInstance().getActivity().getResources().getString(R.string.mount_operate_cost_2);
        }
        else
        {
        	operationName = GameLoop.getInstance().getActivity().getResources().getString(R.string.mount_operate_cost_3);
        }

        sb1.append(currencyNames[costs[0][0]]).append("x").append(costs[0][1] + "").append("@{n}").append(GameLoop.getInstance().getActivity().getResources().getString(R.string.mount_operate_cost_1)).append(costs[0][2] + "").append(operationName);
        label1.setText(sb1.toString());
        label1.setTextColor(0xFF9CFF00);
        sb2.append(currencyNames[costs[1][0]]).append("x").append(costs[1][1] + "").append("@{n}").append(GameLoop.getInstance().getActivity().getResources().getString(R.string.mount_operate_cost_1)).append(costs[1][2] + "").append(operationName);
        label2.setText(sb2.toString());
        label2.setTextColor(0xFF9CFF00);
        // The third row gets an extra cost_4 heading and a bracketed cost_5 note, and is drawn red
        // where the first two are green.
        sb3.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.mount_operate_cost_4)).append("@{n}");
        sb3.append(currencyNames[costs[2][0]]).append("x").append(costs[2][1] + "").append("@{n}").append(GameLoop.getInstance().getActivity().getResources().getString(R.string.mount_operate_cost_1)).append(costs[2][2] + "").append(operationName).append("(" + GameLoop.getInstance().getActivity().getResources().getString(R.string.mount_operate_cost_5) + ")");
        label3.setText(sb3.toString());
        label3.setTextColor(0xFFFF0000);
    }

    public static MountOperateDialog getInstance()
    {
        if(instance == null)
            instance = new MountOperateDialog();
        return instance;
    }

    /**
     * Null or empty costs leave the dialog untouched. cellIndex matters only outside mode 0.
     */
    public final void open(byte cellIndex, int opMode, int costs[][])
    {
        if(costs == null || costs.length <= 0)
            return;
        final LabelWidget label = (LabelWidget)findChild("lab_title");
        final SpriteButton btn1 = (SpriteButton)findChild("btn_ok_1");
        btn1.setTag(new Integer(0));
        final SpriteButton btn2 = (SpriteButton)findChild("btn_ok_2");
        btn2.setTag(new Integer(1));
        final SpriteButton btn3 = (SpriteButton)findChild("btn_ok_3");
        btn3.setTag(new Integer(2));
        // Always three rows, so showCosts can read indexes 0 to 2. A row that no cost filled stays
        // all zero and shows as game money "x0".
        final int select_costs[][] = {
        		new int[3],
        		new int[3],
        		new int[3]
        		};
        
        int select = 0;

        // keep only the cost rows of the requested mode
        for(int i = 0; i < costs.length; i++)
        {
            // Input rows are {mode, currency, amount, count} and the mode column is dropped: in
            // mode 1, {1, 0, 200, 5} becomes {0, 200, 5}.
            if(costs[i][0] != opMode)
                continue;

        	select_costs[select][0] = costs[i][1];
        	select_costs[select][1] = costs[i][2];
        	select_costs[select][2] = costs[i][3];
        	select++;
        }

        final byte vipLevel = InventoryManager.INSTANCE.character.countLevels();

        if(opMode == 0)
        {
            // Mode 0 clears the cell and routes the buttons to OperateSelectListener, which sends
            // only the chosen row index.
            selectedIndex = -1;
            label.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.mount_operate_title) + GameLoop.getInstance().getActivity().getResources().getString(R.string.mount_operate_title_2));
            btn1.setPressAction(selectListener);
            btn2.setPressAction(selectListener);
            btn3.setPressAction(selectListener);

            // The third option unlocks above level count 2, so a value of 3 enables it and 2
            // disables it.
            if(vipLevel > 2)
                btn3.setEnabled(true);
            else
                btn3.setEnabled(false);

            showCosts(opMode, select_costs);
        } else
        {
            // Other modes remember the cell so OperateConfirmListener can send it along with the
            // chosen row.
            selectedIndex = cellIndex;
            label.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.mount_operate_title) + GameLoop.getInstance().getActivity().getResources().getString(R.string.mount_operate_title_3));
            btn1.setPressAction(confirmListener);
            btn2.setPressAction(confirmListener);
            btn3.setPressAction(confirmListener);

            if(vipLevel > 2)
                btn3.setEnabled(true);
            else
                btn3.setEnabled(false);

            showCosts(opMode, select_costs);
        }
    }

    @Override
    public final void onEnter()
    {
        super.onEnter();
    }

    @Override
    public final boolean onBack()
    {
        // Closes this page through the screen stack and reports the key as handled.
        ScreenStack.getInstance().close(this);
        return true;
    }

    @Override
    public final void findFocusParent()
    {
        super.findFocusParent();
    }
}
