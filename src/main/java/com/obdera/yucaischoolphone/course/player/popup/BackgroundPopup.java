package com.obdera.yucaischoolphone.course.player.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obdera.yucaischoolphone.R;

/**
 * Full-screen popup with the handout background colour swatches. Every swatch and the dimmed
 * background go to the listener, which tells them apart by id.
 */
public class BackgroundPopup extends PopupWindow {

	public BackgroundPopup(Context context, View.OnClickListener listener) {
		super(View.inflate(context, R.layout.popup_player_background, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		for (int id : new int[] { R.id.video_setting_lin, R.id.video_backDefault, R.id.video_backSecond,
				R.id.video_backThrid, R.id.video_backFourth }) {
			getContentView().findViewById(id).setOnClickListener(listener);
		}
	}

	public View findView(int id) {
		return getContentView().findViewById(id);
	}
}
