/*
 * Screen for publishing a homework to classes with a send time and a deadline. initViews reads the
 * work, paper, class and courseware ids from the intent and builds classItems from the class list
 * JSON cached in preferences. initData then finds the views, adds one row per class through
 * addClassViews and sets up the date pickers. Each row view is stored in its map under "v", and
 * its tag, "1" or "0", is the selection state that getSelectedClassIds and sendHomework read.
 * Publishing goes through sendHomework, a confirm dialog and HomeworkSubmitter.submitWork, whose
 * reply reaches parseResult. The give-up button calls checkWork instead, answered by onSucceeded
 * or onFailed.
 */
package com.obdera.yucaischoolphone.second.homework.teacher.edit;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.net.CommonUtils;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.ui.BaseUIFragmentActivity;
import com.obdera.yucaischoolphone.prepare.util.PrepareUtil;
import com.obdera.yucaischoolphone.prepare.view.DateSelectDialog;
import com.obdera.yucaischoolphone.teacher.activity.DetailSubmitter;
import com.obdera.yucaischoolphone.ts.bean.LessonListBean;
import com.obdera.yucaischoolphone.ts.lesson.DrawableHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 功能：发布作业，可设置发布时间与截止时间
 */
public class SendAssignmentActivity extends BaseUIFragmentActivity implements HomeworkSubmitter.SubmitCallback {

    /**
     * 传入的班级id，多个以逗号分隔
     */
    String classId;

    /**
     * 课件id
     */
    String cwareId;

    /**
     * 是否显示答案
     */
    private String showAnswerFlag;

    /**
     * 发布的作业id
     */
    String workId;

    /**
     * 试卷id
     */
    String paperId;

    /**
     * Both pickers are created in initTimePickers, so clicks on the time rows rely on initData
     * having completed.
     */
    private DateSelectDialog sendTimePicker;
    private DateSelectDialog endTimePicker;
    private LinearLayout sendTimeLayout;
    private LinearLayout endTimeLayout;
    private CheckBox showAnswerCheck;
    private TextView sendTimeView;
    private TextView endTimeView;
    /**
     * 作业名称
     */
    private TextView workNameView;


    /**
     * 选择班级的列表
     */
    private LinearLayout classListLayout;

    /**
     * 班级名称
     */
    String className;
    /**
     * 传入的已选班级id
     */
    private String[] classIds;

    private String workName;
    /**
     * Time when initTimePickers ran, formatted yyyy-MM-dd HH:mm; it is the send picker's starting
     * value and the base for the default deadline and the picker ranges.
     */
    private String nowTime;
    /**
     * Its tag "1" means checkAll last selected every row, or the passed ids matched all classes in
     * count; row taps do not update it.
     */
    private TextView allCheckView;
    private TextView giveUpView;
    private TextView sendView;
    private boolean flagExtra;

