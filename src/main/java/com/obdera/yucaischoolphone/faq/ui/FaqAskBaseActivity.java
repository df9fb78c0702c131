/*
 * Template for the ask and submit screens: subclasses supply the content view in createAskView and
 * validation in onSubmit, which ends by calling submit. beforeInit loads the layout and the
 * "question" extra, initViews mounts the subclass view and wires the picture strip, initListeners
 * wires back, submit and the voice gestures. Picture paths collect in images, which is shared with
 * question, the viewer and the upload task; the recording path lives in audioHelper. submit fills
 * question, shows a loading dialog and starts ImageUploadTask, which reports back through handler
 * with message 1 on success or 0 on failure.
 */
package com.obdera.yucaischoolphone.faq.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.faq.entity.FaqQuestion;
import com.obdera.yucaischoolphone.faq.request.ImageUploadTask;
import com.obdera.yucaischoolphone.faq.widget.AudioRecordHelper;
import com.obdera.yucaischoolphone.faq.widget.FaqImageHelper;
import com.obdera.yucaischoolphone.faq.widget.MultiImageView;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.phone.view.BaseInjectView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * 提问页面的共同部分：标题栏、图片（拍照/相册，最多6张，点击查看，长按删除）、
 * 录音（长按录音，松开结束，点击播放，长按删除）和提交（先传图片、再传语音、最后提交）。
 * 提交成功返回 RESULT_OK 并关闭。
 */
public abstract class FaqAskBaseActivity extends BaseActivity {

    /**
     * askView, imageHelper and audioHelper are only assigned in initViews, so code that runs
     * earlier sees them as null.
     */
    protected BaseInjectView askView;
    protected FaqQuestion question;
    protected TextView titleText;
    protected FaqImageHelper imageHelper;
    protected AudioRecordHelper audioHelper;
    /**
     * The single list of picture paths for this screen; being final, the same instance is what
     * question, the viewer intent and ImageUploadTask all receive.
     */
    protected final ArrayList<String> images = new ArrayList<>();
    private View voiceButton;
    private View voiceDistrict;

    /** 提问内容视图（FaqAskView 等） */
    protected abstract BaseInjectView createAskView();

    /** 校验并提交 */
    protected abstract void onSubmit();

