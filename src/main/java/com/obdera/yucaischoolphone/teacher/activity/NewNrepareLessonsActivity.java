/*
 * Lesson-preparation editor that fills a title field and three lists (preview, activities, review)
 * from the server's detail for the lesson stored as JSON under the preference key xjbk. The title
 * bar reflects the intent's type. onResume reloads the detail every time, so changes made in the
 * dialogs opened from the three images show when the screen returns. Going back with a known
 * prepareID sends the edited title through DetailSubmitter, and onResult leaves the screen only
 * when that call returned data. activityStack lets other screens in the flow be finished together
 * through finishAll.
 */
package com.obdera.yucaischoolphone.teacher.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.TypeReference;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.dialog.LessonEventsDialog;
import com.obdera.yucaischoolphone.dialog.PrepareLessonDialog;
import com.obdera.yucaischoolphone.base.activity.ZSGXBaseActivity;
import com.obdera.yucaischoolphone.base.bean.ActivityListBen;
import com.obdera.yucaischoolphone.base.bean.DailyTaskListBen;
import com.obdera.yucaischoolphone.net.http.ApiUrls;
import com.obdera.yucaischoolphone.net.http.HttpCallback;
import com.obdera.yucaischoolphone.net.http.HttpManager;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.prepare.entity.Lesson;
import com.obdera.yucaischoolphone.prepare.util.ResourceHelper;
import com.obdera.yucaischoolphone.teacher.adapter.PrepareLessonsAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 备课界面
 */
public class NewNrepareLessonsActivity extends ZSGXBaseActivity implements DetailSubmitter.ThemeCallback {

