/*
 * Lets the user fill in a group task and sends it to the server, for a new task or one being
 * edited. initViews reads the extras and defaults, initData binds and presets the views,
 * initListeners wires clicks and the public-setting radios, and initExtras loads chapters and
 * activity types from cached resource data, then fetches the saved task when editing.
 * initListeners needs radioGroup bound by initData, and initExtras needs courseId from initViews.
 * Picker results come back as Messages to handler and are kept in actionEvent, while the grouping
 * rule sits in rulesType and taskNumber. submitGroupTask checks title and rule, signs and posts
 * the fields, and on code 1 returns a DetailEntity result and posts a sticky refresh event.
 */
package com.obdera.yucaischoolphone.prepare.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseFragmentActivity;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.prepare.entity.ActionEvent;
import com.obdera.yucaischoolphone.prepare.entity.DetailEntity;
import com.obdera.yucaischoolphone.prepare.entity.TypeEntity;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonResouceType;
import com.obdera.yucaischoolphone.prepare.ui.Fragment.AddGroupDialogFragment;
import com.obdera.yucaischoolphone.prepare.util.ApiUrlBuilder;
import com.obdera.yucaischoolphone.prepare.util.PrepareUtil;
import com.obdera.yucaischoolphone.prepare.util.ResourceHelper;
import com.obdera.yucaischoolphone.prepare.view.ItemSelectDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 添加、编辑分组任务：名称、说明、限时、分组方式（rulesType 1 按组数、2 按每组人数）、章节、知识点、活动类型、公开设置。
 * 新建时只带 courseId；编辑时带 taskID、position、isClose（为 1 时禁用公开设置）。
 * 成功后与头脑风暴、问卷页一样回传 flag、position、detail、title、time。
 */
