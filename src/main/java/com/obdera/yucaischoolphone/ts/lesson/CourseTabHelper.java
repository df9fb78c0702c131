/*
 * Wires five bottom course tabs inside a given view. Their highlight is restored from the
 * bottomSelected preference, and every click saves the tab number back to it. Tabs 1, 2 and 4 open
 * a shared popup menu that sits a fifth of the screen width further right for each tab. Tab 3
 * opens the lesson activity after resetting several preference flags. Tab 5 opens the course
 * process screen from the detail kept by CourseDetailStore.
 */
package com.obdera.yucaischoolphone.ts.lesson;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.tool.ActivityStack;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.MainActivity;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.teacher.activity.TeaCourseProcessActivity;
import com.obdera.yucaischoolphone.ts.bean.LessonListBean;
import com.obdera.yucaischoolphone.ts.bean.TeaCoursePopBean;
import com.obdera.yucaischoolphone.ts.tealesson.TeaGoLessonActivity;
import com.obdera.yucaischoolphone.ts.view.CoursePopupWindow;

import java.util.ArrayList;
import java.util.List;

public class CourseTabHelper {
    public static void bindCourseTabs(View view, final Activity activity) {
        String bottomSelected = AppPreferences.getInstance().readString(SelectedKeys.bottomSelected, "");
        final TextView courseFirst = (TextView) view.findViewById(R.id.tv_course_first);
        final TextView courseSecond = (TextView) view.findViewById(R.id.tv_course_second);
        final ImageView courseThird = (ImageView) view.findViewById(R.id.tv_course_third);
        final TextView courseForth = (TextView) view.findViewById(R.id.tv_course_forth);
        final TextView courseFive = (TextView) view.findViewById(R.id.tv_course_five);

        // Cases "1", "2", "4" and "5" only set their own tab and leave the others as they are.
        // Case "3" and the default, which covers the case where nothing has been saved, set all
        // five tabs explicitly.
        switch (bottomSelected) {
            case "1":
                courseFirst.setSelected(true);
                break;
            case "2":
                courseSecond.setSelected(true);
                break;
            case "3":
                courseFirst.setSelected(false);
                courseSecond.setSelected(false);
                courseThird.setSelected(true);
                courseForth.setSelected(false);
                courseFive.setSelected(false);
                break;
            case "4":
                courseForth.setSelected(true);
                break;
            case "5":
                courseFive.setSelected(true);
                break;
            default:
                courseFirst.setSelected(false);
                courseSecond.setSelected(false);
                courseThird.setSelected(false);
                courseForth.setSelected(false);
                courseFive.setSelected(false);
                break;
        }
        // A new popup is created per bind, and the click handlers below use the one created for
        // their own activity.
        final CoursePopupWindow popup = new CoursePopupWindow(activity);
        courseFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                courseFirst.setSelected(true);
                courseSecond.setSelected(false);
                courseThird.setSelected(false);
                courseForth.setSelected(false);
                courseFive.setSelected(false);
                AppPreferences.getInstance().saveString(SelectedKeys.bottomSelected, "1");
                popup.setItems(buildPopItems(1));
                // The first tab's menu is anchored at the bottom-left edge with no x offset.
                popup.showAtLocation(v, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
            }
        });
        courseSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                courseFirst.setSelected(false);
                courseSecond.setSelected(true);
                courseThird.setSelected(false);
                courseForth.setSelected(false);
                courseFive.setSelected(false);
                AppPreferences.getInstance().saveString(SelectedKeys.bottomSelected, "2");
                popup.setItems(buildPopItems(2));
                // The second tab's menu is shifted one fifth of the screen width. For example,
                // 1080 px / 5 places it 216 px from the left.
                popup.showAtLocation(v, Gravity.BOTTOM | Gravity.LEFT, DisplayUtil.getScreenWidth(activity) / 5, 0);
            }
        });
        courseThird.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                courseFirst.setSelected(false);
                courseSecond.setSelected(false);
                courseThird.setSelected(true);
                courseForth.setSelected(false);
                courseFive.setSelected(false);
                AppPreferences.getInstance().saveString(SelectedKeys.bottomSelected, "3");
                // The popup selection is cleared because this tab navigates away instead of
                // opening a menu.
                AppPreferences.getInstance().saveString(SelectedKeys.popSelected, "");
                // MainActivity is finished before the lesson activity starts, so it is not left
                // beneath it in the stack.
                ActivityStack.getInstance().finishActivity(MainActivity.class);
                Intent intent = new Intent(ModelApplication.appContext, TeaGoLessonActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ModelApplication.nickName = "shangke";
                AppPreferences.getInstance().saveBoolean("isExam", false);
                AppPreferences.getInstance().saveBoolean("isHomeWork", false);
                // The current lesson's prepare ID is copied into PrepareIdStore for the lesson
                // activity to read.
                PrepareIdStore.setPrepareId((PageExtra.getCurrentLessonPrepareID()));
                activity.startActivity(intent);
                com.umeng.analytics.MobclickAgent.onEvent(activity, "200");
            }
        });
        courseForth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                courseFirst.setSelected(false);
                courseSecond.setSelected(false);
                courseThird.setSelected(false);
                courseForth.setSelected(true);
                courseFive.setSelected(false);
                AppPreferences.getInstance().saveString(SelectedKeys.bottomSelected, "4");
                // The fourth tab shows the menu built for type 3.
                popup.setItems(buildPopItems(3));
                // The offset is computed with integer division first. For example, 1080 / 5 = 216
                // and 216 * 3 = 648 px, which aligns the menu with the fourth fifth of the bar.
                popup.showAtLocation(v, Gravity.BOTTOM | Gravity.LEFT, DisplayUtil.getScreenWidth(activity) / 5 * 3, 0);
            }
        });
        courseFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is saved and highlighted before the detail is checked, so the tab
                // stays selected even when the method returns without navigating.
                AppPreferences.getInstance().saveString(SelectedKeys.bottomSelected, "5");
                AppPreferences.getInstance().saveString(SelectedKeys.popSelected, "");
                courseFirst.setSelected(false);
                courseSecond.setSelected(false);
                courseThird.setSelected(false);
                courseForth.setSelected(false);
                courseFive.setSelected(true);
                LessonListBean.LessonDetail courseDetail = CourseDetailStore.getCourseDetail();
                if (courseDetail == null) {
                    return;
                }
                Intent intent = new Intent(activity, TeaCourseProcessActivity.class);
                intent.putExtra("courseID", courseDetail.courseID);
                // Concatenating with an empty string turns cwareId into a String extra.
                intent.putExtra("cwareID", courseDetail.cwareId + "");
                intent.putExtra("cwID", courseDetail.cwId);
                intent.putExtra("needBottom", true);
                activity.startActivity(intent);
                // The current activity is closed after the start unless its simple class name is
                // TeaCourseActivity, which stays open beneath the new screen.
                if (!"TeaCourseActivity".equals(activity.getClass().getSimpleName())) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Builds the popup items for a menu type: type 1 gives two items (IDs 1–2), type 2 gives four
     * (3–6) and type 3 gives three (7–9). Any other value returns an empty list. The third
     * argument is unique across all three menus.
     */
    private static List<TeaCoursePopBean> buildPopItems(int type) {
        List<TeaCoursePopBean> beans = new ArrayList<>();
        switch (type) {
            case 1:
                beans.add(new TeaCoursePopBean("", "备课", "1"));
                beans.add(new TeaCoursePopBean("", "签到", "2"));
                break;
            case 2:
                beans.add(new TeaCoursePopBean("", "任务", "3"));
                beans.add(new TeaCoursePopBean("", "作业", "4"));
                beans.add(new TeaCoursePopBean("", "考试", "5"));
                beans.add(new TeaCoursePopBean("", "问答", "6"));
                break;
            case 3:
                beans.add(new TeaCoursePopBean("", "视频课程", "7"));
                beans.add(new TeaCoursePopBean("", "资源库", "8"));
                beans.add(new TeaCoursePopBean("", "活动库", "9"));
                break;
        }
        return beans;
    }
}
