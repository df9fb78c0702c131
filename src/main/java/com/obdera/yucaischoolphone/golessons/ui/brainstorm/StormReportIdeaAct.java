/*
 * Lets a student read a brainstorm's details and write an answer, with up to 6 photos, then submit
 * it. Every HTTP callback parses its JSON on a new thread and posts the result through EventBus to
 * a @Subscriber method here: details, the previously saved answer, the submit result and the
 * upload result. An empty taskId means the in-lesson flow, and a set taskId means the task flow.
 * isRecord "1" makes the screen read-only. A text-only answer is submitted at once. An answer with
 * photos is uploaded first, and the upload result then calls submitAnswer. A socket message with
 * state "2" for this action closes the screen.
 */
package com.obdera.yucaischoolphone.golessons.ui.brainstorm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.check.resp.StuAnswerResp;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.faq.audio.FaqMediaHelper;
import com.obdera.yucaischoolphone.faq.ui.TouchNewActivity;
import com.obdera.yucaischoolphone.faq.widget.CenterToast;
import com.obdera.yucaischoolphone.faq.widget.ConfirmDialog;
import com.obdera.yucaischoolphone.faq.widget.MultiImageView;
import com.obdera.yucaischoolphone.golessons.util2.ActionCacheUtil;
import com.obdera.yucaischoolphone.golessons.util2.ActivityStateUtil;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonBrainStormDetail;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonCommonRes;
import com.obdera.yucaischoolphone.golessons.entity.socket.SocketActionStateMsg;
import com.obdera.yucaischoolphone.golessons.request.ImageUploadTask;
import com.obdera.yucaischoolphone.golessons.request.LessonRequestBuilder;
import com.obdera.yucaischoolphone.golessons.util.DebugToast;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.golessons.util.ListUtils;
import com.obdera.yucaischoolphone.golessons.util.PhotoHelper;
import com.obdera.yucaischoolphone.golessons.util.TimeUtils;
import com.obdera.yucaischoolphone.golessons.util.ToastUtils;
import com.obdera.yucaischoolphone.golessons.widget.ExpandTextView;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.BaseUIActivity;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.phone.util.EventBusHelper;
import com.obdera.yucaischoolphone.prepare.util.ApiUrlBuilder;
import com.obdera.yucaischoolphone.websocket.WebSocketHelper;
import com.cdeledu.websocketclient.websocket.domain.GroupMsg;
import com.litao.android.lib.entity.PhotoEntry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

public class StormReportIdeaAct extends BaseUIActivity {
    private ExpandTextView detailView;
    private EditText answerEdit;
    private MultiImageView imageView;
    private String actionId;
    private String brainstormId;
    private String prepareId;
    private PhotoHelper imageHelper;
    private int selectedCount = 0;// 已经选中的照片数量
    private ArrayList<String> imagePaths;
    private TextView picCountView;
    /**
     * Typed text captured when the submit dialog opens; onResponseUploadImg needs it because the
     * text submit there happens only after the upload finishes.
     */
    private String submitContent;
    private Map<String, String> params;
    /**
     * Set only by a successful submit response and read when the socket reports that the action
     * has ended.
     */
    private boolean isSubmited = false;
    private LinearLayout mll_brainstrom_select_img;
    private String taskId;
    /**
     * "1" disables editing and hides photo picking and submit; "0" enables them; any other value,
     * including null from startWithPrepare, leaves the layout defaults.
     */
    private String isRecord;
    /**
     * Answer loaded from the server, with image tags stripped; while it is non-empty, back
     * navigation finishes without asking.
     */
    private String userAnswer;

    /**
     * Sets no taskId or isRecord, so the screen runs in the in-lesson flow and initData skips both
     * isRecord branches.
     */
    public static void startWithPrepare(Context context, String actionId, String brainstormId, String prepareId) {
        Intent intent = new Intent(context, StormReportIdeaAct.class);
        intent.putExtra("prepareID", prepareId);
        intent.putExtra("actionId", actionId);
        intent.putExtra("brainstormID", brainstormId);
        context.startActivity(intent);
    }

