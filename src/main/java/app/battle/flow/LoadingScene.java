/*
 * A single loading page whose bar counts steps 0..10. fireRelease decodes the background. addBrush
 * must then move the bar from 0 to 1 and initActors from 1 to 2, storing the map and actor data.
 * After that, each onEnter call advances one step: the battle renderer is built at 5, scene
 * effects load at 6 and are checked at 7. At 10 the battle screen opens and this page closes.
 * findFocusParent clears the data, resets the bar, rotates the tip text and recycles the
 * background.
 */
package app.battle.flow;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;

import app.bus.ScreenStack;
import app.hud.BattleScreen;
import app.hud.LoadingDialog;
import app.template.ResourcePaths;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.ProgressImage;
import com.a.records.Header;
import com.data.frame.Frame;
import java.io.IOException;
import java.io.InputStream;
import mapp.tools.FileHelper;

public final class LoadingScene extends Page
{
  private static LoadingScene instance = null;
  private Bitmap background;
  private ProgressImage progressBar = null;
  private Header mapData = null;
  private Frame actors;
  private BattleRenderer battle = null;
  private LabelWidget progressLabel;
  private LabelWidget descLabel;
  private byte tipIndex;

  private LoadingScene() {
    load("27.ud");
    this.progressBar = (ProgressImage)findChild("bar");
    // With a total of 10, each step is 10% of the bar.
    this.progressBar.setTotal(10);
    this.progressLabel = ((LabelWidget)findChild("lab_progress"));
    this.descLabel = ((LabelWidget)findChild("lab_desc"));
    this.descLabel.setText(LoadingDialog.loadingTitles[this.tipIndex]);
  }

  private void updateProgress(int step)
  {
    // Example: step 3 shows "30%".
    this.progressLabel.setText(step * 10 + "%");
    this.progressBar.setProgress(step);
  }

  public static LoadingScene getInstance()
  {
    if (instance == null)
      instance = new LoadingScene();
    return instance;
  }

  @Override
  protected final void onDraw(Canvas canvas)
  {
    if ((this.background != null) && (!this.background.isRecycled()))
    canvas.drawBitmap(this.background, 0.0F, 0.0F, null);
  }

  public final boolean addBrush(Header mapData)
  {
    // Accepted only at step 0, and it must precede initActors, which requires step 1.
    if (this.progressBar.getProgress() != 0L) {
      Log.e(getClass().getName(), "initMapData(MapData md) error");
      return false;
    }
    updateProgress(1);
    this.mapData = mapData;
    return true;
  }

  public final boolean initActors(Frame actors)
  {
    // Rejected unless addBrush has already moved the bar to 1.
    if (this.progressBar.getProgress() != 1L) {
      Log.e(getClass().getName(), "initActors(SceneActors as) error");
      return false;
    }
    updateProgress(2);
    this.actors = actors;
    return true;
  }

  @Override
  public final void findFocusParent()
  {
    this.progressBar.setProgress(0);
    this.mapData = null;
    this.actors = null;
    // Tips rotate and wrap to 0 after the last title.
    this.tipIndex = (byte)(this.tipIndex + 1);
    if (this.tipIndex == LoadingDialog.loadingTitles.length)
      this.tipIndex = 0;
    this.descLabel.setText(LoadingDialog.loadingTitles[this.tipIndex]);
    // Frees the bitmap decoded in fireRelease. onDraw skips null or recycled bitmaps.
    this.background.recycle();
    this.background = null;
  }

  @Override
  public final void fireRelease()
  {
    // try-with-resources closes the stream even when decoding fails. In that case background stays
    // as it was and nothing is drawn.
    try (InputStream in = FileHelper.openFile(ResourcePaths.getPath((byte)7, 10006)))
    {
      this.background = BitmapFactory.decodeStream(in, null, new BitmapFactory.Options());
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    super.fireRelease();
  }

  @Override
  protected final void onEnter()
  {
    // Below step 2 the data calls have not both happened, so entering does nothing.
    int step = (int)this.progressBar.getProgress();
    if (step >= 2) {
      // Past step 2, each entry advances one step: 5 builds the renderer, 6 loads the scene's
      // effects, 7 checks the scene data, 10 opens the battle screen. Other steps only move the bar.
      switch (++step) {
      case 5:
        this.battle = new BattleRenderer(this.mapData, this.actors);
        break;
      case 6:
        BattleRenderer.loadScene();
        break;
      case 7:
        BattleRenderer.checkScene();
        break;
      case 10:
        // The screen is given the actors and wired to the renderer before this page closes and the
        // screen is queued.
        BattleScreen screen = new BattleScreen(this.battle);
        screen.applyBattleState(this.actors);
        this.battle.setListener(screen);
        ScreenStack.getInstance().close(this);
        screen.acquireOrQueue();
        BattleRenderer.finish();
        break;
      default:
      }
      // The bar shows the new step even after step 10 has opened the battle screen.
      updateProgress(step);
    }
  }

  /**
   * Unlike findFocusParent, this keeps the tip and the background bitmap.
   */
  public final void reset() {
    this.progressBar.setProgress(0);
    this.mapData = null;
    this.actors = null;
  }
}
