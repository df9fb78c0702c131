/*
 * Shows one group's answer to a group task (text and images) and, depending on status, the user's
 * role and which launcher opened it, lets the user grade the answer, open its comments, or, for a
 * teacher in task mode, set the group's gold beans (金豆). startForResult opens task mode for result
 * code 200, and start opens prepare mode; each writes a different set of extras, which initViews
 * copies into fields. afterInit decides which controls are visible and starts loadAnswerContent,
 * which parses the response on a worker thread and posts it through EventBusHelper to
 * onReponseEventBus, which fills the views. A successful coin submit sets coinsModified, and
 * finishWithResult then returns it to the caller.
 */
package com.obdera.yucaischoolphone.golessons.ui.grouptask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.faq.audio.FaqMediaHelper;
import com.obdera.yucaischoolphone.faq.widget.MultiImageView;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonCommonRes;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonGTGetGroupAnswerContent;
import com.obdera.yucaischoolphone.golessons.entity.socket.SocketActionStateMsg;
import com.obdera.yucaischoolphone.golessons.request.LessonRequestBuilder;
import com.obdera.yucaischoolphone.golessons.util.DebugToast;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.golessons.util.TimeUtils;
import com.obdera.yucaischoolphone.golessons.util2.ActivityStateUtil;
import com.obdera.yucaischoolphone.golessons.view.GroupTaskGradDialogFragment;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.BaseUIFragmentActivity;
import com.obdera.yucaischoolphone.phone.util.EventBusHelper;
import com.obdera.yucaischoolphone.prepare.util.ApiUrlBuilder;
import com.obdera.yucaischoolphone.prepare.util.PrepareUtil;
import com.obdera.yucaischoolphone.websocket.WebSocketHelper;
import com.cdeledu.websocketclient.websocket.domain.GroupMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * Description : 组任务回答内容页面
 */

public class GroupAnswerContentAct extends BaseUIFragmentActivity {

    /**
     * Ids read from the launch extras; groupId appears in the title, in every request URL and in
     * the coins JSON.
     */
    private String actionId;
    private String groupId;
    private String groupStudentNumber;

    /**
     * Latest loaded answer, null until the first load arrives; the mark and comment click handlers
     * do nothing while it is null.
     */
    GsonGTGetGroupAnswerContent answerContent;
    private TextView contentText;
    private TextView markText;
    private ImageView markIcon;
    private TextView commentCountText;
    private LinearLayout markCommentLayout;
    private LinearLayout markLayout;
    private LinearLayout commentLayout;
    private LinearLayout userScoreLayout;
    private TextView userScoreText;
    /**
     * Page state from the "status" extra, 0 when absent; afterInit and onReponseEventBus only act
     * on 2 and 3, and a socket message can switch it to 3.
     */
    private int status = 0;
    private String markScorePercent;//老师打分占比
    /**
     * Only written by start(); when it equals groupId, a student is looking at their own group and
     * marking is disabled.
     */
    private String currentStudentGroupId;
    private String prepareId;
    private boolean stuGroupSubmitted;//该学生所在的组是否提交组任务

    private MultiImageView imageShowView;
    /**
     * Replaced on each load by the content's answerImg list, which may be null.
     */
    private List<String> answerImages = new ArrayList<>();
    private FaqMediaHelper answerHelper;

