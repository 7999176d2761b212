/*
 * Encodes two optional arrays, Metadata under bit 0x01 and Placement under bit 0x02, behind a flag
 * byte. Each array is an unsigned 16-bit count followed by every element as a 16-bit byte length
 * and that many bytes, parsed from its own stream so an element cannot read past its bounds into
 * the next. read and write handle the arrays in the same order. Null arrays and null elements are
 * both encoded as zero, so they come back as null.
 */
package com.data.frame;

import app.io.PacketBody;
import com.app.map.Placement;
import com.app.protocol.Metadata;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ResultDetails implements PacketBody
{
	private Metadata[]        metadata;
	private Placement[]        placements;
	private byte flags = (byte)0;
	
	public final Metadata[] getMetadata()
    {
		return metadata;
	}

	public final Placement[] getPlacements()
    {
		return placements;
	}
	
	@Override
	public final void read(DataInputStream in) throws IOException 
	{
    	// Fields whose bits are clear are left untouched, so a reused instance may still hold
    	// arrays from an earlier read.
    	flags = in.readByte();
    	
    	// metadata present ? 
    	if((flags & 0x01) != 0) 
    	{
	    	int nums;	     
	    	metadata = null;
	    
		    nums = in.readUnsignedShort();
		    if(nums>0)
		    {
		    	metadata = new Metadata[nums];
		    	
		    	// i=index
		    	for(int i=0, num;i<nums;i++)
		    	{
		    		// A zero length leaves metadata[i] null; otherwise exactly num bytes are read,
		    		// e.g. 12 bytes for a 12-byte element, before parsing.
		    		num = in.readUnsignedShort();
		    		if(num>0)
		    		{
		    			byte[] data = new byte[num];
		    			in.readFully(data);
		    	    	   
		    			//Stream 
		    			ByteArrayInputStream bins = new ByteArrayInputStream(data); 
		    			DataInputStream dins = new DataInputStream(bins);
		    	    	
		    			metadata[i] = null;
		    			metadata[i] = new Metadata();
		    			metadata[i].read(dins);    
		    	    	
		    			dins.close();
		    			bins.close(); 
		    		}
		    	}
		    }
    	}
    	
    	// placements present ? 
    	if((flags & 0x02) != 0) 
    	{
	    	int nums;	     
	    	placements = null;
	    
		    nums = in.readUnsignedShort();
		    if(nums>0)
		    {
		    	placements = new Placement[nums];
		    	
		    	// i=index
		    	for(int i=0, num;i<nums;i++)
		    	{
		    		// Same framing as metadata, applied to Placement.
		    		num = in.readUnsignedShort();
		    		if(num>0)
		    		{
		    			byte[] data = new byte[num];
		    			in.readFully(data);
		    	    	   
		    			//Stream 
		    			ByteArrayInputStream bins = new ByteArrayInputStream(data); 
		    			DataInputStream dins = new DataInputStream(bins);
		    	    	
		    			placements[i] = null;
		    			placements[i] = new Placement();
		    			placements[i].read(dins);    
		    	    	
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
    	
      	//metadata  
    	if((flags & 0x01) != 0)
    	{
	    	// The count caps at 65535 on the wire, since writeShort drops higher bits.
	    	int nums = (metadata == null) ? 0 : metadata.length;
	    	
	    	out.writeShort(nums);
	    
	    	for(int i=0;i<nums;i++)
			{
	    	    if(metadata[i]==null)
	    		   out.writeShort(0);
	    		else
	    		{
	    			//Stream 
	    			ByteArrayOutputStream bouts = new ByteArrayOutputStream(); 
	    			// Each element is serialized into a buffer first so its byte length is known
	    			// before it is written.
	    			DataOutputStream douts = new DataOutputStream(bouts);
			    	
	    			//Write  
	    			metadata[i].write(douts);
				 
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
    	
    	//placements 
    	if((flags & 0x02) != 0)
    	{
	    	int nums = (placements == null) ? 0 : placements.length;
	    	
	    	out.writeShort(nums);
	    
	    	for(int i=0;i<nums;i++)
			{
	    	    if(placements[i]==null)
	    		   out.writeShort(0);
	    		else
	    		{
	    			//Stream 
	    			ByteArrayOutputStream bouts = new ByteArrayOutputStream(); 
	    			DataOutputStream douts = new DataOutputStream(bouts);
			    	
	    			//Write  
	    			placements[i].write(douts);
				 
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

	/**
	 * Alternate names for getMetadata and getPlacements.
	 */
	public final Metadata[] getNodes() { return getMetadata(); }
	public final Placement[] getSymbols() { return getPlacements(); }
}
