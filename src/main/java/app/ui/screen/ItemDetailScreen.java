/*
 * Lazily created single page, loaded from the 61.ud layout, that shows one item's details. Its
 * widget fields are package-private so that SelectionScreen.onEnter can fill the title,
 * description, image, superscript, name and level before opening it; the page fills none of them
 * itself. The OK button uses the page's closeListener, and back closes the page through the screen
 * stack and reports the key as handled.
 */
package app.ui.screen;

import app.bus.ScreenStack;
import ui.text.HAlign;
import ui.text.VAlign;
import app.ui.Background;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.RichText;
import app.ui.SpriteButton;

public final class ItemDetailScreen extends Page {
    private static ItemDetailScreen instance;

    RichText descLabel;
    Background itemView;
    LabelWidget levelLabel;
    LabelWidget nameLabel;
    LabelWidget titleLabel;
    Background superscriptView;

    private ItemDetailScreen() {
        load("61.ud");
        setAlignment(HAlign.Center, VAlign.Center);
        ((SpriteButton) findChild("btn_ok")).setPressAction(this.closeListener);
        this.titleLabel = (LabelWidget) findChild("lab_title");
        this.descLabel = (RichText) findChild("desc");
        this.itemView = (Background) findChild("item");
        this.nameLabel = (LabelWidget) findChild("lab_name");
        this.levelLabel = (LabelWidget) findChild("lab_level");
        this.superscriptView = (Background) findChild("item_superscript");
    }

    public static final ItemDetailScreen getInstance() {
        if (instance == null) {
            instance = new ItemDetailScreen();
        }
        return instance;
    }

    @Override
    public final boolean onBack() {
        ScreenStack.getInstance().close(this);
        return true;
    }
}
