/*
 * Binds the replay screen's control views to ReplayActivity: clicks call into the activity, and
 * the activity pushes duration, buffer, position and play state back in. init must run first,
 * since it looks up every view, and the play button stays disabled until onPrepared. Positions and
 * durations are milliseconds shown as mm:ss. The hide task is posted on the root view, so
 * updateLayout and release cancel it through that same view.
 */
package com.obdera.webcastgb.c;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdera.webcastgb.R;
import com.obdera.webcastgb.ui.ReplayActivity;

import java.util.Locale;

/**
 * Play controls of the replay screen: play/pause, progress bar with times, full screen and swapping
 * video and document. Controls hide 5 s after they are shown.
 */
public class PlayerController2 {
    private final ReplayActivity activity;
    private final View root;
    private View controls;
    private ImageView playView;
    private ImageView fullScreenView;
    private SeekBar seekBar;
    private TextView timeView;
    private TextView durationView;
    private boolean playing;
    private boolean tracking;

    /**
     * Posted on root by updateLayout; removed there and in release.
     */
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            controls.setVisibility(View.GONE);
        }
    };

    public PlayerController2(ReplayActivity activity, View root) {
        this.activity = activity;
        this.root = root;
    }

    public void init() {
        controls = root.findViewById(R.id.replay_player_control_layout);
        playView = (ImageView) root.findViewById(R.id.replay_play_icon);
        fullScreenView = (ImageView) root.findViewById(R.id.replay_full_screen);
        seekBar = (SeekBar) root.findViewById(R.id.replay_progressbar);
        timeView = (TextView) root.findViewById(R.id.replay_current_time);
        durationView = (TextView) root.findViewById(R.id.replay_duration);
        // Disabled until onPrepared, so play cannot be pressed before the player is ready.
        playView.setEnabled(false);
        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is told first, while playing still holds the old state, so both
                // calls get the same toggled value: false becomes true for each.
                activity.setPlaying(!playing);
                setPlayState(!playing);
            }
        });
        fullScreenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Portrait turns landscape on; landscape turns it off.
                activity.setLandscape(activity.isPortrait());
            }
        });
        root.findViewById(R.id.replay_swap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.swapVideoAndDoc();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Runs for user drags and for setProgress alike, so the time label follows the
                // thumb either way.
                timeView.setText(format(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // While tracking, setProgress leaves the bar alone so playback updates do not pull
                // the thumb away from the finger.
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                tracking = false;
                // Seeking happens once, on release, to where the thumb stopped.
                activity.seekTo(bar.getProgress());
            }
        });
    }

    /** Shows the controls, and when autoHide is set hides them again after 5 s. */
    public void updateLayout(boolean show, boolean autoHide) {
        // Cancelling first stops an earlier hide from cutting a fresh show short; show without
        // autoHide keeps the controls up.
        root.removeCallbacks(hide);
        controls.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show && autoHide) {
            root.postDelayed(hide, 5000);
        }
    }

    public void toggleControls() {
        updateLayout(controls.getVisibility() != View.VISIBLE, true);
    }

    /** portrait: the button asks for full screen, otherwise it leaves it. */
    public void setFullScreen(boolean portrait) {
        fullScreenView.setSelected(!portrait);
    }

    public void onPrepared() {
        playView.setEnabled(true);
        updateLayout(true, true);
    }

    public void setDuration(long duration) {
        // Max is the duration in ms, so progress and position share one unit.
        seekBar.setMax((int) duration);
        durationView.setText(format(duration));
    }

    public void setBufferProgress(int percent) {
        // A share of the max: max 600000 and 25 percent give 150000.
        seekBar.setSecondaryProgress(seekBar.getMax() * percent / 100);
    }

    /** May be called from a timer thread. */
    public void setProgress(final long position) {
        // Posted to the root view's thread so the bar is touched only there; tracking is checked
        // when the post runs.
        root.post(new Runnable() {
            @Override
            public void run() {
                if (!tracking) {
                    seekBar.setProgress((int) position);
                }
            }
        });
    }

    public void setPlayState(boolean playing) {
        this.playing = playing;
        playView.setSelected(playing);
    }

    public void onSeekComplete() {
        // A finished seek always counts as playing.
        setPlayState(true);
    }

    public void release() {
        // Drops a pending hide so it cannot run after release.
        root.removeCallbacks(hide);
    }

    private static String format(long ms) {
        // Whole seconds with minutes not wrapped into hours: 3725000 ms gives "62:05"; Locale.US
        // keeps ASCII digits.
        long s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
