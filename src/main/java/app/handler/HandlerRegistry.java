/*
 * Builds the single dispatcher that incoming event codes are registered on. The constructor
 * registers each handler under a short code, passing itself so every handler keeps it in its
 * registry field. It also hands itself to several managers and screens between the explicit calls.
 * Construction happens once, when the class initializes and assigns INSTANCE. Most handlers
 * registered here follow one shape: cast the event to PacketEvent, parse its packet into a fresh
 * message, call a singleton, then complete the event.
 */
package app.handler;

import app.dispatch.EventDispatcher;
import app.dispatch.net.StatusEvent;
import app.ui.action.FriendCache;
import app.dinner.ui.DinnerManager;
import app.game.GroupState;
import app.game.ListStore;
import app.game.ui.handlers.ItemListManager;
import app.formation.ui.FormationManager;
import app.partner.ui.ExchangeSession;
import app.ui.screen.ListRequestManager;
import app.meridian.ui.MeridianListScreen;
import app.mount.ui.MountEventRegistry;

public final class HandlerRegistry extends EventDispatcher {
   /**
    * Eager static field: the constructor runs during class initialization, so the first use of
    * HandlerRegistry performs every registration below.
    */
   public static final HandlerRegistry INSTANCE = new HandlerRegistry();

   /**
    * Private so that INSTANCE stays the only registry. While this constructor runs, INSTANCE is
    * still null, so anything handed this must use the argument rather than
    * HandlerRegistry.INSTANCE.
    */
   private HandlerRegistry() {
      // The only code taken from a call rather than a literal; its handler ignores the packet and
      // never casts the event.
      this.register(StatusEvent.getCode(), new ShowNetBreakOut(this));
      // No literal code in this constructor repeats another.
      this.register((short)28672, new ProfileHandler(this));
      this.register((short)28686, new RankHandler(this));
      this.register((short)28683, new MessageDialogHandler(this));
      this.register((short)28677, new RefreshAll(this));
      this.register((short)28673, new ToastNoticeHandler(this));
      this.register((short)28674, new HistoryHandler(this));
      this.register((short)4097, new SessionHandler(this));
      this.register((short)4104, new SettingsHandler(this));
      this.register((short)4109, new CacheHandler(this));
      this.register((short)12289, new RouteHandler(this));
      this.register((short)12290, new ModeHandler(this));
      this.register((short)4107, new ReportHandler(this));
      this.register((short)12296, new PushHandler(this));
      this.register((short)4108, new SummaryHandler(this));
      this.register((short)8193, new UpdateHandler(this));
      this.register((short)8194, new QueryHandler(this));
      this.register((short)24577, new ScoreHandler(this));
      this.register((short)4110, new TokenHandler(this));
      this.register((short)4111, new ErrorHandler(this));
      this.register((short)4112, new AlertHandler(this));
      this.register((short)8199, new TraceHandler(this));
      this.register((short)12293, new MetricHandler(this));
      this.register((short)12294, new ReadHandler(this));
      this.register((short)12292, new WriteHandler(this));
      this.register((short)4115, new ListHandler(this));
      this.register((short)4116, new FetchHandler(this));
      this.register((short)12298, new ImportHandler(this));
      this.register((short)20482, new ThemeHandler(this));
      // First negative code: as unsigned 16-bit values, -32767 and -32766 are 0x8001 and 0x8002.
      this.register((short)-32767, new ExportHandler(this));
      this.register((short)-32766, new BatchHandler(this));
      // Hands the half-built registry to FriendCache. The same hand-off recurs for GroupState,
      // DinnerManager, ListStore, ItemListManager, FormationManager, ExchangeSession,
      // ListRequestManager, MeridianListScreen and MountEventRegistry.
      FriendCache.instance.register(this);
      this.register((short)-28671, new ItemAddHandler(this));
      this.register((short)-28670, new ItemChangeHandler(this));
      // Paired codes: -20478 goes to setRecord and -20477 to mergeRecord, and both parse a
      // Message.
      this.register((short)-20478, new ArenaRecordSetHandler(this));
      this.register((short)-20477, new ArenaRecordMergeHandler(this));
      this.register((short)-24571, new GuildLoadHandler(this));
      this.register((short)-24570, new GuildUpdateHandler(this));
      this.register((short)-24569, new GuildMemberUpdateHandler(this));
      this.register((short)-19711, new ProfileSetHandler(this));
      this.register((short)-19710, new ProfileUpdateHandler(this));
      // 4153 and 4154 share OptionalFieldsRecord, and 4159 and 4160 share OptionalShortPair; all
      // four feed InventoryManager.
      this.register((short)4153, new LevelTableHandler(this));
      this.register((short)4154, new LevelChangeHandler(this));
      this.register((short)28676, new NoticeHandler(this));
      this.register((short)-19197, new StatusUpdateHandler(this));
      this.register((short)-18944, new HeroInfoSetHandler(this));
      this.register((short)-18942, new InitialStateHandler(this));
      this.register((short)-18941, new HeroInfoUpdateHandler(this));
      this.register((short)-18938, new StateUpdateHandler(this));
      this.register((short)-18937, new PetInfoUpdateHandler(this));
      this.register((short)-18935, new TeamChangeHandler(this));
      this.register((short)4159, new ResourceMergeHandler(this));
      this.register((short)4160, new ResourceChangeHandler(this));
      this.register((short)-18686, new TabApplyHandler(this));
      this.register((short)-18680, new MartItemHandler(this));
      this.register((short)-18684, new TabDeltaHandler(this));
      // All three arts handlers target ArtsItemStore: the EntryList ones are 4131 and 4133, and
      // the Metadata one is 4138.
      this.register((short)4131, new ArtsItemLoadHandler(this));
      this.register((short)4138, new ArtsItemUpdateHandler(this));
      this.register((short)4133, new ArtsItemChangeHandler(this));
      this.register((short)-18430, new TeamCallbackHandler(this));
      GroupState.instance.register(this);
      DinnerManager.getInstance().register(this);
      this.register((short)-17918, new PartnerConfigMergeHandler(this));
      this.register((short)-17917, new PartnerChangeHandler(this));
      // -17916 queues a popup, while -16382 goes to ShowAchieveOrForward, which may show a toast
      // instead of the page.
      this.register((short)-17916, new AchievementPopupHandler(this));
      this.register((short)-16382, new ShowAchieveOrForward(this));
      ListStore.instance.register(this);
      ItemListManager.instance.registerListeners(this);
      FormationManager.instance.register(this);
      ExchangeSession.INSTANCE.register(this);
      ListRequestManager.INSTANCE.registerListener(this);
      this.register((short)-16123, new RewardHandler(this));
      this.register((short)4163, new ServerSelectHandler(this));
      this.register((short)-16638, new ProfileSaveHandler(this));
      this.register((short)-17404, new SyncHandler(this));
      this.register((short)-17400, new RefreshHandler(this));
      this.register((short)-17390, new StatusHandler(this));
      this.register((short)-17375, new ConfigHandler(this));
      this.register((short)-17406, new NotifyHandler(this));
      this.register((short)-16872, new LoginHandler(this));
      MeridianListScreen.getInstance().addBrush(this);
      // Creates MountEventRegistry on demand so that registerEvents never runs on a null instance;
      // an existing instance is reused.
      if (MountEventRegistry.instance == null) {
         MountEventRegistry.instance = new MountEventRegistry();
      }

      MountEventRegistry.instance.registerEvents(this);
   }
}
