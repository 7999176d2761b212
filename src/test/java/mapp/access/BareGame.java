package mapp.access;

/**
 * Test helper: the game's activity without the game's own start. Its engine start hands the game
 * loop the activity (the context the game reads its assets and files through) and sizes the screen.
 */
public class BareGame extends CustomActivity {
	@Override
	public void onGameStart() {
	}
}
