/*
 * Shows the scene before a class starts: the course name, its start-to-end time and a
 * minutes-and-seconds countdown to the start. The countdown is computed once, when the holder is
 * built. The go button ignores the course given to the constructor and asks SenceDao for the
 * current lesson at click time. It then opens the lesson detail list if a prepare id is cached for
 * that syllabus. Otherwise, when the network is available, it shows a loading dialog and asks
 * ReminderSync to fetch the syllabus. computeRemainSeconds also writes
 * ClassSceneController.timeDiff as a side effect.
 */
package com.obdera.yucaischoolphone.phone.ui.widget.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.obdera.frame.extra.BaseHolder;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.golessons.ui.golesson.LessonsDetailListAct;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.sence.db.SenceDao;
import com.obdera.yucaischoolphone.phone.sence.entity.ClassSchedule;
import com.obdera.yucaischoolphone.phone.sence.reminder.ReminderSync;
import com.obdera.yucaischoolphone.phone.ui.widget.ClassSceneController;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 课前场景
 */
public class ClassBeforeHolder extends BaseHolder<Object, Object> {
    /**
     * Kept for the click listener, which runs after the constructor returns.
     */
    private Context context;
    private ClassSchedule course;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public ClassBeforeHolder(Context paramContext, ClassSchedule paramCourse) {
        super(View.inflate(paramContext, R.layout.home_sence_teacher_class_before, null));
        this.context = paramContext;
        this.course = paramCourse;
        initViews();
    }

    private void initViews() {
        TextView nameView = (TextView) this.rootView
                .findViewById(R.id.tv_course_name_sence_in_teacher);
        TextView zhouView = (TextView) this.rootView
                .findViewById(R.id.tv_course_zhou_sence_in_teacher);
        TextView goView = (TextView) this.rootView
                .findViewById(R.id.tv_course_go_sence_in_teacher);

        TextView minuteView = (TextView) this.rootView
                .findViewById(R.id.tv_time_minute);
        TextView secondView = (TextView) this.rootView
                .findViewById(R.id.tv_time_second);

        nameView.setText(course.getSchoolCourseName());

        // Only the second space-separated token of each time is shown. A value with no space makes
        // index 1 throw ArrayIndexOutOfBoundsException.
        String[] beginTime = course.getStartTime().split(" ");
        String[] endTime = course.getEndTime().split(" ");

        zhouView.setText("上课时间：" + beginTime[1] + "-" + endTime[1]);
        // Seconds are appended to the start time before parsing, so the stored value is expected
        // to end at minutes.
        long second = computeRemainSeconds(DateUtils.parse(course.getStartTime()
                + ":00"));
        // Splits the remaining seconds into display parts: 125 gives 2 and 5. Once the start has
        // passed, -30 gives 0 and -30, because integer division truncates toward zero.
        int minute = (int) (second / 60);
        int s = (int) (second - minute * 60);
        minuteView.setText(minute + "");
        secondView.setText(s + "");

        goView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ClassSchedule courses = SenceDao.getCurrentLesson(context);
                // A missing lesson, or a syllabus id that fails StringUtils.isNotNull, is treated
                // as not yet class time.
                if (courses == null || !StringUtils.isNotNull(courses.getSyllabusId())) {
                    ToastUtil.show(context, "未到上课时间");

                    return;
                }
                String prepareId = AppPreferences.getInstance().getPrepareId(
                        courses.getSyllabusId());
                // A cached prepare id for this syllabus goes straight to the detail list. Without
                // one, data must be fetched first, which needs the network.
                if (StringUtils.isNotNull(prepareId)) {
                    Intent intent = new Intent(context,
                            LessonsDetailListAct.class);
                    context.startActivity(intent);
                } else {
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        LoadingDialog.show(context, "正在加载数据...");
                        new ReminderSync(context)
                                .fetchSyllabus("onClick");
                    } else {
                        ToastUtil.show(context, "请连接网络");
                    }
                }

            }
        });
    }

    /**
     * Returns whole seconds from now until the given time, negative once it has passed. It also
     * sets ClassSceneController.timeDiff to the truncated minutes plus one, so 125 seconds
     * gives 3 and -30 gives 1.
     */
    public long computeRemainSeconds(Date time) {
        long sencond = time.getTime() / 1000 - (new Date().getTime() / 1000);
        ClassSceneController.timeDiff = (int) (sencond / 60) + 1;
        return sencond;
    }
}
