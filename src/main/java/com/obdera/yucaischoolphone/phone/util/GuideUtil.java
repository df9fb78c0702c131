/*
 * Shows one-time full-screen hint overlays. Each call reads a boolean for its key in the
 * "shared_guide_config" preferences and, while it is true, opens a dialog with the hint image at
 * the left or right edge, centred vertically. The first touch fires and clears the static dismiss
 * listener, stores false for the key and cancels the dialog, so a hint keeps appearing until
 * tapped once. showExamGuides chains a left and a right hint through that listener.
 */
package com.obdera.yucaischoolphone.phone.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obdera.frame.util.ScreenUtil;
import com.obdera.frame.widget.CustomDialog;
import com.obdera.yucaischoolphone.R;

public abstract class GuideUtil {

	/**
	 * One-shot callback shared by both overlays: whichever overlay is touched first runs it and
	 * then sets it to null.
	 */
	private static GuideDismissListener dismissListener;
	/**
	 * Process-wide flag that stops showExamGuides' second hint from opening more than once, since
	 * it is never reset here.
	 */
	public static boolean guideShown = false;

	public static void setDismissListener(GuideDismissListener dismissListener) {
		GuideUtil.dismissListener = dismissListener;
	}

	public interface GuideDismissListener {
		public void onDismiss();
	}

	/**
	 * 左侧显示提示图片，提示用户点击屏幕
	 * 
	 * @param context
	 */
	public static void showLeftGuide(final Context context, int resourceID,
			final String key) {
		final SharedPreferences sp = context.getSharedPreferences(
				"shared_guide_config", 0);
		// A missing key defaults to true, so the hint shows until it has been dismissed once.
		boolean show = sp.getBoolean(key, true);
		if (show) {
			final CustomDialog dialog = new CustomDialog(context);
			RelativeLayout layout = new RelativeLayout(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			// 这2个放置提示用户的horizontal铺满屏幕
			ImageView img = new ImageView(context);
			img.setImageResource(resourceID);
			RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// 20 is in dp; ScreenUtil.density scales it to pixels, e.g. 40 px at density 2.
			relativeParams.leftMargin = (int) (20 * ScreenUtil.density);
			relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
			img.setLayoutParams(relativeParams);
			layout.addView(img);
			// A transparent view that fills the layout, added after the image so it lies above it.
			View bgview = new View(context);
			bgview.setBackgroundColor(Color.TRANSPARENT);
			bgview.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			layout.addView(bgview);

			layout.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The listener runs before false is committed, so code it triggers still reads
					// the key as true; showExamGuides depends on this order.
					if (dismissListener != null) {
						dismissListener.onDismiss();
						dismissListener = null;
					}
					sp.edit().putBoolean(key, false).commit();
					dialog.cancel();
					// Returning false leaves the event unconsumed, but the dialog is already
					// cancelled.
					return false;
				}
			});

			dialog.setContentView(layout);
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.gravity = Gravity.TOP;
			WindowManager m = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
			// The size comes from the default display, so the overlay spans the whole screen.
			lp.width = d.getWidth(); // 宽度设置为屏幕宽度
			lp.height = d.getHeight(); // 高度设置为屏幕高度
			dialogWindow.setAttributes(lp);
			dialog.show();
		}
	}

	/**
	 * 右侧显示提示图片，提示用户点击屏幕
	 * 
	 * @param context
	 */
	public static void showRightGuide(final Context context, int resourceID,
			final String key) {
		final SharedPreferences sp = context.getSharedPreferences(
				"shared_guide_config", 0);
		boolean show = sp.getBoolean(key, true);
		if (show) {
			final CustomDialog dialog = new CustomDialog(context);
			RelativeLayout layout = new RelativeLayout(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			// 这2个放置提示用户的horizontal铺满屏幕
			ImageView img = new ImageView(context);
			img.setImageResource(resourceID);
			RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
			relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			relativeParams.rightMargin = (int) (20 * ScreenUtil.density);
			img.setLayoutParams(relativeParams);
			layout.addView(img);
			View bgview = new View(context);
			bgview.setBackgroundColor(Color.TRANSPARENT);
			bgview.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			layout.addView(bgview);

			layout.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Same one-shot handling and ordering as in the left overlay.
					if (dismissListener != null) {
						dismissListener.onDismiss();
						dismissListener = null;
					}
					sp.edit().putBoolean(key, false).commit();
					dialog.cancel();
					return false;
				}
			});

			dialog.setContentView(layout);
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.gravity = Gravity.TOP;
			WindowManager m = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
			lp.width = d.getWidth(); // 宽度设置为屏幕宽度
			lp.height = d.getHeight(); // 高度设置为屏幕高度
			dialogWindow.setAttributes(lp);
			dialog.show();
		}
	}

	public static void showExamGuides(final Context context) {
		// Showing the left hint does not change the key, so the check below is false only if the
		// hints were dismissed earlier; in that case no listener is set.
		GuideUtil.showLeftGuide(context, R.drawable.exam_prompt_text1,
				"exam_guide");
		if (!context.getSharedPreferences("shared_guide_config", 0)
				.getBoolean("exam_guide", true)) {
			return;
		}
		// When the left hint is touched, this opens the right hint under the same key, which still
		// reads true because false is committed only after the listener runs. Touching the right
		// hint then finds the listener already cleared.
		GuideUtil.setDismissListener(new GuideDismissListener() {

			@Override
			public void onDismiss() {
				if (!guideShown) {
					guideShown = true;
					GuideUtil.showRightGuide(context,
							R.drawable.exam_prompt_text2, "exam_guide");
				}
			}
		});
	}
}
