package app.game;

import com.selmelio.cy.dk.R;

/**
 * The game's sounds: raw resource ids for SoundPlayer. Slot 1 is the main music; a scene or battle
 * music level N plays slot N - 1; 34 is the click of a selection.
 */
public final class SoundIds {
	public static final int[] ids = {
			R.raw.sound_0, R.raw.sound_1, R.raw.sound_2, R.raw.sound_3, R.raw.sound_4,
			R.raw.sound_5, R.raw.sound_6, R.raw.sound_7, R.raw.sound_8, R.raw.sound_9,
			R.raw.sound_10, R.raw.sound_11, R.raw.sound_12, R.raw.sound_13, R.raw.sound_14,
			R.raw.sound_15, R.raw.sound_16, R.raw.sound_17, R.raw.sound_18, R.raw.sound_19,
			R.raw.sound_20, R.raw.sound_21, R.raw.sound_22, R.raw.sound_23, R.raw.sound_24,
			R.raw.sound_25, R.raw.sound_26, R.raw.sound_27, R.raw.sound_28, R.raw.sound_29,
			R.raw.sound_30, R.raw.sound_31, R.raw.sound_32, R.raw.sound_33, R.raw.sound_34
	};
}
