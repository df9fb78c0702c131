/*
 * Runs a course-player screen that plays a lecture video or audio track beside a lecture-notes
 * view kept in step with it. It also records study behaviour, offers in-video quizzes and
 * downloads lectures. getExtra reads the intent bundle and the shared item list, then initData
 * builds the play-data manager, notes view, adapters, handler and player listener, and last
 * chooses a system or Vitamio-backed player. Surface callbacks start playback through
 * prepareVideoSource, and each progress callback moves the seek bar, syncs the notes section,
 * checks quiz times and counts the ticks that reportPlayProgress turns into a study interval.
 * Video switches, pausing, exiting and destruction call saveProgress, saveSpeedRecord and
 * reportPlayProgress before state changes, so records close at the old position. Battery and
 * download receivers are registered in onResume and removed in onPause.
 */
package com.obdera.yucaischoolphone.course.player;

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
import com.obdera.classroom.cdelplayer.paper.PaperUtil;
import com.obdera.classroom.cdelplayer.paper.StudyAction;
import com.obdera.classroom.cwarepackage.download.DownloadPathUtil;
import com.obdera.classroom.cwarepackage.download.DownloadConfig;
import com.obdera.classroom.cwarepackage.download.DownloadUrlHelper;
import com.obdera.download.down.DownloadManager;
import com.obdera.download.down.DownloadManagerFactory;
import com.obdera.download.down.DownloadIndex;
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
import com.obdera.yucaischoolphone.course.player.data.PlayDataManager;
import com.obdera.yucaischoolphone.course.player.pointtest.PointTestCallback;
import com.obdera.yucaischoolphone.course.player.pointtest.PointTestHelper;
import com.obdera.yucaischoolphone.course.player.pointtest.PointTestInfo;
import com.obdera.yucaischoolphone.course.player.popup.BackgroundPopup;
import com.obdera.yucaischoolphone.course.player.popup.ExitPopup;
import com.obdera.yucaischoolphone.course.player.popup.FontSizePopup;
import com.obdera.yucaischoolphone.course.player.popup.SpeedPopup;
import com.obdera.yucaischoolphone.course.player.dialog.MobileNetDialog;
import com.obdera.yucaischoolphone.course.player.service.LocalProgress;
import com.obdera.yucaischoolphone.course.player.service.StudyActionStore;
import com.obdera.yucaischoolphone.course.player.service.SyncService;
import com.obdera.yucaischoolphone.course.player.utils.Buffer;
import com.obdera.yucaischoolphone.course.player.utils.CwareDownloadListener;
import com.obdera.yucaischoolphone.course.player.utils.PlayerBusinessUtil;
import com.obdera.yucaischoolphone.course.player.utils.SlideAnimator;
import com.obdera.yucaischoolphone.course.ui.DownloadItemHolder;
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
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Reads and writes fields inherited from BasePlayerActivity, such as handler, surfaceView,
 * surfaceHolder, seekBar, speedButton, playButton, lockImageView, videoMode, controlsShowing,
 * speedType, gestureMode, properties, context and paperContainer, and overrides the base class's
 * hook methods for clicks, gestures, seek-bar and surface events.
 */
public class PlayerController extends BasePlayerActivity {

    /**
     * 播放器事件的listener
     */
    private PlayerListener playerListener;
    /**
     * 快进快退时显示的view
     */
    private View operationVolumeBrightness;
    /**
     * seek进行跳转时显示的bg
     */
    private ImageView operationBg;
    /**
     * 手势seek的目标位置
     */
    private int seekTargetPosition;
    /**
     * 显示快进的进度
     */
    private TextView fastTextView;
    /**
     * 显示timetrack的layout
     */
    private RelativeLayout timeTrackLayout;
    /**
     * 显示时间信息的ListView
     */
    private ListView timeTrackView;
    /**
     * 时间列表的adapter
     */
    private TimeTrackAdapter timeTrackAdapter;
    /**
     * 是否正在安装变速插件
     */
    private boolean isInstallingPlugin = false;
    /**
     * 下载插件的广播接收器
     */
    private AddonDownloadReceiver addonDownloadReceiver;
    /**
     * 下载的管理器
     */
    private DownloadManager downloadManager;
    /**
     * Obtained in initManagers and used for both download-related receivers; onDestroy sets it to
     * null, so registering or unregistering receivers after that point would throw.
     */
    private LocalBroadcastManager localBroadcastManager;
    /**
     * 下载成功和失败的广播接收器
     */
    private DownloadReceiver downloadReceiver;
    /**
     * 讲义背景设置的按钮
     */
    private Button suggestionButton;
    /**
     * 显示字体设置的按钮
     */
    private Button fontSizeButton;
    /**
     * 显示系统时间的view
     */
    private TextView sysTimeText;
    /**
     * 显示系统电量的view
     */
    private TextView sysBatteryText;
    /**
     * 显示系统电量的Image
     */
    private ImageView sysBatteryImageView;
    /**
     * 电量的广播接收器
     */
    private BatteryReceiver batteryReceiver;
    /**
     * 视频播放的layout
     */
    private LinearLayout videoLayout;
    /**
     * 全屏播放的icon
     */
    private ImageView fullScreenButton;
    /**
     * 设置的icon
     */
    private Button videoSettingButton;
    /**
     * 背景色设置的pop
     */
    private BackgroundPopup backgroundPopup;
    /**
     * 字体设置的pop
     */
    private FontSizePopup fontSizePopup;
    /**
     * 视频列表
     */
    protected ArrayList courseItems;
    /**
     * 视频列表的adapter
     */
    private PlayerVideoListAdapter videoListAdapter;
    /**
     * 显示帮助说明的view
     */
    private ImageView helpImageView;
    /**
     * 顶部标题的容器view
     */
    private RelativeLayout titleLayout;
    /**
     * 显示按钮等的layout
     */
    private LinearLayout controlLayout;
    /**
     * 工具栏
     */
    private LinearLayout toolsLayout;
    /**
     * 视频列表的按钮
     */
    private TextView videoListButton;
    /**
     * 下载的按钮
     */
    private TextView downloadButton;
    /**
     * 答疑的的按钮
     */
    private TextView faqButton;
    /**
     * 显示videoList的view
     */
    private ListView videoListView;
    /**
     * 显示视频列表的布局
     */
    private LinearLayout videoListLayout;
    /**
     * 半透明的遮罩
     */
    private TextView translucentMask;
    /**
     * 退出的对话框
     */
    private ExitPopup exitDialog;
    /**
     * 播放数据控制类
     */
    private PlayDataManager playData;
    /**
     * 显示控制栏的动画
     */
    private SlideAnimator controlsAnimator;
    /**
     * 讲义/视频切换的button
     */
    private Button paperButton;
    /**
     * Filled from the "cName" intent extra in initManagers and used only to build the "from" and
     * "qNoName" extras passed to the question screen.
     */
    private String courseName;
    private TextView titleTextView;
    /**
     * Made visible only when the current video has a time-track string, its learn progress is not
     * "100" and a saved progress entry exists; tapping it toggles the time-track list.
     */
    private TextView listenTextView;
    /**
     * 显示讲义的layout
     */
    private RelativeLayout paperLayout;
    private FrameLayout noteLayout;
    /**
     * 用于保存播放进度
     */
    private LocalProgress progressService;
    /**
     * True only on the branch of initVideoPlayer that builds the Vitamio-backed player; every
     * other branch sets it false.
     */
    private boolean useVitamio;
    /**
     * 答疑的板块id
     */
    private String siteCourseId;
    /**
     * The concrete player chosen in initVideoPlayer, also stored in the inherited basePlayer;
     * onDestroy releases it and sets it to null, so later callbacks must check for null.
     */
    private CdelVideoPlayer videoPlayer;
    /**
     * A single notes view created once in initPaperView; when the video changes it is retargeted
     * with setCwareID, setCwareUrl and setVideoid instead of being rebuilt.
     */
    private PaperPlayerView paperView;
    /**
     * One mutable record reused for the whole session: saveStudyRecord writes the start point,
     * speed and time, and reportPlayProgress later overwrites the start and adds end points before
     * inserting it.
     */
    private StudyRecord studyLog;
    /**
     * Taken from the "cwID" extra and passed only to PointTestHelper.
     */
    private String cwId;
    /**
     * 课件Id
     */
    private String cwareId;
    private String cwareUrl;
    private String courseNameExtra;
    private Buffer loadingBuffer;
    private FrameLayout volumeBrightnessLayout;
    private TextView infoText;
    private TextView valueText;
    /**
     * Set to null whenever the current video changes, so initPointTest in onPrepared builds a new
     * helper with that video's quiz times.
     */
    private PointTestHelper pointTestManager;
    private String videoLink;
    /**
     * Built on demand by showSpeedPopup and set to null on dismiss, so each opening builds a fresh
     * popup.
     */
    private SpeedPopup speedPopup;
    /**
     * Playback position in whole seconds, updated at the end of each syncCurrentTime call and used
     * as the reference point for every reportPlayProgress and saveSpeedRecord call.
     */
    public int currentSecond = 0;
    private boolean stateFlag = false;
    /**
     * Cleared before opening the question screen.
     */
    protected boolean isActive = true;
    /**
     * 手势seek的起始位置
     */
    private int seekStartPosition = -1;
    /**
     * 用于更新时间的定时器
     */
    Timer clockTimer = new Timer();
    /**
     * Also the tag whose pending network requests are cancelled in onDestroy.
     */
    private String logTag = "PlayController";
    /**
     * Counts progress callbacks that arrive while playing; reportPlayProgress converts the count
     * into an interval length and resets it to 0.
     */
    private int playTicks = 0;
    /**
     * Defaults to 1 and is replaced by the "index" extra when a bundle is present.
     */
    protected int videoIndex = 1;
    protected String url = "";
    /**
     * Holds the start and end volume percent of the current gesture; a first element of -1 means
     * the gesture has not yet reported a value.
     */
    private int[] volumeRange = {-1, -1};
    private int[] brightnessRange = {-1, -1};
    private double[] seekRange = {-1.0, -1.0};
    /**
     * Gap ranges as "start,end" strings in seconds, shared with timeTrackAdapter and refilled in
     * place by updateTimeTrack.
     */
    private ArrayList<String> timeTrackItems = new ArrayList<>();
    /**
     * The current video's learn-progress string; "100" keeps the listen button hidden.
     */
    private String trackState = "0";
    /**
     * Dialog for a quiz reached while offline, created once and reused; while it shows,
     * resumePlayback and onPause keep playback paused.
     */
    private Dialog pointDialog = null;

    /**
     * 隐藏controller的messageId
     */
    private static final int HIDE_CONTROL = 1 << 17;
    /**
     * 隐藏timetrack的消息
     */
    private static final int HIDE_TIMETRACK = 996;
    /**
     * 隐藏Lock的messageID
     */
    private static final int HIDE_LOCK = 999;
    /**
     * 显示Loading的ID
     */
    private static final int START_BUFFERING = 998;
    /**
     * 隐藏Loading的ID
     */
    private static final int END_BUFFERING = 997;

