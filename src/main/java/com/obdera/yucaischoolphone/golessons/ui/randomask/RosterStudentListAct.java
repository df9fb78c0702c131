/*
 * Shows the class roster. After setup it requests every student of the lesson, parses the JSON
 * reply on a background thread and posts it on the event bus. onReponseEventBus places a
 * RandomAskStudentListFragment holding the list in the container and writes the student count per
 * class into the header text. Tapping a student in that fragment closes this activity.
 */
package com.obdera.yucaischoolphone.golessons.ui.randomask;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.newexam.util.ExamHelper;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonClassStudent;
import com.obdera.yucaischoolphone.golessons.entity.gson.Student;
import com.obdera.yucaischoolphone.golessons.request.LessonRequestBuilder;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.BaseUIFragmentActivity;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.phone.util.EventBusHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.Subscriber;

public class RosterStudentListAct extends BaseUIFragmentActivity {
    private TextView classSummaryView;
    /**
     * Per-class tallies keyed by class ID. Like classNames, they live as long as the activity and
     * are not reset before counting, so each call adds onto earlier totals.
     */
    private HashMap<String, Integer> classCounts = new HashMap<>();
    private HashMap<String, String> classNames = new HashMap<>();
    private ArrayList<Student> students;

    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.act_roster_student_list, null);
    }

    @Override
    protected void initViews() {
        titleBar.setTitle("花名册");
    }

    @Override
    protected void initData() {
        classSummaryView = (TextView) findViewById(R.id.tv_class_name);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void afterInit() {
        // The roster request starts from this afterInit override.
        requestRoster(PageExtra.getUid(), PageExtra.getCurrentLessonPrepareID());
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    /**
     * Nothing is requested when the user ID or base URL is empty, and a failed request is only
     * logged, so in either case no list appears.
     */
    private void requestRoster(String cookies, String prepareId) {

        if (!TextUtils.isEmpty(cookies) && !TextUtils.isEmpty(ModelApplication.baseUrl)) {
            LessonRequestBuilder asynBuilder = new LessonRequestBuilder();
            HttpHelper.get(asynBuilder.getRandomAskShakeAllStudentUrl(cookies, ExamHelper.extractDigits(ModelApplication.baseUrl)),
                    new HttpHelper.ResponseCallback() {
                        @Override
                        public void onSuccess(final String response) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    GsonClassStudent students = (GsonClassStudent) new GsonUtils().fromJson(response, GsonClassStudent.class);
                                    EventBusHelper.post(students);
                                }
                            }).start();
                        }

                        @Override
                        public void onError() {
                            LogUtil.d(tag, "onErrorResponse: ");
                        }
                    });
        }
    }

    @Subscriber
    private void onReponseEventBus(GsonClassStudent gsonClassStudent) {
        students = (ArrayList<Student>) gsonClassStudent.getAllstudentList();
        // Each reply puts a fresh fragment with its list into the container, replacing any earlier
        // one.
        replaceFragment(R.id.container, RandomAskStudentListFragment.newInstance(students));
        updateClassSummary();
    }

    /**
     * 更新班级汇总信息
     */
    private void updateClassSummary() {
        String classID;
        Integer count;
        try {
            // Counts each student into their class, and the first name seen for a class ID is the
            // one shown. For example, students in classes A, A and B give counts A=2 and B=1.
            for (Student student : students) {
                classID = student.getClassID();

                if (classCounts.containsKey(classID)) {
                    count = classCounts.get(classID);
                    classCounts.put(classID, count + 1);
                } else {
                    classCounts.put(classID, 1);
                }

                if (!classNames.containsKey(classID)) {
                    classNames.put(classID, student.getClassName());
                }
            }

            StringBuilder sb = new StringBuilder();
            // Builds "name (count) " for each class, e.g. "A (2) B (1) ". The order follows
            // HashMap iteration and is not fixed.
            for (Map.Entry<String, Integer> entry : classCounts.entrySet()) {
                String key = entry.getKey();
                Integer value = entry.getValue();
                sb.append(classNames.get(key)).append(" (").append(value).append(") ");
            }
            classSummaryView.setText(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
