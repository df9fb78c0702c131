/*
 * Lets a student write and submit a group task answer made of text plus up to five images, and
 * shows the group's answer once any member has submitted it. On open, the screen reads its intent
 * extras and fetches the group's current answer over HTTP. That result comes back through
 * EventBus, where the handler picks either an editable form for the member who recorded the answer
 * or a read-only view for everyone else. While the student edits, every text change and every
 * picked photo rebuilds answerText by uploading the images, and the draft is cached in
 * AppPreferences under the single key from buildAnswerKey. Submitting posts answerText, and the
 * server reply also returns through EventBus before a socket message is sent. Websocket messages
 * and restarts can end the activity, move the student to another group or trigger a new fetch.
 */
package com.obdera.yucaischoolphone.golessons.ui.grouptask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.faq.audio.FaqMediaHelper;
import com.obdera.yucaischoolphone.faq.audio.FaqUploadHelper;
import com.obdera.yucaischoolphone.faq.ui.TouchNewActivity;
import com.obdera.yucaischoolphone.faq.widget.CenterToast;
import com.obdera.yucaischoolphone.faq.widget.ConfirmDialog;
import com.obdera.yucaischoolphone.faq.widget.MultiImageView;
import com.obdera.yucaischoolphone.golessons.util2.ActionCacheUtil;
import com.obdera.yucaischoolphone.golessons.util2.ActivityStateUtil;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonCommonRes;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonGTGetGroupAnswerContent;
import com.obdera.yucaischoolphone.golessons.entity.gson.TaskCache;
import com.obdera.yucaischoolphone.golessons.entity.socket.SocketActionStateMsg;
import com.obdera.yucaischoolphone.golessons.entity.socket.SocketGTStuJoinGroupMsg;
import com.obdera.yucaischoolphone.golessons.entity.socket.SocketGTStuSubmitAnswerMsg;
import com.obdera.yucaischoolphone.golessons.request.LessonRequestBuilder;
import com.obdera.yucaischoolphone.golessons.util.DebugToast;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.golessons.util.PhotoHelper;
import com.obdera.yucaischoolphone.golessons.widget.ExpandTextView;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.BaseUIActivity;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.phone.util.EventBusHelper;
import com.obdera.yucaischoolphone.second.photo.PhotoPicker;
import com.obdera.yucaischoolphone.websocket.WebSocketHelper;
import com.cdeledu.websocketclient.websocket.domain.GroupMsg;
import com.litao.android.lib.entity.PhotoEntry;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.simple.eventbus.Subscriber;

public class GroupTaskStudentReportAct extends BaseUIActivity {
    private TextView submitView;
    private LinearLayout editLayout;
    private ScrollView firstScrollView;
    private TextView groupContentView;
    private ExpandTextView expandTextView;
    private EditText ideaEdit;
    private String savedIdea;
    private MultiImageView imageShowView;
    private MultiImageView firstImageView;
    private ImageView addImageView;
    private List<String> imageList = new ArrayList<>();
    GsonGTGetGroupAnswerContent answerContent;
    CompositeDisposable disposables = new CompositeDisposable();
    private TextView picNumView;
    private List<String> firstImageList = new ArrayList<>();
    /**
     * The text from the EditText followed by the markup string returned by the image upload;
     * submit sends this value, not the raw EditText text.
     */
    private String answerText = "";
    /**
     * Number of "http" occurrences that countImages found in the last upload result. It only
     * catches up with imageList.size() when an upload finishes, for example 3 picked images
     * against a count of 2 means the submit button still refuses.
     */
    private int imageCount = 0;
    private int maxImageCount = 5;
    /**
     * Filled from the intent in initViews; groupId and groupStuNumber are later rewritten by
     * group-change socket messages. An empty dailyTaskId selects the prepare-based URLs and
     * parameters, the socket notification and the editable view after submitting.
     */
    private String actionId, groupId, groupStuNumber, actionTheme, actionDesc, dailyTaskId;
    /**
     * Set true once an answer exists for the group, either cached or confirmed by the server; it
     * decides whether back asks for confirmation and whether an ending activity closes at once.
     */
    private boolean hasSubmitted = false;
    /**
     * Set by onActivityEnd so that a later fetch with no group answer, or a failed fetch, closes
     * the screen instead of showing the edit form.
     */
    private boolean activityEnded = false;
    /**
     * Snapshot of the cached answer taken when the screen opens and replaced after a successful
     * submit; back navigation writes it back into the cache so unsubmitted edits made by
     * saveAnswerText are discarded.
     */
    private String initialAnswer;
    /**
     * Starts at 1 and is compared in onRestart with the state stored for this action; any
     * difference updates it and ends the activity. It is also passed to the member list screen.
     */
    private int groupState = 1;
    private ConfirmDialog imageDialog;
    private FaqMediaHelper answerHelper;
    /**
     * Attachment data for the task description; initExtras shows the attachment only when both
     * filePath and suffix are non-empty.
     */
    private String filePath, fileName, suffix;

