/*
 * Handles the packet that RewardPage binds to key -16636. It parses a ContainerRecord and copies
 * its kind into every cached entry whose count matches the record's count. It then refreshes the
 * day cell at count minus one, and re-runs that cell's display if it is the selected one. Finally
 * it refreshes the main HUD gift button.
 */
package app.reward;

import app.events.ActionListener;
import app.hud.MainHud;
import app.io.Packet;
import app.dispatch.net.PacketEvent;
import app.ui.CheckBox;
import com.a.container.ContainerRecord;
import app.dispatch.Event;

/**
 * 领取监听类
 */
final class ClaimListener implements ActionListener
{
	/** 奖励页 */
	final RewardPage page;

	/**
	 * 构造函数
	 * 
	 * @param page
	 */
	ClaimListener(RewardPage page)
	{
		this.page = page;
	}

	/**
	 * 动作事件
	 */
	@Override
	public final void onAction(Object sender, Event event)
	{
		// 获取数据数组包
		Packet packet = ((PacketEvent) event).packet;
		// 获取返回信息
		ContainerRecord containerRec = new ContainerRecord();
		packet.parse(containerRec);
		// 获取实体条目
		ContainerRecord[] entries = RewardData.getData().getEntries();
		int target = containerRec.getCount();
		for (int i = 0; i < entries.length; i++)
		{
			// 遍历获取
			if (entries[i].getCount() == target)
			{
				entries[i].setKind(containerRec.getKind());
			}
		}
		// 刷新对应天数的条目
		CheckBox item = page.dayPager.getItem(target - 1);
		// Day counts start at 1 while pager indices start at 0, so a count of 3 refreshes item 2.
		item.refresh();
		// A null event is passed on; ClaimResultListener never reads its event.
		if (target - 1 == page.dayPager.getSelectedIndex())
		{
			// 刷新当前选中条目的显示
			page.claimResultListener.onAction(item, null);
		}
		// 刷新奖励按钮
		MainHud.getInstance().refreshGiftButton();
	}
}
