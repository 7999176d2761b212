/*
 * A short-lived popup, loaded from "117.ud" and anchored bottom-centre, that shows an achievement
 * Category's title. Tapping the title runs PopupClaimHandler. Each onEnter call subtracts the
 * frame's elapsed milliseconds from duration and closes the popup once duration runs out.
 * findFocusParent then calls the callback, which the queue uses to forget the popup.
 */
package app.ui.achieve;

import com.app.cache.Category;
import app.events.ActionListener;
import app.bus.ScreenStack;
import ui.text.HAlign;
import ui.text.VAlign;
import app.ui.LabelWidget;
import app.ui.Page;
import mapp.access.GameLoop;

public final class AchievementPopup extends Page
{
    private ActionListener callback;
    private int duration;

    public AchievementPopup()
    {
        duration = 0;
        load("117.ud");
        setHorizontalAlign(HAlign.Center);
        setVerticalAlign(VAlign.Bottom);
    }


    public final void setup(Category category, int offset, ActionListener callback)
    {
        byte zeroInset = 0;
        byte zeroPad = 0;
        // The bottom inset is the caller's offset, so each queued popup sits higher than the one
        // before.
        setInsets(zeroInset, zeroPad, zeroPad, offset);
        // The popup lives for 3000 milliseconds.
        char defaultDuration = 3000;
        duration = defaultDuration;
        this.callback = callback;
        LabelWidget achievementLabel = (LabelWidget)findChild("lab_name");
        String title = category.getTitle();
        achievementLabel.setText(title);
        achievementLabel.setTag(category);
        ActionListener taskSelectionListener = new PopupClaimHandler(this);
        achievementLabel.setPressAction(taskSelectionListener );
    }

    public final void findFocusParent()
    {
        super.findFocusParent();
        if(callback != null)
            callback.onAction(this, null);
    }

    public final void fireRelease()
    {
        super.fireRelease();
    }

    protected final void onEnter()
    {
        super.onEnter();
        // With 3000 ms and 16 ms frames, duration drops below zero after about 188 frames, and the
        // next call closes the popup. A popup that was never set up has duration 0 and closes on
        // its first call.
        if(duration > 0)
        {
            duration -= GameLoop.getInstance().getElapsedMillis();
        } else
        {
            duration = 0;
            ScreenStack.getInstance().close(this);
        }
    }
}
