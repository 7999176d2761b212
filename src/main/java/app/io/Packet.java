/*
 * Builds and parses framed binary messages with a 14-byte header: a big-endian total size at bytes
 * 0-1, an opcode at 8-9 and a sequence at 10-13, with the body after them. A request starts as a
 * zeroed header, gets a length-prefixed payload from setPayload, and has its size stamped by
 * writeTo just before output. An incoming packet grows through repeated readFrom calls until it
 * holds the number of bytes its size field gives; its read position then moves to the body, where
 * parse decodes the payload with a PacketBody.
 */
package app.io;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class Packet
{
	/**
	 * Growable byte store: length counts bytes written, readPos is the next byte to read, and
	 * bytes.length is the capacity.
	 */
	private final class PacketBuffer
	{
		byte[] bytes = null;
		int length = 0;
		int readPos = 0;
		
		PacketBuffer()
		{
			assert(true);
			// Two bytes hold exactly the size field that readFrom collects first; the buffer is
			// then resized to the full packet size.
			bytes = new byte[2];
		}
		
		PacketBuffer(byte[] data)
		{
			assert(data != null) : Log.e(toString(), "data = null");
			length = data.length;
			bytes = data;
		}
		
		final void writeSequence(int seq)
		{
			// Big-endian, most significant byte first, in header bytes 10 to 13.
			bytes[10] = (byte)((seq >>> 24) & 0xff); 
			bytes[11] = (byte)((seq >>> 16) & 0xff); 
			bytes[12] = (byte)((seq >>> 8) & 0xff); 
			bytes[13] = (byte)((seq >>> 0) & 0xff);
		}
		
		final short readOpcode()
		{
			short result = 0;
			// Header bytes 8 and 9 hold the opcode, big-endian.
			result += (bytes[8] & 0xff) << 8; result += (bytes[9] & 0xff) << 0;
			return result;
		}
		
		final void writeShort(int value) 
		{
			int cap = 0;
			// Capacity doubles until it fits; for example, length 14 with capacity 14 needs 16, so
			// the capacity becomes 28.
			if((length + 2) >= (cap = bytes.length))
			{
				while(cap < (length + 2)) { cap <<= 1; }
				resize(cap);
			}
			bytes[length++] = (byte)((value >>> 8) & 0xff);
			bytes[length++] = (byte)((value >>> 0) & 0xff);
		}
		
		final int readShort()
		{
			int ch1 = bytes[readPos++] & 0xff;
			int ch2 = bytes[readPos++] & 0xff;
			return (0 + (ch1 << 8) + (ch2 << 0));
		}
		
		final void seekBody()
		{
			// The body starts right after the 14-byte header.
			readPos = 14;
		}
		
		final void copyOut(byte[] dst)
		{
			int size = dst.length;
			// Callers must make sure dst.length bytes remain after readPos; parse checks this
			// first.
			System.arraycopy(bytes, readPos, dst, 0, size);
			readPos += size;
		}
		
		final void writeOut(OutputStream out) throws IOException
		{
			out.write(bytes, 0, length);
		}
		
		final void fillFrom(InputStream in, int num) throws IOException
		{
			assert(in != null) && (num > 0);
			// readFully blocks until all num bytes arrive or throws at end of stream; the caller
			// must have sized the array to fit.
			new DataInputStream(in).readFully(bytes, length, num);
			length += num;
		}
		
		final void writeBytes(byte[] data)
		{
			int num = data.length;
			int needed = length + num;
			int buflen = bytes.length;
			// Same doubling growth as writeShort.
			if(needed >= buflen)
			{
				while(buflen < needed) {buflen <<= 1;}
				resize(buflen);
			}
			System.arraycopy(data, 0, bytes, length, num);
			length += num;
		}
		
		final void putShortAt(int value, int pos)
		{
			bytes[pos] = (byte)((value >>> 8) & 0xff);
			bytes[pos + 1] = (byte)((value >>> 0) & 0xff);
		}
		
		final void resize(int newSize)
		{
			assert(newSize > 0);
			byte[] res = new byte[newSize];
			// Only the first length bytes are copied; the rest of the new array is zero.
			if(bytes != null) { System.arraycopy(bytes, 0, res, 0, length); }
			bytes = res;
		}
		
		final void writeByte(byte value)
		{
			// No growth check here; readFrom writes only into the two-byte array made for the size
			// field.
			bytes[length++] = value;
		}
		
		final int readSize()
		{
			int ch1 = bytes[0] & 0xff; int ch2 = bytes[1] & 0xff;
			return (0 + (ch1 << 8) + (ch2 << 0));
		}
	}

	/**
	 * Shared by every new request; newRequest copies it but never advances it, so it changes only
	 * through setSequence.
	 */
	private static int sequence = 0;
	private static final int PACKET_HEADER_SIZE = 14;
	private static final byte INCOMING = 0x01;
	private static final byte REQUEST = 0x02;
	
	private byte type;
	private PacketBuffer buffer = null;
	
	private Packet()
	{
		buffer = new PacketBuffer();
	}
	
	private Packet(byte[] data)
	{
		buffer = new PacketBuffer(data);
	}
	
	public static Packet newIncoming()
	{
		Packet packet = new Packet();
		packet.type = INCOMING;
		return packet;
	}
	
	public static Packet newRequest(short opcode)
	{
		// A header-sized array sets length to 14, all zero; the size is stamped when the packet is
		// written.
		Packet packet = new Packet(new byte[PACKET_HEADER_SIZE]);
		packet.type = REQUEST;
		(packet.buffer).putShortAt(opcode, 8);
		int seq = sequence;
		packet.buffer.writeSequence(seq);
		return packet;
	}

	public static void setSequence(int seq)
	{
		sequence = seq;
	}

	
    /*===========================================================================
	 * Direct field modification
	 *===========================================================================*/
	
	private int getSize()
	{
		// -1 for any type other than the two known ones.
		int size = -1;
		if(type == INCOMING)
		{
			assert(buffer.length >= 2) : Log.e(getClass().getName(), "Recive package is not complete");
			size = buffer.readSize();
		}
		else if(type == REQUEST)
		{
			// For a request, the size is all bytes written so far: the header plus any payload.
			size = buffer.length;
		}
		return size;
	}
	
	private void finishHeader()
	{
		if(type == INCOMING)
		{
			// Moves the read position to the payload length field that parse reads first.
			buffer.seekBody();
		}
		else if(type == REQUEST)
		{
			int size = getSize();
			// fill size
			buffer.putShortAt(size, 0);
		}
	}
	
    /*===========================================================================
	 * I/O
	 *===========================================================================*/
	
	public final void parse(PacketBody body)
	{
		assert(type == INCOMING);
		try
		{
			// The body holds a two-byte length and then that many bytes; for example, 00 03
			// followed by three bytes gives a payload of 3.
			if(buffer.length - buffer.readPos < 2)
			{
				throw new IOException("Incomplete payload header");
			}
			int payloadSize = buffer.readShort();
			if(payloadSize > buffer.length - buffer.readPos)
			{
				throw new IOException("Invalid payload size:" + payloadSize);
			}
			byte[] payloadPtr = new byte[payloadSize];
			buffer.copyOut(payloadPtr);

			ByteArrayInputStream byteStream = new ByteArrayInputStream(payloadPtr);
			DataInputStream dataStream = new DataInputStream(byteStream);
			body.read(dataStream);
			dataStream.close();
			byteStream.close();
		}
		catch(IOException e)
		{
			// Errors are only printed, so the body may be left unread or partly read.
			e.printStackTrace();
		}
	}
	
	public final void writeTo(DataOutputStream out) throws IOException
	{
		// The size is stamped on every write, so a request can be written again after more payload
		// is added.
		if(type == REQUEST)
			finishHeader();
		buffer.writeOut(out);
	}
	
	public final boolean readFrom(InputStream in)
	{
		boolean packetCompleted = false;
		assert(type == INCOMING);
		try
		{
			// try to get size from stream
			int avail = in.available();
			// The size bytes are gathered one at a time because a chunk can end between them.
			while(buffer.length < 2)
			{
				// no enough bytes to parse size
				if(avail == 0) { return packetCompleted; }
				buffer.writeByte((byte)in.read());
				--avail;
				
				if(buffer.length == 2) // got packetSize
				{
					int size = getSize();
					// For example, size bytes 00 20 give 32, so the buffer grows to hold the whole
					// 32-byte packet.
					if(size < PACKET_HEADER_SIZE) { throw new IOException("Invalid packet size:" + size); }
					buffer.resize(size);
				}
			}
			// read enough bytes?
			int packetSize = getSize();
			if(packetSize < PACKET_HEADER_SIZE || packetSize < buffer.length)
			{
				throw new IOException("Invalid packet size:" + packetSize);
			}
			// Example: size 32, length 2, 40 bytes available: 30 are read and the packet is
			// complete, with 10 left for the next packet. With only 10 available, length becomes
			// 12 and the next call needs 20.
			int need = packetSize - buffer.length;
			assert(need > 0);
			if(avail >= need)
			{
				// this packet is done!
				buffer.fillFrom(in, need);
				packetCompleted = true;
				
				this.finishHeader();
			}
			else
			{
				buffer.fillFrom(in, avail);
			}
		}
		catch(IOException e)
		{
			// A bad size is logged and false is returned, so the caller waits for more bytes.
			Log.e(getClass().getName(), "recivePacket #" + e.getMessage());
		}
		
		return packetCompleted;
	}
	
    /*===========================================================================
	 * Field accessing
	 *===========================================================================*/
	
	public final short getOpcode()
	{
		return buffer.readOpcode();
	}
	
	/**
	 * Appends a two-byte length and the encoded bytes after what is already written; each further
	 * call adds another segment.
	 */
	public final void setPayload(PacketBody body)
	{
		assert(type == REQUEST);
		try
		{
			ByteArrayOutputStream tempBuffer = new ByteArrayOutputStream();
			DataOutputStream newOut = new DataOutputStream(tempBuffer);
			body.write(newOut);
			// pass temp buffer to current buffer
			byte[] bytePtr = tempBuffer.toByteArray();
			newOut.close();
			tempBuffer.close();
			buffer.writeShort(bytePtr.length);
			buffer.writeBytes(bytePtr);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
	
    /*===========================================================================
	 * Readable string representation 
	 *===========================================================================*/
	
	public final String toString()
	{
		int opcode = buffer.readOpcode();
		// The mask shows the signed opcode as an unsigned value, so 0xf000 prints as f000 rather
		// than a negative number.
		opcode &= 0xffff;
		return "opcode:0x" + Integer.toHexString(opcode) + ",size:" + getSize();
	}

	public final byte[] getData()
	{
		// The backing array itself, which can be longer than the packet once it has grown.
		return buffer.bytes;
	}
}
