/*
 * Keeps the locally stored page templates in step with the server's. loadSnapshot stores the
 * server's BookIndex. refresh compares each section's parent id with the version saved in its
 * .resversion file and lists mismatches in pending. commit sends request -32768 naming the pending
 * sections. mergeFrom parses the reply, removes the received sections from pending and writes each
 * one to disk, reporting true once pending is empty. pending stays null until refresh runs on a
 * snapshot that has sections, and commit, mergeFrom and pendingCount dereference it, so that order
 * is required.
 */
package app.template;

import app.io.Packet;
import com.zalratec.book.BookIndex;
import com.zalratec.book.PageInfo;
import com.zalratec.book.PageSlot;
import com.zalratec.book.Section;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import mapp.access.GameLoop;
import mapp.tools.FileHelper;

/** 资源模板管理器。
 * 
 * <p>
 * 维护客户端存储的页面模板信息，
 * 并获取服务端的最新模板内容。 */
public final class TemplateManager implements TemplateSync {

    /** 应答从服务端获取的最新模板信息。 */
    private BookIndex snapshot = null;

    /** 待更新的模板文件。 */
    private ArrayList pending = null;

    /** 读取模板的本地版本号。
     * <p>
     * 版本号以 short 值存储在 .resversion 文件中；文件不存在或读取失败时返回 -1。 */
    private static short readVersion(int rid) {
        DataInputStream reader = null;
        // The value -1 stands for "no local version": it is returned when the file cannot be
        // opened or the read throws.
        short version = -1;
        try {
            reader = FileHelper.openFile("template/" + rid + ".resversion");
            if (reader != null)
                version = reader.readShort();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The reader is closed in finally, so it is released on both success and failure.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return version;
    }

    /** 将资源文件写入到磁盘中。 */
    public static void writeTemplate(Section section) {
        try {
            ByteArrayOutputStream writer = new ByteArrayOutputStream();
            DataOutputStream os = new DataOutputStream(writer);

            // The section's parent id is stored as its version number; refresh later compares this
            // stored value with the server's parent id.
            os.writeShort(section.getParentId());
            os.flush();
            os.close();

            byte[] data = writer.toByteArray();
            // The version file is named by section id, the same path that readVersion opens.
            FileHelper.saveBytes("template/" + section.getSectionId() + ".resversion", data);

            if (section.hasPageInfos()) {
                // Page infos are saved by revision as .pr files and page slots by offset as .levup
                // files, the names TemplateReader uses to load them.
                for (PageInfo part : section.getPageInfos()) {
                    if (part != null)
                        FileHelper.saveFile("template/" + part.getRevision() + ".pr", part);
                }
            }

            if (section.hasPageSlots()) {
                PageSlot[]LevUpArray = section.getPageSlots();
                for (PageSlot levup : LevUpArray) {
                    if (levup != null)
                        FileHelper.saveFile("template/" + levup.getOffset() + ".levup", levup);
                }
            }
        } catch (IOException e) {
            // An IO failure partway through leaves any files already written in place.
            e.printStackTrace();
        }
    }

    /** 采用本地磁盘中的文件更新待更新信息。 */
    @Override
    public final void refresh() {
        if (snapshot != null && snapshot.hasSections()) {
            // Each refresh rebuilds the list from scratch; without a snapshot that has sections,
            // the previous list, possibly null, is kept.
            pending = new ArrayList();
            for (Section section : snapshot.getSections()) {
                short cVer = readVersion(section.getSectionId());
                // For example, a stored version of 3 against a server parent id of 4 puts the
                // section in pending.
                if (cVer == -1 || cVer != section.getParentId()) {
                    // 当出现资源文件不存在或资源版本不一致的时候，将其添加至待更新资源中。
                    pending.add(section);
                }
            }
        }
    }

    @Override
    public final boolean mergeFrom(Packet packet) {
        BookIndex index = new BookIndex();
        packet.parse(index);

        // Every section in the reply is written to disk, even one that was not pending.
        for (Section section : index.getSections()) {
            short sectionId = section.getSectionId();
            Iterator iterator = pending.iterator();

            // 删除已收到的待更新资源
            while (iterator.hasNext()) {
                // All pending entries with the received id are removed, including duplicates.
                if (((Section) iterator.next()).getSectionId() == sectionId)
                    iterator.remove();
            }

            // 写入新的模板文件
            writeTemplate(section);
        }
        // 判断待更新资源列表是否为空，再决定接下来的执行策略
        return pending.size() == 0;
    }

    /** 从通讯模块获取服务端的资源更新信息。 */
    @Override
    public final void loadSnapshot(Packet packet) {
        BookIndex index = new BookIndex();
        packet.parse(index);
        snapshot = index;
    }

    /**
     * 构造一个待更新的资源信息数据包，包含了需要更新的章节。
     */
    @Override
    public final boolean commit() {
        // Both branches send request -32768; the return value only tells whether any sections were
        // asked for.
        if (pending.size() > 0) {
            // 构造一个新的待更新请求数据包。
            Packet packet = Packet.newRequest((short) -32768);
            new BookIndex();
            // 新建数据包中的信息，它只包含了要求更新的章节
            BookIndex index = new BookIndex();

            Section[] sections = new Section[pending.size()];
            pending.toArray(sections);
            index.setSections(sections);
            index.markSections();

            packet.setPayload(index);

            GameLoop.getInstance().sendRequest(packet);
            return true;
        } else {
            // 构造一个空的待更新服务器资源数据包，包含了一个空的资源更新数据。
            Packet packet = Packet.newRequest((short) -32768);
            packet.setPayload(new BookIndex());
            GameLoop.getInstance().sendRequest(packet);
            return false;
        }
    }

    /**
     * 发送重置请求数据包。
     */
    @Override
    public final void requestReset() {
        // The reset request is sent with no payload.
        Packet packet = Packet.newRequest((short) -32765);
        GameLoop.getInstance().sendRequest(packet);
    }

    /**
     * This needs refresh to have built the list first.
     */
    public final int pendingCount() {
        return pending.size();
    }

}