    /**
     * 发布时间
     */
    String sendTime = null;

    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.act_send_assignment, null);
    }

    @Override
    protected void afterInit() {
    }

    /**
     * Each map holds "classID" and "className" and, after addClassViews, "v", the row view; order
     * follows the cached class list.
     */
    public List<Map<String, Object>> classItems = new ArrayList<Map<String, Object>>();

    @Override
    protected void initViews() {
        try {
            Logger2.logDebug(">] SendAssignmentActivity 发布作业");
            titleBar.setTitle("发布作业");
            showAnswerCheck = (CheckBox) findViewById(R.id.cb_sendpaper_look);//显示答案的选项
            // The showAnswer extra arrives as an int and is kept as its decimal string, so 1
            // becomes "1" and checks the box; a missing extra gives "0".
            showAnswerFlag = getIntent().getIntExtra("showAnswer", 0) + "";
            workId = getIntent().getStringExtra("workID");
            paperId = getIntent().getStringExtra("paperID");
            className = getIntent().getStringExtra("className");
            classId = getIntent().getStringExtra("classID");
            cwareId = getIntent().getStringExtra("cwareID");
            // Only a value containing a comma is split; a single id with no comma leaves classIds
            // null, so no row starts selected and the select-all tag stays "0".
            if (!TextUtils.isEmpty(classId)) {
                if (classId.contains(",")) {
                    classIds = classId.split(",");
                }
            }
            workName = getIntent().getStringExtra("workName");
            flagExtra = getIntent().getBooleanExtra("flag", true);
            if ("1".equals(showAnswerFlag)) {
                showAnswerCheck.setChecked(true);
            }

            // ---------- 班级 ----------
            List<LessonListBean.LessonDetail.ClassDetail> list;
            // The classList preference holds a JSON array of class details; when it is absent
            // classItems stays empty and addClassViews shows 暂无班级.
            String classList = AppPreferences.getInstance().readString("classList", null);
            if (classList != null) {
                list = com.alibaba.fastjson.JSON.parseObject(classList, new com.alibaba.fastjson.TypeReference<List<LessonListBean.LessonDetail.ClassDetail>>() {
                }, new com.alibaba.fastjson.parser.Feature[0]);

                for (int i = 0; i < list.size(); i++) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("classID", list.get(i).classID);
                    map.put("className", list.get(i).className);
                    classItems.add(map);
                }
            }
        } catch (Exception e) {
            // Any exception here is only printed, leaving set whatever fields were assigned before
            // it.
            e.printStackTrace();
        }


    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        super.initData();
        try {
            workNameView = (TextView) findViewById(R.id.tv_buswork);//作业名称展示控件
            if (!TextUtils.isEmpty(workName)) {
                workNameView.setText(workName);
            }
            sendTimeView = (TextView) findViewById(R.id.tv_send_time);
            endTimeView = (TextView) findViewById(R.id.tv_end_time);
            allCheckView = (TextView) findViewById(R.id.tv_all_check);
            allCheckView.setTag("0");
            if (classIds != null) {
                // Select-all starts as "1" when the number of passed ids equals the number of
                // cached classes, e.g. 3 ids and 3 classes; only the counts are compared.
                if (classItems.size() == classIds.length) {
                    allCheckView.setTag("1");
                    DrawableHelper.setCompoundDrawable(this, allCheckView, R.drawable.list_btn_checkbox_unselected);
                }
            }
            giveUpView = (TextView) findViewById(R.id.tv_give_up);
            sendView = (TextView) findViewById(R.id.tv_send);
            classListLayout = (LinearLayout) findViewById(R.id.ll_class_list);
            sendTimeLayout = (LinearLayout) findViewById(R.id.ll_send_time);
            endTimeLayout = (LinearLayout) findViewById(R.id.ll_end_time);
            sendTimeLayout.setOnClickListener(this);
            endTimeLayout.setOnClickListener(this);
            allCheckView.setOnClickListener(this);
            giveUpView.setOnClickListener(this);
            sendView.setOnClickListener(this);
            if (flagExtra) {
            }
            // Rows are added before the pickers; initTimePickers also sets nowTime and the default
            // deadline text.
            addClassViews();
            initTimePickers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_send_time:
                // The send picker always opens at nowTime, while the end picker opens at the
                // deadline text currently shown.
                sendTimePicker.show(nowTime);
                break;
            case R.id.ll_end_time:
                endTimePicker.show(endTimeView.getText().toString());
                break;
            case R.id.tv_all_check:
                checkAll();
                break;
            case R.id.tv_give_up:
                // The checkbox is read at click time and stored as "1" or "0".
                showAnswerFlag = showAnswerCheck.isChecked() ? "1" : "0";
                String workName = workNameView.getText().toString();
                if (TextUtils.isEmpty(workName)) {
                    // An empty name falls back to one built by appendTimestamp from 作业.
                    workName = CommonUtils.appendTimestamp("作业");
                }
                // The loading dialog stays up until onSucceeded or onFailed dismisses it.
                LoadingDialog.show(this);
                HomeworkSubmitter submitter = new HomeworkSubmitter();
                submitter.checkWork(this, workName, showAnswerFlag, workId, getSelectedClassIds());
                break;
            case R.id.tv_send:
                sendHomework();
                break;

        }
    }


    /**
     * Reads the select-all tag once, before the loop, so every row takes the same branch: "1" sets
     * all rows and the select-all tag to "0", anything else sets them all to "1"; each row's image
     * changes along with its tag.
     */
    private void checkAll() {
        View view;
        String tag = allCheckView.getTag().toString();

        for (int i = 0; i < classItems.size(); i++) {
            // Relies on addClassViews having stored each row view under "v".
            view = (View) classItems.get(i).get("v");
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_is_selected);
            if ("1".equals(tag)) {

                allCheckView.setTag("0");
                view.setTag("0");

                imageView.setImageResource(R.drawable.list_btn_checkbox_selected);
                DrawableHelper.setCompoundDrawable(this, allCheckView, R.drawable.list_btn_checkbox_selected);
            } else {
                allCheckView.setTag("1");
                view.setTag("1");
                DrawableHelper.setCompoundDrawable(this, allCheckView, R.drawable.list_btn_checkbox_unselected);
                imageView.setImageResource(R.drawable.list_btn_checkbox_unselected);
            }
        }
    }

    /**
     * 将班级列表添加到界面上并实现点击和选中效果，
     * 根据传入的班级id初始化选中状态。
     */
    private void addClassViews() {
        try {
            // An empty list only shows a toast and adds no rows.
            if (classItems == null || classItems.size() == 0) {
                ToastUtil.show(context, "暂无班级");
            } else {
                for (int i = 0; i < classItems.size(); i++) {

                    Map<String, Object> map = classItems.get(i);

                    View view = inflater.inflate(
                            R.layout.view_create_task_class_item, null);
                    TextView textView = (TextView) view.findViewById(R.id.tv_item_name);
                    // The class id is kept on the name TextView's tag, while the row view's own
                    // tag holds the selection.
                    textView.setText(map.get("className") + "");
                    textView.setTag(map.get("classID"));
                    final ImageView imageView = (ImageView) view.findViewById(R.id.iv_is_selected);
                    classItems.get(i).put("v", view);

                    // Every row starts as "0", then a matching passed id switches it to "1".
                    view.setTag("0");

                    if (classIds != null) {
                        if (classIds.length > 0) {
                            for (int j = 0; j < classIds.length; j++) {
                                // Ids are compared as strings, so a passed "12" matches a classID
                                // of 12 after toString.
                                if (classIds[j].equals(classItems.get(i).get("classID").toString())) {
                                    imageView.setImageResource(R.drawable.list_btn_checkbox_unselected);
                                    view.setTag("1");
                                }
                            }

                        }
                    }

                    // Tapping a row flips its tag between "1" and "0" and swaps the image to
                    // match; the select-all tag is left as it is.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if ("1".equals(view.getTag().toString())) {
                                imageView.setImageResource(R.drawable.list_btn_checkbox_selected);
                                view.setTag("0");
                            } else {
                                imageView.setImageResource(R.drawable.list_btn_checkbox_unselected);
                                view.setTag("1");
                            }
                        }
                    });
                    classListLayout.addView(view, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }


    /**
     * 提交数据
     */
    private void sendHomework() {
        boolean isSend = false;
        // A send-time label reading 立即发布 means publish now, so the current time is used instead of
        // the label text.
        if ("立即发布".equals(sendTimeView.getText())) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            sendTime = sdf.format(new Date());
        } else {
            sendTime = sendTimeView.getText().toString();
        }

        // The strings are compared character by character; with the same zero-padded yyyy-MM-dd
        // HH:mm layout on both sides this matches time order, and equal strings pass.
        if (sendTime.compareTo(endTimeView.getText().toString()) <= 0) {
            // At least one row tagged "1" is needed before the confirm dialog opens.
            for (int i = 0; i < classItems.size(); i++) {
                if ("1".equals(((View) classItems.get(i).get("v")).getTag().toString())) {
                    isSend = true;
                    break;
                }
            }
            if (isSend) {
                showConfirmDialog();
            } else {
                Toast.makeText(this, "请至少选择一个班级发布", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "截止时间不能早于发布时间", Toast.LENGTH_SHORT).show();
        }
    }

    private void initTimePickers() {
        // The default deadline is 24 * 3600 = 86400 seconds after nowTime. Both pickers allow
        // about ten years either side of nowTime, the end picker's upper bound using 366-day
        // years, and both show time and seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        nowTime = sdf.format(new Date());
        endTimeView.setText(PrepareUtil.addSecondsToTime(nowTime, 24 * 3600));//默认调整为24小时之后
        sendTimePicker = new DateSelectDialog(this, new DateSelectDialog.DateSelectListener() {
            @Override
            public void onDateSelected(String time) {
                sendTimeView.setText(time);
            }
        }, PrepareUtil.addSecondsToTime(nowTime, -10L * 365 * 24 * 3600), PrepareUtil.addSecondsToTime(nowTime, 10L * 365 * 24 * 3600));
        sendTimePicker.setShowTime(true);
        sendTimePicker.setShowSeconds(true);
        endTimePicker = new DateSelectDialog(this, new DateSelectDialog.DateSelectListener() {
            @Override
            public void onDateSelected(String time) {
                endTimeView.setText(time);

            }
        }, PrepareUtil.addSecondsToTime(nowTime, -10L * 365 * 24 * 3600), PrepareUtil.addSecondsToTime(nowTime, 10L * 366 * 24 * 3600));
        endTimePicker.setShowTime(true);
        endTimePicker.setShowSeconds(true);
    }

    /**
     * Builds a comma-joined list with a trailing comma, e.g. selected classes 3 and 7 give "3,7,";
     * no selection gives an empty string.
     */
    public String getSelectedClassIds() {

        String classIds = "";
        for (int i = 0; i < classItems.size(); i++) {
            if ("1".equals(((View) classItems.get(i).get("v")).getTag().toString())) {
                classIds += classItems.get(i).get("classID") + ",";
            }
        }
        return classIds;
    }

    /**
     * 发布作业确认
     */
    public void showConfirmDialog() {
        final ExitDialog exitDialog = new ExitDialog(this);
        exitDialog.show();
        ExitDialog.ContentView contentView = exitDialog.getContentView();
        contentView.messageView.setText("确认发布该作业吗?");
        contentView.exitButton.setText("发布");
        exitDialog.setExitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                // The send time is worked out again at confirm time, so 立即发布 uses the moment of
                // confirmation, not the moment of the first check.
                String endTime = endTimeView.getText().toString();
                if (!"立即发布".equals(sendTimeView.getText())) {
                    sendTime = sendTimeView.getText().toString();
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                    sendTime = sdf.format(new Date());
                }
                // ":00" is appended to both times before they are compared and submitted.
                endTime = endTime + ":00";
                sendTime = sendTime + ":00";
                String workName = workNameView.getText().toString();//获取作业名称
                if (TextUtils.isEmpty(workName)) {
                    workName = CommonUtils.appendTimestamp("作业");
                }
                // The order check is repeated on the final strings; equal times are still
                // submitted.
                if (sendTime.compareTo(endTime) > 0) {
                    ToastUtil.show(context, "作业的发布时间必须早于截止时间");
                } else {
                    showAnswerFlag = showAnswerCheck.isChecked() ? "1" : "0";
                    HomeworkSubmitter homeworkSubmitter = new HomeworkSubmitter();
                    homeworkSubmitter.submitWork(SendAssignmentActivity.this,
                            workId, sendTime, endTime, getSelectedClassIds(),
                            workName, paperId, showAnswerFlag, cwareId);
                }

            }
        });
        // Back presses do not close the confirm dialog; the user must choose a button.
        exitDialog.setCancelable(false);
    }

    /**
     * 处理发布作业接口的返回结果
     *
     * @param result
     */
    @Override
    public void parseResult(String result) {
        // The reply is JSON whose "code" of "1" means success; otherwise its "msg" is shown.
        com.alibaba.fastjson.JSONObject obj = com.alibaba.fastjson.JSONObject.parseObject(result);
        Logger2.logDebug(">] sendDataHttpSuccess=" + obj.toJSONString());
        if ("1".equals(obj.getString("code"))) {
            ToastUtil.show(context, "作业发布成功");
            // finish runs before the optional detail step; when the pagetype preference is true,
            // the returned workID is passed to DetailSubmitter along with this activity.
            finish();
            boolean boolPageType = AppPreferences.getInstance().getBoolean("pagetype", false);
            if (boolPageType) {
                DetailSubmitter submitter = new DetailSubmitter();
                String workID = obj.getString("workID");
                submitter.addDetailAndSubmit(workID, this);
            }
        } else {
            ToastUtil.show(context, obj.getString("msg"));
        }

    }

    @Override
    public void onError(String error) {
        // Publish failures only log and show a fixed message; the error text itself is not
        // displayed.
        Logger2.logDebug(">] sendDataHttpFailed=");
        ToastUtil.show(context, "作业发布失败");
    }

    @Override
    public void onSucceeded() {
        // onSucceeded and onFailed answer the checkWork call and close the loading dialog opened
        // in onClick.
        finish();
        ToastUtil.show(this, "保存成功");
        LoadingDialog.dismiss();
    }

    @Override
    public void onFailed() {
        ToastUtil.show(this, "保存失败");
        LoadingDialog.dismiss();
    }
}
