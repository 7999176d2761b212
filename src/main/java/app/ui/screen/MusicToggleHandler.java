/*
 * Flips background music from the settings page, deciding by SoundPlayer's current playing state.
 * Each branch updates the player, the music button's label, the stored "music" preference and two
 * static enabled flags together, so all four stay in step.
 */
package app.ui.screen;

import app.game.GameInitializer;
import app.dispatch.Event;
import app.events.ActionListener;
import mapp.tools.SoundPlayer;

import android.content.Context;
import android.content.SharedPreferences;

import com.tx.wxii_project.R;

final class MusicToggleHandler implements ActionListener {
    final SettingsScreen owner;

    MusicToggleHandler(SettingsScreen screen) {
        this.owner = screen;
    }

    @Override
    public final void onAction(Object obj, Event event) {
        if (SoundPlayer.instance.isPlaying()) {
            SoundPlayer.instance.setPlaying(false);
            this.owner.musicButton.setText(mapp.access.GameLoop.getInstance().getActivity().getResources().getString(R.string.SYS_title2));
            SharedPreferences.Editor editor = mapp.access.GameLoop.getInstance().getActivity().getSharedPreferences("music", Context.MODE_PRIVATE).edit();
            // 1 means off. SettingsScreen's constructor reads this key with a default of 0, so a
            // missing key shows the SYS_title1 label.
            editor.putInt("music", 1);
            // commit writes the preference synchronously before the handler continues.
            editor.commit();
            GameInitializer.enabled = false;
            SoundPlayer.enabled = false;
        } else {
            SoundPlayer.instance.setPlaying(true);
            this.owner.musicButton.setText(mapp.access.GameLoop.getInstance().getActivity().getResources().getString(R.string.SYS_title1));
            SharedPreferences.Editor editor = mapp.access.GameLoop.getInstance().getActivity().getSharedPreferences("music", Context.MODE_PRIVATE).edit();
            editor.putInt("music", 0);
            editor.commit();
            GameInitializer.enabled = true;
            SoundPlayer.enabled = true;
        }
        event.consume();
    }
}
