/*
 * Centred help dialog for the reward screen, loaded from layout 135.ud with its text taken from a
 * string resource. Its close button is given the inherited finishListener, and canDrag closes the
 * page. onDraw first draws the page as usual and then paints a translucent black fill over it.
 */
package app.reward;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import app.bus.ScreenStack;
import app.ui.Page;
import app.ui.RichText;
import app.ui.SpriteButton;
import mapp.access.GameLoop;
import ui.text.HAlign;
import ui.text.VAlign;

import com.tx.wxii_project.R;

/**
 * 帮助界面
 */
public final class HelpPage extends Page 
{
	/** 单例模式 */
	private static HelpPage instance;

	/**
	 * 构造函数
	 */
	public HelpPage( )
	{
		// 加载布局
		load("135.ud");
		// 设置居中显示
		setAlignment(HAlign.Center, VAlign.Center);
		// 设置关闭按钮
		((SpriteButton) findChild("btn_close")).setDragAction(finishListener);
		// 设置数据内容
		((RichText) findChild("help_info")).setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.gift_for_new_help));
	}

	/**
	 * 获取实例
	 */
	public static HelpPage getInstance( )
	{
		// Created on first use and kept, so the layout and text are loaded once.
		if (instance == null)
		{
			instance = new HelpPage();
		}
		return instance;
	}

	/**
	 * 绘制界面
	 */
	@Override
	protected final void onDraw(Canvas canvas)
	{
		// 调用父类方法
		super.onDraw(canvas);
		// 创建画笔
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Alpha 0x4d is 77 of 255, about 30 percent opacity.
		paint.setColor(0x4d000000); // 设置颜色为半透明黑色
		// The fill below runs from (-(w - 284) / 2, -(h - 196) / 2) to (w, h) of the clip rect; an
		// 800 by 480 clip gives (-258, -142) to (800, 480).
		paint.setStyle(Paint.Style.FILL); // 设置填充样式
		// 获取裁剪矩形
		Rect rect = GameLoop.getInstance().getClipRect();
		// 绘制填充矩形
		canvas.drawRect(new Rect(-(rect.width() - 284) / 2, -(rect.height() - 196) / 2, rect.width(), rect.height()), paint);
	}

	/**
	 * 关闭界面并返回已处理
	 */
	@Override
	public final boolean canDrag()
	{
		// 关闭当前页面
		ScreenStack.getInstance().close(this);
		return true;
	}

}
