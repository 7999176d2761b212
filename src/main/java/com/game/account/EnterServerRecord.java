/*
 * Sends only the fields a caller set: setters store a value and raise its bit in the shared flag
 * byte, write emits that byte then each flagged field, and read restores the byte and fills just
 * the flagged fields.
 */
package com.game.account;

import app.io.PacketBody;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Body of the enter-server request (4106). A flag byte comes first, then the flagged fields in
 * bit order: 1 account, 2 key, 4 server index, 8 channel. Each setter marks its field present.
 */
public final class EnterServerRecord implements PacketBody {
    /**
     * Starts at 0, so a fresh record writes one zero byte; bits are never cleared once set.
     */
    private byte flags = 0;
    private String account;
    private String key;
    private short serverIndex;
    private int channel;

    public final void setAccount(String account) {
        this.account = account;
        this.flags |= 1;
    }

    public final void setKey(String key) {
        this.key = key;
        this.flags |= 2;
    }

    public final void setServerIndex(short serverIndex) {
        this.serverIndex = serverIndex;
        this.flags |= 4;
    }

    public final void setChannel(int channel) {
        this.channel = channel;
        this.flags |= 8;
    }

    @Override
    public final void read(DataInputStream stream) throws IOException {
        // Replaces all flags, so fields set earlier but absent here keep stale values.
        this.flags = stream.readByte();
        if ((this.flags & 1) != 0) {
            this.account = stream.readUTF();
        }
        if ((this.flags & 2) != 0) {
            this.key = stream.readUTF();
        }
        if ((this.flags & 4) != 0) {
            this.serverIndex = stream.readShort();
        }
        if ((this.flags & 8) != 0) {
            this.channel = stream.readInt();
        }
    }

    @Override
    public final void write(DataOutputStream stream) throws IOException {
        // After setAccount and setChannel, flags is 9 (1|8): byte 9, the account's UTF, then a
        // 4-byte int.
        stream.writeByte(this.flags);
        if ((this.flags & 1) != 0) {
            // Null becomes an empty string, since writeUTF cannot take null.
            stream.writeUTF(this.account == null ? "" : this.account);
        }
        if ((this.flags & 2) != 0) {
            stream.writeUTF(this.key == null ? "" : this.key);
        }
        if ((this.flags & 4) != 0) {
            stream.writeShort(this.serverIndex);
        }
        if ((this.flags & 8) != 0) {
            stream.writeInt(this.channel);
        }
    }
}
