/*
 * Singleton message popup: showMessage sets the text, starts an optional countdown and stores a
 * request id that MessageOkListener sends when the dialog is dismissed.
 */
package app.hud;

import app.events.ActionListener;
import app.ui.CountdownText;
import app.ui.Page;
import app.ui.RichText;
import app.ui.SpriteButton;
import com.app.entry.TitledCount;
import ui.text.HAlign;
import ui.text.VAlign;

public final class MessageDialog extends Page
{
    private static MessageDialog instance;
    private final ActionListener timeoutListener = new MessageCloseListener(this);
    final ActionListener okListener = new MessageOkListener(this);
    private SpriteButton okButton;
    private RichText textLabel;
    private CountdownText rewardCounter;
    /**
     * Zero means no request is sent on dismissal; package-private so MessageOkListener can read
     * it.
     */
    short rewardId;

    private MessageDialog()
    {
        load("108.ud");
        setAlignment(HAlign.Center, VAlign.Center);
        okButton = ((SpriteButton)findChild("btn_ok"));
        okButton.setPressAction(okListener);
        textLabel = ((RichText)findChild("text_desc"));
        rewardCounter = ((CountdownText)findChild("cd"));
    }

    public static final MessageDialog getInstance()
    {
        if (instance == null) {
            instance = new MessageDialog();
        }
        return instance;
    }

    public final void showMessage(TitledCount message)
    {
        textLabel.setText(message.getTitle());
        // When the count is zero or less, the countdown and its finish listener stay as an earlier
        // message left them.
        if (message.getCount() > 0)
        {
            rewardCounter.setRemainingTime(message.getCount());
            rewardCounter.setFinishListener(timeoutListener);
        }
        // Stored before acquireOrQueue so the OK path sends the id that belongs to this message.
        rewardId = message.getTag();
        acquireOrQueue();
    }

    /**
     * Dismisses through the same listener as the OK button, with a null event.
     */
    @Override
    public final boolean canDrag()
    {
        okListener.onAction(null, null);
        return true;
    }
}
