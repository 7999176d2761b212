/*
 * Builds the zenvario page from the 122.ud layout and wires its widgets to listener objects
 * constructed with this window. Server opcodes are routed to one serverHandler. Callers pass data
 * in with setZenvarioData; fireRelease then resets to the ready state, fills the item grid from
 * the map section, adds the title row and sends a rank 0 -15872 request. Package fields such as
 * turnCount, mode, autoSell and the labels are shared state that the listeners read and write
 * directly. The static zenvarioState decides which widget set is visible and which action the
 * start button runs.
 */
package app.zenvario;

import app.io.Packet;
import app.markup.MarkupTextRenderer;
import ui.text.HAlign;
import ui.text.TextStyle;
import ui.text.VAlign;
import ui.skin.RoundRectSkin;
import ui.skin.SpriteSkin;
import app.ui.Background;
import app.ui.CountdownText;
import app.ui.FrameWidget;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.PagedGrid;
import app.ui.RichText;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import app.ui.TextField;
import app.ui.VerticalPanel;
import app.game.InventoryManager;
import com.app.map2.MapInfo;
import com.app.map2.MapSection;
import com.app.map2.ProgressState;
import com.app.map2.SessionInfo;
import com.app.protocol.Metadata;
import com.tx.wxii_project.R;
import java.util.ArrayList;
import mapp.access.GameLoop;

/**
 * Singleton page for a zenvario run. In the ready state it lets the player pick the turn count, mode
 * and auto-sell; otherwise it shows the countdown, progress text and result rows. Server replies
 * arrive through serverHandler.
 */
public final class ZenvarioWindow      extends Page
{
    /**
     * Created lazily by getInstance; the constructor itself does not set it.
     */
    private static ZenvarioWindow instance;


    /**
     * String ids of the slot names shown in the title; slot must be 0, 1 or 2 to index this array.
     */
    private static final int[] titleIds = new int[] {
        R.string.insZonesPlan_but1, R.string.insZonesPlan_but2,
        R.string.insZonesPlan_but3
    };
    /**
     * sendTurnRequest sends MODE_INDEFINITE as stage -1 and sends turnCount in MODE_FIXED.
     */
    final static int MODE_INDEFINITE = 0x00;
    final static int MODE_FIXED = 0x01;
    /**
     * updateButtonsEnabled shows the setup widgets in STATE_READY and the running widgets in any
     * other state.
     */
    static final short STATE_READY = 0;
    static final short STATE_MOPPING = 1;
    /**
     * Static and read directly by the listeners; resetZenvario puts it back to STATE_READY.
     */
    static short zenvarioState = STATE_READY;
    /**
     * Row kinds, compared with SessionInfo.getKind() and with refreshItemList's argument. A
     * progress row gets a countdown header, and any other kind gets a wrapped text body.
     */
    final static int TYPE_PROGRESS = 0x00;
    final static int TYPE_REWARD = 0x01;

    /**
     * Static, so it is shared by every call; fireRelease clears it so that the next progress call
     * adds the title row again.
     */
    private static boolean titleAdded = false;
    MapInfo zenvarioInfo;


    /**
     * Normal and VIP seconds per turn, filled from the rank 0 -15871 reply. secondsPerTurn also
     * sizes the cooldown and each progress row's countdown.
     */
    short secondsPerTurn;
    short vipSecondsPerTurn;
    byte mode;
    /**
     * zenvarioTotal is the energy cost of turnCount turns, with zenvarioInfo.getCount() as the
     * cost per turn. maxEnergy is the cap that applyTurnCount clamps against, and resetZenvario
     * reads it again each time.
     */
    int zenvarioTotal;
    int maxEnergy;
    int turnCount = 0;
    /**
     * Index into titleIds and into the zone map page's zoneGrids; set by setZenvarioData.
     */
    int slot = 0;

    /**
     * Latest -15870 payload. refreshItemList builds a row from it, and it stays set after use.
     */
    SessionInfo zenvarioResult;
    /**
     * Kind of the last row appended. onZenvarioStarted sets it to TYPE_PROGRESS so that the first
     * reward row can replace the progress row.
     */
    int lastResultType;

    ArrayList itemList = new ArrayList();


    /**
     * Backing list of pageItems; fireRelease refills it from the map section's groups, and
     * findFocusParent empties it.
     */
    private ArrayList pageItemList = new ArrayList();
    boolean autoSell = false;
    /**
     * Updated from the -15871 and -15868 server replies while a run is active.
     */
    int finishedTurns = 0;

