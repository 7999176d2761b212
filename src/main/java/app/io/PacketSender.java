package app.io;

import java.util.LinkedList;

/**
 * Single shared sender. Packets are queued in order and sent over HTTP by one worker thread at a
 * time.
 */
public final class PacketSender
{
	private static PacketSender instance = null;
	
	// data
	LinkedList queue = null;
	private Thread thread = null;
	String host = null;
	byte[] buffer = new byte[1024];
	
	public PacketSender()
	{
		queue = new LinkedList();
	}
	
	public static PacketSender getInstance()
	{
		if(instance == null)
		{
			instance = new PacketSender();
		}
		return instance;
	}
	
	public final synchronized void send(Packet packet)
	{
		queue.addLast(packet);
		// A finished worker is dropped so that a new one starts. A live worker will reach this
		// packet in the queue: it stops only through hasNext, which sees the packet, or end.
		if(thread != null && thread.isAlive() == false) { thread = null; }
		if(thread == null)
		{
			thread = new Thread(new HttpSendTask(this));
			thread.start();
		}
	}
	
	/** Whether the worker goes on; one that stops is dropped at once, so the next send starts another. */
	final synchronized boolean hasNext()
	{
		if(queue.size() > 0) { return true; }
		end();
		return false;
	}
	
	final synchronized void end()
	{
		thread = null;
	}
	
	public final void setHost(String host)
	{
		this.host = host;
	}
	
	public final void setHostIfEmpty(String host)
	{
		if(this.host == null || this.host.length() == 0)
		{
			this.host = host;
		}
	}
}