    private LinearLayout markCoinsLayout;
    private String courseId;
    private boolean isFromTask;
    /**
     * Upper bound the coins TextWatcher enforces on typed input.
     */
    private int maxCoins = 100;
    /**
     * Parsed from coins in afterInit; an empty coins string counts as 0.
     */
    private Integer groupCoins;
    /**
     * Coins text from the "getCoins" extra; overwritten after a successful submit so reopening the
     * editor starts from the saved value.
     */
    private String coins;
    private LinearLayout editLayout;
    private EditText coinsEdit;
    private TextView okModifyText;
    /**
     * Only present in task mode; used for the content URL, the coin submission and the member
     * list.
     */
    private String dailyTaskId;
    /**
     * Set only by a successful submitCoins; finishWithResult reports RESULT_OK only when this is
     * true.
     */
    private boolean coinsModified;


    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.activity_group_answer_content, null);
    }

    @Override
    protected void initViews() {
        // Keys that the launcher did not write come back as null, false or 0: prepare mode has no
        // dailyTaskID, getCoins or courseId, and task mode has no prepareID, currentStudentGroupId
        // or stuGroupIsSubmit.
        actionId = getIntent().getStringExtra("actionId");
        groupId = getIntent().getStringExtra("groupId");
        prepareId = getIntent().getStringExtra("prepareID");
        groupStudentNumber = getIntent().getStringExtra("groupStudentNumber");
        markScorePercent = getIntent().getStringExtra("teacherMarkScorePercent");
        LogUtil.i("AAA", "teacherMarkScorePercent:" + markScorePercent);
        currentStudentGroupId = getIntent().getStringExtra("currentStudentGroupId");
        stuGroupSubmitted = getIntent().getBooleanExtra("stuGroupIsSubmit", false);
        status = getIntent().getIntExtra("status", 0);
        isFromTask = getIntent().getBooleanExtra("isFromTask", false);
        dailyTaskId = getIntent().getStringExtra("dailyTaskID");
        coins = getIntent().getStringExtra("getCoins");
        courseId = getIntent().getStringExtra("courseId");
        // For groupId "3" the title reads "3组 (…)" followed by the student number extra in
        // parentheses.
        titleBar.setTitle(groupId + "组 (" + groupStudentNumber + ")");
        // The right title view opens the group member list in onRightClick.
        titleBar.getRightView().setText("查看组员");
    }

    @Override
    protected void initData() {
        super.initData();
        contentText = (TextView) findViewById(R.id.tv_content);
        markText = (TextView) findViewById(R.id.tv_mark);
        markIcon = (ImageView) findViewById(R.id.iv_mark);
        commentCountText = (TextView) findViewById(R.id.tv_comment);
        markCommentLayout = (LinearLayout) findViewById(R.id.ll_mark_comment);
        markLayout = (LinearLayout) findViewById(R.id.ll_mark);
        commentLayout = (LinearLayout) findViewById(R.id.ll_comment);
        userScoreLayout = (LinearLayout) findViewById(R.id.ll_user_score);
        userScoreText = (TextView) findViewById(R.id.tv_user_score);
        markCoinsLayout = (LinearLayout) findViewById(R.id.ll_mark_coins);

        editLayout = (LinearLayout) findViewById(R.id.ll_edit);
        okModifyText = (TextView) findViewById(R.id.tv_ok_modify);
        coinsEdit = (EditText) findViewById(R.id.et_coins);

        imageShowView = (MultiImageView) findViewById(R.id.miv_img_show);
        // Created here because onReponseEventBus needs it to split images out of the answer and to
        // open the photo viewer.
        answerHelper = new FaqMediaHelper(this);
    }

    @Override
    protected void initListeners() {

        // Works as a two-state button keyed on its own label: "修改金豆" opens the editor prefilled
        // with coins and relabels itself "确定"; any other label submits the typed value, or shows a
        // toast when the field is empty.
        okModifyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("修改金豆".equals(okModifyText.getText().toString())) {
                    editLayout.setVisibility(View.VISIBLE);
                    coinsEdit.setText(coins);
                    okModifyText.setText("确定");
                } else {
                    if (!TextUtils.isEmpty(coinsEdit.getText().toString())) {
                        // The dialog is dismissed in both the success and error callbacks of
                        // submitCoins.
                        LoadingDialog.show(activity, "请稍候...");
                        submitCoins(dailyTaskId, courseId);
                    } else {
                        Toast.makeText(GroupAnswerContentAct.this, "请先设置金豆", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });



        // Opens the grading dialog, and the grade it returns is sent with the current record id;
        // disableMarking turns this layout off, so a disabled layout does not deliver taps here.
        markLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (answerContent == null) {
                    return;
                }
                GroupTaskGradDialogFragment fragment = new GroupTaskGradDialogFragment();
                fragment.setListener(new GroupTaskGradDialogFragment.GradeListener() {
                    @Override
                    public void onGradeSubmit(String gradeText) {
                        // 提交成绩给服务器
                        submitScore(prepareId, groupId, answerContent.getRecordID(), gradeText, actionId, PageExtra.getUid());
                    }
                });
                fragment.show(getSupportFragmentManager(), "groupTaskGradDialogFragment");
            }
        });

        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (answerContent != null) {
                    GroupTaskCommentListAct.start(GroupAnswerContentAct.this, actionId, groupId, groupStudentNumber, answerContent.getRecordID());
                }
            }
        });
        // Keeps the coins field free of a leading zero typed at position 0 and no greater than
        // maxCoins; each setText below runs this watcher again on the shortened text.
        coinsEdit.addTextChangedListener(new TextWatcher() {
            int startPosition = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                startPosition = start;
                if (s != null && s.length() > 0) {
                    String firstString = s.length() == 1 ? s.toString() : s.toString().substring(0, 1);
                    // 去掉开头输入的0
                    if (firstString.equals("0") && start == 0) {
                        // Typing "0" into an empty field has start 0 and first character "0", so
                        // it is deleted and the field stays empty.
                        Editable editable = coinsEdit.getText().delete(0, 1);
                        coinsEdit.setText(editable);
                    } else {
                        try {
                            if (s.length() > 0) {
                                int num = Integer.parseInt(s.toString());
                                if (num > maxCoins) {
                                    // Removes the single character just inserted: with "10" in the
                                    // field, typing "1" at the end gives start 2 and 101 > 100, so
                                    // delete(2, 3) restores "10" and the caret moves to the end.
                                    Editable editable = coinsEdit.getText().delete(start,
                                            start + 1);
                                    coinsEdit.setText(editable);
                                    coinsEdit.setSelection(editable.length());
                                }
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Moves the caret to the end whenever the value is within the limit, since the
                // setText calls above reset it.
                try {
                    if (s.length() > 0) {
                        int num = Integer.parseInt(s.toString());
                        if (num <= maxCoins) {
                            int pos = coinsEdit.getText().toString().length();
                            coinsEdit.setSelection(pos);
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned result with data updates the comment count; the request code is not
        // checked, and a missing "commentCount" shows 0.
        if (data != null) {
            int commentCount = data.getIntExtra("commentCount", 0);
            commentCountText.setText("评论(" + commentCount + ")");
        }
    }

    /**
     * 设置界面显示
     */
    @Override
    protected void afterInit() {
        // In status 2 a student's own group gets comments only with marking disabled; a teacher,
        // or a student whose group has submitted, gets the mark button when canMark allows it;
        // everyone else gets comments only.
        if (2 == status) {
            markCommentLayout.setVisibility(View.VISIBLE);
            if (!PageExtra.isTeacher() && currentStudentGroupId != null && currentStudentGroupId.equals(groupId)) {
                disableMarking();
                commentLayout.setVisibility(View.VISIBLE);

            } else if (PageExtra.isTeacher() || stuGroupSubmitted) {
                if (canMark(markScorePercent)) {
                    // 看是否有缓存
                    String content = TimeUtils.getCache(PageExtra.getUid(), prepareId, actionId, groupId);
                    if (StringUtils.isNotEmpty(content)) {
                        markText.setText("已评分" + "(" + content + ")");
                        markIcon.setImageResource(R.drawable.fenzurenwu_ic_marked);
                        markLayout.setVisibility(View.VISIBLE);
                        commentLayout.setVisibility(View.VISIBLE);
                    } else {
                        markLayout.setVisibility(View.VISIBLE);
                        commentLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    markLayout.setVisibility(View.GONE);
                    commentLayout.setVisibility(View.VISIBLE);
                }
            } else {
                markLayout.setVisibility(View.GONE);
                commentLayout.setVisibility(View.VISIBLE);
            }

        } else if (3 == status) {
            // In status 3 students only see comments, while teachers follow the same canMark and
            // cache rules as in status 2.
            if (!PageExtra.isTeacher()) {
                markCommentLayout.setVisibility(View.VISIBLE);
                markLayout.setVisibility(View.GONE);
                commentCountText.setVisibility(View.VISIBLE);
                commentLayout.setVisibility(View.VISIBLE);

            } else {
                markCommentLayout.setVisibility(View.VISIBLE);
                markLayout.setVisibility(View.VISIBLE);
                commentCountText.setVisibility(View.VISIBLE);
                commentLayout.setVisibility(View.VISIBLE);
                if (canMark(markScorePercent)) {
                    // 看是否有缓存
                    String content = TimeUtils.getCache(PageExtra.getUid(), prepareId, actionId, groupId);
                    if (StringUtils.isNotEmpty(content)) {
                        markText.setText("已评分" + "(" + content + ")");
                        markIcon.setImageResource(R.drawable.fenzurenwu_ic_marked);
                        markLayout.setVisibility(View.VISIBLE);
                        commentLayout.setVisibility(View.VISIBLE);
                    } else {
                        markLayout.setVisibility(View.VISIBLE);
                        commentLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Hides the mark button that was made visible a few lines above when the
                    // teacher's share does not allow marking.
                    markLayout.setVisibility(View.GONE);
                    commentLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        //老师 学生的金豆
        if (isFromTask) {
            userScoreText.setText(coins + "金豆");
            markCommentLayout.setVisibility(View.GONE);
            if ((ActivityStateUtil.isStateThree(status) && PageExtra.isTeacher())) {
                markCoinsLayout.setVisibility(View.VISIBLE);
                try {
                    // An empty coins string, as in "" → 0, opens the editor with "确定"; a positive
                    // value such as "20" shows "20金豆" with "修改金豆" and the editor hidden.
                    if (TextUtils.isEmpty(coins)) {
                        groupCoins = 0;
                    } else {
                        groupCoins = Integer.valueOf(coins);
                    }
                    if (groupCoins.intValue() > 0) {
                        userScoreText.setText(groupCoins + "金豆");
                        LogUtil.i("AAA", "367+groupCoinsInt" + groupCoins);
                        editLayout.setVisibility(View.GONE);
                        okModifyText.setText("修改金豆");
                    } else {
                        LogUtil.i("AAA", "371+groupCoinsInt" + groupCoins);
                        editLayout.setVisibility(View.VISIBLE);
                        okModifyText.setText("确定");
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }


            }

        }


        // The dialog is dismissed by either callback of loadAnswerContent.
        LoadingDialog.show(this, "加载中");
        loadAnswerContent(groupId, actionId, PageExtra.getUid(), prepareId);
    }

    /**
     * 根据打分占比判断当前角色是否可以打分
     */
    private boolean canMark(String percent) {
        // A teacher may mark unless the teacher's share is 0, and a student unless it is 100: "30"
        // lets both mark, "0" blocks the teacher and "100" or "100.0" blocks the student. A null
        // or non-numeric percent throws inside the try, so the result stays false.
        boolean canMark = false;
        float percentFloat;
        try {
            percentFloat = Float.parseFloat(percent);
            if (PageExtra.isTeacher()) {
                canMark = percentFloat != 0f;
            } else {
                canMark = percentFloat != 100f;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return canMark;
    }

    /**
     * 禁用评分功能
     */
    private void disableMarking() {
        // Greys the label and disables the layout but keeps it visible, so the current grade can
        // still be read.
        markText.setEnabled(false);
        markLayout.setEnabled(false);
        markText.setTextColor(getResources().getColor(R.color.cccccc));
    }

    @Override
    protected void onLeftClick() {
        // Both the title back button and the system back key go through finishWithResult, so the
        // caller learns of coin changes either way.
        super.onLeftClick();
        finishWithResult();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        // dailyTaskId is null here in prepare mode.
        GroupStudentListAct.startWithTask(this, actionId, groupId, dailyTaskId, status);
    }

    private void submitScore(String prepareId, String groupId, String answerId, String score, String actionId, String uid) {
        // The parameters shadow the fields of the same names; the reload below deliberately reads
        // the activity's fields through GroupAnswerContentAct.this.
        Map<String, String> params = new LessonRequestBuilder().buildGroupTaskScoreParams(prepareId, groupId, answerId, score, actionId, uid);
        HttpHelper.postWithoutTag(new LessonRequestBuilder().getReportScoreUrl(), params, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(final String response) {
                // The label and icon change as soon as the request succeeds, before the response
                // body is parsed.
                markText.setText("已评分" + "(" + score + ")");
                markIcon.setImageResource(R.drawable.fenzurenwu_ic_marked);

                // 存入缓存
                TimeUtils.saveCache(uid, prepareId, actionId, groupId, score);

                // On a worker thread the response is parsed and re-posted, the content is
                // reloaded, and for a student the message body is sent over the socket; a
                // JsonSyntaxException skips all three steps, although the cache above has already
                // been written.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            GsonCommonRes gsonSubmitAnswerRes = GsonCommonRes.fromJson(response);
                            EventBusHelper.post(gsonSubmitAnswerRes);
                            loadAnswerContent(GroupAnswerContentAct.this.groupId, GroupAnswerContentAct.this.actionId,
                                    PageExtra.getUid(), GroupAnswerContentAct.this.prepareId);
                            if (!PageExtra.isTeacher()) {
                                // 通过长连接发送打分消息
                                WebSocketHelper.sendSocketMessage(gsonSubmitAnswerRes.getMessageBody(), "学生进行打分");
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }

                    }
                }).start();
            }

            @Override
            public void onError() {
                // On failure only a toast is shown, and the label and cache are left as they were.
                Toast.makeText(GroupAnswerContentAct.this, "打分失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadAnswerContent(String groupId, String actionId, String uid, String prepareId) {
        String url;
        // Task mode identifies the content by dailyTaskId, and prepare mode by prepareId.
        if (isFromTask) {
            url = new LessonRequestBuilder().getGroupSubmitContentUrl(groupId, actionId, uid, dailyTaskId);
        } else {
            url = new LessonRequestBuilder().getGroupSubmitContentByPrepareUrl(groupId, actionId, uid, prepareId);
        }
        HttpHelper.get(url, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(final String response) {
                // Parsing happens off the callback, and the result reaches the page only through
                // the EventBus subscriber onReponseEventBus.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismiss(GroupAnswerContentAct.this);
                        GsonUtils gson = new GsonUtils();
                        GsonGTGetGroupAnswerContent content = gson.fromJson(response, GsonGTGetGroupAnswerContent.class);
                        EventBusHelper.post(content);
                    }
                }).start();
            }

            @Override
            public void onError() {
                // On error the page keeps its empty views and answerContent stays null, so mark
                // and comment taps are ignored.
                LoadingDialog.dismiss(GroupAnswerContentAct.this);
            }
        });
    }

    @Subscriber
    private void onReponseEventBus(GsonGTGetGroupAnswerContent content) {
        // The answer text is read again further down, after separateImages has run on the content,
        // so the view shows what remains in it at that point.
        answerContent = content;
        String myAnswer = answerContent.getUserAnswer();
        com.obdera.frame.log.LogUtil.i("Content" + myAnswer);
        if (FaqMediaHelper.hasImage(myAnswer)) {
            answerHelper.separateImages(answerContent);
        }
        answerImages = answerContent.answerImg;
        // The image grid is hidden when answerImg is null or empty; otherwise a tap opens the
        // viewer at that index.
        if (answerImages != null && answerImages.size() > 0) {
            imageShowView.setVisibility(View.VISIBLE);
            imageShowView.setList(answerImages);
            imageShowView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    answerHelper.openPhotoViewer(answerImages, position);
                }
            });
        } else {
            imageShowView.setVisibility(View.GONE);
        }
        contentText.setText(answerContent.getUserAnswer());
        // status是3只有估分需求
        if (3 == status) {
            userScoreLayout.setVisibility(View.VISIBLE);
            if (!isFromTask) {
                if (StringUtils.isNotEmpty(content.getUserScore()) && !"null".equals(content.getUserScore())) {
                    userScoreText.setText(content.getUserScore() + "分");
                } else {
                    userScoreText.setText("0分");
                }
            }

        } else if (2 == status) {
            // Repeats the own-group check from afterInit after every load, including the reload
            // that follows a grade.
            if (currentStudentGroupId != null && currentStudentGroupId.equals(groupId)) {
                disableMarking();
            }
        }

        // An empty record number shows "评论(0)".
        if (TextUtils.isEmpty(content.getRecordNum())) {
            commentCountText.setText("评论(0)");
        } else {
            commentCountText.setText("评论(" + content.getRecordNum() + ")");
        }
    }

    @Subscriber
    public void onReceiveEventBus(GroupMsg msg) {
        DebugToast.showToast(this, "监测到长连接消息通知", Toast.LENGTH_SHORT);
        // A null result means the message is not a state message for this action, and it is
        // ignored.
        SocketActionStateMsg stateMsg = SocketActionStateMsg.checkMsgTypeIsThis(msg.getContent(), actionId);
        if (stateMsg != null) {
            // A state of "0" for this action moves the page to status 3 and disables marking.
            // Visibility set earlier in afterInit is not recomputed.
            if ("0".equals(stateMsg.getState())) {
                status = 3;
                disableMarking();
            }
        }
    }

    /**
     * 组装给小组加金豆的参数
     */
    private JSONArray buildCoinsJson() {
        // With "20" typed and groupId "3" this yields [{"coins":"20","groupNo":"3"}]; the value is
        // sent as a string, and if the put fails the array may be empty.
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("coins", coinsEdit.getText().toString());
            jsonObject.put("groupNo", groupId);
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * 提交老师给小组的金豆
     */
    private void submitCoins(String dailyTaskId, String courseId) {
        // The course's cware id comes from PrepareUtil.getCourseEntity(courseId), so courseId must
        // be one that it knows.
        Map<String, String> params = new ApiUrlBuilder().
                getCoinsParams(PageExtra.getUid(), dailyTaskId,
                        PrepareUtil.getCourseEntity(courseId).getCwareID(), buildCoinsJson().toString()
                        , "1", "2");
        HttpHelper.postWithoutTag(new ApiUrlBuilder().getTeacherGiveGoldcoinsUrl(), params,
                new HttpHelper.ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        GsonUtils gson = new GsonUtils();
                        GsonCommonRes gsonCommonRes = gson.fromJson(response, GsonCommonRes.class);


                        LoadingDialog.dismiss(activity);
                        // Success requires both a transport success and a code that
                        // ActivityStateUtil.isFlagSet accepts; any other code only shows the
                        // failure toast and leaves the editor open.
                        if (ActivityStateUtil.isFlagSet(gsonCommonRes.getCode())) {
                            Toast.makeText(activity, "打分成功", Toast.LENGTH_SHORT).show();
                            coinsModified = true;
                            LogUtil.i("AAA", "630+gsonCommonRes.getCode()" + gsonCommonRes.getCode());
                            editLayout.setVisibility(View.GONE);
                            okModifyText.setText("修改金豆");
                            userScoreText.setText(coinsEdit.getText().toString() + "金豆");
                            // Storing the sent text keeps a later "修改金豆" tap prefilled with the
                            // saved value.
                            coins = coinsEdit.getText().toString();
                        } else {
                            Toast.makeText(activity, "打分失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError() {
                        LoadingDialog.dismiss(activity);
                        Toast.makeText(activity, "打分失败", Toast.LENGTH_SHORT).show();
                    }
                });


    }


    /**
     * Without a coin change no result is set, so the caller receives Android's default canceled
     * result.
     */
    private void finishWithResult() {
        if (coinsModified) {
            Intent intent = new Intent();
            intent.putExtra("isModifyGroupCoins", true);
            setResult(RESULT_OK, intent);
        }

        finish();
    }


    /**
     * @param groupId 被点击的小组id
     */
    public static void startForResult(Context context, String actionId, String groupId,
                                      String groupStudentId, int status, String dailyTaskID,
                                      String coins, String courseId, String markScorePercent) {
        // Task mode; context must be an Activity because of the cast, and the caller receives
        // request code 200. groupStudentId is stored under the "groupStudentNumber" key.
        Intent intent = new Intent(context, GroupAnswerContentAct.class);
        intent.putExtra("actionId", actionId);
        intent.putExtra("dailyTaskID", dailyTaskID);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupStudentNumber", groupStudentId);
        intent.putExtra("isFromTask", true);
        intent.putExtra("getCoins", coins);
        intent.putExtra("courseId", courseId);
        intent.putExtra("teacherMarkScorePercent", markScorePercent);
        intent.putExtra("status", status);
        ((Activity) context).startActivityForResult(intent, 200);
    }

    /**
     * 从预习跳转过来的
     *
     * @param groupId 被点击的小组id
     */
    public static void start(Context context, String actionId, String groupId, String groupStudentNumber,
                              int status, String markScorePercent, String currentStudentGroupId,
                              String prepareID, boolean stuGroupIsSubmit) {
        // Prepare mode; isFromTask is not written, so it reads as false. The activity is started
        // without a result, so anything finishWithResult sets does not reach this caller.
        Intent intent = new Intent(context, GroupAnswerContentAct.class);
        intent.putExtra("actionId", actionId);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupStudentNumber", groupStudentNumber);
        intent.putExtra("teacherMarkScorePercent", markScorePercent);
        intent.putExtra("currentStudentGroupId", currentStudentGroupId);
        intent.putExtra("prepareID", prepareID);
        intent.putExtra("stuGroupIsSubmit", stuGroupIsSubmit);
        intent.putExtra("status", status);
        context.startActivity(intent);
    }
}
