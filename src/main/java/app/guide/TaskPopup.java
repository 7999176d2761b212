/*
 * Singleton notice that waits, slides in from the right edge, and later slides back out, advancing
 * one step per onEnter call. dispatchEvent resets it to state 0, stores the LocalizedText as its
 * tag, opens the page when needed, and fills in the icon and texts. In state 0 it counts timeLeft
 * down by the elapsed milliseconds, and state 1 slides it in 30 pixels per step up to 247. State 2
 * waits for a button press: the open button acts, and the close button sets state 3, which slides
 * the popup back and closes the page.
 */
package app.guide;

import app.events.ActionListener;
import app.bus.ScreenStack;
import app.game.StatusManager;
import app.ui.Background;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.RichText;
import app.ui.SpriteButton;
import com.a.text.LocalizedText;
import mapp.access.GameLoop;
import ui.skin.Skin;
import ui.skin.SpriteSkin;
import ui.text.HAlign;
import ui.text.VAlign;

/**
 * 任务弹出窗口
 */
public final class TaskPopup extends Page
{
	/** 单例模式 */
	private static TaskPopup instance;
	/** 任务状态 */
	byte state;
	/** 存在时间 */
	private short timeLeft;
	/** 滑动位置 */
	private int slideOffset;
	/** 关闭监听 */
	private final ActionListener closeListener = new CloseClickListener(this);
	/** 打开执行 */
	private final ActionListener openListener = new OpenResultListener(this);
	/** 小部件 */
	private LabelWidget titleLabel; // 标题标签
	private Background itemIcon; // 物品图标
	private RichText descLabel; // 富文本标签
	private SpriteButton openButton; // 打开按钮
	private SpriteButton closeButton; // 关闭按钮

	/**
	 * 构造函数
	 */
	private TaskPopup( )
	{
		// 加载布局
		load("111.ud");
		// 设置布局位置
		setPosition(GameLoop.getInstance().getScreenWidth(), 230);
		// 初始子物件
		titleLabel = (LabelWidget) findChild("lab_title");
		itemIcon = (Background) findChild("item_icon");
		descLabel = (RichText) findChild("rt_desc");
		openButton = (SpriteButton) findChild("btn_open");
		openButton.setPressAction(openListener);
		closeButton = (SpriteButton) findChild("btn_close");
		closeButton.setPressAction(closeListener);
	}

	/**
	 * 获取实例
	 */
	public final static TaskPopup getInstance( )
	{
		if (instance == null)
		{
			instance = new TaskPopup();
		}
		return instance;
	}

	/**
	 * 调度事件
	 * 
	 * @param event
	 */
	public final void dispatchEvent(LocalizedText event)
	{
		// 重置状态
		state = 0;
		// The wait before sliding in, counted down in the same elapsed-millisecond units that
		// onEnter subtracts.
		timeLeft = 100;
		slideOffset = 0;
		// 保存任务记录
		setTag(event);
		// 设置边距
		setInsets(GameLoop.getInstance().getScreenWidth(), 230, 0, 0);
		// 调用位置
		setAlignment(HAlign.Left, VAlign.Top);
		// The page is pushed on the screen stack only when hasChildren returns false; otherwise
		// the present page is reused with the new contents.
		if (!hasChildren())
		{
			// 加入界面栈
			ScreenStack.getInstance().open(this);
		}
		// 清除图标
		itemIcon.addBrush((Skin) null);
		int code;
		// A negative code means no icon, leaving the brush that was cleared above.
		if ((code = StatusManager.getServerCode((short) event.getCode())) >= 0)
		{
			// 创建一个新的皮肤
			SpriteSkin newSkin = new SpriteSkin(code, (byte) 0, 1f, 1f);
			newSkin.load();
			// 添加新皮肤
			itemIcon.addBrush(newSkin);
		}
		descLabel.setText(event.getTitle());
		titleLabel.setText(event.getSummary());
	}

	/**
	 * 进入
	 */
	@Override
	protected final void onEnter()
	{
		// 调用父类方法
		super.onEnter();
		// State 2, and any other value, does nothing here and waits for a button.
		switch (state)
		{
		case 0:
			// 判断是否还有剩余时间
			if (timeLeft > 0)
			{
				// 自减
				timeLeft -= GameLoop.getInstance().getElapsedMillis();
				// timeLeft is a short and can drop below zero; any value at or below zero moves to
				// state 1 on the next call.
				break;
			}
			// 设置状态
			state = 1;
			break;
		case 1:
			// 判断是否超出偏移量
			if (slideOffset < 247)
			{
				// The offset goes 30, 60, up to 240 and then 270; the call that sees 270 clamps it
				// to 247 and enters state 2, so for one step the popup sits 23 pixels further in.
				slideOffset += 30; // 已经偏移量
			}
			else
			{
				slideOffset = 247;
				state = 2;
			}
			// 设置位置
			setPosition(GameLoop.getInstance().getScreenWidth() - slideOffset, 230);
			break;
		case 3:
			// 判断是否已经到达
			if (slideOffset > 0)
			{
				// From 247, sliding out goes 217 and on down to 7, then -23; the next call sees a
				// non-positive offset and closes the page at that position.
				slideOffset -= 30;
				// 设置位置
				setPosition(GameLoop.getInstance().getScreenWidth() - slideOffset, 230);
			}
			else
			{
				// 重置布局
				setPosition(GameLoop.getInstance().getScreenWidth() - slideOffset, 230);
				// 关闭布局
				ScreenStack.getInstance().close(this);
			}
			break;
		}
	}

}