    /**
     * Style listeners shared by the three back buttons. The constructor sets them as drag and
     * release actions, and each run adds a brush.
     */
    private app.events.ActionListener pressStyle = new PressStyleListener(this);
    private app.events.ActionListener releaseStyle = new ReleaseStyleListener(this);


    final private SelectionListener pageItemsListener = new ItemBindHandler(this);


    private PagedGrid pageItems;
    LabelWidget timeLabel;
    LabelWidget vipTimeLabel;
    LabelWidget energyCostLabel;
    final app.events.ActionListener itemInfoClick = new MapPopupAction(this);

    Background zenvarioAllButton;
    Background zenvarioSomeButton;
    VerticalPanel itemListView;
    private Background allBackButton;
    private Background someBackButton;
    Background autoSellButton;
    private Background autoSellBackButton;
    /**
     * The start button's press action switches between these two; updateStartText picks one from
     * zenvarioState.
     */
    private final app.events.ActionListener startZenvarioClick = new TurnCheckAction(this);
    private final app.events.ActionListener zenvarioStopClick = new ReloadAction(this);
    private Background zenvarioEffect;
    private Background midBackground;
    LabelWidget zenvarioTimeLabel;
    private SpriteButton finishQuickButton;
    CountdownText cooldownBar;
    private LabelWidget allTimeLabel;
    TextField turnInput;
    private SpriteButton startButton;
    /**
     * A StartClickListener, run by CloseListener either directly or after the player confirms.
     */
    final app.events.ActionListener closeAction = new StartClickListener(this);
    private LabelWidget titleLabel;
    /**
     * One handler instance for every bound opcode; it switches on the packet opcode.
     */
    private final app.events.ActionListener serverHandler = new ServerMessageHandler(this);
    private final app.events.ActionListener turnInputChanged = new TurnInputListener(this);
    private final app.events.ActionListener finishQuickClick = new StartZenvarioListener(this);
    private final app.events.ActionListener allModeClick = new AllTurnsListener(this);
    private final app.events.ActionListener someModeClick = new SomeTurnsListener(this);
    private final app.events.ActionListener autoSellClick = new AutoSellToggleListener(this);

    public ZenvarioWindow()
    {
        // The layout must load first, because every widget below is looked up in it by name.
        load("122.ud");
        setAlignment(HAlign.Center, VAlign.Center);

        titleLabel = (LabelWidget) findChild("title");

        this.titleLabel.setHorizontalAlign(HAlign.Center);

        timeLabel = (LabelWidget) findChild("zenvario_pertime_1");
        vipTimeLabel = (LabelWidget) findChild("vip_time_1");
        energyCostLabel = (LabelWidget) findChild("energy_cost");
        zenvarioSomeButton = (Background) findChild("zenvario_some");
        zenvarioSomeButton.setPressAction(someModeClick);

        zenvarioAllButton = (Background) findChild("zenvario_all");
        zenvarioAllButton.setPressAction(allModeClick);
        turnInput = (TextField) findChild("ipt");
        // Numeric input only. On submit, the value goes through applyTurnCount, which clamps it.
        turnInput.setNumericInput();
        turnInput.setSubmitListener(turnInputChanged);
        allBackButton = (Background) findChild("all_back_click");
        allBackButton.setPressAction(allModeClick);
        someBackButton = (Background) findChild("some_back_click");
        // Pressing the area around the text field forwards the touch into the field.
        someBackButton.setPressAction(new InputDialogListener(this));
        autoSellBackButton = (Background) findChild("autosell_back_click");
        autoSellButton = (Background) findChild("auto_sell");
        ((SpriteSkin) autoSellButton.getSkin()).setAnimation(0);
        autoSellButton.setPressAction(autoSellClick);
        autoSellBackButton.setPressAction(autoSellClick);
        // Drag runs releaseStyle and release runs pressStyle, each adding a new brush to the back
        // button that fired.
        allBackButton.setDragAction(releaseStyle);
        someBackButton.setDragAction(releaseStyle);
        autoSellBackButton.setDragAction(releaseStyle);
        allBackButton.setReleaseAction(pressStyle);
        someBackButton.setReleaseAction(pressStyle);
        autoSellBackButton.setReleaseAction(pressStyle);

        // 探索中UI
        zenvarioTimeLabel = (LabelWidget) findChild("zenvario_time_2");
        allTimeLabel = (LabelWidget) findChild("zenvario_all_time_2");
        cooldownBar = (CountdownText) findChild("zenvario_cd_2");
        // When this countdown finishes, ResetListener returns the window to the ready state.
        // The time stays shown when it runs out.
        cooldownBar.showAfterEnd();
        cooldownBar.setEndTime(10L);
        cooldownBar.setFinishListener(new ResetListener(this));
        finishQuickButton = (SpriteButton) findChild("finish_quick");
        finishQuickButton.setPressAction(finishQuickClick);
        zenvarioEffect = (Background) findChild("mopping_effect");

        midBackground = (Background) findChild("mid_bg");
        pageItems = (PagedGrid) findChild("page_items");
        pageItems.setItems(pageItemList);
        pageItems.setPageListener(pageItemsListener);
        startButton = (SpriteButton) findChild("start");
        SpriteButton closeButton = (SpriteButton) findChild("btn_close");
        // The close button plays no press sound.
        closeButton
                       .mute();
        closeButton.setPressAction(new CloseListener(this));




        // Five opcodes go to serverHandler, which acts only on -15871, -15870 and -15868.
        bindKey((short) -15870, serverHandler);
        bindKey((short) -15869, serverHandler);
        bindKey((short) -15868, serverHandler);
        bindKey((short) -15871, serverHandler);
        bindKey((short) -15867, serverHandler);
        itemListView = (VerticalPanel) findChild("list");
    }
    /**
     * Data for one result row. kind picks the layout in ItemRow, title goes in the header, and
     * summary fills the body of a non-progress row.
     */
    private final class ItemInfo
    {
        byte kind;
        String title;
        String summary;
    }
    /**
     * Builds one row of itemListView. A progress row has a fixed height of 80 and holds a cost
     * label, a one-turn countdown and a status line. Any other kind wraps the summary text, and
     * the row's height follows the text.
     */
    private final class ItemRow
    {
        FrameWidget row = new FrameWidget();