    @Override
    protected void beforeInit() {
        setContentView(R.layout.faq_ask_activity);
        // Without a "question" extra, a new empty FaqQuestion is used so the setters in submit and
        // the helpers never get null.
        question = (FaqQuestion) getIntent().getSerializableExtra("question");
        if (question == null) {
            question = new FaqQuestion();
        }
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.faq_ask_bar_title);
        askView = createAskView();
        ((FrameLayout) findViewById(R.id.faq_ask_body)).addView(askView.getRootView());
        // The helpers and view lookups below all read askView's root, so askView has to be created
        // and attached to faq_ask_body first.
        askView.onPrepare();
        askView.onResume();
        imageHelper = new FaqImageHelper(this, askView);
        audioHelper = new AudioRecordHelper(this, askView);
        View root = askView.getRootView();
        // Both voice views are looked up in askView's root, not the activity layout, so every ask
        // view must contain these ids for initListeners to attach its listeners.
        voiceButton = root.findViewById(R.id.faq_ask_voice_button);
        voiceDistrict = root.findViewById(R.id.faq_ask_voice_district);
        MultiImageView picsView = (MultiImageView) root.findViewById(R.id.faq_pics);
        picsView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(activity, TouchNewActivity.class);
                intent.putExtra("from", "FaqAskPortraitActivity");
                // The viewer gets the live path list and the tapped index, so it opens at the
                // picture the user touched.
                intent.putStringArrayListExtra("pathList", images);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        picsView.setOnItemLongClickListener(new MultiImageView.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                // Deletion goes through imageHelper with the question; the thumbnails are
                // refreshed in onWindowFocusChanged once the dialog closes.
                imageHelper.showDeleteImageDialog(question, position);
            }
        });
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.faq_ask_back).setOnClickListener(this);
        findViewById(R.id.faq_ask_submit).setOnClickListener(this);
        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // One long-click listener serves both views: on the voice button it asks for
                // record permission, on the recording area it offers to delete the recording.
                if (v == voiceButton) {
                    audioHelper.requestRecordPermission();
                } else {
                    audioHelper.showDeleteAudioDialog(question);
                }
                // Returning true consumes the long press, so no click follows; on the recording
                // area this keeps a delete request from also starting playback.
                return true;
            }
        };
        voiceButton.setOnLongClickListener(longClickListener);
        voiceDistrict.setOnLongClickListener(longClickListener);
        voiceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 松开手指结束录音
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    audioHelper.stopRecording();
                }
                // Returning false leaves the event to the button's own handling, which is what
                // still lets the long press above fire.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.faq_ask_back) {
            finish();
        } else if (id == R.id.faq_ask_submit) {
            onSubmit();
        } else if (id == R.id.faq_ask_photo_button) {
            // Six is the picture limit: with six paths held, the toast is shown instead of the
            // camera or album dialog.
            if (images.size() >= 6) {
                ToastUtil.show(this, "最多选择6张");
            } else {
                imageHelper.showImageSourceDialog();
            }
        } else if (id == R.id.faq_ask_voice_district) {
            // Tapping the recording area plays whatever path audioHelper currently holds.
            audioHelper.playAudio(audioHelper.getAudioPath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed camera or album pick adds nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 1 拍照，2 相册（请求码见 FaqImageHelper）
        if (requestCode == 1) {
            // For the camera, the picture is read from the Uri imageHelper prepared before launch;
            // data is not used here.
            imageHelper.handleCameraResult(imageHelper.getImageUri());
        } else if (requestCode == 2 && data != null) {
            imageHelper.handleGalleryResult(data.getData(), question);
        } else {
            // Other request codes return before the path check, so a path left from an earlier
            // pick is not added a second time.
            return;
        }
        // An empty path means no usable picture was produced. Otherwise, with two pictures already
        // held, the new path makes images three long, and question and askView both get that list.
        if (!TextUtils.isEmpty(imageHelper.getImagePath())) {
            images.add(imageHelper.getImagePath());
            question.setImages(images);
            askView.onItemsLoaded(images);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 删除图片的确认框关闭后刷新缩略图
        if (hasFocus) {
            // askView gets null rather than an empty list when no pictures remain; this runs on
            // every focus gain, not only after the delete dialog.
            askView.onItemsLoaded(images.isEmpty() ? null : images);
        }
    }

    /**
     * 依次上传图片、语音并提交问题
     *
     * @param params     提交参数，为 null 时按 submitType 由问题生成
     * @param submitType 提交类型
     */
    protected void submit(String title, String content, Map<String, String> params, String submitType) {
        // The emptiness check passes if any one of text, pictures or recording is present; for
        // example, empty text with one picture goes ahead.
        String audioPath = audioHelper.getAudioPath();
        if (TextUtils.isEmpty(content) && images.isEmpty() && TextUtils.isEmpty(audioPath)) {
            ToastUtil.show(this, "提问内容不能为空！");
            return;
        }
        question.setTitle(title);
        question.setContent(content);
        question.setImages(images);
        // An empty recording path is stored as null, so the question carries no voice file.
        question.setArmPath(TextUtils.isEmpty(audioPath) ? null : audioPath);
        question.setTime(DateUtils.format(new Date()));
        question.setUid(PageExtra.getUid());
        // With null params only question carries title and content; otherwise both keys are
        // written into the caller's map, overwriting any values it already held.
        if (params != null) {
            params.put("title", title);
            params.put("content", content);
        }
        LoadingDialog.show(this, "正在提交...", false);
        // The task gets handler for its result and the "type" extra, which is 0 when absent;
        // params, which may be null, is the execute argument.
        new ImageUploadTask(this, handler, images, question, submitType,
                getIntent().getIntExtra("type", 0)).execute(params);
    }

    /**
     * Built during construction on the main thread, so messages are handled there and can touch
     * views. what 1 means success and 0 means failure with an optional String text in obj; any
     * other value leaves the loading dialog open.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                LoadingDialog.dismiss(activity);
                ToastUtil.show(activity, "提交成功");
                setResult(RESULT_OK);
                finish();
            } else if (msg.what == 0) {
                LoadingDialog.dismiss(activity);
                // When obj is not a String, the generic failure text is shown instead.
                ToastUtil.show(activity, msg.obj instanceof String ? (String) msg.obj : "提交失败");
            }
        }
    };

    @Override
    protected void releaseResources() {
        // Stops any recording playback and lets imageHelper free its bitmap when the screen
        // releases its resources.
        audioHelper.stopPlayer();
        imageHelper.releaseBitmap();
    }
}
