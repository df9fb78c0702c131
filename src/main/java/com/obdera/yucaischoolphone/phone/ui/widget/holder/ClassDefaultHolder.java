/*
 * Inflates the default teacher class-scene layout and passes that view to the BaseHolder
 * constructor, with no further setup.
 */
package com.obdera.yucaischoolphone.phone.ui.widget.holder;

import android.content.Context;
import android.view.View;

import com.obdera.frame.extra.BaseHolder;
import com.obdera.yucaischoolphone.R;

public class ClassDefaultHolder extends BaseHolder<Object, Object> {

	public ClassDefaultHolder(Context paramContext) {
		super(View.inflate(paramContext,
				R.layout.home_sence_teacher_class_default, null));

	}

}
