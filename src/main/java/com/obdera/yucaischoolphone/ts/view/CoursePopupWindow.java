/*
 * Shows a wrap-sized popup list of course actions and opens the page that matches the tapped
 * item's tag. Items are TeaCoursePopBean entries held in one list shared with TeaCoursePopAdapter;
 * the constructor adds two defaults and setItems swaps the contents. On each tap the popup
 * dismisses and refreshes the public course fields from CourseDetailStore. Unless the tag equals
 * the popSelected preference, it then marks the tag in the adapter, clears the isExam preference,
 * and starts the activity for that tag with the course and courseware ids as extras. Finally it
 * finishes the host activity unless that is one of two main pages.
 */
package com.obdera.yucaischoolphone.ts.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.ui.DownloadVideoActivity;
import com.obdera.yucaischoolphone.faq.ui.FaqTeaActivity;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.sence.reminder.ReminderSync;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.prepare.ui.MyTaskActivity;
import com.obdera.yucaischoolphone.prepare.ui.ResourceAndActionBankAct;
import com.obdera.yucaischoolphone.sign.SignRecordActivity;
import com.obdera.yucaischoolphone.teacher.activity.TeaExamActivity;
import com.obdera.yucaischoolphone.teacher.activity.TeacherHomeworkActNew;
import com.obdera.yucaischoolphone.ts.activity.TeaPrepareCourseListActivity;
import com.obdera.yucaischoolphone.ts.adapter.TeaCoursePopAdapter;
import com.obdera.yucaischoolphone.ts.bean.LessonListBean;
import com.obdera.yucaischoolphone.ts.bean.TeaCoursePopBean;
import com.obdera.yucaischoolphone.ts.lesson.CourseDetailStore;
import com.obdera.yucaischoolphone.ts.lesson.SelectedKeys;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程popwindow
 */
public class CoursePopupWindow extends PopupWindow {

    private Activity activity;
    private View contentView;
    private List<TeaCoursePopBean> items = new ArrayList<>();
    private MessHeightListView listView;
    private TeaCoursePopAdapter popupAdapter;
    /**
     * These four public fields are refreshed from the stored course detail on every tap; when none
     * is stored they keep their previous values, which start as null.
     */
    public String coursewareId;
    public String courseWareGroupId;
    public String courseId;
    public String courseName;
    /**
     * The detail read on the latest tap; tag "7" reads its fields directly.
     */
    private LessonListBean.LessonDetail selectedLesson;

