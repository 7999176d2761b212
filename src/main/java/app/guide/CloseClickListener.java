/*
 * Close button handler for the task popup. If the popup is in shown state 2, it switches it to
 * state 3, and TaskPopup.onEnter then slides it out.
 */
package app.guide;

import app.events.ActionListener;
import app.dispatch.Event;

/**
 * 关闭点击响应
 */
final class CloseClickListener implements ActionListener
{
	/** 任务弹窗 */
	final TaskPopup popup;

	/**
	 * 构造函数
	 * 
	 * @param popup
	 */
	CloseClickListener(TaskPopup popup)
	{
		this.popup = popup;
	}

	/**
	 * 动作事件
	 */
	@Override
	public final void onAction(Object sender, Event event)
	{
		// 判断状态
		if (popup.state == 2)
		{
			// 开始收起弹窗
			popup.state = 3;
		}
		// 设置事件完成
		event.complete();
	}

}
