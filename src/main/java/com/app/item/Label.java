/*
 * Serializes up to five optional fields (two strings, two bytes and a boolean) under flag bits 1,
 * 2, 4, 8 and 16, in that order for both read and write. setCaption sets only the text, and
 * enableCaption sets bit 2 so that write includes it. A caption left null is then written as an
 * empty string. The trailing accessors are second names for the title, priority, caption and
 * visible fields.
 */
package com.app.item;

import app.io.PacketBody;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Label
implements PacketBody
{
	// Bit mask of the fields present in the serialized form
	private byte flags = 0;

	private String title;

	private String caption;

	private byte priority;

	private byte rank;

	private boolean visible;

	public final String getTitle()
	{
		return this.title;
	}

	public final void setCaption(String value)
	{
		this.caption = value;
	}

	@Override
	public final void read(DataInputStream stream)
	throws IOException
	{
		this.flags = stream.readByte();
		{
			if ((this.flags & 1) != 0)
			{
				this.title = stream.readUTF();
			}
		}
		{
			if ((this.flags & 2) != 0)
			{
				this.caption = stream.readUTF();
			}
		}
		{
			if ((this.flags & 4) != 0)
			{
				this.priority = stream.readByte();
			}
		}
		{
			if ((this.flags & 8) != 0)
			{
				this.rank = stream.readByte();
			}
		}
		{
			if ((this.flags & 16) != 0)
			{
				// readBoolean treats any nonzero byte as true, while writeBoolean always emits 1
				// or 0.
				this.visible = stream.readBoolean();
			}
		}
	}

	@Override
	public final void write(DataOutputStream stream)
	throws IOException
	{
		stream.writeByte(this.flags);
		{
			if ((this.flags & 1) != 0)
			{
				stream.writeUTF((this.title == null) ? "" : this.title);
			}
		}
		{
			if ((this.flags & 2) != 0)
			{
				stream.writeUTF((this.caption == null) ? "" : this.caption);
			}
		}
		{
			if ((this.flags & 4) != 0)
			{
				stream.writeByte(this.priority);
			}
		}
		{
			if ((this.flags & 8) != 0)
			{
				stream.writeByte(this.rank);
			}
		}
		{
			if ((this.flags & 16) != 0)
			{
				stream.writeBoolean(this.visible);
			}
		}
	}

	public final String getCaption()
	{
		return this.caption;
	}

	public final byte getPriority()
	{
		return this.priority;
	}

	public final boolean isVisible()
	{
		return this.visible;
	}

	public final void enableCaption()
	{
		this.flags |= 2;
	}

	/**
	 * getSender reads the title field and isSystem reads the visible field. Both reflect only what
	 * the last read stored.
	 */
	public final String getSender() { return title; }
	public final byte getVipLevel() { return priority; }
	public final String getText() { return caption; }
	public final boolean isSystem() { return visible; }
}
