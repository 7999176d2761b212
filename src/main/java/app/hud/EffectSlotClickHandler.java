package app.hud;

import com.app.resource.ResourceEntry;
import app.dispatch.Event;

/**
 * Handles a press on an effect slot widget whose tag holds an EffectSlot. If its status is active,
 * an ActionTask is run for that statusId. Otherwise the status label is shown as a toast when the
 * status and its label exist.
 */
final class EffectSlotClickHandler implements app.events.ActionListener {
    final MainHud owner;
    EffectSlotClickHandler(final MainHud owner) {
        this.owner = owner;
    }
    @Override
    public final void onAction(final Object sender, final Event args) {
        final MainHud.EffectSlot state = (MainHud.EffectSlot)((app.ui.view.Widget)sender).getTag();
        if (app.game.StatusManager.instance.isStatusActive((int)state.statusId)) new app.task.ActionTask(state.statusId).onAction(null, null);
        else {
            final ResourceEntry status = app.game.StatusManager.instance.findStatus((int)state.statusId);
            if (status!=null && status.getLabel()!=null) app.toast.ToastDispatcher.show(status.getLabel(), null);
        }
        args.consume();
    }
}
