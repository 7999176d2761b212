/*
 * Shows each achievement Category passed to enqueue as a stacked AchievementPopup and plays a
 * sound for each one. offsetY sets each popup's bottom inset and grows by 45 per popup.
 * PopupRemoveHandler removes popups from popups and sets offsetY back to 135 once none remain.
 * reset clears both lists and the offset.
 */
package app.ui.achieve;

import app.game.SoundIds;
import com.app.cache.Category;
import app.events.ActionListener;
import mapp.tools.SoundPlayer;

import java.util.ArrayList;

public final class AchievementPopupQueue
{
    public static final AchievementPopupQueue instance = new AchievementPopupQueue();
    private final ArrayList pending;
    final ArrayList popups;
    int offsetY;
    private final ActionListener removeListener = new PopupRemoveHandler(this);

    public AchievementPopupQueue()
    {
        pending = new ArrayList();
        popups = new ArrayList();
        // 135 is the bottom inset of the first popup in a stack.
        offsetY = 135;
    }

    public final void reset()
    {
        offsetY = 135;
        pending.clear();
        popups.clear();
    }

    public final void enqueue(Category val)
    {
        pending.add(val);
        // The loop empties pending at once, so each call shows its category straight away. The
        // third popup of a stack sits at 135 + 2 × 45 = 225.
        do
        {
            if(pending.size() <= 0)
                break;
            Category category = (Category)pending.get(0);
            AchievementPopup popup = new AchievementPopup();
            popups.add(popup);
            popup.setup(category, offsetY, removeListener);
            popup.show();
            offsetY += 45;
            pending.remove(0);
            SoundPlayer.play(SoundIds.ids[19]);
        } while(true);
    }
}
