/*
 * Abstract RelativeLayout base whose every constructor stores the context, then calls the
 * initViews hook and the abstract setupContent. Both hooks run inside the superclass constructor,
 * before subclass field initializers, so subclass fields still hold their defaults there. Helpers
 * show or hide groups of views and build one-rule LayoutParams.
 */
package com.obdera.yucaischoolphone.phone.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class BaseRelative extends RelativeLayout {

	protected Context context;
	protected LayoutParams layoutParams;

	public BaseRelative(Context context) {
		super(context);
		init(context);
	}

	public BaseRelative(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BaseRelative(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		initViews();
		setupContent(context);
	}

	protected void initViews() {

	}

	protected abstract void setupContent(Context context);

	/**
	 * The result is kept in the layoutParams field rather than returned.
	 */
	protected void setRuleLayout(int width, int height, int rule) {
		layoutParams = new LayoutParams(width, height);
		layoutParams.addRule(rule);
	}

	public void setLoadImage(int resId) {
	}

	public void hide(View... views) {
		setVisibility(GONE, views);
	}

	public void show(View... views) {
		setVisibility(VISIBLE, views);
	}

	private void setVisibility(int visibility, View... views) {
		if (null != views && views.length > 0) {
			for (View view : views) {
				view.setVisibility(visibility);
			}
		}
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
	};

	/**
	 * The context must implement OnClickListener, or the cast throws ClassCastException.
	 */
	protected void setListener(View... views) {
		if (null != views && views.length > 0) {
			for (View view : views) {
				view.setOnClickListener((OnClickListener) context);
			}
		}
	}

	public void setPullRefreshEnable(boolean b) {
	};

	public void setPullLoadEnable(boolean b) {
	};
}
