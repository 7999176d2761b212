/*
 * Drives the formation window as a new player. open taps the HUD's deploy button and waits for
 * panel 2. hold replays a partner drag as raw touch events. partner finds a SceneObject by its
 * template title, and cell reads a slot's name label. The first test drags Corin into cell 0 and
 * takes Aren out through his card, checking the level table's matrix; the second upgrades the
 * second formation for gold and puts it in use.
 */
package app.formation.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import app.game.InventoryManager;
import app.hud.MainHud;
import app.game.PanelCache;
import app.game.PartnerRegistry;
import app.template.TemplateReader;
import app.ui.LabelWidget;
import app.ui.PagedGrid;
import app.ui.ScrollList;
import app.ui.partner.PartnerDetailWindow;
import app.ui.view.Widget;
import com.app.part.ConfigBlock;
import com.app.part.SceneObject;
import com.selmelio.cy.dk.GameTest;
import java.time.Duration;
import org.junit.Test;

/** The formation from the HUD, a partner dragged onto a cell and one taken out; the formations upgraded and used. */
public class FormationTest extends GameTest {
	private FormationWindow open(String name) throws InterruptedException {
		tap(enterAsNewPlayer(name).findChild("btn_deploy"));
		await("the formation window", () -> PanelCache.instance.getPanel((byte) 2) != null && PanelCache.instance.getPanel((byte) 2).isShown());
		return (FormationWindow) PanelCache.instance.getPanel((byte) 2);
	}

	/** A long press on the first widget, the finger then moved onto the second and lifted, as a partner is dragged. */
	private void hold(Widget from, Widget to) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(80));
		Rect a = from.getScreenBounds(), b = to.getScreenBounds();
		View view = root.getChildAt(1);
		// Widget bounds are in an 854 by 480 layout space, and these factors turn them into view
		// pixels; for example, a view 1708 wide gives sx 2, so layout x 100 lands at pixel 200.
		float sx = view.getWidth() / 854f, sy = view.getHeight() / 480f;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, a.centerX() * sx, a.centerY() * sy, 0));
		// The finger is held still for 800 ms before any move, so the press counts as a long press
		// rather than a tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		// Ten moves, each one tenth further along the line from a to b; the float division keeps
		// fractional steps, so at i = 5 the finger sits halfway.
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
					(a.centerX() + (b.centerX() - a.centerX()) * i / 10f) * sx, (a.centerY() + (b.centerY() - a.centerY()) * i / 10f) * sy, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
		}
		// The lift happens exactly on the target's centre, where the drop is taken.
		view.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, b.centerX() * sx, b.centerY() * sy, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	private static SceneObject partner(String name) {
		for (SceneObject partner : PartnerRegistry.instance.getPartnerArray()) {
			// The partner's title comes from the template read by getStartTime, as the code
			// stands, not from the SceneObject itself.
			if (TemplateReader.getInstance().readPart(partner.getStartTime()).getTitle().equals(name)) {
				return partner;
			}
		}
		// Failing here names the missing partner, instead of handing a null to the drag.
		throw new AssertionError("no partner " + name);
	}

	private static String cell(FormationWindow window, int cell) {
		return ((LabelWidget) window.slotContainer.getItem(cell).findChild("lab_name")).getText();
	}

	@Test
	public void aPartnerDraggedOntoACellStandsThereAndCanBeTakenOut() throws Exception {
		FormationWindow window = open("Sid");
		SceneObject corin = partner("Corin");
		assertEquals("Aren", cell(window, 1));
		hold(((PagedGrid) window.findChild("page_partner")).findItem(corin), window.slotContainer.getItem(0));
		// matrix[0][0] holds the id of the partner in cell 0; the stat label reading "1" is the
		// count the window shows after the drop.
		await("Corin in cell 1, counted", () -> InventoryManager.INSTANCE.getLevelTable().getMatrix()[0][0] == corin.getId()
				&& "Corin".equals(cell(window, 0)) && "1".equals(text(window, "lab_stat_1")));

		// Aren's cell: his card, whose button takes him out
		tap(window.slotContainer.getItem(1));
		await("Aren's card", () -> PartnerDetailWindow.getInstance().isShown());
		tap(PartnerDetailWindow.getInstance().findChild("btn_select"));
		// Once Aren is out, his matrix entry is 0 and the cell's name label has no text, hence the
		// null comparison.
		await("Aren out", () -> InventoryManager.INSTANCE.getLevelTable().getMatrix()[1][0] == 0 && cell(window, 1) == null);
	}

	@Test
	public void aFormationIsUpgradedForGoldAndPutInUse() throws Exception {
		FormationWindow window = open("Tam");
		tap(window.tabList.getItem(1));
		// Index 1 is the second formation, which the await below expects to be named Wedge.
		ConfigBlock wedge = (ConfigBlock) FormationManager.instance.getItems().get(1);
		tap(((ScrollList) window.findChild("list_formation")).findItem(wedge));
		tap(window.findChild("btn_upgrade"));
		// The list is read afresh on each poll rather than through the wedge taken earlier; the
		// gold falls from 10000 to 9000, the 1000 the upgrade costs.
		await("Wedge at level 2, for 1000 gold", () -> "Lv2".equals(((ConfigBlock) FormationManager.instance.getItems().get(1)).getLabel())
				&& "9000".equals(text(MainHud.getInstance(), "gameMoney")));
		tap(window.findChild("btn_use"));
		await("Wedge in use", () -> FormationManager.instance.findActive() != null
				&& FormationManager.instance.findActive().getName().equals("Wedge") && "Lineup:  Wedge".equals(text(window, "lab_title")));
	}
}
