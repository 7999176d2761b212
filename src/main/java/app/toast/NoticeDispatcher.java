/*
 * Entry point for notice toasts. The first call schedules a NoticeLooperTask on a Timer after one
 * second, and that task creates the looper and handler. Later calls with a non-empty string post
 * it as a message, while strings sent before the handler exists are dropped.
 */
package app.toast;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.util.Timer;

public final class NoticeDispatcher
{
	public static Handler handler;
	
	static Looper looper;
	
	static Toast toast;
	
	private static boolean started;
	
	public static void show(String str)
	{
		// The lock makes sure only one caller schedules the looper task.
		synchronized (NoticeDispatcher.class)
		{
			if (handler == null && !started)
			{
				started = true;
				// the looper thread is started lazily; messages sent before it is ready are dropped
				final long delay = 1000;
				new Timer().schedule(new NoticeLooperTask(), delay);
			}
		}

		// Both looper and handler are assigned on the timer thread, so this check fails until that
		// thread has started.
		if (str != null && str.length() > 0 && looper != null && handler != null)
		{
			Message message = new Message();
			message.obj = str;	
			handler.sendMessage(message);
		}
	}
}
