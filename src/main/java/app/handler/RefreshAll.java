/*
 * Ignores the packet and calls closeAll, resetAll, releaseRender and the exit handler, in that
 * order.
 */
package app.handler;

import app.events.ActionListener;
import app.dispatch.Event;
import app.bus.ScreenStack;
import app.game.GameInitializer;
import mapp.access.GameLoop;

final class RefreshAll implements ActionListener {
   final HandlerRegistry registry;

   RefreshAll(HandlerRegistry registry) {
      this.registry = registry;
   }

   @Override
   public final void onAction(Object target, Event event) {
      ScreenStack.getInstance().closeAll();
      GameInitializer.resetAll();
      GameLoop.getInstance().releaseRender();
      // Called with a null target and event; ShowNetBreakOut runs the same sequence after a toast
      // and a flushLayer call.
      GameInitializer.exitHandler.onAction(null, null);
      event.complete();
   }
}
