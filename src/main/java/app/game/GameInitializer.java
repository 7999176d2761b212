/*
 * Holds the listeners for the server's client-version packets, a browser launcher that the update
 * dialogs use, and resetAll, which clears the game-state singletons. Both version handlers are
 * created once, when the class loads.
 */
package app.game;

import app.events.ActionListener;
import app.game.ui.handlers.ItemListManager;
import mapp.access.GameLoop;

public final class GameInitializer {

  /** Android SDK level of the device. */
  public static final int sdkVersion = android.os.Build.VERSION.SDK_INT;

  /**
   * Listener for a packet saying the client is older; it offers an update the player may skip.
   */
  public static final ActionListener outdatedHandler = new OutdatedClientHandler();

  /**
   * Listener for a packet saying the client is too old; the player must either update or exit.
   */
  public static final ActionListener lowVersionHandler = new LowVersionDialogCallback();

  /**
   * ExitCallback reads this field when the player declines the forced update, so it must be set
   * before that dialog is answered.
   */
  public static ActionListener exitHandler;

  /**
   * Starts as null and is not assigned anywhere in this class, so getHandler returns null unless
   * another class sets it.
   */
  private static ActionListener handler = null;

  public static ActionListener getHandler() {
    return handler;
  }

  /**
   * Open a URL in the stock Android browser.
   */
  public static final boolean openBrowser(String url) {
    // A null or empty URL returns false and starts no activity.
    if (url == null || url.length() <= 0) {
      return false;
    }
    android.content.Intent intent = new android.content.Intent(
        "android.intent.action.VIEW", android.net.Uri.parse(url));
    // Naming the class makes the intent explicit, so the system does not offer a choice of
    // browser.
    intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
    GameLoop.getInstance().getActivity().startActivity(intent);
    return true;
  }

  public static boolean enabled;

  public GameInitializer() {
  }

  /**
   * Reset all game state.
   */
  public static final void resetAll() {
    // Panels are closed before the data they show is cleared.
    PanelCache.instance.closeAll();
    InventoryManager.INSTANCE.reset();
    GroupState.instance.reset();
    GameStateSync.instance.clearState();
    ArenaRecordManager.instance.clearRecord();
    AttributeManager.instance.clearEquipment();
    GuildManager.INSTANCE.reset();
    PartnerRegistry.instance.clear();
    PartnerBuffer.instance.clear();
    TeamData.instance.reset();
    TabData.reset();
    StatusManager.instance.response = null;
    StatusManager.instance.statuses.clear();
    ItemList.instance.clearItems();
    GameStateSync.instance.clearState();
    app.arts.ui.ArtsItemStore.instance.reset();
    // This step sets a display flag back to true instead of clearing data.
    app.ui.screen.SettingsScreen.playersShown = true;
    PartnerController.instance.reset();
    app.ui.achieve.AchievementPopupQueue.instance.reset();
    ItemListManager.instance.clear();
    app.partner.ui.ExchangeSession.INSTANCE.clear();
    return;
  }
}
