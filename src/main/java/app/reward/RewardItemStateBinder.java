/*
 * Binds each day ContainerRecord in RewardPage's day pager to its cell. The icon path comes from
 * the record offset. A claimable effect shows for kind 2 and a got marker for kind 1. The record
 * limit picks the special effect and the cell animation. Every cell gets claimResultListener, so
 * changing its checked state updates the reward list.
 */
package app.reward;

import app.template.ResourcePaths;
import app.ui.Background;
import app.ui.CheckBox;
import app.ui.SelectionListener;
import com.a.container.ContainerRecord;
import ui.skin.SpriteSkin;

/**
 * 奖励项目状态绑定
 */
final class RewardItemStateBinder implements SelectionListener
{
	/** 奖励页 */
	final RewardPage page;

	/**
	 * 创建一个状态绑定类
	 * 
	 * @param page
	 */
	RewardItemStateBinder(RewardPage page)
	{
		this.page = page;
	}

	/**
	 * 选择条目事件
	 */
	@Override
	public final boolean onItemAction(CheckBox checkBox, Object sender)
	{
		if (sender != null)
		{
			// 获取条目记录
			ContainerRecord record = (ContainerRecord) sender;
			// 获取动画皮肤
			SpriteSkin cellSkin = (SpriteSkin) checkBox.getSkin();
			// 设置动画速度
			cellSkin.removeImage(6);
			// 设置前景路径
			cellSkin.putImage(6, ResourcePaths.getPath((byte) 0, record.getOffset()));
			// 获取按钮效果
			Background itemEffect = (Background) checkBox.findChild("item_effect");
			// 获取特殊效果
			Background specialEffect = (Background) checkBox.findChild("special_effect");
			// 获取标签效果
			Background gotEffect = (Background) checkBox.findChild("got_effect");
			// 设置按钮效果不可见
			itemEffect.setVisible(false);
			// 设置特殊效果显示
			specialEffect.setVisible(true);
			// 设置标签效果不可见
			gotEffect.setVisible(false);
			// All three effects are reset just above, so only the one for kind 2 or kind 1 ends up
			// shown; any other kind shows neither.
			if (record.getKind() == 2)
			{
				// 显示可领取效果
				itemEffect.setVisible(true);
			}
			else if (record.getKind() == 1)
			{
				// 设置标签显示
				gotEffect.setVisible(true);
			}
			// 动画皮肤
			SpriteSkin skin = (SpriteSkin) specialEffect.getSkin();
			// 设置动画状态是否可见
			int index = record.getLimit();
			// Limits 2 and 3 show the special effect with animation 0 or 1 and set the cell
			// animation to 3 or 4; any other limit hides it and uses cell animation 1.
			if (index == 2)
			{
				// 显示
				specialEffect.setVisible(true);
				skin.setAnimation(0);
				cellSkin.setAnimation(index + 1);
			}
			else if (index == 3)
			{
				// 显示
				specialEffect.setVisible(true);
				skin.setAnimation(1);
				cellSkin.setAnimation(index + 1);
			}
			else
			{
				// 不可见
				specialEffect.setVisible(false);
				cellSkin.setAnimation(1);
			}
			// 设置检测按钮内容
			checkBox.setActionListener(page.claimResultListener);
		}
		return false;
	}

}
