/*
 * An error view built in code: a centered retry button with a message above it, and an image drawn
 * on top of the message. initView creates the text before the button. The text is placed ABOVE the
 * button through the fixed id retryId, which the button receives afterwards. The setters relabel
 * or restyle the two children. They need initView to have run, since errText and retryButton are
 * assigned only there.
 */
package com.obdera.yucaischoolphone.course.data;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.util.ScreenUtil;
import com.obdera.frame.widget.BaseRelativeLayout;
import com.obdera.yucaischoolphone.R;

/**
 * 自定义的错误提示框
 */
public class LoadErrLayout extends BaseRelativeLayout {

	public LoadErrLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadErrLayout(Context context) {
		super(context);
	}

	@Override
	protected void initView(Context context) {
		initErrText(context);
		initRetryButton(context);
	}

	private void initErrText(Context context) {
		errText = new TextView(context);
		errText.setText("很抱歉,数据加载失败,请稍后重试");
		errText.setTextColor(Color.parseColor("#CCCCCC"));
		errText.setGravity(Gravity.CENTER);
		// Must come after errText is created, because setLoadImage sets a drawable on it.
		setLoadImage(R.drawable.load_err);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// RelativeLayout resolves this rule by id at layout time, so it still works even though
		// the button gets retryId later.
		params.addRule(RelativeLayout.ABOVE, retryId);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Leaves a 15 dp gap between the top image and the message.
		errText.setCompoundDrawablePadding(dip2px(15));
		errText.setLayoutParams(params);
		addView(errText);
	}

	private void initRetryButton(Context context) {
		LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_IN_PARENT);
		// CENTER_IN_PARENT pins the button to the middle, and the message stacks above it.
		params.topMargin = dip2px(15);
		retryButton = new Button(context);
		retryButton.setText("重试");
		retryButton.setLayoutParams(params);
		retryButton.setBackgroundColor(getResources().getColor(R.color.c_title_bar_bg_color));
		retryButton.setId(retryId);
		retryButton.setTextColor(Color.WHITE);
		addView(retryButton);
	}

	public void setLoadImage(int r) {
		errText.setCompoundDrawablesWithIntrinsicBounds(null, ScreenUtil.getDrawable(r), null, null);
	}

	public void setErrText(CharSequence t) {
		errText.setText(t);
	}

	public void setRetryText(CharSequence t) {
		retryButton.setText(t);
	}

	public void setErrText(int r) {
		errText.setText(ScreenUtil.getString(r));
	}

	public void setRetryText(int r) {
		retryButton.setText(ScreenUtil.getString(r));
	}

	public void setRetryClickListener(View.OnClickListener l) {
		retryButton.setOnClickListener(l);
	}

	public void setRetryImage(int r) {
		retryButton.setBackgroundResource(r);
	}

	public void setErrTextcolor(int r) {
		errText.setTextColor(r);
	}

	public void setRetryTextcolor(int r) {
		retryButton.setTextColor(r);
	}

	public void setRetryTextColorSelector(int r) {
		// The color selector is applied only when the resource lookup returns one; otherwise the
		// current text color stays.
		ColorStateList csl = context.getResources().getColorStateList(r);
		if (csl != null) {
			retryButton.setTextColor(csl);
		}
	}

	public void setErrTextSize(float r) {
		// Scales the size by the screenDensity/baseDensity ratio. For example, r = 14 with
		// densities 3 and 2 gives a size of 21.
		errText.setTextSize(r * ScreenUtil.screenDensity / ScreenUtil.baseDensity);
	}

	public void setRetryTextSize(float r) {
		retryButton.setTextSize(r * ScreenUtil.screenDensity / ScreenUtil.baseDensity);
	}

	/**
	 * GONE hides the whole layout and frees its space.
	 */
	public void setErrVisible(boolean b) {
		if (b) {
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
	}

	/**
	 * INVISIBLE keeps the button's space. The message, laid out ABOVE the button, therefore stays
	 * where it was.
	 */
	public void setRetryVisible(boolean b) {
		if (b) {
			retryButton.setVisibility(View.VISIBLE);
		} else {
			retryButton.setVisibility(View.INVISIBLE);
		}
	}

	private TextView errText;
	private Button retryButton;
	/**
	 * A fixed id that ties the message's ABOVE rule to the button.
	 */
	private static final int retryId = 89;
}
