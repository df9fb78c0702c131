/*
 * Inflates the home header layout and looks up its avatar, right icon, update dot and name views.
 * A tap on the avatar finishes the activity passed to the constructor. updateDot and nameView are
 * public so callers can change them directly; setName is a null-guarded shortcut for the name.
 */
package com.obdera.yucaischoolphone.phone.ui.widget.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.extra.BaseHolder;
import com.obdera.yucaischoolphone.R;

public class HomeHeaderHolder extends BaseHolder<Object, Object> {

	public HomeHeaderHolder(final Activity activity) {
		super(View.inflate(activity, R.layout.phone_home_header_kc, null));
		this.activity = activity;
		bindViews(activity);
	}

	Activity activity;
	ImageView avatarView;
	private ImageView rightIcon;
	public ImageView updateDot;
	public TextView nameView;

	private void bindViews(final Activity activity) {
		updateDot = (ImageView) rootView.findViewById(R.id.new_update_message);
		avatarView = (ImageView) rootView.findViewById(R.id.image_circle);
		rightIcon = (ImageView) rootView.findViewById(R.id.right_iv1);
		nameView = (TextView) rootView.findViewById(R.id.personal_header_name);
		// The listener captures the constructor's activity parameter, so it finishes that
		// activity.
		avatarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activity.finish();//返回操作
			}
		});
	}

	/**
	 * Ignores the call while nameView is null; bindViews sets it during construction.
	 */
	public void setName(String name) {
		if (nameView != null) {
			nameView.setText(name);
		}
	}
	
	
	public void refresh() {
	}

}
