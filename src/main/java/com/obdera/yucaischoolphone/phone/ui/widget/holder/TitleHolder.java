/*
 * Inflates the home title bar layout and offers a settable title and a small dot that signals a
 * new version.
 */
package com.obdera.yucaischoolphone.phone.ui.widget.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.extra.BaseHolder;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;

/**
 * 首页标题栏：标题和新版本提示点
 */
public class TitleHolder extends BaseHolder<Object, Object> {

	/**
	 * Public so callers can reach the title view directly.
	 */
	public TextView titleView;
	private ImageView updateDot;

	public TitleHolder(Activity activity) {
		super(View.inflate(activity, R.layout.phone_title_holder, null));
		titleView = (TextView) rootView.findViewById(R.id.title_holder_text);
		updateDot = (ImageView) rootView.findViewById(R.id.new_update_message);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void showUpdateHint() {
		// Shows the dot regardless of the stored flag; a later refresh may hide it again.
		updateDot.setVisibility(View.VISIBLE);
	}

	/**
	 * 按偏好设置中的升级标记显示或隐藏提示点
	 */
	public void refresh() {
		updateDot.setVisibility(AppPreferences.getInstance().isUpdate() ? View.VISIBLE : View.GONE);
	}
}
