/*
 * Runs a full-screen lecture player that plays course video or audio next to a synchronized paper
 * view, built on BasePlayerActivity's surface, touch and control hooks. getExtra reads the launch
 * bundle, and initData then builds the playlist (PlayDataManager), progress store, download
 * manager, handler, paper view and lists, and last the player, which initPlayer picks between the
 * system player and a Vitamio-based one. PlayerListener callbacks react to preparation, progress
 * ticks, errors, completion and buffering; each tick while playing advances the seek bar, the
 * paper section and the point-test check. Watch segments, paper reading records and resume
 * positions are flushed before seeks, lecture switches, pauses and exits, and SyncService is
 * started to upload them. Battery, download and plugin broadcasts are registered in onResume and
 * removed in onPause.
 */
package com.obdera.yucaischoolphone.webcast.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdera.analysis.Analysis;
import com.obdera.analysis.c.ActionType;
import com.obdera.baseplayer.BasePlayer;
import com.obdera.baseplayer.BasePlayerActivity;
import com.obdera.baseplayer.listener.PlayerListener;
import com.obdera.classroom.cdelplayer.CdelVideoPlayer;
import com.obdera.classroom.cdelplayer.PlayerConfig;
import com.obdera.classroom.cdelplayer.paper.BasePaperListener;
import com.obdera.classroom.cdelplayer.paper.PaperPlayerView;
import com.obdera.classroom.cdelplayer.paper.StudyAction;
import com.obdera.classroom.cdelplayer.paper.PaperUtil;
import com.obdera.classroom.cwarepackage.download.DownloadConfig;
import com.obdera.classroom.cwarepackage.download.DownloadUrlHelper;
import com.obdera.classroom.cwarepackage.download.DownloadPathUtil;
import com.obdera.download.down.DownloadIndex;
import com.obdera.download.down.DownloadManager;
import com.obdera.download.down.DownloadManagerFactory;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.config.AppConfig;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.DateUtils;
import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.adapter.PlayerVideoListAdapter;
import com.obdera.yucaischoolphone.course.adapter.TimeTrackAdapter;
import com.obdera.yucaischoolphone.course.data.CourseDataDao;
import com.obdera.yucaischoolphone.course.data.CwareDao;
import com.obdera.yucaischoolphone.course.entity.StudyRecord;
import com.obdera.yucaischoolphone.course.entity.VideoChapter;
import com.obdera.yucaischoolphone.course.entity.VideoInfo;
import com.obdera.yucaischoolphone.course.player.PlayerSettingActivity;
import com.obdera.yucaischoolphone.course.player.SystemVideoPlayer;
import com.obdera.yucaischoolphone.course.player.VitamioVideoPlayer;
import com.obdera.yucaischoolphone.course.player.data.PlayDataManager;
import com.obdera.yucaischoolphone.course.player.pointtest.PointTestCallback;
import com.obdera.yucaischoolphone.course.player.pointtest.PointTestHelper;
import com.obdera.yucaischoolphone.course.player.pointtest.PointTestInfo;
import com.obdera.yucaischoolphone.course.player.popup.ExitPopup;
import com.obdera.yucaischoolphone.course.player.popup.FontSizePopup;
import com.obdera.yucaischoolphone.course.player.popup.SpeedPopup;
import com.obdera.yucaischoolphone.course.player.popup.BackgroundPopup;
import com.obdera.yucaischoolphone.course.player.service.LocalProgress;
import com.obdera.yucaischoolphone.course.player.service.StudyActionStore;
import com.obdera.yucaischoolphone.course.player.service.SyncService;
import com.obdera.yucaischoolphone.course.player.utils.Buffer;
import com.obdera.yucaischoolphone.course.player.utils.CwareDownloadListener;
import com.obdera.yucaischoolphone.course.player.utils.PlayerBusinessUtil;
import com.obdera.yucaischoolphone.course.player.utils.SlideAnimator;
import com.obdera.yucaischoolphone.faq.ui.FaqAskLandscapeNewActivity;
import com.obdera.yucaischoolphone.faq.widget.CenterToast;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.SplashActivity;
import com.obdera.yucaischoolphone.question.GBDoQuestionActivity;
import com.analytics.event.EventTracker;

