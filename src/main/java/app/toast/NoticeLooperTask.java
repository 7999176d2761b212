/*
 * Runs on the Timer's thread: it prepares a looper, publishes it and a NoticeToastHandler to
 * NoticeDispatcher, then serves messages.
 */
package app.toast;

import android.os.Looper;

import java.util.TimerTask;

final class NoticeLooperTask extends TimerTask
{
	@Override
	public void run()
	{
		Looper.prepare();
		NoticeDispatcher.looper = Looper.myLooper();  
		NoticeDispatcher.handler = new NoticeToastHandler(NoticeLooperTask.this, NoticeDispatcher.looper);  
		// loop() does not return until the looper quits, so this thread stays dedicated to
		// notices.
		Looper.loop();
	}
}
