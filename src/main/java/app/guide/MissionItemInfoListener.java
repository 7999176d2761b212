/*
 * Tap handler for the mission reward icon. It reads the Metadata that MissionPage or
 * MissionClaimListener stored in the widget tag and opens the shared item info popup at the
 * widget's top-right screen corner.
 */
package app.guide;

import android.graphics.Rect;

import app.events.ActionListener;
import app.game.ui.handlers.ItemInfoPopup;
import app.ui.view.Widget;
import com.app.protocol.Metadata;
import app.dispatch.Event;

/**
 * 任务物品绑定
 */
final class MissionItemInfoListener implements ActionListener
{
	/** 任务页面 */
	final MissionPage page;

	/**
	 * 构造函数
	 * 
	 * @param page
	 */
	MissionItemInfoListener(MissionPage page)
	{
		this.page = page;
	}

	/**
	 * 执行动作
	 */
	@Override
	public final void onAction(Object sender, Event event)
	{
		// 转换
		Widget item = (Widget) sender; // 获取当前按钮
		// 获取当前按钮数据
		Metadata metadata = (Metadata) item.getTag();
		// 获取位置
		Rect bound = item.getScreenBounds();
		// 显示
		ItemInfoPopup.getInstance().showForItem(metadata, bound.right, bound.top, (byte) 0);
		event.complete(); // 事件设置完成
	}

}
