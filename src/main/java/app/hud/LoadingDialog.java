/*
 * Singleton loading screen that steps a map load through numbered states while a progress bar
 * climbs toward a target percentage. Callers feed it the map header, the actor group and resource
 * packets; onEnter performs the local steps and raises the shown bar by at most one point per
 * call. Each step sets two numbers: progress is the target, and the value passed to setProgress is
 * where the bar jumps at once. In the last state the scene overlay goes to MainHud or HomeScreen
 * according to its source kind, and findFocusParent resets everything for the next load.
 */
package app.hud;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;
import app.bus.ScreenStack;
import app.io.Packet;
import app.overlay.OverlayLayer;
import app.template.ResourcePaths;
import app.template.TemplateManager;
import app.template.TemplateSync;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.ProgressImage;
import app.ui.view.Actor;
import com.a.records.Group;
import com.a.records.Header;
import com.tx.wxii_project.R;
import java.io.IOException;
import java.io.InputStream;
import mapp.access.GameLoop;
import mapp.cache.ImageManager;
import mapp.tools.FileHelper;
import ui.text.HAlign;
import ui.text.VAlign;

/**
 * Singleton loading screen run as a state machine. setMapData moves 0 to 1, setActors 1 to 2.
 * onEnter moves 2 to 3, then 3 to 4 (or straight to 10 when firstLoad is false). loadResources
 * moves 4 to 5. onEnter moves 5 to 6 or 8, and onPacket moves 6 to 8. onEnter then moves 8 to 9 to
 * 10 and closes the screen in state 10.
 */
public class LoadingDialog extends Page
{
    /**
     * Created lazily by getInstance.
     */
    private static LoadingDialog instance;
    /**
     * Target percentage; onEnter raises the shown bar one point per call while the bar is below
     * it.
     */
    private int progress;
    /**
     * Current step of the load; the class comment lists which method moves it between values.
     */
    private byte state;
    /**
     * Index into loadingTitles; findFocusParent advances it and wraps it to 0 at the array length,
     * so loads cycle through the six titles.
     */
    private byte titleIndex;
    private ProgressImage progressBar = null;
    /**
     * Decoded in fireRelease, drawn in onDraw and recycled in findFocusParent.
     */
    private Bitmap background;
    /**
     * Only the first load creates a TemplateManager and waits for resource packets; later loads go
     * from state 3 straight to 10.
     */
    private boolean firstLoad = true;
    private OverlayLayer sceneLoader = null;
    /**
     * When set, each new sceneLoader is linked to it as parent in state 2.
     */
    private OverlayLayer lastSceneLoader = null;
    private Header mapData = null;
    private Group sceneActors = null;
    /**
     * Created in state 3 on the first load and cleared in state 8 and in findFocusParent;
     * isWaitingForPackets reports false while it is null.
     */
    private TemplateSync resourceLoader = null;
    /**
     * Pending count recorded when commit succeeds in state 5.
     */
    private int loadedCount = 0;
    /**
     * Filled when the class loads, so GameLoop must already hold its activity at that point.
     */
    public static final String[] loadingTitles =  { GameLoop.getInstance().getActivity().getResources().getString(R.string.loading_wnd_title1),
            GameLoop.getInstance().getActivity().getResources().getString(R.string.loading_wnd_title2),GameLoop.getInstance().getActivity().getResources().getString(R.string.loading_wnd_title3),
            GameLoop.getInstance().getActivity().getResources().getString(R.string.loading_wnd_title4),GameLoop.getInstance().getActivity().getResources().getString(R.string.loading_wnd_title5),
            GameLoop.getInstance().getActivity().getResources().getString(R.string.loading_wnd_title6)  };
    private LabelWidget descLabel;
    private LabelWidget progressLabel;

    /**
     * Sets the percentage text and the bar at once and leaves the progress target unchanged.
     */
    private void setProgress(int value)
    {
        progressLabel.setText(value + "%");
        progressBar.setProgress(value);
    }

