/*
 * Encodes a label as a flag byte, then an optional string name (bit 0x01) and an optional byte
 * array (bit 0x02) with an unsigned 16-bit count.
 */
package com.data.frame;

import app.io.PacketBody;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Label implements PacketBody
{
	private String name;
	private byte[] data;
	private byte flags = (byte)0;
	
	public final String getName()
    {
		return name;
	}

	@Override
	public final void read(DataInputStream in) throws IOException 
	{
    	flags = in.readByte();
    	
    	//name present ? 
    	if((flags & 0x01) != 0) name = in.readUTF();
    	
    	//data present ? 
    	if((flags & 0x02) != 0) 
    	{
	    	int nums;	     
	    	data = null;
	    
		    nums = in.readUnsignedShort();
		    if(nums>0)
		    {
		    	data = new byte[nums];
		    	
		    	// i=index
		    	for(int i=0;i<nums;i++)
		    	{
		    		data[i] = in.readByte();
		    	}
		    }
    	}
    }
  
	/**
	 * The name uses modified UTF-8 with a two-byte length prefix; a null name is written as empty,
	 * so it reads back as "" rather than null.
	 */
	@Override
    public final void write(DataOutputStream out) throws IOException
    {
    	//write 
    	out.writeByte(flags);
    	
    	//name 
    	if((flags & 0x01) != 0) out.writeUTF(name==null ? "" : name);
    	
      	//data
    	if((flags & 0x02) != 0)
    	{
	    	// A null array is sent as count 0, which read turns back into null.
	    	int nums = (data == null) ? 0 : data.length;
	    	
	    	out.writeShort(nums);
	    
	    	for(int i=0;i<nums;i++)
			{
	    		out.writeByte(data[i]);
			}
	    	
    	}
    }

	public final byte[] getData()
    {
		return data;
	}
}
