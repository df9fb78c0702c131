/*
 * Lets the user hand in homework as text, photos and a voice recording, all gathered into one
 * FaqQuestion. On initData the presenter loads the assignment detail, and showDetail closes the
 * screen with a toast if the work was already submitted. While the user edits, a counter tracks
 * text length up to 1000. The photo button opens an image source dialog until six images are held.
 * A long press on the voice button requests recording permission and stores the audio path, and a
 * long press on the voice area offers to delete the recording. Errors from the presenter arrive
 * through showMessage as a toast.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.check.resp.GivePointDetailResp;
import com.obdera.yucaischoolphone.education.presenter.GivePointDetailPresenter;
import com.obdera.yucaischoolphone.faq.entity.FaqQuestion;
import com.obdera.yucaischoolphone.faq.ui.TouchNewActivity;
import com.obdera.yucaischoolphone.faq.widget.AudioRecordHelper;
import com.obdera.yucaischoolphone.faq.widget.FaqImageHelper;
import com.obdera.yucaischoolphone.faq.widget.MultiImageView;

public class JiaoZuoYeStuActivity extends BaseActivity implements GivePointSummaryContract.View2 {
    GivePointSummaryContract.Presenter presenter;
    private TextView titleText;//标题
    private TextView rightText;//右侧文字 ，显示“提交”
    private TextView leftText;//左侧文字
    private TextView wordCountText;//输入文字
    private TextView picCountText;//提交图片个数
    private TextView leftTimeText;//提交语音时间
    private EditText contentEdit;//输入框
    private LinearLayout voiceButton;//语音button
    private LinearLayout photoButton;//拍照button
    private LinearLayout voiceDistrict;//语音区域
    private MultiImageView picsView;//求助照片回显
    private FaqImageHelper photoSelector;//拍照选择框
    private AudioRecordHelper voiceRecorder;//录音帮助类
    /**
     * Collects the submission. Its image list is checked against the six-photo limit, and its
     * audio path is set by the voice long press and read when playing or deleting audio.
     */
    private FaqQuestion question = new FaqQuestion();;//要提交的问题


    @Override
    protected void beforeInit() {
        setContentView(R.layout.act_yuren_jiaozuoyestu);
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.titlebarTextView);
        rightText = (TextView) findViewById(R.id.rightButton);
        leftText = (TextView) findViewById(R.id.leftButton);
        rightText.setVisibility(View.VISIBLE);
        // Clears the button's background so "提交" shows as plain text.
        rightText.setBackgroundResource(0);
        rightText.setText("提交");
        contentEdit = (EditText) findViewById(R.id.et_yuren_jiaozuoyestu);
        wordCountText = (TextView) findViewById(R.id.tv_yuren_jiaozuoyestu_num);
        picCountText = (TextView) findViewById(R.id.tv_pic_num_yr);
        leftTimeText = (TextView) findViewById(R.id.left_time_yr);
        voiceButton = (LinearLayout) findViewById(R.id.faq_ask_voice_button_yr);
        photoButton = (LinearLayout) findViewById(R.id.faq_ask_photo_button_yr);
        voiceDistrict = (LinearLayout) findViewById(R.id.faq_ask_voice_district_yr);
        picsView = (MultiImageView) findViewById(R.id.faq_pics_yr);
        photoSelector = new FaqImageHelper(activity, null);
        titleText.setText("交作业");
        presenter = new GivePointDetailPresenter(this, activity);
        // Called right after construction; onDestroy pairs it with onLoadFailure.
        presenter.onLoadSuccess();
    }

    @Override
    protected void initData() {
        // The dialog is closed by showDetail or showMessage, whichever the presenter calls.
        LoadingDialog.show(activity, "请稍候...");
        presenter.loadDetail();
    }

    @Override
    protected void initListeners() {
        rightText.setOnClickListener(this);
        leftText.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        voiceButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The audio path is read right after the permission request and stored on the
                // question, so the question is not updated by this press before the request is
                // made.
                voiceRecorder.requestRecordPermission();
                question.setArmPath(voiceRecorder.getAudioPath());
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        voiceDistrict.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The keyboard is hidden first so it does not cover the delete dialog.
                hideSoftInput();
                voiceRecorder.showDeleteAudioDialog(question);
                return false;
            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, 999 characters shows "999/1000", and exactly 1000 shows "1000/1000"
                // plus a toast. Lengths above 1000 leave the counter as it was.
                if (s.length() < 1000) {
                    wordCountText.setText(s.length() + "/1000");
                } else if (s.length() == 1000) {
                    wordCountText.setText("1000/1000");
                    ToastUtil.show(activity, "最多输入1000字");
                }
            }
        });
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (R.id.rightButton == i) {

        } else if (R.id.leftButton == i) {
            finish();
        } else if (R.id.faq_pics_yr == i) {
            Intent intent = new Intent(activity, TouchNewActivity.class);
            // Opens the image viewer at position 0, the first image, with the question's image
            // path.
            intent.putExtra("from", "FaqAskPortraitActivity");
            intent.putExtra("path", question.getImagePath());
            intent.putExtra("position", 0);
            startActivity(intent);
        } else if (R.id.faq_ask_voice_district_yr == i) {
            voiceRecorder.playAudio(question.getArmPath());
        } else if (R.id.faq_ask_photo_button_yr == i) {
            // A null image list counts as empty. At six or more images, a toast replaces the
            // source dialog.
            if (question.getImages() != null && question.getImages().size() >= 6) {
                Toast.makeText(getApplicationContext(), "最多选择6张", Toast.LENGTH_LONG).show();
            } else {
                photoSelector.showImageSourceDialog();
            }
        }
    }

    @Override
    public void showDetail(GivePointDetailResp data) {
        LoadingDialog.dismiss(activity);
        // Only an isSubmit of "1" closes the screen; any other value leaves it open for input.
        if ("1".equals(data.getIsSubmit())) {
            ToastUtil.show(activity, "您已提交过作业");
            finish();
        }
    }

    @Override
    public void showMessage(String resp) {
        LoadingDialog.dismiss(activity);
        ToastUtil.show(activity, resp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onLoadFailure();
    }

    // 隐藏软键盘
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 得到InputMethodManager的实例
        View view = getCurrentFocus();
        // The window token is taken from the focused view, so some view must hold focus when this
        // runs. HIDE_NOT_ALWAYS keeps the keyboard up if it was forced open.
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