    /**
     * The extra keys here must match the ones read in initViews; note that groupStuNumber travels
     * as "currentSelectGroupStuNumber" and dailyTaskId as "dailyTaskID".
     */
    public static void start(Context context, String actionId, String groupId, String groupStuNumber, String actionTheme, String actionDesc, String dailyTaskId, String filePath, String fileName, String suffix) {
        Intent intent = new Intent(context, GroupTaskStudentReportAct.class);
        intent.putExtra("actionId", actionId);
        intent.putExtra("groupId", groupId);
        intent.putExtra("currentSelectGroupStuNumber", groupStuNumber);
        intent.putExtra("actionTheme", actionTheme);
        intent.putExtra("actionDesc", actionDesc);
        intent.putExtra("filePath", filePath);
        intent.putExtra("fileName", fileName);
        intent.putExtra("suffix", suffix);
        intent.putExtra("dailyTaskID", dailyTaskId);
        context.startActivity(intent);
    }

    @Override
    protected View createContentView() {
        View view = View.inflate(this, R.layout.activity_group_task_student_repot, null);
        return view;
    }

    private boolean isDailyTaskEmpty() {
        return TextUtils.isEmpty(dailyTaskId);
    }

    /**
     * Sends nothing when a daily task id is present, so socket notifications happen only in the
     * prepare-based mode.
     */
    private void sendSocketMessage(String receiverUid, String msg) {

        if (isDailyTaskEmpty()) {
            WebSocketHelper.sendSocketMessage(receiverUid, msg);
        }
    }

    /**
     * Created with the activity as its context when the instance is constructed; addPhoto calls
     * loadImage and then reads getImagePath from this same helper.
     */
    PhotoHelper photoFileHelper = new PhotoHelper(this);

    @Override
    protected void initViews() {
        actionId = getIntent().getStringExtra("actionId");
        groupId = getIntent().getStringExtra("groupId");
        groupStuNumber = getIntent().getStringExtra("currentSelectGroupStuNumber");
        actionTheme = getIntent().getStringExtra("actionTheme");
        actionDesc = getIntent().getStringExtra("actionDesc");
        dailyTaskId = getIntent().getStringExtra("dailyTaskID");
        filePath = getIntent().getStringExtra("filePath");
        fileName = getIntent().getStringExtra("fileName");
        suffix = getIntent().getStringExtra("suffix");
        // The title combines group id and member count, for example group "3" with "5" members;
        // onReceiveEventBus rebuilds it in the same format when the group changes.
        titleBar.setTitle(groupId + "组 (" + groupStuNumber + ")");
        titleBar.getRightView().setText("查看组员");
    }