        public ItemRow( ItemInfo info )
        {
            row.setMargins( 5, 5 );
            row.setWidth( itemListView.getWidth() - 10 );
            RoundRectSkin background = new RoundRectSkin(0xffc99f55, 0xff2a0018, 3);
            row.addBrush( background );

            MarkupTextRenderer bodyText = new MarkupTextRenderer( info.summary, 0xffffffff, 16 );
            // With a list width of 300, the row is 290 wide, the header 280 and the body text 280.
            final int labelWidth = row.getWidth() - 10;
            // Wrapped height of the summary at the body width; only a non-progress row uses it.
            int labelHeight = bodyText.measureWrappedHeight( labelWidth );

            FrameWidget header = new FrameWidget(); // 标题
            background = new RoundRectSkin(0xffab9e7f, 0xffab9e7f, 3);
            header.addBrush( background );
            header.setPosition( 5, 5 );
            header.setSize( itemListView.getWidth() - 20, 25 );

            MarkupTextRenderer headerText = new MarkupTextRenderer( info.title, 0xffffa701, 16 );
            RichText headerLabel = new RichText( headerText );
            headerLabel.setPosition( 2, 0 );
            headerLabel.setSize( 95, 25 );
            header.addChild( headerLabel );

            if( info.kind == TYPE_PROGRESS )
            {
                LabelWidget costlabel = new LabelWidget();
                costlabel.setPosition( 130, 0 );
                costlabel.setSize( 75, 25 );
                costlabel.setText( GameLoop.getInstance().getActivity().getResources().getString( R.string.moppingup_cost_time ) );
                costlabel.setStyle( new TextStyle( 16, HAlign.Left, VAlign.Center, 0xffffe8b8, (byte) 2, 0xff2a0018 ) );

                header.addChild( costlabel );

                CountdownText countdown = new CountdownText();
                countdown.setPosition( 5, 0 );
                countdown.setSize( header.getWidth() - 10, 25 );
                countdown.setStyle( new TextStyle( 16, HAlign.Right, VAlign.Center, 0xffffe8b8, (byte) 2, 0xff2a0018 ) );
                countdown.setEndTime( 10L );
                // One turn's time in milliseconds: 30 seconds gives 30000.
                countdown.setRemainingTime( secondsPerTurn * 1000 );
                countdown.showAfterEnd();

                header.addChild( countdown );
                row.setHeight( 80 );
                row.addChild( header );

                LabelWidget statusLabel = new LabelWidget();

                // The status line sits below the 25-high header, which starts at y 5, and fits the
                // fixed row: 35 + 40 = 75 of 80.
                statusLabel.setPosition( 5, 35 );
                statusLabel.setSize( row.getWidth() - 10, 40 );
                statusLabel.setText( GameLoop.getInstance().getActivity().getResources().getString( R.string.zenvario_load_2 ) );
                statusLabel.setStyle( new TextStyle( 16, HAlign.Center, VAlign.Center, 0xffffe8b8, (byte) 1, 0xff2a0018 ) );
                row.addChild( statusLabel );
            }
            else
            {
                // The body starts at y 35, so text height plus 40 leaves 5 pixels under it: text
                // 60 high makes a row 100 high.
                row.setHeight( labelHeight + 40 );
                row.addChild( header );

                RichText bodyLabel = new RichText( bodyText );
                bodyLabel.setPosition( 5, 35 );
                bodyLabel.setSize( labelWidth, labelHeight );
                row.addChild( bodyLabel );
            }
        }
    }
    /**
     * A progress message adds the title once. Any other message appends a row built from
     * zenvarioResult, and nothing is added when zenvarioResult is null.
     */
    final void refreshItemList(byte msgtype)
    {
        // Once titleAdded is set, a progress call falls to the else branch and appends a row if
        // zenvarioResult is held.
        if( msgtype == TYPE_PROGRESS &&
            !ZenvarioWindow.titleAdded )
        {
            String str = GameLoop.getInstance().getActivity().getResources().getString(R.string.zenvario_title_1);
            MarkupTextRenderer zenvarioTitle = new MarkupTextRenderer( str, 0xffffffff, 18);
            RichText richTitle = new RichText( zenvarioTitle );
            int parentWidth = itemListView.getWidth();
            richTitle.setSize( parentWidth, zenvarioTitle.measureWrappedHeight( parentWidth ) );
            itemListView.addChild( richTitle );
            ZenvarioWindow.titleAdded = true;
        }

        else
        {
            if( zenvarioResult != null )
            {
                ItemInfo result = new ItemInfo();
                result.title = zenvarioResult.getTitle();
                // A null summary becomes empty text so that the renderer always gets a string.
                result.summary = zenvarioResult.getSummary() == null ? "" : zenvarioResult.getSummary();
                result.kind = zenvarioResult.getKind();
                ItemRow row = new ItemRow( result );


                // The first reward after a non-reward row removes the list's last child, cast to
                // FrameWidget, so the reward takes the progress row's place. Setting
                // lastResultType to reward keeps later rewards from removing anything.
                if( itemListView.getChildCount() > 0 &&
                    result.kind == TYPE_REWARD && lastResultType != TYPE_REWARD )
                {
                    FrameWidget waitTarget = (FrameWidget) ( itemListView.getChildren() )[itemListView.getChildCount()-1];

                    itemListView.removeChild( waitTarget );
                }
                lastResultType = result.kind;
                itemListView.addChild( row.row );
                // Scrolls so that the newest row is visible.
                itemListView.scrollToEnd();
            }


        }
    }

