/*
 * Builds a landscape form for asking a question: a title, a text field, a strip of picked pictures
 * with a count of how many may still be added, and a voice area showing the recording icon, its
 * length and a countdown. Each field is tied to a layout id through @ViewId, and the constructor
 * runs attach after the base constructor. Callers pass their own listeners in through the setters,
 * while the overridden callbacks such as onItemsLoaded, onTextChanged and onMessage push new
 * picture lists and voice text into the views.
 */
package com.obdera.yucaischoolphone.faq.widget;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.view.BaseInjectView;
import com.obdera.yucaischoolphone.phone.view.ContentView;
import com.obdera.yucaischoolphone.phone.view.ViewId;

import java.util.List;

/**
 * FAQ提交视图
 */
@ContentView(layoutId = R.layout.faq_ask_landscape_layout)
public class FaqAskLandscapeView extends BaseInjectView {

    // 标题
    @ViewId(viewId = R.id.faq_ask_title)
    private TextView titleView;

    // 问题内容
    @ViewId(viewId = R.id.faq_ask_content)
    private EditText contentEdit;

    // 待提交图片显示控件
    @ViewId(viewId = R.id.faq_pics)
    private MultiImageView picsView;

    // 待提交语音显示区域
    @ViewId(viewId = R.id.faq_ask_voice_district)
    private LinearLayout voiceDistrict;

    // 图片个数显示文字
    @ViewId(viewId = R.id.tv_pic_num)
    private TextView picNumText;

    // 语音图标
    @ViewId(viewId = R.id.faq_ask_voice)
    private ImageView voiceImage;

    // 语音时长显示控件
    @ViewId(viewId = R.id.tv_audio_time)
    private TextView audioTimeText;

    // 语音倒数剩余时间显示控件
    @ViewId(viewId = R.id.left_time)
    private TextView leftTimeText;

    // 拍摄图片按钮
    @ViewId(viewId = R.id.faq_ask_photo_button)
    private LinearLayout photoButton;

    // 录音按钮
    @ViewId(viewId = R.id.faq_ask_voice_button)
    private LinearLayout voiceButton;

    public FaqAskLandscapeView(Context context) {
        super(context);
        this.attach(context);
    }

    @Override
    protected boolean shouldSetContentView() {
        return false;
    }

    @Override
    public void onPrepare() {
        // Only the photo button and the voice area go through setClickListeners; the record button
        // gets its touch and long-click listeners from the setters instead.
        setClickListeners(photoButton, voiceDistrict);
    }

    /** 设置语音长按监听 */
    public void setVoiceLongClickListener(View.OnLongClickListener longClickListener) {
        // The same long-click listener serves both the record button and the recorded-voice area,
        // so it must tell them apart by the view it receives.
        voiceButton.setOnLongClickListener(longClickListener);
        voiceDistrict.setOnLongClickListener(longClickListener);
    }

    /** 设置选种图片长按监听 */
    public void setPicLongClickListener(MultiImageView.OnItemLongClickListener listener) {
        picsView.setOnItemLongClickListener(listener);
    }

    /** 设置提交图片按钮监听 */
    public void setPicClickListener(MultiImageView.OnItemClickListener listener) {
        picsView.setOnItemClickListener(listener);
    }

    @Override
    public void onItemsLoaded(List<String> list) {
        // A null list resets the form to no pictures: the full allowance of 6 is shown, and the
        // strip is emptied and hidden.
        if (list == null) {
            picNumText.setText("6(张)");
            picsView.removeAllViews();
            picsView.setVisibility(View.GONE);
        } else {
            picsView.setVisibility(View.VISIBLE);
            // The remaining allowance is 6 minus the pictures held, so 2 pictures give "4(张)". An
            // empty but non-null list shows the strip with "6(张)".
            picNumText.setText(6 - list.size() + "(张)");
            picsView.setList(list);
        }

    }

    /** 设置按钮按下监听 */
    public void setVoiceTouchListener(View.OnTouchListener touchListener) {
        voiceButton.setOnTouchListener(touchListener);
    }

    /** 设置标题 */
    public void setTitle(CharSequence title) {
        this.setText(titleView, title);
    }

    @Override
    public void onPause() {
        // Pausing shows the voice area, and resuming hides it.
        show(voiceDistrict);
    }

    @Override
    public void onResume() {
        hide(voiceDistrict);
    }

    /** 获取对话内容 */
    public String getContent() {
        // Leading and trailing spaces are trimmed, so input of only spaces comes back as an empty
        // string.
        return contentEdit.getText().toString().trim();
    }

    @Override
    public void onPositionChanged(int drawableId) {
        // This drawable id goes to the icon's background, while onStatusChanged puts its id in the
        // image slot, so the two can be layered.
        voiceImage.setBackgroundResource(drawableId);
    }

    @Override
    public void onStatusChanged(int drawabaleId) {
        voiceImage.setImageResource(drawabaleId);
    }

    @Override
    public ImageView getIconView() {
        return voiceImage;
    }

    /** 显示录音按钮 */
    public void showVoiceButton() {
        show(voiceButton);
    }

    /** 隐藏录音按钮 */
    public void hideVoiceButton() {
        hide(voiceButton);
        // The cast assumes the photo button sits in a LinearLayout; once the record button is
        // hidden, the photo button's right margin is set to 0.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) photoButton.getLayoutParams();
        params.rightMargin = 0;
        photoButton.setLayoutParams(params);
    }

    @Override
    public void onTextChanged(String text) {
        // Receiving duration text also makes the voice area visible, even after onResume has
        // hidden it.
        voiceDistrict.setVisibility(View.VISIBLE);
        audioTimeText.setVisibility(View.VISIBLE);
        audioTimeText.setText(text);
    }

    @Override
    public void onMessage(String text) {
        // Wraps the text in parentheses with no unit, so "12" shows as "(12)".
        leftTimeText.setText("(" + text + ")");
    }

}