    /**
     * In video mode it does nothing until the player is prepared. Locking while playing hides the
     * controls at once, while locking when paused goes through hideControlsDelayed. In notes mode
     * a separate paper-lock flag is used, and a first tap while controls are hidden only shows
     * them.
     */
    private View.OnClickListener lockClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (videoMode) {
                if (videoPlayer.isPrepared()) {
                    if (videoPlayer.isPlaying()) {
                        if (isLocked()) {
                            CenterToast.showText(context, "已解锁");
                            lockImageView
                                    .setImageResource(R.drawable.player_lock_selector);
                            setLocked(false);
                            showControls();
                        } else {
                            CenterToast.showText(context, "已锁屏");
                            lockImageView
                                    .setImageResource(R.drawable.player_unlock_selector);
                            setLocked(true);
                            hideControls();
                            // HIDE_LOCK hides the lock icon after three seconds, but the handler
                            // acts on it only while videoMode is true.
                            handler.sendEmptyMessageDelayed(HIDE_LOCK,
                                    3000);
                        }
                    } else {
                        if (isLocked()) {
                            CenterToast.showText(context, "已解锁");
                            lockImageView
                                    .setImageResource(R.drawable.player_lock_selector);
                            setLocked(false);
                            showControls();
                        } else {
                            CenterToast.showText(context, "已锁屏");
                            lockImageView
                                    .setImageResource(R.drawable.player_unlock_selector);
                            setLocked(true);
                            // hideControlsDelayed hides the controls even when paused, whereas
                            // hideControls keeps them on screen unless playback is running.
                            hideControlsDelayed();
                            handler.sendEmptyMessageDelayed(HIDE_LOCK,
                                    3000);
                        }
                    }
                }
            } else {
                if (isPaperLocked()) {
                    CenterToast.showText(context, "已解锁");
                    lockImageView
                            .setImageResource(R.drawable.player_lock_selector);
                    setPaperLocked(false);
                    showControls();
                } else if (controlsShowing) {
                    CenterToast.showText(context, "已锁屏");
                    lockImageView
                            .setImageResource(R.drawable.player_unlock_selector);
                    setPaperLocked(true);
                    hideControls();
                } else {
                    showControls();
                }
            }

        }
    };

    /**
     * hideControls hides only while the player is playing and not buffering; otherwise it re-posts
     * HIDE_CONTROL for ten seconds later.
     */
    private View.OnClickListener fullScreenListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideControls();
        }
    };

    /**
     * Tapping the same button toggles the background popup, using its showing state.
     */
    private View.OnClickListener suggestionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (backgroundPopup != null && backgroundPopup.isShowing()) {
                dismissBackgroundPopup();
            } else {
                showBackgroundPopup();
            }
        }
    };

    private View.OnClickListener fontSizeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (fontSizePopup != null && fontSizePopup.isShowing()) {
                dismissFontSizePopup();
            } else {
                showFontSizePopup();
            }
        }
    };

    private View.OnClickListener listenClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without network the list is hidden and nothing is fetched, because both refresh
            // paths below need the server.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtil.show(getApplicationContext(),
                        R.string.global_no_internet);
                timeTrackLayout.setVisibility(View.GONE);
                return;
            }
            // Any pending HIDE_TIMETRACK is removed before a new one is posted, so each opening
            // restarts the five-second auto-hide.
            if (timeTrackLayout.getVisibility() != View.VISIBLE) {
                timeTrackLayout.setVisibility(View.VISIBLE);
                handler.removeMessages(HIDE_TIMETRACK);
                handler.sendEmptyMessageDelayed(HIDE_TIMETRACK, 5000);
            } else {
                timeTrackLayout.setVisibility(View.GONE);
            }
            // Unsynced play ranges are uploaded first. Otherwise the video history is loaded
            // directly. handler is passed so replies arrive as messages handled in
            // initHandler.
            String playRanges = StudyActionStore.getPlayRanges(
                    PageExtra.getUid(), cwareId, playData.getCurrentVideo().getVideoId());
            if (pointTestManager != null && !"".equals(playRanges)) {
                LogUtil.d(logTag, "开始同步学习行为数据");
                pointTestManager.uploadStudyRecords(true, handler);
            } else {
                if (pointTestManager != null && playData != null) {
                    pointTestManager.loadVideoHistory(cwareId, playData.getCurrentVideo()
                            .getVideoId(), handler);
                }
            }
        }
    };

    private View.OnClickListener settingsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Playback is paused first so the video does not keep running behind the settings
            // screen.
            pausePlayback();
            Intent settingIntent = new Intent(PlayerController.this.context,
                    PlayerSettingActivity.class);
            PlayerController.this.startActivity(settingIntent);
        }
    };
    /**
     * 讲义背景色设置
     */
    private View.OnClickListener backgroundListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each swatch applies its color string to the notes view and stores it in
            // PlayerConfig. updateBackgroundButtons must run before the clicked swatch gets its
            // pressed drawable, because it resets all four swatches to their plain drawables.
            // Tapping the popup's outer layout only dismisses it.
            switch (v.getId()) {
                case R.id.video_setting_lin:
                    dismissBackgroundPopup();
                    break;
                case R.id.video_backDefault:
                    paperView.setIBackgroundColor("#ecedee");
                    PlayerConfig.setBackgroundColor("#ecedee");
                    updateBackgroundButtons();
                    v.setBackgroundResource(R.drawable.default_press);
                    break;
                case R.id.video_backSecond:
                    paperView.setIBackgroundColor("#ffdbbd");
                    PlayerConfig.setBackgroundColor("#ffdbbd");
                    updateBackgroundButtons();
                    v.setBackgroundResource(R.drawable.second_pressed);
                    break;
                case R.id.video_backThrid:
                    paperView.setIBackgroundColor("#e5ffae");
                    updateBackgroundButtons();
                    v.setBackgroundResource(R.drawable.third_pressed);
                    PlayerConfig.setBackgroundColor("#e5ffae");
                    break;
                case R.id.video_backFourth:
                    paperView.setIBackgroundColor("#baffee");
                    PlayerConfig.setBackgroundColor("#baffee");
                    updateBackgroundButtons();
                    v.setBackgroundResource(R.drawable.fourth_pressed);
                    break;
            }

            // The analytics extra joins font size and stored background as "size_color"; with font
            // size 100 it begins "100_", followed by whatever PlayerConfig holds.
            String backString = PlayerConfig.getBackgroundColor();
            String fontSize = paperView.getFontSize() + "";

            try {

                Analysis.recordCourseAction(PageExtra.getUid(), cwareId, playData.getCurrentVideo().getVideoId(),
                        ActionType.CHANGE_VIDEO_EFFECT, videoPlayer.getCurrentPosition() / 1000 + "", "", "",
                        fontSize + "_" + backString, "", getPlayType());
            } catch (Exception e) {
                LogUtil.e(logTag, e.toString());
            }

        }
    };
    /**
     * Maps the four options to 70, 100, 130 and 160, sets the matching label, and applies each
     * value to both the notes view and PlayerConfig, so applyFontSizeSetting restores it on the
     * next notes load.
     */
    private View.OnClickListener fontSizeOptionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.player_txt_biger:
                    fontSizeButton.setText("大");
                    paperView.setFontSize(130);
                    PlayerConfig.setFontSize(130);
                    break;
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
                case R.id.player_txt_smaller:
                    fontSizeButton.setText("小");
                    paperView.setFontSize(70);
                    PlayerConfig.setFontSize(70);
                    break;
            }
        }
    };

    /**
     * The list and the translucent mask are always shown and hidden together; tapping the mask
     * closes both through hideVideoListListener.
     */
    private View.OnClickListener videoListToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View paramView) {
            if (videoListLayout.getVisibility() == View.GONE) {
                videoListLayout.setVisibility(View.VISIBLE);
                translucentMask.setVisibility(View.VISIBLE);
                // Scrolls so the playing entry is visible when the list opens.
                videoListView.smoothScrollToPosition(playData
                        .getCurrentIndex());
            } else {
                videoListLayout.setVisibility(View.GONE);
                translucentMask.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 提问
     */
    private View.OnClickListener faqClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View paramView) {
            // The question feature needs a board id from the "boardID" preference; an empty value
            // means the chapter cannot take questions.
            EventTracker.onEvent(context, "212");
            siteCourseId = AppPreferences.getInstance().readString("boardID", "");
            if (TextUtils.isEmpty(siteCourseId)) {
                ToastUtil.show(context, "该章节不支持提问");
                return;
            } else {
                pausePlayback();
                startFaqActivity();
            }
        }
    };

    /**
     * 下载
     */
    private View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View paramView) {
            // Status codes handled here: 0 starts a new download, 1 means already downloaded, and
            // 4 resumes. Any other status does nothing.
            final VideoInfo item = playData.getCurrentVideo();
            DownloadIndex downloadObject = new DownloadIndex(item.getCwareId(), item.getVideoId());
            final int index = DownloadPathUtil.getMediaType(item);
            item.setDownloadIndex(downloadObject);
            // A task already in the manager is matched by a DownloadIndex built from the cware id
            // and video id, so a second tap does not queue a duplicate.
            if (downloadManager.getTasks().contains(downloadObject)) {
                ToastUtil.show(context, "正在下载中");
                return;
            }
            if (item.getDownloadStatus() == 0) {

                if (NetworkUtils.isWifi(context)) {
                    downloadCourseByIndex(item, index);
                } else {
                    // On mobile data with the reminder enabled, the download starts only after the
                    // user confirms in the dialog; with the reminder off it starts at once.
                    if (DownloadConfig.isMobileDownloadRemind()) {
                        final MobileNetDialog dialog = new MobileNetDialog(
                                context);
                        dialog.show();
                        MobileNetDialog.MobileNetDialogViews views = dialog
                                .getViews();
                        views.messageView.setText("当前在移动网络下，可能会产生流量费用");
                        views.confirmView.setText("继续用流量下载");
                        dialog.setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View paramView) {
                                dialog.dismiss();
                                downloadCourseByIndex(item,
                                        index);
                            }
                        });
                        dialog.setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View paramView) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setCancelable(true);
                    } else {
                        downloadCourseByIndex(item, index);
                    }
                }
            } else if (item.getDownloadStatus() == 1) {
                ToastUtil.show(context, "已下载");
            } else if (item.getDownloadStatus() == 4) {
                // Resuming on mobile data shows the wifi-only dialog when the reminder is enabled;
                // otherwise a mobile-data dialog whose confirm button resumes the download.
                if (NetworkUtils.isWifi(context)) {
                    downloadCourse(item);
                } else {
                    if (DownloadConfig.isMobileDownloadRemind()) {
                        PlayerBusinessUtil.showWifiOnlyDialog(context);
                    } else {
                        PlayerBusinessUtil.showMobileDataDialog(context,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View paramView) {
                                        downloadCourse(item);
                                    }
                                });
                    }
                }
            }
        }
    };

    /**
     * 视频列表的点击
     */
    private AdapterView.OnItemClickListener videoListItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The tapped index, progress, study interval and speed record are saved before the
            // switch, so they all belong to the video being left.
            AppPreferences.getInstance().saveInt("video_index", position);
            saveProgress();
            reportPlayProgress(currentSecond);
            saveSpeedRecord();
            Object item = parent.getItemAtPosition(position);
            // Chapter rows are headers and never start playback; they only show a toast when their
            // open-start flag is not "1".
            if (item instanceof VideoChapter) {
                if (!"1".equals(((VideoChapter) item).getOpenStart())) {
                    ToastUtil.show(context, "暂未开通");
                }
            } else if (!NetworkUtils.isNetworkAvailable(context)
                    && (playData.getVideo(position) == null
                    || playData.getVideo(position).getDownloadStatus() != 1)) {
                ToastUtil.show(getApplicationContext(),
                        R.string.global_no_internet);
            } else {
                if (videoPlayer != null) {
                    videoPlayer.stop();
                }
                // Dropping the quiz helper lets onPrepared build a new one for the selected video.
                pointTestManager = null;
                int lastIndex = playData.getCurrentIndex();
                if (playData.select(position)) {
                    // If prepareVideo refuses, for example on mobile data with wifi-only play
                    // enabled, the selection is moved back to the previous index and the list
                    // stays open.
                    if (!prepareVideo(0)) {
                        playData.select(lastIndex);
                    } else {
                        videoListLayout.setVisibility(View.GONE);
                        translucentMask.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    private View.OnClickListener hideVideoListListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            videoListLayout.setVisibility(View.GONE);
            translucentMask.setVisibility(View.GONE);
        }
    };

    private AdapterView.OnItemClickListener timeTrackItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            timeTrackLayout.setVisibility(View.GONE);
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtil.show(getApplicationContext(),
                        R.string.global_no_internet);
                return;
            }
            // Each item is "start,end" in seconds; for "120,300" the player seeks to 120000 ms and
            // the seek bar moves there at once.
            String track = (String) arg0.getItemAtPosition(arg2);
            if (track != null && track.length() > 0) {
                String starttime = track.substring(0, track.indexOf(","));
                int time = Integer.valueOf(starttime);
                if (videoPlayer != null) {
                    videoPlayer.seekTo(time * 1000);
                    setSeekPosition(time * 1000);
                }
            }
        }
    };

    private View.OnClickListener toggleToolsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // showControls toggles, so this button also hides controls that are already shown.
            showControls();
        }
    };
    /**
     * switchToVideoMode shows the paper layout and switchToLectureMode hides it, so videoMode
     * true means the video picture is on screen.
     */
    private View.OnClickListener paperClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventTracker.onEvent(context, "214");
            // Taps are ignored until the player is prepared. Offline, only media type 0 may switch
            // views.
            if (videoPlayer.isPrepared()) {
                if (!NetworkUtils.isNetworkAvailable(context)
                        && playData.getMediaType() != 0) {
                    ToastUtil.show(getApplicationContext(),
                            R.string.global_no_internet);
                } else if (videoMode) {
                    switchToVideoMode();
                    progressTextView.setTextColor(getResources().getColor(R.color.player_paper_time_text));
                    loadPaperUrls();
                } else if (playData.getMediaType() == 1) {
                    if (videoPlayer.isPrepared()) {
                        saveProgress();
                        pausePlayback();
                        videoPlayer.stop();
                    }

                    if (NetworkUtils.isNetworkAvailable(context)) {
                        if (NetworkUtils.isWifi(context)
                                || !AppPreferences.getInstance()
                                .isPlayCheck()) {
                            videoPlayer.setSwitched(true);

                            try {

                                Analysis.recordCourseAction(PageExtra.getUid(), cwareId,
                                        playData.getCurrentVideo().getVideoId(),
                                        ActionType.CHANGE_VIDEO_EFFECT,
                                        videoPlayer.getCurrentPosition() / 1000 + "", "", "",
                                        "flash_b", "", getPlayType());
                            } catch (Exception e) {
                                LogUtil.e(logTag, e.toString());
                            }
                            prepareVideo(3);
                        }
                    } else {
                        if (videoPlayer.isPrepared()) {
                            resumePlayback();
                        }
                        ToastUtil.show(context.getApplicationContext(),
                                R.string.global_no_internet);
                    }
                    // The pending-switch flag is cleared on every path of this branch.
                    videoPlayer.setSwitchPending(false);
                } else {
                    switchToLectureMode();
                }
            }
        }
    };
    /**
     * PaperPlayerView的listener
     */
    private BasePaperListener paperListener = new BasePaperListener() {
        @Override
        public void onSyncPlayer(String timeLine) {
            // The open study interval is closed before the jump, so it ends at the position that
            // was playing.
            reportPlayProgress(currentSecond);
            // The selected notes section id is turned into seconds through the timeline, then into
            // milliseconds for seekTo and the seek bar.
            int time = paperView.getTimelist().getSeconds(
                    timeLine) * 1000;
            videoPlayer.seekTo(time);
            setSeekPosition(time);
        }
    };

    private View.OnClickListener exitDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is dismissed before handling the choice, so it is gone whether the user
            // exits or resumes.
            dismissExitDialog();
            switch (v.getId()) {
                case R.id.bt_exit:
                    exitPlayer();
                    break;
                case R.id.bt_cancel:
                    resumePlayback();
                    break;
            }
        }
    };
    private PointTestCallback pointTestListener = new PointTestCallback() {
        @Override
        public void onClose() {
            // 做题结束，继续播放
            resumePlayback();

        }

        @Override
        public void onRedo() {
            // 跳回试题所在的位置
            try {
                // testId is captured when the quiz opens; if it is missing, the currently shown
                // notes section is used. Any failure in the timeline lookup is printed and no seek
                // happens.
                String testid = pointTestManager.testId;
                if (testid == null) {
                    testid = paperView.getDivID();
                }
                int targetPosition = paperView.getTimelist().getSeconds(testid) * 1000;
                videoPlayer.seekTo(targetPosition);
                setSeekPosition(targetPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private View.OnClickListener speedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The speed record and study interval are closed at the old speed before the new one
            // is applied.
            saveSpeedRecord();
            reportPlayProgress(currentSecond);
            Button speedButton = (Button) PlayerController.this.speedButton;
            String speed = "1.0";
            // speedType codes are stored as the play-speed preference: 1 is 1.0x, 2 is 1.2x, 5 is
            // 1.3x, 3 is 1.5x, 4 is 1.8x and 7 is 0.8x. Code 6 (2.0x) exists only in
            // applySpeedToButton and saveSpeedRecord.
            switch (v.getId()) {
                case R.id.speed_btn_one:
                    AppPreferences.getInstance().setPlaySpeed(1);
                    videoPlayer.setSpeed(1.0f);
                    speedButton.setText("1.0x");
                    speedType = 1;

                    speed = "1.0";
                    dismissSpeedPopup();
                    break;
                // A tap on the popup's outer layout only closes it and returns before any record
                // is started.
                case R.id.speedbutton_layout:
                    dismissSpeedPopup();
                    return;
                case R.id.speed_btn_two:
                    AppPreferences.getInstance().setPlaySpeed(2);
                    videoPlayer.setSpeed(1.2f);
                    speedButton.setText("1.2x");
                    speedType = 2;
                    speed = "1.2";
                    dismissSpeedPopup();
                    break;
                case R.id.speed_btn_three:
                    AppPreferences.getInstance().setPlaySpeed(5);
                    videoPlayer.setSpeed(1.3f);
                    speedType = 5;
                    speedButton.setText("1.3x");
                    speed = "1.3";
                    dismissSpeedPopup();
                    break;
                case R.id.speed_btn_four:
                    AppPreferences.getInstance().setPlaySpeed(3);
                    videoPlayer.setSpeed(1.5f);
                    speedButton.setText("1.5x");
                    speedType = 3;
                    speed = "1.5";
                    dismissSpeedPopup();
                    break;
                case R.id.speed_btn_five:
                    AppPreferences.getInstance().setPlaySpeed(4);
                    videoPlayer.setSpeed(1.8f);
                    speedButton.setText("1.8x");
                    speedType = 4;
                    speed = "1.8";
                    dismissSpeedPopup();
                    break;
                case R.id.speed_btn_half:
                    AppPreferences.getInstance().setPlaySpeed(7);
                    videoPlayer.setSpeed(0.8f);
                    speedButton.setText("0.8x");
                    speedType = 7;
                    speed = "0.8";
                    dismissSpeedPopup();
                    break;
            }
            // A new study record starts at the current second with the new speed;
            // reportPlayProgress later closes it.
            saveStudyRecord(currentSecond, speed);
            try {
                if (videoPlayer != null) {

                    Analysis.recordCourseAction(PageExtra.getUid(), cwareId, playData.getCurrentVideo().getVideoId(),
                            ActionType.CHANGE_SPEED, videoPlayer.getCurrentPosition() / 1000 + "", "",
                            speed, "", "", getPlayType());
                }
            } catch (Exception e) {
                LogUtil.e(logTag, e.toString());
            }
        }
    };

    /**
     * 返回当前视频的播放类型
     *
     * @return video_ 或 audio_ 加上在线播放地址，本地播放时加上 local
     */
    protected String getPlayType() {
        // Yields "video_" for media type 0 and "audio_" otherwise, followed by the play URL when
        // online or "local" when not. Any exception, such as from a null playData, leaves the
        // empty string.
        String type = "";
        try {

            type = (this.playData.getMediaType() == 0 ? "video_" : "audio_")
                    + (videoPlayer.isOnline() ? this.playData.getPlayUrl() : "local");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    @Override
    protected void initData() {
        // Order matters: initManagers creates playData, which almost every later step reads;
        // initHandler runs before anything that posts messages; initPlayerListener must run before
        // initVideoPlayer, which attaches the listener to the new player. initManagers may call
        // finish, but the remaining steps still run.
        studyLog = new StudyRecord();
        initManagers();
        bindClickListeners();
        startClock();
        showHelpIfFirstTime();
        initHandler();
        initPaperView();
        initVideoListAdapter();
        if (playData != null && playData.getCurrentVideo() != null
                && playData.getCurrentVideo().getVideoName() != null) {
            setTitleText(playData.getCurrentVideo().getVideoName());
        }
        initTimeTrackList();
        updateListenVisibility();
        restoreProgress();
        initPlayerListener();
        initControlsAnimator();
        initVideoPlayer();
    }

    private void initControlsAnimator() {
        // The animator slides the title, tools and control bars together on show and hide.
        controlsAnimator.setViews(titleLayout, toolsLayout, controlLayout);
    }

    private void initPlayerListener() {
        playerListener = new PlayerListener() {
            @Override
            public boolean onProgress() {
                // Every progress callback drives the seek bar, notes sync and quiz checks through
                // onPlayTick; the false return value is passed back to the player.
                onPlayTick();
                return false;
            }

            @Override
            public void onPlayStart() {
                // A new study record is started at the current second with the player's speed
                // whenever playback starts.
                resumePlayback();
                int currentPosition = videoPlayer.getCurrentPosition() / 1000;

                String value = videoPlayer.getSpeed() + "";
                saveStudyRecord(currentPosition, value);
            }

            @Override
            public void onPrepared() {
                // Reapplies the stored speedType to the button and the player and keeps the speed
                // string for logging.
                String speed = applySpeedToButton(speedButton,
                        videoPlayer);
                hideLoading();
                if (playData != null) {
                    if (progressService != null) {
                        // saveIfAbsent makes sure an entry exists, so getProgress returns the
                        // saved position in milliseconds, as written by saveProgress.
                        progressService.saveIfAbsent(playData.getVideoId());
                        // 刚进入页面，更新进度
                        int currentPosition = progressService
                                .getProgress(playData.getVideoId());
                        logSpeedChange(speed, currentPosition);
                        if (paperView != null) {
                            // The notes view is reset and its URLs rebuilt for the newly prepared
                            // video before playback resumes from the saved position.
                            paperView.reset();
                            loadPaperUrls();
                        }
                        videoPlayer.setStartPosition(currentPosition);
                        // The study record starts at the restored position in seconds; for
                        // example, 95000 ms gives 95.
                        saveStudyRecord(currentPosition / 1000, speed);
                        playButton
                                .setBackgroundResource(R.drawable.player_pause_button);
                        videoListAdapter.setSelectedPosition(playData
                                .getCurrentIndex());
                        videoPlayer.getVideoView().invalidate();
                        // A quiz popup that is still open keeps its helper; otherwise a helper is
                        // created when quizzes are enabled.
                        if (!isPointTestShowing()) {
                            initPointTest();
                        }
                        updateTimeTrack(playData.getCurrentVideo().getTimebaseTrack());
                    }
                }

            }

            @Override
            public boolean onError(int what) {
                // Codes: -1 no play URL, -2 and -3 come from the surface callbacks here and only
                // save progress when prepared, -4 file error, -5 and -6 a missing SD card or file,
                // which fall back to loadVideo, 4097 no network and 4099 no video. Any other code
                // shows a file or connection error and saves progress.
                if (what == -1) {
                    ToastUtil.show(context, R.string.player_no_url);
                    hideLoading();
                    loadPaperUrls();
                } else if (what == -2) {

                    if (videoPlayer != null) {
                        if (videoPlayer.isPrepared()) {
                            saveProgress();
                        }
                    }
                } else if (what == -3) {
                    if (videoPlayer != null) {
                        if (videoPlayer.isPrepared()) {
                            saveProgress();
                        }
                    }
                } else if (what == -4) {
                    ToastUtil.show(context, R.string.player_error_file);
                } else if (what == -5) {
                    ToastUtil.show(context, R.string.player_sdcard_notexists);
                    loadVideo();
                } else if (what == -6) {
                    ToastUtil.show(context, R.string.player_file_notexists);
                    loadVideo();
                } else if (what == 4099) {
                    ToastUtil.show(context, R.string.player_no_video);
                    hideLoading();
                } else if (what == 4097) {
                    ToastUtil.show(getApplicationContext(),
                            R.string.global_no_internet);
                    hideLoading();
                } else if (what == 4099) {
                    ToastUtil
                            .show(getApplicationContext(), R.string.player_error_connection);
                    hideLoading();
                } else {
                    // Source type 1 that has not been switched to the URL is treated as a local
                    // file, so a file error is shown; otherwise a connection error is shown.
                    if (playData.getSourceType() == 1
                            && !videoPlayer.isSwitched()) {
                        ToastUtil.show(PlayerController.this,
                                R.string.player_error_file);
                    } else {
                        ToastUtil.show(PlayerController.this,
                                R.string.player_error_connection);
                    }
                    saveProgress();
                }
                return false;
            }

            @Override
            public void onCompletion() {
                // The finished video's duration is read before the move so that logAutoNextLecture
                // can record it.
                int playDur = videoPlayer.getDuration();
                saveProgress();
                reportPlayProgress(currentSecond);
                saveSpeedRecord();
                // Closes progress, the study interval and the speed record, drops the quiz helper,
                // and starts the sync service before any move.
                pointTestManager = null;
                startSyncService();
                if (playData.isLastVideo()) {
                    // On the last video the lock is released and the controls are shown, so the
                    // user is not left with a locked screen after playback ends.
                    if (isLocked()) {
                        lockImageView
                                .setImageResource(R.drawable.player_lock_selector);
                        setLocked(false);
                        showControls();
                    }
                    ToastUtil.show(context, R.string.player_last_video);
                } else {
                    hideTimeTrack();
                    if (playData.moveNext()) {
                        if (videoPlayer != null) {
                            videoPlayer.stop();
                        }
                        logAutoNextLecture(playDur);
                        // If the next video cannot be prepared, the index steps back. The notes
                        // view is then pointed at whichever video is current.
                        if (!prepareVideo(0)) {
                            playData.movePrevious();
                        }
                        if (paperView != null && playData != null
                                && playData.getCurrentVideo() != null) {
                            paperView.setCwareID(cwareId);
                            paperView.setCwareUrl(cwareUrl);
                            paperView.setVideoid(playData.getCurrentVideo().getVideoId());
                        }
                    } else {
                        // When moveNext fails, movePrevious is called and a not-opened toast is
                        // shown.
                        playData.movePrevious();
                        ToastUtil.show(context, "暂未开通");
                    }
                }

            }

            @Override
            public void onBuffering(int status) {
                // status为0时显示缓冲动画，否则隐藏
                if (handler != null) {
                    // The change goes through the handler, so the loading view is updated on the
                    // handler's thread whatever thread reported the buffering.
                    if (status == 0) {
                        handler.sendEmptyMessage(START_BUFFERING);
                    } else {
                        handler.sendEmptyMessage(END_BUFFERING);
                    }
                }
            }
        };
    }

    private void logAutoNextLecture(int position) {
        try {

            // Called after moveNext, so the event is filed under the new current video with the
            // previous video's duration as the position value.
            Analysis.recordCourseAction(PageExtra.getUid(), cwareId, playData.getCurrentVideo()
                            .getVideoId(), ActionType.NEXT_LECTURE_AUTO, position + "", "", "", "", "",
                    getPlayType());
        } catch (Exception e) {
            LogUtil.e(logTag, e.toString());
        }
    }

    private void initPointTest() {
        // A helper is created only when quiz checking is enabled and none exists, which keeps one
        // helper per prepared video.
        if (AppPreferences.getInstance().isUseExamCheck() && pointTestManager == null) {
            pointTestManager = new PointTestHelper(this,
                    cwId);
            // 加载当前视频的数据
            pointTestManager.loadPointTimes(cwareId, playData.getVideoId());
        }
    }

    private void logSpeedChange(String speed, int currentPosition) {
        try {

            // Three events are logged at prepare time: the speed, the video play and the play
            // start, each at the restored position in seconds.
            Analysis.recordCourseAction(PageExtra.getUid(), cwareId, playData.getCurrentVideo()
                            .getVideoId(), ActionType.CHANGE_SPEED, currentPosition / 1000 + "", "", speed,
                    "", "", getPlayType());

            Analysis.recordVideoPlay(PageExtra.getUid(), cwareId, playData.getVideoId(),
                    PageExtra.isBuy(), currentPosition / 1000 + "", getPlayType());
            Analysis.recordCourseAction(PageExtra.getUid(), cwareId, playData.getCurrentVideo()
                            .getVideoId(), ActionType.START_PLAY_VIDEO, currentPosition / 1000 + "", "", "",
                    "", "", getPlayType());
        } catch (Exception e) {
            LogUtil.e(logTag, e.toString());
        }
    }

    /**
     * 设置播放速度
     */
    private String applySpeedToButton(final View speedBtn, BasePlayer player) {
        String speed = "1.0";
        Button button = (Button) speedBtn;
        // Labels use an upper-case X here. The speed string changes only when a player is given,
        // and codes outside 1 to 6 leave both button and player unchanged and return "1.0".
        switch (speedType) {
            case 1:
                button.setText("1.0X");
                if (player != null) {
                    player.setSpeed(1.0f);
                    speed = "1.0";
                }
                break;
            case 2:
                button.setText("1.2X");
                if (player != null) {
                    player.setSpeed(1.2f);
                    speed = "1.2";
                }
                break;
            case 3:
                button.setText("1.5X");
                if (player != null) {
                    player.setSpeed(1.5f);
                    speed = "1.5";
                }
                break;
            case 4:
                button.setText("1.8X");
                if (player != null) {
                    player.setSpeed(1.8f);
                    speed = "1.8";
                }
                break;
            case 5:
                button.setText("1.3X");
                if (player != null) {
                    player.setSpeed(1.3f);
                    speed = "1.3";
                }
                break;
            case 6:
                button.setText("2.0X");
                if (player != null) {
                    player.setSpeed(2.0f);
                    speed = "2.0";
                }
                break;
        }

        return speed;
    }

    private void restoreProgress() {
        try {
            if (playData != null) {
                // The stored media type is combined with a progress of 0, which is always 0 at
                // this point. Media type 0 then takes the branch that hides the notes and shows
                // the picture.
                int mediaType = CourseDataDao.getMediaType(cwareId,
                        playData.getVideoId());
                int progress = 0;
                playData.prepare(mediaType, progress);
                if (playData.getMediaType() == 0) {
                    switchToLectureMode();
                } else {
                    switchToVideoMode();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateListenVisibility() {
        // The listen button needs a saved progress entry, a non-empty time track and a learn
        // progress other than "100". This method only ever makes it visible; updateTimeTrack is
        // what hides it.
        boolean isExist = false;
        if (playData != null && progressService != null) {
            isExist = progressService.exists(playData.getVideoId());
        }
        if (playData != null && playData.getCurrentVideo() != null
                && playData.getCurrentVideo().getTimebaseTrack() != null) {
            videoLink = playData.getCurrentVideo().getTimebaseTrack();
        }
        if (playData != null && playData.getCurrentVideo() != null) {
            trackState = playData.getCurrentVideo().getLearnProgress();
        }
        if (!"100".equals(trackState) && videoLink != null
                && videoLink.length() > 0 && isExist) {
            listenTextView.setVisibility(View.VISIBLE);
        }
    }


    private void setTitleText(String title) {
        if (this.titleTextView != null) {
            (this.titleTextView).setText(title);
        }
    }

    private void initTimeTrackList() {
        // The adapter holds timeTrackItems itself, and updateTimeTrack clears and refills that
        // same list before calling setTimes.
        timeTrackAdapter = new TimeTrackAdapter(context, timeTrackItems);
        timeTrackView.setAdapter(timeTrackAdapter);
    }


    private void initVideoListAdapter() {
        // The adapter takes the manager's video list, which can mix chapter headers with VideoInfo
        // rows.
        videoListAdapter = new PlayerVideoListAdapter(context,
                playData.getVideoList());
        videoListView.setAdapter(videoListAdapter);
    }

    private void initPaperView() {
        // Built for the first video only; later videos are retargeted through setters in the
        // next/previous and completion paths.
        paperView = new PaperPlayerView(context, cwareId, cwareUrl,
                playData.getVideoId());
        paperView.setBasePaperListener(paperListener);
        paperContainer.addView(paperView);

    }

    private void initVideoPlayer() {
        // The "hasVitamio" property must be present, since equals is called on its value. When it
        // is "false", the system player is used and the speed button is hidden because it cannot
        // change speed.
        if (properties.getProperty("hasVitamio").equals("false")) {
            useVitamio = false;
            // On versions before Honeycomb the system player's surface needs the push-buffers
            // type.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
            videoPlayer = new SystemVideoPlayer(context, 0, playData);
            speedButton.setVisibility(View.GONE);
        } else {
            // The stored speedType is restored from preferences only on the Vitamio branch; the
            // system player branches keep the inherited value.
            setVitamioSupported(CPUUtils.isVitamioSupport());
            if (AppPreferences.getInstance().isUseSysMediaPlayer()) {
                useVitamio = false;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                }
                videoPlayer = new SystemVideoPlayer(context, 0, playData);

            } else {
                if (isVitamioSupported()) {
                    useVitamio = true;
                    // A negative chrominance preference lets CPUUtils choose the pixel format; 1
                    // selects RGBA_8888 and any other value selects RGB_565.
                    if (AppPreferences.getInstance().getChrominance() < 0) {
                        CPUUtils.setPixelFormat(surfaceHolder);
                    } else {
                        surfaceHolder
                                .setFormat(AppPreferences.getInstance().getChrominance() == 1
                                        ? PixelFormat.RGBA_8888 : PixelFormat.RGB_565);
                    }
                    videoPlayer = new VitamioVideoPlayer(context, 0, playData);
                    Vitamio.isInitialized(this);
                    speedType = AppPreferences.getInstance().getPlaySpeed();
                } else {
                    useVitamio = false;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                    }
                    videoPlayer = new SystemVideoPlayer(context, 0, playData);
                }
            }

        }
        // basePlayer is shared with the base class so that its gesture and seek handling drive the
        // same player.
        basePlayer = videoPlayer;
        videoPlayer.setPlayerListener(playerListener);
        videoPlayer.setSchoolId(PageExtra.getSchoolId());
        videoPlayer.setUid(PageExtra.getUid());
    }

    protected void saveStudyRecord(int currentPosition, String value) {
        int startPos = currentPosition;
        // Positions under three seconds are written as 0; for example, 2 is stored as 0 and 3
        // stays 3. This is only a start point; reportPlayProgress later replaces it.
        if (currentPosition < 3) {
            startPos = 0;
        }
        studyLog.setStartPoint(startPos + "");
        studyLog.setCwareId(cwareId);
        studyLog.setVideoId(playData.getCurrentVideo().getVideoId());
        studyLog.setUid(PageExtra.getUid());
        studyLog.setSpeed(value + "");
        studyLog.setStudyTime(DateUtils.format(new Date()));
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.player_layout);
    }

    @Override
    protected void onStart() {
        LogUtil.i(logTag, "onStart");
        // Resumes playback if the player is prepared and hides the controls before the base class
        // runs its own onStart.
        resumeAndHideControls();

        super.onStart();
    }

    @Override
    protected void onResume() {
        LogUtil.i(logTag, "onResume");
        hideTimeTrack();
        // The instance from DownloadManagerFactory replaces the one built in initManagers. The
        // receivers registered here are removed again in onPause.
        downloadManager = DownloadManagerFactory.getInstance();
        registerBatteryReceiver();
        registerDownloadReceivers();
        super.onResume();
    }

    private void hideTimeTrack() {
        if (timeTrackLayout.getVisibility() == View.VISIBLE) {
            timeTrackLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.i(logTag, "onPause");
        if (videoPlayer != null && videoPlayer.isPrepared()) {
            // While a quiz popup or the offline quiz dialog is open, playback is only paused;
            // progress and records are saved only on the normal path.
            if (isPointTestShowing()) {
                pausePlayback();
            } else if (pointDialog != null && pointDialog.isShowing()) {
                pausePlayback();
            } else {
                saveProgress();
                saveSpeedRecord();
                reportPlayProgress(currentSecond);
            }
        }
        // The sync service and receiver cleanup run on every pause, whether or not anything was
        // saved.
        startSyncService();
        unregisterDownloadReceivers();
        unregisterBatteryReceiver();

    }


    private boolean isPointTestShowing() {
        // True only while a helper exists and its callback reports its popup as showing.
        return this.pointTestManager != null
                && this.pointTestManager.callback != null
                && this.pointTestManager.callback.popupShowing;
    }

    @Override
    protected void onStop() {
        LogUtil.i(logTag, "onStop");
        super.onStop();
    }

    // 同步学习记录数据
    private void startSyncService() {
        // Started only when the network is available, with "isNew" set to true.
        if (NetworkUtils.isNetworkAvailable(this)) {
            Intent intent = new Intent(this, SyncService.class);
            intent.putExtra("isNew", true);
            startService(intent);
        }

    }

    @Override
    protected void onDestroy() {
        LogUtil.i(logTag, "onDestroy");
        // Final records are written before super.onDestroy, while paperView and playData are still
        // set.
        saveSpeedRecord();
        reportPlayProgress(currentSecond);
        super.onDestroy();
        BaseApplication.getInstance().cancelPendingRequests(logTag);

        if (clockTimer != null) {
            clockTimer.cancel();
        }

        if (paperView != null) {
            paperView.destroy();
        }
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer.destroy();
        }
        if (handler != null) {
            // Pending delayed messages are dropped so that HIDE_CONTROL, HIDE_LOCK or buffering
            // messages cannot run after the views are gone. Once handler is null, any later code
            // that posts to it would throw.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        pointTestManager = null;
        playData = null;
        downloadManager = null;
        videoPlayer = null;
        paperView = null;
        clockTimer = null;
        playerListener = null;
        localBroadcastManager = null;
        controlsAnimator = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 with result 1 returns a position in milliseconds; the player seeks there, the
        // bar follows, and playback and controls return.
        if (requestCode == 0 && resultCode == 1) {
            LogUtil.e(logTag, "position=" + data.getIntExtra("position", 0));
            videoPlayer.seekTo(data.getIntExtra("position", 0));
            setSeekPosition(data.getIntExtra("position", 0));
            resumePlayback();
            showControls();
        }

        // 4097 is the request code startFaqActivity uses, so returning from a question clears the
        // pending-switch flag.
        if (requestCode == 4097) {
            if (videoPlayer != null) {
                videoPlayer.setSwitchPending(false);
            }
        }
        // Request 131074 with result 131075 closes the player.
        if (requestCode == 131074 && resultCode == 131075) {
            finish();
        }
    }

    private void registerDownloadReceivers() {
        addonDownloadReceiver = new AddonDownloadReceiver();
        IntentFilter intentFilterAddon = new IntentFilter();
        intentFilterAddon.addAction("com.obdera.libarm.downlaod");
        localBroadcastManager.registerReceiver(addonDownloadReceiver,
                intentFilterAddon);

        // unregisterDownloadReceivers sets downloadReceiver to null on each pause, so each resume
        // builds a new receiver and a filter for the download-update action.
        if (downloadReceiver == null) {
            downloadReceiver = new DownloadReceiver();
            intentFilterAddon = new IntentFilter();
            intentFilterAddon.addAction("com.obdera.frame.downloadUpdate");
        }
        localBroadcastManager.registerReceiver(downloadReceiver,
                intentFilterAddon);

    }

    private void unregisterDownloadReceivers() {
        // The receivers are set to null after unregistering, which allows the next registration to
        // build new ones.
        if (addonDownloadReceiver != null) {
            localBroadcastManager.unregisterReceiver(addonDownloadReceiver);
        }
        if (downloadReceiver != null) {
            localBroadcastManager.unregisterReceiver(downloadReceiver);
        }
        addonDownloadReceiver = null;
        downloadReceiver = null;

    }


    private void reportPlayProgress(int currentPosition) {
        try {
            if (this.studyLog != null) {
                // Each counted tick is treated as one second of media at the recorded speed. For
                // example, with the position at 100 s, 20 ticks and speed 1.5, the start is 100 -
                // 30 - 3 = 67 and the end is 105, and that interval is inserted. With no ticks
                // nothing is written, but the counter is still reset.
                if (this.playTicks > 0) {
                    Double speed = 1.0;
                    try {
                        // An unparsable stored speed keeps 1.0.
                        speed = Double.valueOf(this.studyLog.getSpeed());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int treviseStartPoint = currentPosition
                            - (int) (this.playTicks * speed) - 3;
                    // Early positions clamp at 0; for example, 10 s after 12 ticks at 1.0 gives
                    // -5, so the start becomes 0.
                    if (treviseStartPoint < 0) {
                        treviseStartPoint = 0;
                    }
                    int treviseEndPoint = currentPosition + 5;

                    if (treviseEndPoint > treviseStartPoint) {
                        this.studyLog.setStartPoint(treviseStartPoint + "");
                        this.studyLog.setEndPoint(treviseEndPoint + "");
                        this.studyLog.setLastPoint(treviseEndPoint + "");
                        StudyActionStore.insertStudyActionNew(this.studyLog);
                    }
                }
                this.playTicks = 0;
            }
        } catch (Exception e) {
            LogUtil.e(logTag, e.toString());
        }
    }

    private void saveSpeedRecord() {

        // The notes view returns an action for the section being left, or null when there is
        // nothing to save. This needs paperView, so it must run before onDestroy sets it to null.
        StudyAction speedRecord = paperView.saveRecord(
                currentSecond, PageExtra.getUid(), getPlayType());
        if (speedRecord != null) {
            // 根据不同的变速系数重新记录在线记录
            float speedValue = 1.0f;
            // Uses the same code-to-speed table as the speed popup, and any unknown code counts as
            // 1.0.
            switch (speedType) {
                case 1:
                    speedValue = 1.0f;
                    break;
                case 2:
                    speedValue = 1.2f;
                    break;
                case 3:
                    speedValue = 1.5f;
                    break;
                case 4:
                    speedValue = 1.8f;
                    break;
                case 5:
                    speedValue = 1.3f;
                    break;
                case 6:
                    speedValue = 2.0f;
                    break;
                case 7:
                    speedValue = 0.8f;
                    break;
            }
            //向后多算 3秒的时间
            int recordTime = (int) (speedValue * Integer.valueOf(speedRecord.duration) + 3.0f);
            speedRecord.duration = recordTime + "";
            StudyActionStore.saveStudyAction(speedRecord);
        }
    }

    private void initManagers() {
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        // Progress is stored per user and cware id; entries are keyed by video id.
        progressService = new LocalProgress(context,
                PageExtra.getUid(), cwareId);
        controlsAnimator = new SlideAnimator();
        playData = new PlayDataManager(videoIndex,
                courseItems);
        // If no current video exists the screen finishes, but this method and the rest of initData
        // still continue.
        if (playData == null || playData.getCurrentVideo() == null) {
            ToastUtil.show(this, "未获取到视频信息");
            finish();
        }


        // With multi-task download enabled, the manager allows 4 concurrent downloads; otherwise
        // 2.
        int downloadCount = DownloadConfig.isMultiTaskEnabled() ? 4 : 2;
        downloadManager = new DownloadManager(
                context.getApplicationContext(), downloadCount,
                SplashActivity.class, new CwareDownloadListener(
                getApplicationContext()));
        courseName = this.getIntent().getStringExtra("cName");

    }

    protected void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HIDE_CONTROL:
                        // Besides hiding the bars, any open background, speed or font popup is
                        // closed. In video mode the lock icon goes too.
                        hideControls();
                        dismissBackgroundPopup();
                        dismissSpeedPopup();
                        dismissFontSizePopup();
                        if (lockImageView.getVisibility() == View.VISIBLE
                                && videoMode) {
                            lockImageView.setVisibility(View.GONE);
                        }
                        break;
                    // Does the same as HIDE_LOCK: hides the lock icon, but only in video mode.
                    case 131076:
                        if (lockImageView != null && videoMode) {
                            lockImageView.setVisibility(View.GONE);
                        }
                        break;
                    case HIDE_LOCK:
                        if (lockImageView != null && videoMode) {
                            lockImageView.setVisibility(View.GONE);
                        }
                        break;
                    // Lowers the speed one step: 2.0 to 1.8, 1.8 to 1.5, 1.5 to 1.3, 1.3 to 1.2
                    // and 1.2 to 1.0. At 1.0 or 0.8 the speed is unchanged, but a new study record
                    // still starts.
                    case 131077:
                        // 降低一档播放速度
                        reportPlayProgress(currentSecond);
                        Button speedButton = (Button) PlayerController.this.speedButton;
                        if (speedType == 2) {

                            AppPreferences.getInstance().setPlaySpeed(1);
                            speedType = 1;
                            videoPlayer.setSpeed(1.0f);
                            speedButton.setText("1.0x");
                        } else if (speedType == 5) {
                            AppPreferences.getInstance().setPlaySpeed(2);
                            speedType = 2;
                            videoPlayer.setSpeed(1.2f);
                            speedButton.setText("1.2X");
                        } else if (speedType == 3) {
                            AppPreferences.getInstance().setPlaySpeed(5);
                            speedType = 5;
                            videoPlayer.setSpeed(1.3f);
                            speedButton.setText("1.3X");
                        } else if (speedType == 4) {
                            AppPreferences.getInstance().setPlaySpeed(3);
                            speedType = 3;
                            videoPlayer.setSpeed(1.5f);
                            speedButton.setText("1.5X");
                        } else if (speedType == 6) {
                            AppPreferences.getInstance().setPlaySpeed(4);
                            speedType = 4;
                            videoPlayer.setSpeed(1.8f);
                            speedButton.setText("1.8X");
                        }
                        saveStudyRecord(currentSecond, videoPlayer.getSpeed() + "");
                        break;
                    // Reply to uploadStudyRecords from the listen button: once the upload is done,
                    // the current video's history is loaded.
                    case 4099:
                        if (pointTestManager != null && playData != null) {
                            pointTestManager.loadVideoHistory(cwareId,
                                    playData.getCurrentVideo().getVideoId(), handler);
                        }
                        break;
                    case HIDE_TIMETRACK:
                        hideTimeTrack();
                        break;
                    case 4101:
                        // 将新的试听区间保存到当前视频并刷新时间列表
                        String data = (String) msg.obj;
                        // Empty replies are ignored, so the track and listen button keep their
                        // previous state.
                        if (data != null && data.length() > 0
                                && playData != null
                                && playData.getCurrentVideo() != null) {
                            playData.getCurrentVideo().setTimebaseTrack(data);
                            updateTimeTrack(data);
                        }
                        break;
                    // 开始缓存动画
                    case START_BUFFERING:
                        loadingBuffer.setVisibility(View.VISIBLE);
                        loadingBuffer.startLoading();
                        break;
                    case END_BUFFERING:
                        loadingBuffer.setVisibility(View.GONE);
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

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
        translucentMask = (TextView) findViewById(R.id.translucentButton);
        videoListView = (ListView) findViewById(R.id.videoListView);
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        controlLayout = (LinearLayout) findViewById(R.id.controlLayout);
        toolsLayout = (LinearLayout) findViewById(R.id.tools_layout);
        helpImageView = (ImageView) findViewById(R.id.helpImageView);
        operationVolumeBrightness = findViewById(R.id.operation_volume_brightness);
        operationBg = (ImageView) findViewById(R.id.operation_bg);
        fastTextView = (TextView) findViewById(R.id.fast_textview);
        loadingBuffer = (Buffer) findViewById(R.id.loadingView2);
        speedButton = findViewById(R.id.speed_btn);
        playButton = findViewById(R.id.playButton);
        previousButton = findViewById(R.id.previousButton);
        nextButton = findViewById(R.id.nextButton);
        backButton = findViewById(R.id.backButton);
        // Enlarges the touch area of the back button, and below of the listen button, by 80 on
        // every side.
        ScreenUtil.expandTouchArea(backButton, 80, 80, 80, 80);
        showToolButton = findViewById(R.id.player_show_tool);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        listenTextView = (TextView) findViewById(R.id.linsten_tview);
        ScreenUtil.expandTouchArea(listenTextView, 80, 80, 80, 80);
        sysTimeText = (TextView) findViewById(R.id.sysTimeText);
        sysBatteryText = (TextView) findViewById(R.id.sysBatteryText);
        sysBatteryImageView = (ImageView) findViewById(R.id.sysBatteryImageView);
        videoLayout = (LinearLayout) findViewById(R.id.video_layout);
        fullScreenButton = (ImageView) findViewById(R.id.video_full);
        videoSettingButton = (Button) findViewById(R.id.video_setting);
        lockImageView = (ImageView) findViewById(R.id.imageLock);
        volumeBrightnessLayout = (FrameLayout) findViewById(R.id.player_operation_volume_brightness);
        infoText = (TextView) findViewById(R.id.player_txt_info);
        valueText = (TextView) findViewById(R.id.player_txt_value);
        suggestionButton = (Button) findViewById(R.id.jiangyi_setting);
        fontSizeButton = (Button) findViewById(R.id.zihao_setting);
        timeTrackLayout = (RelativeLayout) findViewById(R.id.timetracklayout);
        timeTrackView = (ListView) findViewById(R.id.timetrackview);

    }

    private void showHelpIfFirstTime() {
        // "player_help" stays 0 until the help image is tapped, which writes 1, so the image shows
        // on every start until then.
        int helpCount = AppPreferences.getInstance().getInt("player_help", 0);
        if (helpCount == 0) {
            helpImageView.setVisibility(View.VISIBLE);
        }
    }

    protected void bindClickListeners() {
        paperButton.setOnClickListener(paperClickListener);
        videoListButton.setOnClickListener(videoListToggleListener);
        faqButton.setOnClickListener(faqClickListener);
        downloadButton.setOnClickListener(downloadClickListener);
        videoListView.setOnItemClickListener(videoListItemListener);
        translucentMask.setOnClickListener(hideVideoListListener);
        showToolButton.setOnClickListener(toggleToolsListener);
        fullScreenButton.setOnClickListener(fullScreenListener);
        videoSettingButton.setOnClickListener(settingsListener);
        lockImageView.setOnClickListener(lockClickListener);
        suggestionButton.setOnClickListener(suggestionListener);
        fontSizeButton.setOnClickListener(fontSizeListener);
        timeTrackView.setOnItemClickListener(timeTrackItemListener);
        listenTextView.setOnClickListener(listenClickListener);
        // Dismissing help writes the flag that showHelpIfFirstTime checks on later starts.
        helpImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AppPreferences.getInstance().saveInt("player_help", 1);
                helpImageView.setVisibility(View.GONE);
            }
        });

    }

    protected void loadPaperUrls() {
        // The signature is taken over video id, cware id, platform "1", app version, the current
        // time and the configured key in that order, so changing any parameter or the order breaks
        // the server check. The time is taken at each call, so each call produces a different
        // signature.
        String videoId = StringUtils.normalize(playData.getVideoId());
        String time = DateUtils.format(new Date());
        String clientKey = properties.getProperty("PERSONAL_KEY");
        String appVersion = AppUtil2.getVersionName(this);
        String pkey = SignUtils.sign(videoId + cwareId + "1"
                + appVersion + time + clientKey);

        Map<String, String> params = new HashMap<String, String>();
        params.put("cwareID", cwareId);
        params.put("videoId", videoId);
        params.put("time", time);
        params.put("platformSource", "1");
        params.put("version", appVersion);
        params.put("pkey", pkey);
        // The same signed parameter set is sent to three endpoints: the new notes service, the old
        // notes service and the old timeline service.
        String newUrl = StringUtils.buildUrl(
                BaseConfig.getInstance().getConfig()
                        .getProperty("courseapi")
                        + "/mobile/course/getNewKcjy.shtm", params);
        String oldUrl = StringUtils.buildUrl(
                BaseConfig.getInstance().getConfig()
                        .getProperty("courseapi")
                        + "/mobile/course/getKcjy.shtm", params);
        String oldTimeUrl = StringUtils.buildUrl(
                BaseConfig.getInstance().getConfig()
                        .getProperty("courseapi")
                        + "/mobile/course/getTime.shtm", params);

        if (paperView != null) {
            paperView.setNewUrl(newUrl);
            paperView.setOldUrl(oldUrl);
            paperView.setOldTimeUrl(oldTimeUrl);
            paperView.setSchool(true);
            // The notes view is prepared with the local notes path and resource path, and may use
            // the URLs set above.
            paperView.prepare(playData.getPaperPath(), AppConfig.resourcePath,
                    playData.getCurrentVideo().getCwareId(), playData.getVideoId());
        }
        // The stored font size is reapplied after each notes load so that it survives video
        // changes.
        applyFontSizeSetting();
        PlayerConfig.getBackgroundColor();
    }

    private void applyFontSizeSetting() {
        int fontSize = PlayerConfig.getFontSize();
        // A stored 40 is treated as 70 and written back. Any value not listed leaves both the
        // label and the view unchanged.
        switch (fontSize) {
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
        }
    }

    private void updateTimeTrack(String data) {
        // The listen button is shown only when the track is non-empty and the video is not fully
        // learned. Without a prepared player the duration is 0, so no trailing gap is added.
        trackState = playData.getCurrentVideo().getLearnProgress();
        if (!"100".equals(trackState) && data != null && data.length() > 0) {
            listenTextView.setVisibility(View.VISIBLE);
        } else {
            listenTextView.setVisibility(View.GONE);
        }
        int duration = 0;
        if (videoPlayer != null && videoPlayer.isPrepared()) {
            duration = videoPlayer.getDuration() / 1000;
        }
        if (data != null && data.length() > 0) {
            // Turns listened ranges into gaps. For example, "[0,30][60,90]" with duration 120
            // becomes "0,30;60,90;", which splits into two items. The first item adds nothing
            // because it starts at 0; the last adds "30,60", and because 90 < 120 it also adds
            // "90,120". Java's split drops the trailing empty piece.
            data = data.replace("[", "").replace("]", ";");
            String[] timeArray = data.split(";");
            timeTrackItems.clear();
            String preTime = null;
            for (int i = 0; i < timeArray.length; i++) {
                String item = timeArray[i];
                // The start of the current range, which is where the preceding gap ends.
                String rangeStart = item.substring(0, item.indexOf(","));
                if (i == 0) {
                    preTime = item.substring(item.indexOf(",") + 1);
                    if (!"0".equals(rangeStart)) {
                        // A first range that does not start at 0 leaves a leading gap; for
                        // example, "[10,40]" with duration 100 gives "0,10" and then "40,100".
                        timeTrackItems.add("0," + rangeStart);
                    }
                    if (i == timeArray.length - 1) {
                        // 避免只有一个数据的情况,比如trystate=[1,]
                        if (!TextUtils.isEmpty(preTime) && Integer.valueOf(preTime) < duration) {
                            timeTrackItems.add(preTime + "," + duration);
                        }
                    }
                } else if (i > 0 && i < timeArray.length - 1) {
                    // For a middle range, the gap runs from the previous range's end to this
                    // range's start; then preTime moves to this range's end.
                    timeTrackItems.add(preTime + "," + rangeStart);
                    preTime = item.substring(item.indexOf(",") + 1);
                } else if (i == timeArray.length - 1) {
                    timeTrackItems.add(preTime + "," + rangeStart);
                    int end = Integer.valueOf(item.substring(item
                            .indexOf(",") + 1));
                    if (end < duration) {
                        timeTrackItems.add(end + "," + duration);
                    }
                }
            }
            // The list is replaced only when data is non-empty; otherwise the old items stay.
            timeTrackAdapter.setTimes(timeTrackItems);
        }
    }

    private void showFontSizePopup() {
        // The popup is created lazily and anchored at the bottom-left of the root layout. Because
        // dismissing sets it to null, each opening builds a new popup with fresh button states.
        if (fontSizePopup == null) {
            fontSizePopup = new FontSizePopup(
                    context, fontSizeOptionListener);
        }
        if (!fontSizePopup.isShowing()) {
            View layout = findViewById(R.id.fl_player_layout);
            fontSizePopup.showAtLocation(layout, Gravity.BOTTOM
                    | Gravity.LEFT, 0, 0);
        }
    }

    private void dismissFontSizePopup() {
        try {
            // Any exception from dismiss is caught and printed.
            if (fontSizePopup != null && fontSizePopup.isShowing()) {
                fontSizePopup.dismiss();
                fontSizePopup = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showBackgroundPopup() {
        if (backgroundPopup == null) {
            backgroundPopup = new BackgroundPopup(
                    context, backgroundListener);
        }
        if (!backgroundPopup.isShowing()) {
            View layout = findViewById(R.id.fl_player_layout);
            backgroundPopup.showAtLocation(layout, Gravity.BOTTOM
                    | Gravity.LEFT, 0, 0);
        }
    }

    private void dismissBackgroundPopup() {
        try {
            // Only an IllegalArgumentException from dismiss is caught.
            if (backgroundPopup != null && backgroundPopup.isShowing()) {
                backgroundPopup.dismiss();
                backgroundPopup = null;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void updateBackgroundButtons() {
        // Needs backgroundPopup to be set; its only caller is that popup's own listener, where it
        // is. All four swatches are reset so that only the one marked afterwards looks pressed.
        View second = backgroundPopup.findView(R.id.video_backSecond);
        second.setBackgroundResource(R.drawable.second);
        View fourth = backgroundPopup.findView(R.id.video_backFourth);
        fourth.setBackgroundResource(R.drawable.fourth);
        View third = backgroundPopup.findView(R.id.video_backThrid);
        third.setBackgroundResource(R.drawable.third);
        View defalut = backgroundPopup.findView(R.id.video_backDefault);
        defalut.setBackgroundResource(R.drawable.defaut);
    }

    /**
     * 启动答疑提问页面
     */
    private void startFaqActivity() {
        // The notes section at the current second is used to build a back-link URL from the notes
        // content. The result arrives as request 4097, which onActivityResult handles.
        isActive = false;
        Intent intent = new Intent(context, FaqAskLandscapeNewActivity.class);
        intent.putExtra("siteCourseID", siteCourseId);
        intent.putExtra("QNo", StringUtils.normalize(playData.getVideoId()));
        String imageUrl = BaseConfig.getInstance().getConfig()
                .getProperty("imageapi");
        String timeline = paperView.getTimelist().getDivId(
                videoPlayer.getCurrentPosition() / 1000);
        intent.putExtra("url", PaperUtil.buildBackUrl(paperView.showContent(),
                imageUrl, cwareUrl, timeline, cwareId, playData.getVideoId()));
        intent.putExtra("type", 3);
        intent.putExtra("from", "<<" + courseName + ">>"
                + playData.getCurrentVideo().getVideoName());
        if (StringUtils.isNotEmpty(courseName)) {
            intent.putExtra("qNoName", courseName + " "
                    + playData.getCurrentVideo().getVideoName());
        } else {
            intent.putExtra("qNoName", playData.getCurrentVideo().getVideoName());
        }
        startActivityForResult(intent, 4097);
    }

    private void downloadCourse(VideoInfo item) {
        // An empty download path ends the resume without any message.
        String path = DownloadPathUtil.getDownloadPath(context);
        if (StringUtils.isNotEmpty(path)) {
            resumeDownloadCourse(item, path);
        }
    }

    private void downloadCourseByIndex(VideoInfo item, final int index) {
        // An empty download path means the download silently does not start.
        String path = DownloadPathUtil.getDownloadPath(context);

        if (StringUtils.isNotEmpty(path)) {
            downloadCourseFile(item, path, index);
        }
    }

    private void downloadCourseFile(VideoInfo item, String path, final int index) {
        // The media type chosen by the caller is stored on the item before the URL is looked up,
        // since the URL depends on that type.
        item.setMediaType(index);
        String url = DownloadUrlHelper.getDownloadUrl(item,
                index, PageExtra.getSid());
        if (StringUtils.isEmpty(url)) {
            ToastUtil.show(context, "您要下载的文件正在制作中，暂不提供下载！");
            return;
        }
        // A URL containing ".zip" gives a file name with a ".zip" suffix; otherwise the plain
        // video name is used.
        if (url.contains(".zip")) {
            item.setFileName(item.getVideoName() + ".zip");
        } else {
            item.setFileName(item.getVideoName());
        }
        setDownloadInfo(item);
        if (DownloadConfig.needEncodeUrl()) {
            item.setDownloadUrl(StringUtils.encodeUrl(url));
        } else {
            item.setDownloadUrl(url);
        }
        String localPath = "";
        // The path and database task are created only when the item has no local path, so repeated
        // downloads keep the stored location.
        if (StringUtils.isEmpty(item.getLocalPath())) {
            localPath = path + File.separator + item.getCwareId()
                    + File.separator + StringUtils.normalize(item.getVideoId());
            CourseDataDao.insertDownloadTask(cwareId,
                    item.getVideoId(), index, PageExtra.getUid(), localPath);
            item.setLocalPath(localPath);
        }
        try {

            Analysis.recordVideoDownload(PageExtra.getUid(), cwareId, item.getVideoId());
        } catch (Exception e) {
            LogUtil.e(logTag, e.toString());
        }

        // The manager runs the download and later reports through the download-update broadcast
        // that DownloadReceiver handles.
        downloadManager.addTask(item);
        ToastUtil.show(context, "开始下载");
    }

    private void setDownloadInfo(VideoInfo item) {
        item.setSchoolVersion(true);
        item.setSchoolId(PageExtra.getSchoolId());
        item.setAppKey(AppConfig.getAppKey());
    }

    private void resumeDownloadCourse(VideoInfo item, String path) {
        String url = DownloadUrlHelper.getDownloadUrl(item,
                item.getMediaType(), PageExtra.getSid());
        if (StringUtils.isEmpty(url)) {
            ToastUtil.show(context, "您要下载的文件正在制作中，暂不提供下载！");
            LogUtil.i(logTag, "启动继续下载时downloadUrl=" + url);
            return;
        }
        if (url.contains(".zip")) {
            item.setFileName(item.getVideoName() + ".zip");
        } else {
            item.setFileName(item.getVideoName());
        }
        setDownloadInfo(item);
        String localPath = "";
        // The stored local path must contain "/", since its parent folder is passed to
        // NetworkUtil.isAvailable with 300. When that check reports false, a new path is built and
        // written to the database.
        boolean exist = NetworkUtil.isAvailable(
                item.getLocalPath().substring(0,
                        item.getLocalPath().lastIndexOf("/")), 300);
        if (!exist) {
            localPath = path + File.separator + item.getCwareId()
                    + File.separator + StringUtils.normalize(item.getVideoId());
            CourseDataDao.updateDownloadPath(cwareId, item.getVideoId(),
                    PageExtra.getUid(), localPath);
            item.setLocalPath(localPath);
        }
        if (DownloadConfig.needEncodeUrl()) {
            item.setDownloadUrl(StringUtils.encodeUrl(url));
        } else {
            item.setDownloadUrl(url);
        }

        downloadManager.addTask(item);
        ToastUtil.show(context, "继续下载");

    }

    /**
     * 查找当前下载的课程视频
     */
    private VideoInfo findCourseItem(DownloadIndex index) {
        // Linear scan by DownloadIndex equality; returns null when no VideoInfo matches.
        int position = -1;
        int size = courseItems.size();
        for (int i = 0; i < size; i++) {
            Object course = courseItems.get(i);
            if (course != null && course instanceof VideoInfo) {
                DownloadIndex mediaIndex = new DownloadIndex(
                        ((VideoInfo) course).getCwareId(),
                        ((VideoInfo) course).getVideoId());
                if (mediaIndex.equals(index)) {
                    position = i;
                    break;
                }
            }
        }
        Object myCourseVideo = null;
        if (position != -1) {
            myCourseVideo = courseItems.get(position);
        }
        return myCourseVideo != null && myCourseVideo instanceof VideoInfo ? (VideoInfo) myCourseVideo
                : null;
    }

    /**
     * 保存播放进度
     */
    private void saveProgress() {
        try {
            // Only runs when the player is prepared or completed. A completed video stores 0, so
            // it starts from the beginning next time. A non-positive position while playing
            // returns early and keeps the older value.
            if (playData.getCurrentVideo() != null
                    && (videoPlayer.isPrepared() || videoPlayer.isCompleted())) {
                int progress = 0;
                if (!videoPlayer.isCompleted()) {
                    progress = videoPlayer.getCurrentPosition();
                    if (progress <= 0) {
                        return;
                    }
                }
                progressService.saveProgress(playData.getVideoId(),
                        progress);
            }
        } catch (Exception e) {
            LogUtil.i(logTag, e.getMessage().toString());
        }

    }

    private boolean prepareVideo(int videoType) {
        VideoInfo info = playData.getCurrentVideo();
        if (info != null) {
            int mediaType = CourseDataDao.getMediaType(cwareId,
                    playData.getVideoId());
            // A media type of -1 makes this path require network and, with wifi-only play on,
            // wifi.
            if (mediaType == -1) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtil.show(getApplicationContext(),
                            R.string.global_no_internet);
                    return false;
                }
                if (AppPreferences.getInstance().isPlayCheck()) {
                    if (!NetworkUtils.isWifi(context)) {
                        ToastUtil.show(getApplicationContext(),
                                R.string.global_open_only_wifi);
                        // Nothing is played, so callers roll the selection back.
                        return false;
                    }
                }
            }
            setTitleText(info.getVideoName());
            // The caller's videoType goes to playData.prepare: 0 for ordinary switches and 3 for
            // the notes-to-media switch.
            playData.prepare(mediaType, videoType);
            if (prepareVideoSource()) {
                // The layout follows the item's own media type: 0 hides the notes and shows the
                // picture, and anything else shows the notes.
                if (info.getMediaType() == 0) {
                    switchToLectureMode();
                } else {
                    switchToVideoMode();
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * 隐藏讲义，显示视频画面
     */
    private void switchToLectureMode() {
        // Setting videoMode true makes lock, hide and handler logic treat the picture as on
        // screen. Background and font controls apply only to the notes, so they are hidden; the
        // lock icon is left as it was.
        videoMode = true;
        paperLayout.setVisibility(View.GONE);
        paperButton.setVisibility(View.VISIBLE);
        paperButton.setText("讲义");
        progressTextView.setTextColor(getResources().getColor(R.color.player_time_text));
        showToolButton.setVisibility(View.GONE);
        suggestionButton.setVisibility(View.GONE);
        fontSizeButton.setVisibility(View.GONE);
        videoSettingButton.setVisibility(View.VISIBLE);
    }

    /**
     * 显示讲义
     */
    private void switchToVideoMode() {
        // With videoMode false, lockClickListener uses the paper lock and hideControls shows the
        // show-tool button only when that lock is off.
        videoMode = false;
        paperLayout.setVisibility(View.VISIBLE);
        paperButton.setVisibility(View.VISIBLE);
        paperButton.setText("视频");
        progressTextView.setTextColor(getResources().getColor(R.color.player_paper_time_text));
        showToolButton.setVisibility(View.VISIBLE);
        lockImageView.setVisibility(View.VISIBLE);
        videoSettingButton.setVisibility(View.GONE);
        suggestionButton.setVisibility(View.VISIBLE);
        fontSizeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideControls() {
        if (controlsShowing) {
            // While paused or buffering, the controls stay up and HIDE_CONTROL is re-posted for
            // ten seconds later, so the bars remain reachable.
            if (videoPlayer.isPlaying()
                    && !videoPlayer.isBuffering()) {
                if (!videoMode) {
                    if (isPaperLocked()) {
                        showToolButton.setVisibility(View.GONE);
                    } else {
                        showToolButton.setVisibility(View.VISIBLE);
                    }
                }
                controlsShowing = false;
                controlsAnimator.hideViews();
                videoListLayout.setVisibility(View.GONE);
                translucentMask.setVisibility(View.GONE);
            } else {
                // 重新发送消息,10秒后隐藏
                handler.removeMessages(HIDE_CONTROL);
                handler.sendEmptyMessageDelayed(HIDE_CONTROL, 10 * 1000);
            }
        }
    }

    private void hideControlsDelayed() {
        if (controlsShowing) {
            // Unlike hideControls, this always hides now. When paused or buffering it also queues
            // one more HIDE_CONTROL, which closes popups and, in video mode, the lock icon.
            if (!videoPlayer.isPlaying()
                    || videoPlayer.isBuffering()) {
                handler.removeMessages(HIDE_CONTROL);
                handler.sendEmptyMessageDelayed(HIDE_CONTROL, 10 * 1000);

            }
            controlsShowing = false;
            controlsAnimator.hideViews();
            videoListLayout.setVisibility(View.GONE);
            translucentMask.setVisibility(View.GONE);
        }
    }

    /**
     * 显示或隐藏工具栏
     */
    @Override
    public void showControls() {
        // Acts as a toggle. Showing posts an auto-hide in ten seconds; when already shown, the
        // pending hide is removed and hideControls runs at once, still subject to its playing
        // check.
        if (!controlsShowing) {
            controlsShowing = true;
            if (!videoMode) {
                if (isPaperLocked()) {
                    showToolButton.setVisibility(View.GONE);
                } else {
                    showToolButton.setVisibility(View.VISIBLE);
                }
            }
            controlsAnimator.showViews();
            if (videoMode) {
                lockImageView.setVisibility(View.VISIBLE);
            }
            handler.removeMessages(HIDE_CONTROL);
            handler.sendEmptyMessageDelayed(HIDE_CONTROL, 10 * 1000);

        } else {
            handler.removeMessages(HIDE_CONTROL);
            hideControls();
        }
    }

    /**
     * 退出播放器
     */
    private void exitPlayer() {
        // Analytics and saving are in separate try blocks, so a failed log cannot prevent the
        // records from being saved and the screen from finishing.
        try {
            Analysis.recordCourseAction(PageExtra.getUid(), cwareId, playData.getCurrentVideo()
                            .getVideoId(), ActionType.STOP_PLAY_VIDEO,
                    videoPlayer.getCurrentPosition() / 1000 + "", "", "",
                    "", "", getPlayType());
        } catch (Exception e) {
            LogUtil.e(logTag, e.toString());
        }
        try {
            saveSpeedRecord();
            reportPlayProgress(currentSecond);
            saveProgress();
            finish();
        } catch (Exception e) {
            LogUtil.e(logTag, e.toString());
        }
    }

    private void setSeekPosition(int progress) {
        // A duration of 0 uses 180000 ms (three minutes) as the bar maximum. A progress outside 0
        // up to max minus one leaves the bar where it was.
        int duration = videoPlayer.getDuration();
        // 设置进度条的最大值
        if (duration == 0) {
            duration = 3 * 60 * 1000;
        }
        this.seekBar.setMax(duration);
        if (progress >= 0 && progress < seekBar.getMax()) {
            this.seekBar.setProgress(progress);
        }
    }

    /**
     * 重新开始播放，并将播放图标切换为暂停图标
     */
    private void resumePlayback() {
        if (videoPlayer != null) {
            // Local playback restarts without network; online playback needs it, and otherwise
            // only a toast is shown. An open quiz popup or offline quiz dialog keeps the player
            // paused.
            if (!videoPlayer.isOnline()) {
                if (isPointTestShowing()) {
                    pausePlayback();
                } else if (pointDialog != null && pointDialog.isShowing()) {
                    pausePlayback();
                } else {
                    videoPlayer.start();
                }
                playButton
                        .setBackgroundResource(R.drawable.player_pause_button);
            } else if (NetworkUtils.isNetworkAvailable(context)) {
                if (isPointTestShowing()) {
                    pausePlayback();
                } else if (pointDialog != null && pointDialog.isShowing()) {
                    pausePlayback();
                } else {
                    videoPlayer.start();
                }
                playButton
                        .setBackgroundResource(R.drawable.player_pause_button);
            } else {
                ToastUtil.show(context, R.string.global_no_internet);
            }
        }
    }

    /**
     * 暂停播放，并将播放图标切换为播放图标
     */
    private void pausePlayback() {
        // The icon switches to play even when there is no player.
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
        playButton.setBackgroundResource(R.drawable.play_button);
    }

    /**
     * 通过手势seek播放进度
     *
     * @param delta 滑动的距离
     */
    private void seekByGesture(float delta) {

        // The first call of a gesture records the start position, clamped at 0, and shows the
        // overlay; later calls reuse that start until resetGestureState.
        if (seekStartPosition == -1) {
            seekStartPosition = videoPlayer.getCurrentPosition();
            if (seekStartPosition < 0) {
                seekStartPosition = 0;
            }
            operationVolumeBrightness.setVisibility(View.VISIBLE);
        }

        try {

            // The icon follows the sign of the delta. Out-of-memory errors while loading it are
            // caught so that the seek continues.
            if (videoPlayer.getDuration() * delta > 0) {
                operationBg.setImageResource(R.drawable.fast_foward);
            } else {
                operationBg.setImageResource(R.drawable.fast_rewind);
            }

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        // delta is a fraction of the duration. For example, with a 600000 ms video and delta 0.1,
        // the target is 60000 ms past the start, clamped between 0 and the duration.
        seekTargetPosition = (int) (videoPlayer.getDuration() * delta)
                + seekStartPosition;
        if (seekTargetPosition > videoPlayer.getDuration()) {
            seekTargetPosition = videoPlayer.getDuration();
        } else if (seekTargetPosition < 0) {
            seekTargetPosition = 0;
        }
        //快进。快退
        setSeekPosition(seekTargetPosition);
        //当前的进度时间
        progressTextView.setText(TimeUtil.formatTime(seekTargetPosition / 1000)
                + "/" + TimeUtil.formatTime(videoPlayer.getDuration()
                / 1000));
        progressTextView.invalidate();
        //快进快退的提示
        fastTextView.setText(Html.fromHtml("<font color='#0E85C5'>"
                + TimeUtil.formatTime(seekTargetPosition / 1000) + "</font>/"
                + TimeUtil.formatTime(videoPlayer.getDuration() / 1000)));
        fastTextView.invalidate();

    }

    /**
     * 提交播放进度seek
     */
    private void commitSeek() {
        // The interval is closed before seeking so that it ends where playback really was. The
        // analytics event records both the old second and the target second.
        reportPlayProgress(currentSecond);
        try {
            Analysis.recordCourseAction(PageExtra.getUid(), cwareId, playData.getCurrentVideo()
                            .getVideoId(), ActionType.DRAG,
                    videoPlayer.getCurrentPosition() / 1000 + "", seekTargetPosition
                            / 1000 + "", "", "", "", getPlayType());
        } catch (Exception e) {
            LogUtil.e(logTag, e.toString());
        }
        videoPlayer.seekTo(seekTargetPosition);
    }

    private void resetGestureState() {
        // Resets the gesture mode and seek start, and sets the first element of each range back to
        // -1, so the next gesture records a new start value.
        gestureMode = -1;
        seekStartPosition = -1;
        volumeRange[0] = -1;
        brightnessRange[0] = -1;
        operationVolumeBrightness.setVisibility(View.INVISIBLE);
    }

    /**
     * 更新播放进度
     */
    private void onPlayTick() {
        // 用于更新进度条上的时钟
        if (videoPlayer.isPlaying()) {
            // Only ticks while playing are counted, so paused time adds nothing to the next study
            // interval.
            playTicks++;
            setSeekPosition(videoPlayer.getCurrentPosition());
            syncCurrentTime();
            int currentPosition = videoPlayer.getCurrentPosition() / 1000;
            String currentTime = TimeUtil.formatTime(currentPosition);
            String totalTime = TimeUtil.formatTime(videoPlayer.getDuration() / 1000);
            progressTextView.setText(currentTime + "/" + totalTime);
            // Quiz times are compared in whole seconds.
            checkPointTest(currentPosition);
        }
    }

    private void checkPointTest(int currentPosition) {
        // Each tick lowers a positive pointIndex by one, and a quiz may open only once it reaches
        // 0, which gives a countdown between quizzes.
        if (AppPreferences.getInstance().isUseExamCheck() && pointTestManager != null) {
            if (pointTestManager.startTimes != null
                    && !pointTestManager.startTimes.isEmpty()) {
                if (pointTestManager.pointIndex > 0) {
                    pointTestManager.pointIndex--;
                }
                boolean active = false;
                // startTimes and pointTests are walked in parallel by index, so both lists must
                // have the same order and length. Finished quizzes are skipped.
                Iterator<Integer> it = pointTestManager.startTimes.iterator();
                int index = -1;
                while (it.hasNext()) {
                    Integer pos = it.next();
                    index++;
                    PointTestInfo pointTest = pointTestManager.pointTests
                            .get(index);
                    if (pointTest.isDone()) {
                        continue;
                    }
                    // A quiz is due within a four-second window; for example, a start time of 120
                    // matches at 120, 121, 122 and 123.
                    if (currentPosition >= pos && currentPosition <= pos + 3) {
                        active = true;
                        break;
                    }
                }
                if (pointTestManager.pointIndex <= 0 && active) {
                    if (index != -1) {
                        final PointTestInfo pointTest = pointTestManager.pointTests
                                .get(index);
                        if (pointTest.isDone()) {
                            return;
                        }
                        // Online, the question screen opens and the quiz is marked done at once.
                        // Offline, the dialog opens, and the quiz is marked done only when the
                        // user chooses to do it.
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            pointTestManager.setListener(pointTestListener);
                            openPointTestQuestion(pointTest);
                            // Remembers the paper section shown when the test fired so onRedo
                            // can seek back to it.
                            pointTestManager.testId = paperView.getDivID();
                            pointTestManager.pointTests.get(index).setDone(true);
                        } else {
                            showPointTestDialog(pointTest);
                        }
                    }
                }
            }
        }
    }

    private void openPointTestQuestion(PointTestInfo pointTest) {
        Intent intent = new Intent(PlayerController.this,
                GBDoQuestionActivity.class);
        // The board id is looked up for the helper's cware id and attached to the quiz before it
        // is sent. Command 6 is passed as "cmd".
        String boardId = CwareDao
                .queryBoardId(pointTestManager.getCwareId());
        pointTest.setBoardId(boardId);
        pointTest.setCwareId(pointTestManager.getCwareId());
        intent.putExtra("pointTest", pointTest);
        int point_test = 6;
        intent.putExtra("cmd", point_test);
        startActivity(intent);

    }

    private void showPointTestDialog(final PointTestInfo pointTest) {
        // Playback pauses first. A dialog that is already showing is left alone, so repeated ticks
        // inside the window do not stack dialogs.
        pausePlayback();
        if (pointDialog == null) {
            pointDialog = new Dialog(context,
                    R.style.ShopDialogStyle);
        } else {
            if (pointDialog.isShowing()) {
                return;
            }
        }
        pointDialog.setContentView(R.layout.custom_point_dialog);
        // The dialog cannot be cancelled, so the user must choose either to do the quiz, which
        // needs network, or to keep listening, which resumes.
        pointDialog.setCancelable(false);
        pointDialog.findViewById(R.id.dailog_dowork).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            pointDialog.dismiss();
                            pointTestManager.setListener(pointTestListener);
                            openPointTestQuestion(pointTest);
                            pointTestManager.testId = paperView.getDivID();
                            pointTest.setDone(true);
                        } else {
                            ToastUtil.show(context,
                                    R.string.global_no_internet);
                        }
                    }
                });
        pointDialog.findViewById(R.id.dailog_listen).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        pointDialog.dismiss();
                        resumePlayback();
                    }
                });
        pointDialog.show();
    }

    /**
     * 按键处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.i(logTag, "onKeyDown");
        // Menu toggles the controls unless the screen is locked, in which case it returns false
        // after a toast.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (isLocked()) {
                CenterToast.showText(context, "已锁屏");
                return false;
            }
            showControls();
        } else if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // Back is blocked while locked unless the last video has finished, so the end of the
            // course is the only locked state that can exit. Only the first key event is handled;
            // repeats fall through.
            if (isLocked() && (!playData.isLastVideo()
                    || !videoPlayer.isCompleted())) {
                // 锁定状态下，点击返回
                CenterToast.showText(context, "已锁屏");
                return false;
            }
            // An open quiz popup is closed and playback resumes instead of exiting.
            if (isPointTestShowing()) {
                pointTestManager.callback.dismissPopup();
                resumePlayback();
                return true;
            }

            // Once prepared, the first back pauses and asks, and a second back while the dialog
            // shows exits. Before preparation, back exits at once.
            if (videoPlayer.isPrepared()) {
                pausePlayback();
                if (exitDialog != null && exitDialog.isShowing()) {
                    exitPlayer();
                    return true;
                }
                showExitDialog();
                return true;
            } else {
                exitPlayer();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitDialog() {
        LogUtil.i("", "打开关闭对话");
        // The popup is anchored at the bottom centre; dismissExitDialog sets it to null, so each
        // request builds a new one.
        if (exitDialog == null) {
            exitDialog = new ExitPopup(context,
                    exitDialogListener);

        }
        if (!this.exitDialog.isShowing()) {
            View layout = findViewById(R.id.fl_player_layout);
            this.exitDialog
                    .showAtLocation(layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    private void dismissExitDialog() {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
            exitDialog = null;
        }
    }

    /**
     * 根据播放时间显示同步的讲义
     */
    private void syncCurrentTime() {
        int currentPosition = videoPlayer.getCurrentPosition() / 1000;
        int currentIndex = currentPosition;
        // When the section for the current second changes, saveSpeedRecord runs before applyDivId
        // while currentSecond still holds the previous tick's value, so the record closes on the
        // section being left. Otherwise the section's time counter grows by one per tick.
        String divId = paperView.getTimelist()
                .getDivId(currentIndex);
        if (StringUtils.isNotEmpty(divId) && !divId.equals(paperView.getDivID())) {
            // 此处需要保存学习记录
            saveSpeedRecord();
            paperView.applyDivId(divId);
        } else {
            paperView.playTime++;// 累计当前讲义已显示的时间
        }
        currentSecond = currentPosition;
    }

    /**
     * 重写BasePlayerActivity的回调方法
     */
    @Override
    protected void resumeAndHideControls() {
        // Acts only when prepared.
        if (videoPlayer.isPrepared()) {
            resumePlayback();
            hideControls();// 自动控制controller的隐藏
        }
    }

    @Override
    protected void pauseAndShowControls() {
        if (videoPlayer.isPrepared()) {
            pausePlayback();
            showControls();
        }
    }

    private void onPluginDownloaded() {
    }

    @Override
    protected void resumeStreaming() {
        if (videoPlayer != null) {
            // Only online playback is resumed or paused here; local playback is left unchanged.
            if (videoPlayer.isOnline()) {
                resumePlayback();
            }
        }

    }

    @Override
    protected void pauseStreaming() {
        if (videoPlayer != null) {
            if (videoPlayer.isOnline()) {
                pausePlayback();
            }
        }
    }

    private void startClock() {
        // Every 1000 ms the timer thread sets the shared calendar and posts the text update to the
        // view's thread. Minutes are zero-padded and hours are not, so 9:05 and 14:30 are shown.
        final Calendar calendar = Calendar.getInstance();
        clockTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                calendar.setTimeInMillis(currentTime);
                sysTimeText.post(new Runnable() {
                    @Override
                    public void run() {
                        if (calendar.get(Calendar.MINUTE) < 10) {
                            sysTimeText.setText(calendar.get(Calendar.HOUR_OF_DAY) + ":" + "0" + calendar.get(Calendar.MINUTE));

                        } else {
                            sysTimeText.setText(calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE));
                        }
                    }
                });
            }
        }, 0, 1000);

    }

    private void registerBatteryReceiver() {
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state as soon as it is registered.
        batteryReceiver = new BatteryReceiver();
        IntentFilter batteryFilter = new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, batteryFilter);
    }

    private void unregisterBatteryReceiver() {
        // Set to null after unregistering so that a second pause does not unregister it twice.
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }
        batteryReceiver = null;
    }

    @Override
    protected void getExtra() {
        // Without a bundle the defaults stay: index 1, url "" and null ids. courseItems then
        // remains null, which initManagers passes on to PlayDataManager.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            cwId = bundle.getString("cwID");
            cwareId = bundle.getString("cwareID");
            cwareUrl = bundle.getString("cwareUrl");
            courseNameExtra = bundle.getString("cName");
            videoIndex = bundle.getInt("index");
            // The course list comes from the DownloadItemHolder singleton, not from the intent.
            courseItems = DownloadItemHolder.getInstance().getItems();
            url = bundle.getString("url");
        }
        LogUtil.i(logTag, "cwID=" + cwId + " cwareID=" + cwareId
                + " cwareUrl=" + cwareUrl + " videoIndex=" + videoIndex
                + " url=" + url);
    }

    @Override
    protected void onPlayClick() {
        // Acts only when prepared. Resuming posts another ten-second HIDE_CONTROL without removing
        // earlier ones.
        if (videoPlayer.isPrepared()) {
            if (videoPlayer.isPlaying()) {
                pausePlayback();

                try {

                    Analysis.recordCourseAction(PageExtra.getUid(), cwareId, playData.getCurrentVideo()
                                    .getVideoId(), ActionType.PAUSE,
                            videoPlayer.getCurrentPosition() / 1000 + "", "", "", "",
                            "", getPlayType());
                } catch (Exception e) {
                    LogUtil.e(logTag, e.toString());
                }
            } else {
                resumePlayback();
                try {

                    Analysis.recordCourseAction(PageExtra.getUid(), cwareId, playData.getCurrentVideo()
                                    .getVideoId(), ActionType.CONTINUE,
                            videoPlayer.getCurrentPosition() / 1000 + "", "", "", "",
                            "", getPlayType());
                } catch (Exception e) {
                    LogUtil.e(logTag, e.toString());
                }
                // 重新发送消息
                handler
                        .sendEmptyMessageDelayed(HIDE_CONTROL, 10 * 1000);
            }
        }
    }

    @Override
    protected void onPreviousClick() {
        // The current video's records are closed, syncing starts and the quiz helper is dropped
        // before any checks, so they happen even if the move is refused.
        saveSpeedRecord();
        reportPlayProgress(currentSecond);
        startSyncService();
        pointTestManager = null;
        // Offline, moving is allowed only to a downloaded video; without a previous video the
        // first-video toast is shown.
        if (!NetworkUtils.isNetworkAvailable(context)
                && (playData.getPreviousVideo() == null || playData
                .getPreviousVideo().getDownloadStatus() != 1)) {
            if (playData.getPreviousVideo() == null) {
                ToastUtil
                        .show(getApplicationContext(), R.string.player_first_video);
            } else {
                ToastUtil.show(getApplicationContext(),
                        R.string.global_no_internet);
            }
        } else {
            saveProgress();
            if (playData.isFirstVideo()) {
                ToastUtil.show(context, R.string.player_first_video);
            } else {
                hideTimeTrack();
                if (playData.movePrevious()) {
                    if (videoPlayer != null) {
                        videoPlayer.stop();
                    }

                    try {

                        Analysis.recordCourseAction(PageExtra.getUid(), cwareId, playData.getCurrentVideo()
                                        .getVideoId(), ActionType.LAST_LECTURE,
                                videoPlayer.getCurrentPosition() / 1000
                                        + "", "", "", "", "", getPlayType());
                    } catch (Exception e) {
                        LogUtil.e(logTag, e.toString());
                    }

                    // If preparing fails, moveNext undoes the move. The notes view is then pointed
                    // at whichever video ends up current.
                    if (!prepareVideo(0)) {
                        playData.moveNext();
                    }
                    if (paperView != null && playData != null
                            && playData.getCurrentVideo() != null) {
                        paperView.setCwareID(cwareId);
                        paperView.setCwareUrl(cwareUrl);
                        paperView.setVideoid(playData.getCurrentVideo().getVideoId());
                    }
                }
            }
        }
    }

    @Override
    protected void onNextClick() {
        saveSpeedRecord();
        reportPlayProgress(currentSecond);
        startSyncService();
        pointTestManager = null;
        // Offline, moving is allowed only to a downloaded video; without a next video the
        // last-video toast is shown.
        if (!NetworkUtils.isNetworkAvailable(context)
                && (playData.getNextVideo() == null
                || playData.getNextVideo().getDownloadStatus() != 1)) {
            if (playData.getNextVideo() == null) {
                ToastUtil.show(context, R.string.player_last_video);
            } else {
                ToastUtil.show(getApplicationContext(),
                        R.string.global_no_internet);
            }
        } else {
            saveProgress();
            if (playData.isLastVideo()) {
                ToastUtil.show(context, R.string.player_last_video);
            } else {
                hideTimeTrack();
                if (playData.moveNext()) {
                    if (videoPlayer != null) {
                        videoPlayer.stop();
                    }

                    try {

                        Analysis.recordCourseAction(PageExtra.getUid(), cwareId, playData.getCurrentVideo()
                                        .getVideoId(), ActionType.NEXT_LECTURE,
                                videoPlayer.getCurrentPosition() / 1000 + "",
                                "", "", "", "", getPlayType());
                    } catch (Exception e) {
                        LogUtil.e(logTag, e.toString());
                    }
                    // The switched flag is cleared so the next video is not forced onto the URL by
                    // prepareVideoSource.
                    if (videoPlayer != null && videoPlayer.isSwitched()) {
                        videoPlayer.setSwitched(false);
                    }
                    if (!prepareVideo(0)) {
                        playData.movePrevious();
                    }
                    if (paperView != null && playData != null
                            && playData.getCurrentVideo() != null) {
                        paperView.setCwareID(cwareId);
                        paperView.setCwareUrl(cwareUrl);
                        paperView.setVideoid(playData.getCurrentVideo().getVideoId());
                    }
                } else {
                    // When moveNext fails, movePrevious is called and a not-opened toast is shown.
                    playData.movePrevious();
                    ToastUtil.show(context, "暂未开通");
                }
            }
        }
    }

    protected void loadVideo() {
        // Used when a local file or SD card is missing: it plays from the URL, but only with
        // network and, when wifi-only play is set, only on wifi.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtil.show(getApplicationContext(),
                    R.string.global_no_internet);
            hideLoading();
        } else {
            if (AppPreferences.getInstance().isPlayCheck()) {

                if (!NetworkUtils.isWifi(context)) {
                    ToastUtil.show(getApplicationContext(),
                            R.string.global_open_only_wifi);
                    hideLoading();
                    return;
                }
            }

            videoPlayer.play(playData.getCurrentVideo(), true,
                    playData.getPlayUrl(), PageExtra.getSid());
        }
    }

    protected boolean prepareVideoSource() {
        try {
            boolean useUrl = false;
            // The loading view shows first; each early-exit path hides it again.
            showLoading(getResources().getString(
                    R.string.player_load_rtsp));
            int playState = playData.getPlayState();
            if (NetworkUtils.isNetworkAvailable(context)) {
                // Online, a switched player in play state 1 always uses the URL. Otherwise, a
                // video that is not downloaded needs a non-empty play URL and uses it, and a
                // downloaded one plays locally.
                if (playState == 1 && videoPlayer.isSwitched()) {
                    useUrl = true;
                } else {
                    if (playData.getCurrentVideo() == null) {
                        finish();
                        ToastUtil.show(this, "未获取到视频信息");
                        return useUrl;
                    }
                    if (playData.getCurrentVideo().getDownloadStatus() != 1) {
                        if (!StringUtils
                                .isNotEmpty(playData.getPlayUrl())) {
                            ToastUtil.show(getApplicationContext(),
                                    R.string.player_no_url);
                            hideLoading();
                            return useUrl;
                        }
                        useUrl = true;
                    }
                }
            } else {
                // Offline, play state -1 cannot play and returns false; any other state plays
                // locally.
                if (playState == -1) {
                    ToastUtil.show(getApplicationContext(),
                            R.string.global_no_internet);
                    hideLoading();
                    return useUrl;
                }
            }
            videoPlayer.play(playData.getCurrentVideo(), useUrl,
                    playData.getPlayUrl(), PageExtra.getSid());
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        // Early exits return false; reaching this line returns true, even after a resource lookup
        // failure.
        return true;
    }

    @Override
    protected void onBackClick() {
        // Pauses first so playback does not continue behind the exit popup.
        pausePlayback();
        showExitDialog();
    }

    /**
     * 变速
     */
    @Override
    protected void onSpeedClick() {
        EventTracker.onEvent(context, "215");
        // Acts only when prepared. Unsupported CPUs are refused first. Then a system player gets
        // one of two messages depending on whether the user chose it. Only a supported Vitamio
        // player opens the popup.
        if (videoPlayer.isPrepared()) {
            if (!CPUUtils.isVitamioSupport()) {
                ToastUtil.show(getApplicationContext(),
                        R.string.player_device_not_support_speed);
            } else if (videoPlayer.getClass().equals(SystemVideoPlayer.class)
                    && !AppPreferences.getInstance().isUseSysMediaPlayer()) {
                ToastUtil.show(getApplicationContext(),
                        R.string.player_download_speed_off);
            } else if (videoPlayer.getClass().equals(SystemVideoPlayer.class)) {
                ToastUtil.show(getApplicationContext(),
                        R.string.player_not_support_speed);
            } else if (isVitamioSupported()) {
                if (speedPopup != null && speedPopup.isShowing()) {
                    dismissSpeedPopup();
                } else {
                    showSpeedPopup();
                }
            } else {
                ToastUtil.show(getApplicationContext(),
                        R.string.player_device_not_support_speed);
            }
        }

    }

    private void showSpeedPopup() {
        // Built on demand and anchored at the bottom-right of the root layout.
        if (speedPopup == null) {
            speedPopup = new SpeedPopup(context, speedListener);
        }
        if (!speedPopup.isShowing()) {
            View layout = findViewById(R.id.fl_player_layout);
            speedPopup.showAtLocation(layout, Gravity.BOTTOM | Gravity.RIGHT,
                    0, 0);
        }
    }

    private void dismissSpeedPopup() {
        try {
            if (speedPopup != null && speedPopup.isShowing()) {
                speedPopup.dismiss();
                speedPopup = null;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onTouchEnd(BasePlayerActivity.TouchType gestureType) {
        // Both overlays are hidden whatever kind of gesture ended.
        this.volumeBrightnessLayout.setVisibility(View.GONE);
        this.timeTrackLayout.setVisibility(View.GONE);
        if (gestureType == BasePlayerActivity.TouchType.VolumeTouch) {
            // The range is logged as "start-end" percent, for example "40-75".
            String ranges = volumeRange[0] + "-" + volumeRange[1];
            try {

                Analysis.recordCourseAction(PageExtra.getUid(), cwareId, playData.getCurrentVideo()
                                .getVideoId(), ActionType.VOLUME,
                        videoPlayer.getCurrentPosition() / 1000 + "", "", "", ranges, "",
                        getPlayType());
            } catch (Exception e) {
                LogUtil.e(logTag, e.toString());
            }
        } else if (gestureType == BasePlayerActivity.TouchType.BrightTouch) {
            String ranges = brightnessRange[0] + "-" + brightnessRange[1];
            try {

                Analysis.recordCourseAction(PageExtra.getUid(), cwareId, playData.getCurrentVideo()
                                .getVideoId(), ActionType.SET_COLOR,
                        videoPlayer.getCurrentPosition() / 1000 + "", "", "", "", ranges,
                        getPlayType());
            } catch (Exception e) {
                LogUtil.e(logTag, e.toString());
            }
        }
        // A target of 0 counts as no pending seek; a positive target is committed once and then
        // reset.
        if (seekTargetPosition > 0) {
            commitSeek();
            seekTargetPosition = 0;
        }
        resetGestureState();
    }

    @Override
    protected void onSeekGesture(float delta) {
        hideTimeTrack();
        // The raw delta is divided by 5 before use, so 0.5 moves one tenth of the duration.
        seekByGesture(delta / 5);
    }

    @Override
    protected void onVolumeChange(int current, int max) {
        hideTimeTrack();
        volumeBrightnessLayout.setVisibility(View.VISIBLE);
        infoText.setText("声音");
        valueText.setText(current + "/" + max);
        if (volumeRange[0] == -1) {
            // Integer percent; for example, 7 of 15 gives 46. The first value of a gesture sets
            // both ends, and later values move only the end. A max of 0 would divide by zero.
            volumeRange[0] = (current * 100) / max;
            volumeRange[1] = (current * 100) / max;
        } else {
            volumeRange[1] = (current * 100) / max;
        }
    }

    @Override
    protected void onBrightnessChange(int current, int max) {
        hideTimeTrack();
        volumeBrightnessLayout.setVisibility(View.VISIBLE);
        infoText.setText("亮度");
        valueText.setText(current + "/" + max);
        if (brightnessRange[0] == -1) {
            // Same rule as volume: integer percent, first value sets both ends, and later values
            // update only the end.
            brightnessRange[0] = (current * 100) / max;
            brightnessRange[1] = (current * 100) / max;
        } else {
            brightnessRange[1] = (current * 100) / max;
        }
    }

    @Override
    protected void onSeekBarStop(SeekBar seekBar) {
        if (videoPlayer.isPrepared()) {
            try {

                // Logs a drag from the playing second to the bar's second before the interval is
                // closed and the seek is made.
                Analysis.recordCourseAction(PageExtra.getUid(), cwareId, playData.getCurrentVideo()
                                .getVideoId(), ActionType.DRAG,
                        videoPlayer.getCurrentPosition() / 1000 + "", seekBar
                                .getProgress() / 1000 + "", "", "", "", getPlayType());
            } catch (Exception e) {
                LogUtil.e(logTag, e.toString());
            }
            reportPlayProgress(currentSecond);
            videoPlayer.seekTo(seekBar.getProgress());
            // After a seek the listen button returns unless the video is fully learned.
            if (!"100".equals(trackState)) {
                listenTextView.setVisibility(View.VISIBLE);
            }
            timeTrackLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSeekBarStart(SeekBar seekBar) {
        // Closes the open interval at the moment dragging starts, so dragged-over time is not
        // counted.
        reportPlayProgress(currentSecond);
    }

    @Override
    protected void onSeekBarProgress(SeekBar seekBar, int progress,
                                            boolean fromUser) {
        try {
            // Updates only the text while dragging; any exception is ignored.
            progressTextView.setText(TimeUtil.formatTime(progress / 1000)
                    + "/" + TimeUtil.formatTime(videoPlayer.getDuration()
                    / 1000));
            progressTextView.invalidate();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onSurfaceChanged(SurfaceHolder holder, int format, int width,
                                    int height) {

    }

    @Override
    protected void onSurfaceCreated(SurfaceHolder holder) {
        // The new surface is attached before playback restarts. The -3 error code saves progress
        // when prepared, and onPrepared later restores it.
        this.surfaceHolder = holder;
        videoPlayer.setSurfaceView(surfaceView);
        videoPlayer.setSurfaceHolder(this.surfaceHolder);
        LogUtil.i(logTag, "surfaceCreated............");
        if (playerListener != null) {
            playerListener.onError(-3);
        }

        // Each new surface starts playback from the source again.
        prepareVideoSource();
    }

    @Override
    protected void onSurfaceDestroyed(SurfaceHolder holder) {
        LogUtil.i(logTag, "surfaceDestroyed..........");
        // Progress is saved through the -2 error code before the player stops, because the stop
        // loses the position.
        if (playerListener != null) {
            playerListener.onError(-2);
        }

        if (videoPlayer != null) {
            videoPlayer.stop();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // remove from stack
        this.removeFromStack();
    }

    /**
     * Removes this activity from the application's activity manager.
     */
    public void removeFromStack() {
        ((BaseApplication) this.getApplication()).getActivityManager()
                .removeActivity(this);
    }

    @Override
    public void finish() {
        // A managed activity is handed to removeFromStack instead of super.finish; only unmanaged
        // instances finish directly here.
        if (((BaseApplication) this.getApplication()).getActivityManager()
                .isManaged(this)) {
            this.removeFromStack();
        } else {
            super.finish();
        }
    }

    class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Percent is level × 100 / scale, for example 45 of 50 gives 90, which falls in the
            // 85–99 icon. Buckets are uneven above 60, mapping 61–75 to the 70 icon and 76–85 to
            // the 80 icon. Missing extras give -1, which changes no icon but still shows "-1%".
            int level = intent.getIntExtra("level", -1);
            int scale = intent.getIntExtra("scale", -1);
            int status = intent.getIntExtra("status", -1);
            int playBatteryValue = -1;
            if (level >= 0 && scale > 0) {
                playBatteryValue = (level * 100) / scale;
            }

            if (status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_DISCHARGING
                    || status == BatteryManager.BATTERY_STATUS_NOT_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL) {
                if (0 < playBatteryValue && playBatteryValue <= 10) {
                    sysBatteryImageView
                            .setBackgroundResource(R.drawable.icon_electricity10);
                } else if (10 < playBatteryValue && playBatteryValue <= 20) {
                    sysBatteryImageView
                            .setBackgroundResource(R.drawable.icon_electricity20);
                } else if (20 < playBatteryValue && playBatteryValue <= 30) {
                    sysBatteryImageView
                            .setBackgroundResource(R.drawable.icon_electricity30);
                } else if (30 < playBatteryValue && playBatteryValue <= 40) {
                    sysBatteryImageView
                            .setBackgroundResource(R.drawable.icon_electricity40);
                } else if (40 < playBatteryValue && playBatteryValue <= 50) {
                    sysBatteryImageView
                            .setBackgroundResource(R.drawable.icon_electricity50);
                } else if (50 < playBatteryValue && playBatteryValue <= 60) {
                    sysBatteryImageView
                            .setBackgroundResource(R.drawable.icon_electricity60);
                } else if (60 < playBatteryValue && playBatteryValue <= 75) {
                    sysBatteryImageView
                            .setBackgroundResource(R.drawable.icon_electricity70);
                } else if (75 < playBatteryValue && playBatteryValue <= 85) {
                    sysBatteryImageView
                            .setBackgroundResource(R.drawable.icon_electricity80);
                } else if (85 < playBatteryValue && playBatteryValue <= 99) {
                    sysBatteryImageView
                            .setBackgroundResource(R.drawable.icon_electricity90);
                } else if (playBatteryValue == 100) {
                    sysBatteryImageView
                            .setBackgroundResource(R.drawable.icon_electricity100);
                }
            }
            sysBatteryText.setText(playBatteryValue + "%");
        }
    }

    /**
     * 用于监控变速插件的下载
     */
    public class AddonDownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Codes: 11 installing, -1 not enough storage (also the value when the extra is
            // missing), 12 unpack failure, which deletes libarm.so so it can be tried again, and 8
            // or 13 finished. Every code except 11 clears the installing flag and its stored copy.
            int isTaskAdded = intent.getIntExtra("cmd", -1);
            if (isTaskAdded == 11) {

                ToastUtil.show(PlayerController.this.context, "正在安装变速插件");
            } else if (isTaskAdded == -1) {

                isInstallingPlugin = false;
                AppPreferences.getInstance().setDown(isInstallingPlugin);
                ToastUtil.show(PlayerController.this.context, "存储空间不足，下载失败");
            } else if (isTaskAdded == 12) {

                // 解压异常，重置标记位
                try {

                    isInstallingPlugin = false;
                    AppPreferences.getInstance().setDown(isInstallingPlugin);
                    String path = DownloadPathUtil.getPluginPath(PlayerController.this.context);
                    String filename = path + File.separator + "libarm.so";
                    File file = new File(filename);
                    if (file.exists()) {
                        file.delete();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtil.show(PlayerController.this.context, "安装变速插件失败，请重试！");
            } else if (isTaskAdded == 8 || isTaskAdded == 13) {
                isInstallingPlugin = false;
                AppPreferences.getInstance().setDown(isInstallingPlugin);
                if (isTaskAdded == 8) {
                    // Both finishing codes clear the update-needed flag; 8 calls
                    // onPluginDownloaded, and 13 shows the installed toast.
                    AppPreferences.getInstance().writeBoolean("plugin_need_update", false);
                    onPluginDownloaded();
                } else {
                    AppPreferences.getInstance().writeBoolean("plugin_need_update", false);
                    ToastUtil.show(PlayerController.this.context, "已安装变速插件");
                }
            }
        }

    }

    public class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int cmd = intent.getIntExtra("cmd", -1);
                DownloadIndex index = (DownloadIndex) intent
                        .getSerializableExtra("downloadIndex");
                VideoInfo item = null;
                // The manager is fetched again from the factory on every broadcast.
                downloadManager = DownloadManagerFactory.getInstance();
                // Every command except 0 needs an index that matches a VideoInfo in courseItems;
                // if none matches, the broadcast is ignored.
                if (cmd != 0) {
                    if (index != null && courseItems != null
                            && !courseItems.isEmpty()) {
                        item = findCourseItem(index);
                        if (item == null) {
                            return;
                        }
                    } else {
                        // 下载列表为空
                        return;
                    }
                }
                switch (cmd) {
                    case 0:
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            ToastUtil.show(context, "网络异常，取消全部下载");
                        }
                        // Command 0 sets every item with a status above 1 to 4, the status the
                        // download button resumes.
                        for (Object course : courseItems) {
                            if (course instanceof VideoInfo
                                    && ((VideoInfo) course).getDownloadStatus() > 1) {
                                ((VideoInfo) course).setDownloadStatus(4);
                            }
                        }
                        break;
                    case 8:
                        // On completion the item is marked downloaded with its full size, and its
                        // local path is reloaded from the database.
                        item.setDownloadedSize(item.getFileSize());
                        item.setDownloadStatus(1);
                        String path = CourseDataDao.getDownloadPath(cwareId,
                                item.getVideoId());
                        item.setLocalPath(path);
                        break;
                    case -1:
                        // Error type 12 (timeout) sets status 3; every other error sets 4. A
                        // missing errorType throws during unboxing and is caught below.
                        int reason = (Integer) intent
                                .getSerializableExtra("errorType");
                        switch (reason) {
                            case 11:
                                ToastUtil.show(context, "下载完成处理异常");
                                item.setDownloadStatus(4);
                                break;
                            case 12:
                                ToastUtil.show(context, "下载超时");
                                item.setDownloadStatus(3);
                                break;
                            case 13:
                                ToastUtil.show(context, "下载失败");
                                item.setDownloadStatus(4);
                                break;
                            case 14:
                                ToastUtil.show(context, "下载地址或存储路径为空");
                                item.setDownloadStatus(4);
                                break;
                            case 15:
                                ToastUtil.show(context, "默认下载路径所在SD卡空间不足");
                                item.setDownloadStatus(4);
                                break;
                            default:
                                item.setDownloadStatus(4);
                                break;
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
