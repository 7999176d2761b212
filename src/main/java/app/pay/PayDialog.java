/*
 * Drives a tabbed page that mirrors state held by GameStateSync.instance: a day list, a month
 * reward list, a bonus reward list, a paged VIP grid and a one-time item grid. The constructor
 * loads the layout, caches the child widgets and attaches each list to an ArrayList field plus a
 * SelectionListener binder that fills one row's widgets from one data object. fireRelease reloads
 * the background bitmap, decides which optional tabs are present through toggleTab, and then
 * refills the lists from the shared state. The public refresh methods redo one part of that work,
 * so they expect the constructor to have run first.
 */
package app.pay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import app.bus.ScreenStack;
import app.events.ActionListener;
import app.markup.MarkupTextRenderer;
import app.io.Packet;
import ui.text.HAlign;
import ui.text.VAlign;
import ui.skin.SpriteSkin;
import app.ui.Background;
import app.ui.CheckBox;
import app.ui.ItemListView;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.PagedGrid;
import app.ui.ProgressImage;
import app.ui.RichText;
import app.ui.ScrollList;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import app.ui.VerticalPanel;

import com.net.packet.Block;
import com.net.packet.Entry;
import com.net.packet.Record;
import com.net.packet.Tag;
import com.app.protocol.Metadata;

import com.tx.wxii_project.R;

import app.template.ResourcePaths;
import app.game.GameStateSync;
import app.game.ui.handlers.ItemDescriptions;

