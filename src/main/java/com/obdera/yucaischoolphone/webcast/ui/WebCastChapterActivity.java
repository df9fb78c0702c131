/*
 * Shows a course's replay chapters as an expandable list and starts playback of the tapped video.
 * The caller supplies the extras cwareID, cwName and courseID. initListeners opens a loading
 * dialog and asks ReplayRequester for the chapters, which return through onChapters. A tapped
 * child either opens a room replay through loadReplayInfo and onReplayInfo, or is copied into a
 * one-item VideoInfo list and handed to WebCastPlayerController. Every callback here dismisses the
 * loading dialog that its request opened.
 */
package com.obdera.yucaischoolphone.webcast.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.FileUtils;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.webcastgb.util.LiveRoomLauncher;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.entity.VideoInfo;
import com.obdera.yucaischoolphone.course.data.CourseSettings;
import com.obdera.yucaischoolphone.course.player.dialog.MobileNetDialog;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.BaseUIFragmentActivity;
import com.obdera.yucaischoolphone.webcast.a.ChapterAdapter;
import com.obdera.yucaischoolphone.webcast.bean.CourseWare;
import com.obdera.yucaischoolphone.webcast.bean.LiveReplayInfoBean;
import com.obdera.yucaischoolphone.webcast.bean.WebCastChapterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播回放章节视频列表
 */

public class WebCastChapterActivity extends BaseUIFragmentActivity implements ReplayRequester.ReplayCallback {

    private String cwareId;
    private String courseId;
    private String cwName; // 课件名称
    private ExpandableListView chapterListView;
    private ReplayRequester presenter;

    /**
     * Holds the chapters the click handler indexes into. It starts as the list given to the
     * adapter and is replaced by the response list in onChapters, which passes that list to the
     * adapter through setChapters.
     */
    private List<WebCastChapterBean.Chapter> chapters;
    private ChapterAdapter adapter;
    /**
     * Raw list handed to the player as a Serializable. playWare clears it first, so it holds at
     * most the video last chosen.
     */
    private ArrayList videos = new ArrayList();

