/*
 * Full-screen player for the video passed in the "video" extra. onCreate makes a VideoView the
 * whole content, sets the screen title to the video's title, attaches playback controls, parses
 * the url and starts playing at once; with no extra the screen closes immediately. onDestroy stops
 * playback before teardown.
 */
package com.obdera.yucaischoolphone.exam.player;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.obdera.yucaischoolphone.exam.player.model.VideoInfo;

/**
 * Plays the VideoInfo passed as the "video" extra, such as a question's analysis video.
 */
public class PlayController extends Activity {

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoInfo video = (VideoInfo) getIntent().getSerializableExtra("video");
        videoView = new VideoView(this);
        setContentView(videoView);
        if (video == null) {
            finish();
            return;
        }
        setTitle(video.getTitle());
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(video.getUrl()));
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        // videoView is created before the null check in onCreate, so it is set here even when the
        // screen closed early for lack of a video.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
