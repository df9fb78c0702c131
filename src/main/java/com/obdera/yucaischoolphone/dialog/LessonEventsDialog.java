/*
 * Shows a full-width dialog at the bottom of the screen for picking what to add to a lesson while
 * preparing it, and opens the matching screen. The constructor reads cached lesson and id values
 * from AppPreferences. setContainerView must run before initView, because it sets the layout whose
 * views initViews looks up. Each tap reads the current course from CourseDetailStore and writes
 * the xjbk_type and xjbk_detailType preference keys, which the opened screens share. It then
 * launches the screen and dismisses the dialog.
 */
package com.obdera.yucaischoolphone.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.entity.CourseItem;
import com.obdera.yucaischoolphone.exam.teacher.ui.NewSuitangceActivity;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.syllabus.widget.BaseDialog;
import com.obdera.yucaischoolphone.prepare.entity.Lesson;
import com.obdera.yucaischoolphone.prepare.ui.AddBrainStromActivity;
import com.obdera.yucaischoolphone.prepare.ui.AddGroupActivity;
import com.obdera.yucaischoolphone.prepare.ui.AddVoteActivity;
import com.obdera.yucaischoolphone.prepare.ui.ResourceAndActionBankAct;
import com.obdera.yucaischoolphone.teacher.activity.NewNrepareLessonsActivity;
import com.obdera.yucaischoolphone.ts.bean.LessonListBean;
import com.obdera.yucaischoolphone.ts.lesson.CourseDetailStore;

/**
 * 备课时 课程活动对话框
 */
