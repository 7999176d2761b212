/*
 * Runs on ToastDispatcher's looper thread and shows each posted string as a custom toast. Every
 * message whose obj is not null inflates the custom_toast layout, sets the text and shows it
 * through one shared static Toast. That Toast is created once with a short duration and has its
 * view replaced on each message. Messages with a null obj are ignored.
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

final class CustomToastHandler extends Handler 
{
	final ToastLooperTask task;
	
	CustomToastHandler(ToastLooperTask owner, Looper looper)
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
			View layout = inflater.inflate(R.layout.custom_toast, null);
			layout.setBackgroundResource(R.drawable.message_skin);
	        
			TextView tv = (TextView)layout.findViewById(R.id.tvTextToast);
			tv.setText(str);
			
			// A single Toast is reused, so a new message replaces the previous view instead of
			// stacking another toast.
			if (ToastDispatcher.toast == null)
			{
				ToastDispatcher.toast = new Toast(mapp.access.GameLoop.getInstance().getActivity()); 
				ToastDispatcher.toast.setDuration(Toast.LENGTH_SHORT);
			}
			
			// Gravity is applied on every message, centring the toast 200 px below the middle.
			ToastDispatcher.toast.setGravity(Gravity.CENTER, 0, 200);   
			ToastDispatcher.toast.setView(layout);
			ToastDispatcher.toast.show();
		}  
	}
}
