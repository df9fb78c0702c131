/*
 * Solution panel for a question: shows the correct answer through a CommonContentView, plus a tip
 * and a play button for an analysis video. bindQuestion reads the analysis path and the answer
 * from a HomeworkQuestion, and clear hides the tip, divider and button and blanks the answer. The
 * play button chooses by network state: on Wi-Fi it starts the player at once, on another
 * connection it first asks through an ExitDialog, and with no connection it shows a toast.
 */
package com.obdera.yucaischoolphone.exam.newexam.view.question;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.log.Logger;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.exam.player.PlayController;
import com.obdera.yucaischoolphone.exam.player.model.VideoInfo;
import com.obdera.yucaischoolphone.homework.entity.HomeworkQuestion;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

public class DiansuanQuesSolutionPanel extends LinearLayout {

    private TextView tipText;
    private CommonContentView answerView;
    private ImageView playButton;
    private View divider;

    /**
     * Path of the analysis video, appended to a fixed host to form the URL; an empty value means
     * there is no video.
     */
    private String analysis;
    private String videoTitle;
    /**
     * Tip text from the layout, captured once so bindQuestion can restore it after showing the
     * no-analysis message.
     */
    private CharSequence defaultTip;

    public DiansuanQuesSolutionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DiansuanQuesSolutionPanel(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.view_diansuan_solution, this, true);

        answerView = (CommonContentView) findViewById(R.id.tv_rightanswer);
        answerView.setTextColorValue(R.color.do_ques_black_2);
        tipText = (TextView) findViewById(R.id.tv_tip);
        defaultTip = tipText.getText();
        divider = (View) findViewById(R.id.line);
        playButton = (ImageView) findViewById(R.id.iv_play);
        playButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetworkUtils.isWifi(getContext())) {
                    playVideo(getContext(), analysis, videoTitle);
                } else if (NetworkUtils.isNetworkAvailable(getContext())) {
                    playVideoWithWarning(getContext(), analysis, videoTitle);
                } else {
                    Toast.makeText(ModelApplication.context, "请连接网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void bindQuestion(HomeworkQuestion question) {
        analysis = question.getAnalysis();
        videoTitle = "解析视频";
        // Without an analysis the button is hidden. A question with an analysis shows the tip and
        // button again.
        if (TextUtils.isEmpty(analysis)) {
            tipText.setText("答案解析：暂无解析");
            playButton.setVisibility(View.GONE);
        } else {
            tipText.setText(defaultTip);
            divider.setVisibility(View.VISIBLE);
            tipText.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
        }
        String answer = question.getAnswer();
        // The literal string "null" is handled like a missing or empty answer.
        if ("null".equals(answer) || StringUtils.isEmpty(answer)) {
            answerView.setHtmlContent("正确答案：暂无", "#19c397");
        } else {
            answerView.setHtmlContent("正确答案：" + answer, "#13AEFF");
        }
    }

    /**
     * Resets the panel for reuse. After this, bindQuestion makes the divider, tip and button
     * visible again only when the question has an analysis.
     */
    public void clear() {
        answerView.setHtml("");
        divider.setVisibility(View.GONE);
        tipText.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
    }

    /**
     * Builds the full URL from the host prefix and videoUrl, wraps it with the title and play type
     * "0" in a VideoInfo, and starts the PlayController activity with it under the extra key
     * "video".
     */
    private void playVideo(Context context, String videoUrl, String videoTitle) {
        Logger.i("videoUrl", "http://media.example" + videoUrl);
        VideoInfo item = new VideoInfo();
        item.setUrl("http://media.example" + videoUrl);
        item.setTitle(videoTitle);
        item.setPlayType("0");
        Intent intent = new Intent(context, PlayController.class);
        intent.putExtra("video", item);
        context.startActivity(intent);
    }

    /**
     * Only the continue button plays. Both buttons close the dialog, and since it is cancelable it
     * can also be dismissed without playing.
     */
    private void playVideoWithWarning(final Context context, final String videoUrl, final String videoTitle) {
        final ExitDialog dialog = new ExitDialog(context);
        dialog.show();
        ExitDialog.ContentView holder = dialog.getContentView();
        holder.messageView.setText("您当前正在使用移动网络，继续播放将消耗流量.");
        holder.exitButton.setText("继续播放");
        holder.cancelButton.setText("停止播放");
        dialog.setExitClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                playVideo(context, videoUrl, videoTitle);
                dialog.dismiss();
            }
        });
        dialog.setCancelClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);

    }

}
