package com.selmelio.cy.dk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import app.splash.LogoScreen;
import app.splash.VersionScreen;
import app.ui.LabelWidget;
import app.ui.dialog.Dialogs;
import java.lang.reflect.Field;
import java.time.Duration;
import login.LoginManager;
import mapp.tools.SoundPlayer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The program's start, as the host starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w854dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	/**
	 * A start is a new process: the logo and version screens that tests before this one opened are
	 * gone, and so is a music switch that one turned off.
	 */
	@Before
	public void newProcess() throws ReflectiveOperationException {
		for (Class<?> screen : new Class<?>[] {VersionScreen.class, LogoScreen.class}) {
			Field instance = screen.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		SoundPlayer.enabled = true;
	}

	@Test
	public void theStartEndsOnTheVersionScreenOnceTheLogoHasShown() throws InterruptedException {
		Robolectric.buildActivity(MainActivity.class).setup();
		assertSame(LoginManager.exitCallback, Dialogs.defaultAction);
		assertTrue(SoundPlayer.instance.isPlaying());
		assertTrue(LogoScreen.getInstance().isAttached());

		// The game's timers run on the wall clock, its frames on the main looper's.
		for (int i = 0; i < 40 && LogoScreen.getInstance().isAttached(); i++) {
			Thread.sleep(100);
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}

		assertFalse(LogoScreen.getInstance().isAttached());
		VersionScreen version = VersionScreen.getInstance();
		assertTrue(version.isAttached());
		assertEquals("版本号  1.0.0", ((LabelWidget) version.findChild("lab_virson")).getText());
	}

	@Test
	public void musicTurnedOffInThePreferencesDoesNotPlay() {
		RuntimeEnvironment.getApplication().getSharedPreferences("music", Context.MODE_PRIVATE).edit().putInt("music", 1).commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertFalse(SoundPlayer.instance.isPlaying());
		assertSame(LoginManager.exitCallback, Dialogs.defaultAction);
	}
}
