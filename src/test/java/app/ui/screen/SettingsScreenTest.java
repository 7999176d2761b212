/*
 * Works the HUD's settings on a new character: toggles music and checks the label and the stored
 * preference, hides and shows other players and reads the names on the map, then cancels the exit
 * question. onTheMap reaches the HUD's scene by reflection, so renaming the scene, items or data
 * fields, or moving BaseSprite, makes it fail with an AssertionError.
 */
package app.ui.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.hud.MainHud;
import app.overlay.OverlayLayer;
import app.ui.Page;
import app.ui.SpriteButton;
import com.a.records.Block;
import com.selmelio.cy.dk.GameTest;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** The HUD's Settings: music, other players shown or hidden, and exit after a question. */
public class SettingsScreenTest extends GameTest {
	/**
	 * Always reads from the singleton settings screen, not from a screen passed in.
	 */
	private static String label(String button) {
		return ((SpriteButton) SettingsScreen.INSTANCE.findChild(button)).getText();
	}

	/** The names of the characters standing on the HUD's map (the HUD and its scene keep them to themselves). */
	private static List<String> onTheMap(MainHud hud) {
		try {
			Field scene = MainHud.class.getDeclaredField("scene");
			Field items = OverlayLayer.class.getDeclaredField("items");
			Field data = Class.forName("app.overlay.BaseSprite").getDeclaredField("data");
			scene.setAccessible(true);
			items.setAccessible(true);
			data.setAccessible(true);
			List<String> names = new ArrayList<>();
			// Iterates a toArray copy of the scene's items rather than the live list.
			for (Object sprite : ((List<?>) items.get(scene.get(hud))).toArray()) {
				Block block = (Block) data.get(sprite);
				// Only blocks of depth 1 count as characters; their names come from the shape's
				// title.
				if (block.getDepth() == 1) {
					names.add(block.getShape().getTitle());
				}
			}
			return names;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void musicIsKeptOffOtherPlayersFlipAndExitAsksFirst() throws InterruptedException {
		MainHud hud = enterAsNewPlayer("Pia");
		tap(hud.findChild("btn_set"));
		SettingsScreen settings = SettingsScreen.INSTANCE;
		await("the settings", settings::isAttached);

		tap(settings.findChild("btn_music"));
		assertEquals("Music: off", label("btn_music"));
		// One tap from a new character stores 1 under the key music in the preferences named
		// music.
		assertEquals(1, activity.getSharedPreferences("music", 0).getInt("music", 0));
		// Mira and the others leave the map, and come back.
		tap(settings.findChild("btn_visible"));
		assertEquals("Players: hidden", label("btn_visible"));
		// Hidden leaves only the player's own name, so the whole list is compared.
		await("the others gone", () -> onTheMap(hud).equals(List.of("Pia")));
		tap(settings.findChild("btn_visible"));
		assertEquals("Players: shown", label("btn_visible"));
		// Shown again is checked only by Mira's return, not by the full list.
		await("the others back", () -> onTheMap(hud).contains("Mira"));

		tap(settings.findChild("btn_exit"));
		// The question page has no handle of its own: it is taken as the top page once a
		// btn_cancel appears on it.
		await("the question", () -> topPage().findChild("btn_cancel") != null);
		Page question = topPage();
		tap(question.findChild("btn_cancel"));
		// Cancel closes both the question and the settings beneath it; the HUD stays and the
		// activity keeps running.
		assertFalse(question.isAttached() || settings.isAttached());
		assertTrue(hud.isAttached());
		assertFalse(activity.isFinishing());
	}
}
