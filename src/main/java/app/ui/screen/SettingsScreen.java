/*
 * Eagerly created settings page, loaded from the 58.ud layout. Each of its buttons forwards to a
 * handler class that holds a reference back to the page. The music label is set from the stored
 * "music" preference at construction and from SoundPlayer's actual state on each fireRelease. The
 * static fields externalLinkListener and playersShown are read and changed by the URL and
 * visibility handlers.
 */
package app.ui.screen;

import app.bus.ScreenStack;
import app.events.ActionListener;
import ui.text.HAlign;
import ui.text.VAlign;
import app.ui.Page;
import app.ui.SpriteButton;
import mapp.tools.SoundPlayer;

import android.content.Context;

import com.tx.wxii_project.R;

public final class SettingsScreen extends Page {
    public static final SettingsScreen INSTANCE = new SettingsScreen();
    /**
     * When this is set, UrlClickHandler calls it instead of opening the default address in a
     * browser.
     */
    public static ActionListener externalLinkListener;
    /**
     * While true, fireRelease looks up the URL button and wires it. Once clearFirstRun runs, later
     * showings skip this.
     */
    private static boolean firstRun = true;
    /**
     * Current player visibility. VisibleToggleHandler flips it and chooses the button label from
     * it.
     */
    public static boolean playersShown = true;
    SpriteButton musicButton, visibleButton;
    private SpriteButton exitButton;
    private SpriteButton loginButton;
    private SpriteButton noticeButton;
    private SpriteButton urlButton;
    private final ActionListener exitListener = new ExitClickHandler(this);
    private final ActionListener loginListener = new LoginClickHandler(this);
    private final ActionListener musicListener = new MusicToggleHandler(this);
    private final ActionListener noticeListener = new NoticeClickHandler(this);
    private final ActionListener urlListener = new UrlClickHandler(this);
    private final ActionListener visibleListener = new VisibleToggleHandler(this);

    private SettingsScreen() {
        load("58.ud");
        setAlignment(HAlign.Center, VAlign.Center);
        this.musicButton = (SpriteButton) findChild("btn_music");
        this.visibleButton = (SpriteButton) findChild("btn_visible");
        this.loginButton = (SpriteButton) findChild("btn_login");
        this.noticeButton = (SpriteButton) findChild("btn_notice");
        this.exitButton = (SpriteButton) findChild("btn_exit");
        this.musicButton.setPressAction(this.musicListener);
        this.visibleButton.setPressAction(this.visibleListener);
        this.loginButton.setPressAction(this.loginListener);
        this.exitButton.setPressAction(this.exitListener);
        this.noticeButton.setPressAction(this.noticeListener);
        ((SpriteButton) findChild("btn_close")).setPressAction(this.closeListener);
        // A stored 0 or a missing key means music is on and shows SYS_title1; any other stored
        // value shows SYS_title2.
        if (mapp.access.GameLoop.getInstance().getActivity().getSharedPreferences("music", Context.MODE_PRIVATE).getInt("music", 0) == 0) {
            this.musicButton.setText(mapp.access.GameLoop.getInstance().getActivity().getResources().getString(R.string.SYS_title1));
        } else {
            this.musicButton.setText(mapp.access.GameLoop.getInstance().getActivity().getResources().getString(R.string.SYS_title2));
        }
    }

    public static void clearFirstRun() {
        firstRun = false;
    }

    @Override
    public final boolean onBack() {
        ScreenStack.getInstance().close(this);
        return true;
    }

    @Override
    public final void fireRelease() {
        super.fireRelease();
        // Set on each release, so the label follows the player rather than the preference read in
        // the constructor.
        if (SoundPlayer.instance.isPlaying()) {
            this.musicButton.setText(mapp.access.GameLoop.getInstance().getActivity().getResources().getString(R.string.SYS_title1));
        } else {
            this.musicButton.setText(mapp.access.GameLoop.getInstance().getActivity().getResources().getString(R.string.SYS_title2));
        }
        // The URL button is looked up and wired here rather than in the constructor, and only
        // until clearFirstRun has been called.
        if (firstRun) {
            this.urlButton = (SpriteButton) findChild("btn_url");
            this.urlButton.setPressAction(this.urlListener);
        }
    }
}