    // Clamps the requested turns to the remaining turns and to the available energy.
    final void applyTurnCount(int turns)
    {
        // Clamps to the turns left: getKind() 10, getPriority() 7 and a request of 5 gives 3.
        if( zenvarioInfo.getPriority() + turns > zenvarioInfo.getKind() )
        {
            turns = zenvarioInfo.getKind() - zenvarioInfo.getPriority();
        }
        int total = zenvarioInfo.getCount() * turns;
        // Energy cap with getCount() as the cost per turn. maxEnergy 50, cost 6 and 10 turns: 60 >
        // 50, so turnCount is 8 and zenvarioTotal is 48.
        if( total > maxEnergy )
        {
            turnCount = maxEnergy / zenvarioInfo.getCount();
            zenvarioTotal = turnCount * zenvarioInfo.getCount();
            turnInput.setText( turnCount + "" );
        }
        else if( total == 0 )
        {
            turnCount = 1;
            zenvarioTotal = zenvarioInfo.getCount();
            turnInput.setText( "1" );
        }
        else
        {
            turnCount = turns;
            zenvarioTotal = total;
            turnInput.setText( turns + "" );
        }

        // The cost label shows zenvarioTotal between the two turn strings.
        StringBuffer text = new StringBuffer();
        text.append( GameLoop.getInstance().getActivity().getResources().getString(R.string.zenvario_turn_0) ).append( zenvarioTotal + "" );
        text.append( GameLoop.getInstance().getActivity().getResources().getString(R.string.zenvario_turn_1) );
        energyCostLabel.setText( text.toString() );
    }

