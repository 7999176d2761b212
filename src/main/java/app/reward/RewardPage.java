/*
 * Singleton reward screen with a pager of day cells and a scrolling list of the selected day's
 * reward items. fireRelease reloads the days from RewardData and selects the first page. Checking
 * a day cell runs ClaimResultListener, which fills rewardList and sets up the claim button. The
 * reply to a claim, bound to key -16636, goes to ClaimListener. The listeners hold this page and
 * use its package-visible fields. The constructor reads labels from RewardData, so that data must
 * be set first.
 */
package app.reward;

import app.events.ActionListener;
import app.bus.ScreenStack;
import app.credits.CreditsScroller;
import app.ui.Page;
import app.ui.PagedGrid;
import app.ui.ScrollList;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import com.a.container.ContainerRecord;
import com.a.container.RootRecord;
import ui.text.HAlign;
import ui.text.VAlign;

import java.util.ArrayList;

/**
 * 奖励页面
 */
public final class RewardPage extends Page
{
	/** 当前实例 */
	private static RewardPage instance;
	/** 当前选中条目是否可领取 */
	boolean claimed = false;
	/** 奖励数据 */
	private static RootRecord rewardData; // 实体信息
	/** 单元条目 */
	private ArrayList rewardItems = new ArrayList(); // 创建数据数组
	/**
	 * Reward items of the selected day; ClaimResultListener rebuilds it, and itemsList shows it
	 * through RewardItemBinder.
	 */
	ArrayList rewardList = new ArrayList();
	private ArrayList descriptions = new ArrayList(); // 创建描述信息
	/** 各项监视对象 */
	private ActionListener claimListener = new ClaimListener(this); // 领取结果监听
	private ActionListener itemClaimListener = new ItemClaimListener(this); // 领取监听
	/** 详细项目绑定对象 */
	private final SelectionListener itemBinder = new RewardItemBinder(this); // 创建条目绑定列表
	ActionListener itemClickListener = new RewardItemClickListener(this); // 创建单项点击监听
	/** 奖励条目绑定器 */
	private final SelectionListener itemStateBinder = new RewardItemStateBinder(this); // 条目状态绑定器
	/** 领取结果监听 */
	final ActionListener claimResultListener = new ClaimResultListener(this); // 领取结果监听
	/** 子控件 */
	ScrollList itemsList; // 各项列表
	/**
	 * ClaimListener refreshes item count - 1, so the entries are expected in day order starting
	 * from count 1.
	 */
	PagedGrid dayPager; // 天数页码
	SpriteButton claimButton; // 领取按钮
	/** 奖励加载器 */
	private CreditsScroller rewardLoader; // 滚动器

	/**
	 * 构造函数
	 */
	public RewardPage( )
	{
		load("134.ud");
		// 设置居中显示
		setAlignment(HAlign.Center, VAlign.Center);
		// 初始条目内容
		itemsList = (ScrollList) findChild("items_reward");
		// The lists are handed to the widgets once here; later code only clears and refills them
		// and then calls updateData.
		itemsList.setData(rewardList);
		itemsList.setListener(itemBinder);
		// 初始天数内容
		dayPager = (PagedGrid) findChild("page_days");
		dayPager.setData(rewardItems);
		dayPager.setListener(itemStateBinder);
		// 设置关闭按钮
		((SpriteButton) findChild("btn_close")).setDragAction(finishListener);
		// 设置帮助按钮
		((SpriteButton) findChild("btn_help")).setDragAction(new HelpButtonListener(this));
		// 设置领取按钮
		claimButton = (SpriteButton) findChild("btn_get");
		claimButton.setDragAction(itemClaimListener);
		// Hidden until a checked day of kind 2 shows it.
		claimButton.setVisible(false);
		// 创建滚动器显示描述信息
		String[] labels = RewardData.getData().getLabels();
		rewardLoader = new CreditsScroller(labels);
		setTag(rewardLoader.getPanel());
		// 监听领取结果
		bindKey((short) -16636, claimListener);
	}

	/**
	 * 单例实例获取
	 */
	public static RewardPage getInstance( )
	{
		if (instance == null)
		{
			instance = new RewardPage();
		}
		return instance;
	}

	/**
	 * 关闭页面并返回已处理
	 */
	@Override
	public final boolean canDrag()
	{
		// 关闭页面
		ScreenStack.getInstance().close(this);
		return true;
	}

	/**
	 * 刷新奖励数据
	 */
	@Override
	public final void fireRelease()
	{
		// rewardItems is cleared before it is refilled, so each call rebuilds the days instead of
		// adding to them.
		super.fireRelease();
		// 移除掉所有奖励条目
		rewardItems.clear();
		// 获取奖励数据
		rewardData = RewardData.getData();
		if (rewardData != null)
		{
			// 获取各个条目
			ContainerRecord[] entries = rewardData.getEntries();
			if (entries != null)
			{
				// 循环遍历并添加
				for (ContainerRecord entrie : entries)
				{
					rewardItems.add(entrie);
				}
			}
			// 获取描述信息以及内容
			String[] labels = rewardData.getLabels();
			if (labels != null)
			{
				// 循环遍历并添加
				for (String label : labels)
				{
					descriptions.add(label);
				}
			}
		}
		// 更新数据内容并选中第一页
		dayPager.updateData();
		// Selecting page 0 after updateData returns the pager to the first page of the rebuilt
		// list.
		dayPager.selectPage(0);
	}

	@Override
	protected final void onEnter()
	{
		// 调用父类
		super.onEnter();
		// 判断滚动器是否为空
		if (rewardLoader != null)
		{
			// scroll runs once per onEnter call while the page is entered.
			rewardLoader.scroll(); // 执行滚动器滚动动作
		}
	}

}
