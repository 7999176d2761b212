package app.timer;

import app.events.ActionListener;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * GameTimer
 * Pending timers are kept in one list sorted by deadline, earliest first.
 */
public final class GameTimer {

	/**
	 * Every schedule() call inserts in deadline order and fireExpired() only takes from the head,
	 * so the head always holds the earliest deadline.
	 */
	private static LinkedList pending = new LinkedList();//sorted by deadline
	
	protected long deadline;//absolute time in milliseconds
	protected int interval = 3000;
	protected boolean repeating = false;
	protected ActionListener listener;

	private GameTimer(ActionListener listener){
		this.listener = listener;
	}
	public GameTimer(ActionListener listener,byte r){
		this(listener);
	}

	/* fires every expired timer, removes it and reschedules it when repeating */
	public static void fireExpired(){
		long now = System.currentTimeMillis();
		GameTimer t;
		for(;;){
		if(pending.isEmpty())break;
		t = (GameTimer) pending.getFirst();
			if(t.deadline <= now){
				t.listener.onAction(t, null);
				pending.removeFirst();
				// The timer was removed just above, so schedule() can add it back without tripping
				// its assertion.
				if(t.repeating)t.schedule();
			} else break;
		}
	}

	public final void schedule(){
		assert(!pending.contains(this));
		deadline = System.currentTimeMillis()+interval;
		//Exactly find position.
		ListIterator li = pending.listIterator();
		GameTimer te;
		while(li.hasNext()){
			te = (GameTimer) li.next();
			// Strict comparison puts a new timer after existing ones with an equal deadline, so
			// ties fire in scheduling order.
			if(deadline < te.deadline){
				li.previous();//step back so this goes before te
				li.add(this);return;//added here
			}
		}
		pending.add(this);
	}
	
	@Override
	public final String toString(){
		return("Timer ect:"+deadline + ",intevl:" + interval);
	}

}
