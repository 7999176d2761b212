package mapp.config;

import com.selmelio.cy.dk.R;

import mapp.access.GameLoop;

/**
 * Texts the engine's own dialogs show, read from the resources once the game activity runs.
 */
public final class ConfigLoader {
	/**
	 * The exit confirmation's question. Null when read before the activity exists.
	 */
	public static String exitDialogText = text(R.string.quit_game);

	private static String text(final int id) {
		return GameLoop.getInstance().getActivity() == null ? null
				: GameLoop.getInstance().getActivity().getString(id);
	}
}
