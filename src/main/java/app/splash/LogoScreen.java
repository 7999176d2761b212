/*
 * Shows a logo image centred on black before the version screen appears. VersionScreen.canOpen
 * opens this page on its first call. fireRelease loads the image, scaled down to fit the screen,
 * and starts a GameTimer. findFocusParent frees the bitmap and opens VersionScreen, whose next
 * canOpen then defers to the base check.
 */
package app.splash;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import app.bus.ScreenStack;
import app.timer.GameTimer;
import app.ui.Page;
import app.ui.view.Actor;
import java.io.DataInputStream;
import java.io.IOException;
import mapp.access.GameLoop;
import mapp.tools.FileHelper;

public final class LogoScreen extends Page {
    private static LogoScreen instance = null;
    private Bitmap logo;

    private LogoScreen() {
        this.pause();
    }

    public static LogoScreen getInstance() {
        if (instance == null) {
            instance = new LogoScreen();
        }
        return instance;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        if (this.logo != null) {
            canvas.drawColor(-16777216);
            // Shifting right by one halves the free space, which centres the logo. When the logo
            // is larger than the screen, the offset is negative.
            canvas.drawBitmap(this.logo, GameLoop.getInstance().getScreenWidth() - this.logo.getWidth() >> 1, GameLoop.getInstance().getScreenHeight() - this.logo.getHeight() >> 1, null);
        }
    }

    @Override
    public final void findFocusParent() {
        // Recycling frees the bitmap memory at once. The checks also prevent a second recycle if
        // this method runs again.
        if (this.logo != null && !this.logo.isRecycled()) {
            this.logo.recycle();
            this.logo = null;
            System.gc();
        }
        super.findFocusParent();
        // The version screen is opened only if it is not already attached, so it is not pushed
        // twice.
        Actor versionScreen = VersionScreen.getInstance();
        if (!versionScreen.isAttached()) {
            ScreenStack.getInstance().open(versionScreen);
        }
    }

    @Override
    public final void fireRelease() {
        super.fireRelease();
        // First pass only reads the image bounds to choose a sample size for the screen
        DataInputStream stream = FileHelper.openFile("sdk_logo.png");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, the decode returns no bitmap and only fills outWidth and
        // outHeight, so logo stays null until the second pass.
        this.logo = BitmapFactory.decodeStream(stream, null, options);
        closeQuietly(stream);
        int heightRatio = (int) Math.ceil((float) options.outHeight / GameLoop.getInstance().getScreenHeight());
        int widthRatio = (int) Math.ceil((float) options.outWidth / GameLoop.getInstance().getScreenWidth());
        // Subsampling applies only when the image exceeds the screen in both directions, and it
        // uses the larger ratio. Example: a 2000x1000 image on an 800x480 screen gives ratios 3
        // and 3, so it is decoded at a third of its size. A 1000x400 image gives a height ratio of
        // 1, so there is no sampling.
        if (heightRatio > 1 && widthRatio > 1) {
            options.inSampleSize = heightRatio <= widthRatio ? widthRatio : heightRatio;
        }
        options.inJustDecodeBounds = false;
        // The first pass consumed the stream, so the file is opened again.
        stream = FileHelper.openFile("sdk_logo.png");
        this.logo = BitmapFactory.decodeStream(stream, null, options);
        closeQuietly(stream);
        new GameTimer(finishListener, (byte) 0).schedule();
    }

    /**
     * A null stream is skipped and errors on close are ignored.
     */
    private static void closeQuietly(DataInputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
        }
    }
}
