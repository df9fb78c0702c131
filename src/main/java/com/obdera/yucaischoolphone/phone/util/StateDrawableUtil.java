/*
 * Combines two drawables into a StateListDrawable that shows the pressed one while an enabled view
 * is pressed, and the normal one otherwise.
 */
package com.obdera.yucaischoolphone.phone.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 创建Button点击和非点击状态的Drawable，返回一个StateListDrawable
 */
public class StateDrawableUtil {

	/**
	 * 用现有的normalDrawable和pressedDrawable创建状态列表Drawable
	 */
	public static StateListDrawable createStateDrawable(Drawable normalDrawable,
			Drawable pressedDrawable) {
		StateListDrawable stateDrawable = new StateListDrawable();
		// 设置选择器
		stateDrawable.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled }, pressedDrawable);
		// StateListDrawable uses the first matching state set, so the pressed entry must come
		// first; the empty set at the end matches anything and gives disabled views the normal
		// drawable.
		stateDrawable.addState(new int[] { android.R.attr.state_enabled },
				normalDrawable);
		stateDrawable.addState(new int[] {}, normalDrawable);
		return stateDrawable;
	}

}
