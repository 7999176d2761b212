/*
 * Reads a whole file under ui/ into memory in 256-byte chunks, so Page.load can parse it from
 * bytes without touching the file again. read returns null if FileHelper gives no stream or any
 * read fails, printing the exception in that case. It closes the stream whenever one was opened.
 */
package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import mapp.tools.FileHelper;

public final class UiData {
    private byte[] bytes = null;

    private UiData(byte[] data) {
        bytes = data;
    }

    public static final UiData read(String file) {
        UiData uiData = null;
        DataInputStream cis = null;
        try {
            cis = FileHelper.openFile("ui/"+file);
            if (cis == null) {
                return uiData;
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            while (true) {
                int read = cis.read(buffer);
                if (read == -1) {
                    break;
                }
                bos.write(buffer, 0, read);
            }
            uiData = new UiData(bos.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cis != null) {
                try {
                    cis.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }

        return uiData;
    }

    /**
     * Returns the held array itself, not a copy.
     */
    public final byte[] getBytes() {
        return bytes;
    }
}
