/*
 * Keeps a length-prefixed block of bytes read from a stream and decodes it into a CheckBox on
 * demand. parseLayer wraps the same array in a new stream on each call, so one payload can be
 * decoded more than once.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class BinaryPayload {
    private byte[] data = null;

    private BinaryPayload(byte[] data) {
        this.data = data;
    }

    public static BinaryPayload readTemplate(DataInputStream source)
            throws Exception {
        int length = source.readInt();
        // A zero or negative length returns null, so callers get no payload at all.
        if (length <= 0) {
            return null;
        } else {
            byte[] data = new byte[length];
            source.readFully(data);
            return new BinaryPayload(data);
        }
    }

    public final CheckBox parseLayer(SelectionListener adding) {
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            CheckBox layer = CheckBox.read(dis, adding);
            dis.close();
            bais.close();
            return layer;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
