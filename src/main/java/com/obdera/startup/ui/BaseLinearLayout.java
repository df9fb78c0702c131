package com.obdera.startup.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obdera.framework.utils.UiUtil;

/**
 * 所有LinearLayout的简单封装; 由于封装了一个Context，使得从一个地方传进来Context之后就方法可以直接使用scale等方法
 * 
 * 
 */
public class BaseLinearLayout extends LinearLayout {

	/**
	 * context
	 */
	protected Context context;

	/**
	 * 构造方法，传递一个context
	 * 
	 * @param context
	 *            上下文
	 */
	public BaseLinearLayout(Context context) {
		super(context);
		setContext(context);
		// init runs inside the constructor before subclass field initializers. context is set
		// first so overrides can use it.
		init(context);
	}

	/**
	 * 构造方法，传递Context和attrs
	 * 
	 * @param context
	 *            上下文
	 * @param attrs
	 *            属性
	 */
	public BaseLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setContext(context);
		init(context);
	}

	/**
	 * 用来初始化View所用的init方法，需要子类去实现
	 * 
	 * @param context
	 *            上下文
	 */
	protected void init(Context context) {

	}

	/**
	 * 给View添加一个context变量，使得子类和View在外部调用的时候能更方便地使用
	 * 
	 * @param context
	 *            上下文
	 */
	private void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 按横向缩放比例换算尺寸
	 */
	public int scale(final int value) {
		// The result is truncated toward zero. For example, 15 with SCALE_X 1.5 gives 22.
		return (int) (value * UiUtil.SCALE_X);

	}
}
