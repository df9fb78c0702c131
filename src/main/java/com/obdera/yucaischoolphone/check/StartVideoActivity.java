/*
 * Plays the stream at the "url" extra in a VideoView with a MediaController bar. The page closes
 * itself when playback completes, or shows a toast and closes when playback fails. Playback pauses
 * when the page pauses and is stopped when the page is destroyed.
 */
package com.obdera.yucaischoolphone.check;

import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.yucaischoolphone.R;

/**
 * 视频播放页：播放 intent extra url（资源的 HLS 地址），带播放控制条；播完或出错时关闭
 */
public class StartVideoActivity extends BaseActivity {

    private VideoView videoView;

    @Override
    protected void beforeInit() {
        setContentView(R.layout.activity_start_video);
    }

    @Override
    protected void initViews() {
        videoView = (VideoView) findViewById(R.id.start_video_view);
        // The controller bar attaches to the VideoView, giving the user play, pause and seek.
        videoView.setMediaController(new MediaController(this));
    }

    @Override
    protected void initListeners() {
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(StartVideoActivity.this, "视频播放失败", Toast.LENGTH_SHORT).show();
                finish();
                // Returning true marks the error as handled, so the completion listener is not
                // also called.
                return true;
            }
        });
    }

    @Override
    protected void initExtras() {
        // The extra must be present, since Uri.parse rejects null.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        // stopPlayback releases the player before the superclass tears the page down.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
