/*
 * Binds each reward Metadata in RewardPage's item list to its cell. It puts the icon in image slot
 * 6 and sets the cell animation to the item mode plus one. It sets the corner badge animation from
 * the item colour index and fills an optional count label. It shows a claimable effect that
 * follows page.claimed, and sets a press action that opens item info.
 */
package app.reward;

import app.game.ui.handlers.ItemDescriptions;
import app.template.ResourcePaths;
import app.ui.Background;
import app.ui.CheckBox;
import app.ui.LabelWidget;
import app.ui.SelectionListener;
import com.app.protocol.Metadata;
import ui.skin.SpriteSkin;

/**
 * 领取条目绑定
 */
final class RewardItemBinder implements SelectionListener
{
	/** 实例界面 */
	final RewardPage page;

	/**
	 * 构造函数
	 * 
	 * @param page
	 */
	RewardItemBinder(RewardPage page)
	{
		this.page = page;
	}

	/**
	 * 选择条目事件处理
	 */
	@Override
	public final boolean onItemAction(CheckBox checkBox, Object sender)
	{
		// A null item leaves the cell unchanged; the method returns false in every case.
		if (sender != null)
		{
			// 获取项目组件
			Metadata item = (Metadata) sender;
			// 获取动画皮肤
			SpriteSkin metaSkin = (SpriteSkin) checkBox.getSkin();
			// 获取道具显示效果
			Background itemEffect = (Background) checkBox.findChild("item_effect");
			// 获取角标动画皮肤
			SpriteSkin itemSkin = (SpriteSkin) ((Background) checkBox.findChild("item_superscript")).getSkin();
			// 获取标签控件
			LabelWidget labCount = (LabelWidget) checkBox.findChild("lab_count");
			// 可领取时显示道具特效
			if (page.claimed)
			{
				// ClaimResultListener sets claimed before it refreshes this list.
				itemEffect.setVisible(true);
			}
			else
			{
				itemEffect.setVisible(false);
			}
			// 设置标签数量
			if (item.getWidth() > 0 && item.getWeight() > 0)
			{
				// The label is written only when both width and weight are positive, otherwise its
				// text stays as it was; a weight of 5 shows as "5".
				labCount.setText("" + ((int) item.getWeight()));
			}
			// 设置项目的内容
			metaSkin.putImage(6, ResourcePaths.getPath((byte) 0, item.getDepth()));
			// Mode 0 selects animation 1, the same offset MissionPage uses for reward icons.
			metaSkin.setAnimation(item.getMode() + 1);
			// 设置项目动画
			itemSkin.setAnimation(ItemDescriptions.itemColorIndex(item));
			// 设置帧动作为点击时的动作
			checkBox.setPressAction(page.itemClickListener);
		}
		return false;
	}

}
