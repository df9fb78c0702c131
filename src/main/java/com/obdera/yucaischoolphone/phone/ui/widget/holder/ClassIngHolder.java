/*
 * Shows the in-class scene for the lesson SenceDao reports as current when the holder is
 * constructed. It displays the course name, the class time and a status line that depends on the
 * user's role. The go button calls ClassScheduleLoader with the fixed key sk_course_list.
 */
package com.obdera.yucaischoolphone.phone.ui.widget.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.obdera.frame.extra.BaseHolder;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.sence.db.SenceDao;
import com.obdera.yucaischoolphone.phone.sence.entity.ClassSchedule;
import com.obdera.yucaischoolphone.ts.lesson.ClassScheduleLoader;

import java.text.SimpleDateFormat;

/**
 * 正在上课场景
 */
public class ClassIngHolder extends BaseHolder<Object, Object> {

	private Context context;
	private ClassSchedule course;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	public ClassIngHolder(Context paramContext) {
		super(View.inflate(paramContext, R.layout.home_sence_teacher_class_ing,
				null));
		this.context = paramContext;
		// Read only once here, so the views do not refresh if the current lesson changes later.
		this.course = SenceDao.getCurrentLesson(paramContext);
		initViews();
	}

	private void initViews() {
		TextView nameView = (TextView) this.rootView
				.findViewById(R.id.tv_course_name_sence_in_teacher);
		TextView zhouView = (TextView) this.rootView
				.findViewById(R.id.tv_course_zhou_sence_in_teacher);
		TextView goView = (TextView) this.rootView
				.findViewById(R.id.tv_course_go_sence_in_teacher);

		TextView descView = (TextView) this.rootView.findViewById(R.id.tv_desc);
		// Without a lesson, a toast is shown and setup stops. The inflated views keep their layout
		// defaults and the go button gets no listener.
		if (course == null) {
			ToastUtil.show(context, "课堂信息获取失败");
			return;
		} else {
            if (PageExtra.isTeacher()) {
                descView.setText("正在上课，快去教室参加活动吧");
            } else {
                // Students see the teacher name only when it is non-empty; otherwise the
                // description keeps its layout text.
                if (!TextUtils.isEmpty(course.getTeachName())) {
                    descView.setText(course.getTeachName() + "正在上课，快去教室吧~");
                }
            }
		}
		nameView.setText(course.getSchoolCourseName());

		// Each time must contain a space, since the token after it is shown; without one, index 1
		// throws.
		String[] beginTime = course.getStartTime().split(" ");
		String[] endTime = course.getEndTime().split(" ");

		zhouView.setText("上课时间：" + beginTime[1] + "-" + endTime[1]);

		goView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
                ClassScheduleLoader.loadClassSchedule(context, "sk_course_list");
			}
		});

	}
}
