/*
 * Help button handler on RewardPage that shows the shared HelpPage instance, which is created on
 * first use.
 */
package app.reward;

import app.events.ActionListener;
import app.dispatch.Event;

/**
 * 按钮帮助监听
 */
final class HelpButtonListener implements ActionListener
{
	/** 奖励页 */
	final RewardPage page;

	/**
	 * 构造函数
	 * 
	 * @param page
	 */
	HelpButtonListener(RewardPage page)
	{
		this.page = page;
	}

	/**
	 * 动作事件
	 */
	@Override
	public final void onAction(Object sender, Event event)
	{
		// 打开帮助页面
		HelpPage.getInstance().show();
	}

}
