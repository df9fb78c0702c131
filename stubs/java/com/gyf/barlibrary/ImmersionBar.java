// Stand-in for ImmersionBar 2.x (com.gyf.barlibrary.ImmersionBar): sets the status bar colour, font shade
// and the content's fitsSystemWindows of one activity through its window.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

public class ImmersionBar {

	private final Activity activity;
	private int statusBarColor = Color.TRANSPARENT;
	private boolean fits;
	private boolean darkFont;

	private ImmersionBar(Activity activity) {
		this.activity = activity;
	}

	public static ImmersionBar with(Activity activity) {
		return new ImmersionBar(activity);
	}

	public ImmersionBar transparentStatusBar() {
		statusBarColor = Color.TRANSPARENT;
		return this;
	}

	public ImmersionBar statusBarColor(int colorRes) {
		statusBarColor = activity.getResources().getColor(colorRes);
		return this;
	}

	public ImmersionBar fitsSystemWindows(boolean fits) {
		this.fits = fits;
		return this;
	}

	public ImmersionBar statusBarDarkFont(boolean darkFont) {
		this.darkFont = darkFont;
		return this;
	}

	public void init() {
		// Below Lollipop this stub does nothing, while the library also handles KitKat.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		activity.getWindow().setStatusBarColor(statusBarColor);
		View decor = activity.getWindow().getDecorView();
		int flags = decor.getSystemUiVisibility();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			flags = darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		}
		decor.setSystemUiVisibility(flags);
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		if (content != null && content.getChildCount() > 0) {
			content.getChildAt(0).setFitsSystemWindows(fits);
		}
	}

	/**
	 * Empty here, while the library's destroy releases the state it keeps for the activity.
	 */
	public void destroy() {
	}
}
