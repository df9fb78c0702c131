/*
 * Shows a centred dialog with a check-in summary: the consecutive-day streak, the experience
 * points available tomorrow and a level text, which shrinks into place with an animation. The
 * constructor only stores the three strings, and onCreate turns them into text, so they must be
 * set before the dialog is first shown. Tapping the score line or outside the dialog closes it.
 */
package com.obdera.yucaischoolphone.daysign.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;

public class StudentSignDialog extends Dialog {

    private String timeSign;
    private String scoreSign;
    private String levelSign;

    public StudentSignDialog(Context context, String time, String score, String level){
        super(context,R.style.commonDialogStyle);
        this.timeSign = time;
        this.scoreSign = score;
        this.levelSign = level;

    }
    private TextView tvScore;
    private TextView tvTime;
    private TextView tvLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_student_sign);

        Window window = this.getWindow();//获得窗口
        window.setGravity(Gravity.CENTER);//居中显示
        // WRAP_CONTENT sizes the window to the inflated layout rather than to the style's default
        // width.
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        tvScore = (TextView) findViewById(R.id.tv_score_sign);
        tvTime = (TextView) findViewById(R.id.tv_time_sign);
        tvLevel = (TextView) findViewById(R.id.tv_level_sign);
        String score = String.format("明天签到可获%s经验值", scoreSign);
        tvScore.setText(score);
        // Html.fromHtml lets the font tag colour just the number; for example, "5" renders the day
        // count 5 in orange.
        String time =  String.format("已连续打卡<font color= '#D2691E'>%s</font>天", timeSign);
        tvTime.setText(Html.fromHtml(time));
        tvLevel.setText(levelSign);
        //缩放动画设置
        ScaleAnimation alphaAnima = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        // Pivots of 0.5 relative to the view scale from its centre, shrinking the level text from
        // double size to normal over 1000 ms.
        alphaAnima.setDuration(1000);
        tvLevel.startAnimation(alphaAnima);

        // Only the score line dismisses on tap; the other texts have no listener.
        tvScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