    @Override
    protected void initData() {
        super.initData();
        // Captured before any view exists and before the watcher below can rewrite the cache, so
        // it holds the answer as it was when the screen opened.
        initialAnswer = AppPreferences.getInstance().getString(buildAnswerKey());
        expandTextView = findViewById(R.id.view_expand_textview);
        ideaEdit = (EditText) findViewById(R.id.tv_student_idea);
        picNumView = (TextView) findViewById(R.id.tv_desc_picnum);
        // Every edit, including the programmatic setText calls in showSavedAnswer and
        // onReponseEventBus, runs saveAnswerText, which re-uploads all images in imageList
        // whenever there are any.
        ideaEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                saveAnswerText();
            }

        });
        submitView = findViewById(R.id.tv_submit);
        editLayout = findViewById(R.id.ll_edit);
        firstScrollView = findViewById(R.id.sv_show_first);
        groupContentView = findViewById(R.id.tv_group_content);
        imageShowView = findViewById(R.id.miv_image_show);
        addImageView = (ImageView) findViewById(R.id.iv_img_add);
        firstImageView = findViewById(R.id.miv_imageshow_first);
        answerHelper = new FaqMediaHelper(activity);
    }

    /**
     * Rebuilds the screen from the answer cached under buildAnswerKey. Without a daily task id,
     * the answer fills the editable form so it can be changed and resubmitted; with one, it fills
     * the read-only group view and hides the edit layout. An empty cache changes nothing,
     * including hasSubmitted.
     */
    private void showSavedAnswer() {
        String temAnswer = AppPreferences.getInstance().getString(buildAnswerKey());
        TaskCache saveTaskCache = new TaskCache();
        saveTaskCache.setAnswer(temAnswer);
        if (StringUtils.isNotEmpty(temAnswer)) {
            if (TextUtils.isEmpty(dailyTaskId)) {
                String mAnswers = saveTaskCache.answer;
                LogUtil.i("Content" + mAnswers);
                // separateImages is called only when hasImage accepts the answer;
                // saveTaskCache.image is then read, and a null result is handled just below.
                if (FaqMediaHelper.hasImage(mAnswers)) {
                    answerHelper.separateImages(saveTaskCache);
                }
                imageList = saveTaskCache.image;
                // A null list is replaced with an empty one so the size checks, the add button and
                // later additions keep working.
                if (imageList == null) {
                    imageList = new ArrayList<>();
                }
                if (imageList != null && imageList.size() > 0) {
                    // Images read back from a cached answer count as already uploaded, so
                    // imageCount equals the list size and submit is not blocked by them.
                    imageCount = imageList.size();
                    imageShowView.setVisibility(View.VISIBLE);
                    imageShowView.setVisibility(imageList.size() == 0 ? View.GONE : View.VISIBLE);
                    addImageView.setVisibility(imageList.size() < maxImageCount ? View.VISIBLE : View.GONE);

                    imageShowView.setList(imageList);
                    imageShowView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            answerHelper.openPhotoViewer(imageList, position);
                        }
                    });
                    imageShowView.setOnItemLongClickListener(new MultiImageView.OnItemLongClickListener() {
                        @Override
                        public void onItemLongClick(View view, final int position) {
                            // Splitting on "<img" and putting the prefix back gives one piece per
                            // image after the leading text, for example "hi<img a><img b>" becomes
                            // "hi", "<img a>", "<img b>". Deleting the image at position p blanks
                            // piece p+1, so deleting position 0 leaves "hi<img b>".
                            final String s[] = answerText.split("<img");
                            for (int i = 0; i < s.length; i++) {
                                if (i > 0)
                                    s[i] = "<img" + s[i];
                                Logger.i("AAA", "s000000:" + s[i]);
                            }
                            imageDialog = new ConfirmDialog(activity, R.style.MyDialogStyle);
                            imageDialog.show();
                            imageDialog.setButtons(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (view.getId() == R.id.is) {
                                        imageDialog.cancel();
                                        if (imageList != null && imageList.size() > 0) {
                                            answerText = "";
                                            // The bound check keeps a position with no matching
                                            // markup piece from indexing past the array; the image
                                            // is still removed from the list.
                                            if (position + 1 < s.length)
                                                s[position + 1] = "";
                                            for (int i = 0; i < s.length; i++) {
                                                answerText = answerText + s[i];
                                            }
                                            imageList.remove(position);
                                        }
                                        Logger.i("AAA", "mAnswers11111:" + answerText);
                                        // The cache is rewritten right away, so a later
                                        // showSavedAnswer or back navigation sees the answer
                                        // without the deleted image.
                                        AppPreferences.getInstance().saveString(buildAnswerKey(), answerText);

                                        imageShowView.setList(imageList);
                                        imageCount = imageList.size();
                                        imageShowView.setVisibility(imageList.size() == 0 ? View.GONE : View.VISIBLE);
                                        picNumView.setVisibility(imageList.size() == 0 ? View.VISIBLE : View.GONE);
                                        addImageView.setVisibility(imageList.size() < maxImageCount ? View.VISIBLE : View.GONE);
                                    } else if (view.getId() == R.id.no) {
                                        imageDialog.cancel();
                                    }
                                }
                            }, "是否删除此图片？", "否", "是");
                        }

                    });
                    // Registered after the earlier item-click listener on the same view and opens
                    // TouchNewActivity with a copy of imageList and the tapped position.
                    imageShowView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent(GroupTaskStudentReportAct.this, TouchNewActivity.class);
                            intent.putExtra("from", "FaqAskPortraitActivity");
                            ArrayList<String> imageSrcList = new ArrayList<String>();
                            imageSrcList.addAll(imageList);
                            intent.putStringArrayListExtra("pathList", imageSrcList);
                            intent.putExtra("position", position);
                            startActivity(intent);
                        }
                    });
                } else {
                    imageShowView.setVisibility(View.GONE);
                }
                // Setting the text fires the TextWatcher, so saveAnswerText runs and uploads the
                // restored images again before answerText is rebuilt.
                ideaEdit.setText(saveTaskCache.answer);
            } else {
                // Daily-task branch: the cached answer is shown read-only, with its images in
                // firstImageView and the edit layout hidden, since a daily task answer can be
                // submitted only once.
                String mAnswers = saveTaskCache.answer;
                LogUtil.i("Content" + mAnswers);
                if (FaqMediaHelper.hasImage(mAnswers)) {
                    answerHelper.separateImages(saveTaskCache);
                }
                firstImageList = saveTaskCache.image;
                if (firstImageList != null && firstImageList.size() > 0) {
                    firstImageView.setVisibility(View.VISIBLE);
                    firstImageView.setList(firstImageList);
                    firstImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            answerHelper.openPhotoViewer(firstImageList, position);
                        }
                    });
                } else {
                    firstImageView.setVisibility(View.GONE);
                }
                groupContentView.setText(saveTaskCache.answer);
                firstScrollView.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.GONE);
            }
            // Any non-empty cached answer counts as submitted here, even before the server has
            // replied; requestSubmitAnswer's onError sets it back to false.
            hasSubmitted = true;
        }
    }

    /**
     * One cache key for this student's answer, built from the prepare id, actionId, uid and
     * dailyTaskId, so the same action under another daily task or lesson gets a separate draft.
     */
    private String buildAnswerKey() {
        return ActionCacheUtil.buildKey("3", PageExtra.getCurrentLessonPrepareID(),
                actionId, PageExtra.getUid(), dailyTaskId);
    }

    @Override
    protected void initListeners() {
        addImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker receives the number of images already chosen, which it can use to
                // limit further selections against the five-image maximum.
                PhotoPicker.getInstance().openPhotos(GroupTaskStudentReportAct.this, imageList.size());
            }
        });
        // Long-press deletion identical to the one set up in showSavedAnswer; see the split trace
        // there for how the matching markup piece is removed from answerText.
        imageShowView.setOnItemLongClickListener(new MultiImageView.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, final int position) {
                final String s[] = answerText.split("<img");
                for (int i = 0; i < s.length; i++) {
                    if (i > 0)
                        s[i] = "<img" + s[i];
                    Logger.i("AAA", "s2222222:" + "<img" + s[i]);
                }
                imageDialog = new ConfirmDialog(activity, R.style.MyDialogStyle);
                imageDialog.show();
                imageDialog.setButtons(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getId() == R.id.is) {
                            imageDialog.cancel();
                            if (imageList != null && imageList.size() > 0) {
                                answerText = "";

                                if (position + 1 < s.length)
                                    s[position + 1] = "";
                                for (int i = 0; i < s.length; i++) {
                                    answerText = answerText + s[i];
                                }
                                imageList.remove(position);
                            }
                            Logger.i("AAA", "mAnswers3333:" + answerText);
                            AppPreferences.getInstance().saveString(buildAnswerKey(), answerText);

                            imageShowView.setList(imageList);
                            imageCount = imageList.size();
                            imageShowView.setVisibility(imageList.size() == 0 ? View.GONE : View.VISIBLE);
                            picNumView.setVisibility(imageList.size() == 0 ? View.VISIBLE : View.GONE);
                            addImageView.setVisibility(imageList.size() < maxImageCount ? View.VISIBLE : View.GONE);
                        } else if (view.getId() == R.id.no) {
                            imageDialog.cancel();
                        }
                    }
                }, "是否删除此图片？", "否", "是");
            }

        });

        imageShowView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(GroupTaskStudentReportAct.this, TouchNewActivity.class);
                ArrayList<String> imageSrcList = new ArrayList<String>();
                imageSrcList.addAll(imageList);
                intent.putStringArrayListExtra("pathList", imageSrcList);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submit requires either non-empty typed text or at least one image; otherwise a
                // toast says the content cannot be empty.
                if (StringUtils.isNotEmpty(ideaEdit.getText().toString()) || imageList.size() != 0) {

                    // A mismatch means the last upload has not yet reported back with the current
                    // number of images, so the answer is held back until it does.
                    if (imageList != null && imageCount != imageList.size()) {
                        ToastUtil.show(GroupTaskStudentReportAct.this, "图片正在上传，请稍后在提交");
                    } else {
                        Logger.i("AAA", "mAnswerssssssssssssssss:" + answerText);
                        confirmSubmitAnswer(answerText);
                    }
                } else {
                    CenterToast.showWithDuration(activity, "提交内容不能为空，修改提交请重新上传图片", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Rebuilds answerText from the current text plus, when images exist, the markup returned by
     * uploading every image in imageList, and saves it under buildAnswerKey. The text is captured
     * at call time, and each call starts its own upload, so whichever upload completes last
     * decides answerText and imageCount.
     */
    public void saveAnswerText() {
        final String text;
        text = ideaEdit.getText().toString();
        if (imageList != null && imageList.size() > 0) {
            final Disposable disposable = FaqUploadHelper.uploadMedia(imageList, "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            answerText = text + s;
                            // imageCount follows the upload result rather than the list, which is
                            // what lets the submit button detect an unfinished upload.
                            imageCount = countImages(s);
                            AppPreferences.getInstance().saveString(buildAnswerKey(), answerText);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // On failure answerText and imageCount keep their previous values, so
                            // a mismatch with imageList.size() keeps blocking submit.
                            ToastUtil.show(activity, "图片上传失败");
                        }
                    });
            // Kept so releaseResources can dispose pending uploads and stop their callbacks once
            // the screen is released.
            disposables.add(disposable);
        } else {
            // With no images, no upload is needed and the answer is only the typed text.
            answerText = text;
            AppPreferences.getInstance().saveString(buildAnswerKey(), answerText);
        }
    }

    /**
     * Asks for confirmation before posting the answer; the message differs by mode, the daily-task
     * one stating that only one submission is allowed.
     */
    public void confirmSubmitAnswer(String answer) {//提交弹出框
        final ExitDialog exitDialog = new ExitDialog(activity);
        exitDialog.show();
        final ExitDialog.ContentView contentView = exitDialog.getContentView();
        if (TextUtils.isEmpty(dailyTaskId)) {
            contentView.messageView.setText("确认提交？提交后您的答案将作为小组的最终答案，且只能由您一人修改。");
        } else {
            contentView.messageView.setText("确认提交？提交后您的答案将作为小组的最终答案, 且仅能提交一次。");
        }
        contentView.exitButton.setText("确定");
        exitDialog.setExitClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request runs asynchronously; showSavedAnswer runs immediately afterwards and
                // marks the answer as submitted from the cache without waiting for the server
                // reply.
                requestSubmitAnswer(groupId, actionId, PageExtra.getUid(), answer, PageExtra.getCurrentLessonPrepareID());
                exitDialog.dismiss();
                showSavedAnswer();
            }
        });
        exitDialog.setCancelClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        exitDialog.setCancelable(true);
    }

    @Override
    protected void initExtras() {
        // The loading dialog is closed in requestFetchAnswer's success or error callback.
        LoadingDialog.show(activity, "加载中...");
        expandTextView.setTitle(actionTheme);
        expandTextView.setContent(actionDesc);
        if (StringUtils.isNotEmpty(filePath) && StringUtils.isNotEmpty(suffix)) {
            expandTextView.setLocationVisibility(true);
            expandTextView.setAccessory(this, suffix, filePath, fileName, actionId, "", "");
        } else {
            expandTextView.setLocationVisibility(false);
        }
        // The fetched answer decides whether the edit form or the read-only group view is shown.
        requestFetchAnswer(groupId, actionId, PageExtra.getUid(), PageExtra.getCurrentLessonPrepareID());
    }

    @Override
    protected void onLeftClick() {
        // Restores the answer cached at open before confirmExit, so edits that were never
        // submitted do not stay in the cache.
        super.onLeftClick();
        AppPreferences.getInstance().saveString(buildAnswerKey(), initialAnswer);
        confirmExit();
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        GroupStudentListAct.startWithTask(this, actionId, groupId, dailyTaskId, groupState);
    }

    /**
     * Posts the answer to the group content endpoint; prepare mode sends the prepare id, while
     * daily mode sends an empty string in that place plus dailyTaskId.
     */
    private void requestSubmitAnswer(String groupID, String actionId, String uid, String answerContent, String prepareId) {
        Map<String, String> params;
        if (isDailyTaskEmpty()) {
            params = new LessonRequestBuilder().buildGroupTaskPrepareParams(groupID, actionId, uid, prepareId,
                    answerContent);
        } else {
            params = new LessonRequestBuilder().buildGroupTaskAnswerParams(groupID, actionId, uid, "",
                    answerContent, dailyTaskId);
        }

        HttpHelper.postWithoutTag(new LessonRequestBuilder().getGroupTaskUpdateContentUrl(),
                params, new HttpHelper.ResponseCallback() {
                    @Override
                    public void onSuccess(final String content) {
                        // The reply is parsed on a new thread and handed to the
                        // "updateGroupAnswer" subscriber through EventBus.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                GsonCommonRes gsonCommonRes = GsonCommonRes.fromJson(content);
                                EventBusHelper.post(gsonCommonRes, "updateGroupAnswer");
                            }
                        }).start();
                    }

                    @Override
                    public void onError() {
                        // Undoes the submitted flag that showSavedAnswer set when the dialog was
                        // confirmed.
                        hasSubmitted = false;
                        CenterToast.showWithDuration(activity, "提交失败", Toast.LENGTH_SHORT);
                    }
                });
    }

    /**
     * Handles the submit reply. When isFlagSet accepts the code, the current answerText becomes
     * the new restore point, the uid in the message body gets a socket notice and the
     * back-navigation draft is cleared; otherwise the server's message is shown.
     */
    @Subscriber(tag = "updateGroupAnswer")
    private void onReponseEventBus(GsonCommonRes gsonCommonRes) {
        if (ActivityStateUtil.isFlagSet(gsonCommonRes.getCode())) {
            initialAnswer = answerText;
            hasSubmitted = true;
            sendSocketMessage(gsonCommonRes.getMessageBody(), "学生分组任务提交答案");
            savedIdea = ideaEdit.getText().toString();
            // Clears the draft that confirmExit stored under actionId + "n", so it is not restored
            // into the editor later.
            ModelApplication.prefMap.put(actionId + "n", "");
            if (TextUtils.isEmpty(dailyTaskId)) {
                CenterToast.showWithDuration(activity, "提交成功，您可重新编辑提交或者等待活动结束", Toast.LENGTH_LONG);

            } else {
                CenterToast.showWithDuration(activity, "提交成功", Toast.LENGTH_LONG);
                hasSubmitted = true;
                // In daily mode the form switches to the read-only view showing the submitted
                // text, because no further submission is allowed.
                groupContentView.setText(ideaEdit.getText().toString());
                groupContentView.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.GONE);
            }
        } else {
            Toast.makeText(this, gsonCommonRes.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    //接收socket
    @Subscriber
    public void onReceiveEventBus(GroupMsg message) {
        // Handles websocket messages for this action: an activity state of "2" ends the activity,
        // a group change updates group id and member count, and an answer change fetches the group
        // answer again.
        DebugToast.showToast(this, "监测到长连接消息通知", Toast.LENGTH_SHORT);
        SocketActionStateMsg socketMessage = SocketActionStateMsg.checkMsgTypeIsThis(message.getContent(), actionId);
        if (socketMessage != null && "2".equals(socketMessage.getState())) { //活动结束
            onActivityEnd();
        } else {
            if (WebSocketHelper.isMessageType("fz_changeGroup", message.getContent())) {
                SocketGTStuJoinGroupMsg socketGTStuJoinGroupMsg = SocketGTStuJoinGroupMsg.checkMsgTypeIsThis(message.getContent(), actionId);
                // Only moves that leave or join the current group matter; moves between two other
                // groups are ignored.
                if (socketGTStuJoinGroupMsg != null && (groupId.equals(socketGTStuJoinGroupMsg.getFromGroup()) || groupId.equals(socketGTStuJoinGroupMsg.getToGroup()))) {
                    // When this student is the one moving, the screen follows them into the target
                    // group and takes its member count.
                    if (socketGTStuJoinGroupMsg.getStudentNo().equals(PageExtra.getUid())) {
                        groupId = socketGTStuJoinGroupMsg.getToGroup();
                        groupStuNumber = socketGTStuJoinGroupMsg.getToGroupNum();
                    } else {
                        if (groupId.equals(socketGTStuJoinGroupMsg.getFromGroup())) {
                            // Another member leaving decrements the count, for example "5" becomes
                            // "4"; groupStuNumber must hold an integer here, otherwise
                            // Integer.valueOf throws.
                            groupStuNumber = (Integer.valueOf(groupStuNumber) - 1) + "";
                        } else {
                            groupStuNumber = socketGTStuJoinGroupMsg.getToGroupNum();
                        }
                    }
                    titleBar.setTitle(groupId + "组 (" + groupStuNumber + ")");
                }
            } else if (WebSocketHelper.isMessageType("fz_content_change", message.getContent())) {
                // Any member's answer change re-fetches the group answer, so the view reflects the
                // latest submission.
                SocketGTStuSubmitAnswerMsg socketGTStuSubmitAnswerMsg = SocketGTStuSubmitAnswerMsg.checkMsgTypeIsThis(message.getContent(), actionId);
                if (socketGTStuSubmitAnswerMsg != null) {
                    requestFetchAnswer(groupId, actionId, PageExtra.getUid(), PageExtra.getCurrentLessonPrepareID());
                }
            }
        }
    }

    /**
     * With an answer already present, the screen jumps to the group task screen with state 2 and
     * closes. Without one, it fetches once more, and the fetch handlers close the screen if the
     * group still has no answer.
     */
    private void onActivityEnd() {
        activityEnded = true;
        if (hasSubmitted) {
            Toast.makeText(this, "活动结束", Toast.LENGTH_SHORT).show();
            GroupTaskAct.start(this, actionId, 2, PageExtra.getCurrentLessonPrepareID());
            finish();
        } else {
            LoadingDialog.show(activity, "加载中...");
            requestFetchAnswer(groupId, actionId, PageExtra.getUid(), PageExtra.getCurrentLessonPrepareID());
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only prepare-mode tasks check for a state change that happened while this screen was
        // hidden.
        if (isDailyTaskEmpty()) {
            String s = AppPreferences.getInstance()
                    .getString(ActivityStateUtil.activityStateKey("3",
                            actionId));
            try {
                if (StringUtils.isNotEmpty(s)) {
                    int groupStateCode = WebSocketHelper.toStateCode(s);
                    // The first stored state that differs from the current one is treated as the
                    // activity ending; a NumberFormatException from the conversion is logged and
                    // ignored.
                    if (groupState != groupStateCode) {
                        groupState = groupStateCode;
                        onActivityEnd();
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the group's current answer using the prepare or daily URL, then hands the parsed
     * result to the GsonGTGetGroupAnswerContent subscriber through EventBus.
     */
    private void requestFetchAnswer(String groupID, String actionId, String uid, String prepareId) {
        String url;
        if (TextUtils.isEmpty(dailyTaskId)) {
            url = new LessonRequestBuilder().getGroupSubmitContentByPrepareUrl(groupID, actionId, uid, prepareId);

        } else {
            url = new LessonRequestBuilder().getGroupSubmitContentUrl(groupID, actionId, uid, dailyTaskId);
        }

        HttpHelper.get(
                url,
                new HttpHelper.ResponseCallback() {
                    @Override
                    public void onSuccess(final String content) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialog.dismiss(activity);
                                EventBusHelper.post(new GsonUtils().fromJson(content, GsonGTGetGroupAnswerContent.class));
                            }
                        }).start();
                    }

                    @Override
                    public void onError() {
                        LoadingDialog.dismiss(activity);
                        // A failed fetch after the activity has ended closes the screen with a
                        // message; before the end it is silently ignored.
                        if (activityEnded) {
                            CenterToast.showWithDuration(activity, "您当前所属小组没有人提交, 请等待活动结束后查看", Toast.LENGTH_LONG);
                            finish();
                        }
                    }
                });
    }

    /**
     * Three cases: no group answer, an answer recorded by this student, or an answer recorded by
     * another member. A code that isFlagSet rejects only matters once the activity has ended, when
     * it closes the screen.
     */
    @Subscriber
    private void onReponseEventBus(GsonGTGetGroupAnswerContent gsonGTGetGroupAnswerContent) {
        if (ActivityStateUtil.isFlagSet(gsonGTGetGroupAnswerContent.getCode())) {
            // No answer yet: after the end the screen closes; before it, the cache is cleared and
            // the edit form reopens.
            if (TextUtils.isEmpty(gsonGTGetGroupAnswerContent.getUserAnswer())) {
                if (activityEnded) {
                    CenterToast.showWithDuration(activity, "您当前所属小组没有人提交, 请等待活动结束后查看", Toast.LENGTH_LONG);
                    finish();
                } else {
                    AppPreferences.getInstance().saveString(buildAnswerKey(), "");
                    groupContentView.setText("");
                    groupContentView.setVisibility(View.GONE);
                    editLayout.setVisibility(View.VISIBLE);
                    hasSubmitted = false;
                }
                // Restores text the student typed before leaving without submitting, stored by
                // confirmExit under actionId + "n".
                if (!hasSubmitted) {
                    if (StringUtils.isNotEmpty(ModelApplication.prefMap.get(actionId + "n"))) {
                        ideaEdit.setText(ModelApplication.prefMap.get(actionId + "n"));
                    }
                }
            } else if (PageExtra.getUid().equals(gsonGTGetGroupAnswerContent.getRecorder())) {
                // The recorder gets the answer cached and shown via showSavedAnswer, which makes
                // it editable again in prepare mode.
                AppPreferences.getInstance().saveString(buildAnswerKey(), gsonGTGetGroupAnswerContent.getUserAnswer());
                showSavedAnswer();
            } else {
                // Another member's answer is cached and shown read-only, with images split out
                // into firstImageView and the edit layout hidden.
                AppPreferences.getInstance().saveString(buildAnswerKey(), gsonGTGetGroupAnswerContent.getUserAnswer());
                hasSubmitted = true;
                answerContent = gsonGTGetGroupAnswerContent;
                groupContentView.setVisibility(View.VISIBLE);
                TaskCache saveTaskCache = new TaskCache();
                saveTaskCache.setAnswer(gsonGTGetGroupAnswerContent.getUserAnswer());
                String mAnswers = (saveTaskCache.answer);
                LogUtil.i("Content" + mAnswers);
                if (FaqMediaHelper.hasImage(mAnswers)) {
                    answerHelper.separateImages(saveTaskCache);
                }
                firstImageList = saveTaskCache.image;
                if (firstImageList != null && firstImageList.size() > 0) {
                    firstImageView.setVisibility(View.VISIBLE);
                    firstImageView.setList(firstImageList);
                    firstImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            answerHelper.openPhotoViewer(firstImageList, position);
                        }
                    });
                } else {
                    firstImageView.setVisibility(View.GONE);
                }
                groupContentView.setText(saveTaskCache.answer);
                firstScrollView.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.GONE);
            }
        } else {
            if (activityEnded) {
                CenterToast.showWithDuration(activity, "您当前所属小组没有人提交, 请等待活动结束后查看", Toast.LENGTH_LONG);
                finish();
            }
        }
    }


    /**
     * Handles the photo picker result. Result code 2000 carries one PhotoEntry and 1000 carries a
     * list; each photo is added and saveAnswerText then uploads the new list once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle bundle = null;
        if (data != null) {
            bundle = data.getExtras();
        }
        // A null list is replaced before any photo is added so addPhoto can append to it.
        if (imageList == null) {
            picNumView.setVisibility(View.VISIBLE);
            imageList = new ArrayList<>();
        }
        if (resultCode == 2000) {//单选返回码
            if (bundle != null) {
                PhotoEntry photo = (PhotoEntry) bundle.getSerializable("PhotoEntry");
                if (photo != null) {
                    addPhoto(photo);
                    saveAnswerText();
                }
            }
        } else if (resultCode == 1000) {//多选返回码
            if (bundle != null) {
                List<PhotoEntry> photos = (List) bundle.getSerializable("PhotoEntry");
                if (photos != null) {
                    for (int i = 0; i < photos.size(); i++) {
                        PhotoEntry photo = photos.get(i);
                        addPhoto(photo);
                    }
                    saveAnswerText();
                }
            }
        }

    }

    private void addPhoto(PhotoEntry photo) {
        if (StringUtils.isNotEmpty(photo.getPath())) {
            photoFileHelper.loadImage(photo.getPath());
            // A photo whose processed path comes back empty is skipped and the views stay as they
            // are.
            if (photoFileHelper.getImagePath().isEmpty()) return;
            imageList.add("file://" + photoFileHelper.getImagePath());

            imageShowView.setList(imageList);
            imageShowView.setVisibility(imageList.size() == 0 ? View.GONE : View.VISIBLE);
            picNumView.setVisibility(imageList.size() == 0 ? View.VISIBLE : View.GONE);
            addImageView.setVisibility(imageList.size() < maxImageCount ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * With nothing submitted, asks before leaving; confirming keeps the typed text in memory under
     * actionId + "n" for the next visit and clears the cached answer. With an answer already
     * submitted, the screen closes without asking.
     */
    public void confirmExit() {

        if (!hasSubmitted) {

            final ExitDialog exitDialog = new ExitDialog(this);
            exitDialog.show();
            final ExitDialog.ContentView contentView = exitDialog.getContentView();
            contentView.messageView.setText("是否确认返回？");
            contentView.exitButton.setText("确认");
            exitDialog.setExitClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isFinishing()) {
                        ModelApplication.prefMap.put(actionId + "n", ideaEdit.getText().toString());
                        AppPreferences.getInstance().saveString(buildAnswerKey(), "");
                        exitDialog.dismiss();
                    }
                    finish();
                }
            });
            // Not cancelable, so the dialog cannot be closed by touching outside it or by pressing
            // back.
            exitDialog.setCancelable(false);
        } else {
            finish();
        }
    }

    /**
     * Only the back key is handled here: the cached answer is restored and confirmExit decides
     * whether to ask. The superclass method is never called and false is returned for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppPreferences.getInstance().saveString(buildAnswerKey(), initialAnswer);
            confirmExit();
        }
        return false;
    }

    /**
     * Clearing disposes pending uploads so their callbacks no longer write answerText or the
     * cache.
     */
    @Override
    protected void releaseResources() {
        disposables.clear();
    }

    /**
     * Counts every occurrence of "http" in the upload result, for example two uploaded image
     * addresses give 2; this is the value compared with imageList.size() before submitting.
     */
    private int countImages(String s) {
        String REGEX_IMAGE = "http";
        Pattern pRegex = Pattern.compile(REGEX_IMAGE);
        Matcher m = pRegex.matcher(s);
        int temImages = 0;
        while (m.find()) {
            temImages++;
        }
        return temImages;
    }

}