import mapp.access.GameLoop;
import mapp.tools.FileHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class PayDialog extends Page {
	/**
	 * 初始化
	 */
	public PayDialog() {
		// The tab indices read below follow the order of items in this layout: the bonus tab is
		// item 2 and the month tab is item 3.
		load("82.ud");

		setAlignment(HAlign.Center, VAlign.Center);
		payButton = (SpriteButton)findChild("btn_pay");// 快捷充值
		// The listener fields are instance initializers, and Java runs them before this
		// constructor body, so payListener and the others are already non-null here.
		payButton.setPressAction(payListener);
		((SpriteButton)findChild("btn_close")).setPressAction(finishListener);// 关闭界面
		rewardButton = (SpriteButton)findChild("btn_reward");// 领取补偿
		rewardButton.setPressAction(rewardListener);

		/*
		 * 选项卡标签项
		 */
		tabView = (ItemListView)findChild("tab_view");
		// These ListItem references stay valid after toggleTab removes a tab, which is what lets
		// toggleTab put the same tab back later.
		tabItems = tabView.getItem(0);
		tabSeven = tabView.getItem(1);
		tabMonth = tabView.getItem(3);
		tabBonus = tabView.getItem(2);
		tabVip = tabView.getItem(4);

		/*
		 * 任务基金选项卡
		 */
		sevenList = (ScrollList) tabSeven.findChild("lbx_seven");
		// sevenDays and the other backing lists are field initializers, so they exist before
		// setData; later refreshes clear and refill the same objects and then call updateData, and
		// never assign a new list.
		sevenList.setData(sevenDays);
		sevenList.setListener(new DayItemBinder());
		sevenTextTop = (RichText)tabSeven.findChild("rt_seven_1");// 活动说明
		sevenTextBottom = (RichText)tabSeven.findChild("rt_seven_2");// 当前奖励
		repayButton = (SpriteButton)tabSeven.findChild("btn_repay");// 立刻充值

		{
			// 月能卡选项卡
			monthTimeLabel = (LabelWidget)tabMonth.findChild("lab_time");// 活动标题
			monthTotalLabel = (LabelWidget)tabMonth.findChild("lab_total");// 活动总额
			monthRewardList = (ScrollList) tabMonth.findChild("lbx_reward");
			monthRewardList.setData(monthRewards);
			monthRewardList.setListener(new RewardListBinder());
			monthCounts = (Background)tabMonth.findChild("item_counts");// 角标
		}

		{
			// 节日基金选项卡
			bonusTimeLabel = (LabelWidget)tabBonus.findChild("lab_time");// 活动标题
			bonusCounts = (Background)tabBonus.findChild("item_counts");// 角标
			bonusRewardList = (ScrollList) tabBonus.findChild("lbx_reward");
			bonusRewardList.setData(bonusRewards);
			bonusRewardList.setListener(new RewardListBinder());
		}

		{
			// VIP特权选项卡
			vipProgress = (ProgressImage)tabVip.findChild("prgs_total");// 总进度
			vipLabelLeft = (LabelWidget)tabVip.findChild("lab_vip_1");// 左头标
			vipLabelRight = (LabelWidget)tabVip.findChild("lab_vip_2");// 右头标
			itemLeft = (Background)tabVip.findChild("item_left");// 向左翻页
			itemLeft.setPressAction(itemLeftListener);
			itemRight = (Background)tabVip.findChild("item_right");// 向右翻页
			itemRight.setPressAction(itemRightListener);
			vipPageView = (PagedGrid) tabVip.findChild("page_view_vip");
			vipPageView.setData(vipPages);
			vipPageView.setListener(new VipRewardBinder());
		}

		// Both keys go to the same packetListener; key -18939 is also the one that switchPage
		// passes to the navigator.
		bindKey((short) -18942, packetListener);
		bindKey((short) -18939, packetListener);
	}

	/**
	 * 查找天数对应的奖励图标
	 * @param day 天数
	 */
	private static short findRewardIcon(byte day) {
		// Linear search of rewardYears by its first column, returning the second column of the
		// first matching row. For example, day 3 matches the row whose first value is 3. A day
		// with no row returns -1, which is then passed on unchanged as the icon id.
		for (int i = 0; i < rewardYears.length; ++i) {
			if (rewardYears[i][0] == day)
				return rewardYears[i][1];
		}
		return -1;
	}

	/**
	 * 任务基金条目
	 */
	private final class DayItemBinder implements SelectionListener {

		/**
		 * Styles one day row. kind is the day number and must be between 1 and 7, because it
		 * indexes dayLabels[kind - 1]. With team index 4, days 1 to 4 get white labels, day 4 also
		 * shows its selection frame, and days 5 to 7 turn red. Any index above 7 makes every day
		 * white with no frame. The grid icon in slot 6 is removed before a new one is put, so rows
		 * reused for other days do not keep an old icon.
		 */
		@Override
		public final boolean onItemAction(CheckBox checkBox, Object data) {
			if (data != null) {
				Entry kind = (Entry) data;

				SpriteSkin skin;
				LabelWidget label;// 天数
				Background ui;// 选中框

				skin = (SpriteSkin)checkBox.getSkin();
				skin.setAnimation(1);// 默认动画

				label = (LabelWidget)checkBox.findChild("lab_day");
				ui = (Background)checkBox.findChild("item_effect");
				// The frame is hidden first, so only the row whose kind equals the team index ends
				// up showing it.
				ui.setVisible(false);

				byte sign = GameStateSync.instance.getTeamIndex();
				if (sign > 7) {
					label.setColor(0xffffffff);
				} else {
					if (kind.getKind() <= sign) {
						label.setColor(0xffffffff);

						if (kind.getKind() == sign)
							ui.setVisible(true);
					} else
						label.setColor(0xffda0202);
				}

				// Any kind outside 1..7 would index past the seven entries of dayLabels.
				label.setText(dayLabels[(kind.getKind()) - 1]);// 显示可领天数

				ui = (Background)checkBox.findChild("grid");
				skin = (SpriteSkin)ui.getSkin();
				skin.removeImage(6);
				final String path = ResourcePaths.getPath((byte) 0,
						findRewardIcon(kind.getKind()));
				skin.putImage(6, path);

				checkBox.setSelectAction(dayItemListener);
			}

			return false;
		}
	}

	/**
	 * 绑定选项卡
	 * @param page 布局
	 * @param add 操作
	 * @param after 所在位置
	 */
	private final boolean toggleTab(ItemListView.ListItem page, boolean add, int after) {
		// Adds or removes a tab by identity. When adding, a tab that is already present is left
		// where it is, so a repeated call does not insert it twice. When removing, only the first
		// match is removed. The return value is the add flag, not whether anything changed, so
		// callers store "tab should be shown" in refreshed.
		final int count = tabView.getItemCount();

		if (add) {
			boolean find = false;
			for (int i = 0; i < count; ++i) {
				if (tabView.getItem(i) == page) {
					find = true;
					break;
				}
			}

			if (false == find) {
				tabView.insertItem(page, after);
			}
		} else {
			for (int i = 0; i < count; ++i) {
				final ItemListView.ListItem child = tabView.getItem(i);
				if (child == page) {
					tabView.removeItem(child);
					break;
				}
			}
		}

		// For example, toggleTab(tabSeven, true, 0) returns true even when tabSeven was already
		// present and nothing was inserted.
		return add;
	}

	/**
	 * Index 0 records whether the items tab should be shown and index 1 whether the day tab should
	 * be shown; fireRelease reads them to decide which content to rebuild.
	 */
	private boolean[] refreshed = new boolean[2];

	/**
	 * 切换页面并发送通知
	 */
	static void switchPage() {
		// The screen swap comes before the request is posted, so the replacing screen is in place
		// before the reply for -18940 is handled.
		ScreenStack.getInstance().getNavigator().replace((short) -18940, (short) -18939);
		Packet message = Packet.newRequest((short) -18940);
		GameLoop.getInstance().post(message);
	}

	/**
	 * 释放背景图
	 */
	@Override
	public final void findFocusParent() {
		// Recycles the bitmap that fireRelease decoded and drops the reference, which onDraw then
		// treats as "draw nothing". It expects a bitmap to be held when called.
		background.recycle();
		background = null;
	}

	/**
	 * Removes this page from the ScreenStack singleton as a side effect and then reports true.
	 */
	@Override
	public final boolean canDrag() {
		ScreenStack.getInstance().remove(this);
		return true;
	}

	/**
	 * 刷新界面
	 */
	@Override
	public final void fireRelease() {
		// If the file cannot be opened or read, the IOException is swallowed and background keeps
		// its previous value, possibly null.
		try (InputStream in = FileHelper.openFile(ResourcePaths.getPath((byte) 7, 10005))) {
			background = BitmapFactory.decodeStream(in, null, new BitmapFactory.Options());
		} catch (IOException e) {
		}
		super.fireRelease();

		// The order matters. The day tab is inserted at 0 first and the items tab at 0 second, so
		// when both are new the items tab ends up first and the day tab second.
		refreshed[1] = this.toggleTab(tabSeven, GameStateSync.instance.hasTeamSlot(), 0);
		refreshed[0] = this.toggleTab(tabItems, GameStateSync.instance.isStateReady(), 0);

		{
			// The reward button is shown only when the hero info size is positive;
			// refreshRewardButton repeats this same test.
			final int currentCount = GameStateSync.instance.getHeroInfo().getSize();
			if (currentCount > 0)
				rewardButton.setVisible(true);
			else
				rewardButton.setVisible(false);
		}

		// Day and item content is rebuilt only for tabs that toggleTab just marked as shown, while
		// month and VIP content is refreshed every time.
		if (refreshed[1])
			refreshSeven();

		if (refreshed[0])
			loadItemsReward();

		refreshMonth();

		refreshVip();
	}

	/**
	 * Re-evaluates only whether the items tab is present; it does not load its rewards, which
	 * happens only inside fireRelease.
	 */
	public final void refreshItems() {
		final boolean canAdd = GameStateSync.instance.isStateReady();
		refreshed[0] = this.toggleTab(tabItems, canAdd, 0);
	}

	/**
	 * 刷新任务基金时间说明
	 */
	public final void refreshSevenTime() {
		// A team index of -1 removes the day tab. Any other value re-inserts it just after the
		// items tab when that tab is first (sevenAt = 1), or else at the front (sevenAt = 0). It
		// then rewrites the rt_time text in the same way as refreshSeven.
		int sign = GameStateSync.instance.getTeamIndex();
		final RichText sevenText = (RichText)tabSeven.findChild("rt_time");
		final Entry[] members = GameStateSync.instance.getTeamMembers();
		final int sevenAt = (tabView.getItemCount() > 0 && tabView.getItem(0) == tabItems) ? 1 : 0;

		if (sign == -1) {
			refreshed[1] = this.toggleTab(tabSeven, false, 0);
		} else {
			StringBuilder desc = new StringBuilder();
			// The text is one markup span whose colour header is this literal prefix; the closing
			// brace appended later ends the span.
			desc.append("@{&FFFFD200|FF000000|");
			desc.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.pay_title_14));
			desc.append(members.length);
			desc.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.pay_title_15));
			desc.append(sign);
			desc.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.pay_title_16));
			desc.append(",");
			if (sign > 7) {
				desc.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.pay_title_17));
				refreshed[1] = this.toggleTab(tabSeven, true, sevenAt);
				sevenList.selectIndex(0);
			} else {
				desc.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.pay_title_18));
				refreshed[1] = this.toggleTab(tabSeven, true, sevenAt);
				// The day list is 0-based while the team index counts days from 1, so index 3
				// selects row 2, which holds day 3.
				sevenList.selectIndex(sign - 1);
			}
			desc.append("}");
			sevenText.setText(desc.toString());
		}
	}

	/**
	 * 绑定当前选中的任务基金
	 */
	public final void bindSelectedDay() {
		// The list is refreshed before the selection is read, and the top and bottom texts are
		// then rebuilt from that row's Entry. A selected item must exist.
		sevenList.updateData();
		bindSevenDay((Entry) sevenList.getSelectedItem().getData());
	}

	public final void reloadSeven() {
		refreshSeven();
	}

	/**
	 * 刷新vip进度
	 */
	public final void refreshVipProgress() {
		// The team flag is used as the VIP page index. When it equals the page count, one past the
		// last page, it is pulled back to the last page, so with 5 pages a flag of 5 shows page 4
		// with labels "VIP.4" and "VIP.5". The progress total is that page's header weight, and
		// the hero offset is clamped to it, so an offset of 1200 against a total of 1000 shows
		// 1000.
		final Tag[] pages = GameStateSync.instance.getTeamEntries();

		int index = GameStateSync.instance.getTeamFlag();

		if (index == pages.length) {
			index--;
			// The byte cast wraps any value outside -128..127 into that range.
			index = (byte) index;
		}

		vipPageView.setCurrentPage(index);

		vipLabelLeft.setText("VIP." + index);
		vipLabelRight.setText("VIP." + (index + 1));

		final int total = pages[index].getHeader().getWeight();
		vipProgress.setTotal(total);

		int value = GameStateSync.instance.getHeroInfo().getOffset();
		if (value > total)
			value = total;

		vipProgress.setProgress(value);
	}

	public final void updateVipPages() {
		vipPageView.updateData();
	}

	/**
	 * Same visibility rule that fireRelease applies to rewardButton.
	 */
	public final void refreshRewardButton() {
		final short count = GameStateSync.instance.getHeroInfo().getSize();
		rewardButton.setVisible(count > 0);
	}

	/**
	 * 首次加载奖励
	 */
	private final void loadItemsReward() {
		// Runs its body only while the list has no data, so the items are loaded once. When the
		// state entry is null it returns before setData, which leaves the data null so a later
		// fireRelease tries again. An entry with no attributes still sets an empty list, which
		// ends any retrying.
		itemsRewardList = (ScrollList) tabItems.findChild("items_reward");
		Object oldData = itemsRewardList.getData();
		if (oldData == null) {
			final Record current = GameStateSync.instance.getStateEntry();
			final ArrayList<Object> array = new ArrayList<Object>();

			if (current == null)
				return;

			final Metadata[] items = current.getAttributes();
			if (items != null && items.length > 0) {
				for (Metadata item : items)
					array.add(item);
			}

			itemsRewardList.setData(array);

			// The binder is attached after the data is set, on the same one-time path.
			itemsRewardList.setListener(new ItemSlotBinder());
		}
	}

	/**
	 * 刷新任务基金
	 */
	private final void refreshSeven() {
		// Copies the team members into sevenDays in their given order, so row i holds members[i].
		// The row selection made below assumes row sign-1 is day sign.
		final Entry[] members = GameStateSync.instance.getTeamMembers();

		sevenDays.clear();
		for (Entry entry : members)
			sevenDays.add(entry);
		sevenList.updateData();

		/*
		 * 活动信息
		 */
		final byte sign = GameStateSync.instance.getTeamIndex();

		final RichText sevenText = (RichText)tabSeven.findChild("rt_time");
		// The colour and size set here apply to the text as a whole; the markup prefix below also
		// carries its own colour.
		sevenText.setTextColor(0xffffd200);
		sevenText.setTextSize(18);

		StringBuilder desc = new StringBuilder();
		desc.append("@{&FFFFD200|FF000000|");
		desc.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.pay_title_14));
		desc.append(members.length);
		desc.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.pay_title_15));
		desc.append(sign);
		desc.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.pay_title_16));
		desc.append(",");
		if (sign > 7)
			desc.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.pay_title_17));
		else
			desc.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.pay_title_18));
		desc.append("}");
		sevenText.setText(desc.toString());

		// Moving the selection here is what makes the list's own select action call bindSevenDay
		// for the chosen day.
		if (sign > 7)
			sevenList.selectIndex(0);
		else
			sevenList.selectIndex(sign - 1);// 选中领取的

		repayButton.setVisible(false);
	}

	/**
	 * 刷新vip
	 */
	private final void refreshVip() {
		// Unlike refreshVipProgress, this rebuilds vipPages first and does nothing else when the
		// page array is null or empty, leaving the grid empty. The index and clamp rules that
		// follow are the same as there.
		vipPages.clear();

		final Tag[] pages = GameStateSync.instance.getTeamEntries();
		if (pages != null && pages.length > 0) {
			for (Tag page : pages) {
				vipPages.add(page);
			}

			vipPageView.updateData();

			int index = GameStateSync.instance.getTeamFlag();

			if (index == pages.length) {
				index--;
				index = (byte) index;
			}

			vipPageView.setCurrentPage(index);

			vipLabelLeft.setText("VIP." + index);
			vipLabelRight.setText("VIP." + (index + 1));

			final int total = pages[index].getHeader().getWeight();
			vipProgress.setTotal(total);

			int value = GameStateSync.instance.getHeroInfo().getOffset();
			if (value > total)
				value = total;

			vipProgress.setProgress(value);
		}
	}

	/**
	 * 设置页面
	 * @param page 页索引
	 */
	public final void setPage(int page) {
		// Clamps only the upper bound to the last tab, so page 9 with 4 tabs selects 3. Values
		// below zero are passed on unchanged.
		final int count = tabView.getItemCount();
		if (page > count - 1)
			page = count - 1;

		tabView.setSelectedIndex(page);
	}

	/**
	 * 绑定奖励
	 */
	private final class RewardListBinder implements SelectionListener {

		/**
		 * Fills one month or bonus reward row, which has four item slots. All four slots are
		 * hidden and their badges reset first, and then the first n slots are filled from the
		 * record's attributes. A record therefore carries at most four attributes, because slot i
		 * is indexed directly. Counts are shown only above 1, so a weight of 1 leaves the count
		 * label empty.
		 */
		@Override
		public final boolean onItemAction(CheckBox checkBox, Object data) {
			if (data != null) {
				final RichText desc = (RichText)checkBox.findChild("rt_desc");
				final Background[]grids = new Background[4];
				final Background[] effects = new Background[4];
				final Background[] superscripts = new Background[4];
				final LabelWidget[] counts = new LabelWidget[4];
				for (int i = 0; i < grids.length; ++ i) {
					grids[i] = (Background)checkBox.findChild("grid_"+(i+1));
					effects[i] = (Background)checkBox.findChild("item_effect_"+(i+1));
					counts[i] = (LabelWidget)checkBox.findChild("lab_count_"+(i+1));
					superscripts[i] = (Background)checkBox.findChild("item_superscript_"+(i+1));
					grids[i].setVisible(false);
					effects[i].setVisible(false);
					SpriteSkin skin = (SpriteSkin)superscripts[i].getSkin();
					// Passing null asks for the badge animation used when a slot has no item; the
					// reset covers rows that are reused for other records.
					skin.setAnimation(ItemDescriptions.itemColorIndex(null));
				}

				final Record record = (Record) data;

				final StringBuilder message = new StringBuilder();
				message.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.pay_title_7));
				message.append("@{#FFFFFF00}");
				message.append(record.getWeight());
				message.append("@{#FFFFFFFF}");
				message.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.pay_unit));
				message.append(',');
				message.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.pay_title_2));
				message.append("\n");
				// An active record shows the pay_title_4 text in yellow. Otherwise the rank is
				// shown in red, followed by the unit text.
				if (record.isActive()) {
					message.append("@{#FFFFFF00}");
					message.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.pay_title_4));
				} else {
					message.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.pay_title_3));
					message.append("@{#FFDA0202}");
					message.append(record.getRank());
					message.append("@{#FFFFFFFF}");
					message.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.pay_unit));
				}
				if (record.getLabel() != null) {
					message.append("\n");
					message.append(record.getLabel());
				}

				desc.setText(message.toString());

				if (record.getAttributes() != null)
				{
					/*
					 * 奖励材料集
					 */
					final Metadata[] items = record.getAttributes();
					for (int i = 0; i < items.length; ++i) 
					{
						grids[i].setVisible(true);
						effects[i].setVisible(true);
						SpriteSkin skin = (SpriteSkin)grids[i].getSkin();
						SpriteSkin superscript = (SpriteSkin)superscripts[i].getSkin();
						superscript.setAnimation(ItemDescriptions.itemColorIndex(items[i]));

						skin.removeImage(6);

						final String path = ResourcePaths.getPath((byte) 0, items[i].getDepth());
						skin.putImage(6, path);

						if (items[i].getWeight() > 1)
							counts[i].setText(items[i].getWeight()+"");
						else
							counts[i].setText(null);

						grids[i].setTag(items[i]);
						grids[i].setPressAction(itemClickListener);
					}
				}
			}
			return false;
		}
	}

	/**
	 * VIP特权内容集
	 */
	private final class VipRewardBinder implements SelectionListener {

		/**
		 * Binds one VIP page from a Tag: code gives the level number and header gives the Record.
		 * A null header and an active header show the same text. Only an inactive header shows the
		 * remaining amount from getRank.
		 */
		@Override
		public final boolean onItemAction(CheckBox checkBox, Object data) {
			if (data != null) {
				final LabelWidget vipLv = (LabelWidget)checkBox.findChild("lab_vip_lv");// 当前VIP标签
				final LabelWidget vipResidue = (LabelWidget)checkBox.findChild("lab_vip_residue");// 当前VIP所需资金
				final VerticalPanel vipDesc = (VerticalPanel)checkBox.findChild("scroll_desc");// VIP 介绍
				final Background itemReward = (Background)checkBox.findChild("item_reward");// VIP奖励
				final LabelWidget labLv = (LabelWidget)checkBox.findChild("lab_lv");// VIP 标签
				final LabelWidget reachLabel = (LabelWidget)checkBox.findChild("lab_reach");
				final RichText vipReward = (RichText)checkBox.findChild("rt_reward_desc");

				final Tag current = (Tag) data;

				final byte sign = current.getCode();
				final Record record = current.getHeader();

				vipLv.setText("VIP."+sign+"  "+GameLoop.getInstance().getActivity().getResources().getString(R.string.pay_title_8));
				if (record == null) {
					vipResidue.setText("("+GameLoop.getInstance().getActivity().getResources().getString(R.string.pay_title_4)+")");
					reachLabel.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.pay_title_4));
				} else if (record.isActive()) {
					vipResidue.setText("("+GameLoop.getInstance().getActivity().getResources().getString(R.string.pay_title_4)+")");
					reachLabel.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.pay_title_4));
				} else {
					vipResidue.setText("("
							+ GameLoop.getInstance().getActivity().getResources().getString(R.string.pay_title_9)
							+ record.getRank()
							+ GameLoop.getInstance().getActivity().getResources().getString(R.string.pay_unit)
							+ GameLoop.getInstance().getActivity().getResources().getString(R.string.pay_title_10)
							+ ")");
					reachLabel.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.pay_title_12));
				}

				/*
				 * Toggle VIP Descrption
				 */
				vipDesc.removeAllChildren();

				final MarkupTextRenderer textColor = new MarkupTextRenderer(current.getName(), 0xFFFFFFFF, 16);
				final RichText info = new RichText(textColor);

				final int width = vipDesc.getWidth();
				// The height comes from wrapping the name text at the panel's current width, so
				// the panel must already have its width set.
				info.setSize(width, textColor.measureWrappedHeight(width));
				vipDesc.addChild(info);

				// item
				if (record != null) {
					// Only the first attribute is shown as the VIP reward, so a non-null header
					// needs at least one attribute.
					final Metadata[] items = record.getAttributes();
					SpriteSkin skin = (SpriteSkin)itemReward.getSkin();
					skin.removeImage(6);
					final String image = ResourcePaths.getPath((byte) 0, items[0].getDepth());

					skin.putImage(6, image);
					itemReward.setTag(items[0]);
					itemReward.setPressAction(itemClickListener);// vip 可获物品
				}
				labLv.setText("VIP."+sign+GameLoop.getInstance().getActivity().getResources().getString(R.string.pay_title_11));
				if (record != null)
					vipReward.setText(record.getLabel());
			}
			return false;
		}
	}

	/**
	 * 物品槽绑定
	 */
	private final class ItemSlotBinder implements SelectionListener
	{
		/**
		 * Fills one slot of the items tab from a Metadata entry: the icon goes into skin slot 6,
		 * the badge animation comes from ItemDescriptions, and the count is shown only when the
		 * weight is above 1. Tapping the slot uses the shared itemClickListener.
		 */
		@Override
		public final boolean onItemAction(CheckBox checkBox, Object data)
		{
			// 默认底图
			if (data != null) {
				SpriteSkin skin = (SpriteSkin) checkBox.getSkin();
				SpriteSkin superscript = (SpriteSkin) ((Background) checkBox.findChild("item_superscript"))
						.getSkin();
				skin.removeImage(6);
				Metadata item = (Metadata) data;
				superscript.setAnimation(ItemDescriptions.itemColorIndex(item));

				String image = ResourcePaths.getPath((byte) 0,
						item.getDepth());
				skin.putImage(6, image);

				LabelWidget count = (LabelWidget) checkBox.findChild("lab_count");

				if (item.getWeight() > 1)
					count.setText(item.getWeight() + "");
				else
					count.setText(null);
				checkBox.setPressAction(itemClickListener);
			}
			return false;
		}

	}

	/**
	 * 月能卡
	 */
	public final void refreshMonth()
	{
		// The month tab is present only while the pet block has a title, and when added it is
		// inserted two places before the end. With 5 tabs that is position 3. The reward rows are
		// rebuilt only when the tab is present, but bindBonus runs in either case.
		final Block pet = GameStateSync.instance.getPetInfo();
		final int totalTabCount = tabView.getItemCount();

		if (toggleTab(tabMonth, pet.hasTitle(), totalTabCount - 2)) {
			monthTimeLabel.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.pay_title_5)+"  "+pet.getTitle());
			monthTotalLabel.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.pay_title_6)+"  "+pet.getTotal()+GameLoop.getInstance().getActivity().getResources().getString(R.string.pay_unit));

			monthRewards.clear();

			Record[] rewards = pet.getChildren();

			SpriteSkin badgeSkin = (SpriteSkin)monthCounts.getSkin();
			// A badge animation is chosen only for 6, 7 or 8 rewards; any other count leaves the
			// badge on whatever animation it already had.
			if (rewards.length == 6) 
				badgeSkin.setAnimation(2);
			else if (rewards.length == 7) 
				badgeSkin.setAnimation(3);
			else if (rewards.length == 8) 
				badgeSkin.setAnimation(4);

			for (int i = 0; i < rewards.length; ++i)
				monthRewards.add(rewards[i]);

			monthRewardList.updateData();
			monthRewardList.scrollTo(0);
		}

		bindBonus(pet);
	}

	/**
	 * 刷新月能卡总额
	 */
	public final void refreshMonthTotal() {
		// Rewrites only the total label, using the same format as refreshMonth, and leaves the tab
		// and the list untouched.
		final Block pet = GameStateSync.instance.getPetInfo();
		monthTotalLabel.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.pay_title_6)+"  "+pet.getTotal()+GameLoop.getInstance().getActivity().getResources().getString(R.string.pay_unit));
	}

	/**
	 * 刷新月能卡标题
	 */
	public final void refreshMonthTime() {
		final Block pet = GameStateSync.instance.getPetInfo();
		monthTimeLabel.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.pay_title_5)+"  "+pet.getTitle());
	}

	/**
	 * 刷新节日基金标题
	 */
	public final void refreshBonusTime() {
		final Block pet = GameStateSync.instance.getPetInfo();
		// Uses the pet block's note, not its title, which is what bindBonus also shows.
		bonusTimeLabel.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.pay_title_5)+"  "+pet.getNote());
	}

	public final void updateMonthRewards() {
		monthRewardList.updateData();
	}

	public final void updateBonusRewards() {
		bonusRewardList.updateData();
	}

	/**
	 * 绑定信息
	 * @param pet 信息
	 */
	private final void bindBonus(Block pet) {
		/*
		 * 节日基金选项卡
		 */
		bonusTimeLabel.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.pay_title_5)+"  "+pet.getNote());

		// The bonus tab is never added or removed here; it stays wherever the layout put it. The
		// rows are replaced with getExtras in order, and the badge follows the same 6, 7 and 8
		// rule as the month tab.
		bonusRewards.clear();
		Record[] data = pet.getExtras();

		for (int i = 0; i < data.length; ++i) {
			bonusRewards.add(data[i]);
		}

		SpriteSkin skin = (SpriteSkin) bonusCounts.getSkin();
		if (data.length == 6) {
			skin.setAnimation(2);
		} else if (data.length == 7) {
			skin.setAnimation(3);
		} else if (data.length == 8) {
			skin.setAnimation(4);
		}

		bonusRewardList.updateData();
		bonusRewardList.scrollTo(0);
	}

	/**
	 * 绑定任务基金
	 * @param head 数据内容
	 */
	private final void bindSevenDay(Entry head) {
		// Rebuilds the day tab's texts and its four reward slots from one Entry. A positive rank
		// shows the amount still needed. If this day comes before the team's current index, the
		// pay_title_13 note in brackets is added as well. A rank of 0 or less shows pay_title_4
		// instead.
		final Record item = head.getHeader();
		StringBuilder activity = new StringBuilder();
		activity.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.pay_title_1));
		activity.append("@{#FFFFFF00}");
		activity.append(item.getWeight());
		activity.append("@{#FFFFFFFF}");
		activity.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.pay_unit));
		activity.append(',');
		activity.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.pay_title_2));
		activity.append("\n");
		if (item.getRank() > 0) {
			activity.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.pay_title_3));
			activity.append("@{#FFDA0202}");
			activity.append(item.getRank());
			activity.append("@{#FFFFFFFF}");
			activity.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.pay_unit));
			/*
			 * 充值信息
			 */
			if (head.getKind() < GameStateSync.instance.getTeamIndex())
				activity.append('(').append(GameLoop.getInstance().getActivity().getResources().getString(R.string.pay_title_13)).append(')');
		} else
			activity.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.pay_title_4));
		sevenTextTop.setText(activity.toString());
		sevenTextBottom.setText(item.getLabel());// 当前累计

		Background[] head_item_grid = new Background[4];
		Background[] head_item_grid_superscript = new Background[4];
		LabelWidget[] head_item_grid_counts = new LabelWidget[4];
		// All four slots are cleared before filling: tag, visibility, count, icon and badge.
		// Without this, a day with fewer rewards would still show the previous day's extra items.
		for (int i = 0; i < head_item_grid.length; ++i) {
			head_item_grid[i] = (Background) tabSeven.findChild("grid_"
					+ (i + 1)); // 任务基金奖励展示
			head_item_grid_counts[i] = (LabelWidget) tabSeven.findChild("lab_count_" + (i + 1)); // 任务基金奖励数量
			head_item_grid_superscript[i] = (Background) tabSeven.findChild("item_superscript_" + (i + 1));

			SpriteSkin itemSkin = (SpriteSkin) head_item_grid[i].getSkin(); // 任务基金奖励背景
			head_item_grid[i].setTag(null);
			head_item_grid[i].setVisible(false);
			head_item_grid_counts[i].setText(null);
			itemSkin.removeImage(6);
			SpriteSkin reward_superscript = (SpriteSkin) head_item_grid_superscript[i]
					.getSkin();
			reward_superscript.setAnimation(ItemDescriptions.itemColorIndex(null));
		}
		if (item.getAttributes() != null) {
			Metadata[] rewards = item.getAttributes();
			// Slots are indexed directly by reward position, so a day can hold at most four
			// rewards.
			for (int i = 0; i < rewards.length; ++i) {
				SpriteSkin itemSkin = (SpriteSkin) head_item_grid[i].getSkin(); // 任务基金奖励背景
				head_item_grid[i].setTag(rewards[i]);
				head_item_grid[i].setVisible(true);

				SpriteSkin reward_superscript = (SpriteSkin) head_item_grid_superscript[i]
						.getSkin();
				reward_superscript
						.setAnimation(ItemDescriptions.itemColorIndex(rewards[i]));
				itemSkin.putImage(6, ResourcePaths.getPath((byte) 0,
						rewards[i].getDepth()));

				if (rewards[i].getWeight() > 1)
					head_item_grid_counts[i].setText(rewards[i].getWeight()
							+ "");
				else
					head_item_grid_counts[i].setText(null);
				head_item_grid[i].setPressAction(itemClickListener);
			}
		}
		// The repay button ends up hidden with no action or tag after every bind, just as
		// refreshSeven leaves it.
		repayButton.setVisible(false);
		repayButton.setPressAction(null);
		repayButton.setTag(null);
	}

	// The day row's select action binds that day.
	static void selectEntry(PayDialog dialog, Entry head) { dialog.bindSevenDay(head); }

	/**
	 * Draws only the bitmap at the origin and nothing else. Once findFocusParent has cleared it,
	 * nothing is drawn until fireRelease loads it again.
	 */
	@Override
	protected final void onDraw(Canvas canvas) {
		if (background != null)
			canvas.drawBitmap(background, 0, 0, null);
	}

	/**
	 * 各项目监听
	 */
	private final ActionListener packetListener = new ToolbarClickListener(this);
	/**
	 * Every listener receives this page in its constructor.
	 */
	private final ActionListener payListener = new HallRefreshListener(this);// 快捷充值
	private final ActionListener rewardListener = new HallOpenListener(this);// 领取补偿
	private final ActionListener itemsRewardListener = new HallPacketListener(this);
	private final ActionListener itemClickListener = new PopupPositionListener(this);// 物品点击
	private final ActionListener itemLeftListener = new DecreaseIndexListener(this);// VIP左翻页
	private final ActionListener itemRightListener = new IncreaseIndexListener(this);// VIP右翻页
	private final ActionListener dayItemListener = new ToggleStateListener(this);// 任务基金条目

	/**
	 * 奖励列表
	 */
	private ArrayList monthRewards = new ArrayList();// 月能卡内容集
	/**
	 * Backing lists for the reward rows and VIP pages. Each is cleared and refilled in place and
	 * then followed by updateData on its widget. monthRewards holds Record objects, vipPages holds
	 * Tag objects and sevenDays holds Entry objects.
	 */
	private ArrayList<Record> bonusRewards = new ArrayList<Record>();// 节日基金内容集
	private ArrayList vipPages = new ArrayList();// vip奖励集
	private ArrayList sevenDays = new ArrayList();// 任务基金
	private ScrollList itemsRewardList;

	/**
	 * 任务基金奖励项描述
	 */
	private static final String [] dayLabels;
	static {
		// Filled once when the class loads, which requires the GameLoop activity to be available
		// by then. Entry i is the label for day i + 1.
		dayLabels = new String[7];
		dayLabels[0] = GameLoop.getInstance().getActivity().getResources().getString(R.string.pay_seven_1);
		dayLabels[1] = GameLoop.getInstance().getActivity().getResources().getString(R.string.pay_seven_2);
		dayLabels[2] = GameLoop.getInstance().getActivity().getResources().getString(R.string.pay_seven_3);
		dayLabels[3] = GameLoop.getInstance().getActivity().getResources().getString(R.string.pay_seven_4);
		dayLabels[4] = GameLoop.getInstance().getActivity().getResources().getString(R.string.pay_seven_5);
		dayLabels[5] = GameLoop.getInstance().getActivity().getResources().getString(R.string.pay_seven_6);
		dayLabels[6] = GameLoop.getInstance().getActivity().getResources().getString(R.string.pay_seven_7);
	}
	/**
	 * Maps day numbers 1 to 7 to the second value, which findRewardIcon passes to
	 * ResourcePaths.getPath with type 0 to build a day row's icon path.
	 */
	public static final short[][] rewardYears = 
	{
		{1, 2025} , {2, 2026} ,
		{3, 2027} , {4, 2028} ,
		{5, 2029} , {6, 2030} ,
		{7, 2031} ,
	};

	/**
	 * 背景图
	 */
	private Bitmap background;

	/**
	 * 快捷充值领取补偿
	 */
	private SpriteButton payButton;
	/**
	 * Shown only while the hero info size is positive, through fireRelease or refreshRewardButton.
	 */
	private SpriteButton rewardButton;

	/**
	 * 选项卡标签项
	 */
	private ItemListView tabView;

	/**
	 * Each of these refers to a tab that fireRelease, refreshSevenTime and refreshMonth add to or
	 * remove from tabView by identity, so it can be re-inserted later.
	 */
	private ItemListView.ListItem tabItems;
	private ItemListView.ListItem tabSeven;
	private ItemListView.ListItem tabMonth;
	private ItemListView.ListItem tabBonus;
	private ItemListView.ListItem tabVip;

	/**
	 * 任务基金选项
	 */
	private ScrollList sevenList;
	/**
	 * The top text shows the day's amount and status, and the bottom text shows the record's
	 * label; both are written by bindSevenDay.
	 */
	private RichText sevenTextTop;
	private RichText sevenTextBottom;
	private SpriteButton repayButton;

	// 月能卡选项卡
	private LabelWidget monthTimeLabel;
	/**
	 * Set both by refreshMonth and, separately, by refreshMonthTotal.
	 */
	private LabelWidget monthTotalLabel;
	private ScrollList monthRewardList;

	private Background monthCounts;

	/*
	 * 节日基金选项卡
	 */
	private LabelWidget bonusTimeLabel;
	/**
	 * Its animation is changed only when the bonus extras number 6, 7 or 8.
	 */
	private Background bonusCounts;
	private ScrollList bonusRewardList;

	/*
	 * VIP 特权选项卡
	 */
	private ProgressImage vipProgress;
	/**
	 * The left label shows the current VIP index and the right label shows the next one.
	 */
	private LabelWidget vipLabelLeft;
	private LabelWidget vipLabelRight;
	private Background itemLeft;
	private Background itemRight;
	/**
	 * Package-private, unlike the other widget fields, so other classes in this package can reach
	 * it.
	 */
	PagedGrid vipPageView;
}
