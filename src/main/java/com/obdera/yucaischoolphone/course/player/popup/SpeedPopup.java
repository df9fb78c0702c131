package com.obdera.yucaischoolphone.course.player.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obdera.yucaischoolphone.R;

/**
 * Full-screen popup with the playback speed buttons. Every button and the dimmed background go to
 * the listener, which tells them apart by id.
 */
public class SpeedPopup extends PopupWindow {

	public SpeedPopup(Context context, View.OnClickListener listener) {
		super(View.inflate(context, R.layout.popup_player_speed, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		for (int id : new int[] { R.id.speedbutton_layout, R.id.speed_btn_half, R.id.speed_btn_one,
				R.id.speed_btn_two, R.id.speed_btn_three, R.id.speed_btn_four, R.id.speed_btn_five }) {
			getContentView().findViewById(id).setOnClickListener(listener);
		}
	}
}
