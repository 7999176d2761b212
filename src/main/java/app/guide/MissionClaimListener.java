/*
 * Handles the packet that MissionPage binds to key -19198. It parses the packet into a WidgetSlot
 * and updates that page's reward grid, title, description and claim button. When a reward style is
 * present, it shows the reward icon and then, depending on the count, either a message or an
 * active claim button. When there is no style, only a count of 32767 changes the page, disabling
 * the button and showing a closing text. The logic mirrors MissionPage.dispatchEvent, so the two
 * should change together.
 */
package app.guide;

import app.events.ActionListener;
import app.game.PartnerRegistry;
import app.io.Packet;
import app.template.ResourcePaths;
import app.dispatch.net.PacketEvent;
import com.a.ui.WidgetSlot;
import com.app.protocol.Metadata;
import app.dispatch.Event;

import com.tx.wxii_project.R;

/**
 * 任务领取结果
 */
final class MissionClaimListener implements ActionListener
{
	/** 任务页面 */
	final MissionPage page;

	/**
	 * 构造函数
	 * 
	 * @param page
	 */
	MissionClaimListener(MissionPage page)
	{
		this.page = page;
	}

	/**
	 * 执行动作
	 */
	@Override
	public final void onAction(Object sender, Event event)
	{
		// 获取数据包
		Packet packet = ((PacketEvent) event).packet;
		// 创建任务记录
		WidgetSlot taskRecord = new WidgetSlot();
		// parse fills taskRecord in place from the packet payload.
		packet.parse(taskRecord);
		short count = taskRecord.getCount();
		// 设置按钮内容
		if (taskRecord.getStyle() == null)
		{
			// 0x7fff masked with 0xffff is 32767, the largest short; any other count without a
			// style leaves the page as it was.
			if (count == (short) (0x00007fff & 0x0000ffff))
			{
				page.recButton.setEnabled(false);
				page.titleLabel.setText(" ");
				page.descLabel.setText(mapp.access.GameLoop.getInstance().getActivity().getResources().getString(R.string.guide_title4));
			}
		}
		else
		{
			// 获取奖励物品
			Metadata metadata = taskRecord.getStyle().getMetadata();
			page.gridSlot.removeImage(6);
			page.gridSlot.setAnimation(metadata.getMode() + 1);
			String path = ResourcePaths.getPath((byte) 0, metadata.getDepth());
			page.gridSlot.putImage(6, path);
			// 存储物品
			page.gridItem.setTag(metadata);
			// 设置点击响应
			page.gridItem.setPressAction(page.itemInfoListener);
			// The message wraps the count in inline @{#...} colour tags, and the reward name takes
			// the colour that partnerQualityHexColors holds at the reward mode index.
			if (count > 0)
			{
				page.titleLabel.setText(" ");
				page.recButton.setVisible(false);
				// The press action is cleared as well as hiding the button, so the hidden button
				// cannot send a claim.
				page.recButton.setPressAction(null);
				page.descLabel.setText(mapp.access.GameLoop.getInstance().getActivity().getResources().getString(R.string.guide_title2) + "@{#ffff0000}" + count + "@{#FF3B0000}" +
						mapp.access.GameLoop.getInstance().getActivity().getResources().getString(R.string.guild_wnd_title10) + "," +
						mapp.access.GameLoop.getInstance().getActivity().getResources().getString(R.string.guide_title3) + "@{#" + PartnerRegistry.partnerQualityHexColors[metadata.getMode()] + "}" + taskRecord.getStyle().getName());
			}
			else
			{
				page.titleLabel.setText(taskRecord.getStyle().getName());
				page.descLabel.setText(" ");
				page.recButton.setVisible(true);
				// The button carries the reward metadata so MissionItemClickListener can send it
				// in its request.
				page.recButton.setTag(metadata);
				page.recButton.setEnabled(true);
				page.recButton.setPressAction(page.itemClickListener);
			}
		}
		event.complete(); // 设置完成
	}

}
