/*
 * Shows toasts centred on the screen with a custom content view in place of the default toast
 * layout. Each public show method first builds a view. That view is either a padded LinearLayout
 * with the caller's background and white text, or a wrapper around the inflated lock_toast_layout.
 * makeToast or makeToastWithDuration then creates a fresh CenterToast, attaches the view and
 * centres it with no offset, and the toast is shown at once. No state is kept between calls, so
 * each call produces a separate toast.
 */
package com.obdera.yucaischoolphone.faq.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.yucaischoolphone.R;

public class CenterToast extends Toast {

	public CenterToast(Context context) {
		super(context);
	}

	/**
	 * 显示指定背景的时间比较短的toast，默认时间为{@link #LENGTH_SHORT}。
	 * 
	 * @param context
	 * @param bgResourceId
	 *            背景资源ID
	 * @param text
	 *            显示的文字
	 */
	public static void showWithBackground(Context context, int bgResourceId,
			CharSequence text) {
		CenterToast toast = makeToast(context,
				buildBackgroundView(context, bgResourceId, text));
		toast.show();
	}

	/**
	 * Shows the text inside the inflated lock layout and keeps the toast's default duration,
	 * because this path never calls setDuration.
	 */
	public static void showText(Context context, CharSequence text) {
		CenterToast toast = makeToast(context, buildLockView(context, text));
		toast.show();
	}

	public static void showWithDuration(Context context, CharSequence text,
			int duration) {
		// duration goes straight to Toast.setDuration, so it should be LENGTH_SHORT or
		// LENGTH_LONG.
		CenterToast toast = makeToastWithDuration(context,
				buildLockView(context, text), duration);
		toast.show();
	}

	private static CenterToast makeToast(Context context, View view) {
		CenterToast toast = createToast(context);
		toast.setView(view);
		// Gravity.CENTER with zero x and y offsets moves the toast from its usual bottom position
		// to the middle of the screen.
		toast.setGravity(Gravity.CENTER, 0, 0);
		return toast;
	}

	private static CenterToast makeToastWithDuration(Context context,
			View view, int duration) {
		CenterToast toast = createToast(context);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(duration);
		return toast;
	}

	private static CenterToast createToast(Context context) {
		return new CenterToast(context);
	}

	private static View buildBackgroundView(Context context,
			int bgResourceId, CharSequence text) {
		// These RelativeLayout params ask to be centred in the parent, and they are attached to
		// the root view that the toast receives.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		// Padding values are raw pixels, not dp, so the gap looks smaller on denser screens.
		linearLayout.setPadding(20, 20, 20, 20);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setBackgroundResource(bgResourceId);
		linearLayout.setLayoutParams(params);

		TextView msgView = new TextView(context);
		msgView.setText(text);
		// A plain setTextSize call uses sp units, so the 14 follows the user's font scale.
		msgView.setTextSize(14);
		msgView.setTextColor(Color.WHITE);
		linearLayout.addView(msgView);
		return linearLayout;
	}

	private static View buildLockView(Context context, CharSequence text) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		LinearLayout linearLayout = new LinearLayout(context);
		// The layout is inflated with a null parent and then wrapped in linearLayout. It must
		// contain a TextView with id text0, or the setText call below fails on a null view.
		View lock = View.inflate(context, R.layout.lock_toast_layout, null);
		TextView txt = (TextView) lock.findViewById(R.id.text0);
		txt.setText(text);
		linearLayout.addView(lock);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setPadding(20, 20, 20, 20);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setLayoutParams(params);
		return linearLayout;
	}
}
