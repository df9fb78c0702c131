// Stand-in for ijkplayer (tv.danmaku.ijk.media.player), a native media engine: decodes nothing; it reports
// itself prepared on the main thread once asked, plays with the position taken from a clock and completes
// when the position reaches the duration it was given.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

public class IjkMediaPlayer implements IMediaPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnBufferingUpdateListener bufferingListener;
    private OnCompletionListener completionListener;
    private OnInfoListener infoListener;
    private OnPreparedListener preparedListener;
    private OnVideoSizeChangedListener sizeListener;
    private boolean prepared;
    private long startedAt = -1;
    private long position;
    private long duration;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (isPlaying() && getCurrentPosition() >= duration) {
                pause();
                position = duration;
                if (completionListener != null) {
                    completionListener.onCompletion(IjkMediaPlayer.this);
                }
            }
        }
    };

    /**
     * The surface is ignored, so nothing is drawn; ijkplayer renders the decoded video onto it.
     */
    public void setSurface(Surface surface) {
    }

    /** The length of the stream in ms, as its source reports it. */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void prepareAsync() {
        // ijkplayer calls back only after it has opened and probed the source. This posts
        // readiness to the main looper at once, reports 100% buffered and gives a 0×0 video size.
        handler.post(new Runnable() {
            @Override
            public void run() {
                prepared = true;
                if (bufferingListener != null) {
                    bufferingListener.onBufferingUpdate(IjkMediaPlayer.this, 100);
                }
                if (preparedListener != null) {
                    preparedListener.onPrepared(IjkMediaPlayer.this);
                }
                if (sizeListener != null) {
                    sizeListener.onVideoSizeChanged(IjkMediaPlayer.this, 0, 0, 1, 1);
                }
            }
        });
    }

    public void start() {
        if (prepared && startedAt < 0) {
            startedAt = SystemClock.elapsedRealtime() - position;
            scheduleCompletion();
        }
    }

    public void pause() {
        if (startedAt >= 0) {
            position = getCurrentPosition();
            startedAt = -1;
        }
        handler.removeCallbacks(completion);
    }

    public void stop() {
        pause();
        prepared = false;
    }

    public void release() {
        stop();
        handler.removeCallbacksAndMessages(null);
    }

    public void seekTo(long msec) {
        boolean playing = isPlaying();
        pause();
        position = Math.max(0, duration > 0 ? Math.min(msec, duration) : msec);
        if (playing) {
            start();
        }
    }

    public boolean isPlaying() {
        return startedAt >= 0;
    }

    public long getCurrentPosition() {
        long now = startedAt >= 0 ? SystemClock.elapsedRealtime() - startedAt : position;
        return duration > 0 ? Math.min(now, duration) : now;
    }

    public long getDuration() {
        return duration;
    }

    public int getVideoWidth() {
        // This is always 0 here, where ijkplayer returns the width of the decoded video.
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (duration > 0) {
            handler.postDelayed(completion, duration - position);
        }
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        bufferingListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        // The info listener is stored but never called here, so buffering-start and buffering-end
        // events never arrive.
        infoListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        sizeListener = listener;
    }
}