    @Override
    protected View createContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_chapter_webcast, null);
    }

    @Override
    protected void initViews() {
        // These extras come from WebCastBackWareActivity or WebCastDetailActivity; getStringExtra
        // yields null for any that is missing.
        cwareId = getIntent().getStringExtra("cwareID");
        cwName = getIntent().getStringExtra("cwName");
        courseId = getIntent().getStringExtra("courseID");
        // The adapter is created on an empty list so the view can be bound before any chapters
        // arrive.
        chapters = new ArrayList<>();
        adapter = new ChapterAdapter(this, chapters);
        presenter = new ReplayRequester();
        titleBar.setTitle(cwName);
    }

    @Override
    protected void initListeners() {
        chapterListView = (ExpandableListView) findViewById(R.id.listview_expend);
        // Passing null removes the default expand and collapse indicator.
        chapterListView.setGroupIndicator(null);
        chapterListView.setAdapter(adapter);

        chapterListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long t) {
                // The group position and child position index straight into chapters and its
                // videoList.
                final CourseWare courseWare = chapters.get(groupPosition).videoList.get(childPosition);

                // There are three outcomes. isBack 0 only shows a toast, backType 1 fetches room
                // replay info by vID, and any other backType plays the entry's own URLs behind a
                // network check. Example: isBack 1 and backType 2 on Wi-Fi go straight to
                // playWare.
                if (courseWare.isBack == 0) {
                    ToastUtil.show(WebCastChapterActivity.this, "该视频暂不支持录播");
                } else {

                    if (courseWare.backType == 1) {
                        // 通过vID 获取回放信息
                        if (TextUtils.isEmpty(courseWare.vID)) {
                            ToastUtil.show(WebCastChapterActivity.this, "课件暂未上传");
                        } else {
                            loadChapterReplay(courseWare.vID);
                        }
                    } else {

                        // With no network, only a long toast is shown. On Wi-Fi, or when the
                        // play-check setting is off, playback starts at once. Otherwise a dialog
                        // asks first, and playback runs only from its confirm button, while cancel
                        // just dismisses it.
                        if (NetworkUtils.isNetworkAvailable(WebCastChapterActivity.this)) {

                            if (NetworkUtils.isWifi(WebCastChapterActivity.this) || !CourseSettings.getInstance().getPlayCheck()) {
                                playWare(courseWare);
                            } else {
                                final MobileNetDialog dialog = new MobileNetDialog(WebCastChapterActivity.this);
                                dialog.show();
                                MobileNetDialog.MobileNetDialogViews views = dialog.getViews();
                                views.messageView.setText("当前在移动网络下，可能会产生流量费用");
                                views.confirmButton.setText("播放");

                                dialog.setConfirmListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        playWare(courseWare);
                                    }
                                });

                                dialog.setCancelListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.setCancelable(true);
                            }

                        } else {
                            ToastUtil.showLong(WebCastChapterActivity.this, "请连接网络");
                        }
                    }
                }

                // Returning true reports the child click as handled by this listener.
                return true;
            }
        });

        // The dialog opened here is closed by whichever callback answers the chapter request.
        LoadingDialog.show(this, "加载中。。。");
        presenter.loadChapters(this, cwareId);
    }

    /**
     * Builds one VideoInfo from the CourseWare and starts the player. An empty videourl stops here
     * with a toast, even when the audio or HD URLs are present.
     */
    private void playWare(CourseWare courseWare) {

        if (TextUtils.isEmpty(courseWare.videourl)) {
            ToastUtil.show(this, "课件暂未上传");
        } else {
            videos.clear();
            VideoInfo video = new VideoInfo();
            video.setVideoId(StringUtils.nullToEmpty(courseWare.NodeID));//编号
            video.setCwareId(cwareId);//课件ID
            video.setLastPlay(false);// 默认
            video.setVideoName(courseWare.videoname);// 名称
            video.setLength(TimeUtil.toSeconds(courseWare.length));// 时长
            FileUtils.checkStorage(this);
            try {
                //音频
                if (StringUtils.isNotEmpty(courseWare.audiourl)) {
                    video.setAudioUrl(courseWare.audiourl);
                } else {
                    video.setAudioUrl("");
                }
                //普通视频
                if (StringUtils.isNotEmpty(courseWare.videourl)) {
                    video.setVideoUrl(courseWare.videourl);
                } else {
                    video.setVideoUrl("");
                }
                //高清视频
                if (StringUtils.isNotEmpty(courseWare.videoHDurl)) {
                    video.setVideoHDUrl(courseWare.videoHDurl);
                } else {
                    video.setVideoHDUrl("");
                }
                //音频压缩包
                if (StringUtils.isNotEmpty(courseWare.audiozipurl)) {
                    video.setZipAudioUrl(courseWare.audiozipurl);
                } else {
                    video.setZipAudioUrl("");
                }
                if (StringUtils.isNotEmpty(courseWare.videozipurl)) {
                    video.setZipVideoUrl(courseWare.videozipurl);
                } else {
                    video.setZipVideoUrl("");
                }
                if (StringUtils.isNotEmpty(courseWare.videoHDzipurl)) {
                    video.setZipVideoHDUrl(courseWare.videoHDzipurl);
                } else {
                    video.setZipVideoHDUrl("");
                }

                // Position and download status are set to zero, and last-play was set to false
                // above, so this entry carries no saved progress.
                video.setLastPosition(0);
                video.setDownloadStatus(0);

                // The video is added only if nothing above threw. startPlayer runs either way.
                videos.add(video);
            } catch (Exception e) {
                e.printStackTrace();
            }
            startPlayer();
        }
    }

    /**
     * Passes the list with index 0, so the player opens the single entry playWare added. cwareID
     * is passed along with it.
     */
    private void startPlayer() {
        Intent videoIntent = new Intent(WebCastChapterActivity.this, WebCastPlayerController.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("videos", videos);
        bundle.putInt("index", 0);
        bundle.putString("cwareID", cwareId);
        videoIntent.putExtras(bundle);
        startActivity(videoIntent);
    }

    /**
     * Opens a loading dialog and requests the replay room for one vID, with the course ID sent
     * alongside. The answer comes back through onReplayInfo or an error callback.
     */
    private void loadChapterReplay(String vid) {
        LoadingDialog.show(this, "加载中。。。");
        presenter.loadReplayInfo(this, vid, courseId);
    }

    @Override
    protected void afterInit() {

    }

    /**
     * The held list is cleared first. If the response has no chapters, a toast is shown and
     * chapters stays empty; otherwise the response list is swapped in and passed to the adapter.
     * Example: a chapterList of size 0 gives the toast.
     */
    @Override
    public void onChapters(WebCastChapterBean data) {
        LoadingDialog.dismiss(this);
        chapters.clear();
        if (data == null || data == null || data.chapterList == null || data.chapterList.size() == 0) {
            ToastUtil.show(this, "未获取到章节视频信息");
        } else {
            chapters = data.chapterList;
            adapter.setChapters(chapters);
        }
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    public void showMessage(String msg) {
        LoadingDialog.dismiss(this);
        ToastUtil.show(this, msg);
    }

    @Override
    public void onReplayInfo(LiveReplayInfoBean data) {
        LoadingDialog.dismiss(this);
        // data, room and room.cc must all be present; a missing level at any point gives the toast
        // instead of a replay.
        if (data == null || data.room == null || data.room.cc == null) {
            ToastUtil.show(this, "未获取到直播间信息");
        } else {
            LiveReplayInfoBean.Room.CC replay = data.room.cc;
            // The replay uses the room, user, live and record IDs plus the intro from the
            // response, and the signed-in user's ID from PageExtra.
            LiveRoomLauncher.startReplay(this, replay.roomID, replay.userID, PageExtra.getUid(), replay.liveID, replay.recordID, replay.liveIntro);
        }
    }

    @Override
    public void onError(String msg) {
        LoadingDialog.dismiss(this);
        ToastUtil.show(this, msg);
    }
}
