/*
 * Tap handler that RewardItemBinder attaches to each reward item cell. It reads the Metadata from
 * the check box tag and opens the shared item info popup at the cell's top-right screen corner.
 */
package app.reward;

import android.graphics.Rect;

import app.events.ActionListener;
import app.game.ui.handlers.ItemInfoPopup;
import app.ui.CheckBox;
import com.app.protocol.Metadata;
import app.dispatch.Event;

/**
 * 奖励条目点击
 */
final class RewardItemClickListener implements ActionListener
{
	/** 实例奖励页 */
	final RewardPage page;

	/**
	 * 构造函数
	 * 
	 * @param page
	 */
	RewardItemClickListener(RewardPage page)
	{
		this.page = page;
	}

	/**
	 * 动作事件
	 */
	@Override
	public final void onAction(Object sender, Event event)
	{
		// 获取框对象
		CheckBox cb = (CheckBox) sender;
		// 获取数据
		Metadata metadata = (Metadata) cb.getTag();
		// 获取屏幕位置
		Rect bound = cb.getScreenBounds();
		// 设置显示
		ItemInfoPopup.getInstance().showForItem(metadata, bound.right, bound.top, (byte) 0);
		event.complete(); // 设置显示动作完成
	}

}
