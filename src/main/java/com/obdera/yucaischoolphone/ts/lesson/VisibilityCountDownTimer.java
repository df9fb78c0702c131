/*
 * Shows a TextView on each countdown tick and sets it to GONE when the countdown finishes, so the
 * view is on screen while the timer runs.
 */
package com.obdera.yucaischoolphone.ts.lesson;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

public class VisibilityCountDownTimer extends CountDownTimer {
    private TextView timerView;
    public VisibilityCountDownTimer(long millisInFuture, long countDownInterval, TextView timerView) {
        super(millisInFuture, countDownInterval);
        this.timerView = timerView;
    }

    @Override
    public void onFinish() {
        timerView.setVisibility(View.GONE);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Visibility is set again on every tick, so the view becomes visible again if it was
        // hidden during the countdown.
        timerView.setVisibility(View.VISIBLE);
    }
}