    /**
     * Sets no prepareID, so prepareId stays null until a text-only submit fills it from PageExtra.
     */
    public static void startWithRecord(Context context, String actionId, String taskId, String isRecord, String brainstormId) {
        Intent intent = new Intent(context, StormReportIdeaAct.class);
        intent.putExtra("actionId", actionId);
        intent.putExtra("brainstormID", brainstormId);
        intent.putExtra("isRecord", isRecord);
        intent.putExtra("taskId", taskId);
        context.startActivity(intent);
    }

    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.activity_repot_idea, null);
    }

    @Override
    protected void initViews() {
        actionId = getIntent().getStringExtra("actionId");
        prepareId = getIntent().getStringExtra("prepareID");
        taskId = getIntent().getStringExtra("taskId");
        brainstormId = getIntent().getStringExtra("brainstormID");
        isRecord = getIntent().getStringExtra("isRecord");
        titleBar.setTitle("发表见解");
        titleBar.getRightView().setText("提交");
        // Built here because the photo-picker click listener and addPhoto both depend on it.
        imageHelper = new PhotoHelper(StormReportIdeaAct.this);

    }

    @Override
    protected void initData() {
        super.initData();
        detailView = (ExpandTextView) findViewById(R.id.view_expand_textview);
        answerEdit = (EditText) findViewById(R.id.tv_student_idea);
        imageView = (MultiImageView) findViewById(R.id.brainstorm_pics);
        mll_brainstrom_select_img = (LinearLayout) findViewById(R.id.ll_brainstrom_select_img);
        picCountView = (TextView) findViewById(R.id.tv_pic_num);
        if ("1".equals(isRecord)) {
            answerEdit.setEnabled(false);
            mll_brainstrom_select_img.setEnabled(false);
            mll_brainstrom_select_img.setVisibility(View.GONE);
            titleBar.getRightView().setVisibility(View.GONE);
        } else if ("0".equals(isRecord)) {
            answerEdit.setEnabled(true);
            mll_brainstrom_select_img.setEnabled(true);
            mll_brainstrom_select_img.setVisibility(View.VISIBLE);
            titleBar.getRightView().setVisibility(View.VISIBLE);
        }
        // "up" fetches the saved answer by brainstormId alone; "down" adds taskId for the task
        // flow.
        if (TextUtils.isEmpty(taskId)) {
            loadAnswer("up");
        } else {
            loadAnswer("down");
        }
    }

    @Override
    protected void initListeners() {
        //答题框编辑监听
        answerEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            @Override
            public void afterTextChanged(Editable s) {
                // Any edit, including the setText in getStuan, re-enables submit.
                enableSubmitButton();
            }
        });

        // 点击查看大图
        imageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(activity, TouchNewActivity.class);
                intent.putStringArrayListExtra("pathList", imagePaths);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        //设置长按图片进行删除功能的监听
        imageView.setOnItemLongClickListener(new MultiImageView.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                confirmDeleteImage(imagePaths, position);
            }
        });

        //选择进入拍照界面
        mll_brainstrom_select_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Caps the answer at 6 photos; below the cap the number already chosen goes to
                // takePhoto, and it stays 0 while imagePaths is still null.
                if (imagePaths != null && imagePaths.size() >= 6) {
                    Toast.makeText(getApplicationContext(), "最多选择6张图片", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    if (imagePaths != null) {
                        selectedCount = imagePaths.size();
                    }
                    imageHelper.takePhoto(selectedCount);
                }
            }
        });
    }

    /**
     * 使能提交按钮
     */
    private void enableSubmitButton() {
        // Acts only on a disabled button, so repeated edits don't reset the colour each time.
        if (!titleBar.getRightView().isEnabled()) {
            titleBar.getRightView().setEnabled(true);
            titleBar.getRightView().setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    protected void initExtras() {
        // Loads the topic for the header; the result arrives in the GsonBrainStormDetail
        // subscriber.
        loadBrainStormDetail(actionId);
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        // With no loaded answer the user is asked before leaving (confirmExit), which also keeps a
        // draft; with one the screen just closes.
        if (!StringUtils.isNotEmpty(userAnswer)) {
            confirmExit();
        } else {
            finish();
        }
    }

    /**
     * Key built from the fixed "2", the current lesson prepare id, actionId, uid and taskId; it
     * stores the submitted answer, and with "_submit" appended, the time of the submit.
     */
    private String getAnswerKey() {
        return ActionCacheUtil.buildKey("2",
                PageExtra.getCurrentLessonPrepareID(),
                actionId,
                PageExtra.getUid(),
                taskId);
    }

    private String getSubmitTimeKey(){
        return  getAnswerKey() + "_submit";
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        final String answer = answerEdit.getText().toString();
        // Rejects only when there is neither text nor a photo, so a photo-only answer with empty
        // text is allowed.
        if (TextUtils.isEmpty(answer) && ListUtils.isEmpty(imagePaths)) {
            CenterToast.showWithDuration(this, "用户回答不能为空", Toast.LENGTH_SHORT);
            return;
        }

        submitContent = answer;
        final ExitDialog exitDialog = new ExitDialog(this);
        exitDialog.show();
        ExitDialog.ContentView mContentView = exitDialog.getContentView();
        mContentView.messageView.setText("确认提交?");
        mContentView.exitButton.setText("确认");
        // 提交答案
        exitDialog.setExitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                // The stored time string comes from saveAnswer, so it is written only after a
                // successful submit. Failed submits do not start the 30-second window.
                int restSeconds = TimeUtils.getRemainingTime(AppPreferences.getInstance().getString(getSubmitTimeKey()), 30);
                // A positive remainder means the last successful submit was too recent, so nothing
                // is sent.
                if (restSeconds > 0) {
                    CenterToast.showWithDuration(StormReportIdeaAct.this, "不能频繁提交, " + restSeconds + "秒后可提交", Toast.LENGTH_LONG);
                    return;
                }

                LoadingDialog.show(StormReportIdeaAct.this, "提交中");
                // Without photos the text goes straight to the server, and pendingAnswer keeps it
                // for saveAnswer on success.
                if (ListUtils.isEmpty(imagePaths)) {
                    pendingAnswer = answer;
                    // A startWithRecord launch leaves prepareId null, so the current lesson's id
                    // is used instead.
                    if (prepareId == null) {
                        prepareId = PageExtra.getCurrentLessonPrepareID();
                    }
                    submitAnswer(actionId, prepareId, answer, PageExtra.getUid());
                } else {
                    // 先上传图片
                    new ImageUploadTask(imagePaths).execute(params);
                }
            }
        });
        // Not cancellable, so the dialog closes only through its buttons.
        exitDialog.setCancelable(false);
    }

    /**
     * Called only on a successful response; the timestamp it stores is what the 30-second check in
     * onRightClick reads back.
     */
    private void saveAnswer(String answer){
        AppPreferences.getInstance().saveString(getAnswerKey(), answer); //保存答案
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeStr = dateFormat.format(new Date());
        AppPreferences.getInstance().saveString(getSubmitTimeKey(), timeStr); //保存提交时间
    }

    // 提交答案
    private String pendingAnswer;
    private void submitAnswer(String actionId, String prepareId, String content, String uid) {
        Map<String, String> params = null;
        // The in-lesson flow sends prepareId; the task flow sends an empty prepare id and adds
        // taskId.
        if (TextUtils.isEmpty(taskId)) {
            params = new LessonRequestBuilder()
                    .buildBrainStormAnswerParams(actionId, prepareId, content, uid);
        } else {
            params = new LessonRequestBuilder()
                    .buildBrainStormDailyAnswerParams(actionId, "", content, uid, taskId);
        }
        HttpHelper.postWithoutTag(new LessonRequestBuilder()
                .getBrainStormSubmitUrl(), params, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(final String json) {
                // Parsing runs off the callback thread; the result reaches onReponseEventBus
                // through the "submit_brainstorm_user_answer" tag.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final GsonCommonRes gsonCommonRes = GsonCommonRes.fromJson(json);
                            EventBusHelper.post(gsonCommonRes, "submit_brainstorm_user_answer");

                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }

                    }
                }).start();

            }

            @Override
            public void onError() {

                LogUtil.i(tag, "onErrorResponse: ");
                // No submit time is saved on failure, so the user can retry at once.
                LoadingDialog.dismiss(StormReportIdeaAct.this);
                CenterToast.showWithDuration(StormReportIdeaAct.this, "提交失败, 请稍后再试", Toast.LENGTH_LONG);
            }
        });
    }

    @Subscriber(tag = "submit_brainstorm_user_answer")
    private void onReponseEventBus(GsonCommonRes gsonCommonRes) {
        LoadingDialog.dismiss(this);
        // On success, isSubmited decides where onReceiveEventBus sends the student when the action
        // ends. The cached draft under taskId + actionId + "v" is cleared.
        if (ActivityStateUtil.isFlagSet(gsonCommonRes.getCode())) {
            isSubmited = true;
            saveAnswer(pendingAnswer);
            ModelApplication.settingsMap.put(taskId + actionId + "v", "");
            // The in-lesson flow tells the socket about the new answer; the task flow hides submit
            // after one success.
            if (TextUtils.isEmpty(taskId)) {
                CenterToast.showWithDuration(this, "提交成功，您可重新编辑或者等待活动结束", Toast.LENGTH_LONG);
                notifyWebsocket(gsonCommonRes.getMessageBody(), "头脑风暴-学生提交作答内容");

            } else {
                CenterToast.showWithDuration(this, "提交成功", Toast.LENGTH_LONG);
                titleBar.getRightView().setVisibility(View.GONE);

            }
        } else {
            // Shows the server's message when it has one, otherwise a generic failure text.
            CenterToast.showWithDuration(this, TextUtils.isEmpty(gsonCommonRes.getMsg()) ?
                    "提交失败, 请稍后再试" : gsonCommonRes.getMsg(), Toast.LENGTH_LONG);
        }
    }

    // 从后台拿头脑风暴详情数据
    private void loadBrainStormDetail(String actionId) {
        // The in-lesson flow scopes the details to the current lesson's prepare id; the task flow
        // passes null.
        String url = TextUtils.isEmpty(taskId) ? new LessonRequestBuilder()
                .getBrainStormDetailUrl(actionId, PageExtra.getCurrentLessonPrepareID()) : new LessonRequestBuilder().getBrainStormDetailUrl(actionId, null);
        HttpHelper.get(url, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(final String s) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final GsonBrainStormDetail gsonBrainStormDetail = (GsonBrainStormDetail) new GsonUtils().fromJson(s, GsonBrainStormDetail.class);
                            // Posted without a tag, so the subscriber taking GsonBrainStormDetail
                            // receives it.
                            EventBusHelper.post(gsonBrainStormDetail);

                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }

                    }
                }).start();

            }

            @Override
            public void onError() {

                LogUtil.i(tag, "onErrorResponse: ");
            }
        });
    }

    @Subscriber
    private void onReponseEventBus(GsonBrainStormDetail gsonBrainStormDetail) {
        // getBrainstromInfo must be non-null here, since every line below dereferences it.
        detailView.setTitle(gsonBrainStormDetail.getBrainstromInfo().getTheme());
        detailView.setContent(gsonBrainStormDetail.getBrainstromInfo().getInstructions() + "");
        // The attachment row appears only when both the file path and the suffix are non-empty.
        if (StringUtils.isNotEmpty(gsonBrainStormDetail.getBrainstromInfo().getFilePath())
                && StringUtils.isNotEmpty(gsonBrainStormDetail.getBrainstromInfo().getSuffix())) {
            detailView.setLocationVisibility(true);
            detailView.setAccessory(this, gsonBrainStormDetail.getBrainstromInfo().getSuffix(), gsonBrainStormDetail.getBrainstromInfo().getFilePath(),
                    gsonBrainStormDetail.getBrainstromInfo().getFileName(), taskId, "", "");
        } else {
            detailView.setLocationVisibility(false);
        }
    }

    // 长连接监听
    @Subscriber
    public void onReceiveEventBus(GroupMsg groupMsg) {
        DebugToast.showToast(this, "监测到长连接消息通知", Toast.LENGTH_SHORT);
        // A null result means the message is not a state message for this actionId, and it is
        // ignored.
        SocketActionStateMsg socketActionStateMsg = SocketActionStateMsg.checkMsgTypeIsThis(groupMsg.getContent(), actionId);
        if (null != socketActionStateMsg) {
            // State "2" ends the action: a student who has submitted moves on to sorting; either
            // way this screen closes.
            if ("2".equals(socketActionStateMsg.getState())) {
                if (isSubmited) {
                    CenterToast.showWithDuration(ModelApplication.instance, "活动结束，请进行排序评分", Toast.LENGTH_LONG);
                    StormStudentSortAct.start(this, actionId);
                } else {
                    ToastUtils.show(ModelApplication.instance, "您没有提交作答内容，请等待活动结束", Toast.LENGTH_LONG);
                }
                finish();
            }
        }
    }

    /*
        拍照成功后的Data返回
         */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked; resultCode 1000 carries a list of PhotoEntry and 2000
        // carries a single one, both under the "PhotoEntry" key.
        Bundle bundle = null;
        if (data != null) {
            bundle = data.getExtras();
        }
        // addPhoto appends to imagePaths, so the list must exist before any result is handled.
        if (imagePaths == null) {
            imagePaths = new ArrayList<>();
        }
        if (resultCode == 1000) {
            if (bundle != null) {
                List<PhotoEntry> photos = (List<PhotoEntry>) bundle.getSerializable("PhotoEntry");
                if (photos != null) {
                    for (int i = 0; i < photos.size(); i++) {
                        PhotoEntry temPhoto = photos.get(i);
                        addPhoto(temPhoto);
                    }
                }
            }

            // 多选
        } else if (resultCode == 2000) {
            if (bundle != null) {
                PhotoEntry photo = (PhotoEntry) bundle.getSerializable("PhotoEntry");
                if (photo != null) {
                    addPhoto(photo);
                }
            }
            // 单选
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 图片转化成路径
    private void addPhoto(PhotoEntry photo) {
        imageHelper.loadImage(photo.getPath());
        if (imageHelper.getImagePath().isEmpty()) return;
        imagePaths.add("file://" + imageHelper.getImagePath());
        showImages(imagePaths);
    }

    /**
     * The counter shows how many photos can still be added: with 2 selected it reads 6 - 2 = 4, as
     * "4(张)"; a null list resets it to 6 and hides the grid.
     */
    public void showImages(List<String> list) {
        if (list == null) {
            picCountView.setText(6 + "(张)");
            imageView.removeAllViews();
            imageView.setVisibility(View.GONE);
        } else {
            selectedCount = list.size();
            if (imagePaths == null) {
                imagePaths = new ArrayList<String>();
            }
            // imagePaths becomes the same list object that was passed in, so the allocation above
            // has no lasting effect, and the argument must be an ArrayList or the cast throws.
            imagePaths = (ArrayList<String>) list;
            picCountView.setVisibility(View.VISIBLE);
            picCountView.setText(6 - list.size() + "(张)");
            imageView.setList(list);
        }

    }

    // 删除图片
    public void confirmDeleteImage(final ArrayList<String> images, final int position) {
        // images is the same list as imagePaths, so removing at position shrinks the shown grid
        // directly.
        final com.obdera.yucaischoolphone.faq.widget.ConfirmDialog dialog = new com.obdera.yucaischoolphone.faq.widget.ConfirmDialog(activity, R.style.MyDialogStyle);
        dialog.show();
        dialog.setButtons(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.is) {
                    dialog.cancel();
                    images.remove(position);
                    // 清空当前图片路径
                    imageHelper.setImagePath(null);
                    showImages(images);
                    // Deleting a photo changes the answer, so submit is re-enabled.
                    enableSubmitButton();
                } else if (v.getId() == R.id.no) {
                    dialog.cancel();
                }
            }
        }, "是否删除该图片/录音？", "否", "是");
    }

    @Subscriber(tag = "TAG_UPLOAD_IMG")
    public void onResponseUploadImg(String url) {
        // The tagged URL string from the upload replaces the local paths, so the viewer now shows
        // the uploaded images.
        uploadedPaths = FaqMediaHelper.extractImageUrls(url);
        imagePaths = uploadedPaths;
        LogUtil.i(tag, "上传图片成功：" + "onResponseUploadImg: url : " + url);
        pendingAnswer = url + submitContent;
        // The cached answer and the submitted content both join the tagged image string and
        // submitContent, and this submit uses the current lesson's prepare id rather than the
        // prepareId field.
        submitAnswer(actionId, PageExtra.getCurrentLessonPrepareID(), submitContent + url, PageExtra.getUid());
    }

    /**
     * Collects image URLs from the loaded answer, and is replaced by the URLs from an upload.
     */
    private ArrayList<String> uploadedPaths = new ArrayList<>();
    //获取用户答案
    @Subscriber(tag = "STU_ANSWER")
    public void getStuan(StuAnswerResp record) {
        userAnswer = record.getUserAnswer();
        if (FaqMediaHelper.hasImage(userAnswer)) {
            imagePaths = FaqMediaHelper.extractImageUrls(userAnswer);
            uploadedPaths.addAll(imagePaths);
            showImages(imagePaths);
            userAnswer = FaqMediaHelper.removeImageTags(userAnswer);
        }
        if (StringUtils.isNotEmpty(userAnswer)) {
            answerEdit.setText(userAnswer);
        } else {
            answerEdit.setText(ModelApplication.settingsMap.get(taskId + actionId + "v"));
        }
    }

    /**
     * True in the in-lesson flow, where no taskId was passed.
     */
    private boolean isNewTask() {
        return TextUtils.isEmpty(taskId);
    }

    private void notifyWebsocket(String title, String message) {
        if (isNewTask()) {
            WebSocketHelper.sendSocketMessage(title, message);
        }
    }

    /**
     * Waits up to 20000 ms; only a response with code 1 is posted, and any error leaves the form
     * as it is.
     */
    private void loadAnswer(final String type) {
        String tempUrl;
        if ("up".equals(type)) {
            tempUrl = new ApiUrlBuilder().getAnswerInfoUrl(brainstormId);
        } else {
            tempUrl = new ApiUrlBuilder().getAnswerInfoByBrainstormUrl(taskId, brainstormId);
        }

        HttpHelper.getWithTimeout(tempUrl, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(final String json) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jb = new JSONObject(json);
                            if (jb.optInt("code") == 1) {
                                StuAnswerResp stu = (StuAnswerResp) new GsonUtils().
                                        fromJson(json, StuAnswerResp.class);
                                EventBusHelper.post(stu, "STU_ANSWER");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }

            @Override
            public void onError() {

            }
        }, 20000);

    }

    /**
     * Every key, back included, returns false; back is handled here by confirmExit or finish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!StringUtils.isNotEmpty(userAnswer)) {
                confirmExit();
            } else {
                finish();
            }
        }
        return false;
    }

    /**
     * Read-only screens close straight away; editable ones ask first and keep the typed text as a
     * draft.
     */
    public void confirmExit() {
        if ("1".equals(isRecord)) {
            finish();
        } else {
            final ExitDialog exitDialog = new ExitDialog(this);
            exitDialog.show();
            ExitDialog.ContentView contentView = exitDialog.getContentView();
            contentView.messageView.setText("是否确认返回？");
            contentView.exitButton.setText("确认");
            exitDialog.setExitClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Skips the draft write and the dismiss when the activity is already
                    // finishing, but finish is still called.
                    if (!isFinishing()) {
                        // Saves the typed text as a draft for getStuan to restore. The key holds
                        // the actionId, so each brainstorm keeps its own draft (a null taskId in
                        // the in-lesson flow only adds "null" to it).
                        ModelApplication.settingsMap.put(taskId + actionId + "v", answerEdit.getText().toString());
                        exitDialog.dismiss();
                    }
                    finish();
                }
            });
            exitDialog.setCancelable(false);
        }
    }

}
