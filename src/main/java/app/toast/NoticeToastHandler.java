/*
 * Runs on NoticeDispatcher's looper thread and shows each posted string as a notice toast,
 * inflating the notice_toast layout with the toast_skin background. One static Toast is created on
 * first use, with a long duration and gravity set 120 px above centre only at creation. Each later
 * message replaces its view, and messages with a null obj are ignored.
 */
package app.toast;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tx.wxii_project.R;

final class NoticeToastHandler extends Handler 
{
	final NoticeLooperTask task;
	
	NoticeToastHandler(NoticeLooperTask owner, Looper looper)
	{  
		super(looper);
		task = owner;
	}
	
	@Override  
	public void handleMessage(Message message)
	{  
		if (message != null && message.obj != null)
		{  
			super.handleMessage(message);  
			String str = (String)message.obj;
			LayoutInflater inflater = mapp.access.GameLoop.getInstance().getActivity().getLayoutInflater();
			View layout = inflater.inflate(R.layout.notice_toast, null);
			layout.setBackgroundResource(R.drawable.toast_skin);
	        
			TextView tv = (TextView)layout.findViewById(R.id.tvTextToast);
			tv.setText(str);
			
			// Gravity and duration are set only when the Toast is first created and carry over to
			// every later notice.
			if (NoticeDispatcher.toast == null)
			{
				NoticeDispatcher.toast = new Toast(mapp.access.GameLoop.getInstance().getActivity()); 
				NoticeDispatcher.toast.setGravity(Gravity.CENTER, 0, -120);
				NoticeDispatcher.toast.setDuration(Toast.LENGTH_LONG);
			}
			
			NoticeDispatcher.toast.setView(layout);
			NoticeDispatcher.toast.show();
		}  
	}
}
