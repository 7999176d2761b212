// Stand-in for the game server (which can't be had): what the stand-in does with one request opcode.
package server;

import java.io.IOException;
import java.util.List;

/**
 * Answers one request: reads its body, reads and changes the server's state and the session of
 * the client that sent it, and adds the reply packets (none, one or several) in the order the
 * client is to receive them.
 */
public interface Handler {
	void handle(Frame request, ServerState.Session session, ServerState state, List<Frame> replies)
			throws IOException;
}
