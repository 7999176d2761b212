/*
 * Shows a cost summary for one TileInfo on page layout 149.ud and sends it when the strength
 * button is pressed. refresh writes a description from the number of values in the TileInfo, a
 * money line and a title sprite. It then stores the TileInfo on the strength button for
 * ResetStrengthListener to read back, so refresh must run before that button is pressed.
 */
package app.mount.ui;

import com.tx.wxii_project.R;

import app.events.ActionListener;
import app.ui.Background;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.RichText;
import app.ui.SpriteButton;
import app.bus.ScreenStack;
import com.app.codec.TileInfo;
import mapp.access.GameLoop;
import ui.skin.SpriteSkin;
import ui.text.HAlign;
import ui.text.VAlign;

public final class MountResetDialog extends Page
{
    private ActionListener strengthListener = new ResetStrengthListener(this);

    public MountResetDialog()
    {
        load("149.ud");
        setAlignment(HAlign.Center, VAlign.Center);
        ((SpriteButton)findChild("btn_close")).setPressAction(tag);
    }

    public final void refresh(final TileInfo vo,final int need_item_num,final int per_money)
    {
        final int[] data = vo.getValues();
        // A null values array counts as zero entries, which also makes the money shown 0.
        final int num = data == null ? 0 : data.length;
        final RichText rt = (RichText)findChild("rt_desc");

        StringBuffer sb = new StringBuffer();
        sb.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.mount_reset_rt_1));
        sb.append(num + "");

        // Kind 1 ends the description with rt_3 and any other kind with rt_2.
        if(vo.getKind() == 1)
        {
            sb.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.mount_reset_rt_3));
        }
        else
        {
            sb.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.mount_reset_rt_2));
        }
        rt.setText(sb.toString());

        final LabelWidget label = (LabelWidget)findChild("lab_money");
        // The money is the value count times per_money, so 4 values at 25 show 100. need_item_num
        // is shown as given.
        label.setText(  new StringBuffer()
                        .append(GameLoop.getInstance().getActivity().getResources().getString(R.string.mount_reset_cost_1))
                        .append("" + need_item_num)
                        .append(GameLoop.getInstance().getActivity().getResources().getString(R.string.mount_reset_cost_2))
                        .append("" + num * per_money)
                        .append(GameLoop.getInstance().getActivity().getResources().getString(R.string.mount_reset_cost_3)).toString());

        final SpriteButton strengthButton = (SpriteButton)findChild("btn_strength");
        // The same TileInfo object stays on the button tag, so ResetStrengthListener sends exactly
        // what was displayed here.
        strengthButton.setTag(vo);
        strengthButton.setPressAction(strengthListener);

        final Background titleItem = (Background)findChild("item_title");
        SpriteSkin titleSkin = (SpriteSkin) titleItem.getSkin();
        // The title animation is kind plus 11, so kind 1 plays animation 12.
        int animation = vo.getKind();
        animation+=11;
        titleSkin.setAnimation(animation);
    }

    @Override
    public final void onEnter()
    {
        super.onEnter();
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
