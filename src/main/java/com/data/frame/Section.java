/*
 * Encodes an optional int value (bit 0x01) and an optional array of RecordBundle bodies (bit 0x02)
 * behind a flag byte, using the same count-then-length-prefixed-element layout as the other bodies
 * in this package.
 */
package com.data.frame;

import app.io.PacketBody;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Section implements PacketBody
{
	private int             value;
	private RecordBundle[] records;
	private byte flags = (byte)0;
	
	public final RecordBundle[] getRecords()
    {
		return records;
	}
	
	@Override
	public final void read(DataInputStream in) throws IOException 
	{
    	// The flag byte read here is kept and written back unchanged by write, so a decoded
    	// section re-encodes with the same fields present.
    	flags = in.readByte();
    	
    	// value present ? 
    	if((flags & 0x01) != 0) value = in.readInt();
    	
    	// records present ? 
    	if((flags & 0x02) != 0) 
    	{
	    	int nums;	     
	    	records = null;
	    
		    nums = in.readUnsignedShort();
		    if(nums>0)
		    {
		    	records = new RecordBundle[nums];
		    	
		    	// i=index
		    	for(int i=0, num;i<nums;i++)
		    	{
		    		// Each record is bounded by its 16-bit length and parsed from a separate
		    		// stream; length 0 leaves the slot null.
		    		num = in.readUnsignedShort();
		    		if(num>0)
		    		{
		    			byte[] data = new byte[num];
		    			in.readFully(data);
		    	    	   
		    			//Stream 
		    			ByteArrayInputStream bins = new ByteArrayInputStream(data); 
		    			DataInputStream dins = new DataInputStream(bins);
		    	    	
		    			records[i] = null;
		    			records[i] = new RecordBundle();
		    			records[i].read(dins);    
		    	    	
		    			dins.close();
		    			bins.close(); 
		    		}
		    	}
		    }
    	}
    }
  
	@Override
    public final void write(DataOutputStream out) throws IOException
    {
    	//write 
    	out.writeByte(flags);
    	
      	//value  
    	if((flags & 0x01) != 0) out.writeInt(value);
    	
      	//records
    	if((flags & 0x02) != 0)
    	{
	    	int nums = (records == null) ? 0 : records.length;
	    	
	    	out.writeShort(nums);
	    
	    	for(int i=0;i<nums;i++)
			{
	    	    // Null records are written as length 0, keeping the array length and positions
	    	    // intact on the reader's side.
	    	    if(records[i]==null)
	    		   out.writeShort(0);
	    		else
	    		{
	    			//Stream 
	    			ByteArrayOutputStream bouts = new ByteArrayOutputStream(); 
	    			DataOutputStream douts = new DataOutputStream(bouts);
			    	
	    			//Write  
	    			records[i].write(douts);
				 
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

	public final RecordBundle[] getEntries() { return getRecords(); }
}
