/*
 * Shows a full-width dialog at the bottom of the screen with choices for building a courseware
 * task, and starts the matching screen on a tap. The caller sets the public cwareId, cwName,
 * givenCourseId and cwId fields after construction. onClick copies them into the launch extras or
 * task parameters, so any field left unset is sent as null. The type passed in decides whether the
 * homework option appears. Each tap dismisses the dialog.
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
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.syllabus.widget.BaseDialog;
import com.obdera.yucaischoolphone.prepare.entity.CreateTaskParamsBean;
import com.obdera.yucaischoolphone.prepare.entity.Lesson;
import com.obdera.yucaischoolphone.prepare.ui.CreateTaskActivity;
import com.obdera.yucaischoolphone.prepare.ui.ResourceAndActionBankAct;
import com.obdera.yucaischoolphone.teacher.activity.NewNrepareLessonsActivity;
import com.obdera.yucaischoolphone.teacher.activity.TeaCreateHomeworkActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 备课时 课程活动对话框
 */
public class PrepareLessonDialog extends BaseDialog implements
        android.view.View.OnClickListener {

    private TextView voteTv, brainstormTv, testTv, groupTv;
    String type;
    Lesson lesson;
    private String allItemIds;
    String courseId, studentNum, classId;
    private Activity activity;

    /**
     * type is kept for initViews. The lesson and id values read from preferences are not used by
     * onClick, which sends the public fields instead.
     */
    public PrepareLessonDialog(Activity activity, String type) {
        super(activity, R.style.MyDialogStyle);
        this.activity = activity;
        this.type = type;
        lesson = JSONObject.parseObject(AppPreferences.getInstance().readString("lesson", null), Lesson.class);
        courseId = AppPreferences.getInstance().readString("courseId", null);
        studentNum = AppPreferences.getInstance().readString("studentNum", null);
        classId = AppPreferences.getInstance().readString("classId", null);
        allItemIds = AppPreferences.getInstance().readString("allItemIds", null);
    }

    @Override
    public void setContainerView() {
        setContentView(R.layout.dialog_nrepare_lessons);

    }

    /**
     * Public inputs filled by the caller before the dialog is shown.
     */
    public String cwareId;
    public String cwName;
    public String cwareTitle;
    public String courseName;
    public String givenCourseId;
    public String cwId;

    @Override
    public void initView() {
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
        brainstormTv = (TextView) findViewById(R.id.brainstorm_tv);
        testTv = (TextView) findViewById(R.id.test_tv);
        groupTv = (TextView) findViewById(R.id.group_tv);

        // The homework option is hidden unless type is "3". Calling equals on the literal also
        // handles a null type.
        groupTv.setVisibility(View.GONE);
        if ("3".equals(this.type)){
            groupTv.setVisibility(View.VISIBLE);
        }
        groupTv.setOnClickListener(PrepareLessonDialog.this);

        voteTv.setOnClickListener(PrepareLessonDialog.this);
        brainstormTv.setOnClickListener(PrepareLessonDialog.this);
        testTv.setOnClickListener(PrepareLessonDialog.this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vote_tv:
                // Records an analytics event for this option only.
                MobclickAgent.onEvent(activity,"t102");
                // Vote and brainstorm both open ResourceAndActionBankAct, with bankType "1" and
                // "2". Brainstorm also sends courseIdFromTask "1".
                Intent intent0 = new Intent(activity, ResourceAndActionBankAct.class);
                intent0.putExtra("bankType", "1");
                intent0.putExtra("pagetype", NewNrepareLessonsActivity.ADAPTER_XJBK_KEY);
                intent0.putExtra("courseID", this.givenCourseId);
                intent0.putExtra("cwName", cwName);
                intent0.putExtra("cwareID", cwareId);
                activity.startActivity(intent0);
                break;
            case R.id.brainstorm_tv://头脑风暴

                Intent intent2 = new Intent(activity, ResourceAndActionBankAct.class);
                intent2.putExtra("bankType", "2");
                intent2.putExtra("pagetype", NewNrepareLessonsActivity.ADAPTER_XJBK_KEY);
                intent2.putExtra("courseIdFromTask", "1");
                intent2.putExtra("courseID", this.givenCourseId);
                intent2.putExtra("cwName", cwName);
                intent2.putExtra("cwareID", cwareId);
                activity.startActivity(intent2);

                break;
            case R.id.test_tv:// 考试
                // The test task is stored as JSON under "paramsBean" before CreateTaskActivity
                // starts, which uses the application context rather than the activity.
                CreateTaskParamsBean bean = new CreateTaskParamsBean();
                bean.setCwareID(cwareId);
                bean.setCourseID(givenCourseId);
                bean.setTypeID("1");//考试 typeId 1
                bean.setDetailType("3");//考试 detail_type 3
                AppPreferences.getInstance().saveString("paramsBean", JSONObject.toJSONString(bean));
                CreateTaskActivity.start(BaseApplication.context, bean, NewNrepareLessonsActivity.ADAPTER_XJBK_KEY);
                break;
            case R.id.group_tv:// 本节课作业
                // Homework sets xjbk_detailType to 4 and stores a true "pagetype" flag, beside the
                // pagetype extra.
                AppPreferences.getInstance().saveString("xjbk_detailType", "4");
                Intent homeworkIntent = new Intent(activity, TeaCreateHomeworkActivity.class);
                homeworkIntent.putExtra("cwId", cwId);
                homeworkIntent.putExtra("cwareId", cwareId);
                homeworkIntent.putExtra("courseID", this.givenCourseId);
                homeworkIntent.putExtra("pagetype", NewNrepareLessonsActivity.ADAPTER_XJBK_KEY);
                AppPreferences.getInstance().saveBoolean("pagetype", true);
                activity.startActivity(homeworkIntent);
                break;
            default:
                break;
        }
        // Always dismisses, including for unmatched ids.
        dismiss();
    }

}
