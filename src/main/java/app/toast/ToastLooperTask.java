/*
 * Runs on the Timer's thread: it prepares a looper, publishes it and a CustomToastHandler to
 * ToastDispatcher, then blocks serving messages.
 */
package app.toast;

import android.os.Looper;

import java.util.TimerTask;

final class ToastLooperTask extends TimerTask
{
	@Override
	public void run()
	{
		Looper.prepare();
		ToastDispatcher.looper = Looper.myLooper();  
		ToastDispatcher.handler = new CustomToastHandler(ToastLooperTask.this, ToastDispatcher.looper);  
		Looper.loop();
	}
}
