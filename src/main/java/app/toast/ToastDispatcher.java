/*
 * Entry point for regular toasts. The first call schedules a ToastLooperTask after one second,
 * which creates the looper thread and CustomToastHandler. Once the handler exists, each non-empty
 * string is posted as a message, and strings sent earlier are dropped.
 */
package app.toast;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.util.Timer;

public final class ToastDispatcher
{
	public static Handler handler;
	
	static Looper looper;
	
	static Toast toast;
	
	static boolean looperScheduled;
	
	public static void show(String str, Rect rect)
	{
		if (handler == null && !looperScheduled)
		{
			// the looper thread is started lazily; messages sent before it is ready are dropped
			looperScheduled = true;
			final long delay = 1000;
			new Timer().schedule(new ToastLooperTask(), delay);
		}

		if (str != null && str.length() > 0 && looper != null && handler != null)
		{
			Message message = new Message();
			message.obj = str;	

			// With a rect, arg1 and arg2 carry its right and top edges; without one, arg1 is set
			// to -1.
			if (rect != null)
			{  
				message.arg1 = rect.right;
				message.arg2 = rect.top;
			}
			else
				message.arg1 = -1;

			handler.sendMessage(message);
		}
	}
}
