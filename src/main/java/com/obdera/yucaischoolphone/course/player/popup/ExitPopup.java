/*
 * Bottom popup for leaving the player. Both buttons report to one listener, which tells them apart
 * by view id and must dismiss the popup itself.
 */
package com.obdera.yucaischoolphone.course.player.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obdera.yucaischoolphone.R;

/**
 * Bottom popup asking whether to leave the player: bt_exit leaves, bt_cancel goes on playing.
 */
public class ExitPopup extends PopupWindow {

	public ExitPopup(Context context, View.OnClickListener listener) {
		// Full width, as tall as its layout, and focusable so it takes key input such as back.
		super(View.inflate(context, R.layout.popup_player_exit, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getContentView().findViewById(R.id.bt_exit).setOnClickListener(listener);
		getContentView().findViewById(R.id.bt_cancel).setOnClickListener(listener);
	}
}
