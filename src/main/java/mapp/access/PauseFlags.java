package mapp.access;

/**
 * Whether the game is in the foreground and running. While it is not, touches are ignored and
 * notices are dropped.
 */
public final class PauseFlags
{
	private static final PauseFlags instance = new PauseFlags();
	
	private volatile boolean active = false;
	
	private PauseFlags()
	{
	}
	
	public static PauseFlags getInstance()
	{
		return instance;
	}
	
	public final boolean isActive()
	{
		return active;
	}
	
	final void setActive(boolean active)
	{
		this.active = active;
	}
}
