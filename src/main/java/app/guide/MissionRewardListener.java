/*
 * Mission button handler. If the button tag holds a TextRecord, it sends a request with key -28664
 * carrying a new TextRecord that has only the code copied and enabled. It then calls the page's
 * requestAcquire whether or not a packet was sent, and completes the event.
 */
package app.guide;

import app.events.ActionListener;
import app.io.Packet;
import app.ui.view.Widget;
import com.app.records.TextRecord;
import mapp.access.GameLoop;
import app.dispatch.Event;

/**
 * 任务奖励监听
 */
final class MissionRewardListener implements ActionListener
{
	/** 任务页面 */
	final MissionPage page;

	/**
	 * 构造函数
	 * 
	 * @param page
	 */
	MissionRewardListener(MissionPage page)
	{
		this.page = page;
	}

	/**
	 * 动作事件
	 */
	@Override
	public final void onAction(Object sender, Event event)
	{
		// 获取按钮上的内容
		Widget button = (Widget) sender; // 获取当前按钮
		// 获取标签内容
		TextRecord label = (TextRecord) button.getTag();
		// With a null tag no packet is sent, but requestAcquire below still runs.
		if (label != null)
		{
			// 创建一个新的数据包
			Packet packet = Packet.newRequest((short) -28664);
			// 获取按钮标签
			TextRecord record = new TextRecord();
			record.setCode(label.getCode()); // 设置当前标号
			record.enableCode(); // 标记选中
			// 写入请求内容
			packet.setPayload(record);
			// 发送
			GameLoop.getInstance().send(packet);
		}
		// 调用任务获取
		page.requestAcquire();
		// 事件调用完成
		event.complete();
	}

}
