package com.app.model;

import app.io.PacketBody;
import com.data.records.ExtendedSparseRecord;
import com.app.protocol.Metadata;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Represents a document object with header and footer records, signal
 * entries and metadata attachments.
 * 
 * <p>This class implements {@link PacketBody} for binary serialization.</p>
 * 
 * <p>The serialization format employs a bitfield-based presence indicator
 * system, so that only populated fields are included.</p>
 */
public final class Document implements PacketBody {
    
    /**
     * Field bits: revision 0, header 1, footer 2, visible 3, offset 4, size 5, entries 6,
     * timestamp 7, sequence 8, attachments 9, archived 10, expiry 11. Twelve bits, so the flags
     * are a short.
     */
    private int revision = 0;
    private ExtendedSparseRecord header;
    private ExtendedSparseRecord footer;
    private boolean visible = false;
    private int offset;
    private int size;
    private Signal[] entries;
    private long timestamp;
    private int sequence;
    private Metadata[] attachments;
    private boolean archived = false;
    /**
     * When bit 11 is clear, read leaves this at -1 on a fresh instance.
     */
    private long expiry = -1;
    
    /** Bitfield indicating which fields are populated in this instance */
    private short presenceFlags = 0;

    /**
     * Retrieves the revision number of this document.
     * 
     * @return the revision as an integer
     */
    public final int getRevision() {
        return revision;
    }

    /**
     * Sets the header record for this document.
     * 
     * @param header the header data structure
     */
    public final void setHeader(ExtendedSparseRecord header) {
        // This does not mark the header present. It is written only after markHeaderSet.
        this.header = header;
    }

    /**
     * Reconstructs the document state from a binary input stream.
     * 
     * <p>Parses field presence indicators and subsequently deserializes
     * only the fields that are marked as present.</p>
     * 
     * @param stream the source stream for reading
     * @throws IOException if stream operations fail
     */
    @Override
    public final void read(DataInputStream stream) throws IOException {
        // Parse field presence indicators
        presenceFlags = stream.readShort();
        
        // Deserialize revision if present (bit 0)
        if ((presenceFlags & (1 << 0)) != 0) {
            revision = stream.readInt();
        }
        
        // Deserialize header if present (bit 1)
        if ((presenceFlags & (1 << 1)) != 0) {
            // The header is not cleared before its size is read, so a size of zero leaves the
            // existing header as it was.
            int payloadSize = stream.readUnsignedShort();
            
            // Zero is what write emits for a null header. The size is unsigned 16-bit, so a header
            // payload must stay within 65535 bytes.
            if (payloadSize > 0) {
                byte[] payload = new byte[payloadSize];
                stream.readFully(payload);
                
                // Reconstruct header from payload
                ByteArrayInputStream bufferStream = new ByteArrayInputStream(payload);
                DataInputStream dataStream = new DataInputStream(bufferStream);
                
                header = null;
                header = new ExtendedSparseRecord();
                header.read(dataStream);
                
                dataStream.close();
                bufferStream.close();
            }
        }
        
        // Deserialize footer if present (bit 2)
        if ((presenceFlags & (1 << 2)) != 0) {
            // Like the header, the footer is not cleared first, so a size of zero leaves it
            // unchanged.
            int payloadSize = stream.readUnsignedShort();
            
            if (payloadSize > 0) {
                byte[] payload = new byte[payloadSize];
                stream.readFully(payload);
                
                // Reconstruct footer from payload
                ByteArrayInputStream bufferStream = new ByteArrayInputStream(payload);
                DataInputStream dataStream = new DataInputStream(bufferStream);
                
                footer = null;
                footer = new ExtendedSparseRecord();
                footer.read(dataStream);
                
                dataStream.close();
                bufferStream.close();
            }
        }
        
        // Deserialize visibility flag if present (bit 3)
        if ((presenceFlags & (1 << 3)) != 0) {
            visible = stream.readBoolean();
        }
        
        // Deserialize offset if present (bit 4)
        if ((presenceFlags & (1 << 4)) != 0) {
            offset = stream.readInt();
        }
        
        // Deserialize size if present (bit 5)
        if ((presenceFlags & (1 << 5)) != 0) {
            size = stream.readInt();
        }
        
        // Deserialize entries array if present (bit 6)
        if ((presenceFlags & (1 << 6)) != 0) {
            // The array is cleared first so that a count of zero yields null. An empty array that
            // was written also comes back as null.
            entries = null;
            int entryCount = stream.readUnsignedShort();
            
            if (entryCount > 0) {
                entries = new Signal[entryCount];
                
                for (int idx = 0; idx < entryCount; idx++) {
                    // A size of zero marks a null entry, and the slot stays null. Sizes are
                    // unsigned 16-bit.
                    int payloadSize = stream.readUnsignedShort();
                    
                    if (payloadSize > 0) {
                        byte[] payload = new byte[payloadSize];
                        stream.readFully(payload);
                        
                        // Reconstruct signal from payload
                        ByteArrayInputStream bufferStream = new ByteArrayInputStream(payload);
                        DataInputStream dataStream = new DataInputStream(bufferStream);
                        
                        entries[idx] = null;
                        entries[idx] = new Signal();
                        entries[idx].read(dataStream);
                        
                        dataStream.close();
                        bufferStream.close();
                    }
                }
            }
        }
        
        // Deserialize timestamp if present (bit 7)
        if ((presenceFlags & (1 << 7)) != 0) {
            timestamp = stream.readLong();
        }
        
        // Deserialize sequence if present (bit 8)
        if ((presenceFlags & (1 << 8)) != 0) {
            sequence = stream.readInt();
        }
        
        // Deserialize attachments array if present (bit 9)
        if ((presenceFlags & (1 << 9)) != 0) {
            // The array is cleared first for the same reason as entries: a count of zero leaves
            // attachments null.
            attachments = null;
            int attachmentCount = stream.readUnsignedShort();
            
            if (attachmentCount > 0) {
                attachments = new Metadata[attachmentCount];
                
                for (int idx = 0; idx < attachmentCount; idx++) {
                    int payloadSize = stream.readUnsignedShort();
                    
                    if (payloadSize > 0) {
                        byte[] payload = new byte[payloadSize];
                        stream.readFully(payload);
                        
                        // Reconstruct metadata from payload
                        ByteArrayInputStream bufferStream = new ByteArrayInputStream(payload);
                        DataInputStream dataStream = new DataInputStream(bufferStream);
                        
                        attachments[idx] = null;
                        attachments[idx] = new Metadata();
                        attachments[idx].read(dataStream);
                        
                        dataStream.close();
                        bufferStream.close();
                    }
                }
            }
        }
        
        // Deserialize archived flag if present (bit 10)
        if ((presenceFlags & (1 << 10)) != 0) {
            archived = stream.readBoolean();
        }
        
        // Deserialize expiry if present (bit 11)
        if ((presenceFlags & (1 << 11)) != 0) {
            // Expiry is the last field, and read and write must keep the same order and widths up
            // to here.
            expiry = stream.readLong();
        }
    }