import io.vov.vitamio.Vitamio;
import io.vov.vitamio.utils.CPUUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WebCastPlayerController extends BasePlayerActivity {
    protected String videoUrl = "";

    private RelativeLayout timeTrackLayout;
    private ListView timeTrackListView;
    private Button lectureSettingButton, fontSizeButton;
    private LinearLayout videoLayout;
    private ImageView videoFullImage;
    private Button videoSettingButton;
    private BackgroundPopup videoSettingPopup;
    private FontSizePopup fontSizePopup;
    /**
     * Raw playlist from the "videos" extra. Entries may be VideoChapter headers or VideoInfo
     * lectures, which is why the list click handler, DownloadReceiver and findVideoByDownloadInfo
     * test each item with instanceof. PlayDataManager is built from this same list, and download
     * status changes are written onto its VideoInfo objects.
     */
    protected ArrayList<Object> videoList;
    private ImageView helpTextView;
    private RelativeLayout titleLayout;
    private LinearLayout controlLayout;
    private LinearLayout toolsLayout;
    private TextView videoListButton;
    private TextView downloadButton;
    private TextView faqButton;
    private ListView videoListView;
    private LinearLayout videoListLayout;
    private TextView translucentButton;
    private ExitPopup exitPopup;
    /**
     * Owns the current lecture index, play URL, media type and paper path. Lecture switches go
     * through its moveNext, movePrevious or select, and the callers move the index back when
     * prepareAndPlay fails. Set to null in onDestroy.
     */
    private PlayDataManager playlistManager;
    /**
     * Slides the title, tools and control layouts in and out together once initControlAnimation
     * has handed it those three views.
     */
    private SlideAnimator controlAnimator;

    private String courseName;

    private TextView titleTextView;
    private TextView listenTextView;

    /**
     * Per-video resume positions in milliseconds for this user and courseware: savePlayPosition
     * writes them and onPrepared reads them back as the start position.
     */
    private LocalProgress syncServiceHelper;

    private boolean useVitamio;
    private boolean prepared = false;

    private View volumeBrightnessOverlay;
    private ImageView operationBgImage;
    private TextView fastSeekTextView;
    /**
     * Start and end percentage of the current volume gesture. A -1 in slot 0 means no gesture yet,
     * so the first change fills both slots and later changes move only the end; brightnessRange
     * below works the same way.
     */
    private int[] volumeRange = new int[] { -1, -1 };
    private int[] brightnessRange = new int[] { -1, -1 };
    private double[] touchRatios = new double[] { -1.0, -1.0 };

    /************一下为显示时间跟电量**/
    private TextView sysTimeTextView, sysBatteryTextView;
    private ImageView sysBatteryImageView;
    private BatteryReceiver batteryReceiver;

    /**
     * Gap ranges as "start,end" strings in seconds, rebuilt by updateTimePoints and shared by
     * reference with timeTrackAdapter.
     */
    private ArrayList<String> timePointList = new ArrayList<>();
    private TimeTrackAdapter timeTrackAdapter;
    /**
     * Raw timebase track of the current lecture as read in updateListenState.
     */
    private String timePointsText;
    /**
     * Learn progress of the current lecture; the value "100" keeps the listen button hidden in
     * updateTimePoints and onSeekBarStop.
     */
    private String rateFlag = "0";

    /********点卡*******/
    private PointTestHelper pointTestManager;
    /**
     * Reused dialog that offers a point test when the network is down; while it is showing,
     * playVideo and onPause pause playback instead of starting it or saving records.
     */
    private Dialog pointDialog = null;

    private String logTag = "PlayController";
    /**
     * Drives startClock once per second on its own thread; cancelled and set to null in onDestroy.
     */
    Timer timer = new Timer();
    /**
     * Starting lecture index. getExtra overwrites it with the "index" extra whenever a bundle
     * exists, and Bundle.getInt returns 0 for a missing key, so the 1 here survives only when
     * there are no extras at all.
     */
    protected int videoIndex = 1;

    /**
     * Progress ticks counted while playing since the last submitWatchSegment, which treats the
     * count as seconds of wall time and resets it to 0.
     */
    private int continuousPlayTime = 0;
    private SpeedPopup speedPopup;
    /**
     * Last play position in whole seconds, set on each playing tick by updateTimeTracking and used
     * as the end point of watch segments and paper records.
     */
    public int currentPlaySecond = 0;

    protected boolean skipSaving = true;

    /**
     * Position in ms where the current seek gesture began; -1 means no gesture is active, so
     * seekByGesture captures the start only on its first call of a drag.
     */
    private int dragStartPosition = -1;

    private PlayerListener playerListener;

    /**
     * One mutable record reused for the whole session: saveStudyRecord stamps start point, ids,
     * speed and time, and submitWatchSegment overwrites the range and inserts it.
     */
    private StudyRecord studyRecord;

    /**
     * Reads the launch bundle into the courseware fields, start index, playlist and URL. With no
     * bundle every field keeps its default, and initServices passes those defaults on to
     * PlayDataManager.
     */
    @Override
    protected void getExtra() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            cwId = bundle.getString("cwID");
            cwareId = bundle.getString("cwareID");
            cwareUrl = bundle.getString("cwareUrl");
            cName = bundle.getString("cName");
            videoIndex = bundle.getInt("index");
            // Unchecked cast of the serialized playlist; a missing "videos" key leaves videoList
            // null.
            videoList = (ArrayList<Object>) bundle.getSerializable("videos");
            videoUrl = bundle.getString("url");
        }
        LogUtil.i(logTag, "cwID=" + cwId + " cwareID=" + cwareId
                + " cwareUrl=" + cwareUrl + " videoIndex=" + videoIndex
                + " url=" + videoUrl);
    }

    /**
     * Builds the analytics play-type tag from media type and source. Media type 0 gives the prefix
     * "video_" and any other type "audio_"; an online player appends the play URL, otherwise
     * "local", so an offline type 1 lecture yields "audio_local". Any exception, such as a null
     * player after onDestroy, is printed and the empty string is returned.
     */
    protected String getPlayType() {
        String playType = "";
        try {
            playType = (playlistManager.getMediaType() == 0 ? "video_"
                    : "audio_") + (player.isOnline() ? playlistManager.getPlayUrl() : "local");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playType;
    }

    /**
     * Order matters: initServices creates playlistManager, the broadcast manager and the animator
     * that the later steps read; initPlayerListener must run before initPlayer so
     * setPlayerListener receives a non-null listener; and initPlayer comes last because it needs
     * playlistManager and the surface holder.
     */
    @Override
    protected void initData() {
        studyRecord = new StudyRecord();
        initServices();
        bindListeners();
        startClock();
        showHelpIfFirst();
        initHandler();
        initPaperView();
        initVideoList();
        // The title is set only when the current lecture and its name exist; prepareAndPlay sets
        // it again on each switch.
        if (playlistManager != null && playlistManager.getCurrentVideo() != null
                && playlistManager.getCurrentVideo().getVideoName() != null) {
            setTitle(playlistManager.getCurrentVideo().getVideoName());
        }
        initTimeTrack();
        updateListenState();
        // Runs playlistManager.prepare and picks the layout before any player exists, so the first
        // screen already matches the lecture's stored media type.
        restoreProgress();
        initPlayerListener();
        initControlAnimation();
        initPlayer();
    }

    /**
     * Needs the three layouts found by findViews and the animator created in initServices.
     */
    private void initControlAnimation() {
        controlAnimator.setViews(titleLayout, toolsLayout, controlLayout);
    }

    /**
     * Player callbacks drive most of the session: onPrepared restores the start position and loads
     * the paper view, onProgress ticks the seek bar and records, onError reacts to error codes,
     * onCompletion advances the playlist and onBuffering toggles the loading view through the
     * handler.
     */
    private void initPlayerListener() {
        playerListener = new PlayerListener() {

            @Override
            public boolean onProgress() {
                onPlayProgressTick();
                return false;
            }

            // Goes through playVideo so an open point test popup or dialog keeps playback paused,
            // then stamps studyRecord with the current second and speed as the start of the next
            // watch segment.
            @Override
            public void onPlayStart() {
                playVideo();
                int duration = player.getCurrentPosition() / 1000;
                saveStudyRecord(duration, player.getSpeed() + "");

            }

            // Runs once per prepared lecture. The speed from speedType is applied first, so the
            // speed sent to analytics and studyRecord is the one the player will use.
            @Override
            public void onPrepared() {
                String playSpeed = applySpeedText(speedButton, player);
                hideLoading();
                if (null != playlistManager && null != syncServiceHelper) {
                    // saveIfAbsent makes sure a progress entry exists for this video before
                    // getProgress is read; the stored value is in ms and becomes the resume point.
                    syncServiceHelper.saveIfAbsent(playlistManager.getVideoId());
                    int start = syncServiceHelper.getProgress(playlistManager
                            .getVideoId());
                    reportPlayStart(playSpeed, start);
                    // The paper view is reset and reloaded for each prepared lecture because its
                    // URLs and paper path belong to the current video id.
                    if (null != paperView) {
                        paperView.reset();
                        loadPaperUrls();
                    }
                    // start is in ms, while saveStudyRecord below gets whole seconds: 95400 ms
                    // becomes 95.
                    player.setStartPosition(start);
                    saveStudyRecord((start / 1000), playSpeed);
                    playButton.setBackgroundResource(R.drawable.player_pause_button);
                    videoListAdapter.setSelectedPosition(playlistManager.getCurrentIndex());
                    player.getVideoView().invalidate();

                    // A new point test helper is built only when no point test popup is up;
                    // lecture switches null pointTestManager first so the new lecture gets its own
                    // point times.
                    if (!isPointTestShowing()) {
                        startPointTest();
                    }
                    // Rebuilds the gap list and listen button for the new lecture's timebase
                    // track.
                    updateTimePoints(playlistManager.getCurrentVideo().getTimebaseTrack());
                }
            }

            // Handles error codes from the player and from this class itself: onSurfaceDestroyed
            // sends -2 and onSurfaceCreated sends -3, so those two branches just save the play
            // position around a surface change. Every branch returns false.
            @Override
            public boolean onError(int type) {
                // With no URL the paper view is still loaded, so its text stays usable without
                // media.
                if (type == -1) {
                    ToastUtil.show(
                            context,
                            R.string.player_no_url);
                    hideLoading();
                    loadPaperUrls();
                } else if (type == -2) {
                    if (player != null && player.isPrepared()) {
                        savePlayPosition();
                    }
                } else if (type == -3) {
                    if (player != null && player.isPrepared()) {
                        savePlayPosition();
                    }
                } else if (type == -4) {
                    ToastUtil.show(
                            context, R.string.player_error_file);
                } else if (type == -5) {
                    ToastUtil.show(
                            context,
                            R.string.player_sdcard_notexists);
                    // Codes -5 and -6 show their message and then retry through handlePlayError,
                    // which gives up with a message when there is no network.
                    handlePlayError();
                } else if (type == -6) {
                    ToastUtil.show(
                            context,
                            R.string.player_file_notexists);
                    handlePlayError();
                } else if (type == 4099) {
                    ToastUtil.show(
                            context,
                            R.string.player_no_video);
                    hideLoading();

                } else if (type == 4097) {
                    ToastUtil.show(
                            getApplicationContext(),
                            R.string.global_no_internet);
                    hideLoading();
                } else if (type == 4099) {
                    ToastUtil.show(
                            getApplicationContext(),
                            R.string.player_error_connection);
                    hideLoading();
                } else {
                    if (playlistManager.getSourceType() == 1 && !player.isSwitched()) {
                        ToastUtil.show(
                                WebCastPlayerController.this,
                                R.string.player_error_file);
                    } else {
                        ToastUtil.show(
                                WebCastPlayerController.this,
                                R.string.player_error_connection);

                    }
                    savePlayPosition();
                }
                return false;
            }

            @Override
            public void onCompletion() {
                // The finished lecture's duration in ms is read first, for the auto-next analytics
                // event below.
                int playTime = player.getDuration();
                // The player counts as completed here, so savePlayPosition stores 0 and the next
                // open of this lecture starts from the beginning.
                savePlayPosition();
                submitWatchSegment(currentPlaySecond);
                flushPaperRecord();
                // Dropped so that onPrepared for the next lecture builds a new helper with that
                // lecture's point times.
                pointTestManager = null;
                startSyncService();
                // On the last lecture the screen is unlocked and controls shown; onKeyDown also
                // lets back through a lock once the last lecture has completed.
                if (playlistManager.isLastVideo()) {
                    if (isLocked()) {// lock
                        lockImageView.setImageResource(R.drawable.player_lock_selector);
                        setLocked(false);
                        showControls();
                    }
                    ToastUtil.show(context, R.string.player_last_video);
                } else {
                    hideTimeTrack();
                    // When preparing the next lecture fails, movePrevious restores the old index
                    // so playlistManager stays on the lecture that just finished.
                    if (playlistManager.moveNext() == true) {
                        if (player != null) {
                            player.stop();
                        }
                        reportAutoNextLecture(playTime);
                        if (!prepareAndPlay(0)) {
                            playlistManager.movePrevious();
                        }
                        // The paper view is retargeted to the new lecture id here, and onPrepared
                        // later reloads its URLs.
                        if (paperView != null && playlistManager != null && playlistManager.getCurrentVideo() != null) {
                            paperView.setCwareID(cwareId);
                            paperView.setCwareUrl(cwareUrl);
                            paperView.setVideoid(playlistManager.getCurrentVideo().getVideoId());
                        }
                    } else {
                        playlistManager.movePrevious();
                        ToastUtil.show(context, "暂未开通");
                    }
                }
            }

            @Override
            public void onBuffering(int percent) {
                if (handler != null) {
                    // Percent 0 sends 998, which shows and animates the loading view; any other
                    // value sends 997, which hides it. The null check covers callbacks arriving
                    // after onDestroy.
                    if (percent == 0) {
                        handler.sendEmptyMessage(998);
                    } else {
                        handler.sendEmptyMessage(997);
                    }
                }
            }
        };
    }

    /**
     * Called after moveNext, so the video id is the next lecture's while playTime is the finished
     * lecture's duration in ms.
     */
    private void reportAutoNextLecture(int playTime) {
        try {
            Analysis.recordCourseAction(PageExtra.getUid(),
                    cwareId,
                    playlistManager.getCurrentVideo().getVideoId(),
                    ActionType.NEXT_LECTURE_AUTO,
                    playTime + "", "", "", "", "", getPlayType());
        } catch (Exception e) {
            LogUtil.e(logTag, e.toString());
        }
    }

    /**
     * Builds the three signed paper endpoints and hands them, with the local paper path, to the
     * paper view. All three URLs share one parameter map. pkey signs the string videoID + cwareId
     * + "1" + version + time + key, where "1" is the value also sent as platformSource and time is
     * the same formatted timestamp, so those values must stay in step with the map; the key itself
     * is not sent.
     */
    protected void loadPaperUrls() {
        String videoID = StringUtils.normalize(playlistManager
                .getVideoId());
        String time = DateUtils.format(new Date());
        String key = properties.getProperty("PERSONAL_KEY");
        String fVersion = AppUtil2.getVersionName(this);
        String signKey = SignUtils.sign(videoID
                + cwareId + 1 + fVersion + time + key);
        Map<String, String> param = new HashMap<String, String>();
        param.put("cwareID", cwareId);
        param.put("videoId", videoID);
        param.put("time", time);
        param.put("platformSource", 1 + "");
        param.put("version", fVersion);
        param.put("pkey", signKey);
        String newUrl = StringUtils.buildUrl(BaseConfig.getInstance()
                .getConfig().getProperty("courseapi")
                + "/mobile/course/getNewKcjy.shtm", param);
        String towOldVer = StringUtils.buildUrl(BaseConfig.getInstance()
                .getConfig().getProperty("courseapi")
                + "/mobile/course/getKcjy.shtm", param);
        String timeUrl = StringUtils.buildUrl(BaseConfig.getInstance()
                .getConfig().getProperty("courseapi")
                + "/mobile/course/getTime.shtm", param);
        if (null != paperView) {
            paperView.setNewUrl(newUrl);
            paperView.setOldUrl(towOldVer);
            paperView.setOldTimeUrl(timeUrl);
            paperView.setSchool(true);
            paperView.prepare(playlistManager.getPaperPath(),
                    AppConfig.resourcePath,
                    playlistManager.getCurrentVideo().getCwareId(),
                    playlistManager.getVideoId());

        }
        // Reapplies the stored font size to the freshly prepared paper view and updates the size
        // button label to match.
        applyFontSizeSetting();
        PlayerConfig.getBackgroundColor();
    }

    /**
     * Creates the point test helper lazily, only when the exam-check preference is on and none
     * exists yet; loadPointTimes fills the startTimes and pointTests that checkPointTest scans on
     * each playing tick.
     */
    private void startPointTest() {
        if (AppPreferences.getInstance().isUseExamCheck()) {
            if (pointTestManager == null
                    ) {
                pointTestManager = new PointTestHelper(
                        this,
                        cwId);
                pointTestManager.loadPointTimes(cwareId,
                        playlistManager.getVideoId());
            }
        }
    }

    /**
     * Sends three play-start events. start arrives in ms and is reported in whole seconds, e.g.
     * 61500 gives "61". A failure skips the events after it, and the exception is only logged.
     */
    private void reportPlayStart(String playSpeed, int start) {
        try {
            Analysis.recordCourseAction(PageExtra.getUid(),
                    cwareId,
                    playlistManager.getCurrentVideo().getVideoId(),
                    ActionType.CHANGE_SPEED,
                    (start / 1000) + "",
                    "",
                    playSpeed, "", "", getPlayType());

            Analysis.recordVideoPlay(PageExtra.getUid(),
                    cwareId, playlistManager.getVideoId(), PageExtra.isBuy(),
                    start / 1000 + "", getPlayType());
            Analysis.recordCourseAction(PageExtra.getUid(),
                    cwareId,
                    playlistManager.getCurrentVideo().getVideoId(),
                    ActionType.START_PLAY_VIDEO,
                    (start / 1000) + "",
                    "", "", "", "", getPlayType());
        } catch (Exception e) {
            LogUtil.e(logTag, e.toString());
        }
    }

    /**
     * Maps the stored speedType code to a button label and player speed and returns the speed as
     * text. Codes: 1 is 1.0, 2 is 1.2, 3 is 1.5, 4 is 1.8, 5 is 1.3, 6 is 2.0, so the codes are
     * not in speed order. Code 7, which speedOptionListener stores for 0.8, falls to default:
     * label and speed stay as they are and "1.0" is returned. With a null player the label still
     * changes but "1.0" is returned.
     */
    private String applySpeedText(View speedButton, BasePlayer speedSetter) {
        Button speedButton1 = (Button) speedButton;
        String playSpeed = "1.0";
        switch (speedType) {
            case 1:
                speedButton1.setText("1.0X");
                if (null != speedSetter) {
                    speedSetter
                            .setSpeed(1.0f);
                    playSpeed = 1.0 + "";
                }
                break;
            case 2:
                speedButton1
                        .setText("1.2X");
                if (null != speedSetter) {
                    speedSetter
                            .setSpeed(1.2f);
                    playSpeed = 1.2 + "";
                }

                break;

            case 3:
                speedButton1
                        .setText("1.5X");
                if (null != speedSetter) {
                    speedSetter
                            .setSpeed(1.5f);
                    playSpeed = 1.5 + "";
                }
                break;
            case 4:
                speedButton1
                        .setText("1.8X");
                if (null != speedSetter) {
                    speedSetter
                            .setSpeed(1.8f);
                    playSpeed = 1.8 + "";
                }
                break;
            case 5:
                speedButton1
                        .setText("1.3X");
                if (null != speedSetter) {
                    speedSetter
                            .setSpeed(1.3f);
                    playSpeed = "1.3";
                }
                break;
            case 6:
                speedButton1
                        .setText("2.0X");
                if (null != speedSetter) {
                    speedSetter
                            .setSpeed(2.0f);
                    playSpeed = 2.0 + "";
                }
                break;
            default:
                break;
        }
        return playSpeed;
    }

    /**
     * Looks up the stored media type of the current lecture, prepares playlistManager in mode 0
     * and picks the layout: type 0 gets showPaperMode and any other type showVideoMode. Exceptions
     * are printed and leave the layout unchanged.
     */
    private void restoreProgress() {
        try {
            if (null != playlistManager) {
                int mediaType = CourseDataDao.getMediaType(
                        cwareId, playlistManager.getVideoId());
                playlistManager.prepare(mediaType, 0);
                if (playlistManager.getMediaType() == 0) {
                    showPaperMode();
                } else {
                    showVideoMode();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the listen button when the lecture is not at "100" progress, has a non-empty timebase
     * track and already has a local progress record. This method only ever sets the button
     * visible; updateTimePoints is where it is hidden.
     */
    private void updateListenState() {
        boolean exists = false;
        if (null != playlistManager && null != syncServiceHelper) {
            exists = syncServiceHelper
                    .exists(playlistManager.getVideoId());
        }
        if (playlistManager != null && playlistManager.getCurrentVideo() != null && playlistManager.getCurrentVideo().getTimebaseTrack() != null) {
            timePointsText = playlistManager.getCurrentVideo().getTimebaseTrack();
        }
        if (playlistManager != null && playlistManager.getCurrentVideo() != null) {
            rateFlag = playlistManager.getCurrentVideo().getLearnProgress();
        }
        if (!"100"
                .equals(rateFlag)) {
            if (null != timePointsText
                    && timePointsText.length() > 0) {
                if (exists) {
                    listenTextView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void setTitle(String title) {
        if (null != titleTextView) {
            titleTextView.setText(title);
        }
    }

    /**
     * The adapter gets the same timePointList instance that updateTimePoints clears and refills
     * before calling setTimes.
     */
    private void initTimeTrack() {
        timeTrackAdapter = new TimeTrackAdapter(context, timePointList);
        timeTrackListView.setAdapter(timeTrackAdapter);
    }

    private PlayerVideoListAdapter videoListAdapter;

    private void initVideoList() {
        videoListAdapter = new PlayerVideoListAdapter(context, playlistManager.getVideoList());
        videoListView.setAdapter(videoListAdapter);
    }

    /**
     * Created for the starting lecture's id; later switches retarget it through setCwareID,
     * setCwareUrl and setVideoid instead of building a new view.
     */
    private void initPaperView() {
        paperView = new PaperPlayerView(context, cwareId, cwareUrl, playlistManager.getVideoId());
        paperView.setBasePaperListener(paperListener);
        paperContainer.addView(paperView);
    }

    /**
     * Picks the player implementation. A "hasVitamio" property of "false" forces SystemVideoPlayer
     * and hides the speed button. Otherwise the user's system-player preference wins, then Vitamio
     * is used when the CPU supports it, with the system player as fallback. The chosen player is
     * shared with the base class as basePlayer and wired to playerListener, school id and uid.
     */
    private void initPlayer() {
        if (!properties.getProperty("hasVitamio")
                .equals("false")) {
            setVitamioSupported(CPUUtils.isVitamioSupport());
            if (AppPreferences.getInstance().isUseSysMediaPlayer()) {
                useVitamio = false;
                // Before Honeycomb a SurfaceView needs push buffers for the system media player to
                // draw into it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                }
                player = new SystemVideoPlayer(context, 0, playlistManager);
            } else {
                if (isVitamioSupported()) {
                    useVitamio = true;
                    // A negative chrominance preference lets CPUUtils pick the pixel format; 1
                    // selects RGBA_8888 and any other value RGB_565.
                    if (AppPreferences.getInstance().getChrominance() < 0) {
                        CPUUtils.setPixelFormat(surfaceHolder);
                    } else {
                        surfaceHolder.setFormat(AppPreferences.getInstance().getChrominance() == 1 ? PixelFormat.RGBA_8888
                                : PixelFormat.RGB_565);
                    }
                    player = new VitamioVideoPlayer(context, 0, playlistManager);
                    Vitamio.isInitialized(this);
                    // speedType is reloaded from preferences only on this branch; the system
                    // player branches keep whatever speedType already holds.
                    speedType = AppPreferences.getInstance().getPlaySpeed();

                } else {
                    useVitamio = false;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                    }
                    player = new SystemVideoPlayer(context, 0, playlistManager);
                }
            }
        } else {
            useVitamio = false;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
            player = new SystemVideoPlayer(context, 0, playlistManager);
            speedButton.setVisibility(View.GONE);
        }

        // basePlayer is the base class's reference, so both classes drive the same player
        // instance.
        basePlayer = player;
        player.setPlayerListener(playerListener);
        player.setSchoolId(PageExtra.getSchoolId());
        player.setUid(PageExtra.getUid());
    }

    /**
     * Stamps studyRecord with the start of a new watch segment but does not store it;
     * submitWatchSegment later fills the range and inserts it. Starts under 3 seconds count as 0,
     * so seekCur 2 gives "0" and 45 gives "45".
     */
    protected void saveStudyRecord(int seekCur, String speed) {
        if (seekCur < 3) {
            seekCur = 0;
        }
        studyRecord.setStartPoint(seekCur
                + "");
        studyRecord.setCwareId(cwareId);
        studyRecord.setVideoId(playlistManager.getCurrentVideo()
                .getVideoId());
        studyRecord.setUid(PageExtra.getUid());
        studyRecord.setSpeed(speed + "");
        studyRecord.setStudyTime(DateUtils.format(new Date()));
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.player_layout_back_play);
    }

    @Override
    protected void onStart() {
        LogUtil.i(logTag, "onStart");
        // Resumes playback and hides controls when the activity becomes visible again with a
        // prepared player, before super.onStart.
        resumeAndHideControls();
        super.onStart();
    }

    @Override
    protected void onResume() {
        LogUtil.i(logTag, "onResume");
        hideTimeTrack();
        // Takes the shared instance from the factory in place of the manager built in
        // initServices, so the queued-task check in downloadClickListener looks at the factory's
        // manager, as DownloadReceiver does.
        downloadManager = DownloadManagerFactory.getInstance();
        // Both registrations here are undone in onPause, so the receivers run only between
        // onResume and onPause.
        registerBatteryReceiver();
        registerReceivers();
        super.onResume();
    }

    private void hideTimeTrack() {
        if (timeTrackLayout.getVisibility() == View.VISIBLE) {
            timeTrackLayout.setVisibility(View.GONE);
        }
    }

    /**
     * While a point test popup or the offline dialog is up, the video is only paused and position
     * and records are left unsaved. Otherwise position, paper record and watch segment are saved
     * in that order. SyncService is started in both cases before the receivers are removed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.i(logTag, "onPause");
        if (player != null && player.isPrepared()) {
            if (isPointTestShowing()) {
                pauseVideo();
            } else if (pointDialog != null && pointDialog.isShowing()) {
                pauseVideo();
            } else {
                savePlayPosition();
                flushPaperRecord();
                submitWatchSegment(currentPlaySecond);
            }
        }
        startSyncService();
        unregisterReceivers();
        unregisterBatteryReceiver();
    }

    /**
     * True only when the helper, its callback and the callback's popupShowing flag are all set; a
     * null helper after a lecture switch counts as not showing.
     */
    private boolean isPointTestShowing() {
        return pointTestManager != null && pointTestManager.callback != null
                && pointTestManager.callback.popupShowing;
    }

    @Override
    protected void onStop() {
        LogUtil.i(logTag, "onStop");
        super.onStop();
    }

    /**
     * Starts SyncService with isNew = true, and only when a network is available; without one
     * nothing is started here.
     */
    private void startSyncService() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            Intent intent = new Intent(this, SyncService.class);
            intent.putExtra("isNew", true);
            startService(intent);
        }
    }

    /**
     * Records are flushed first because flushPaperRecord and submitWatchSegment read paperView,
     * studyRecord and currentPlaySecond, which are torn down below. Pending handler messages are
     * removed so the delayed 131072, 999 and 996 messages cannot touch views after destroy, and
     * then the references are nulled.
     */
    @Override
    protected void onDestroy() {
        LogUtil.i(logTag, "onDestroy");
        flushPaperRecord();
        submitWatchSegment(currentPlaySecond);
        super.onDestroy();
        // Cancels pending requests tagged with logTag.
        BaseApplication.getInstance().cancelPendingRequests(logTag);
        if (timer != null) {
            timer.cancel();
        }
        if (paperView != null) {
            paperView.destroy();
        }
        if (player != null) {
            player.release();
            player.destroy();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        pointTestManager = null;
        playlistManager = null;
        downloadManager = null;
        player = null;
        paperView = null;
        timer = null;
        playerListener = null;
        localBroadcastManager = null;
        controlAnimator = null;
    }

    /**
     * Request 0 with result 1 seeks to the "position" extra in ms, moves the seek bar there and
     * resumes with controls shown. Request 4097 is the question screen started by openFaqAsk;
     * returning from it clears the player's switch-pending flag whatever the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == 1) {
            LogUtil.e(logTag, "position=" + data.getIntExtra("position", 0));
            player.seekTo(data.getIntExtra("position", 0));
            updateSeekBar(data.getIntExtra("position", 0));
            playVideo();

            showControls();
        }
        if (requestCode == 4097 && player != null) {
            player.setSwitchPending(false);
        }
        if (requestCode == 131074 && resultCode == 131075) {
            finish();
        }
    }

    private AddonDownloadReceiver addonDownloadReceiver;
    private DownloadManager downloadManager;
    private LocalBroadcastManager localBroadcastManager;

    /**
     * The addon receiver listens for plugin download broadcasts. unregisterReceivers sets
     * downloadReceiver to null, so after each onPause this method creates a new DownloadReceiver
     * with its own downloadUpdate filter.
     */
    private void registerReceivers() {
        addonDownloadReceiver = new AddonDownloadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obdera.libarm.downlaod");
        localBroadcastManager.registerReceiver(addonDownloadReceiver, filter);
        if (downloadReceiver == null) {
            downloadReceiver = new DownloadReceiver();
            filter = new IntentFilter();
            filter.addAction("com.obdera.frame.downloadUpdate");
        }
        localBroadcastManager.registerReceiver(downloadReceiver, filter);
    }

    /**
     * Nulls both receivers so the next registerReceivers builds fresh ones.
     */
    private void unregisterReceivers() {
        if (addonDownloadReceiver != null) {
            localBroadcastManager.unregisterReceiver(addonDownloadReceiver);
        }
        if (downloadReceiver != null) {
            localBroadcastManager.unregisterReceiver(downloadReceiver);
        }
        addonDownloadReceiver = null;
        downloadReceiver = null;
    }

    /**
     * Turns the ticks since the last call into a played range and stores it. The range ends 5 s
     * after seekCur and starts at seekCur minus ticks times speed minus 3, floored at 0. Example:
     * 60 ticks at "1.5" and seekCur 200 give start 200 - 90 - 3 = 107 and end 205. Callers run it
     * before seeks, speed changes and switches so the range closes at the old position.
     */
    private void submitWatchSegment(int seekCur) {
        try {
            if (null != studyRecord) {
                if (continuousPlayTime > 0) {
                    // An unparsable or missing speed string falls back to 1.0.
                    Double speed = 1.0;
                    try {
                        speed = Double.valueOf(studyRecord.getSpeed());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int bTime = seekCur - (int) (continuousPlayTime * speed) - 3;
                    if (bTime < 0) {
                        bTime = 0;
                    }
                    int eTime = seekCur + 5;
                    // With bTime floored at 0 and eTime = seekCur + 5, this holds for any seekCur
                    // above -5.
                    if (eTime > bTime) {
                        studyRecord.setStartPoint(bTime + "");
                        studyRecord.setEndPoint(eTime + "");
                        studyRecord.setLastPoint(eTime + "");
                        StudyActionStore.insertStudyActionNew(studyRecord);
                    }
                }
                // Reset even when nothing was stored, so a call with no ticks just starts a new
                // count.
                continuousPlayTime = 0;
            }
        } catch (Exception e) {
            LogUtil.e(logTag, e.toString());
        }
    }

    /**
     * Closes the paper view's current reading record at currentPlaySecond and stores it with its
     * duration scaled by the current speed. Callers run it before speedType changes, so the
     * duration is scaled by the speed at which that time was played.
     */
    private void flushPaperRecord() {
        StudyAction record = paperView.saveRecord(currentPlaySecond, PageExtra.getUid(), getPlayType());
        if (record != null) {
            float speed = 1.0f;
            // Same codes as applySpeedText plus 7 for 0.8; code 1 and unknown codes keep 1.0.
            switch (speedType) {
                case 2:
                    speed = 1.2f;
                    break;
                case 3:
                    speed = 1.5f;
                    break;
                case 4:
                    speed = 1.8f;
                    break;
                case 5:
                    speed = 1.3f;
                    break;
                case 6:
                    speed = 2.0f;
                    break;
                case 7:
                    speed = 0.8f;
                    break;
                default:
                    break;
            }
            // record.duration must be a decimal integer string. The scaled value gets 3 added and is
            // truncated. Example: 100 at code 3 (1.5) gives 100 * 1.5 + 3 = 153.
            int totalTime = (int) (Integer.valueOf(record.duration) * speed + 3);
            record.duration = totalTime + "";
            StudyActionStore.saveStudyAction(record);
        }
    }

    /**
     * Builds the session services that initData's later steps depend on: broadcast manager,
     * progress store for this user and courseware, animator, playlist from the launch index and
     * list, and a download manager.
     */
    private void initServices() {
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        syncServiceHelper = new LocalProgress(context,
                PageExtra.getUid(), cwareId);
        controlAnimator = new SlideAnimator();
        playlistManager = new PlayDataManager(videoIndex, videoList);
        // Two concurrent download slots, or four when multi-task downloading is enabled in
        // DownloadConfig.
        int num = 2;
        if (DownloadConfig.isMultiTaskEnabled()) {
            num = 4;
        }
        CwareDownloadListener listener = new CwareDownloadListener(
                getApplicationContext());
        downloadManager = new DownloadManager(context.getApplicationContext(),
                num, SplashActivity.class, listener);
        // Repeats the "cName" extra that getExtra already put in cName; openFaqAsk reads this
        // copy.
        courseName = getIntent().getStringExtra("cName");
    }

    /**
     * One handler carries the delayed UI work. 996 hides the time-track panel (sent 5 s after it
     * opens), 997 and 998 hide and show the loading view, 999 hides the lock icon (3 s after
     * locking), 131072 auto-hides controls and popups (10 s after showing), 131076 hides the lock
     * icon in videoMode, 4099 and 4101 feed point-test history and a new timebase track, and
     * 131077 lowers the speed one step.
     */
    protected void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 996:
                        hideTimeTrack();
                        break;
                    case 997:
                        loadingView.setVisibility(View.GONE);
                        break;
                    case 998:
                        loadingView.setVisibility(View.VISIBLE);
                        loadingView.startLoading();
                        break;
                    case 999:
                        lockImageView.setVisibility(View.GONE);
                        break;
                    // Loads viewing history for the current lecture and hands this handler to the
                    // helper.
                    case 4099:
                        if (null != pointTestManager && null != playlistManager) {
                            pointTestManager.loadVideoHistory(
                                    cwareId, playlistManager.getCurrentVideo().getVideoId(), handler);
                        }
                        break;
                    // msg.obj carries a new timebase track string; it is stored on the current
                    // lecture and the gap list is rebuilt from it.
                    case 4101:
                        String timeTrack = (String) msg.obj;
                        if (null != timeTrack && timeTrack.length() > 0) {
                            if (null != playlistManager && null != playlistManager.getCurrentVideo()) {
                                playlistManager.getCurrentVideo().setTimebaseTrack(timeTrack);
                                updateTimePoints(timeTrack);
                            }
                        }
                        break;
                    // Auto-hide step: hideControls reschedules this same message while paused or
                    // buffering, so controls actually hide only once playback runs.
                    case 131072:
                        hideControls();
                        dismissVideoSettingPopup();
                        dismissSpeedPopup();
                        dismissFontSizePopup();
                        // The lock icon hides with the controls only in videoMode.
                        if (lockImageView.getVisibility() == View.VISIBLE) {
                            if (videoMode) {
                                lockImageView.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case 131076:
                        if (lockImageView != null) {
                            if (videoMode) {
                                lockImageView.setVisibility(View.GONE);
                            }
                        }
                        break;
                    // Steps the speed down one level along 2.0, 1.8, 1.5, 1.3, 1.2, 1.0 (codes 6,
                    // 4, 3, 5, 2, 1), saving each new code as the preference. Codes 1 and 7 match
                    // no branch and keep their speed. The current watch segment is closed first at
                    // the old speed and studyRecord is restamped afterwards with the new one.
                    case 131077:
                        submitWatchSegment(currentPlaySecond);
                        Button downSpeedButton = (Button) speedButton;
                        if (speedType == 2) {
                            AppPreferences.getInstance()
                                    .setPlaySpeed(1);
                            speedType = 1;
                            player.setSpeed(1.0f);
                            downSpeedButton
                                    .setText("1.0x");
                        } else if (speedType == 5) {
                            AppPreferences.getInstance()
                                    .setPlaySpeed(2);
                            speedType = 2;
                            player.setSpeed(1.2f);
                            downSpeedButton
                                    .setText("1.2X");
                        } else if (speedType == 3) {
                            AppPreferences.getInstance()
                                    .setPlaySpeed(5);
                            speedType = 5;
                            player.setSpeed(1.3f);
                            downSpeedButton
                                    .setText("1.3X");
                        } else if (speedType == 4) {
                            AppPreferences.getInstance()
                                    .setPlaySpeed(3);
                            speedType = 3;
                            player.setSpeed(1.5f);
                            downSpeedButton
                                    .setText("1.5X");
                        } else if (speedType == 6) {
                            AppPreferences.getInstance()
                                    .setPlaySpeed(4);
                            speedType = 4;
                            player.setSpeed(1.8f);
                            downSpeedButton
                                    .setText("1.8X");
                        }
                        saveStudyRecord(currentPlaySecond, player.getSpeed() + "");
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };

    }

    /**
     * Binds every view this class and the base class use; surfaceHolder is taken here so
     * initPlayer can set its type or pixel format.
     */
    @Override
    protected void findViews() {
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        surfaceHolder = surfaceView.getHolder();

        paperButton = (Button) findViewById(R.id.paper_btn);
        paperLayout = (RelativeLayout) findViewById(R.id.paperLayout);
        noteLayout = (FrameLayout) findViewById(R.id.noteRelative);
        paperContainer = (LinearLayout) findViewById(R.id.paperView);
        videoListButton = (TextView) findViewById(R.id.videolist_btn);
        downloadButton = (TextView) findViewById(R.id.download_btn);
        faqButton = (TextView) findViewById(R.id.faq_btn);
        seekBar = (SeekBar) findViewById(R.id.trackSeekbar);
        progressTextView = (TextView) findViewById(R.id.progressTextView);
        videoListLayout = (LinearLayout) findViewById(R.id.videoListLayout);
        translucentButton = (TextView) findViewById(R.id.translucentButton);
        videoListView = (ListView) findViewById(R.id.videoListView);
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        controlLayout = (LinearLayout) findViewById(R.id.controlLayout);
        toolsLayout = (LinearLayout) findViewById(R.id.tools_layout);

        helpTextView = (ImageView) findViewById(R.id.helpImageView);
        volumeBrightnessOverlay = findViewById(R.id.operation_volume_brightness);
        operationBgImage = (ImageView) findViewById(R.id.operation_bg);
        fastSeekTextView = (TextView) findViewById(R.id.fast_textview);

        loadingView = (Buffer) findViewById(R.id.loadingView2);
        speedButton = findViewById(R.id.speed_btn);
        playButton = findViewById(R.id.playButton);
        previousButton = findViewById(R.id.previousButton);
        nextButton = findViewById(R.id.nextButton);
        backButton = findViewById(R.id.backButton);
        // Enlarges the touch targets of the back button and the listen text by 80 on each side.
        ScreenUtil.expandTouchArea(backButton, 80, 80, 80, 80);
        showToolButton = findViewById(R.id.player_show_tool);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        listenTextView = (TextView) findViewById(R.id.linsten_tview);
        ScreenUtil.expandTouchArea(listenTextView, 80, 80, 80, 80);
        sysTimeTextView = (TextView) findViewById(R.id.sysTimeText);
        sysBatteryTextView = (TextView) findViewById(R.id.sysBatteryText);
        sysBatteryImageView = (ImageView) findViewById(R.id.sysBatteryImageView);

        videoLayout = (LinearLayout) findViewById(R.id.video_layout);
        videoFullImage = (ImageView) findViewById(R.id.video_full);
        videoSettingButton = (Button) findViewById(R.id.video_setting);
        lockImageView = (ImageView) findViewById(R.id.imageLock);

        volumeBrightnessLayout = (FrameLayout) findViewById(R.id.player_operation_volume_brightness);
        infoTextView = (TextView) findViewById(R.id.player_txt_info);
        valueTextView = (TextView) findViewById(R.id.player_txt_value);
        lectureSettingButton = (Button) findViewById(R.id.jiangyi_setting);
        fontSizeButton = (Button) findViewById(R.id.zihao_setting);
        timeTrackLayout = (RelativeLayout) findViewById(R.id.timetracklayout);
        timeTrackListView = (ListView) findViewById(R.id.timetrackview);
    }

    /**
     * Shows the help overlay until it is dismissed once; the click handler set in bindListeners
     * writes player_help = 1.
     */
    private void showHelpIfFirst() {
        if (AppPreferences.getInstance()
                .getInt("player_help", 0) == 0) {
            helpTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wires the click handlers to views from findViews; the handlers themselves are the listener
     * fields further down.
     */
    protected void bindListeners() {
        paperButton.setOnClickListener(paperClickListener);
        videoListButton.setOnClickListener(videoListToggleListener);
        faqButton.setOnClickListener(faqClickListener);
        downloadButton.setOnClickListener(downloadClickListener);
        videoListView.setOnItemClickListener(videoListItemListener);
        translucentButton.setOnClickListener(hideVideoListListener);

        showToolButton.setOnClickListener(toggleControlsListener);
        videoFullImage.setOnClickListener(showControlsListener);
        videoSettingButton.setOnClickListener(settingsClickListener);
        lockImageView.setOnClickListener(lockClickListener);

        lectureSettingButton.setOnClickListener(videoSettingClickListener);
        fontSizeButton.setOnClickListener(fontSizeClickListener);
        timeTrackListView.setOnItemClickListener(timeTrackItemListener);
        listenTextView.setOnClickListener(listenClickListener);

        helpTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences.getInstance()
                        .saveInt("player_help", 1);
                helpTextView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Applies the stored paper font size to the view and the size button. A stored 40 is raised to
     * 70 and written back, so it shows as the small size; a value other than 40, 70, 100, 130 or
     * 160 changes nothing.
     */
    private void applyFontSizeSetting() {
        switch (PlayerConfig.getFontSize()) {
            case 40:
                fontSizeButton.setText("小");
                paperView.setFontSize(70);
                PlayerConfig.setFontSize(70);
                break;
            case 70:
                fontSizeButton.setText("小");
                paperView.setFontSize(70);
                PlayerConfig.setFontSize(70);
                break;
            case 100:
                fontSizeButton.setText("中");
                paperView.setFontSize(100);
                PlayerConfig.setFontSize(100);
                break;
            case 130:
                fontSizeButton.setText("大");
                paperView.setFontSize(130);
                PlayerConfig.setFontSize(130);
                break;
            case 160:
                fontSizeButton.setText("超大");
                paperView.setFontSize(160);
                PlayerConfig.setFontSize(160);
                break;
            default:
                break;
        }
    }

    /**
     * Refreshes listen-button visibility and rebuilds the list of gaps between the ranges in a
     * timebase track. Ranges arrive as "[a,b][c,d]" in seconds, and each range must contain a
     * comma or substring throws. Example with a 100 s duration: "[10,20][30,40]" becomes
     * "10,20;30,40;", splits into two ranges and yields "0,10", "20,30" and "40,100".
     */
    private void updateTimePoints(String timeTrack) {
        rateFlag = playlistManager.getCurrentVideo().getLearnProgress();
        if (!"100".equals(rateFlag)) {
            if (null != timeTrack
                    && timeTrack.length() > 0) {
                listenTextView.setVisibility(View.VISIBLE);
            } else {
                listenTextView.setVisibility(View.GONE);
            }
        } else {
            listenTextView.setVisibility(View.GONE);
        }
        // Duration in seconds, left at 0 until the player is prepared, so before that no gap to
        // the end of the media is added.
        int playTime = 0;
        if (null != player && player.isPrepared()) {
            playTime = player.getDuration() / 1000;
        }
        if (null != timeTrack && timeTrack.length() > 0) {
            // Turning "]" into ";" gives split one piece per range; String.split drops the
            // trailing empty piece.
            timeTrack = timeTrack.replace("[", "");
            timeTrack = timeTrack.replace("]", ";");
            String[] times = timeTrack.split(";");
            timePointList.clear();
            // Holds the end of the previous range while the loop walks forward.
            String temp2 = null;
            for (int k = 0; k < times.length; k++) {
                String t = times[k];
                String temp = t.substring(0, t.indexOf(","));
                if (k == 0) {
                    temp2 = t.substring(t.indexOf(",") + 1);
                    // A leading gap exists only when the first range does not start at 0.
                    if (!"0".equals(temp)) {
                        timePointList.add("0," + temp);
                    }
                    // Single-range track: "[0,50]" with a 120 s duration adds just "50,120".
                    if (k == times.length - 1) {
                        if (!TextUtils.isEmpty(temp2) && Integer.valueOf(temp2) < playTime) {
                            timePointList.add(temp2 + "," + playTime);
                        }
                    }
                } else if (k > 0 && k < times.length - 1) {
                    // Middle ranges add the gap from the previous end to this start, then remember
                    // this range's end.
                    timePointList.add(temp2 + "," + temp);
                    temp2 = t.substring(t.indexOf(",") + 1);
                } else if (k == times.length - 1) {
                    // The last range closes the gap before it, then adds a gap to the end of the
                    // media when its own end is before the duration.
                    timePointList.add(temp2 + "," + temp);
                    temp = t.substring(t.indexOf(",") + 1);
                    if (Integer.valueOf(temp) < playTime) {
                        timePointList.add(Integer.valueOf(temp) + "," + playTime);
                    }
                }
            }
            // Pushes the rebuilt list to the adapter; an empty or null track leaves the previous
            // list in place.
            timeTrackAdapter.setTimes(timePointList);
        }
    }

    /**
     * Creates the popup on first use, since dismissing discards it, and shows it at the bottom
     * left of the player layout.
     */
    private void showFontSizePopup() {
        if (null == fontSizePopup) {
            fontSizePopup = new FontSizePopup(context,
                    fontSizeOptionListener);
        }

        if (!fontSizePopup.isShowing()) {
            View layout = findViewById(R.id.fl_player_layout);
            fontSizePopup.showAtLocation(layout, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        }
    }

    /**
     * Nulling after dismiss means the next show builds a new popup; exceptions from dismiss are
     * only printed.
     */
    private void dismissFontSizePopup() {
        try {
            if (null != fontSizePopup && fontSizePopup.isShowing()) {
                fontSizePopup.dismiss();
                fontSizePopup = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showVideoSettingPopup() {
        if (null == videoSettingPopup) {
            videoSettingPopup = new BackgroundPopup(context,
                    videoSettingOptionListener);
        }

        if (!videoSettingPopup.isShowing()) {
            View layout = findViewById(R.id.fl_player_layout);
            videoSettingPopup.showAtLocation(layout, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        }
    }

    private void dismissVideoSettingPopup() {
        try {
            if (null != videoSettingPopup && videoSettingPopup.isShowing()) {
                videoSettingPopup.dismiss();
                videoSettingPopup = null;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    private View.OnClickListener fontSizeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != fontSizePopup && fontSizePopup.isShowing()) {
                dismissFontSizePopup();
            } else {
                showFontSizePopup();
            }
        }
    };

    /**
     * 设置字体监听事件
     */
    private View.OnClickListener fontSizeOptionListener = new View.OnClickListener() {
        // Each size choice updates the button label, the paper view and the stored PlayerConfig
        // size together, with the same pairs applyFontSizeSetting restores: 70 small, 100 medium,
        // 130 large, 160 extra large.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.player_txt_biger:
                    fontSizeButton.setText("大");
                    paperView.setFontSize(130);
                    PlayerConfig.setFontSize(130);
                    break;
                case R.id.player_txt_smaller:
                    fontSizeButton.setText("小");
                    paperView.setFontSize(70);
                    PlayerConfig.setFontSize(70);
                    break;
                // A tap on the popup's background layout dismisses it.
                case R.id.video_setting_lin:
                    dismissFontSizePopup();
                    break;
                case R.id.player_txt_middle:
                    fontSizeButton.setText("中");
                    paperView.setFontSize(100);
                    PlayerConfig.setFontSize(100);
                    break;
                case R.id.player_txt_subiger:
                    fontSizeButton.setText("超大");
                    paperView.setFontSize(160);
                    PlayerConfig.setFontSize(160);
                    break;
                default:
                    break;
            }
        }
    };

    private View.OnClickListener videoSettingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != videoSettingPopup && videoSettingPopup.isShowing()) {
                dismissVideoSettingPopup();
            } else {
                showVideoSettingPopup();
            }
        }
    };

    /**
     * Each swatch sets the paper background colour, stores it in PlayerConfig, resets all four
     * swatches to their normal image and marks the tapped one. After the switch a
     * CHANGE_VIDEO_EFFECT event is sent with "fontSize_colour", e.g. "100_#ecedee"; the
     * background-tap case reaches that event too.
     */
    private View.OnClickListener videoSettingOptionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.video_setting_lin:
                    dismissVideoSettingPopup();
                    break;
                case R.id.video_backDefault:
                    paperView.setIBackgroundColor("#ecedee");
                    PlayerConfig.setBackgroundColor("#ecedee");
                    updateVideoBackgroundSelection();
                    v.setBackgroundResource(R.drawable.default_press);
                    break;
                case R.id.video_backSecond:
                    paperView.setIBackgroundColor("#ffdbbd");
                    PlayerConfig.setBackgroundColor("#ffdbbd");
                    updateVideoBackgroundSelection();
                    v.setBackgroundResource(R.drawable.second_pressed);
                    break;
                case R.id.video_backThrid:
                    paperView.setIBackgroundColor("#e5ffae");
                    updateVideoBackgroundSelection();
                    v.setBackgroundResource(R.drawable.third_pressed);
                    PlayerConfig.setBackgroundColor("#e5ffae");
                    break;
                case R.id.video_backFourth:
                    paperView.setIBackgroundColor("#baffee");
                    PlayerConfig.setBackgroundColor("#baffee");
                    updateVideoBackgroundSelection();
                    v.setBackgroundResource(R.drawable.fourth_pressed);
                    break;
                default:
                    break;
            }
            String backColor = PlayerConfig.getBackgroundColor();
            String fontSize = paperView.getFontSize() + "";
            try {
                Analysis.recordCourseAction(PageExtra.getUid(),
                        cwareId, playlistManager.getCurrentVideo().getVideoId(),
                        ActionType.CHANGE_VIDEO_EFFECT,
                        player.getCurrentPosition() / 1000 + "", "",
                        "",
                        fontSize + "_" + backColor, "", getPlayType());
            } catch (Exception e) {
                LogUtil.e(logTag, e.toString());
            }

        }

    };

    /**
     * Resets all four swatches to unselected; needs videoSettingPopup to exist, which holds when
     * it is called from that popup's option listener.
     */
    public void updateVideoBackgroundSelection() {
        videoSettingPopup.findView(R.id.video_backSecond).setBackgroundResource(R.drawable.second);
        videoSettingPopup.findView(R.id.video_backFourth).setBackgroundResource(R.drawable.fourth);
        videoSettingPopup.findView(R.id.video_backThrid).setBackgroundResource(R.drawable.third);
        videoSettingPopup.findView(R.id.video_backDefault).setBackgroundResource(R.drawable.defaut);
    }

    /**
     * Toggles the lock. In videoMode it acts only on a prepared player: while playing it hides
     * controls through hideControls, while paused through hideControlsNow, because hideControls
     * would only reschedule when playback is stopped; message 999 hides the lock icon 3 s after
     * locking. Otherwise it toggles the paper lock, and when unlocked with controls hidden the
     * first tap only shows the controls.
     */
    private View.OnClickListener lockClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (videoMode) {
                if (player.isPrepared()) {
                    if (player.isPlaying()) {
                        if (isLocked()) {
                            CenterToast.showText(context, "已解锁");
                            lockImageView.setImageResource(R.drawable.player_lock_selector);
                            setLocked(false);
                            showControls();
                        } else {
                            CenterToast.showText(context, "已锁屏");
                            lockImageView.setImageResource(R.drawable.player_unlock_selector);
                            setLocked(true);
                            hideControls();
                            handler.sendEmptyMessageDelayed(
                                    999, 3000);
                        }
                    } else {

                        if (isLocked()) {
                            CenterToast.showText(context, "已解锁");
                            lockImageView.setImageResource(R.drawable.player_lock_selector);
                            setLocked(false);
                            showControls();
                        } else {
                            CenterToast.showText(context, "已锁屏");
                            lockImageView.setImageResource(R.drawable.player_unlock_selector);
                            setLocked(true);
                            hideControlsNow();
                            handler.sendEmptyMessageDelayed(
                                    999, 3000);
                        }

                    }
                }
            } else {
                if (isPaperLocked()) {
                    CenterToast.showText(context, "已解锁");
                    lockImageView.setImageResource(R.drawable.player_lock_selector);
                    setPaperLocked(false);
                    showControls();
                } else {
                    if (controlsShowing) {
                        CenterToast.showText(context, "已锁屏");
                        lockImageView.setImageResource(R.drawable.player_unlock_selector);
                        setPaperLocked(true);
                        hideControls();
                    } else {
                        showControls();
                    }
                }

            }
        }
    };

    /**
     * Tapping the full-screen image hides the controls.
     */
    private View.OnClickListener showControlsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideControls();
        }
    };

    /**
     * Pauses before opening settings; onStart resumes playback when this activity becomes visible
     * again.
     */
    private View.OnClickListener settingsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pauseVideo();
            Intent intent = new Intent(context, PlayerSettingActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Opening the list scrolls to the current lecture so it is in view.
     */
    private View.OnClickListener videoListToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (videoListLayout.getVisibility() == View.GONE) {
                videoListLayout.setVisibility(View.VISIBLE);
                translucentButton.setVisibility(View.VISIBLE);
                videoListView.smoothScrollToPosition(playlistManager.getCurrentIndex());
            } else {
                videoListLayout.setVisibility(View.GONE);
                translucentButton.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Asking a question needs a non-empty "boardID" preference; it is read on each tap and kept in
     * boardId for openFaqAsk.
     */
    private View.OnClickListener faqClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            EventTracker.onEvent(context,
                    "212");
            boardId = AppPreferences.getInstance()
                    .readString("boardID", "");
            if (TextUtils.isEmpty(boardId)) {
                ToastUtil.show(context, "该章节不支持提问");
            } else {
                pauseVideo();
                openFaqAsk();
            }
        }

    };

    /**
     * Downloads the current lecture according to its status. A task already queued for the same
     * DownloadIndex only shows a message; status 0 starts a new download and 4 resumes one. Off
     * Wi-Fi, the mobile-remind setting shows a Wi-Fi-only dialog, otherwise a confirm dialog whose
     * button starts the same action. Status 1 is reported as downloaded, and other statuses do
     * nothing here.
     */
    private View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final VideoInfo videoInfo = playlistManager.getCurrentVideo();
            // The index is attached to the lecture, and the queue check below relies on
            // DownloadIndex equality.
            DownloadIndex downloadIndex = new DownloadIndex(videoInfo.getCwareId(), videoInfo.getVideoId());
            final int downloadType = DownloadPathUtil.getMediaType(videoInfo);
            videoInfo.setDownloadIndex(downloadIndex);
            if (downloadManager.getTasks().contains(downloadIndex)) {
                ToastUtil.show(context, "正在下载中");
            } else if (videoInfo.getDownloadStatus() == 0) {
                if (NetworkUtils.isWifi(context)) {
                    startDownloadWithIndex(videoInfo, downloadType);
                } else if (DownloadConfig.isMobileDownloadRemind()) {
                    PlayerBusinessUtil.showWifiOnlyDialog(context);
                } else {
                    PlayerBusinessUtil.showMobileDataDialog(context, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startDownloadWithIndex(videoInfo, downloadType);
                        }
                    });
                }
            } else if (videoInfo.getDownloadStatus() == 1) {
                ToastUtil.show(context, "已下载");
            } else if (videoInfo.getDownloadStatus() == 4) {
                if (NetworkUtils.isWifi(context)) {
                    startDownload(videoInfo);
                } else if (DownloadConfig.isMobileDownloadRemind()) {
                    PlayerBusinessUtil.showWifiOnlyDialog(context);
                } else {
                    PlayerBusinessUtil.showMobileDataDialog(context, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startDownload(videoInfo);
                        }
                    });
                }
            }
        }
    };

    /**
     * Switches to the tapped lecture. Position, watch segment and paper record of the current
     * lecture are saved first. Chapter headers only show a message when not opened, "1" meaning
     * opened. A lecture needs a network or a finished download (status 1); the old index is kept
     * so a failed prepareAndPlay can select it again, and the list closes only on success.
     */
    private AdapterView.OnItemClickListener videoListItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Saved before the tapped item is checked, so header taps also store their position.
            AppPreferences.getInstance().saveInt("video_index", position);
            savePlayPosition();
            submitWatchSegment(currentPlaySecond);
            flushPaperRecord();
            Object object = parent.getItemAtPosition(position);
            if (object instanceof VideoChapter) {
                if (!"1".equals(((VideoChapter) object).getOpenStart())) {
                    ToastUtil.show(context, "暂未开通");
                }
            } else {
                if (NetworkUtils.isNetworkAvailable(context) || (playlistManager.getVideo(position) != null && playlistManager.getVideo(position).getDownloadStatus() == 1)) {
                    if (player != null) {
                        player.stop();
                    }
                    pointTestManager = null;
                    int old = playlistManager.getCurrentIndex();
                    if (playlistManager.select(position)) {
                        if (!prepareAndPlay(0)) {
                            playlistManager.select(old);
                        } else {
                            videoListLayout.setVisibility(View.GONE);
                            translucentButton.setVisibility(View.GONE);
                        }
                    }
                } else {
                    ToastUtil.show(getApplicationContext(),
                            R.string.global_no_internet);
                }

            }
        }
    };

    /**
     * Toggles between the two layouts while the player is prepared and either a network is up or
     * the media type is 0. In videoMode it shows the paper pane and reloads it. Otherwise media
     * type 1 stops the player and, online and on Wi-Fi or with play-check off, marks it switched
     * and replays with mode 3; offline it resumes and shows a message. Other media types just call
     * showPaperMode.
     */
    private View.OnClickListener paperClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventTracker.onEvent(context,
                    "214");
            if (player.isPrepared()) {
                if (NetworkUtils.isNetworkAvailable(context) || playlistManager.getMediaType() == 0) {
                    if (videoMode) {
                        showVideoMode();
                        progressTextView.setTextColor(getResources().getColor(R.color.player_paper_time_text));
                        loadPaperUrls();
                    } else {
                        if (playlistManager.getMediaType() == 1) {
                            if (player.isPrepared()) {
                                savePlayPosition();
                                pauseVideo();
                                player.stop();
                            }
                            if (NetworkUtils.isNetworkAvailable(context)) {
                                if (NetworkUtils.isWifi(context) || !AppPreferences.getInstance().isPlayCheck()) {
                                    player.setSwitched(true);
                                    try {
                                        Analysis.recordCourseAction(
                                                PageExtra.getUid(),
                                                cwareId,
                                                playlistManager
                                                        .getCurrentVideo()
                                                        .getVideoId(),
                                                ActionType.CHANGE_VIDEO_EFFECT,
                                                player.getCurrentPosition() / 1000
                                                        + "",
                                                "",
                                                "",
                                                "flash_b",
                                                "", getPlayType());
                                    } catch (Exception e) {
                                        LogUtil.e(logTag,
                                                e.toString());
                                    }
                                    // Mode 3 is handed to playlistManager.prepare, where the other
                                    // callers pass 0; the result is not checked here.
                                    prepareAndPlay(3);
                                }
                            } else {
                                if (player.isPrepared()) {
                                    playVideo();
                                }
                                ToastUtil.show(context.getApplicationContext(), R.string.global_no_internet);
                            }
                            // The switch-pending flag is cleared whichever branch ran, as on the
                            // return from the question screen in onActivityResult.
                            player.setSwitchPending(false);
                        } else {
                            showPaperMode();
                        }
                    }

                } else {
                    ToastUtil.show(getApplicationContext(),
                            R.string.global_no_internet);
                }
            }
        }
    };

    private View.OnClickListener hideVideoListListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            videoListLayout.setVisibility(View.GONE);
            translucentButton.setVisibility(View.GONE);
        }
    };

    private View.OnClickListener toggleControlsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showControls();
        }
    };

    /**
     * Target in ms of the current seek gesture; onTouchEnd treats 0 as no pending seek and resets
     * it after committing.
     */
    private int seekTargetPosition;

    /**
     * The paper view asks to jump to a section: its time string is converted to seconds by the
     * timelist and multiplied by 1000 for seekTo, after the current watch segment is closed.
     */
    private BasePaperListener paperListener = new BasePaperListener() {
        @Override
        public void onSyncPlayer(String time) {
            submitWatchSegment(currentPlaySecond);
            int total = paperView.getTimelist().getSeconds(time) * 1000;
            player.seekTo(total);
            updateSeekBar(total);
        }
    };

    /**
     * Redo seeks back to the section saved as testId when the test opened, or to the paper view's
     * current section when none was saved; failures are printed. onClose resumes playback.
     */
    private PointTestCallback pointTestListener = new PointTestCallback() {
        @Override
        public void onRedo() {
            try {
                String tid = pointTestManager.testId;
                if (tid == null) {
                    tid = paperView.getDivID();
                }
                int total = paperView.getTimelist().getSeconds(tid) * 1000;
                player.seekTo(total);
                updateSeekBar(total);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClose() {
            playVideo();
        }

    };

    private String boardId;

    /**
     * Exit goes through finishPlayback; cancel resumes playback.
     */
    private View.OnClickListener exitDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismissExitPopup();
            int id = view.getId();
            if (id == R.id.bt_exit) {
                // exit video
                finishPlayback();
            } else if (id == R.id.bt_cancel) {
                // cancel and continue
                playVideo();
            }
        }
    };

    /**
     * Applies a chosen speed. The paper record and watch segment are flushed first so they are
     * measured at the old speed. Each button stores its preference code and label: 0.8 is code 7,
     * 1.0 is 1, 1.2 is 2, 1.3 is 5, 1.5 is 3, 1.8 is 4. The new speed then restamps studyRecord
     * and is reported with a CHANGE_SPEED event.
     */
    private View.OnClickListener speedOptionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            flushPaperRecord();
            submitWatchSegment(currentPlaySecond);
            Button button = (Button) speedButton;
            String playSpeed = "1.0";
            switch (v.getId()) {
                case R.id.speedbutton_layout:
                    dismissSpeedPopup();
                    return;
                case R.id.speed_btn_half:
                    AppPreferences.getInstance()
                            .setPlaySpeed(7);
                    player.setSpeed(0.8f);
                    button
                            .setText("0.8x");
                    speedType = 7;
                    playSpeed = 0.8 + "";
                    dismissSpeedPopup();
                    break;
                case R.id.speed_btn_one:
                    AppPreferences.getInstance()
                            .setPlaySpeed(1);
                    player.setSpeed(1.0f);
                    button
                            .setText("1.0x");
                    speedType = 1;
                    playSpeed = 1.0 + "";
                    dismissSpeedPopup();
                    break;
                case R.id.speed_btn_two:
                    AppPreferences.getInstance()
                            .setPlaySpeed(2);
                    player.setSpeed(1.2f);
                    button
                            .setText("1.2x");
                    speedType = 2;
                    playSpeed = 1.2 + "";
                    dismissSpeedPopup();
                    break;
                case R.id.speed_btn_three:
                    AppPreferences.getInstance()
                            .setPlaySpeed(5);
                    player.setSpeed(1.3f);
                    speedType = 5;
                    button
                            .setText("1.3x");
                    playSpeed = 1.3 + "";
                    dismissSpeedPopup();
                    break;
                case R.id.speed_btn_four:
                    AppPreferences.getInstance()
                            .setPlaySpeed(3);
                    player.setSpeed(1.5f);
                    button
                            .setText("1.5x");
                    speedType = 3;
                    playSpeed = 1.5 + "";
                    dismissSpeedPopup();
                    break;
                case R.id.speed_btn_five:
                    AppPreferences.getInstance()
                            .setPlaySpeed(4);
                    player.setSpeed(1.8f);
                    button
                            .setText("1.8x");
                    speedType = 4;
                    playSpeed = 1.8 + "";
                    dismissSpeedPopup();
                    break;
                default:
                    break;
            }
            // Tapping the popup background returns above, so only a chosen speed is recorded.
            saveStudyRecord(currentPlaySecond, playSpeed);
            try {
                Analysis.recordCourseAction(PageExtra.getUid(),
                        cwareId,
                        playlistManager.getCurrentVideo().getVideoId(),
                        ActionType.CHANGE_SPEED,
                        player.getCurrentPosition() / 1000 + "",
                        "", playSpeed,
                        "", "", getPlayType());
            } catch (Exception e1) {
                LogUtil.e(logTag, e1.toString());
            }
        }
    };

    /**
     * Shared player instance; set to null in onDestroy.
     */
    private CdelVideoPlayer player;

    /**
     * Updates the clock text once a second. The timer thread sets the shared Calendar and posts
     * the formatting to the view's thread, since views may only be changed there. Minutes are
     * padded and hours are not: 8:05 shows "8:05" and 14:30 shows "14:30".
     */
    private void startClock() {
        final Calendar calendar = Calendar.getInstance();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                calendar.setTimeInMillis(time);
                sysTimeTextView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (calendar.get(Calendar.MINUTE) < 10) {
                            sysTimeTextView.setText(calendar.get(Calendar.HOUR_OF_DAY) + ":0" + calendar.get(Calendar.MINUTE));
                        } else {
                            sysTimeTextView.setText(calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE));
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level right
     * after registering.
     */
    private void registerBatteryReceiver() {
        batteryReceiver = new BatteryReceiver();
        IntentFilter batteryIntentFilter = new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, batteryIntentFilter);
    }

    private void unregisterBatteryReceiver() {
        if (null != batteryReceiver) {
            unregisterReceiver(batteryReceiver);
        }
        batteryReceiver = null;
    }

    /**
     * Converts the battery broadcast to a percentage and picks an icon band. percent = level * 100
     * / scale with integer division, e.g. 45 of 50 gives 90 and the 90 icon. The bands are uneven:
     * 61 to 75 uses the 70 icon and 76 to 85 the 80 icon. Percent 0, an unknown status or missing
     * extras leave the icon unchanged, and missing level or scale shows "-1%".
     */
    class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra("level", -1);
            int scale = intent.getIntExtra("scale", -1);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            int percent = -1;
            if (level >= 0 && scale > 0) {
                percent = (level * 100) / scale;
            }
            switch (status) {
                case BatteryManager.BATTERY_STATUS_CHARGING:
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                case BatteryManager.BATTERY_STATUS_FULL:
                    if (percent > 0 && percent <= 10) {
                        sysBatteryImageView
                                .setBackgroundResource(R.drawable.icon_electricity10);
                    } else if (10 < percent && percent <= 20) {
                        sysBatteryImageView
                                .setBackgroundResource(R.drawable.icon_electricity20);
                    } else if (20 < percent && percent <= 30) {
                        sysBatteryImageView
                                .setBackgroundResource(R.drawable.icon_electricity30);
                    } else if (30 < percent && percent <= 40) {
                        sysBatteryImageView
                                .setBackgroundResource(R.drawable.icon_electricity40);
                    } else if (40 < percent && percent <= 50) {
                        sysBatteryImageView
                                .setBackgroundResource(R.drawable.icon_electricity50);
                    } else if (50 < percent && percent <= 60) {
                        sysBatteryImageView
                                .setBackgroundResource(R.drawable.icon_electricity60);
                    } else if (60 < percent && percent <= 75) {
                        sysBatteryImageView
                                .setBackgroundResource(R.drawable.icon_electricity70);
                    } else if (75 < percent && percent <= 85) {
                        sysBatteryImageView
                                .setBackgroundResource(R.drawable.icon_electricity80);
                    } else if (85 < percent && percent <= 99) {
                        sysBatteryImageView
                                .setBackgroundResource(R.drawable.icon_electricity90);
                    } else if (percent == 100) {
                        sysBatteryImageView
                                .setBackgroundResource(R.drawable.icon_electricity100);
                    }
                    break;
                default:
                    break;
            }
            sysBatteryTextView.setText(percent + "%");
        }
    }

    /**
     * Menu shows controls unless locked. Back is blocked while locked unless the last lecture has
     * completed; an open point test popup is closed and playback resumed; with a prepared player
     * the first press pauses and shows the exit popup and a press while it is open finishes; an
     * unprepared player finishes at once.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.i(logTag, "onKeyDown");
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (isLocked()) {
                CenterToast.showText(context, "已锁屏");
                return false;
            } else {
                showControls();
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (isLocked()) {
                if (!playlistManager.isLastVideo() || !player.isCompleted()) {
                    CenterToast.showText(context, "已锁屏");
                    return false;
                }
            }
            if (isPointTestShowing()) {
                pointTestManager.callback.dismissPopup();
                playVideo();
                return true;
            }
            if (player.isPrepared()) {
                pauseVideo();
                if (null != exitPopup && exitPopup.isShowing()) {
                    finishPlayback();
                } else {
                    showExitPopup();
                }
            } else {
                finishPlayback();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Created on first use and discarded on dismiss, shown at the bottom centre of the player
     * layout.
     */
    private void showExitPopup() {
        LogUtil.i("", "打开关闭对话");
        if (null == exitPopup) {
            exitPopup = new ExitPopup(context, exitDialogListener);
        }

        if (!exitPopup.isShowing()) {
            View layout = findViewById(R.id.fl_player_layout);
            exitPopup.showAtLocation(layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    private void dismissExitPopup() {
        if (null != exitPopup && exitPopup.isShowing()) {
            exitPopup.dismiss();
            exitPopup = null;
        }
    }

    /**
     * Created on first use and discarded on dismiss, shown at the bottom right.
     */
    private void showSpeedPopup() {
        if (null == speedPopup) {
            speedPopup = new SpeedPopup(context, speedOptionListener);
        }
        if (!speedPopup.isShowing()) {
            View layout = findViewById(R.id.fl_player_layout);
            speedPopup.showAtLocation(layout, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
        }
    }

    private void dismissSpeedPopup() {
        try {
            if (null != speedPopup && speedPopup.isShowing()) {
                speedPopup.dismiss();
                speedPopup = null;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps the current second to a paper section. On a change to a non-empty section the previous
     * section's record is flushed before the view moves, so each record covers one section;
     * otherwise the view's playTime grows by one per tick. currentPlaySecond is updated last, so
     * that flush still uses the previous tick's second.
     */
    private void updateTimeTracking() {
        int duration = player.getCurrentPosition() / 1000;
        String titleId = paperView.getTimelist()
                .getDivId(duration);
        if (StringUtils.isNotNull(titleId) && !titleId
                .equals(paperView
                        .getDivID())) {
            flushPaperRecord();
            paperView.applyDivId(titleId);
        } else {
            paperView.playTime++;
        }
        currentPlaySecond = duration;
    }

    /**
     * Both this hook and pauseAndShowControls below act only on a prepared player.
     */
    @Override
    protected void resumeAndHideControls() {
        if (player.isPrepared()) {
            playVideo();
            hideControls();
        }
    }

    @Override
    protected void pauseAndShowControls() {
        if (player.isPrepared()) {
            pauseVideo();
            showControls();
        }
    }

    private void onPluginReady() {
    }

    /**
     * The streaming hooks here and below act on online players only; local playback is left alone.
     */
    @Override
    protected void resumeStreaming() {
        if (player != null && player.isOnline()) {
            playVideo();
        }
    }

    @Override
    protected void pauseStreaming() {
        if (player != null && player.isOnline()) {
            pauseVideo();
        }
    }

    /**
     * Reacts to speed plugin installer broadcasts by "cmd". 8 and 13 clear the installing flag and
     * turn off the system-player preference, so a later initPlayer can choose Vitamio; 12 clears
     * the flag and deletes libarm.so from the plugin path; -1 clears the flag and reports low
     * storage; 11 only shows a message.
     */
    public class AddonDownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int cmd = intent.getIntExtra("cmd", -1);
            switch (cmd) {
                case 8:
                    addonInstalling = false;
                    AppPreferences.getInstance()
                            .setDown(addonInstalling);
                    AppPreferences.getInstance()
                            .setUseSysMediaPlayer(false);
                    onPluginReady();
                    break;
                case 11:
                    ToastUtil.show(WebCastPlayerController.this.context,
                            "正在安装变速插件");
                    break;
                case 12:
                    try {
                        addonInstalling = false;
                        AppPreferences.getInstance()
                                .setDown(addonInstalling);
                        String path = DownloadPathUtil.getPluginPath(WebCastPlayerController.this.context);
                        String fileName = path + File.separator + "libarm.so";
                        File tempFile = new File(fileName);
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ToastUtil.show(WebCastPlayerController.this.context,
                            "安装变速插件失败，请重试！");
                    break;
                case 13:
                    addonInstalling = false;
                    AppPreferences.getInstance()
                            .setDown(addonInstalling);
                    AppPreferences.getInstance()
                            .setUseSysMediaPlayer(false);
                    ToastUtil.show(WebCastPlayerController.this.context,
                            "已安装变速插件");
                    break;
                case -1:
                    addonInstalling = false;
                    AppPreferences.getInstance()
                            .setDown(addonInstalling);
                    ToastUtil.show(WebCastPlayerController.this.context,
                            "存储空间不足，下载失败");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends the stop event, then flushes paper record, watch segment and position before finish.
     * The two try blocks are separate so a failed event still lets the activity close.
     */
    private void finishPlayback() {
        try {
            Analysis.recordCourseAction(PageExtra.getUid(),
                    cwareId,
                    playlistManager.getCurrentVideo().getVideoId(),
                    ActionType.STOP_PLAY_VIDEO,
                    player.getCurrentPosition() / 1000 + "",
                    "", "", "", "", getPlayType());
        } catch (Exception e1) {
            LogUtil.e(logTag, e1.toString());
        }
        try {
            flushPaperRecord();
            submitWatchSegment(currentPlaySecond);
            savePlayPosition();
            finish();
        } catch (Exception e) {
            LogUtil.e(logTag, e.toString());
        }
    }

    /**
     * Sets the seek bar range to the duration in ms and moves it to position. A zero duration is
     * replaced with 180000, and a position outside 0 to max - 1 leaves the progress where it was.
     */
    private void updateSeekBar(int position) {
        int total = player.getDuration();
        if (total == 0) {
            total = 180000;
        }
        seekBar.setMax(total);
        if (position >= 0 && position < seekBar.getMax()) {
            seekBar.setProgress(position);
        }
    }

    /**
     * Runs on each player progress callback; while paused nothing counts, so continuousPlayTime
     * grows only during playback. Updates the bar, the paper section, the time text and the point
     * test check in that order.
     */
    private void onPlayProgressTick() {
        if (player.isPlaying()) {
            continuousPlayTime++;
            updateSeekBar(player.getCurrentPosition());
            updateTimeTracking();
            int currentTime = player.getCurrentPosition() / 1000;
            String postion = TimeUtil.formatTime(currentTime);
            String duration = TimeUtil.formatTime(player
                    .getDuration() / 1000);
            progressTextView.setText(postion + "/" + duration);
            checkPointTest(currentTime);
        }
    }

    /**
     * Starts playback unless a point test popup or the offline dialog is open, in which case it
     * pauses instead. An online player with no network only shows a message and does not start.
     */
    private void playVideo() {
        if (player.isOnline()) {
            if (NetworkUtils.isNetworkAvailable(context)) {
                if (isPointTestShowing()) {
                    pauseVideo();
                } else if (pointDialog != null && pointDialog.isShowing()) {
                    pauseVideo();
                } else {
                    player.start();
                }
                playButton.setBackgroundResource(R.drawable.player_pause_button);
            } else {
                ToastUtil.show(context,
                        R.string.global_no_internet);
            }
        } else {
            if (isPointTestShowing()) {
                pauseVideo();
            } else if (pointDialog != null && pointDialog.isShowing()) {
                pauseVideo();
            } else {
                player.start();
            }
            playButton.setBackgroundResource(R.drawable.player_pause_button);

        }
    }

    /**
     * Accepts a null player; the button switches to the play icon in either case.
     */
    private void pauseVideo() {
        if (null != player) {
            player.pause();
        }
        playButton.setBackgroundResource(R.drawable.play_button);
    }

    /**
     * Moves the seek preview by a fraction of the duration relative to where the drag began.
     * Example: duration 600000 ms, delta 0.1 and start 120000 give 180000; results are clamped to
     * 0 through the duration. The actual seek happens in commitSeek when the touch ends.
     */
    private void seekByGesture(float delta) {
        if (dragStartPosition == -1) {
            dragStartPosition = player.getCurrentPosition();
            if (dragStartPosition < 0) {
                dragStartPosition = 0;
            }
            volumeBrightnessOverlay.setVisibility(View.VISIBLE);
        }
        try {
            // A positive delta shows the fast_foward image and a negative one shows fast_rewind,
            // as the drawables are named.
            if (player.getDuration() * delta > 0.0f) {
                operationBgImage
                        .setImageResource(R.drawable.fast_foward);
            } else {
                operationBgImage
                        .setImageResource(R.drawable.fast_rewind);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // Target = duration * delta + start, then clamped; this value is what onTouchEnd commits.
        seekTargetPosition = (int) (player
                .getDuration() * delta) + dragStartPosition;
        if (seekTargetPosition > player.getDuration()) {
            seekTargetPosition = player.getDuration();
        } else if (seekTargetPosition < 0) {
            seekTargetPosition = 0;
        }
        updateSeekBar(seekTargetPosition);
        progressTextView.setText(TimeUtil
                .formatTime(seekTargetPosition / 1000)
                + "/"
                + TimeUtil.formatTime(player
                .getDuration() / 1000));
        progressTextView.invalidate();

        // The target time is shown in colour in front of the total.
        fastSeekTextView.setText(Html.fromHtml("<font color='#0E85C5'>"
                + TimeUtil.formatTime(seekTargetPosition / 1000) + "</font>"
                + "/" + TimeUtil.formatTime(player.getDuration() / 1000)));
        fastSeekTextView.invalidate();
    }

    /**
     * Starts a point test when playback enters a test window. pointIndex works as a countdown:
     * each call lowers it by one while positive, and a test can start only once it is 0 or less.
     * The scan takes the first test not done whose start time is at most 3 s behind, e.g. a start
     * of 120 matches seconds 120 to 123. pointTests must be in the same order as startTimes since
     * one index serves both.
     */
    private void checkPointTest(int currentTime) {
        if (AppPreferences.getInstance().isUseExamCheck()) {
            if (pointTestManager != null
                    && pointTestManager.startTimes != null
                    && !pointTestManager.startTimes.isEmpty()) {
                if (pointTestManager.pointIndex > 0) {
                    pointTestManager.pointIndex--;
                }
                boolean begin = false;
                int index = -1;
                for (Integer time : pointTestManager.startTimes) {
                    index++;
                    if (!pointTestManager.pointTests.get(index).isDone() && currentTime >= time
                            && currentTime <= (time + 3)) {
                        begin = true;
                        break;
                    }
                }
                // begin guards index: without a match the loop leaves index on the last test,
                // which must not be used.
                if (pointTestManager.pointIndex <= 0 && begin) {
                    final PointTestInfo pointTestInfo = pointTestManager.pointTests
                            .get(index);
                    if (!pointTestInfo.isDone()) {
                        // Online the test opens at once, the current section is saved as testId
                        // for onRedo, and the test is marked done; offline a dialog offers it and
                        // marks it done only when the user proceeds.
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            pointTestManager.setListener(pointTestListener);
                            startPointTestActivity(pointTestInfo);
                            pointTestManager.testId = paperView.getDivID();
                            pointTestManager.pointTests.get(index)
                                    .setDone(true);
                        } else {
                            showPointTestDialog(pointTestInfo);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills board and courseware ids from the helper and launches the question screen with cmd 6.
     */
    private void startPointTestActivity(PointTestInfo pointTestInfo) {

        Intent intent = new Intent(this,
                GBDoQuestionActivity.class);
        pointTestInfo.setBoardId(CwareDao.queryBoardId(pointTestManager.getCwareId()));
        pointTestInfo.setCwareId(pointTestManager.getCwareId());
        intent.putExtra("pointTest", pointTestInfo);
        intent.putExtra("cmd", 6);
        startActivity(intent);
    }

    /**
     * Pauses and shows the offline prompt, reusing one dialog. If it is already showing nothing
     * more happens; otherwise content and both buttons are set again so they refer to this info.
     */
    private void showPointTestDialog(final PointTestInfo info) {
        pauseVideo();
        if (null == pointDialog) {
            pointDialog = new Dialog(context,
                    R.style.ShopDialogStyle);
        } else {
            if (pointDialog.isShowing()) {
                return;
            }
        }
        pointDialog.setContentView(R.layout.custom_point_dialog);
        pointDialog.setCancelable(false);
        // Doing the test still needs a network; then it follows the same steps as the online path
        // in checkPointTest.
        pointDialog.findViewById(R.id.dailog_dowork)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            pointDialog.dismiss();

                            pointTestManager.setListener(pointTestListener);
                            startPointTestActivity(info);
                            pointTestManager.testId = paperView.getDivID();
                            info.setDone(true);
                        } else {
                            ToastUtil.show(context,
                                    R.string.global_no_internet);
                        }
                    }
                });
        pointDialog.findViewById(R.id.dailog_listen)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pointDialog.dismiss();
                        playVideo();
                    }
                });
        pointDialog.show();
    }

    /**
     * Closes the watch segment, reports the drag from the current to the target second, then
     * seeks.
     */
    private void commitSeek() {
        submitWatchSegment(currentPlaySecond);
        try {
            Analysis.recordCourseAction(PageExtra.getUid(),
                    cwareId,
                    playlistManager.getCurrentVideo().getVideoId(),
                    ActionType.DRAG,
                    player.getCurrentPosition() / 1000 + "",
                    seekTargetPosition / 1000 + "", "", "", "",
                    getPlayType());
        } catch (Exception e) {
            LogUtil.e(logTag, e.toString());
        }
        player.seekTo(seekTargetPosition);
    }

    /**
     * Resets only slot 0 of each range, which is the slot the change handlers test for -1.
     */
    private void resetSeekGesture() {
        gestureMode = -1;
        dragStartPosition = -1;
        volumeRange[0] = -1;
        brightnessRange[0] = -1;
        volumeBrightnessOverlay.setVisibility(View.INVISIBLE);
    }

    /**
     * Toggles play and pause on a prepared player and reports PAUSE or CONTINUE with the current
     * second.
     */
    @Override
    protected void onPlayClick() {
        if (player.isPrepared()) {
            if (player.isPlaying()) {
                pauseVideo();
                try {
                    Analysis.recordCourseAction(PageExtra.getUid(),
                            cwareId,
                            playlistManager.getCurrentVideo().getVideoId(),
                            ActionType.PAUSE,
                            player.getCurrentPosition() / 1000 + "",
                            "", "", "", "", getPlayType());
                } catch (Exception e) {
                    LogUtil.e(logTag, e.toString());
                }
            } else {
                playVideo();
                try {
                    Analysis.recordCourseAction(PageExtra.getUid(),
                            cwareId,
                            playlistManager.getCurrentVideo().getVideoId(),
                            ActionType.CONTINUE,
                            player.getCurrentPosition() / 1000 + "",
                            "", "", "", "", getPlayType());
                } catch (Exception e) {
                    LogUtil.e(logTag, e.toString());
                }
                // The 10 s auto-hide is scheduled only after resuming; pausing leaves the controls
                // up.
                handler.sendEmptyMessageDelayed(131072, 10 * 1000);
            }
        }
    }

    /**
     * Moves to the previous lecture. Records are flushed, sync started and the point test helper
     * dropped before anything else, even when the move is then refused. It needs a network or a
     * downloaded previous lecture; a failed prepareAndPlay moves the index forward again. The
     * event is sent after movePrevious, so it carries the new lecture's id.
     */
    @Override
    protected void onPreviousClick() {
        flushPaperRecord();
        submitWatchSegment(currentPlaySecond);
        startSyncService();
        pointTestManager = null;
        if (NetworkUtils.isNetworkAvailable(context)
                || (null != playlistManager.getPreviousVideo() && playlistManager.getPreviousVideo()
                        .getDownloadStatus() == 1)) {
            savePlayPosition();
            if (playlistManager.isFirstVideo()) {
                ToastUtil.show(context,
                        R.string.player_first_video);
            } else {
                hideTimeTrack();
                if (playlistManager.movePrevious()) {
                    if (player != null) {
                        player.stop();
                    }
                    try {
                        Analysis.recordCourseAction(PageExtra.getUid(),
                                cwareId,
                                playlistManager.getCurrentVideo().getVideoId(),
                                ActionType.LAST_LECTURE,
                                player.getCurrentPosition() / 1000 + "",
                                "", "", "", "", getPlayType());
                    } catch (Exception e1) {
                        LogUtil.e(logTag,
                                e1.toString());
                    }
                    if (!prepareAndPlay(0)) {
                        playlistManager.moveNext();
                    }
                    if (paperView != null && playlistManager != null && playlistManager.getCurrentVideo() != null) {
                        paperView.setCwareID(cwareId);
                        paperView.setCwareUrl(cwareUrl);
                        paperView.setVideoid(playlistManager.getCurrentVideo().getVideoId());
                    }
                }
            }
        } else {
            if (playlistManager.getPreviousVideo() == null) {
                ToastUtil.show(getApplicationContext(),
                        R.string.player_first_video);
            } else {
                ToastUtil.show(getApplicationContext(),
                        R.string.global_no_internet);
            }
        }
    }

    /**
     * Mirror of onPreviousClick for the next lecture. The switched flag is cleared so the next
     * lecture starts without the source switch. When moveNext returns false, movePrevious runs and
     * a not-opened message is shown.
     */
    @Override
    protected void onNextClick() {
        flushPaperRecord();
        submitWatchSegment(currentPlaySecond);
        startSyncService();
        pointTestManager = null;
        if (NetworkUtils.isNetworkAvailable(context)
                || (null != playlistManager.getNextVideo() && playlistManager.getNextVideo()
                        .getDownloadStatus() == 1)) {
            savePlayPosition();
            if (playlistManager.isLastVideo()) {
                ToastUtil.show(context,
                        R.string.player_last_video);
            } else {
                hideTimeTrack();
                if (playlistManager.moveNext()) {
                    if (player != null) {
                        player.stop();
                    }
                    try {
                        Analysis.recordCourseAction(PageExtra.getUid(),
                                cwareId,
                                playlistManager.getCurrentVideo().getVideoId(),
                                ActionType.NEXT_LECTURE,
                                player.getCurrentPosition() / 1000 + "",
                                "", "", "", "", getPlayType());
                    } catch (Exception e1) {
                        LogUtil.e(logTag,
                                e1.toString());
                    }
                    if (null != player && player.isSwitched()) {
                        player.setSwitched(false);
                    }
                    if (!prepareAndPlay(0)) {
                        playlistManager.movePrevious();
                    }
                    if (paperView != null && playlistManager != null && playlistManager.getCurrentVideo() != null) {
                        paperView.setCwareID(cwareId);
                        paperView.setCwareUrl(cwareUrl);
                        paperView.setVideoid(playlistManager.getCurrentVideo().getVideoId());
                    }
                } else {
                    playlistManager.movePrevious();
                    ToastUtil.show(context, "暂未开通");
                }
            }
        } else {
            if (playlistManager.getNextVideo() == null) {
                ToastUtil.show(context,
                        R.string.player_last_video);
            } else {
                ToastUtil.show(getApplicationContext(),
                        R.string.global_no_internet);
            }
        }
    }

    /**
     * Retries the current lecture with the flag value true, the same value preparePlayback passes
     * for an undownloaded lecture with a URL; without a network it stops with a message and hides
     * the loading view.
     */
    protected void handlePlayError() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtil.show(getApplicationContext(),
                    R.string.global_no_internet);
            hideLoading();
            return;
        }
        player.play(playlistManager.getCurrentVideo(), true,
                playlistManager
                        .getPlayUrl(), PageExtra.getSid());
    }

    /**
     * Shows the loading view and starts playback with a boolean flag. Online, the flag is true
     * when the play state is 1 and the player is switched, or when the lecture is not downloaded
     * and has a URL; a downloaded lecture gives false. Offline, play state -1 stops with a message
     * and any other state gives false. A true flag with the Wi-Fi-only preference needs Wi-Fi.
     * Returns false on each early exit and true otherwise, including when a missing resource
     * string is caught.
     */
    protected boolean preparePlayback() {
        try {
            showLoading(getResources().getString(R.string.player_load_rtsp));
            boolean useLocal;
            int downloadState = playlistManager.getPlayState();
            if (NetworkUtils.isNetworkAvailable(context)) {
                if (downloadState == 1 && player.isSwitched()) {
                    useLocal = true;
                } else {
                    // No current lecture while online closes the activity.
                    if (null == playlistManager.getCurrentVideo()) {
                        finish();
                        return false;
                    }
                    if (playlistManager.getCurrentVideo().getDownloadStatus() == 1) {
                        useLocal = false;
                    } else {
                        // An empty play URL on an undownloaded lecture stops here with a message.
                        if (!StringUtils.isNotNull(playlistManager.getPlayUrl())) {
                            ToastUtil.show(
                                    getApplicationContext(),
                                    R.string.player_no_url);
                            hideLoading();
                            return false;
                        }
                        useLocal = true;
                    }
                }
            } else {
                if (downloadState == -1) {
                    ToastUtil.show(getApplicationContext(),
                            R.string.global_no_internet);
                    hideLoading();
                    return false;
                }
                useLocal = false;
            }
            if (useLocal) {
                if (AppPreferences.getInstance().isPlayCheck()) {
                    if (!NetworkUtils.isWifi(
                            context)) {
                        ToastUtil.show(
                                getApplicationContext(),
                                R.string.global_open_only_wifi);
                        hideLoading();
                        return false;
                    }
                }
            }
            player.play(playlistManager.getCurrentVideo(), useLocal,
                    playlistManager.getPlayUrl(), PageExtra.getSid());
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected void onBackClick() {
        pauseVideo();
        showExitPopup();
    }

    /**
     * Offers the speed popup only where speed can change. An unsupported CPU gets a message; a
     * system player while the system-player preference is off gets the player_download_speed_off
     * message; a system player chosen by that preference gets not-supported; otherwise the popup
     * toggles when Vitamio is supported.
     */
    @Override
    protected void onSpeedClick() {
        EventTracker.onEvent(context,
                "215");
        if (player.isPrepared()) {
            if (!CPUUtils.isVitamioSupport()) {
                ToastUtil.show(
                        getApplicationContext(),
                        R.string.player_device_not_support_speed);

            } else if (player.getClass().equals(SystemVideoPlayer.class)
                    && !AppPreferences.getInstance().isUseSysMediaPlayer()) {
                ToastUtil.show(
                        getApplicationContext(),
                        R.string.player_download_speed_off);
            } else if (player.getClass().equals(SystemVideoPlayer.class)) {
                ToastUtil.show(
                        getApplicationContext(),
                        R.string.player_not_support_speed);
            } else if (isVitamioSupported()) {
                if (null != speedPopup && speedPopup.isShowing()) {
                    dismissSpeedPopup();
                } else {
                    showSpeedPopup();
                }

            } else {
                ToastUtil.show(
                        getApplicationContext(),
                        R.string.player_device_not_support_speed);
            }
        }
    }

    /**
     * Hides the overlays, reports a finished volume or brightness gesture as "start-end"
     * percentages such as "40-73", commits a pending seek and resets the gesture state.
     */
    @Override
    protected void onTouchEnd(BasePlayerActivity.TouchType touchType) {
        volumeBrightnessLayout.setVisibility(View.GONE);
        timeTrackLayout.setVisibility(View.GONE);
        if (touchType == BasePlayerActivity.TouchType.VolumeTouch) {
            String range = volumeRange[0] + "-" + volumeRange[1];
            try {
                Analysis.recordCourseAction(PageExtra.getUid(),
                        cwareId,
                        playlistManager.getCurrentVideo().getVideoId(),
                        ActionType.VOLUME,
                        player.getCurrentPosition() / 1000 + "",
                        "", "", range, "", getPlayType());
            } catch (Exception e) {
                LogUtil.e(logTag, e.toString());
            }
        } else if (touchType == BasePlayerActivity.TouchType.BrightTouch) {
            String range = brightnessRange[0] + "-" + brightnessRange[1];
            try {
                Analysis.recordCourseAction(PageExtra.getUid(),
                        cwareId,
                        playlistManager.getCurrentVideo().getVideoId(),
                        ActionType.SET_COLOR,
                        player.getCurrentPosition() / 1000 + "",
                        "", "", "", range, getPlayType());
            } catch (Exception e) {
                LogUtil.e(logTag, e.toString());
            }
        }
        if (seekTargetPosition > 0) {
            commitSeek();
            seekTargetPosition = 0;
        }
        resetSeekGesture();
    }

    /**
     * Scales the gesture delta by one fifth before seekByGesture, so a delta of 0.5 moves a tenth
     * of the duration.
     */
    @Override
    protected void onSeekGesture(float delta) {
        hideTimeTrack();
        seekByGesture(delta / 5.0f);
    }

    /**
     * Shows the level and records it as a percentage with integer division: 7 of 15 gives 46. max
     * must be non-zero. onBrightnessChange below does the same for brightness.
     */
    @Override
    protected void onVolumeChange(int current, int max) {
        hideTimeTrack();
        volumeBrightnessLayout.setVisibility(View.VISIBLE);
        infoTextView.setText("声音");
        valueTextView.setText(current + "/" + max);
        if (volumeRange[0] == -1) {
            volumeRange[0] = current * 100 / max;
            volumeRange[1] = current * 100 / max;
        } else {
            volumeRange[1] = current * 100 / max;
        }
    }

    @Override
    protected void onBrightnessChange(int current, int max) {
        hideTimeTrack();
        volumeBrightnessLayout.setVisibility(View.VISIBLE);
        infoTextView.setText("亮度");
        valueTextView.setText(current + "/" + max);
        if (brightnessRange[0] == -1) {
            brightnessRange[0] = current * 100 / max;
            brightnessRange[1] = current * 100 / max;
        } else {
            brightnessRange[1] = current * 100 / max;
        }
    }

    /**
     * Commits a seek-bar drag on a prepared player: reports from and to seconds, closes the watch
     * segment, seeks to the bar position in ms, and shows the listen button unless progress is
     * "100".
     */
    @Override
    protected void onSeekBarStop(SeekBar bar) {
        if (player.isPrepared()) {
            try {
                Analysis.recordCourseAction(PageExtra.getUid(),
                        cwareId,
                        playlistManager.getCurrentVideo().getVideoId(),
                        ActionType.DRAG,
                        player.getCurrentPosition() / 1000 + "",
                        bar.getProgress() / 1000 + "", "", "", "",
                        getPlayType());
            } catch (Exception e) {
                LogUtil.e(logTag, e.toString());
            }
            submitWatchSegment(currentPlaySecond);
            player.seekTo(bar.getProgress());
            if (!"100".equals(rateFlag)) {
                listenTextView.setVisibility(View.VISIBLE);
            }
            timeTrackLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the watch segment when the drag starts, so the range ends at the position before the
     * drag.
     */
    @Override
    protected void onSeekBarStart(SeekBar bar) {
        submitWatchSegment(currentPlaySecond);
    }

    /**
     * Updates only the time text while dragging; the seek itself happens in onSeekBarStop.
     */
    @Override
    protected void onSeekBarProgress(SeekBar bar, int progress, boolean fromUser) {
        try {
            progressTextView.setText(TimeUtil.formatTime(progress / 1000) + "/"
                    + TimeUtil.formatTime(player.getDuration() / 1000));
            progressTextView.invalidate();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * The player gets the new surface before preparePlayback; the -3 error call saves the position
     * first if the player is prepared.
     */
    @Override
    protected void onSurfaceCreated(SurfaceHolder holder) {
        this.surfaceHolder = holder;
        player.setSurfaceView(surfaceView);
        player.setSurfaceHolder(this.surfaceHolder);
        LogUtil.i(logTag, "surfaceCreated............");
        if (playerListener != null) {
            playerListener.onError(-3);
        }
        preparePlayback();
    }

    /**
     * The -2 call saves the position before the player is stopped, so the next onSurfaceCreated
     * and onPrepared resume from there.
     */
    @Override
    protected void onSurfaceDestroyed(SurfaceHolder holder) {
        LogUtil.i(logTag, "surfaceDestroyed..........");
        if (playerListener != null) {
            playerListener.onError(-2);
        }
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Tracks a speed plugin install; AddonDownloadReceiver clears it and mirrors it into the
     * setDown preference.
     */
    private boolean addonInstalling = false;
    private DownloadReceiver downloadReceiver;
    private FrameLayout noteLayout;
    private Button paperButton;
    private RelativeLayout paperLayout;

    private String cName;

    private TextView infoTextView, valueTextView;
    protected String cwId;
    protected String cwareId;
    protected String cwareUrl;
    private Buffer loadingView;

    private FrameLayout volumeBrightnessLayout;

    private PaperPlayerView paperView;

    /**
     * Opens the question screen for the current lecture, passing board id, video id, a back URL
     * built from the paper content at the section under the current position, and
     * "<<course>>lecture" as its source. Request code 4097 is what onActivityResult matches on
     * return.
     */
    private void openFaqAsk() {
        skipSaving = false;
        Intent intent = new Intent(this.context, FaqAskLandscapeNewActivity.class);
        intent.putExtra("siteCourseID", boardId);
        intent.putExtra("QNo", StringUtils.normalize(playlistManager.getVideoId()));
        String imageApi = BaseConfig.getInstance().getConfig().getProperty("imageapi");
        String divId = paperView.getTimelist().getDivId(player.getCurrentPosition() / 1000);
        intent.putExtra("url", PaperUtil.buildBackUrl(paperView.showContent(), imageApi, cwareUrl, divId,
                cwareId, playlistManager.getVideoId()));
        intent.putExtra("type", 3);
        intent.putExtra("from", "<<" + courseName + ">>" + playlistManager.getCurrentVideo().getVideoName());
        if (StringUtils.isNotNull(courseName)) {
            intent.putExtra("qNoName", courseName + " " + playlistManager.getCurrentVideo().getVideoName());
        } else {
            intent.putExtra("qNoName", playlistManager.getCurrentVideo().getVideoName());
        }
        startActivityForResult(intent, 4097);
    }

    /**
     * Stores the resume position of the current lecture when the player is prepared or completed.
     * A completed player stores 0 so the lecture restarts; a position of 0 or less on a running
     * player stores nothing and keeps the earlier value. Exceptions are logged.
     */
    private void savePlayPosition() {
        try {
            if (playlistManager.getCurrentVideo() != null && (player.isPrepared() || player.isCompleted())) {
                int position = 0;
                if (!player.isCompleted()) {
                    position = player.getCurrentPosition();
                    if (position <= 0) {
                        return;
                    }
                }
                syncServiceHelper.saveProgress(playlistManager.getVideoId(), position);
            }
        } catch (Exception e) {
            LogUtil.i(logTag, e.getMessage().toString());
        }
    }

    /**
     * Prepares and starts the current lecture and returns false when it cannot, so callers can
     * restore the previous index. With no stored media type (-1) it needs a network and, with the
     * Wi-Fi-only preference, Wi-Fi. The layout follows the lecture's own media type once playback
     * has been started.
     */
    private boolean prepareAndPlay(int mode) {
        boolean result = true;
        VideoInfo videoInfo = playlistManager.getCurrentVideo();
        if (videoInfo != null) {
            int mediaType = CourseDataDao.getMediaType(cwareId, playlistManager.getVideoId());
            if (mediaType == -1) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtil.show(getApplicationContext(), R.string.global_no_internet);
                    return false;
                }
                if (AppPreferences.getInstance().isPlayCheck() && !NetworkUtils.isWifi(context)) {
                    ToastUtil.show(getApplicationContext(), R.string.global_open_only_wifi);
                    return false;
                }
            }
            setTitle(videoInfo.getVideoName());
            // Mode is forwarded unchanged: the lecture-switch callers pass 0 and the paper toggle
            // passes 3.
            playlistManager.prepare(mediaType, mode);
            if (preparePlayback()) {
                if (videoInfo.getMediaType() == 0) {
                    showPaperMode();
                } else {
                    showVideoMode();
                }
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Sets videoMode true and hides the paper pane and its setting buttons, leaving the video
     * setting button.
     */
    private void showPaperMode() {
        videoMode = true;
        paperLayout.setVisibility(View.GONE);
        paperButton.setVisibility(View.GONE);
        paperButton.setText("讲义");
        progressTextView.setTextColor(getResources().getColor(R.color.player_time_text));
        showToolButton.setVisibility(View.GONE);
        lectureSettingButton.setVisibility(View.GONE);
        fontSizeButton.setVisibility(View.GONE);
        videoSettingButton.setVisibility(View.VISIBLE);
    }

    /**
     * Sets videoMode false and shows the paper pane, the lock icon and the paper font and lecture
     * settings.
     */
    private void showVideoMode() {
        videoMode = false;
        paperLayout.setVisibility(View.VISIBLE);
        paperButton.setVisibility(View.VISIBLE);
        paperButton.setText("视频");
        progressTextView.setTextColor(getResources().getColor(R.color.player_paper_time_text));
        showToolButton.setVisibility(View.VISIBLE);
        lockImageView.setVisibility(View.VISIBLE);
        videoSettingButton.setVisibility(View.GONE);
        lectureSettingButton.setVisibility(View.VISIBLE);
        fontSizeButton.setVisibility(View.VISIBLE);
    }

    /**
     * Hides controls only while playing and not buffering; otherwise it reschedules the 10 s
     * auto-hide, so controls stay up while paused or loading. In the paper layout the tools button
     * stays visible unless the paper lock is on.
     */
    @Override
    public void hideControls() {
        if (controlsShowing) {
            if (player.isPlaying() && !player.isBuffering()) {
                if (!videoMode) {
                    if (isPaperLocked()) {
                        showToolButton.setVisibility(View.GONE);
                    } else {
                        showToolButton.setVisibility(View.VISIBLE);
                    }
                }
                controlsShowing = false;
                controlAnimator.hideViews();
                videoListLayout.setVisibility(View.GONE);
                translucentButton.setVisibility(View.GONE);
            } else {
                handler.removeMessages(131072);
                handler.sendEmptyMessageDelayed(
                        131072,
                        10 * 1000);
            }
        }
    }

    /**
     * Hides controls at once even when paused or buffering; in that case the 10 s auto-hide is
     * still rescheduled.
     */
    private void hideControlsNow() {
        if (controlsShowing) {
            if (!player.isPlaying() || player.isBuffering()) {
                handler.removeMessages(131072);
                handler.sendEmptyMessageDelayed(
                        131072,
                        10 * 1000);
            }
            controlsShowing = false;
            controlAnimator.hideViews();
            videoListLayout.setVisibility(View.GONE);
            translucentButton.setVisibility(View.GONE);
        }
    }

    /**
     * Acts as a toggle: when hidden it shows controls and schedules the 10 s auto-hide, when shown
     * it cancels that message and calls hideControls.
     */
    @Override
    public void showControls() {
        if (controlsShowing == false) {
            controlsShowing = true;
            if (!videoMode) {
                if (isPaperLocked()) {
                    showToolButton.setVisibility(View.GONE);
                } else {
                    showToolButton.setVisibility(View.VISIBLE);
                }
            }
            controlAnimator.showViews();
            if (videoMode) {
                lockImageView.setVisibility(View.VISIBLE);
            }
            handler.removeMessages(131072);
            handler.sendEmptyMessageDelayed(
                    131072,
                    10 * 1000);
        } else {
            handler.removeMessages(131072);
            hideControls();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitPlayer();
    }

    public void exitPlayer() {
        ((BaseApplication) getApplication()).getActivityManager().exit(this);
    }

    /**
     * When the activity manager reports that the app should exit, exitPlayer runs instead of a
     * plain finish.
     */
    @Override
    public void finish() {
        boolean appShutDown = ((BaseApplication) getApplication()).getActivityManager().shouldExit(this);
        if (appShutDown) {
            exitPlayer();
        } else {
            super.finish();
        }
    }

    /**
     * Applies download broadcasts to the lectures in videoList. cmd 0 needs no index: after a
     * message when offline, every VideoInfo with status above 1 is set to 4. Other commands look
     * up the lecture by its DownloadIndex and return when it is missing. cmd -1 maps errorType 12
     * to status 3 and every other type to 4; cmd 8 sets status 1 and the stored local path. Any
     * exception is printed.
     */
    public class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int status = intent.getIntExtra("cmd", -1);

                DownloadIndex index = (DownloadIndex) intent
                        .getSerializableExtra("downloadIndex");
                downloadManager = DownloadManagerFactory.getInstance();
                VideoInfo videoInfo = null;
                if (status != 0) {
                    if (index == null || videoList == null || videoList.isEmpty()) {
                        return;
                    }
                    videoInfo = findVideoByDownloadInfo(index);

                    if (videoInfo == null) {
                        return;
                    }
                }
                switch (status) {
                    case -1:
                        // errorType must be present; a missing one throws and ends in the outer
                        // catch.
                        int errorType = (Integer) intent.getSerializableExtra("errorType");
                        switch (errorType) {
                            case 11:
                                ToastUtil.show(context, "下载完成处理异常");
                                videoInfo.setDownloadStatus(4);
                                break;
                            case 12:
                                ToastUtil.show(context, "下载超时");
                                videoInfo.setDownloadStatus(3);
                                break;
                            case 13:
                                ToastUtil.show(context, "下载失败");
                                videoInfo.setDownloadStatus(4);
                                break;
                            case 14:
                                ToastUtil.show(context, "下载地址或存储路径为空");
                                videoInfo.setDownloadStatus(4);
                                break;
                            case 15:
                                ToastUtil.show(context, "默认下载路径所在SD卡空间不足");
                                videoInfo.setDownloadStatus(4);
                                break;
                            default:
                                videoInfo.setDownloadStatus(4);
                                break;
                        }
                        break;
                    case 0:
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            ToastUtil.show(context, "网络异常，取消全部下载");
                        }
                        for (Object item : videoList) {
                            if (item instanceof VideoInfo
                                    && ((VideoInfo) item).getDownloadStatus() > 1) {
                                ((VideoInfo) item).setDownloadStatus(4);// pause
                            }
                        }
                        break;
                    case 8:

                        videoInfo.setUpdateTime(videoInfo.getUpdateTime());
                        videoInfo.setDownloadStatus(1);
                        videoInfo.setLocalPath(CourseDataDao
                                .getDownloadPath(cwareId, videoInfo.getVideoId()));
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Linear scan for the first VideoInfo whose courseware and video ids build a DownloadIndex
     * equal to the given one; chapter entries and nulls are skipped, and null is returned when
     * nothing matches.
     */
    private VideoInfo findVideoByDownloadInfo(DownloadIndex downloadIndex) {
        int index = -1;
        int length = videoList.size();
        for (int i = 0; i < length; i++) {
            Object obj = videoList.get(i);
            if (obj != null) {
                if (obj instanceof VideoInfo) {
                    VideoInfo videoOut = (VideoInfo) obj;
                    DownloadIndex d = new DownloadIndex(
                            videoOut.getCwareId(),
                            videoOut.getVideoId());
                    if (d.equals(downloadIndex)) {
                        index = i;
                        break;
                    }
                }
            }
        }
        VideoInfo temp = null;
        if (index != -1) {
            Object obj = videoList.get(index);
            if (obj != null) {
                if (obj instanceof VideoInfo) {
                    temp = (VideoInfo) obj;
                }
            }
        }
        return temp;
    }

    /**
     * Resumes only when a download directory is available; otherwise nothing happens.
     */
    private void startDownload(VideoInfo videoInfo) {
        String dir = DownloadPathUtil.getDownloadPath(context);
        if (StringUtils.isNotNull(dir)) {
            resumeDownload(videoInfo, dir);
        }
    }

    /**
     * Starts a fresh download only when a download directory is available; otherwise nothing
     * happens.
     */
    private void startDownloadWithIndex(VideoInfo videoInfo,
            int downloadType) {
        String dir = DownloadPathUtil.getDownloadPath(context);
        if (StringUtils.isNotNull(dir)) {
            doDownload(videoInfo, dir, downloadType);
        }
    }

    /**
     * Starts a fresh download. An empty URL means the file is not ready and nothing is queued. The
     * file name gets ".zip" when the URL contains it, the URL is encoded when configured, and the
     * local path dir/cwareId/normalized video id is stored in the database and on the lecture
     * before the task is queued.
     */
    private void doDownload(VideoInfo videoInfo, String downloadDir,
            int downloadType) {
        videoInfo.setMediaType(downloadType);
        String downloadUrl = DownloadUrlHelper.getDownloadUrl(videoInfo,
                downloadType, PageExtra.getSid());
        if (StringUtils.isNull(downloadUrl)) {
            ToastUtil.show(context, "您要下载的文件正在制作中，暂不提供下载！");
            return;
        }
        if (downloadUrl.contains(".zip")) {
            videoInfo.setFileName(videoInfo.getVideoName() + ".zip");
        } else {
            videoInfo.setFileName(videoInfo.getVideoName());
        }
        this.setDownloadInfo(videoInfo);
        if (DownloadConfig.needEncodeUrl()) {
            videoInfo.setDownloadUrl(StringUtils.encodeUrl(downloadUrl));
        } else {
            videoInfo.setDownloadUrl(downloadUrl);
        }
        if (StringUtils.isNotNull(videoInfo.getDownloadUrl())) {
            String path = downloadDir
                    + File.separator + videoInfo.getCwareId()
                    + File.separator
                    + StringUtils.normalize(videoInfo.getVideoId());
            CourseDataDao.insertDownloadTask(cwareId,
                    videoInfo.getVideoId(), downloadType, PageExtra.getUid(),
                    path);
            videoInfo.setLocalPath(path);
        }
        try {
            Analysis.recordVideoDownload(PageExtra.getUid(),
                    cwareId, videoInfo.getVideoId());
        } catch (Exception e) {
            LogUtil.e(logTag, e.toString());
        }
        downloadManager.addTask(videoInfo);
        ToastUtil.show(context, "开始下载");
    }

    private void setDownloadInfo(VideoInfo videoInfo) {
        videoInfo.setSchoolVersion(true);
        videoInfo.setSchoolId(PageExtra.getSchoolId());
        videoInfo.setAppKey(AppConfig.getAppKey());
    }

    /**
     * Re-queues a download with a freshly built URL. The reachability check uses the URL saved
     * from the earlier attempt, cut at its last slash, with 300 as its second argument; when that
     * check fails, the local path is rebuilt and updated in the database. Only then is the new URL
     * stored and the task added.
     */
    private void resumeDownload(VideoInfo videoInfo, String downloadDir) {
        String downloadUrl = DownloadUrlHelper.getDownloadUrl(videoInfo,
                videoInfo.getMediaType(), PageExtra.getSid());
        if (StringUtils.isNull(downloadUrl)) {
            ToastUtil.show(context, "您要下载的文件正在制作中，暂不提供下载！");
            LogUtil.i(logTag, "启动继续下载时downloadUrl=" + downloadUrl);
            return;
        }
        if (downloadUrl.contains(".zip")) {
            videoInfo.setFileName(videoInfo.getVideoName() + ".zip");
        } else {
            videoInfo.setFileName(videoInfo.getVideoName());
        }
        this.setDownloadInfo(videoInfo);
        if (!NetworkUtil.isAvailable(videoInfo.getDownloadUrl().substring(0, videoInfo.getDownloadUrl().lastIndexOf("/")), 300)) {
            String path = downloadDir
                    + File.separator + videoInfo.getCwareId()
                    + File.separator
                    + StringUtils.normalize(videoInfo.getVideoId());
            CourseDataDao.updateDownloadPath(cwareId,
                    videoInfo.getVideoId(), PageExtra.getUid(), path);
            videoInfo.setLocalPath(path);
        }
        if (DownloadConfig.needEncodeUrl()) {
            videoInfo.setDownloadUrl(StringUtils.encodeUrl(downloadUrl));
        } else {
            videoInfo.setDownloadUrl(downloadUrl);
        }
        downloadManager.addTask(videoInfo);
        ToastUtil.show(context, "继续下载");
    }

    /**
     * Each item is "start,end" in seconds and the start is seeked to, e.g. "20,30" seeks to 20000
     * ms. Needs a network; the panel closes in every case.
     */
    private AdapterView.OnItemClickListener timeTrackItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            timeTrackLayout.setVisibility(View.GONE);
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtil.show(getApplicationContext(),
                        R.string.global_no_internet);
            } else {
                String time = (String) parent.getItemAtPosition(position);
                if (time != null && time.length() > 0) {
                    int t = Integer.valueOf(time.substring(0, time.indexOf(",")));
                    if (player != null) {
                        player.seekTo(t * 1000);
                        updateSeekBar(t * 1000);
                    }
                }
            }
        }
    };

    /**
     * Toggles the time-track panel, auto-hidden after 5 s through message 996. Then, with a helper
     * present, stored play ranges are uploaded first when any exist, otherwise viewing history is
     * loaded; both receive this handler, whose 4101 case accepts a new timebase track.
     */
    private View.OnClickListener listenClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtil.show(getApplicationContext(),
                        R.string.global_no_internet);
                timeTrackLayout.setVisibility(View.GONE);
            } else {
                if (timeTrackLayout.getVisibility() != View.VISIBLE) {
                    timeTrackLayout.setVisibility(View.VISIBLE);
                    handler.removeMessages(996);
                    handler.sendEmptyMessageDelayed(
                            996, 5 * 1000);
                } else {
                    timeTrackLayout.setVisibility(View.GONE);
                }
                String studyJson = StudyActionStore
                        .getPlayRanges(PageExtra.getUid(),
                                cwareId, playlistManager.getCurrentVideo().getVideoId());
                if (null != pointTestManager
                        && !"".equals(studyJson)) {
                    LogUtil.d(logTag, "开始同步学习行为数据");
                    pointTestManager.uploadStudyRecords(true, handler);
                } else if (null != pointTestManager
                        && null != playlistManager) {
                    pointTestManager.loadVideoHistory(
                            cwareId, playlistManager.getCurrentVideo().getVideoId(), handler);

                }
            }
        }
    };

}
