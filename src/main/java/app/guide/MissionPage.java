/*
 * Singleton page that shows one mission record: a level title, an optional mission label and
 * button, and a reward grid paired with either a claim button or a status message. dispatchEvent
 * fills every widget from a WidgetSlot. MissionClaimListener then applies the reply bound to key
 * -19198 through the same package-visible fields. The four listeners are created once with the
 * page and reused, each holding this page. The constructor loads the layout and looks up children
 * by name, so each named child must exist in that layout.
 */
package app.guide;

import app.events.ActionListener;
import app.bus.ScreenStack;
import app.game.PartnerRegistry;
import app.ui.Background;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.RichText;
import app.ui.SpriteButton;
import com.app.protocol.Metadata;
import com.a.ui.WidgetSlot;
import app.template.ResourcePaths;
import ui.skin.SpriteSkin;
import ui.text.HAlign;
import ui.text.VAlign;

import com.tx.wxii_project.R;

/**
 * 任务页面
 */
public final class MissionPage extends Page
{
	/** 单例模式 */
	private static MissionPage instance;
	/** 任务记录 */
	private WidgetSlot missionData;
	/** 等级标签 */
	private LabelWidget upLevelLabel;
	/**
	 * Shows the layout label plus a suffix string, or a blank when the record has no layout.
	 */
	private LabelWidget missionLabel;
	/**
	 * Holds the record layout as its tag, and pressing it runs MissionRewardListener.
	 */
	private SpriteButton missionButton;
	/** 网格物品 */
	Background gridItem;
	/**
	 * Skin of gridItem; image slot 6 holds the reward icon, and the animation index is the reward
	 * mode plus one.
	 */
	SpriteSkin gridSlot;
	/** 领取按钮 */
	SpriteButton recButton;
	/** 描述标签 */
	RichText descLabel;
	/**
	 * Shows the reward name while the claim button is active, otherwise a blank.
	 */
	LabelWidget titleLabel;
	/** 响应事件 */
	private final ActionListener claimListener = new MissionClaimListener(this);
	/**
	 * Package-visible so MissionClaimListener can attach the same handlers when it updates the
	 * page.
	 */
	final ActionListener itemInfoListener = new MissionItemInfoListener(this);
	private final ActionListener rewardListener = new MissionRewardListener(this);
	final ActionListener itemClickListener = new MissionItemClickListener(this);

	/**
	 * 构造函数
	 */
	private MissionPage( )
	{
		load("65.ud");
		// 设置居中位置
		setAlignment(HAlign.Center, VAlign.Center);
		// 获取子物件
		upLevelLabel = (LabelWidget) findChild("lab_up_lv");
		missionLabel = (LabelWidget) findChild("lab_mission");
		missionButton = (SpriteButton) findChild("btn_mission");
		gridItem = (Background) findChild("item_grid");
		// The cast expects the grid background to use a SpriteSkin.
		gridSlot = (SpriteSkin) gridItem.getSkin();
		recButton = (SpriteButton) findChild("btn_rec");
		descLabel = (RichText) findChild("rt_desc");
		// This default colour matches the @{#FF3B0000} tag that the description uses to switch
		// back after the highlighted count.
		descLabel.setTextColor(0xff3b0000);
		titleLabel = (LabelWidget) findChild("lab_title");
		// 绑定一个监听
		bindKey((short) -19198, claimListener);
	}

	/**
	 * 获取实例
	 */
	public final static MissionPage getInstance( )
	{
		if (instance == null)
		{
			instance = new MissionPage();
		}
		return instance;
	}

	/**
	 * 显示任务记录
	 * 
	 * @param event
	 */
	public final void dispatchEvent(WidgetSlot event)
	{
		// 保存任务记录
		missionData = event; // 按钮信息
		// 设置升级标题
		upLevelLabel.setText(mapp.access.GameLoop.getInstance().getActivity().getResources().getString(R.string.guide_title1) + event.getId()
				+ mapp.access.GameLoop.getInstance().getActivity().getResources().getString(R.string.guild_wnd_title10));
		// Without a layout, the mission button loses its tag and press action, so an earlier
		// record cannot be opened from it.
		if (event.getLayout() != null)
		{
			missionLabel.setText(event.getLayout().getLabel() + mapp.access.GameLoop.getInstance().getActivity().getResources().getString(R.string.task_title5));
			missionButton.setTag(event.getLayout());
			missionButton.setPressAction(rewardListener);
		}
		else
		{
			missionLabel.setText(" ");
			missionButton.setTag(null);
			missionButton.setPressAction(null);
		}
		// 设置按钮内容
		if (event.getStyle() != null)
		{
			// 获取奖励物品
			Metadata metadata = event.getStyle().getMetadata();
			// The old icon is removed before the new path goes into slot 6, so the previous
			// reward's image never remains.
			gridSlot.removeImage(6);
			gridSlot.setAnimation(metadata.getMode() + 1);
			String path = ResourcePaths.getPath((byte) 0, metadata.getDepth());
			gridSlot.putImage(6, path);
			// 存储物品
			gridItem.setTag(metadata);
			// 设置点击响应
			gridItem.setPressAction(itemInfoListener);
			// A positive count hides the claim button and shows a message; zero or less enables
			// the button instead. For example, a count of 3 gives guide_title2, then 3, then the
			// level suffix, then guide_title3 and the coloured reward name.
			if (event.getCount() > 0)
			{
				titleLabel.setText(" ");
				recButton.setVisible(false);
				recButton.setTag(null);
				recButton.setPressAction(null);
				descLabel.setText(mapp.access.GameLoop.getInstance().getActivity().getResources().getString(R.string.guide_title2) + "@{#ffff0000}" + event.getCount() + "@{#FF3B0000}" +
						mapp.access.GameLoop.getInstance().getActivity().getResources().getString(R.string.guild_wnd_title10) + "," +
						mapp.access.GameLoop.getInstance().getActivity().getResources().getString(R.string.guide_title3) + "@{#" + PartnerRegistry.partnerQualityHexColors[metadata.getMode()] + "}" + event.getStyle().getName());
			}
			else
			{
				titleLabel.setText(event.getStyle().getName());
				descLabel.setText(" ");
				recButton.setVisible(true);
				recButton.setEnabled(true);
				recButton.setTag(metadata);
				recButton.setPressAction(itemClickListener);
			}
		}
		else
		{
			// With no reward style, every reward widget is blanked and loses its handler.
			titleLabel.setText(" ");
			descLabel.setText(" ");
			gridSlot.removeImage(6);
			gridItem.setTag(null); // 设置物件标签
			gridItem.setPressAction(null);
			recButton.setVisible(false);
			recButton.setTag(null);
			recButton.setPressAction(null);
		}
	}

	@Override
	public final boolean canDrag()
	{
		// 关闭窗口
		ScreenStack.getInstance().close(this);
		// Closes the page and returns true to report the gesture as handled.
		return true;
	}

}