    /**
     * Creates the window on the first call; every later call returns that same window.
     */
    public static ZenvarioWindow getInstance()
    {
        if( instance == null )
        {
            instance = new ZenvarioWindow();
        }
        return instance;
    }

    /**
     * Sends -15867 with rank 0; StartZenvarioListener sends the same request with rank 1.
     */
    public static void sendZenvarioRequest()
    {
        Packet req = Packet.newRequest( (short) -15867 );
        ProgressState progressInfo = new ProgressState();
        progressInfo.setRank( (byte) 0 );
        progressInfo.orFlags( 1 );
        req.setPayload( progressInfo );
        GameLoop.getInstance().sendPacket( req );
    }

    /**
     * The start button's check passed: the run is under way from here, so the close button asks
     * first and stops it, and the -15871 reply shows the running controls.
     */
    static void prepareTurn()
    {
        ZenvarioWindow.zenvarioState = ZenvarioWindow.STATE_MOPPING;
    }

    /**
     * Shows the setup widgets when ready and the running widgets otherwise; no widget here belongs
     * to both sets.
     */
    final void updateButtonsEnabled()
    {
        this.timeLabel.setVisible( ZenvarioWindow.zenvarioState == ZenvarioWindow.STATE_READY );
        this.vipTimeLabel.setVisible( ZenvarioWindow.zenvarioState == ZenvarioWindow.STATE_READY );
        this.energyCostLabel.setVisible( ZenvarioWindow.zenvarioState == ZenvarioWindow.STATE_READY );
        this.zenvarioSomeButton.setVisible( ZenvarioWindow.zenvarioState == ZenvarioWindow.STATE_READY );
        this.zenvarioAllButton.setVisible( ZenvarioWindow.zenvarioState == ZenvarioWindow.STATE_READY );
        this.turnInput.setVisible( ZenvarioWindow.zenvarioState == ZenvarioWindow.STATE_READY );
        this.autoSellButton.setVisible( ZenvarioWindow.zenvarioState == ZenvarioWindow.STATE_READY );
        this.autoSellBackButton.setVisible( ZenvarioWindow.zenvarioState == ZenvarioWindow.STATE_READY );
        this.allBackButton.setVisible( ZenvarioWindow.zenvarioState == ZenvarioWindow.STATE_READY );
        this.someBackButton.setVisible( ZenvarioWindow.zenvarioState == ZenvarioWindow.STATE_READY );
        this.zenvarioTimeLabel.setVisible( ZenvarioWindow.zenvarioState != ZenvarioWindow.STATE_READY );
        this.allTimeLabel.setVisible( ZenvarioWindow.zenvarioState != ZenvarioWindow.STATE_READY );
        this.cooldownBar.setVisible( ZenvarioWindow.zenvarioState != ZenvarioWindow.STATE_READY );
        finishQuickButton.setVisible( ZenvarioWindow.zenvarioState != ZenvarioWindow.STATE_READY );
        zenvarioEffect.setVisible( ZenvarioWindow.zenvarioState != ZenvarioWindow.STATE_READY );
        midBackground.setVisible( ZenvarioWindow.zenvarioState != ZenvarioWindow.STATE_READY );
    }
    /**
     * Builds the title from the state word, the slot name between two fixed characters, a dash and
     * the map title. It also picks the start button's text and action. zenvarioInfo must be set,
     * and slot must index titleIds.
     */
    final void updateStartText()
    {

        StringBuffer text = new StringBuffer();
        text.append( ZenvarioWindow.zenvarioState == ZenvarioWindow.STATE_READY ?
                         GameLoop.getInstance().getActivity().getResources().getString(R.string.prepare_zenvario) :
                         GameLoop.getInstance().getActivity().getResources().getString(R.string.moppingup) );
        text.append( (char) 0x3010 );
        text.append( GameLoop.getInstance().getActivity().getResources().getString(ZenvarioWindow.titleIds[slot]) )
            .append( (char) 0x3011 ).append( "-" )
            .append( this.zenvarioInfo.getTitle() );
        this.titleLabel.setText( text.toString() );
        this.titleLabel.setTextAlign( HAlign.Center );

        this.startButton.setText( ZenvarioWindow.zenvarioState == ZenvarioWindow.STATE_READY ?
                                      GameLoop.getInstance().getActivity().getResources().getString(R.string.start_zenvario) :
                                      GameLoop.getInstance().getActivity().getResources().getString(R.string.end_zenvario) );
        this.startButton.setPressAction(
            ZenvarioWindow.zenvarioState == ZenvarioWindow.STATE_READY ? this.startZenvarioClick : this.zenvarioStopClick );

    }

