/*
 * Keeps a TCP link on its own worker thread, which polls every 10 ms. On each pass it writes
 * queued packets, reads available bytes into incoming packets that are dispatched as events, and
 * measures silence to send a heartbeat or report a lost link. setAddress starts or restarts the
 * worker on the caller's thread. disconnect sets both reconnect flags, so after a break the loop
 * idles one pass and then tries connect on every pass until it succeeds. Status events carry 0 for
 * a successful connect, 2 or 4 for a failed one, and 1 for a break or long silence.
 */
package app.io;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.LinkedList;

import app.bus.ScreenStack;
import app.dispatch.net.PacketEvent;
import app.dispatch.net.StatusEvent;

public final class SocketConnection implements Runnable
{
	private Socket socket;
	private DataInputStream input;
	private DataOutputStream output;
	
	// data
	private LinkedList queue = null;
	private Thread worker = null;
	private volatile boolean running = false;
	private boolean connected = false;
	private String host;
	private int port;
	private String defaultHost;
	private boolean reconnectRequested = false;
	private boolean skipNextReconnect = false;
	
	private Packet heartbeatPacket = null;
	
	public SocketConnection()
	{
		queue = new LinkedList();
		// Built once with opcode 0xf000 and queued again each time a heartbeat is due.
		heartbeatPacket = Packet.newRequest((short)0xf000);
	}

	public final void run()
	{
		long lastReceiveTime = System.currentTimeMillis();
		boolean sentHeartbeat = false;
		Packet pack = null;
		while(running)
		{
			try
			{
				if(connected)
				{
					Packet packet;
					while((packet = peekQueue()) != null)
					{
						packet.writeTo(output);
						output.flush();
						// A packet is removed only after it is written and flushed; on a write
						// failure disconnect clears the whole queue.
						synchronized(queue) { queue.remove(packet); }
						Log.d(getClass().getName(), "send packet:" + packet);
					}
					
					boolean read = false;
					while(input.available() > 0)
					{
						// When pack is null this pass only creates it; reading starts on the next
						// pass through the loop, since bytes are still available.
						if(pack == null)
							pack = Packet.newIncoming();
						else if(pack.readFrom(input) == true)
						{
							Log.d(getClass().getName(), "recive packet:" + pack);
							// Packets with opcode 0xf001 are not dispatched, but they still count
							// as traffic for the silence timer.
							if(pack.getOpcode() != (short)0xf001)
							{
								PacketEvent evt = new PacketEvent(pack);
								ScreenStack.getInstance().dispatchEvent(evt);
							}
							// start at next loop
							pack = null;
							read = true;
							sentHeartbeat = false;
						}
						else
							break;
					}
					if(read)
						lastReceiveTime = System.currentTimeMillis();
					else
					{
						long idleTime = System.currentTimeMillis() - lastReceiveTime;
						// Only one heartbeat is queued per silent spell, after 30 s; sentHeartbeat
						// resets only when a packet arrives. Past 180 s, a status 1 event is
						// dispatched on every pass.
						if(sentHeartbeat == false && idleTime > 30*1000)
						{
							sentHeartbeat = true;
							synchronized(queue) { queue.add(heartbeatPacket); }
						}
						else if(idleTime > 180*1000)
						{
							ScreenStack.getInstance().dispatchEvent(new StatusEvent((byte)1));
						}
					}
				}
				else if(skipNextReconnect == true)
				{
					skipNextReconnect = false;
				}
				else if(reconnectRequested == true)
				{
					connect(host, port);
				}
				Thread.sleep(10);
			}
			catch(IOException e)
			{
				// A read or write failure reports status 1, and disconnect schedules a reconnect.
				ScreenStack.getInstance().dispatchEvent(new StatusEvent((byte)1));
				Log.d(getClass().getName(), "NET_CONN_BREAK");
				disconnect();
				e.printStackTrace();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		disconnect();
	}
	
	private boolean connect(String host, int port)
	{
		boolean success = false;
		int errCode = 0;
		assert(host != null && host.length() > 0);
		if(connected == false)
		{
			try
			{
				socket = new Socket(host, port);
				// An 8-second read timeout, so a blocking read fails rather than hanging.
				socket.setSoTimeout(8000);
				input = new DataInputStream(socket.getInputStream());
				output = new DataOutputStream(socket.getOutputStream());
				connected = true;
			}
			catch(SecurityException e)
			{
				errCode = 4;
				disconnect();
			}
			catch(Exception e)
			{
				errCode = 2;
				disconnect();
			}
			
			// Dispatched on success too, with status 0.
			ScreenStack.getInstance().dispatchEvent(new StatusEvent((byte)errCode));
			success = (errCode == 0);
		}
		return success;
	}
	
	private void disconnect()
	{
		try
		{
			if(input != null) {input.close();}
			if(output != null) {output.close();}
			if(socket != null) {socket.close();}
			// Pending packets are dropped with the link, and both flags are set so the loop waits
			// one pass before reconnecting.
			synchronized(queue) { queue.clear(); }
			reconnectRequested = true;
			skipNextReconnect = true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			socket = null;
			input = null;
			output = null;
			connected = false;
		}
	}
	
	public final void stop()
	{
		assert(running == true);
		synchronized(queue) { queue.clear(); }
		// The worker sees this on its next check, leaves the loop and disconnects.
		running = false;
	}
	
	private Packet peekQueue()
	{
		synchronized(queue) { return (Packet)queue.peek(); }
	}
	
	public final void enqueue(Packet packet)
	{
		synchronized(queue) { queue.add(packet); }
	}
	
	/**
	 * Accepts "host:port", or only "port", which then uses defaultHost. The port is parsed as an
	 * int.
	 */
	public final void setAddress(String address)
	{
		if(address != null && (address.length() >= 0))
		{
			// "host:port" splits into two tokens and "8080" into one, which makes it use
			// defaultHost; a bad port throws NumberFormatException to the caller.
			String[] tokens = address.split(":");
			String host;
			int port;

			if(tokens.length == 1)
			{
				host = this.defaultHost;
				port = Integer.parseInt(tokens[0]);
			}
			else
			{
				host = tokens[0];
				port = Integer.parseInt(tokens[1]);
			}

			if(running == true && connected == true)
			{
				// If the address is unchanged while connected, the queue is cleared and the worker
				// is kept.
				if(this.host.equals(host) && this.port == port)
				{
					// address not changed, no restart
					synchronized(queue) { queue.clear(); }
					return;
				}
				else
					stop();
			}

			this.host = host;
			this.port = port;

			if(worker != null && worker.isAlive() == true)
			{
				// Stops the old worker and waits for it to leave its loop; join is retried if
				// interrupted.
				running = false;
				boolean retry = true;
				while(retry)
				{
					try
					{
						worker.join();
						retry = false;
						worker = null;
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			// Resets the link before the new worker starts, so it begins disconnected and connects
			// after one idle pass.
			disconnect();
			worker = new Thread(this);
			running = true;
			worker.start();
			if(connected == false)
			{
				skipNextReconnect = true;
				reconnectRequested = true;
			}
		}
	}
	
	public final boolean isRunning()
	{
		// running is volatile, so this reflects the worker's state across threads.
		return running;
	}
}