public class AddGroupActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Course the task belongs to; it also selects the chapter list and goes into the signature and
     * the request.
     */
    private String courseId;
    private String taskId;
    private int position;
    /**
     * 1 when creating, 2 when editing; set from whether a taskID extra was passed.
     */
    private int flag;
    /**
     * 1 disables the public-setting radio buttons.
     */
    private int isClose;
    /**
     * 0 until a grouping rule is chosen; submitGroupTask refuses to send while it is 0.
     */
    private int rulesType;
    /**
     * The number typed into the group dialog, kept as text; set together with rulesType by
     * showRule.
     */
    private String taskNumber;
    /**
     * Holds the chosen limit, chapter, point, activity type and public setting until submit.
     */
    private ActionEvent actionEvent = new ActionEvent();
    /**
     * Time-limit options; also handed to every ItemSelectDialog.
     */
    private List<TypeEntity> typeEntities = new ArrayList<>();
    private List<GsonResouceType.CourseListEntity.ChapterListEntity> chapterList = new ArrayList<>();
    private List<GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity> pointList = new ArrayList<>();
    private List<GsonResouceType.TypeListEntity> typeList = new ArrayList<>();
    /**
     * Index in chapterList of the chosen chapter; the point picker takes its points from this
     * chapter, the first one until a choice is made.
     */
    private int chapterIndex;
    private TextView rightButton;
    private EditText nameEdit;
    private EditText descEdit;
    private TextView timeText;
    private TextView ruleText;
    private TextView eventText;
    private TextView chapterText;
    private TextView ideaText;
    private RadioGroup radioGroup;

    @Override
    protected void beforeInit() {
        // The layout must be set here, before initData looks its views up.
        setContentView(R.layout.add_group_layout);
    }

    @Override
    protected void initViews() {
        courseId = getIntent().getStringExtra("courseId");
        taskId = getIntent().getStringExtra("taskID");
        isClose = getIntent().getIntExtra("isClose", 0);
        // Any non-empty taskID means edit mode, e.g. "T1" gives 2 and null gives 1.
        flag = StringUtils.isNotEmpty(taskId) ? 2 : 1;
        // -1 when the extra is missing, as for a new task.
        position = getIntent().getIntExtra("position", -1);
        typeEntities = ResourceHelper.getInstance().createTypeList();
        actionEvent.setCourseID(courseId);
        // Default 90-minute limit, matching the text set in initData.
        actionEvent.setLimitMinute("90");
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.titlebarTextView)).setText(flag == 2 ? "编辑分组任务" : "新建分组任务");
        rightButton = (TextView) findViewById(R.id.rightButton);
        rightButton.setText("完成");
        nameEdit = (EditText) findViewById(R.id.et_stc_name);
        descEdit = (EditText) findViewById(R.id.et_stc_desc);
        timeText = (TextView) findViewById(R.id.time_text);
        ruleText = (TextView) findViewById(R.id.tv_group_rule);
        eventText = (TextView) findViewById(R.id.event_text);
        chapterText = (TextView) findViewById(R.id.chapter_text);
        ideaText = (TextView) findViewById(R.id.idea_text);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        // Default name from the current time to the second, so new tasks made at different seconds
        // get different names.
        nameEdit.setText("分组任务" + DateUtils.formatNow("yyyyMMdd_HHmmss"));
        timeText.setText("90分钟");
        if (1 == isClose) {
            // Disables each radio button; a button can still be checked from code when edit data
            // loads.
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                radioGroup.getChildAt(i).setEnabled(false);
            }
        }
    }

    @Override
    protected void initListeners() {
        // The two group-rule buttons share this listener and differ only in the mode passed to
        // showGroupInput.
        int[] ids = {R.id.leftButton, R.id.rightButton, R.id.time_text, R.id.tv_group_count, R.id.tv_group_size,
                R.id.event_text, R.id.chapter_text, R.id.idea_text};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // rb_net maps to 1, rb_self to 2 and anything else to 0; loadGroupInfo uses the
                // same codes to pick a button.
                actionEvent.setIsPublic(checkedId == R.id.rb_net ? 1 : checkedId == R.id.rb_self ? 2 : 0);
            }
        });
    }

    /**
     * 读取缓存的章节、知识点和活动类型；编辑时再加载分组任务详情
     */
    @Override
    protected void initExtras() {
        // Cached course resource data for the activity type; when none is cached the pickers stay
        // empty.
        String json = AppPreferences.getInstance().getResourceType(String.valueOf(ResourcesActivity.TYPE_ACTIVITY));
        if (StringUtils.isNotEmpty(json)) {
            GsonResouceType types = new GsonUtils().fromJson(json, GsonResouceType.class);
            if (types != null && types.getCourseList() != null) {
                for (GsonResouceType.CourseListEntity course : types.getCourseList()) {
                    // Takes the first course with this id and a chapter list; without a match
                    // chapterList stays the empty list.
                    if (course.getCourseID().equals(courseId) && course.getChapterList() != null) {
                        chapterList = course.getChapterList();
                        break;
                    }
                }
                typeList = types.getTypeList();
            }
        }
        // Only edit mode loads saved values, after the cached lists are ready so names and the
        // chapter index can be resolved.
        if (flag == 2) {
            loadGroupInfo();
        }
    }

    @Override
    protected void afterInit() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
            case R.id.rightButton:
                submitGroupTask();
                break;
            case R.id.time_text:
                // The number passed to each picker is the case the handler's switch uses for its
                // result.
                ResourceHelper.getInstance().showTypeDialog(this, typeEntities, handler, 1, actionEvent.getLimitMinute());
                break;
            case R.id.tv_group_count:
                showGroupInput(1);
                break;
            case R.id.tv_group_size:
                showGroupInput(2);
                break;
            case R.id.event_text:
                new ItemSelectDialog(this, typeEntities, chapterList, pointList, typeList, handler, 4, actionEvent.getActTypeID()).show();
                break;
            case R.id.chapter_text:
                new ItemSelectDialog(this, typeEntities, chapterList, pointList, typeList, handler, 2, actionEvent.getChapterID()).show();
                break;
            case R.id.idea_text:
                // The point picker opens only when the chosen chapter exists and has points;
                // otherwise the tap does nothing.
                if (chapterList != null && chapterList.size() > chapterIndex) {
                    // Re-read on every tap so the points follow the latest chapter choice.
                    pointList = chapterList.get(chapterIndex).getPointList();
                    if (pointList != null && pointList.size() > 0) {
                        new ItemSelectDialog(this, typeEntities, chapterList, pointList, typeList, handler, 3, actionEvent.getPointID()).show();
                    }
                }
                break;
        }
    }

    /**
     * mode 1 输入组数，mode 2 输入每组人数
     */
    private void showGroupInput(final int mode) {
        // The callback's own mode argument shadows the outer one, so showRule uses the mode the
        // dialog reports.
        new AddGroupDialogFragment(mode, 0).setCallback(new AddGroupDialogFragment.GroupInputCallback() {
            @Override
            public void onInputConfirmed(String content, int mode) {
                showRule(mode, content);
            }
        }).show(getSupportFragmentManager(), "addGroupDialog");
    }

    private void showRule(int mode, String number) {
        // Set only here, so a non-zero rulesType always comes with a taskNumber.
        rulesType = mode;
        taskNumber = number;
        // E.g. mode 1 with "4" shows "共4组", mode 2 with "5" shows "每组5人".
        ruleText.setText(mode == 1 ? "共" + number + "组" : "每组" + number + "人");
    }

    /**
     * 选择框的回传：1 限时，2 章节，3 知识点，4 活动类型
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The option's name is the minute count itself: "45" becomes limit "45" and
                    // text "45分钟".
                    String minute = ((TypeEntity) msg.obj).getTypeName();
                    actionEvent.setLimitMinute(minute);
                    timeText.setText(minute + "分钟");
                    break;
                case 2:
                    GsonResouceType.CourseListEntity.ChapterListEntity chapter = (GsonResouceType.CourseListEntity.ChapterListEntity) msg.obj;
                    // arg1 becomes chapterIndex, which the point picker uses to index chapterList.
                    chapterIndex = msg.arg1;
                    actionEvent.setChapterID(chapter.getChapterID());
                    chapterText.setText(chapter.getChapterName());
                    break;
                case 3:
                    GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity point = (GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity) msg.obj;
                    actionEvent.setPointID(point.getPointID());
                    ideaText.setText(point.getPointName());
                    break;
                case 4:
                    GsonResouceType.TypeListEntity type = (GsonResouceType.TypeListEntity) msg.obj;
                    actionEvent.setActTypeID(type.getTypeIdID());
                    eventText.setText(type.getTypeName());
                    break;
            }
        }
    };

    private void loadGroupInfo() {
        // Offline, nothing loads and the form keeps its new-task defaults.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }
        // Both callbacks dismiss the dialog before anything else.
        LoadingDialog.show(this, "正在加载...");
        HttpHelper.get(new ApiUrlBuilder().getGroupInfoUrl(taskId), new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.dismiss(AddGroupActivity.this);
                try {
                    JSONObject json = new JSONObject(response);
                    // Any code other than 1 closes the page, since there is nothing to edit.
                    if (json.optInt("code") != 1) {
                        ToastUtil.show(AddGroupActivity.this, "获取数据失败");
                        finish();
                        return;
                    }
                    nameEdit.setText(json.optString("theme"));
                    descEdit.setText(json.optString("instructions"));
                    // A missing limitMinute keeps the current value, 90 unless already changed.
                    actionEvent.setLimitMinute(json.optString("limitMinute", actionEvent.getLimitMinute()));
                    timeText.setText(actionEvent.getLimitMinute() + "分钟");
                    // A missing or zero rulesType leaves the rule unset, so submitting will ask
                    // for it.
                    if (json.optInt("rulesType") > 0) {
                        showRule(json.optInt("rulesType"), json.optString("taskNumber"));
                    }
                    actionEvent.setChapterID(json.optString("chapterID"));
                    // Finds the saved chapter's position so the point picker offers its points;
                    // without a match chapterIndex keeps its value.
                    for (int i = 0; i < chapterList.size(); i++) {
                        if (json.optString("chapterID").equals(chapterList.get(i).getChapterID())) {
                            chapterIndex = i;
                            break;
                        }
                    }
                    actionEvent.setPointID(json.optString("pointID"));
                    actionEvent.setActTypeID(json.optString("actTypeID"));
                    chapterText.setText(PrepareUtil.getChapterName(chapterList, actionEvent.getChapterID()));
                    eventText.setText(PrepareUtil.getTypeName(typeList, actionEvent.getActTypeID()));
                    // 1 checks rb_net, 2 rb_self, anything else rb_no; checking fires the group
                    // listener, which writes the same code back into actionEvent.
                    int isPublic = json.optInt("isPublic");
                    ((RadioButton) findViewById(isPublic == 1 ? R.id.rb_net : isPublic == 2 ? R.id.rb_self : R.id.rb_no)).setChecked(true);
                } catch (JSONException e) {
                    // A malformed body is only logged; the dialog is already gone and the form
                    // keeps what was set.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
                // Unlike a bad code, a request failure shows a message but leaves the page open.
                LoadingDialog.dismiss(AddGroupActivity.this);
                ToastUtil.show(AddGroupActivity.this, "获取数据失败");
            }
        });
    }

    /**
     * 提交分组任务。签名依次拼接 uid、课程 id、"1"、版本、时间、PERSONAL_KEY3、私钥，与头脑风暴相同。
     */
    private void submitGroupTask() {
        final String title = nameEdit.getText().toString();
        // An empty title stops submission before any network check.
        if (!StringUtils.isNotEmpty(title)) {
            ToastUtil.show(this, "标题不能为空");
            return;
        }
        if (rulesType == 0) {
            ToastUtil.show(this, "请设置分组方式");
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            // Offline, submission stops without a message.
            return;
        }
        String version = AppUtil2.getVersionName(this);
        // One time string feeds both the signature and the time field, so the two always agree.
        String time = DateUtils.format(new Date());
        // Any change to the order or parts of this string gives a different pkey.
        String pkey = SignUtils.sign(PageExtra.getUid() + courseId + "1" + version + time
                + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3") + AppPreferences.getInstance().getPrivateKey());
        Map<String, String> params = new ApiUrlBuilder().getBaseParams();
        params.put("ltime", AppPreferences.getInstance().getLongTime());
        params.put("time", time);
        params.put("version", version);
        params.put("pkey", pkey);
        params.put("userID", PageExtra.getUid());
        params.put("schoolID", PageExtra.getSchoolId());
        params.put("courseID", courseId);
        params.put("cwareID", PrepareUtil.getCourseEntity(courseId).getCwareID());
        // A new task sends an empty taskID.
        params.put("taskID", flag == 2 ? taskId : "");
        params.put("theme", title);
        params.put("instructions", descEdit.getText().toString());
        params.put("limitMinute", actionEvent.getLimitMinute());
        params.put("rulesType", String.valueOf(rulesType));
        // Never null here, because rulesType was checked non-zero and showRule sets both.
        params.put("taskNumber", taskNumber);
        params.put("chapterID", actionEvent.getChapterID());
        params.put("pointID", actionEvent.getPointID());
        params.put("actTypeID", actionEvent.getActTypeID());
        // Read straight from the field written by the radio listener.
        params.put("isPublic", String.valueOf(actionEvent.isPublic));
        String url = BaseConfig.getInstance().getConfig().getProperty("courseapi")
                + BaseConfig.getInstance().getConfig().getProperty("ADD_GROUP_URL");
        LoadingDialog.show(this, "正在添加...");
        HttpHelper.postWithoutTag(url, params, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.dismiss(AddGroupActivity.this);
                try {
                    JSONObject json = new JSONObject(response);
                    // On a refusal the server's msg is shown and the page stays open for another
                    // try.
                    if (json.optInt("code") != 1) {
                        ToastUtil.show(AddGroupActivity.this, json.optString("msg"));
                        return;
                    }
                    Intent intent = new Intent();
                    if (flag == 2) {
                        ToastUtil.show(AddGroupActivity.this, json.optString("msg"));
                        // Edit mode returns the position it was opened with; a new task takes its
                        // id from the response instead.
                        intent.putExtra("position", position);
                    } else {
                        ToastUtil.show(AddGroupActivity.this, "添加成功");
                        taskId = json.optString("taskID");
                    }
                    // The returned detail carries the task id with the fixed codes "2" and "3".
                    DetailEntity detail = new DetailEntity();
                    detail.setDetailID(taskId);
                    detail.setDetailType("2");
                    detail.setType("3");
                    intent.putExtra("flag", flag);
                    intent.putExtra("detail", detail);
                    intent.putExtra("title", title);
                    intent.putExtra("time", actionEvent.getLimitMinute());
                    setResult(RESULT_OK, intent);
                    // Sticky, so a subscriber registered after this post still receives it under
                    // the tag refresh_layout.
                    EventBus.getDefault().postSticky("refresh", "refresh_layout");
                    // Hides the keyboard before the page closes.
                    ResourceHelper.getInstance().hideSoftInput(AddGroupActivity.this);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
                LoadingDialog.dismiss(AddGroupActivity.this);
                // Failure keeps the page open with its input.
                ToastUtil.show(AddGroupActivity.this, "添加失败");
            }
        });
    }
}
