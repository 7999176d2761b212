/*
 * Reads the template files written by TemplateManager back into objects: PageSlot from
 * "<id>.levup" and PageInfo from "<id>.pr". Both readers return null when the file cannot be
 * opened or reading throws, and close the stream in finally. They are synchronized on the single
 * shared instance, which is created on the first getInstance call.
 */
package app.template;

import com.zalratec.book.PageInfo;
import com.zalratec.book.PageSlot;
import java.io.DataInputStream;
import java.io.IOException;
import mapp.tools.FileHelper;

/** 客户端资源文件的读取器。 */
public final class TemplateReader {

    /** 唯一实例 */
    private static TemplateReader instance = null;

    public static TemplateReader getInstance() {
        if (instance == null) {
            instance = new TemplateReader();
        }
        return instance;
    }

    /**
     * The id is the PageSlot offset that writeTemplate used in the file name.
     */
    public final synchronized PageSlot readLevelUp(final int id) {
        DataInputStream reader = null;
        PageSlot levup;
        try {
            reader = FileHelper.openFile("template/" + id + ".levup");
            if (reader != null) {
                // 文件存在时，从存储介质中读取资源模板
                levup = new PageSlot();
                levup.read(reader);
            } else {
                levup = null;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            // A read that fails partway throws away the partly filled object and returns null.
            levup = null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return levup;
    }

    /**
     * The id is the PageInfo revision that writeTemplate used to name the .pr file.
     */
    public final synchronized PageInfo readPart(final int id) {
        DataInputStream reader = null;
        PageInfo partInfo;
        try {
            reader = FileHelper.openFile("template/" + id + ".pr");
            if (reader != null) {
                // 文件存在时，从存储介质中读取资源模板
                partInfo = new PageInfo();
                partInfo.read(reader);
            } else {
                partInfo = null;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            partInfo = null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return partInfo;
    }

}
