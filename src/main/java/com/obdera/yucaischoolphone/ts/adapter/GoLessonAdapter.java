/*
 * Binds a list of scheduled lessons to list rows. Each row shows the lesson's name, time span,
 * number and room, and is styled by its status code. getView reuses rows through a view holder
 * kept in the row's tag, then sets background, text color and alarm-icon visibility from the
 * status. Tapping the alarm icon, which is visible only for status "2", starts CourseActivity with
 * the session values from PageExtra and the lesson's own fields. setLessons swaps the whole list
 * and redraws.
 */
package com.obdera.yucaischoolphone.ts.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.util.ActivityLauncher;
import com.obdera.yucaischoolphone.daysign.date.DateUtils;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.syllabus.ui.CourseActivity;
import com.obdera.yucaischoolphone.ts.bean.TeaGoLessonListBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class GoLessonAdapter extends BaseAdapter {
    private Context context;
    /**
     * Never null after construction. setLessons replaces it without a null check, so callers must
     * pass a non-null list there.
     */
    List<TeaGoLessonListBean.ClassScheduleInfo> lessons;
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public GoLessonAdapter(Context context, List<TeaGoLessonListBean.ClassScheduleInfo> list) {
        this.context = context;
        this.lessons = list;
        // A null list becomes empty, so getCount and getItem always have a list to read.
        if (this.lessons == null) {
            this.lessons = new ArrayList();
        }
    }

    @Override
    public int getCount() {
        return this.lessons.size();
    }

    @Override
    public Object getItem(int i) {
        return this.lessons.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not follow a lesson when setLessons reorders
        // or replaces the list.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        GoLessonHolder goLessonHolder;
        // Only a freshly inflated row does the findViewById lookups. A recycled row reuses the
        // holder stored in its tag, which is why each bind below must set every view's state
        // again.
        if (view == null) {
            goLessonHolder = new GoLessonHolder();
            view = LayoutInflater.from(this.context).inflate(R.layout.item_lv_go_lesson, null);
            goLessonHolder.icon = (ImageView) view.findViewById(R.id.item_image_go_lesson);
            goLessonHolder.container = (RelativeLayout) view.findViewById(R.id.real_item);
            goLessonHolder.numView = (TextView) view.findViewById(R.id.item_tv_num_go_lesson);
            goLessonHolder.timeView = (TextView) view.findViewById(R.id.item_tv_time_go_lesson);
            goLessonHolder.nameView = (TextView) view.findViewById(R.id.item_tv_name_go_lesson);
            goLessonHolder.placeView = (TextView) view.findViewById(R.id.item_tv_place_go_lesson);
            goLessonHolder.alarmIcon = (ImageView) view.findViewById(R.id.item_image_alarm_clock_reminding);
            view.setTag(goLessonHolder);
        } else {
            goLessonHolder = (GoLessonHolder) view.getTag();
        }
        final TeaGoLessonListBean.ClassScheduleInfo classScheduleInfo = this.lessons.get(i);
        goLessonHolder.nameView.setText(classScheduleInfo.schoolCourseName);
        goLessonHolder.timeView.setText(classScheduleInfo.startTime + "-" + classScheduleInfo.endTime);
        // The label wraps the lesson number, so lessonNo 3 gives "第3节".
        goLessonHolder.numView.setText("第" + classScheduleInfo.lessonNo + "节");
        goLessonHolder.placeView.setText(classScheduleInfo.roomName);
        final String lessonStatus = classScheduleInfo.lessonStatus;
        // The marker icon shows only to teachers, and only for a lesson with an empty prepareID
        // and status "2". Every other case uses INVISIBLE, which keeps the icon's space in the
        // layout.
        if (PageExtra.isTeacher()) {
            if (TextUtils.isEmpty(classScheduleInfo.prepareID) && "2".equals(lessonStatus)) {
                goLessonHolder.icon.setVisibility(View.VISIBLE);
            } else {
                goLessonHolder.icon.setVisibility(View.INVISIBLE);
            }
        } else {
            goLessonHolder.icon.setVisibility(View.INVISIBLE);
        }
        Resources resources = this.context.getResources();
        // c starts at the largest char value, which no case below matches. A status other than
        // "0", "1" or "2" therefore skips all styling, and the row keeps the background, colors
        // and alarm state of an earlier bind. lessonStatus must be non-null here because hashCode
        // is called on it.
        char c = 65535;
        // A one-character string's hashCode equals its char value, so each case narrows by hash
        // and equals then confirms the exact string.
        switch (lessonStatus.hashCode()) {
            case 48:
                if (lessonStatus.equals("0")) {
                    c = 0;
                    break;
                }
                break;
            case 49:
                if (lessonStatus.equals("1")) {
                    c = 1;
                    break;
                }
                break;
            case 50:
                if (lessonStatus.equals("2")) {
                    c = 2;
                    break;
                }
                break;
        }
        // "0" gets a white background with gray text and no alarm. "1" gets a red background with
        // black text. "2" gets a white background, black text and a visible alarm icon.
        switch (c) {
            case 0:
                goLessonHolder.container.setBackgroundResource(R.drawable.lesson_bg_white);
                setInactiveTextColor(resources, goLessonHolder);
                goLessonHolder.alarmIcon.setVisibility(View.GONE);
                break;
            case 1:
                setActiveTextColor(resources, goLessonHolder);
                goLessonHolder.container.setBackgroundResource(R.drawable.lesson_bg_red);
                goLessonHolder.alarmIcon.setVisibility(View.GONE);
                break;
            case 2:
                setActiveTextColor(resources, goLessonHolder);
                goLessonHolder.container.setBackgroundResource(R.drawable.lesson_bg_white);
                goLessonHolder.alarmIcon.setVisibility(View.VISIBLE);
                break;
        }
        // The listener is replaced on every bind, so a recycled row launches the lesson it
        // currently shows, captured through the final classScheduleInfo.
        goLessonHolder.alarmIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GoLessonAdapter.this.context, CourseActivity.class);
                intent.putExtra("uid", PageExtra.getUid());
                intent.putExtra("schoolID", PageExtra.getSchoolId());
                intent.putExtra("classID", PageExtra.getClassId());
                intent.putExtra("token", PageExtra.getToken());
                intent.putExtra("ltime", PageExtra.getLongTime());
                intent.putExtra("schoolCourseID", classScheduleInfo.getSchoolCourseID());
                intent.putExtra("schoolCourseName", classScheduleInfo.getSchoolCourseName());
                intent.putExtra("lessonDate", classScheduleInfo.getLessonDate());
                intent.putExtra("roomName", classScheduleInfo.getRoomName());
                intent.putExtra("teachName", classScheduleInfo.getTeachName());
                // Joins class names with a space after each one, so classes A and B give "A B ".
                // classList must be non-null or the loop throws.
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < classScheduleInfo.classList.size(); i++) {
                    sb.append(classScheduleInfo.classList.get(i).className + " ");
                }
                intent.putExtra("className", sb.toString());
                // Sent as one "start-end" string built the same way as the row's time text.
                intent.putExtra("startTime", classScheduleInfo.getStartTime() + "-" + classScheduleInfo.getEndTime());
                // Weekday text from DateUtils for lessonDate, followed by the same lesson-number
                // label as the row, for example the weekday text plus "第3节".
                intent.putExtra("courseTime", DateUtils.getChineseWeekday(classScheduleInfo.lessonDate) + "第" + classScheduleInfo.lessonNo + "节");
                intent.putExtra("location", classScheduleInfo.getRoomName());
                ActivityLauncher.start(intent);
            }
        });
        return view;
    }

    private void setActiveTextColor(Resources resources, GoLessonHolder goLessonHolder) {
        setTextColorRes(resources, goLessonHolder.timeView, R.color.black);
        setTextColorRes(resources, goLessonHolder.nameView, R.color.black);
        setTextColorRes(resources, goLessonHolder.placeView, R.color.black);
    }

    private void setInactiveTextColor(Resources resources, GoLessonHolder goLessonHolder) {
        setTextColorRes(resources, goLessonHolder.timeView, R.color.gray);
        setTextColorRes(resources, goLessonHolder.nameView, R.color.gray);
        setTextColorRes(resources, goLessonHolder.placeView, R.color.gray);
    }

    /**
     * ResourcesCompat.getColor resolves the color against the context's theme, which matters when
     * the color resource refers to theme attributes.
     */
    private void setTextColorRes(Resources resources, TextView textView, int i) {
        textView.setTextColor(ResourcesCompat.getColor(resources, i, this.context.getTheme()));
    }

    class GoLessonHolder {
        private ImageView alarmIcon;
        private RelativeLayout container;
        private ImageView icon;
        private TextView nameView;
        private TextView numView;
        private TextView placeView;
        private TextView timeView;

        GoLessonHolder() {
        }
    }

    /**
     * No null guard here, unlike the constructor. notifyDataSetChanged makes the list view call
     * getCount and getView again.
     */
    public void setLessons(List<TeaGoLessonListBean.ClassScheduleInfo> list) {
        this.lessons = list;
        notifyDataSetChanged();
    }
}
