// Stand-in for the maker's player library (com.obdera.baseplayer): the base screen of a player. It reads the intent,
// lays out and finds the views, then wires the buttons, the seek bar, the surface and its touch gestures (seek, volume,
// brightness) to the hooks its subclass implements, and pauses online playback while the network is down.
package com.obdera.baseplayer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdera.frame.extra.BaseConfig;

import java.util.Properties;

public abstract class BasePlayerActivity extends Activity {

    public enum TouchType { SeekTouch, BrightTouch, VolumeTouch }

    /** Sent to {@link #handler} to hide the lock icon that a tap on a locked screen shows. */
    private static final int HIDE_LOCK = 131076;

    protected Activity context;
    protected Properties properties;
    protected BasePlayer basePlayer;
    protected Handler handler;
    protected SurfaceView surfaceView;
    protected SurfaceHolder surfaceHolder;
    protected SeekBar seekBar;
    protected TextView progressTextView;
    protected LinearLayout paperContainer;
    protected View playButton, previousButton, nextButton, backButton, speedButton, showToolButton;
    protected ImageView lockImageView;
    protected boolean videoMode = true;
    protected boolean controlsShowing = true;
    protected int speedType = 1;
    /** -1 until a touch has picked its gesture; then the ordinal of its {@link TouchType}. */
    protected int gestureMode = -1;

    private boolean locked, paperLocked, vitamioSupported;
    private TextView loadingView;
    private BroadcastReceiver networkReceiver;
    private Boolean connected;
    private float downX, downY, startBrightness;
    private int startVolume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        properties = BaseConfig.getInstance().getConfig();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getExtra();
        initContentView();
        findViews();
        bindListeners();
        initData();
    }

    private void bindListeners() {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == playButton) {
                    onPlayClick();
                } else if (v == previousButton) {
                    onPreviousClick();
                } else if (v == nextButton) {
                    onNextClick();
                } else if (v == backButton) {
                    onBackClick();
                } else if (v == speedButton) {
                    onSpeedClick();
                }
            }
        };
        for (View v : new View[] { playButton, previousButton, nextButton, backButton, speedButton }) {
            if (v != null) {
                v.setOnClickListener(click);
            }
        }
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    onSeekBarProgress(bar, progress, fromUser);
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                    onSeekBarStart(bar);
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                    onSeekBarStop(bar);
                }
            });
        }
        if (surfaceHolder != null) {
            surfaceHolder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    onSurfaceCreated(holder);
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    onSurfaceChanged(holder, format, width, height);
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    onSurfaceDestroyed(holder);
                }
            });
        }
        if (surfaceView != null) {
            surfaceView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    onSurfaceTouch(v, event);
                    return true;
                }
            });
        }
    }

    /**
     * A horizontal drag seeks by the fraction of the width moved, a vertical one sets the brightness on the left half
     * and the volume on the right half; a tap shows or hides the controls (on a locked screen only the lock icon).
     */
    private void onSurfaceTouch(View v, MotionEvent event) {
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float width = Math.max(1, v.getWidth()), height = Math.max(1, v.getHeight());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                gestureMode = -1;
                startVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                float brightness = getWindow().getAttributes().screenBrightness;
                startBrightness = brightness < 0 ? 0.5f : brightness;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX, dy = downY - event.getY();
                if (locked) {
                    break;
                }
                if (gestureMode == -1) {
                    int slop = ViewConfiguration.get(this).getScaledTouchSlop();
                    if (Math.abs(dx) < slop && Math.abs(dy) < slop) {
                        break;
                    }
                    gestureMode = (Math.abs(dx) > Math.abs(dy) ? TouchType.SeekTouch
                            : downX < width / 2 ? TouchType.BrightTouch : TouchType.VolumeTouch).ordinal();
                }
                if (gestureMode == TouchType.SeekTouch.ordinal()) {
                    onSeekGesture(dx / width);
                } else if (gestureMode == TouchType.BrightTouch.ordinal()) {
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.screenBrightness = Math.min(1f, Math.max(0.01f, startBrightness + dy / height));
                    getWindow().setAttributes(params);
                    onBrightnessChange(Math.round(params.screenBrightness * 100), 100);
                } else {
                    int volume = Math.min(maxVolume, Math.max(0, startVolume + Math.round(dy / height * maxVolume)));
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                    onVolumeChange(volume, maxVolume);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (gestureMode != -1) {
                    onTouchEnd(TouchType.values()[gestureMode]);
                } else if (!locked) {
                    showControls();
                } else if (lockImageView != null) {
                    lockImageView.setVisibility(View.VISIBLE);
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(HIDE_LOCK, 3000);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (gestureMode != -1) {
                    onTouchEnd(TouchType.values()[gestureMode]);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                boolean now = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                if (connected != null && connected != now) {
                    if (now) {
                        resumeStreaming();
                    } else {
                        pauseStreaming();
                    }
                }
                connected = now;
            }
        };
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        connected = null;
        pauseAndShowControls();
    }

    protected void showLoading(String text) {
        if (loadingView == null) {
            loadingView = new TextView(this);
            loadingView.setTextColor(Color.WHITE);
            loadingView.setBackgroundColor(0x99000000);
            loadingView.setPadding(32, 16, 32, 16);
            addContentView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        loadingView.setText(text);
        loadingView.setVisibility(View.VISIBLE);
    }

    protected void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /** A locked screen ignores gestures. */
    protected boolean isLocked() {
        return locked;
    }

    protected void setLocked(boolean locked) {
        this.locked = locked;
    }

    protected boolean isPaperLocked() {
        return paperLocked;
    }

    protected void setPaperLocked(boolean paperLocked) {
        this.paperLocked = paperLocked;
    }

    protected boolean isVitamioSupported() {
        return vitamioSupported;
    }

    protected void setVitamioSupported(boolean vitamioSupported) {
        this.vitamioSupported = vitamioSupported;
    }

    protected abstract void getExtra();

    protected abstract void initContentView();

    protected abstract void findViews();

    protected abstract void initData();

    protected abstract void onPlayClick();

    protected abstract void onPreviousClick();

    protected abstract void onNextClick();

    protected abstract void onBackClick();

    protected abstract void onSpeedClick();

    /** Subclasses call it when the screen starts again. */
    protected abstract void resumeAndHideControls();

    /** Called when the screen pauses. */
    protected abstract void pauseAndShowControls();

    /** The network is back. */
    protected abstract void resumeStreaming();

    /** The network is gone. */
    protected abstract void pauseStreaming();

    public abstract void hideControls();

    /** Shows the controls, or hides them when they are showing. */
    public abstract void showControls();

    protected abstract void onTouchEnd(TouchType touchType);

    /** delta: the fraction of the surface's width dragged, positive to the right. */
    protected abstract void onSeekGesture(float delta);

    protected abstract void onVolumeChange(int current, int max);

    protected abstract void onBrightnessChange(int current, int max);

    protected abstract void onSeekBarStart(SeekBar bar);

    protected abstract void onSeekBarStop(SeekBar bar);

    protected abstract void onSeekBarProgress(SeekBar bar, int progress, boolean fromUser);

    protected abstract void onSurfaceCreated(SurfaceHolder holder);

    protected abstract void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height);

    protected abstract void onSurfaceDestroyed(SurfaceHolder holder);
}
