/*
 * Singleton panel from 57.ud with one button per code in slotIds. refresh enables and wires a
 * button only while StatusManager reports its code as active, and marks it selected when hasStatus
 * holds. refreshCount shows InventoryManager's resource count. Pressing an enabled button goes to
 * SlotClickHandler, which runs that code's ActionTask.
 */
package app.ui.action;

import app.events.ActionListener;
import app.game.InventoryManager;
import app.game.StatusManager;
import app.bus.ScreenStack;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.SpriteButton;
import com.app.resource.ResourceEntry;

public final class SlotPanel extends Page
{

    public static final SlotPanel instance;
    /**
     * Sized to match slotIds; adding a code means growing this array and adding a matching btn_N
     * widget to the layout.
     */
    private SpriteButton slotButtons[] = new SpriteButton[3];
    private final ActionListener clickHandler2 = new SlotClickHandler(this);
    private LabelWidget countLabel;
    public static final short slotIds[] = {
        13, 34, 49
    };

    private SlotPanel()
    {
        load("57.ud");
        for(int i = 0; i < slotIds.length; i++)
        {
            // Buttons are named btn_1 to btn_3, one-based, while the array index is zero-based.
            slotButtons[i] = (SpriteButton)findChild((new StringBuilder()).append("btn_").append(i + 1).toString());
            ResourceEntry resourceentry = new ResourceEntry();
            resourceentry.setCode(slotIds[i]);
            slotButtons[i].setTag(resourceentry);
        }

        countLabel = (LabelWidget)findChild("lab_count");
    }

    @Override
    public final boolean canDrag()
    {
        ScreenStack.getInstance().clearTopView();
        return true;
    }
    
    public final void refreshCount()
    {
        int i = InventoryManager.INSTANCE.getResourceCount();
        countLabel.setText((new StringBuilder()).append("").append(i).toString());
        // The label is hidden only when the count is 0 and status 13, which is slotIds[0], is
        // inactive.
        if(i == 0 && !StatusManager.instance.isStatusActive(13))
            countLabel.setVisible(false);
        else
            countLabel.setVisible(true);
    }

    public final void refresh()
    {
        for(int i = 0; i < slotIds.length; i++)
            if(StatusManager.instance.isStatusActive(slotIds[i]))
            {
                slotButtons[i].setEnabled(true);
                slotButtons[i].setPressAction(clickHandler2);
                if(StatusManager.instance.hasStatus(slotIds[i]))
                    slotButtons[i].setSelected(true);
                else
                    slotButtons[i].setSelected(false);
            } else
            {
                slotButtons[i].setEnabled(false);
                // Clearing the press action keeps an inactive slot from reaching SlotClickHandler.
                slotButtons[i].setPressAction((ActionListener)null);
            }

        refreshCount();
    }

    static 
    {
        // This static block runs after the slotIds initializer above it, which the constructor
        // needs. Moving the block above slotIds would leave that array null during construction.
        instance = new SlotPanel();
    }
}
