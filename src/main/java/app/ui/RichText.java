/*
 * Draws markup text across the widget's width over an optional skin, and has no child widgets. The
 * skin is loaded in onAttach and released in onDetach; addBrush releases the previous skin before
 * swapping but does not load the new one.
 */
package app.ui;

import android.graphics.Canvas;

import java.io.DataInputStream;
import java.io.IOException;

import app.markup.MarkupTextRenderer;
import ui.skin.Skin;
import ui.skin.SkinFactory;
import app.ui.view.TreeNode;
import app.ui.view.Widget;

public final class RichText extends Widget {
    private MarkupTextRenderer text = null;
    private Skin decoration = null;

    public RichText() {
        this("RichText");
    }

    public RichText(MarkupTextRenderer markupRenderer) {
        this.text = markupRenderer;
    }

    /**
     * Used by the no-argument constructor to start with placeholder text.
     */
    private RichText(String defaultText) {
        this(new MarkupTextRenderer(defaultText, -1, 16));
    }

    public final void setTextSize(int size) {
        this.text.setTextSize(size);
    }

    @Override
    protected final void onDraw(Canvas g) {
        if (this.decoration != null) {
            // The skin is painted before the text so the text lies on top.
            this.decoration.draw(g, this);
        }
        this.text.draw(g, this.width);
    }

    public final void addBrush(Skin skin) {
        if (this.decoration != null) {
            this.decoration.release();
        }
        this.decoration = skin;
    }

    /**
     * Instance method: fills an existing widget in stream order of bounds, optional skin, then
     * text. Any earlier skin is replaced here without being released.
     */
    public final void fromStream(DataInputStream source) throws IOException {
        short x = source.readShort();
        short y = source.readShort();
        short width = source.readShort();
        short height = source.readShort();
        this.setBounds(x, y, width, height);
        if (source.readBoolean()) {
            this.decoration = SkinFactory.readSkin(source);
        }
        this.text.setText(source.readUTF());
    }

    public final void setText(String newText) {
        this.text.setText(newText);
    }

    @Override
    public final TreeNode[] getChildren() {
        // null marks this widget as a leaf in the tree.
        return null;
    }

    public final void resetLineGap() {
        this.text.resetLineGap();
    }

    public final void setTextColor(int color) {
        this.text.setColor(color);
    }

    @Override
    protected final void onAttach() {
        if (this.decoration != null) {
            this.decoration.load();
        }
    }

    public final Skin getDecoration() {
        return this.decoration;
    }

    @Override
    protected final void onDetach() {
        if (this.decoration != null) {
            this.decoration.release();
        }
    }

    // The names its callers use for getDecoration, addBrush and setPressAction.
    public final Skin getSkin() { return getDecoration(); }
    public final void setSkin(Skin skin) { addBrush(skin); }
    public final void setListener(app.events.ActionListener l) { setPressAction(l); }
}
