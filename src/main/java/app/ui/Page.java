/*
 * A screen-level Actor built from a binary page description, read either from bytes already held
 * in a UiData or from a file under the ui/ folder. Both loaders funnel into parse, and both print
 * any exception and turn it into a false result. Its optional skin is drawn in onDraw and is
 * loaded on attach and released on detach, like the other widgets.
 */
package app.ui;

import android.graphics.Canvas;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import app.ui.view.Actor;
import app.ui.view.Widget;
import mapp.tools.FileHelper;
import ui.skin.Skin;
import ui.skin.SkinFactory;

public class Page extends Actor {
    private Skin drawable = null;

    public Page() {
        super((byte) 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Skin skin = drawable;
        if (skin != null) skin.draw(canvas, this);
    }

    public final void setDrawable(Skin skin) {
        if (drawable != null) drawable.release();
        drawable = skin;
    }

    // The name its callers use for setDrawable.
    public final void setStyle(Skin skin) {
        setDrawable(skin);
    }

    public final boolean load(UiData data) {
        try {
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data.getBytes()));
            parse(stream);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns false when FileHelper yields no stream; the finally block closes the stream on every
     * path once it was opened.
     */
    public final boolean load(String fileName) {
        DataInputStream stream = null;
        try {
            stream = FileHelper.openFile("ui/"+fileName);
            if (stream == null) {
                return false;
            }
            parse(stream);
            return true;
        } catch (Exception e3) {
            e3.printStackTrace();
            return false;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onAttach() {
        Skin skin = drawable;
        if (skin != null) skin.load();
    }

    @Override
    protected void onDetach() {
        Skin skin = drawable;
        if (skin != null) skin.release();
    }

    /**
     * Layout: a UTF name, width and height as shorts, a boolean and an optional skin, a short
     * child count, then that many ViewDecoder widgets. A truncated stream throws, and the load
     * then reports false.
     */
    private void parse(DataInputStream parser) throws Exception {
        setName(parser.readUTF());
        setSize(parser.readShort(), parser.readShort());
        if (parser.readBoolean()) {
            drawable = SkinFactory.readSkin(parser);
        }
        short count = parser.readShort();
        Widget[] child = new Widget[count];
        for (int i = 0; i < count; i++) {
            child[i] = ViewDecoder.read(parser);
        }
        addChildren(child);
    }
}
