/*
 * Sends queued request packets over HTTP on a worker thread and turns each response into incoming
 * packets, which are dispatched as events to the screen stack. Each request is posted as one body
 * to the sender's host. The head of the sender's queue is the request in flight: it leaves the
 * queue only after its response has been read. Any exception ends the worker through the sender
 * and dispatches an error event with the last opcode.
 */
package app.io;

import android.net.http.AndroidHttpClient;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

import app.bus.ScreenStack;
import app.dispatch.net.ErrorEvent;
import app.dispatch.net.PacketEvent;

final class HttpSendTask implements Runnable
{
	final PacketSender sender;
	
	HttpSendTask(PacketSender sender)
	{
		this.sender = sender;
	}
	
	public final void run()
	{
		AndroidHttpClient httpClient = null;
		DataInputStream in = null;
		InputStream streamIn = null;
		// Declared outside both loops so that a packet whose bytes are split across read chunks
		// keeps its partial state until the rest arrives.
		Packet receivePacket = Packet.newIncoming();
		// Kept outside the loop so the catch block can report the opcode of the request that
		// failed.
		short opcode = 0;
		try
		{
			// When the queue is empty, hasNext also clears the sender's worker under the sender's
			// lock, so a later send starts a new thread.
			while(sender.hasNext())
			{
				// Only peeked here; removed at the end of the iteration once the response is
				// handled.
				Packet packet = (Packet)sender.queue.getFirst();
				opcode = packet.getOpcode();
				// Created once per run and reused for every packet drained in this run.
				if(httpClient == null)
					httpClient = AndroidHttpClient.newInstance("");
				HttpPost httpPost = new HttpPost(sender.host);
				// Written as the socket writes it: the size field filled, and only the filled bytes.
				ByteArrayOutputStream posted = new ByteArrayOutputStream();
				packet.writeTo(new DataOutputStream(posted));
				httpPost.setEntity(new ByteArrayEntity(posted.toByteArray()));
				
				HttpResponse response = httpClient.execute(httpPost);
				HttpEntity entity = response.getEntity();
				streamIn = entity.getContent();
				if(streamIn != null)
				{
					in = new DataInputStream(streamIn);
					int readSize;
					// One chunk read from the response may hold several packets, or only part of
					// one. An unfinished packet carries over to the next chunk in receivePacket.
					while((readSize = in.read(sender.buffer)) != -1)
					{
						ByteArrayInputStream bodyIn = new ByteArrayInputStream(sender.buffer, 0, readSize);
						if(receivePacket == null)
							receivePacket = Packet.newIncoming();
						// readFrom returns false when the chunk ends mid-packet, leaving the rest
						// for the next chunk; the available() check skips empty reads.
						while(bodyIn.available() > 0 && receivePacket.readFrom(bodyIn))
						{
							Log.d(getClass().getName(), "rcv packet" + receivePacket);
							PacketEvent evt = new PacketEvent(receivePacket);
							ScreenStack.getInstance().dispatchEvent(evt);
							// The dispatched packet now belongs to the event, so a fresh one
							// collects the next bytes.
							receivePacket = Packet.newIncoming();
						}
						bodyIn.close();
					}
					in.close();
					streamIn.close();
				}
				else
				{
					// A response with no body still removes the request from the queue, after an
					// error event for its opcode.
					ScreenStack.getInstance().dispatchEvent(new ErrorEvent(opcode));
				}
				sender.queue.removeFirst();
			}
		}catch(Exception e)
		{
			sender.end();
			ScreenStack.getInstance().dispatchEvent(new ErrorEvent(opcode));
			e.printStackTrace();
		}finally
		{
			try
			{
				if(in != null)
					in.close();
				if(httpClient != null)
					httpClient.getConnectionManager().shutdown();
				httpClient.close();
			}
			catch(Exception e1)
			{
				e1.printStackTrace();
			}
		}
	}
}
