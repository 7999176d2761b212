/*
 * Open button handler for TaskPopup, which acts only once the popup has fully slid in (state 2).
 * It then runs an ActionTask for the code of the LocalizedText stored as the popup tag, moves the
 * popup back past the right edge and calls its requestAcquire.
 */
package app.guide;

import app.events.ActionListener;
import app.task.ActionTask;
import com.a.text.LocalizedText;
import mapp.access.GameLoop;
import app.dispatch.Event;

/**
 * 打开执行结果
 */
final class OpenResultListener implements ActionListener
{
	/** 任务弹出 */
	final TaskPopup popup;

	/**
	 * 构造函数
	 * 
	 * @param popup
	 */
	OpenResultListener(TaskPopup popup)
	{
		this.popup = popup;
	}

	/**
	 * 执行动作
	 */
	@Override
	public final void onAction(Object sender, Event event)
	{
		// 判断当前动画状态
		if (popup.state == 2)
		{
			// 获取任务记录
			LocalizedText localizedText = (LocalizedText) popup.getTag();
			// 执行新的手指任务
			new ActionTask((short) localizedText.getCode()).onAction(null, null);
			// An x equal to the screen width places the popup just past the right edge, its
			// starting position.
			popup.setPosition(GameLoop.getInstance().getScreenWidth(), 230);
			popup.requestAcquire();
		}
		// 调用事件执行完成
		event.complete();
	}

}