    private LoadingDialog()
    {
        load("27.ud");
        setAlignment(HAlign.Center, VAlign.Center);
        progressBar = ((ProgressImage)findChild("bar"));
        // The bar total is 100, so every setProgress value is a percentage.
        progressBar.setTotal(100);
        progressBar.setText((String)null);
        descLabel = ((LabelWidget)findChild("lab_desc"));
        progressLabel = ((LabelWidget)findChild("lab_progress"));
        descLabel.setText(loadingTitles[titleIndex]);
    }

    public static final LoadingDialog getInstance()
    {
        if (instance == null) {
            instance = new LoadingDialog();
        }
        return instance;
    }

    @Override
    protected final void onDraw(Canvas canvas)
    {
        // The bitmap is null before fireRelease and after findFocusParent, and drawing a recycled
        // bitmap throws, so both checks are needed.
        if ((background != null) && (!background.isRecycled())) {
            canvas.drawBitmap(background, 0.0F, 0.0F, null);
        }
    }

    /**
     * Feeds one packet to the loader. When mergeFrom returns true the load moves to state 8 with
     * the bar at 80. Otherwise the target becomes 80 minus 3 per pending item, so 5 pending gives
     * 65, but it is never set below the bar's current value, so the bar does not move back.
     */
    public final void onPacket(Packet packet)
    {
        assert (resourceLoader != null) && (state == 6) : Log.e(getClass().getName(), "error");
        if (resourceLoader.mergeFrom(packet))
        {
            state = 8;
            progress = 80;
            setProgress(progress);
        }
        else
        {
            progress = (80 - ((TemplateManager)resourceLoader).pendingCount() * 3);
            if (progress < progressBar.getProgress()) {
                progress = ((int)progressBar.getProgress());
            }
        }
    }

    /**
     * Accepted only in state 0; any other state logs and returns false without changes. The bar
     * shows 0 and the target becomes 10, but onEnter only climbs toward it from state 2 on.
     */
    public final boolean setMapData(Header data)
    {
        boolean result = false;
        if (state != 0)
        {
            Log.e(getClass().getName(), "initMapData(MapData md) error");
        }
        else
        {
            mapData = data;
            state = 1;
            progress = 10;
            setProgress(0);
            result = true;
        }
        return result;
    }

    /**
     * Out of order or with mismatched actors, the call logs and returns false and the state stays
     * unchanged; on success the bar shows 10 and the target is 20.
     */
    public final boolean setActors(Group actors)
    {
        boolean result = true;
        // The actors must belong to the map given to setMapData: their scale has to equal the map
        // data's id.
        if ((state != 1) || (actors.getScale() != mapData.getId()))
        {
            Log.e(getClass().getName(), "initActors(SceneActors as) error");
            result = false;
        }
        else
        {
            sceneActors = actors;
            state = 2;
            progress = 20;
            setProgress(10);
        }
        return result;
    }

    /**
     * Prepares for the next load: frees cached images, drops the loader, moves to the next title,
     * recycles the background and returns to state 0 with the bar at 0.
     */
    @Override
    public final void findFocusParent()
    {
        ImageManager.freeAll();
        resourceLoader = null;
        titleIndex = ((byte)(titleIndex + 1));
        if (titleIndex == loadingTitles.length) {
            titleIndex = 0;
        }
        descLabel.setText(loadingTitles[titleIndex]);
        background.recycle();
        background = null;
        state = 0;
        progress = 0;
        setProgress(0);
    }

    /**
     * Expected in state 4, after requestReset in onEnter; the snapshot goes to the loader, then
     * state 5 with the bar at 40 and the target 50.
     */
    public final void loadResources(Packet resourcePacket)
    {
        assert (resourceLoader != null) && (state == 4) : Log.e(getClass().getName(), "error");
        resourceLoader.loadSnapshot(resourcePacket);
        state = 5;
        progress = 50;
        setProgress(40);
    }

    @Override
    public final void fireRelease()
    {
        // The background is decoded again on every call; on IOException only a log line is written
        // and background keeps its earlier value.
        try (InputStream in = FileHelper.openFile(ResourcePaths.getPath((byte)7, 10006))) {
            background = BitmapFactory.decodeStream(in, null, new BitmapFactory.Options());
        } catch (IOException e) {
            Log.e(getClass().getName(), "close error");
        }
        // The superclass hook runs only after the background is decoded.
        super.fireRelease();
    }

