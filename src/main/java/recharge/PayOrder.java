/*
 * Packet body for a purchase request and its reply. read and write share one layout: a flag byte,
 * then only the fields whose bit is set, in a fixed order (1 timestamp, 2 channel, 4 orderId, 8
 * coins, 16 extra, 32 extra2, 64 extra3). The two methods must keep that order in step, or the
 * stream is misread.
 */
package recharge;

import app.io.PacketBody;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 购买请求
 *
 */
public final class PayOrder implements PacketBody {
	
	/**
	 * Null unless a read saw bit 16.
	 */
	public final String getDescription() {
		return extra;
	}
	
	private int coins;
	public final void setCoins(int coins) {
		this.coins = coins;
	}
	
	private long timestamp;
	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	private String orderId;
	public final void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	
	private int channel; 
	public final void setChannel(int channel) {
		this.channel = channel;
	}
	private String extra;
	private String extra2;
	private String extra3;
	
	private byte flags = 0;

	@Override
	public final void read(DataInputStream in) throws IOException {
		// Fields whose bit is clear keep their earlier values; flags 21 (1+4+16), for example,
		// reads timestamp, orderId and extra.
		flags = in.readByte();
		boolean b = (flags & 1) != 0;
		if(b)
			timestamp = in.readLong();
		b = (flags & 2) != 0;
		if(b)
			channel = in.readInt();
		b = (flags & 4) != 0;
		if(b)
			orderId = in.readUTF();
		b = (flags & 8) != 0;
		if(b)
			coins = in.readInt();
		b = (flags & 16) != 0;
		if(b)
			extra = in.readUTF();
		b = (flags & 32) != 0;
		if(b)
			extra2 = in.readUTF();
		b = (flags & 64) != 0;
		if(b)
			extra3 = in.readUTF();
	}

	@Override
	public final void write(DataOutputStream out) throws IOException {
		out.writeByte(flags);
		boolean b = (flags & 1) != 0;
		if(b)
			out.writeLong(timestamp);
		b = (flags & 2) != 0;
		if(b)
			out.writeInt(channel);
		b = (flags & 4) != 0;
		// A null string is written as empty text so that writeUTF always gets a value.
		if(b)
			out.writeUTF(orderId==null?"":orderId);
		b = (flags & 8) != 0;
		if(b)
			out.writeInt(coins);
		b = (flags & 16) != 0;
		if(b)
			out.writeUTF(extra==null?"":extra);
		b = (flags & 32) != 0;
		if(b)
			out.writeUTF(extra2==null?"":extra2);
		b = (flags & 64) != 0;
		if(b)
			out.writeUTF(extra3==null?"":extra3);
	}

	public final void markAllFieldsSet() {
		// 15 sets bits 1, 2, 4 and 8, so write sends timestamp, channel, orderId and coins but
		// none of the extras.
		flags |= 15;
	}

}
