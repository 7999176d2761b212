/*
 * Floating 88 by 96 page that follows the finger while a hero is dragged. placeHero must run
 * first: it stores the hero as the page's data, swaps in the portrait, opens the page if needed
 * and records the touch offset. After that, dragTo moves the page by that offset so the grab point
 * stays under the finger.
 */
package app.formation.ui;

import android.graphics.Rect;
import app.bus.ScreenStack;
import app.template.ResourcePaths;
import app.template.TemplateReader;
import app.ui.Background;
import app.ui.Page;
import app.ui.view.Widget;
import com.app.part.SceneObject;
import com.zalratec.book.PageInfo;
import ui.skin.SpriteSkin;

public final class FormationDragView extends Page {
    /**
     * Created eagerly and shared by the drag listeners, which read its data and its screen bounds.
     */
    public static final FormationDragView instance = new FormationDragView();
    int dragOffsetX;
    int dragOffsetY;
    private Background container;
    private SpriteSkin sprite;

    private FormationDragView() {
        setSize(88, 96);
        container = new Background();
        container.setSize(88, 96);
        sprite = new SpriteSkin(2679, (byte) 0, 1.0f, 1.0f);
        sprite.start();
        container.addBrush(sprite);
        addChild(container);
    }

    public final void placeHero(Object obj, Widget target, int x, int y) {
        if (obj != null) {
            setData(obj);
            Rect bounds = target.getScreenBounds();
            int id = ((SceneObject) obj).getStartTime();
            PageInfo partInfo = TemplateReader.getInstance().readPart(id);
            sprite.removeImage(6);
            sprite.putImage(6, ResourcePaths.getPath((byte) 1, partInfo.getHeight() + 10000));
            if (!isAttached()) {
                ScreenStack.getInstance().open(this);
            }
            setPosition(bounds.left + 5, bounds.top - 5);
            // Offset from the page's corner to the touch point; for example, a cell at left 100,
            // top 200 touched at 120,210 puts the page at 105,195 with an offset of 15,15.
            dragOffsetX = x - (bounds.left + 5);
            dragOffsetY = y - (bounds.top - 5);
        }
    }

    public final void dragTo(int x, int y) {
        setPosition(x - dragOffsetX, y - dragOffsetY);
    }
}
