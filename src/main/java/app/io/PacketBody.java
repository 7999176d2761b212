/*
 * Payload codec contract: setPayload calls write to produce the bytes, and parse calls read on a
 * stream that holds exactly that payload.
 */
package app.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface PacketBody
{
	/* stream in/out */
	public void read(DataInputStream in) throws IOException;
	public void write(DataOutputStream out) throws IOException;
}
