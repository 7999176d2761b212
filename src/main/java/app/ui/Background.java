/*
 * Draws an optional skin behind its own bounds and has no children. read decodes four shorts that
 * go to setBounds, then a boolean that says whether a skin follows for SkinFactory to decode. The
 * skin is loaded on attach and released on detach, and addBrush releases the old skin before
 * replacing it. The six one-line methods at the end forward to getSkin or addBrush.
 */
package app.ui;

import android.graphics.Canvas;

import java.io.DataInputStream;
import java.io.IOException;

import app.ui.view.TreeNode;
import app.ui.view.Widget;
import ui.skin.Skin;
import ui.skin.SkinFactory;

public final class Background extends Widget {
    private Skin drawable = null;

    @Override
    protected final void onDraw(Canvas canvas) {
        if (drawable != null)
            drawable.draw(canvas, this);
    }

    public final void addBrush(Skin skin) {
        if (drawable != null) drawable.release();
        drawable = skin;
    }

    public final void read(DataInputStream parser) throws IOException {
        // Java evaluates arguments left to right, so the four shorts are taken in stream order.
        setBounds(parser.readShort(), parser.readShort(), parser.readShort(), parser.readShort());
        if (parser.readBoolean()) {
            drawable = SkinFactory.readSkin(parser);
        }
    }

    @Override
    public final TreeNode[] getChildren() {
        return null;
    }

    public final Skin getSkin() {
        return drawable;
    }

    @Override
    protected final void onAttach() {
        Skin skin = drawable;
        if (skin != null) skin.load();
    }

    @Override
    protected final void onDetach() {
        Skin skin = drawable;
        if (skin != null) skin.release();
    }

    // The names its callers use for getSkin and addBrush.
    public final Skin getDrawable() { return getSkin(); }
    public final Skin getBrush() { return getSkin(); }
    public final Skin getEffect() { return getSkin(); }
    public final void setSkin(Skin skin) { addBrush(skin); }
    public final void setDrawable(Skin skin) { addBrush(skin); }
    public final void setStyle(Skin skin) { addBrush(skin); }
}
