/*
 * Claim button handler for MissionPage. It takes the reward Metadata from the button tag, clears
 * its flags, sets flag 1, and sends it through the game loop as the payload of a new request with
 * key -19199. Because the tag object itself is changed, the page keeps the flagged metadata.
 */
package app.guide;

import app.events.ActionListener;
import app.io.Packet;
import app.ui.view.Widget;
import com.app.protocol.Metadata;
import mapp.access.GameLoop;
import app.dispatch.Event;

/**
 * 任务物品点击
 */
final class MissionItemClickListener implements ActionListener
{
	/** 任务页面 */
	final MissionPage page;

	/**
	 * 构造函数
	 * 
	 * @param page
	 */
	MissionItemClickListener(MissionPage page)
	{
		this.page = page;
	}

	/**
	 * 动作事件
	 */
	@Override
	public final void onAction(Object sender, Event event)
	{
		// 创建请求数据包
		Packet packet = Packet.newRequest((short) -19199);
		// 获取数据
		Metadata metadata = (Metadata) ((Widget) sender).getTag();
		// 重置标记
		metadata.clearFlags();
		metadata.addFlags(1);
		// 写入请求内容
		packet.setPayload(metadata);
		// 发送数据包
		GameLoop.getInstance().send(packet);
		event.complete();
	}

}