    Lesson lesson;
    ImageView kqyxImage;
    ImageView ktjxImage;
    ImageView khrwImage;
    EditText classTitleEdit;
    PrepareLessonsAdapter firstAdapter;
    PrepareLessonsAdapter secondAdapter;
    PrepareLessonsAdapter thirdAdapter;
    ListView firstListView, secondListView, thirdListView;
    public String lessonType; // 2是新建备课 3是编辑备课
    DetailSubmitter lessonSubmitter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_nrepare_lessons);
        lessonType = getIntent().getStringExtra("type");
        // type = 2是新建备课，type = 3是编辑备课
        if ("3".equals(lessonType)) {
            headLayout.setTitle_tv1("编辑备课");
        } else if ("2".equals(lessonType)) {
            headLayout.setTitle_tv1("新建备课");
        } else {
            headLayout.setTitle_tv1("----");

        }

        String value = AppPreferences.getInstance().readString(
                "xjbk", "");
        // Parsed once here for onBackClick, and the result may be null, which onBackClick checks.
        // loadLessonDetail re-reads the preference on its own.
        lesson = com.alibaba.fastjson.JSON.parseObject(value, new TypeReference<Lesson>() {
        }, new com.alibaba.fastjson.parser.Feature[0]);

        kqyxImage = (ImageView) findViewById(R.id.iv_kqyx);
        // All three images route to onClick below, which tells them apart by view id.
        kqyxImage.setOnClickListener(this);
        ktjxImage = (ImageView) findViewById(R.id.iv_ktjx);
        ktjxImage.setOnClickListener(this);
        khrwImage = (ImageView) findViewById(R.id.iv_khrw);
        khrwImage.setOnClickListener(this);
        classTitleEdit = (EditText) findViewById(R.id.tv_class_title);
        initListViews();

        // Sends the title update later from onBackClick; its answer comes back through onResult.
        lessonSubmitter = new DetailSubmitter();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on each resume rather than once in onCreate, so the lists follow changes made
        // while this screen was hidden.
        loadLessonDetail();
    }

    @Override
    public void onBackClick() {
        // Without a prepareID the screen simply closes. With one, the title is saved first, and
        // onResult leaves the screen only if the save returned data.
        if (lesson != null && null != lesson.getPrepareID()) {

            lessonSubmitter.updatePrepareTheme(lesson.getPrepareID(),
                    lesson.getLessonID(),
                    classTitleEdit.getText().toString(), this);
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // 添加弹出窗
        PrepareLessonDialog dlg = new PrepareLessonDialog(this, v.getTag()
                .toString());
        // The dialog above is built from the clicked view's tag before the id is checked, so any
        // view routed here needs a non-null tag. The detail type saved for the next step is 3 for
        // the kqyx image and 5 for the khrw image, while ktjx opens LessonEventsDialog instead.
        if (R.id.iv_kqyx == v.getId()) {
            AppPreferences.getInstance().saveString("xjbk_detailType", "3");
            dlg.show();

        } else if (R.id.iv_khrw == v.getId()) {

            AppPreferences.getInstance().saveString("xjbk_detailType", "5");
            dlg.show();

        } else if (R.id.iv_ktjx == v.getId()) {
            LessonEventsDialog dialog = new LessonEventsDialog(this);
            dialog.show();
        }
    }

    /**
     * 初始化ListView视图和数据
     */
    public void initListViews() {

        // 预习环节
        firstListView = (ListView) findViewById(R.id.lv_list1);
        // Each list carries its section number as a tag and has an adapter built with the same
        // number: 1 preview, 2 activities, 3 review. These match the setData calls in
        // loadLessonDetail.
        firstListView.setTag("1");
        firstAdapter = new PrepareLessonsAdapter(this, 1,
                this);
        firstListView.setAdapter(firstAdapter);
        // Sized right after the adapter is set, and again after each setData, because the row
        // count changes.
        ResourceHelper.setListViewHeightBasedOnChildren(firstListView);
        firstAdapter.notifyDataSetChanged();

        // 活动
        secondListView = (ListView) findViewById(R.id.lv_list2);
        secondListView.setTag("2");
        secondAdapter = new PrepareLessonsAdapter(this, 2,
                this);

        secondListView.setAdapter(secondAdapter);
        ResourceHelper.setListViewHeightBasedOnChildren(secondListView);
        secondAdapter.notifyDataSetChanged();

        // 复习环节
        thirdListView = (ListView) findViewById(R.id.lv_list3);
        thirdListView.setTag("3");
        thirdAdapter = new PrepareLessonsAdapter(this, 3,
                this);
        thirdListView.setAdapter(thirdAdapter);
        ResourceHelper.setListViewHeightBasedOnChildren(thirdListView);
        thirdAdapter.notifyDataSetChanged();

    }

    /**
     * Static, so it outlives any single screen. finishAll calls finish on each entry but does not
     * remove the entries from the list.
     */
    public static List<Activity> activityStack = new ArrayList<Activity>();// 备课流程页面activity存储值

    public static String ADAPTER_XJBK_KEY = "NewNrepareLessonsAdapter_xjbk";

    public static String ADAPTER_XJBK2_KEY = "NewNrepareLessonsAdapter_xjbk2";

    public static void finishAll() { // 退出所有备课流程页面
        for (int i = 0; i < activityStack.size(); i++) {
            activityStack.get(i).finish();
        }
    }

    @Override
    public void onResult(String data, String errMsg) {
        // A null data means the theme update failed, and errMsg is shown. Otherwise the server's
        // msg field is shown and the screen closes.
        if (data == null) { // 主题返回空
            ToastUtil.show(this, errMsg);
        } else {
            ToastUtil.show(this,
                    com.alibaba.fastjson.JSONObject.parseObject(data).getString("msg"));
            onBackPressed();
        }
    }

    /**
     * 加载备课详情
     */
    public void loadLessonDetail() {
        try {
            String value = AppPreferences.getInstance().readString(
                    "xjbk", "");
            com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(value);
            // Nothing is requested until the stored lesson has a non-empty prepareID. Without one,
            // the lists keep what initListViews gave them.
            if (null == json || TextUtils.isEmpty(json.getString("prepareID"))) {
                return;
            }

            // The same time string goes into both the signature and the time parameter, so both
            // must come from this one variable.
            String time = DateUtils.format(new Date());
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("prepareID", "" + json.getString("prepareID"));
            params.put("schoolID", PageExtra.getSchoolId());
            // pkey signs the concatenation of prepareID, platform code, app version, time,
            // personal key and token, in that order. Changing the order or any part changes the
            // signature.
            params.put(
                    "pkey",
                    SignUtils.sign(json.getString("prepareID")
                            + HttpManager.platformCode
                            + HttpManager.appVersion + time
                            + HttpManager.personalKey
                            + HttpManager.getInstance().getToken()));
            params.put("time", time);
            HttpManager.getInstance().getWithUserParams(
                    ApiUrls.prepareDetailTeaUrl, params, new HttpCallback() {

                        @Override
                        public void onSuccess(String response) {
                            super.onSuccess(response);
                            try {
                                com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject
                                        .parseObject(response);
                                // Only code 1 counts as success; any other code shows the returned
                                // msg.
                                if ("1".equals(json.getString("code"))) {
                                    // 主题
                                    classTitleEdit.setText(json
                                            .getString("classTitle"));
                                    List<ActivityListBen> activityList = com.alibaba.fastjson.JSON
                                            .parseObject(
                                                    json.getString("activityList"),
                                                    new TypeReference<List<ActivityListBen>>() {
                                                    },
                                                    new com.alibaba.fastjson.parser.Feature[0]);

                                    List<DailyTaskListBen> dailyTaskList = com.alibaba.fastjson.JSON
                                            .parseObject((json
                                                    .getString("dailyTaskList")),
                                                    new TypeReference<List<DailyTaskListBen>>() {
                                                    },
                                                    new com.alibaba.fastjson.parser.Feature[0]);

                                    // dailyTaskList is split by itemType: 1 goes to the preview
                                    // list, 3 goes to the review list, and any other type is
                                    // dropped. For types 1, 3, 2, 1, the preview list gets two
                                    // items and the review list gets one.
                                    List<DailyTaskListBen> dailyTaskListYx = new ArrayList<DailyTaskListBen>();
                                    List<DailyTaskListBen> dailyTaskListFx = new ArrayList<DailyTaskListBen>();

                                    for (int i = 0; i < dailyTaskList.size(); i++) {

                                        if ("1".equals(dailyTaskList.get(i)
                                                .getItemType())) {
                                            dailyTaskListYx
                                                    .add(dailyTaskList.get(i));
                                        } else if ("3"
                                                .equals(dailyTaskList.get(i)
                                                        .getItemType())) {
                                            dailyTaskListFx
                                                    .add(dailyTaskList.get(i));
                                        }

                                    }

                                    firstAdapter.setData(1, null,
                                            dailyTaskListYx);// 预习
                                    ResourceHelper
                                            .setListViewHeightBasedOnChildren(firstListView);
                                    firstAdapter.notifyDataSetChanged();

                                    // The activity list receives only activityList, and the other
                                    // two lists receive only their daily tasks, with null for the
                                    // unused argument.
                                    secondAdapter.setData(2, activityList, null);// 活动
                                    ResourceHelper
                                            .setListViewHeightBasedOnChildren(secondListView);
                                    secondAdapter.notifyDataSetChanged();

                                    thirdAdapter.setData(3, null, dailyTaskListFx);// 复习
                                    ResourceHelper
                                            .setListViewHeightBasedOnChildren(thirdListView);
                                    thirdAdapter.notifyDataSetChanged();

                                } else {
                                    ToastUtil.show(activity,
                                            json.getString("msg"));
                                }
                            } catch (Exception e) {
                                // Any error while parsing the response or filling the lists lands
                                // here and is only printed. Whatever was already updated, such as
                                // the title, stays in place.
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            // Catches errors raised before the request is sent, such as unreadable JSON in the
            // preference. Errors inside the callback are handled by the inner catch.
            e.printStackTrace();
        }
    }
}