    public CoursePopupWindow(final Activity activity) {
        super(activity);
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, since the popup window supplies its own container.
        contentView = inflater.inflate(R.layout.pop_tea_course, null);
        setContentView(contentView);
        this.activity = activity;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        listView = (MessHeightListView) contentView.findViewById(R.id.lv_pop_tea_course);
        // Default items with tags "1" and "2"; setItems can replace them with any of the tags
        // handled below.
        items.add(new TeaCoursePopBean("", "备课", "1"));
        items.add(new TeaCoursePopBean("", "签到", "2"));
        popupAdapter = new TeaCoursePopAdapter(activity, items);
        listView.setAdapter(popupAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                String selected;
                selectedLesson = CourseDetailStore.getCourseDetail();
                if (selectedLesson != null) {
                    // cwareId is turned into a string by concatenation, whatever its declared
                    // type.
                    coursewareId = "" + selectedLesson.cwareId;
                    courseWareGroupId = selectedLesson.cwId;
                    courseId = selectedLesson.courseID;
                    courseName = selectedLesson.cwName;
                }
                selected = items.get(position).tag;
                // A tap whose tag equals the saved popSelected value only dismisses the popup;
                // this class reads that preference but never writes it.
                if (!selected.equals(AppPreferences.getInstance().readString(SelectedKeys.popSelected, ""))) {
                    popupAdapter.setPopSelected(selected);

                    // isExam is cleared before every branch; only tag "5" sets it back to true.
                    AppPreferences.getInstance().saveBoolean("isExam", false);
                    switch (selected) {
                        case "1":
                            MobclickAgent.onEvent(activity, "t101");
                            Intent bkIt = new Intent(
                                    ModelApplication.appContext,
                                    TeaPrepareCourseListActivity.class);
                            bkIt.putExtra("cwName", courseName);
                            bkIt.putExtra("courseID", courseId);
                            bkIt.putExtra("cwareID", coursewareId);
                            bkIt.putExtra("cwID", courseWareGroupId);
                            // Started from the activity but still flagged FLAG_ACTIVITY_NEW_TASK,
                            // like the application-context launches below.
                            bkIt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(bkIt);
                            finishIfNotMainPage();
                            break;
                        case "2":
                            // The sign-in branch first asks ReminderSync to fetch the syllabus
                            // with "start" before opening the sign record page.
                            new ReminderSync(activity).fetchSyllabus("start");
                            MobclickAgent.onEvent(activity, "t100");
                            Intent signIt = new Intent(activity, SignRecordActivity.class);
                            signIt.putExtra("cwName", courseName);
                            signIt.putExtra("courseID", courseId);
                            signIt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(signIt);
                            finishIfNotMainPage();
                            break;
                        case "3":
                            MobclickAgent.onEvent(activity, "b100");
                            // Tags "3" and "4" clear isNetworkAvailable before opening their pages.
                            ModelApplication.isNetworkAvailable = false;
                            Intent classIt = new Intent(BaseApplication.appContext, MyTaskActivity.class);
                            classIt.putExtra("courseID", courseId);
                            classIt.putExtra("cwName", courseName);
                            classIt.putExtra("cwareID", coursewareId);
                            // The intent is started from the application context, which needs
                            // FLAG_ACTIVITY_NEW_TASK to launch an activity.
                            classIt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            BaseApplication.appContext.startActivity(classIt);
                            finishIfNotMainPage();
                            break;
                        case "4":
                            // Homework also sets the pagetype preference to false before
                            // launching.
                            AppPreferences.getInstance().saveBoolean("pagetype", false);
                            ModelApplication.isNetworkAvailable = false;
                            MobclickAgent.onEvent(activity, "t104");
                            Intent homeWorkIt = new Intent(
                                    ModelApplication.appContext,
                                    TeacherHomeworkActNew.class);
                            homeWorkIt.putExtra("cwName", courseName);
                            homeWorkIt.putExtra("courseID", courseId);
                            homeWorkIt.putExtra("cwID", courseWareGroupId);
                            homeWorkIt.putExtra("cwareID", coursewareId);
                            homeWorkIt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ModelApplication.appContext.startActivity(homeWorkIt);
                            finishIfNotMainPage();
                            break;
                        case "5":
                            // Overrides the isExam reset above and clears isHomeWork, so both
                            // flags are set this way for the exam launch.
                            AppPreferences.getInstance().saveBoolean("isExam", true);
                            AppPreferences.getInstance().saveBoolean("isHomeWork", false);
                            Intent examIt = new Intent(ModelApplication.appContext,
                                    TeaExamActivity.class);
                            examIt.putExtra("cwName", courseName);
                            examIt.putExtra("cwID", courseWareGroupId);
                            examIt.putExtra("cwareID", coursewareId);
                            examIt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ModelApplication.appContext.startActivity(examIt);
                            MobclickAgent.onEvent(activity, "t105");
                            finishIfNotMainPage();
                            break;
                        case "6":
                            // Opens the FAQ page through openPage, which passes only the name and
                            // the two courseware ids.
                            openPage(FaqTeaActivity.class);
                            finishIfNotMainPage();
                            break;
                        case "7":
                            // Requires a stored course detail, because selectedLesson is read
                            // directly here; without one only a message is shown. boardID goes
                            // both to preferences and into the extras.
                            if (selectedLesson == null) {
                                ToastUtil.show(ModelApplication.appContext, "参数异常");
                                break;
                            }
                            AppPreferences.getInstance().saveString("boardID", "" + selectedLesson.boardID);
                            Intent videoIt = new Intent(activity, DownloadVideoActivity.class);
                            videoIt.putExtra("classTitle", courseName);
                            videoIt.putExtra("cwareID", "" + coursewareId);
                            videoIt.putExtra("cwareurl", selectedLesson.cwURL);
                            videoIt.putExtra("cwid", courseWareGroupId);
                            videoIt.putExtra("boardID", "" + selectedLesson.getBoardID());
                            videoIt.putExtra("courseID", courseId);
                            videoIt.putExtra("eduSubjectName", selectedLesson.getEduSubjectName());
                            videoIt.putExtra("teacherName", selectedLesson.getTeacherName());
                            videoIt.putExtra("cwName", courseName);
                            // This launch adds no NEW_TASK flag and starts from the activity
                            // itself.
                            activity.startActivity(videoIt);
                            finishIfNotMainPage();
                            break;
                        case "8":
                            MobclickAgent.onEvent(activity, "t102");
                            Intent resourceIt = new Intent(activity, ResourceAndActionBankAct.class);
                            // Tags "8" and "9" open the same bank activity and differ only by
                            // bankType, "1" here and "2" below, with fromWhere naming this popup
                            // as the source.
                            resourceIt.putExtra("bankType", "1");
                            resourceIt.putExtra("fromWhere", "TeaCoursePopUpWindow");
                            resourceIt.putExtra("cwareID", coursewareId);
                            resourceIt.putExtra("courseID", courseId);
                            resourceIt.putExtra("cwName", courseName);
                            activity.startActivity(resourceIt);
                            finishIfNotMainPage();
                            break;
                        case "9":
                            MobclickAgent.onEvent(activity, "t103");
                            Intent behaviorIt = new Intent(activity,
                                    ResourceAndActionBankAct.class);
                            behaviorIt.putExtra("bankType", "2");
                            behaviorIt.putExtra("cwareID", coursewareId);
                            behaviorIt.putExtra("fromWhere", "TeaCoursePopUpWindow");
                            behaviorIt.putExtra("courseID", courseId);
                            behaviorIt.putExtra("cwName", courseName);
                            activity.startActivity(behaviorIt);
                            finishIfNotMainPage();
                            break;
                    }
                }

            }
        });

    }

    /**
     * Compares the host's simple class name: the two listed pages stay open under the launched
     * page, while any other host activity is finished right after the launch.
     */
    private void finishIfNotMainPage(){
        String className = activity.getClass().getSimpleName();
        if(!"TeaGoLessonActivity".equals(className) && !"TeaCourseActivity".equals(className)){
            activity.finish();
        }
    }

    /**
     * Copies into the same list object the adapter was built with and then notifies it, so the
     * list view redraws with the new items.
     */
    public void setItems(List<TeaCoursePopBean> items) {
        this.items.clear();
        this.items.addAll(items);
        popupAdapter.notifyDataSetChanged();
    }

    /**
     * 打开指定页面并带上当前课件信息
     *
     * @param cls 要跳转的页面
     */
    private void openPage(Class<? extends Activity> cls) {
        Intent qaIntent = new Intent();
        // Sets the app-wide ModelApplication.token to a fixed value before every launch through
        // this method.
        ModelApplication.token = "dayiban";
        if (qaIntent != null) {
            qaIntent.putExtra("cwName", courseName);
            qaIntent.putExtra("cwID", courseWareGroupId);
            qaIntent.putExtra("cwareID", coursewareId);
            // Launched from the application context with FLAG_ACTIVITY_NEW_TASK, carrying the
            // course name and both courseware ids.
            qaIntent.setClass(ModelApplication.appContext, cls);
            qaIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ModelApplication.appContext.startActivity(qaIntent);
        } else {
            ToastUtil.show(ModelApplication.appContext, "参数异常");
        }

    }
}
