/*
 * Handles the StatusEvent code: shows a resource-string toast, calls flushLayer and closeAll on
 * ScreenStack, resets through GameInitializer, releases rendering and runs the exit handler.
 */
package app.handler;

import app.events.ActionListener;
import app.dispatch.Event;
import app.bus.ScreenStack;
import app.toast.ToastDispatcher;
import app.game.GameInitializer;
import mapp.access.GameLoop;
import com.tx.wxii_project.R;

final class ShowNetBreakOut implements ActionListener {
   final HandlerRegistry registry;

   ShowNetBreakOut(HandlerRegistry registry) {
      this.registry = registry;
   }

   @Override
   public final void onAction(Object target, Event event) {
      // The toast comes first, before the screen stack is cleared and rendering is released.
      ToastDispatcher.show(GameLoop.getInstance().getActivity().getResources().getString(R.string.net_break_out), null);
      ScreenStack.getInstance().flushLayer();
      ScreenStack.getInstance().closeAll();
      GameInitializer.resetAll();
      GameLoop.getInstance().releaseRender();
      // Unlike the packet handlers, it never casts the event; the exit handler gets a null target
      // and event.
      GameInitializer.exitHandler.onAction(null, null);
      event.complete();
   }
}