    /**
     * Returns to the ready state and rereads maxEnergy from the inventory slot of type 11. The
     * input is set to 1 turn, and the cost label to one turn's cost. The title, the visible
     * widgets and the mode are then refreshed in that order.
     */
    final void resetZenvario()
    {
        ZenvarioWindow.zenvarioState = ZenvarioWindow.STATE_READY;
        maxEnergy = InventoryManager.INSTANCE.findSlotByType( (byte) 11 ).getCapacity();
        this.turnInput.setText( "1" );
        StringBuffer text = new StringBuffer();
        text.append( GameLoop.getInstance().getActivity().getResources().getString(R.string.zenvario_turn_0) ).append( zenvarioInfo.getCount() + "" );
        text.append( GameLoop.getInstance().getActivity().getResources().getString(R.string.zenvario_turn_1) );
        this.energyCostLabel.setText( text.toString() );
        updateStartText();
        updateButtonsEnabled();
        // Reselects indefinite mode, passing a null source and event.
        this.allModeClick.onAction( null, null );
    }

    /**
     * Called for a -15871 reply with a nonzero rank. The total countdown is turns times seconds in
     * milliseconds: 5 turns at 30 seconds gives 150000. Old rows are cleared, and lastResultType
     * is set to progress so that the first reward replaces a progress row.
     */
    final void onZenvarioStarted()
    {
        this.cooldownBar.setRemainingTime( this.turnCount * this.secondsPerTurn * 1000 );
        this.itemListView.removeAllChildren();
        this.lastResultType = TYPE_PROGRESS;
        updateStartText();
        updateButtonsEnabled();
    }

    /**
     * Sends -15872 with the map revision as score and autoSell as the enabled flag. The stage is
     * -1 in indefinite mode and turnCount in fixed mode. The rank is the caller's type, and
     * fireRelease passes 0.
     */
    public final void sendTurnRequest(byte type)
    {
        Packet req = Packet.newRequest( (short) -15872 );
        ProgressState progressInfo = new ProgressState();
        progressInfo.setScore(  zenvarioInfo.getRevision() );
        if( this.mode == MODE_INDEFINITE )
        {
            progressInfo.setStage( (short) -1 );
        }
        else
        {
            progressInfo.setStage( (short) this.turnCount );
        }
        progressInfo.setEnabled( this.autoSell );

        progressInfo.setRank( type );
        // Flag value 15 is set on every turn request.
        progressInfo.orFlags( 15 );
        req.setPayload( progressInfo );
        GameLoop.getInstance().sendPacket( req );
    }

    /**
     * Call this before the window is shown: resetZenvario in fireRelease dereferences zenvarioInfo, and
     * slot indexes titleIds.
     */
    public final void setZenvarioData(MapInfo info, int slot)
    {
        this.zenvarioInfo = info;
        this.slot = slot;
    }

    @Override
    public final void findFocusParent()
    {
        this.pageItemList.clear();
        this.itemListView.removeAllChildren();
        super.findFocusParent();
    }

    @Override
    public final void fireRelease()
    {
        super.fireRelease();

        // Cleared first so that the refreshItemList call at the end adds the title row again.
        ZenvarioWindow.titleAdded = false;


        resetZenvario();
        // The grid stays hidden unless the section has groups. updateData runs either way, so the
        // grid matches the cleared or refilled list.
        this.pageItems.setVisible( false );
        if( zenvarioInfo != null )
        {

            MapSection section = this.zenvarioInfo.getSection( );
            this.pageItemList.clear();
            if( section.getGroups() != null )
            {
                Metadata[] items = section.getGroups();
                for (int i = 0; i < items.length; i++)
                {
                    this.pageItemList.add( items[i] );
                }
                this.pageItems.setVisible( true );
            }
            this.pageItems.updateData();

        }
        refreshItemList( (byte) ZenvarioWindow.TYPE_PROGRESS );

        // Sent last, once the page has been reset and filled.
        sendTurnRequest( (byte) 0 );
    }
}
