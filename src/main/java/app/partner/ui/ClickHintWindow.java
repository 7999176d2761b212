/*
 * Lazily built single hint page that loads its layout and ignores input. showAt places it against
 * a button's screen rectangle and pushes it onto the screen stack. destroy closes it and drops the
 * instance, so the next getInstance builds a fresh one.
 */
package app.partner.ui;

import app.bus.ScreenStack;
import app.events.ActionListener;
import app.ui.Background;
import app.ui.Page;
import ui.text.HAlign;
import ui.text.VAlign;
import android.graphics.Rect;

public final class ClickHintWindow extends Page
{
  private static ClickHintWindow INSTANCE;
  private Background clickButton;
  private final ActionListener listener = new EmptyClickListener(this);

  private ClickHintWindow()
  {
    load("84.ud");
    clickButton = (Background)findChild("click");
    setInteractive(false);
  }

  static final ClickHintWindow getInstance()
  {
    if (INSTANCE == null)
      INSTANCE = new ClickHintWindow();
    return INSTANCE;
  }

  static final void destroy()
  {
    if (INSTANCE != null)
    {
      ScreenStack.getInstance().close(INSTANCE);
    }
    INSTANCE = null;
  }

  public final void showAt(Rect bounds)
  {
    if (!isOpen())
    {
      int left = bounds.right;
      // A zero-width rectangle gets a fixed offset. With left and right both 100, the page's right
      // edge lands at 341.
      if (left == bounds.left)
        left += 241;
      setInsets(left - width, bounds.top, 0, 0);
  
      setAlignment(HAlign.Left, VAlign.Top);
      if (!isOpen())
        ScreenStack.getInstance().open(this);
    }
  }
}