    /**
     * Serializes the document state to a binary output stream.
     * 
     * <p>Only fields with active presence indicators are written.</p>
     * 
     * @param stream the destination stream for writing
     * @throws IOException if stream operations fail
     */
    @Override
    public final void write(DataOutputStream stream) throws IOException {
        // Write field presence indicators
        stream.writeShort(presenceFlags);
        
        // Serialize revision if present (bit 0)
        if ((presenceFlags & (1 << 0)) != 0) {
            stream.writeInt(revision);
        }
        
        // Serialize header if present (bit 1)
        if ((presenceFlags & (1 << 1)) != 0) {
            // A null header is written as size 0, and read then leaves its header unchanged.
            if (header == null) {
                stream.writeShort(0);
            } else {
                // Serialize header into buffer
                ByteArrayOutputStream bufferStream = new ByteArrayOutputStream();
                DataOutputStream dataStream = new DataOutputStream(bufferStream);
                header.write(dataStream);
                
                // The header is buffered so that its length can be written ahead of its bytes.
                byte[] payload = bufferStream.toByteArray();
                dataStream.close();
                bufferStream.close();
                
                // Write size and data
                stream.writeShort(payload.length);
                stream.write(payload);
            }
        }
        
        // Serialize footer if present (bit 2)
        if ((presenceFlags & (1 << 2)) != 0) {
            if (footer == null) {
                stream.writeShort(0);
            } else {
                // Serialize footer into buffer
                ByteArrayOutputStream bufferStream = new ByteArrayOutputStream();
                DataOutputStream dataStream = new DataOutputStream(bufferStream);
                footer.write(dataStream);
                
                byte[] payload = bufferStream.toByteArray();
                dataStream.close();
                bufferStream.close();
                
                // Write size and data
                stream.writeShort(payload.length);
                stream.write(payload);
            }
        }
        
        // Serialize visibility flag if present (bit 3)
        if ((presenceFlags & (1 << 3)) != 0) {
            stream.writeBoolean(visible);
        }
        
        // Serialize offset if present (bit 4)
        if ((presenceFlags & (1 << 4)) != 0) {
            stream.writeInt(offset);
        }
        
        // Serialize size if present (bit 5)
        if ((presenceFlags & (1 << 5)) != 0) {
            stream.writeInt(size);
        }
        
        // Serialize entries array if present (bit 6)
        if ((presenceFlags & (1 << 6)) != 0) {
            int entryCount = entries == null ? 0 : entries.length;
            // The count travels in 16 bits and is read back unsigned, so it must stay within
            // 0..65535.
            stream.writeShort(entryCount);
            
            for (int idx = 0; idx < entryCount; idx++) {
                // A null entry is written as size 0. For example, {s, null} writes count 2, then
                // s's size and bytes, then 0x0000.
                if (entries[idx] == null) {
                    stream.writeShort(0);
                } else {
                    // Serialize signal into buffer
                    ByteArrayOutputStream bufferStream = new ByteArrayOutputStream();
                    DataOutputStream dataStream = new DataOutputStream(bufferStream);
                    entries[idx].write(dataStream);
                    
                    byte[] payload = bufferStream.toByteArray();
                    dataStream.close();
                    bufferStream.close();
                    
                    // Write size and data
                    stream.writeShort(payload.length);
                    stream.write(payload);
                }
            }
        }
        
        // Serialize timestamp if present (bit 7)
        if ((presenceFlags & (1 << 7)) != 0) {
            stream.writeLong(timestamp);
        }
        
        // Serialize sequence if present (bit 8)
        if ((presenceFlags & (1 << 8)) != 0) {
            stream.writeInt(sequence);
        }
        
        // Serialize attachments array if present (bit 9)
        if ((presenceFlags & (1 << 9)) != 0) {
            int attachmentCount = attachments == null ? 0 : attachments.length;
            // The same 0..65535 limit applies to the attachment count and to each attachment's
            // size.
            stream.writeShort(attachmentCount);
            
            for (int idx = 0; idx < attachmentCount; idx++) {
                if (attachments[idx] == null) {
                    stream.writeShort(0);
                } else {
                    // Serialize metadata into buffer
                    ByteArrayOutputStream bufferStream = new ByteArrayOutputStream();
                    DataOutputStream dataStream = new DataOutputStream(bufferStream);
                    attachments[idx].write(dataStream);
                    
                    byte[] payload = bufferStream.toByteArray();
                    dataStream.close();
                    bufferStream.close();
                    
                    // Write size and data
                    stream.writeShort(payload.length);
                    stream.write(payload);
                }
            }
        }
        
        // Serialize archived flag if present (bit 10)
        if ((presenceFlags & (1 << 10)) != 0) {
            stream.writeBoolean(archived);
        }
        
        // Serialize expiry if present (bit 11)
        if ((presenceFlags & (1 << 11)) != 0) {
            // For example, flags 0x0801 (revision and expiry) write 2 + 4 + 8 = 14 bytes.
            stream.writeLong(expiry);
        }
    }

