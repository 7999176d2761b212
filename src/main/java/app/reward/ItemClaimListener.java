/*
 * Claim button handler on RewardPage. It reads the day ContainerRecord that ClaimResultListener
 * stored in the button tag, then sends a request with key -16637 carrying a new record with only
 * that count set and enabled. ClaimListener matches entries by the same count field.
 */
package app.reward;

import app.events.ActionListener;
import app.io.Packet;
import app.ui.view.Widget;
import com.a.container.ContainerRecord;
import mapp.access.GameLoop;
import app.dispatch.Event;

/**
 * 物品领取监听
 */
final class ItemClaimListener implements ActionListener
{
	/** 奖励界面 */
	final RewardPage page;

	/**
	 * 构造函数
	 * 
	 * @param page
	 */
	ItemClaimListener(RewardPage page)
	{
		this.page = page;
	}

	/**
	 * 动作事件
	 */
	@Override
	public final void onAction(Object sender, Event event)
	{
		// 创建一个新的请求数据包
		Packet request = Packet.newRequest((short) -16637);
		// 获取按钮数据 条目内容
		ContainerRecord container = (ContainerRecord) ((Widget) sender).getTag();
		// 创建一个新的容器记录
		ContainerRecord old = new ContainerRecord();
		old.setCount(container.getCount()); // 设置奖励计数器
		// 标记计数字段
		old.enableCount();
		// 写入请求内容
		request.setPayload(old);
		// 发送数据包
		GameLoop.getInstance().send(request);
	}

}
