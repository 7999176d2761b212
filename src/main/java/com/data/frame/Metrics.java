/*
 * Encodes seven optional scalar fields behind one flag byte, bit 0x01 for type through bit 0x40
 * for level, with read and write testing the bits in the same order. Fields whose bits are clear
 * are neither written nor read and keep their previous values.
 */
package com.data.frame;

import app.io.PacketBody;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Metrics implements PacketBody
{
	private byte           type;
	private int           firstValue;
	private int         secondValue;
	private int        thirdValue;
	private int     fourthValue;
	private boolean active;
	private byte      level;
    /**
     * Set only by read, so a new instance writes just a single zero byte.
     */
    private byte flags = (byte)0;

    public final byte getType()
    {
		return type;
	}

	@Override
	public final void read(DataInputStream in) throws IOException 
	{
    	// With flags 0x05, for example, the body is the flag byte, type as one byte and
    	// secondValue as four bytes, six bytes in all.
    	flags = in.readByte();
    	
    	if((flags & 0x01) != 0) type = in.readByte();
    	
    	if((flags & 0x02) != 0) firstValue = in.readInt();
    	
    	if((flags & 0x04) != 0) secondValue = in.readInt();
    	
    	if((flags & 0x08) != 0) thirdValue = in.readInt();
    	
    	if((flags & 0x10) != 0) fourthValue = in.readInt();
    	
    	if((flags & 0x20) != 0) active = in.readBoolean();
    	
    	if((flags & 0x40) != 0) level = in.readByte();
    	
    }
  
	@Override
    public final void write(DataOutputStream out) throws IOException
    {
    	//write 
    	out.writeByte(flags);
    	
    	if((flags & 0x01) != 0) out.writeByte(type);
    	
    	if((flags & 0x02) != 0) out.writeInt(firstValue);
    	
    	if((flags & 0x04) != 0)   out.writeInt(secondValue);
    	
    	if((flags & 0x08) != 0)   out.writeInt(thirdValue);
    	
    	if((flags & 0x10) != 0)   out.writeInt(fourthValue);
    	
    	if((flags & 0x20) != 0)   out.writeBoolean(active);
    	
    	if((flags & 0x40) != 0)   out.writeByte(level);
    }

	public final int getFirstValue()
    {
		return firstValue;
	}

	public final int getSecondValue()
    {
		return secondValue;
	}
	
	public final boolean isActive()
    {
		return active;
	}

	public final byte getLevel()
    {
		return level;
	}
	

	/**
	 * Alternate names returning the same fields as the getters above.
	 */
	public final byte getKind() { return type; }
	public final int getWidth() { return firstValue; }
	public final int getHeight() { return secondValue; }
	public final int getPrice() { return thirdValue; }
	public final byte getScale() { return level; }
	public final boolean isVisible() { return active; }
}
