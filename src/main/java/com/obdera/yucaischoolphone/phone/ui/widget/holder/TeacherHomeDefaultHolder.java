/*
 * Inflates the default home scene and makes its go view open CurriculumHomeActivity through the
 * context passed to the constructor.
 */
package com.obdera.yucaischoolphone.phone.ui.widget.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.obdera.frame.extra.BaseHolder;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.teacher.activity.CurriculumHomeActivity;

/**
 * 首页默认场景
 */
public class TeacherHomeDefaultHolder extends BaseHolder<Object, Object>
		implements OnClickListener {
    /**
     * Kept because the anonymous listener starts the activity after the constructor returns.
     */
    private Context context;

	public TeacherHomeDefaultHolder(Context paramContext) {
		super(View.inflate(paramContext, R.layout.home_sence_default_layout,
				null));
        this.context = paramContext;
        TextView goView = (TextView) rootView.findViewById(R.id.tv_course_go_sence_in_teacher);
        goView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // The context must be able to start activities, since the intent carries no extras
                // or flags.
                context.startActivity(new Intent(context, CurriculumHomeActivity.class));
            }
        });
	}

	@Override
	public void onClick(View v) {

	}
}