public class LessonEventsDialog extends BaseDialog implements
        android.view.View.OnClickListener {

    /**
     * Six option labels. tv_sjtw is also wired to onClick but is not kept in a field.
     */
    private TextView voteTv, brainstormTv, testTv, activitysTv, resourceTv, groupTv;
    Lesson lesson;
    private String allItemIds;
    String courseId, studentNum, classId;
    private LessonListBean.LessonDetail lessonDetail;
    private Activity activity;

    /**
     * The courseId and classId read here are replaced in onClick by values from the current course
     * detail.
     */
    public LessonEventsDialog(Activity activity) {
        super(activity, R.style.MyDialogStyle);
        this.activity = activity;
        lesson = JSONObject.parseObject(AppPreferences.getInstance().readString("lesson", null), Lesson.class);
        courseId = AppPreferences.getInstance().readString("courseId", null);
        studentNum = AppPreferences.getInstance().readString("studentNum", null);
        classId = AppPreferences.getInstance().readString("classId", null);
        allItemIds = AppPreferences.getInstance().readString("allItemIds", null);
    }

    @Override
    public void setContainerView() {
        // Cached when the layout is set, but onClick reads a fresh copy into a local that hides
        // this field.
        lessonDetail = CourseDetailStore.getCourseDetail();
        setContentView(R.layout.dialog_events_choose2);

    }

    @Override
    public void initView() {
        // Sets the window width to the display width and pins it to the bottom, so the dialog
        // spans the screen like a bottom sheet.
        Window w = getWindow();
        Display d = w.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = w.getAttributes();
        int wid = d.getWidth();
        p.width = wid;
        w.setAttributes(p);
        w.setGravity(Gravity.BOTTOM);
        w.setWindowAnimations(R.style.mystyle);
        initViews();
        setCanceledOnTouchOutside(true);

    }

    private void initViews() {
        voteTv = (TextView) findViewById(R.id.vote_tv);
        // No case in onClick matches this id, so a tap on it only dismisses the dialog.
        findViewById(R.id.tv_sjtw).setOnClickListener(this);
        brainstormTv = (TextView) findViewById(R.id.brainstorm_tv);
        testTv = (TextView) findViewById(R.id.test_tv);
        activitysTv = (TextView) findViewById(R.id.activitys_tv);
        resourceTv = (TextView) findViewById(R.id.resourse_tv);
        groupTv = (TextView) findViewById(R.id.group_tv);

        groupTv.setOnClickListener(LessonEventsDialog.this);

        voteTv.setOnClickListener(LessonEventsDialog.this);
        brainstormTv.setOnClickListener(LessonEventsDialog.this);
        testTv.setOnClickListener(LessonEventsDialog.this);
        activitysTv.setOnClickListener(LessonEventsDialog.this);
        resourceTv.setOnClickListener(LessonEventsDialog.this);

    }

    @Override
    public void onClick(View v) {
        LessonListBean.LessonDetail lessonDetail = CourseDetailStore.getCourseDetail();
        // With no "xjbk" stored, the empty string parses to null and no prepareID is sent. The
        // prepareID goes only to the vote screen.
        JSONObject xjbk = JSONObject.parseObject(AppPreferences.getInstance().readString("xjbk", ""));
        // Appending "" turns the course ID into a string whatever its declared type.
        courseId = lessonDetail.courseID + "";
        String pareid = xjbk == null ? null : xjbk.getString("prepareID");
        classId = lessonDetail.classId + "";
        switch (v.getId()) {
            case R.id.vote_tv:
                // xjbk_type codes used here: vote 1, brainstorm 2, group 3, test 4. All four set
                // xjbk_detailType to 1.
                AppPreferences.getInstance().saveString("xjbk_type", "1");
                AppPreferences.getInstance().saveString("xjbk_detailType", "1");
                Intent intent = new Intent(activity, AddVoteActivity.class);
                intent.putExtra("courseId", courseId);
                intent.putExtra("prepareId", pareid);
                intent.putExtra("classId", classId);
                activity.startActivity(intent);
                break;
            case R.id.brainstorm_tv://头脑风暴
                AppPreferences.getInstance().saveString("xjbk_type", "2");
                AppPreferences.getInstance().saveString("xjbk_detailType", "1");
                Intent intent1 = new Intent(activity,
                        AddBrainStromActivity.class);
                intent1.putExtra("courseId", courseId);
                intent1.putExtra("classId", classId);
                activity.startActivity(intent1);

                break;
            case R.id.test_tv:
                AppPreferences.getInstance().saveString("xjbk_type", "4");
                AppPreferences.getInstance().saveString("xjbk_detailType", "1");
                Intent testIntent = new Intent(activity,
                        NewSuitangceActivity.class);
                // The test screen takes a CourseItem whose subjectName holds the courseId and
                // whose yearName is empty.
                CourseItem courseItem = new CourseItem();

                courseItem.setSubjectName(courseId);
                courseItem.setYearName("");
                testIntent.putExtra("teacherCourseBean", courseItem);
                activity.startActivity(testIntent);
                break;
            case R.id.group_tv:
                AppPreferences.getInstance().saveString("xjbk_type", "3");
                AppPreferences.getInstance().saveString("xjbk_detailType", "1");
                Intent intent3 = new Intent(activity, AddGroupActivity.class);
                intent3.putExtra("courseId", courseId);
                activity.startActivity(intent3);
                break;
            case R.id.activitys_tv:// 活动
                // The activity and resource banks clear xjbk_type and set xjbk_detailType to 2 and
                // 1. The same values go as the bank type argument of startBankForResult.
                AppPreferences.getInstance().saveString("xjbk_detailType", "2");
                AppPreferences.getInstance().saveString("xjbk_type", null);
                ResourceAndActionBankAct.startBankForResult(activity,
                        "2", "0", 300, NewNrepareLessonsActivity.ADAPTER_XJBK2_KEY);

                break;
            case R.id.resourse_tv:
                AppPreferences.getInstance().saveString("xjbk_detailType", "1");
                AppPreferences.getInstance().saveString("xjbk_type", null);
                ResourceAndActionBankAct.startBankForResult(activity, "1", "0", 300, NewNrepareLessonsActivity.ADAPTER_XJBK2_KEY);
                break;
            default:
                break;
        }
        // Runs after every branch, including default, so any tap closes the dialog.
        dismiss();
    }

}