    /**
     * Retrieves the header record.
     * 
     * @return the header data structure
     */
    public final ExtendedSparseRecord getHeader() {
        return header;
    }

    /**
     * Retrieves the footer record.
     * 
     * @return the footer data structure
     */
    public final ExtendedSparseRecord getFooter() {
        return footer;
    }

    /**
     * Retrieves the size value of this document.
     * 
     * @return the document size
     */
    public final int getSize() {
        return size;
    }

    /**
     * Retrieves the array of signal entries in this document.
     * 
     * @return the entries array
     */
    public final Signal[] getEntries() {
        return entries;
    }

    /**
     * Retrieves the timestamp value of this document.
     * 
     * @return the timestamp value
     */
    public final long getTimestamp() {
        return timestamp;
    }

    /**
     * Retrieves attachment metadata associated with this document.
     * 
     * @return the attachments metadata array
     */
    public final Metadata[] getAttachments() {
        return attachments;
    }

    /**
     * Checks if this document is archived.
     * 
     * @return true if archived, false otherwise
     */
    public final boolean isArchived() {
        return archived;
    }
    
    /**
     * Marks the header field as present in serialized data.
     */
    public final void markHeaderSet() {
        // Bit 1 is the header slot in read and write. Without it, the header is neither written
        // nor read back.
        presenceFlags |= (1 << 1);
    }
}
