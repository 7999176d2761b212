/*
 * Builds a lazily created, non-interactive singleton page, centred and placed at y 120, that plays
 * a one-shot sprite effect with a sound. playEffect opens the page if it is not shown, starts the
 * effect and plays the sound. Each onEnter call closes the page again once the effect finishes.
 */
package app.hud;

import app.game.SoundIds;

import sprite.PlayMode;
import app.bus.ScreenStack;
import app.ui.Background;
import app.ui.Page;
import ui.text.HAlign;
import ui.text.VAlign;
import ui.skin.SpriteSkin;

import mapp.tools.SoundPlayer;

public final class EffectScreen extends Page
{
	private static EffectScreen instance;
	
	private boolean effectPlaying;
	
	private SpriteSkin effectView;
	
	private EffectScreen()
    {
        load("81.ud");

        setInteractive(false);
        setAlignment(HAlign.Center, VAlign.Center);
        setPosition(0, 120);

        Background background = (Background)findChild("item_effect");
        effectView = (SpriteSkin)background.getEffect();
        effectView.setPlayMode(PlayMode.ONCE_ACTION);
        // State 0 keeps the sprite idle until playEffect sets it to 1.
        effectView.setState(0);
    }
	
	public static final EffectScreen getInstance()
    {
        if (instance == null)
            instance = new EffectScreen();

        return instance;
    }
	
	@Override
	protected final void onEnter()
    {
        // The effectPlaying flag keeps an idle, already finished sprite from closing the page
        // before any effect has been played.
        if (effectPlaying && effectView.isFinished())
        {
            effectView.setState(0);
            effectPlaying = false;
            ScreenStack screens = ScreenStack.getInstance();
            screens.close(this);
        }
    }
	
	public final void playEffect()
    {
        if (!isShown())
        {
            ScreenStack screens = ScreenStack.getInstance();
            screens.open(this);
        }

        effectView.setState(1);
        effectPlaying = true;
        SoundPlayer.play(SoundIds.ids[8]);
    }
}
