/*
 * Day cell handler. When the cell is checked, it shows the claim button only for records of kind
 * 2, sets the page's claimed flag, and fills rewardList with the record's elements. When the cell
 * is unchecked, it empties the list. In both cases it then picks the cell animation from the
 * record limit and the checked state.
 */
package app.reward;

import app.events.ActionListener;
import app.ui.CheckBox;
import com.a.container.ContainerRecord;
import com.app.protocol.Metadata;
import app.dispatch.Event;
import ui.skin.SpriteSkin;

/**
 * 领取结果监视
 */
final class ClaimResultListener implements ActionListener
{
	/** 奖励领取 */
	final RewardPage page;

	/**
	 * 构造函数
	 * 
	 * @param page
	 */
	ClaimResultListener(RewardPage page)
	{
		this.page = page;
	}

	/**
	 * 执行动作
	 */
	@Override
	public final void onAction(Object sender, Event event)
	{
		CheckBox clickButton = (CheckBox) sender;
		// 获取按钮结果
		ContainerRecord record = (ContainerRecord) clickButton.getTag();
		// 判断是否亮起（判断是否隐藏）
		if (clickButton.isChecked())
		{
			// Kind 2 is the value RewardData counts as ready to claim.
			if (record.getKind() == 2)
			{
				page.claimButton.setVisible(true);
				page.claimButton.setTag(record);
				// RewardItemBinder reads claimed to show the effect on each listed item, so it
				// must be set before updateData below.
				page.claimed = true;
			}
			else
			{
				page.claimed = false;
				page.claimButton.setVisible(false);
				page.claimButton.setTag((Object) null);
			}
			// 移除各数据
			page.rewardList.clear();
			// 判断结果
			if (record != null)
			{
				for (Metadata data : record.getElements())
				{
					page.rewardList.add(data);
				}
			}
			// 更新数据
			page.itemsList.updateData();
		}
		else
		{
			// 移除各数据
			page.rewardList.clear();
			// 更新数据
			page.itemsList.updateData();
		}
		int kind;
		// 设置按钮样式
		SpriteSkin skin = (SpriteSkin) clickButton.getSkin();
		// 根据等级设置按钮动画
		if ((kind = record.getLimit()) == 1)
		{
			if (clickButton.isChecked())
			{
				// 设置选中动画
				skin.setAnimation(7);
			}
			else
			{
				// 设置按钮动画
				skin.setAnimation(1);
			}
		}
		else
		{
			// 如果是活动状态
			if (clickButton.isChecked())
			{
				// 设置按钮动画
				skin.setAnimation(kind + 6 + 1);
			}
			else
			{
				// 设置按钮动画
				skin.setAnimation(kind + 1);
			}
		}
	}

}
