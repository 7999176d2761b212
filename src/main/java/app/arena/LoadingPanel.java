/*
 * Singleton loading page that collects scene data in a fixed order, using the progress bar value
 * as its state. initSceneMapData needs progress 0 and sets it to 1, initActors and initMapData
 * each add one, and initMyBossInfo needs 3 and sets 4. From 4, each onEnter moves one step: it
 * starts the navigation layer with the gathered data, then frees cached images, then closes the
 * page, advances the boss battle screen and sends a request. fireRelease loads the background
 * bitmap, and findFocusParent drops it and switches to the next title.
 */
package app.arena;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;

import app.hud.LoadingDialog;
import app.overlay.NavigationLayer;
import app.io.Packet;
import app.bus.ScreenStack;
import app.template.ResourcePaths;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.ProgressImage;
import com.app.chunk.CompositeRecord;
import com.app.chunk.FlagRecord;
import com.a.records.Group;
import com.a.records.Header;
import mapp.access.GameLoop;
import mapp.cache.ImageManager;
import mapp.tools.FileHelper;

import java.io.IOException;
import java.io.InputStream;

public final class LoadingPanel extends Page {
    private static LoadingPanel instance;
    private ProgressImage bar;
    private Group actors;
    private CompositeRecord mapData;
    private LabelWidget title;
    private LabelWidget progressLabel;
    private Header sceneMapData;
    /**
     * Index into LoadingDialog.loadingTitles; it wraps back to 0 after the last title.
     */
    private byte skinIndex;
    private Bitmap mapBitmap;
    private FlagRecord bossInfo;

    private LoadingPanel() {
        bar = null;
        mapData = null;
        sceneMapData = null;
        actors = null;
        load("27.ud");
        bar = (ProgressImage) findChild("bar");
        // With a total of 10, each progress value serves both as the loading step and as the bar
        // fill.
        bar.setTotal(10);
        title = (LabelWidget) findChild("lab_desc");
        progressLabel = (LabelWidget) findChild("lab_progress");
        title.setText(LoadingDialog.loadingTitles[skinIndex]);
    }

    private final void setProgress(int value) {
        // The label shows the raw step number plus a percent sign; for example, step 4 shows as
        // "4%".
        progressLabel.setText(value + "%");
        bar.setProgress(value);
    }

    public static final LoadingPanel getInstance() {
        if (instance == null) {
            instance = new LoadingPanel();
        }
        return instance;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        if (mapBitmap != null && !mapBitmap.isRecycled()) {
            canvas.drawBitmap(mapBitmap, 0.0f, 0.0f, null);
        }
    }

    public final boolean initSceneMapData(Header header) {
        boolean accepted = true;
        // Accepts a header only when progress is 0, so a second scene cannot overwrite one already
        // loading.
        if (bar.getProgress() != 0) {
            Log.e(getClass().getName(), "initMapData(MapData md) error");
            accepted = false;
        } else {
            sceneMapData = header;
            setProgress(1);
        }
        return accepted;
    }

    public final boolean initActors(Group actors) {
        boolean accepted = true;
        // The group's getScale value must equal the header id. This reads sceneMapData, so
        // initSceneMapData has to have run first.
        if (actors.getScale() != sceneMapData.getId()) {
            Log.e(getClass().getName(), "initActors(SceneActors as) error");
            accepted = false;
        } else {
            long progress = bar.getProgress() + 1;
            this.actors = null;
            this.actors = actors;
            setProgress((int) progress);
        }
        return accepted;
    }

    public final boolean initMapData(CompositeRecord mapData) {
        // Unlike the other init methods, this one checks no step and just adds one to progress.
        long progress = bar.getProgress() + 1;
        this.mapData = mapData;
        setProgress((int) progress);
        return true;
    }

    public final boolean initMyBossInfo(FlagRecord bossInfo) {
        boolean accepted = true;
        // Requires the header plus both initActors and initMapData to have run: 1 + 1 + 1 = 3.
        if (bar.getProgress() != 3) {
            Log.e(getClass().getName(), "initMyBossInfo error");
            accepted = false;
        } else {
            this.bossInfo = bossInfo;
            setProgress(4);
        }
        return accepted;
    }

    @Override
    public final void findFocusParent() {
        setProgress(0);
        sceneMapData = null;
        actors = null;
        // Moves to the next loading title so that each load shows a different one.
        skinIndex++;
        if (skinIndex == LoadingDialog.loadingTitles.length) {
            skinIndex = 0;
        }
        title.setText(LoadingDialog.loadingTitles[skinIndex]);
        mapBitmap.recycle();
        mapBitmap = null;
    }

    @Override
    public final void fireRelease() {
        try (InputStream is = FileHelper.openFile(ResourcePaths.getPath((byte) 7, 10006))) {
            mapBitmap = BitmapFactory.decodeStream(is, null, new BitmapFactory.Options());
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.fireRelease();
    }

    @Override
    protected final void onEnter() {
        Packet packet;
        int progress = (int) bar.getProgress();
        // Below 4 some data is still missing, so entering does nothing.
        if (progress < 4) {
            return;
        }
        // Each call advances one step and the setProgress at the end stores it, so successive
        // calls run 4, 5 and 10 in turn; case 10 leaves progress at 10.
        switch (progress) {
            case 4:
                NavigationLayer.getInstance().start(sceneMapData, actors, mapData);
                NavigationLayer.getInstance().setGuidance(bossInfo);
                progress = 5;
                break;
            case 5:
                ImageManager.freeAll();
                progress = 10;
                break;
            case 10:
                ScreenStack.getInstance().close(this);
                BossBattleScreen.getInstance().advance();
                packet = Packet.newRequest((short) 12300);
                GameLoop.getInstance().sendRequest(packet);
                break;
        }
        setProgress(progress);
    }

    /**
     * Clears progress and the gathered scene data like findFocusParent, but keeps the title and
     * the bitmap.
     */
    public final void reset() {
        setProgress(0);
        sceneMapData = null;
        actors = null;
    }
}
