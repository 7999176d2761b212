/*
 * Shows the version and join screen that leads to login. The first canOpen call opens LogoScreen
 * instead and returns false, and the logo screen later opens this page again. fireRelease fills
 * the version label and loads the background bitmap, and findFocusParent releases that bitmap.
 * Bound listeners handle the join press, the login reply, connection errors and refreshes, and
 * each one calls back into this singleton.
 */
package app.splash;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import java.io.IOException;
import java.io.InputStream;
import app.template.ResourcePaths;
import app.game.GameInitializer;
import app.ui.createactor.ServerSelectPage;
import app.events.ActionListener;
import app.bus.ScreenStack;
import app.dispatch.net.ErrorEvent;
import app.ui.Background;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.dialog.Dialogs;
import app.ui.view.Actor;
import login.LoginManager;
import mapp.access.GameLoop;
import mapp.tools.FileHelper;

public final class VersionScreen extends Page {
    private static VersionScreen instance = null;
    /**
     * refreshJoinButton makes this visible when it shows the page again.
     */
    public Background joinButton;
    private Bitmap background;
    private byte loadState;
    private LabelWidget versionLabel;
    /**
     * Stays false until the first canOpen call, which uses it to show the logo screen only once.
     */
    boolean loaded = false;
    /**
     * Gate for StartListener: a join press sends a login only while this is true. findFocusParent
     * sets it to true again.
     */
    boolean ready = true;
    private final ActionListener joinListener = new StartListener(this);
    private final ActionListener refreshListener = new RefreshListener(this);
    private final ActionListener connectListener = new ConnectErrorListener(this);

    private VersionScreen() {
        // These bindings route incoming messages: the login reply goes to LoginResponseListener,
        // and the other code goes to GameInitializer's handler.
        this.bindKey((short) 4099, new LoginResponseListener(this));
        this.bindKey((short) 28681, GameInitializer.lowVersionHandler);
        this.load("30.ud");
        this.versionLabel = (LabelWidget) this.findChild("lab_virson");
        this.bindAction(ErrorEvent.getCode(), this.connectListener);
        this.joinButton = (Background) this.findChild("item_join");
        this.joinButton.setPressAction(this.joinListener);
        // The same refresh listener serves as GameInitializer's exit handler and as this page's
        // own press action.
        GameInitializer.exitHandler = this.refreshListener;
        this.setPressAction(this.refreshListener);
    }

    public static VersionScreen getInstance() {
        if (VersionScreen.instance == null) {
            VersionScreen.instance = new VersionScreen();
        }
        return VersionScreen.instance;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        if (this.background != null) {
            canvas.drawBitmap(this.background, 0.0F, 0.0F, null);
        }
    }

    @Override
    public final void findFocusParent() {
        super.findFocusParent();
        this.ready = true;
        // The bitmap is recycled only when the server page is not attached and sdkVersion is above
        // 13. The field is cleared in every case, so onDraw stops drawing it.
        if (!ServerSelectPage.getInstance().isAttached() && GameInitializer.sdkVersion > 13) {
            this.background.recycle();
        }
        this.background = null;
    }

    @Override
    public final boolean canDrag() {
        Dialogs.show();
        return true;
    }

    @Override
    public final void fireRelease() {
        try {
            // 128 is the PackageManager.GET_META_DATA flag, which metaData needs in order to be
            // filled. The label shows the VERSION entry.
            String versionName = GameLoop.getInstance().getActivity().getPackageManager().getApplicationInfo(GameLoop.getInstance().getActivity().getPackageName(), 128).metaData.getString("VERSION");
            this.versionLabel.setText("版本号  " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // try-with-resources closes the stream after decoding. onDraw skips drawing while
        // background is null.
        try (InputStream in = FileHelper.openFile(ResourcePaths.getPath((byte) 7, 10001))) {
            this.background = BitmapFactory.decodeStream(in, null, new BitmapFactory.Options());
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.loadState = 0;
    }

    /**
     * When the page is not attached, it is shown again with the join button visible. When it is
     * already attached, the login message is sent directly. ConnectErrorListener and
     * RefreshListener both call this.
     */
    public final void refreshJoinButton() {
        if (!instance.isAttached()) {
            instance.show();
            this.joinButton.setVisible(true);
        } else {
            LoginManager.sendLoginMessage();
        }
    }

    @Override
    public final boolean canOpen() {
        // The first call only brings up the logo screen
        if (!this.loaded) {
            Actor logoScreen = LogoScreen.getInstance();
            if (!logoScreen.isAttached()) {
                ScreenStack.getInstance().open(logoScreen);
            }
            this.loaded = true;
            // Returning false stops the page from opening now. LogoScreen.findFocusParent opens it
            // again later, and because loaded is then true, the base check decides.
            return false;
        }
        return super.canOpen();
    }
}
