/*
 * Runs a short list of action codes one step per call through a lazily created shared instance.
 * start stores the list, rewinds the cursor and runs the first step. Each later runNext call runs
 * the step at the cursor and then advances it, so the caller must call runNext again for every
 * following step. When the cursor has passed the end, or no list is set, the next call clears both
 * the list and the cursor.
 */
package app.guide;

import app.game.PanelCache;
import app.formation.ui.FormationWindow;
import app.partner.ui.PartnerExchangeWindow;
import app.task.ActionTask;
import app.ui.partner.PartnersWindow;

/**
 * 动作队列
 */
public final class ActionQueue
{
	/** 单例模式 */
	private static ActionQueue instance;
	/** 当前动作下标 */
	private byte index = 0;
	/**
	 * Action codes held from start; null means no queue is active.
	 */
	private short[] actions;

	/**
	 * 构造函数
	 */
	private ActionQueue( )
	{

	}

	/**
	 * 获取实例
	 */
	public final static ActionQueue getInstance( )
	{
		// Created on first use without locking, so first access should come from a single thread.
		if (instance == null)
		{
			instance = new ActionQueue();
		}
		return instance;
	}

	/**
	 * 开始动作
	 * 
	 * @param actions
	 */
	public final void start(short[] actions)
	{
		this.actions = actions;
		index = 0; // 重置顺序
		// 跳转下一个
		runNext();
	}

	/**
	 * 执行下一个
	 */
	public final void runNext( )
	{
		if (actions != null)
		{
			if (index < actions.length)
			{
				// 根据顺序取对应动作
				switch (actions[index])
				{
				// Each known code opens a panel by cache id and then drives that panel's guide
				// method; the cast expects the id to return that window class.
				case 22:
					// 打开窗口
					PanelCache.instance.openPanel((byte) 2, false);
					// 执行新的手指任务
					new ActionTask((short) 22).onAction(null, null);
					// 执行
					((FormationWindow) PanelCache.instance.getPanel((byte) 2)).refresh();
					break;
				case 6:
					// 打开窗口
					PanelCache.instance.openPanel((byte) 8, true);
					// 执行窗口引导
					((PartnerExchangeWindow) PanelCache.instance.getPanel((byte) 8)).openWindow();
					break;
				case 4:
					// 打开窗口
					PanelCache.instance.openPanel((byte) 0, true);
					// 显示窗口新手功能
					((PartnersWindow) PanelCache.instance.getPanel((byte) 0)).showFirstGuide();
					break;
				// Unknown codes do nothing but still use up a step.
				default:
					break;
				}
				// 加1
				index++;
			}
			else
			{
				// 重置动作顺序
				actions = null;
				// With actions {22, 4}, start runs 22, one runNext runs 4, and the next runNext
				// lands here and ends the queue.
				index = 0;
			}
		}
		else
		{
			// 重置动作顺序
			actions = null;
			index = 0;
		}
	}

}
