package app.hud;

import app.dispatch.Event;

/**
 * Places the slot panel under the pressed button, centered on it horizontally and 10 units below
 * its bottom edge. It then puts the panel on top of the screen stack, refreshes it and deselects
 * the button.
 */
final class TooltipPositionHandler implements app.events.ActionListener {
    final MainHud owner;
    TooltipPositionHandler(final MainHud owner) {
        this.owner = owner;
    }
    @Override
    public final void onAction(final Object sender, final Event args) {
        final app.ui.SpriteButton button = (app.ui.SpriteButton)sender;
        final android.graphics.Rect frame = button.getScreenBounds();
        final int panelWidth = app.ui.action.SlotPanel.instance.getWidth();
        // Example: a button centered at x 200 with bottom 80 and a panel 120 wide puts the panel
        // at 140, 90.
        app.ui.action.SlotPanel.instance.setPosition(frame.centerX()-(panelWidth/2), frame.bottom+10);
        app.bus.ScreenStack.getInstance().setTopView(app.ui.action.SlotPanel.instance);
        app.ui.action.SlotPanel.instance.refresh();
        button.setSelected(false);
        args.consume();
    }
}
