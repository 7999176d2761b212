/*
 * Process-wide holder of the latest exchange list group. register binds the response handler that
 * updates it, and clear drops it.
 */
package app.partner.ui;

import app.bus.ScreenStack;
import app.dispatch.EventDispatcher;
import app.events.ActionListener;
import app.io.Packet;
import com.app.layout.LayoutGroup;
import mapp.access.GameLoop;

public final class ExchangeSession
{
  public static final ExchangeSession INSTANCE = new ExchangeSession();

  private final ActionListener listener = new ExchangeResponseHandler(this); 
  LayoutGroup lastResult;

  public final void clear()
  {
    lastResult = null;
  }

  public final void register(EventDispatcher event)
  {
    event.bindKey((short)8208, listener);
    event.bindKey((short)8211, listener);
  }

  public final LayoutGroup getLastResult()
  {
    return lastResult;
  }

  public final void requestExchange()
  {
    int offset = 0;
    // The stored group's size is sent as the offset. With no group the offset is 0, and a stored
    // group of size 12 sends 12.
    if (lastResult != null)
      offset = lastResult.getSize();
    ScreenStack.getInstance().getLayer().mapMessage((short)8207, (short)8208);
    Packet packet = Packet.newRequest((short)8207);
    LayoutGroup group= new LayoutGroup();
    group.setSize(offset);
    group.markSizeSet();
    packet.setPayload(group);
    GameLoop.getInstance().sendRequest(packet);
  }
}
