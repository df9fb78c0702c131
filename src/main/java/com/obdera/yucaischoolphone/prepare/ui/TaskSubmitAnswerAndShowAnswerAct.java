/*
 * Lets the current user write an answer to a task as text plus images and submit it, or view an
 * answer already given. start passes "type" (0 to compose, 1 to view) and the serialized task
 * entity. afterInit shows the task theme and instructions, restores a draft from
 * ModelApplication.extraMap, and in view mode loads the stored answer. Submitting asks for
 * confirmation, then posts the text directly or first uploads the images with ImageUploadTask. In
 * that case the upload result comes back through the "TAG_UPLOAD_IMG" event subscriber, which
 * posts the text with the returned string appended. A successful post clears the draft and
 * finishes; leaving through back or the left button saves the draft text when the task's isRecord
 * is "0".
 */
package com.obdera.yucaischoolphone.prepare.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.exam.newexam.util.DensityUtil;
import com.obdera.yucaischoolphone.faq.audio.FaqMediaHelper;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonCommonRes;
import com.obdera.yucaischoolphone.golessons.request.ImageUploadTask;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.golessons.util.ListUtils;
import com.obdera.yucaischoolphone.golessons.util2.ActivityStateUtil;
import com.obdera.yucaischoolphone.golessons.widget.ExpandTextView;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.BaseUIFragmentActivity;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonMyTaskList;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonTaskStudentAnswer;
import com.obdera.yucaischoolphone.prepare.util.ApiUrlBuilder;
import com.obdera.yucaischoolphone.prepare.view.EditTextWithMultiImage;

import java.util.ArrayList;
import java.util.Map;

import org.simple.eventbus.Subscriber;

/**
 * 提交答案和查看答案
 */
public class TaskSubmitAnswerAndShowAnswerAct extends BaseUIFragmentActivity {

    private EditTextWithMultiImage answerEditor;
    private ExpandTextView taskDescView;

    /**
     * 0 means compose and 1 means view; any other value leaves the title unset and skips loading a
     * stored answer.
     */
    private int answerType = 0;

    /**
     * Its daily task id is used for loading and submitting; its detail id plus "m" is the key of
     * the saved draft in ModelApplication.extraMap.
     */
    private GsonMyTaskList.TaskListEntity taskEntity;

    public static void start(Context mContext, int type, GsonMyTaskList.TaskListEntity taskListEntity) {

        Intent intent = new Intent(mContext, TaskSubmitAnswerAndShowAnswerAct.class);
        intent.putExtra("type", type);
        intent.putExtra("taskListEntity", taskListEntity);
        mContext.startActivity(intent);
    }

