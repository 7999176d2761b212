// Stand-in for the game server (which can't be had): the in-memory state that the stand-in's
// handlers answer from. It grows with the handlers (accounts, characters, ...); nothing is saved.
package server;

public final class ServerState {
	/** "host:port" of the socket transport, the form a server-list entry hands to the client. */
	String gameAddress;

	public String gameAddress() {
		return gameAddress;
	}
}
