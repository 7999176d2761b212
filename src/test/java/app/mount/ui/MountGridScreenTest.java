package app.mount.ui;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import app.hud.MainHud;
import app.ui.PagedGrid;
import app.ui.ProgressImage;
import com.app.codec.MapLayer;
import com.selmelio.cy.dk.GameTest;
import org.junit.Test;

public class MountGridScreenTest extends GameTest {
	private static MapLayer mount(int kind) {
		return MountGridScreen.mount.getLayers()[kind];
	}

	@Test
	public void aMountTrainedGainsExperienceAndAnotherOneIsRidden() throws Exception {
		MainHud hud = enterAsNewPlayer("Mnt");
		tapTop(paneIcon(hud, 74));
		MountGridScreen screen = MountGridScreen.getInstance();
		await("the mounts", () -> screen.isShown() && MountGridScreen.mount != null && ((PagedGrid) screen.findChild("page_show")).getItem(0) != null);
		assertEquals(2, mount(0).getLevel());
		assertEquals(1, mount(1).getLevel());
		assertEquals(0, mount(2).getLevel());

		// The horse's card, then train it with the first offer (200 gold for 20 experience).
		tap(((PagedGrid) screen.findChild("page_show")).getItem(0));
		await("the horse's card", () -> MountGridScreen.activeRide != null && MountGridScreen.activeRide.isShown());
		tap(MountGridScreen.activeRide.findChild("item_fast_update_mount_s"));
		MountOperateDialog offers = MountOperateDialog.getInstance();
		await("the offers", offers::isShown);
		tap(offers.findChild("btn_ok_1"));
		await("the horse trained", () -> mount(0).getSeed() == 20
				&& ((ProgressImage) MountGridScreen.activeRide.findChild("pro_mount_ex_s")).getProgress() == 20);
		// The achievements it completed pop up at the foot of the screen for 3 s (a tap there
		// would open them): those go first.
		long shown = SystemClock.uptimeMillis();
		await("the achievements' popups gone", () -> SystemClock.uptimeMillis() > shown + 3500);
		tap(offers.findChild("btn_close"));

		// The camel, ridden in place of the horse.
		tap(MountGridScreen.activeRide.findChild("item_right_s"));
		await("the camel's panel", () -> screen.equipPanel != null && MountGridScreen.selectedItem.getKind() == 1);
		tap(screen.equipPanel.findChild("btn_use"));
		await("the camel ridden", () -> mount(1).getLevel() == 2);
		assertEquals(1, mount(0).getLevel());
	}
}
