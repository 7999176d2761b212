/*
 * Encodes and decodes a frame as a flag byte followed by up to seven optional fields, each present
 * only when its bit is set: a length int (0x01), a code short (0x02), a nested Section (0x04), an
 * int array (0x08), and arrays of Label, ConfigBlock and extra ConfigBlock bodies (0x10, 0x20,
 * 0x40). read and write walk the bits in the same fixed order, so the layout one produces is the
 * layout the other consumes. Nested bodies are each framed by an unsigned 16-bit byte length and
 * parsed from their own stream. Only read and markDirty change the flag byte, so a new frame
 * writes nothing but that byte.
 */
package com.data.frame;

import app.io.PacketBody;
import com.app.part.ConfigBlock;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Frame implements PacketBody
{
    /**
     * Written and read only when bit 0x01 of flags is set; setLen alone does not set that bit.
     */
    private int len;
	private short   code;
	private Section section;
	private int[]               values;
    private Label[] labels;
    private ConfigBlock[]     configBlocks;
    private ConfigBlock[]    extraConfigBlocks;

    /**
     * Presence mask shared by read and write; read replaces it with the first byte, and fields
     * whose bits are clear keep the values they already held.
     */
    private byte flags = (byte)0;
	
	public final Section getSection()
    {
		return section;
	}

	public final void setLen(int len)
	{
		this.len = len;
	}
    
	/**
	 * Consumes bytes in flag order; each array field is reset to null before its count is read, so
	 * a count of zero leaves it null.
	 */
	@Override
    public final void read(DataInputStream in) throws IOException 
	{
    	//read 
    	flags = in.readByte();
    	
    	//len present ?
    	if((flags & 0x01) != 0) len = in.readInt();
    	
      	//code present ?
    	if((flags & 0x02) != 0) code = in.readShort();
    	
      	// Section present ? 
    	if((flags & 0x04) != 0) 
    	{
    		int num = in.readUnsignedShort();
    		// A zero length skips parsing and leaves section as it was before this call; write
    		// emits zero for a null section.
    		if(num>0)
    		{
    	    	byte[] data = new byte[num];
    	    	// readFully throws EOFException if the stream ends before all num bytes arrive, so
    	    	// a truncated body fails rather than being half-parsed.
    	    	in.readFully(data);
    	    	   
    	    	//Stream 
    	    	ByteArrayInputStream bins = new ByteArrayInputStream(data); 
    	    	// Parsing from a private stream bounds the section to exactly num bytes, so
    	    	// however much Section.read consumes, the outer stream resumes at the next field.
    	    	DataInputStream dins = new DataInputStream(bins);
    	    	
    	    	section = null;
    	    	section = new Section();
    	    	section.read(dins);    
    	    	
    	    	dins.close();
    	    	bins.close(); 
    		}
    	}
    	
    	//values present ? 
    	if((flags & 0x08) != 0) 
    	{
	    	int nums;	     
	    	values = null;
	    
		    // Count is unsigned, 0 to 65535; each value then takes four big-endian bytes, e.g. a
		    // count of 3 consumes 2 + 12 bytes.
		    nums = in.readUnsignedShort();
		    if(nums>0)
		    {
		    	values = new int[nums];
		    	
		    	// i=index
		    	for(int i=0;i<nums;i++)
		    	{
		    		values[i] = in.readInt();
		    	}
		    }
    	}
    	
    	//Label present ? 
    	if((flags & 0x10) != 0) 
    	{
	    	int nums;	     
	    	labels = null;
	    
		    nums = in.readUnsignedShort();
		    if(nums>0)
		    {
		    	labels = new Label[nums];
		    	
		    	// i=index
		    	for(int i=0, num;i<nums;i++)
		    	{
		    		// Each label carries its own 16-bit length; a zero length leaves labels[i]
		    		// null, which is how write encodes a null slot.
		    		num = in.readUnsignedShort();
		    		if(num>0)
		    		{
		    			byte[] data = new byte[num];
		    			in.readFully(data);
		    			
		    			//Stream 
		    			ByteArrayInputStream bins = new ByteArrayInputStream(data); 
		    			DataInputStream dins = new DataInputStream(bins);
		    	    	
		    			labels[i] = null;
		    			labels[i] = new Label();
		    			labels[i].read(dins);    
		    	    	
		    			dins.close();
		    			bins.close(); 
		    		}
		    	}
		    }
    	}
    	
    	//ConfigBlock present ? 
    	if((flags & 0x20) != 0) 
    	{
	    	int nums;	     
	    	configBlocks = null;
	    
		    nums = in.readUnsignedShort();
		    if(nums>0)
		    {
		    	configBlocks = new ConfigBlock[nums];
		    	
		    	// i=index
		    	for(int i=0, num;i<nums;i++)
		    	{
		    		// Same per-element length framing as labels, applied to ConfigBlock bodies.
		    		num = in.readUnsignedShort();
		    		if(num>0)
		    		{
		    			byte[] data = new byte[num];
		    			in.readFully(data);
		    	    	   
		    			//Stream 
		    			ByteArrayInputStream bins = new ByteArrayInputStream(data); 
		    			DataInputStream dins = new DataInputStream(bins);
		    	    	
		    			configBlocks[i] = null;
		    			configBlocks[i] = new ConfigBlock();
		    			configBlocks[i].read(dins);    
		    	    	
		    			dins.close();
		    			bins.close(); 
		    		}
		    	}
		    }
    	}
    	
    	
    	//extra ConfigBlock present ? 
    	if((flags & 0x40) != 0) 
    	{
	    	int nums;	     
	    	extraConfigBlocks = null;
	    
		    nums = in.readUnsignedShort();
		    if(nums>0)
		    {
		    	extraConfigBlocks = new ConfigBlock[nums];
		    	
		    	// i=index
		    	for(int i=0, num;i<nums;i++)
		    	{
		    		num = in.readUnsignedShort();
		    		if(num>0)
		    		{
		    			byte[] data = new byte[num];
		    			in.readFully(data);
		    	    	   
		    			//Stream 
		    			ByteArrayInputStream bins = new ByteArrayInputStream(data); 
		    			DataInputStream dins = new DataInputStream(bins);
		    	    	
		    			extraConfigBlocks[i] = null;
		    			extraConfigBlocks[i] = new ConfigBlock();
		    			extraConfigBlocks[i].read(dins);    
		    	    	
		    			dins.close();
		    			bins.close(); 
		    		}
		    	}
		    }
    	}
    	
	}
  
	/**
	 * Emits the flag byte as stored, then each field whose bit is set, in the order read expects
	 * them.
	 */
	@Override
    public final void write(DataOutputStream out) throws IOException
    {
    	//write flags&lengths 
    	out.writeByte(flags);
    	
    	//len 
    	if((flags & 0x01) != 0) out.writeInt(len);
    	
      	//code 
    	if((flags & 0x02) != 0) out.writeShort(code);
    	
      	//Section 
    	if((flags & 0x04) != 0)
    	{
    		// A null section still gets a length of 0 so the reader sees the field and skips it.
    		if(section==null)
    		   out.writeShort(0);
    		else
    		{
    			//Stream 
    			ByteArrayOutputStream bouts = new ByteArrayOutputStream(); 
    			DataOutputStream douts = new DataOutputStream(bouts);
		    	
    			//Write  
    			section.write(douts);
			 
    			//Close 
    			byte[] data = bouts.toByteArray();
    			douts.close();
    			bouts.close();
    	       
    			//length&buffer
    			out.writeShort(data.length);
    			// writeShort keeps only the low 16 bits, so a nested body must stay within 65535
    			// bytes; a 70000-byte body would be announced as 4464 bytes.
    			out.write(data);
    		}
    	}
    	
    	//values
    	if((flags & 0x08) != 0)
    	{
	    	// A null array is written as an empty one, which read turns back into null.
	    	int nums = (values == null) ? 0 : values.length;	    	
	    	out.writeShort(nums);
	    	
	    	for(int i=0;i<nums;i++)
			{
	    		out.writeInt(values[i]);
			}
			
    	}
    	
    	// Label 
    	if((flags & 0x10) != 0)
    	{
	    	int nums = (labels == null) ? 0 : labels.length;	    	
	    	out.writeShort(nums);
	    
	    	for(int i=0;i<nums;i++)
			{
	    	    // Null slots become a zero length, so positions in the array survive a round trip.
	    	    if(labels[i]==null)
	    		   out.writeShort(0);
	    		else
	    		{
	    			//Stream 
	    			ByteArrayOutputStream bouts = new ByteArrayOutputStream(); 
	    			DataOutputStream douts = new DataOutputStream(bouts);
			    	
	    			//Write  
	    			labels[i].write(douts);
				 
	    			//Close 
	    			byte[] data = bouts.toByteArray();
	    			douts.close();
	    			bouts.close();
	    	       
	    			//length&buffer
	    			out.writeShort(data.length);
	    			out.write(data);
	    		}
			}     
    	}
    	
      	//ConfigBlock 
    	if((flags & 0x20) != 0)
    	{
	    	int nums = (configBlocks == null) ? 0 : configBlocks.length;	    	
	    	out.writeShort(nums);
	    
	    	for(int i=0;i<nums;i++)
			{
	    	    if(configBlocks[i]==null)
	    		   out.writeShort(0);
	    		else
	    		{
	    			//Stream 
	    			ByteArrayOutputStream bouts = new ByteArrayOutputStream(); 
	    			DataOutputStream douts = new DataOutputStream(bouts);
			    	
	    			//Write  
	    			configBlocks[i].write(douts);
				 
	    			//Close 
	    			byte[] data = bouts.toByteArray();
	    			douts.close();
	    			bouts.close();
	    	       
	    			//length&buffer
	    			out.writeShort(data.length);
	    			out.write(data);
	    		}
			}     
    	}
    	
    	//extra ConfigBlock
    	if((flags & 0x40) != 0)
    	{
	    	int nums = (extraConfigBlocks == null) ? 0 : extraConfigBlocks.length;	    	
	    	out.writeShort(nums);
	    
	    	for(int i=0;i<nums;i++)
			{
	    		if(extraConfigBlocks[i]==null)
	    		   out.writeShort(0);
	    		else
	    		{
	    			//Stream 
	    			ByteArrayOutputStream bouts = new ByteArrayOutputStream(); 
	    			DataOutputStream douts = new DataOutputStream(bouts);
			    	
	    			//Write  
	    			extraConfigBlocks[i].write(douts);
				 
	    			//Close 
	    			byte[] data = bouts.toByteArray();
	    			douts.close();
	    			bouts.close();
	    	       
	    			//length&buffer
	    			out.writeShort(data.length);
	    			out.write(data);
	    		}
			}
			
    	}
    	
    }

	public final void setCode(short code)
	{
		this.code = code;
	}
	
	public final int[] getValues()
    {
		return values;
	}

	public final Label[] getLabels()
    {
		return labels;
	}

	public final ConfigBlock[] getConfigBlocks()
    {
		return configBlocks;
	}

	public final ConfigBlock[] getExtraConfigBlocks()
    {
		return extraConfigBlocks;
	}

	/**
	 * Sets bits 0x01 and 0x02 without touching the rest, e.g. flags 0x24 becomes 0x27, so the next
	 * write also emits len and code.
	 */
	public final void markDirty()
	{
		// mark len and code as present
		flags = (byte) (flags|0x03);
	}

    /**
     * Alternate names for existing accessors and setters; each returns or assigns the same field.
     */
    public final Section getHeader() { return section; }
    public final int[] getIndices() { return values; }
    public final ConfigBlock[] getRules() { return configBlocks; }
    public final ConfigBlock[] getExtras() { return extraConfigBlocks; }
    public final void setLength(int length) { setLen(length); }
    public final void setWeight(short weight) { setCode(weight); }
}
