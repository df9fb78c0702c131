/*
 * Plays one video from the "url" intent extra in a VideoView with a MediaController, keeping a
 * loading dialog up until the player is prepared or reports an error. initViews sets the path and
 * requests playback. initListeners attaches the error and prepared callbacks that dismiss the
 * dialog.
 */
package com.obdera.yucaischoolphone.expandmodule.view.activity;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.ui.BaseUIFragmentActivity;

/**
 * 拓展模块视屏播放
 */
@SuppressLint("HandlerLeak")
public class StudentsExpandVideoActivity extends BaseUIFragmentActivity {

    private VideoView videoView;
    private String videoUrl;


    @Override
    protected void initViews() {
        titleBar.setTitle("视频播放");

        videoView = (VideoView) findViewById(R.id.vv_startvideo);
        MediaController controller = new MediaController(this);
        // A missing "url" extra makes Uri.parse throw, so the launching intent must carry it.
        videoUrl = Uri.parse(getIntent().getStringExtra("url")).toString();
        videoView.setVideoPath(videoUrl);
        // This loading dialog is dismissed in onPrepared or onError.
        LoadingDialog.show(this);
        // start may come before the media is prepared; VideoView keeps the request and begins
        // playback once preparation finishes.
        videoView.start();
        videoView.requestFocus();
        videoView.setMediaController(controller);
    }

    @Override
    protected void afterInit() {

    }

    @Override
    protected void initListeners() {
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LoadingDialog.dismiss(StudentsExpandVideoActivity.this);
                // Returning false lets VideoView show its own error dialog after the loading
                // dialog is closed.
                return false;
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                LogUtil.i(tag, "prepared");
                LoadingDialog.dismiss(StudentsExpandVideoActivity.this);
            }
        });

    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(this).inflate(R.layout.act_startvideo, null);
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        // The title bar's left button closes the player.
        finish();
    }

}