    @Override
    protected void initViews() {
        answerType = getIntent().getIntExtra("type", 0);
        taskEntity = (GsonMyTaskList.TaskListEntity) getIntent().getSerializableExtra("taskListEntity");
        // The submit action is shown in both modes, so a viewed answer can also be edited and
        // submitted.
        titleBar.getRightView().setText("提交");
        if (answerType == 0) {
            titleBar.setTitle("发表见解");
        } else if (answerType == 1) {

            titleBar.setTitle("答案详情");
        }
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        // Routes the left button through confirmExit so it saves the draft the same way as the
        // back key.
        confirmExit();
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        // Submission is blocked only when both the text and the picture list are empty; empty text
        // with one picture still passes.
        if ((TextUtils.isEmpty(answerEditor.getEditText())) && (answerEditor.getPicPathList() == null || answerEditor.getPicPathList().size() == 0)) {

            Toast.makeText(this, "请输入作答内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is made non-cancelable, so only its buttons close it.
        final ExitDialog exitDialog = new ExitDialog(this);
        exitDialog.show();
        ExitDialog.ContentView view = exitDialog.getContentView();
        view.messageView.setText("确认提交?");
        view.exitButton.setText("确认");

        exitDialog.setExitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();

                // The loading dialog is closed in both callbacks of submitAnswer.
                LoadingDialog.show(activity, "提交中...");

                // Without pictures the text is posted at once; with pictures the post waits for
                // the upload result in onResponseUploadImg.
                if (ListUtils.isEmpty(answerEditor.getPicPathList())) {
                    submitAnswer(PageExtra.getUid(), taskEntity.getDailyTaskID(), answerEditor.getEditText());
                } else {

                    new ImageUploadTask(answerEditor.getPicPathList()).execute(imageParams);
                }
            }
        });
        exitDialog.setCancelable(false);
    }

    @Override
    protected void initData() {
        super.initData();
        taskDescView = (ExpandTextView) findViewById(R.id.view_task_desc);
        taskDescView.setLineViewHeight(1);
        // Both padding values are 10dp converted to pixels for this screen's density.
        taskDescView.setContentPadding(DensityUtil.dip2px(this, 10.0F), DensityUtil.dip2px(this, 10.0F));
        answerEditor = (EditTextWithMultiImage) findViewById(R.id.view_student_answer);
        answerEditor.setEditTextHint("请输入你的答案");
    }

    private void showAnswerContent(String result) {

        // Splits a stored answer into image URLs for the image list and the remaining text with
        // the image tags removed.
        ArrayList<String> images = FaqMediaHelper.extractImageUrls(result);
        answerEditor.setImageList(images);

        String text = FaqMediaHelper.removeImageTags(result);
        answerEditor.setText(text);
    }


    @Override
    protected void initListeners() {

    }

    @Override
    protected void afterInit() {
        taskDescView.setTitle(taskEntity.getTheme());
        taskDescView.setContent(taskEntity.getInstructions());
        taskDescView.setContentVisibility(true);


        // Drafts are restored only when isRecord is "0", the same condition under which
        // confirmExit saves them; an empty saved draft is skipped.
        if ("0".equals(taskEntity.getIsRecord())) {

            if (StringUtils.isNotEmpty(ModelApplication.extraMap.get(taskEntity.getDetailID() + "m"))) {
                answerEditor.setText(ModelApplication.extraMap.get(taskEntity.getDetailID() + "m"));
            }
        }

        // In view mode the loaded answer passes through showAnswerContent, which replaces any restored
        // draft text.
        if (answerType == 1) {
            //获取作答
            loadStudentAnswer(PageExtra.getUid(), taskEntity.getDailyTaskID());
        }
    }

    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.act_task_stu_submit_and_show_answer, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        super.onActivityResult(requestCode, resultCode, data);

        // Passes photo-picker results to the editor, which adds picked images to the list that
        // onRightClick checks and that gets uploaded.
        answerEditor.onPhotoResult(requestCode, resultCode, data);
    }

    /**
     * Last string returned by the image upload; appended to the answer text.
     */
    private String uploadedImageUrl;
    private Map<String, String> imageParams;

    /**
     * Event-bus callback for the upload result; a null result becomes "", so only the text is
     * posted. Otherwise the returned string follows the text directly, with no separator.
     */
    @Subscriber(tag = "TAG_UPLOAD_IMG")
    public void onResponseUploadImg(String uploadImgUrl) {
        uploadedImageUrl = uploadImgUrl;
        if (uploadedImageUrl == null) {
            uploadedImageUrl = "";
        }

        submitAnswer(PageExtra.getUid(), taskEntity.getDailyTaskID(), answerEditor.getEditText() + uploadedImageUrl);

    }

    /**
     * 获得学生的作答情况
     */
    private void loadStudentAnswer(final String uid, final String dailyTaskID) {
        HttpHelper.get(new ApiUrlBuilder().getTaskStudentAnswerUrl(uid, dailyTaskID), new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String response) {

                GsonUtils parser = new GsonUtils();
                GsonTaskStudentAnswer studentAnswer = parser.fromJson(response, GsonTaskStudentAnswer.class);
                // A response that fails to parse shows an error toast; a parsed response without a
                // success code shows nothing and leaves the editor as it was.
                if (studentAnswer == null) {

                    ToastUtil.show(TaskSubmitAnswerAndShowAnswerAct.this, "数据获取失败");
                } else {
                    if (ActivityStateUtil.isFlagSet(studentAnswer.getCode())) {

                        showAnswerContent(studentAnswer.getContent());

                    }
                }


            }

            @Override
            public void onError() {
                ToastUtil.show(TaskSubmitAnswerAndShowAnswerAct.this, "数据获取失败");
            }
        });
    }

    /**
     * 提交学生答案
     */
    private void submitAnswer(String uid, String dailyTaskID, String content) {

        // ApiUrlBuilder builds the form fields (user id, daily task id, content) that are posted
        // to the submit URL.
        Map<String, String> params = new ApiUrlBuilder().getTaskAnswerParams(uid, dailyTaskID, content);
        HttpHelper.postWithoutTag(new ApiUrlBuilder().getTaskSubmitAnswerUrl(), params, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String response) {

                // The loading dialog from onRightClick is closed before the response is parsed, on
                // success and on error alike.
                LoadingDialog.dismiss(activity);

                GsonUtils parser = new GsonUtils();
                GsonCommonRes commonRes = parser.fromJson(response, GsonCommonRes.class);
                if (commonRes == null) {

                    ToastUtil.show(TaskSubmitAnswerAndShowAnswerAct.this, "提交失败");

                } else {

                    if (ActivityStateUtil.isFlagSet(commonRes.getCode())) {

                        // Clearing the draft to "" means a later visit restores nothing, because
                        // afterInit skips empty drafts.
                        ModelApplication.extraMap.put(taskEntity.getDetailID() + "m", "");

                        Toast.makeText(TaskSubmitAnswerAndShowAnswerAct.this, "提交成功", Toast.LENGTH_SHORT).show();

                        finish();
                    } else {

                        // Shows the server's message when one is given, otherwise a generic
                        // failure text; the screen stays open so the user can retry.
                        Toast.makeText(TaskSubmitAnswerAndShowAnswerAct.this, TextUtils.isEmpty(commonRes.getMsg()) ? "提交失败" : commonRes.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError() {
                LoadingDialog.dismiss(activity);
                ToastUtil.show(TaskSubmitAnswerAndShowAnswerAct.this, "提交失败");
            }
        });

    }

    /**
     * With isRecord "0" it asks before leaving and saves the draft on confirmation; for any other
     * value it finishes at once without saving.
     */
    public void confirmExit() {

        if ("0".equals(taskEntity.getIsRecord())) {

            final ExitDialog exitDialog = new ExitDialog(this);
            exitDialog.show();
            ExitDialog.ContentView view = exitDialog.getContentView();
            view.messageView.setText("是否确认返回？");
            view.exitButton.setText("确认");

            exitDialog.setExitClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Only the text is saved as draft; picked images are not kept. The activity
                    // finishes in either branch.
                    if (!isFinishing()) {
                        ModelApplication.extraMap.put(taskEntity.getDetailID() + "m", answerEditor.getEditText());
                        exitDialog.dismiss();

                    }
                    TaskSubmitAnswerAndShowAnswerAct.this.finish();
                }
            });
            exitDialog.setCancelable(false);
        } else {
            this.finish();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through confirmExit. The method returns false for every key without calling
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
        }
        return false;

    }
}
