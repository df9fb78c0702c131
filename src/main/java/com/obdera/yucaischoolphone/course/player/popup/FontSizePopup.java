package com.obdera.yucaischoolphone.course.player.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obdera.yucaischoolphone.R;

/**
 * Full-screen popup with the handout font size buttons. Every button and the dimmed background go
 * to the listener, which tells them apart by id.
 */
public class FontSizePopup extends PopupWindow {

	public FontSizePopup(Context context, View.OnClickListener listener) {
		super(View.inflate(context, R.layout.popup_player_font_size, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		for (int id : new int[] { R.id.video_setting_lin, R.id.player_txt_smaller,
				R.id.player_txt_middle, R.id.player_txt_biger, R.id.player_txt_subiger }) {
			getContentView().findViewById(id).setOnClickListener(listener);
		}
	}
}
