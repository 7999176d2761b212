/*
 * Static holder for the reward RootRecord shared by the reward screens. setData replaces it.
 * countReadyRewards counts the entries of kind 2, returns zero when the data or its entries are
 * null, and stores the result in readyCount.
 */
package app.reward;

import com.a.container.ContainerRecord;
import com.a.container.RootRecord;

/**
 * 奖励数据实体类
 */
public final class RewardData
{

	/** 单例对象 */
	public static final RewardData instance = new RewardData();
	/** 奖励数据 */
	private static RootRecord data; // 奖励数据根记录
	/** 可领取数量 */
	private static int readyCount = 0; // 准备领取数量

	/** 获取领取数据 */
	public static RootRecord getData( )
	{
		// Null until setData is called; RewardPage's constructor reads labels from it, so the data
		// must be set before that page is first created.
		return data;
	}

	/** 设置奖励数据 */
	public static void setData(RootRecord data)
	{
		RewardData.data = data;
	}

	/** 计算可领取的奖励数量 */
	public static int countReadyRewards( )
	{
		int count = 0;
		if (data != null)
		{
			// 获取领取条目
			ContainerRecord[] entries = data.getEntries();
			if (entries != null)
			{
				for (ContainerRecord entrie : entries)
				{
					// 如果条目类型是2 则计数+1
					if (entrie.getKind() == 2)
						count++;
				}
			}
		}
		// 更新准备领取数量
		readyCount = count;
		return count;
	}

}