    @Override
    protected final void onEnter()
    {
        // In states 0 and 1 onEnter does nothing, including the bar step, until setMapData and
        // setActors have both succeeded.
        if (state >= 2) {
            switch (state)
            {
                case 2:
                    // The overlay is built from the header and actors given earlier; state 10
                    // hands it to the destination page.
                    sceneLoader = new OverlayLayer(mapData, sceneActors);
                    if (lastSceneLoader != null) {
                        sceneLoader.linkParent(lastSceneLoader);
                    }
                    state = 3;
                    progress = 30;
                    setProgress(20);

                    break;
                case 3:
                    // Frees cached images before resources are requested or the scene is handed
                    // on.
                    ImageManager.freeAll();
                    if (firstLoad)
                    {
                        firstLoad = false;
                        resourceLoader = new TemplateManager();
                        // After requestReset the dialog waits in state 4 for loadResources, so
                        // this switch has no case 4.
                        resourceLoader.requestReset();
                        progress = 40;
                        setProgress(30);
                        state = 4;
                    }
                    else
                    {
                        setProgress(100);
                        state = 10;
                        progress = 100;
                    }
                    break;
                case 5:
                    // refresh, then commit: when commit returns true the pending count is recorded
                    // and state 6 leaves the rest to onPacket; when it returns false, loading
                    // skips to state 8 at 80.
                    resourceLoader.refresh();
                    if (resourceLoader.commit())
                    {
                        loadedCount = ((TemplateManager)resourceLoader).pendingCount();
                        progress = 60;
                        setProgress(50);
                        state = 6;
                    }
                    else
                    {
                        progress = 80;
                        setProgress(80);
                        state = 8;
                    }
                    break;
                case 8:
                    // Clearing the loader here also makes isWaitingForPackets report false.
                    resourceLoader = null;
                    progress = 95;
                    setProgress(95);
                    state = 9;
                    break;
                case 9:
                    progress = 100;
                    // The bar is set to 98 and the step at the end makes it 99; the next call in
                    // state 10 raises it to 100, and the call after that hands the scene off.
                    setProgress(98);
                    state = 10;
                    break;
                case 10:
                    // The hand-off waits until the bar has caught up with the target of 100.
                    if (progress == progressBar.getProgress())
                    {
                        OverlayLayer overlay = sceneLoader;
                        Actor around;
                        // Source kind 0 binds the overlay to MainHud and kind 1 sets it on
                        // HomeScreen; that page is queued after this one closes, then request
                        // 12300 is sent.
                        switch (overlay.getSource().getKind()) {
                            case 0:
                                MainHud.getInstance().bindScene(overlay);
                                around = MainHud.getInstance();

                                break;
                            case 1:
                                HomeScreen.getInstance().setScene(overlay);
                                around = HomeScreen.getInstance();
                                break;
                            default:
                                around = null;
                        }

                        ScreenStack.getInstance().close(this);
                        around.acquireOrQueue();
                        Packet packet = Packet.newRequest((short)12300);
                        GameLoop.getInstance().sendPacket(packet);
                    }
                    break;
                default:
                    break;
            }
            // Raises the shown bar by one only while it is below the target; no state sets the bar
            // above its target.
            if (progressBar.getProgress() < progress) {
                setProgress((int)progressBar.getProgress() + 1);
            }
        }
    }

    /**
     * Returns to state 0 with the target and bar at 0; unlike findFocusParent it keeps the loader,
     * title and background.
     */
    public final void resetState()
    {
        state = 0;
        progress = 0;
        setProgress(0);
    }

    /**
     * True only while visible with a live loader in one of the two states that wait on outside
     * calls: 4 for loadResources and 6 for onPacket.
     */
    public final boolean isWaitingForPackets()
    {
        return (isVisible()) && (this.resourceLoader != null) && ((state == 4) || (state == 6));
    }
}
