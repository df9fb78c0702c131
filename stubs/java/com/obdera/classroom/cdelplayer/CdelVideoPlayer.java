// Stand-in for the maker's classroom player library (com.obdera.classroom.cdelplayer), whose players decode with
// native engines: it decodes nothing. play() checks the source (a stream address, or the downloaded folder), then
// reports itself prepared on the main thread and plays with the position taken from a clock, scaled by the speed,
// ticking onProgress once a second and completing at the video's length.
package com.obdera.classroom.cdelplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.obdera.baseplayer.BasePlayer;
import com.obdera.baseplayer.listener.PlayerListener;
import com.obdera.classroom.cwarepackage.BaseVideo;

import java.io.File;

public class CdelVideoPlayer implements BasePlayer {
    protected final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayerListener listener;
    private SurfaceView surfaceView;
    private boolean prepared;
    private boolean completed;
    private boolean online;
    private boolean switched;
    private long startedAt = -1;
    private int position;
    private int startPosition;
    private int duration;
    private float speed = 1f;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!isPlaying()) {
                return;
            }
            if (duration > 0 && getCurrentPosition() >= duration) {
                pause();
                position = duration;
                completed = true;
                if (listener != null) {
                    listener.onCompletion();
                }
                return;
            }
            if (listener != null) {
                listener.onProgress();
            }
            handler.postDelayed(this, 1000);
        }
    };

    /** type: the kind of engine the subclass stands for. */
    public CdelVideoPlayer(Context context, int type) {
        this.context = context;
    }

    /** Plays the stream at url when useUrl is set (sid signs the request), else the video's downloaded copy. */
    public void play(BaseVideo video, boolean useUrl, String url, String sid) {
        stop();
        online = useUrl;
        completed = false;
        position = 0;
        startPosition = 0;
        final int error;
        if (useUrl) {
            error = TextUtils.isEmpty(url) ? -1 : 0;
        } else {
            String dir = video.getLocalPath();
            error = TextUtils.isEmpty(dir) || !new File(dir).isDirectory() ? -6 : 0;
        }
        duration = video.getLength() * 1000;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (error != 0) {
                    listener.onError(error);
                    return;
                }
                prepared = true;
                listener.onPrepared();
                position = startPosition;
                start();
            }
        });
    }

    public void setPlayerListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
    }

    public View getVideoView() {
        return surfaceView;
    }

    /** Where playback starts once prepared, in ms. */
    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public void setSchoolId(String schoolId) {
    }

    public void setUid(String uid) {
    }

    public void start() {
        if (prepared && startedAt < 0 && !completed) {
            startedAt = SystemClock.elapsedRealtime();
            handler.postDelayed(tick, 1000);
        }
    }

    public void pause() {
        if (startedAt >= 0) {
            position = getCurrentPosition();
            startedAt = -1;
        }
        handler.removeCallbacks(tick);
    }

    public void stop() {
        pause();
        prepared = false;
    }

    public void release() {
        stop();
        handler.removeCallbacksAndMessages(null);
    }

    public void destroy() {
        release();
        listener = null;
    }

    public void seekTo(int msec) {
        boolean playing = isPlaying();
        pause();
        position = Math.max(0, duration > 0 ? Math.min(msec, duration) : msec);
        completed = false;
        if (playing) {
            start();
        }
        if (listener != null) {
            listener.onPlayStart();
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPlaying() {
        return startedAt >= 0;
    }

    public boolean isCompleted() {
        return completed;
    }

    /** This stand-in never waits for data. */
    public boolean isBuffering() {
        return false;
    }

    /** True while playing a stream, false for a downloaded copy. */
    public boolean isOnline() {
        return online;
    }

    public int getCurrentPosition() {
        int now = startedAt >= 0 ? position + (int) ((SystemClock.elapsedRealtime() - startedAt) * speed) : position;
        return duration > 0 ? Math.min(now, duration) : now;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public void setSpeed(float speed) {
        boolean playing = isPlaying();
        pause();
        this.speed = speed;
        if (playing) {
            start();
        }
    }

    public float getSpeed() {
        return speed;
    }

    /** Set while a downloaded video plays from its stream instead. */
    public boolean isSwitched() {
        return switched;
    }

    public void setSwitched(boolean switched) {
        this.switched = switched;
    }

    /** Set while the player waits for another screen before switching. */
    public void setSwitchPending(boolean pending) {
    }
}
