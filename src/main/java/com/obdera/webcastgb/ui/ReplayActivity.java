/*
 * Plays back a recorded webcast. An IjkMediaPlayer draws onto a TextureView, DWLiveReplay drives
 * playback, and an optional document view and intro and chat tab pages sit alongside. initView
 * builds the tabs from the replay template info and creates the player, then hands the player, the
 * listener and the doc view to DWLiveReplay. When the surface becomes available the replay starts,
 * and onPrepared resumes at savedPosition and schedules two one-second timer tasks: progress and
 * chat sync, and a network check. The flags prepared, paused, completed and networkRestarted,
 * together with savedPosition, decide whether a pause, surface loss, stall or network return
 * re-attaches the surface or restarts the replay.
 */
package com.obdera.webcastgb.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayListener;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayBroadCastMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayQAMsg;
import com.bokecc.sdk.mobile.live.widget.DocView;
import com.obdera.webcastgb.R;
import com.obdera.webcastgb.b.ChatPresenter;
import com.obdera.webcastgb.b.DocPresenter;
import com.obdera.webcastgb.b.IntroPresenter;
import com.obdera.webcastgb.base.BaseWebCastActivity;
import com.obdera.webcastgb.bean.ChatEntity;
import com.obdera.webcastgb.c.PlayerController2;
import com.obdera.webcastgb.d.ExitDialog;
import com.obdera.webcastgb.view.DragGroupView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The activity is both the texture view's surface listener and the player's prepared, info,
 * video-size and completion listener, so all player events arrive in the methods below.
 */
public class ReplayActivity extends BaseWebCastActivity implements
        TextureView.SurfaceTextureListener, View.OnClickListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnVideoSizeChangedListener{


    RelativeLayout topLayout;
    TextureView textureView;
    ProgressBar progressBar;
    RelativeLayout infoLayout;
    RelativeLayout controlLayout;
    PlayerController2 controller;
    private RelativeLayout portraitContainer;

    /**
     * Set true by onPrepared and cleared by the network task while offline, so the task restarts
     * the replay once each time connectivity comes back.
     */
    boolean networkRestarted;
    View docLayout;
    /**
     * True while docView sits in portraitContainer and textureView in dragView. swapVideoAndDoc
     * flips it, and onConfigurationChanged reads it to rebuild the same arrangement.
     */
    private boolean docInContainer = true;
    private DWLiveReplay replay = DWLiveReplay.getInstance();
    /**
     * Compared with the template info's getPdfView and getChatView values to decide whether the
     * document view and the chat tab are created.
     */
    private String enabledFlag = "1";

    /**
     * The whole replay chat, converted once by the listener; the progress task filters it by
     * playback time on every tick.
     */
    private ArrayList<ChatEntity> chatEntities;
    private DragGroupView dragView;
    private View replayLayout, contentView; //主布局
    private RadioButton introTab, chatTab;
    private RadioGroup tabGroup;
    private View introLayout, chatLayout;
    private String liveIntro;

    private ExitDialog exitDialog;
    private TimerTask networkTask;
    /**
     * Set when playback reaches the end; seekTo reads it to start the player again after a seek.
     */
    boolean completed = false;
    /**
     * Pending restart posted when buffering starts; it is removed when buffering ends or the
     * activity is destroyed.
     */
    Runnable stallRunnable;
    Handler mainHandler = new Handler(Looper.getMainLooper()) ;
    /**
     * True from onPrepared until onPause. onSurfaceTextureAvailable uses it to choose between
     * attaching the new surface and a full restart.
     */
    boolean prepared = false;
    private IjkMediaPlayer player;
    /**
     * Set when landscape was entered through the fullscreen branch. The next portrait change
     * reapplies the doc configuration, and onResume forces portrait while the flag is still set.
     */
    private boolean restoreOrientation;
    /**
     * When true at the switch to landscape, the top bar and tabs are hidden and the new
     * configuration goes to the document instead of resizing the video; the flag is reset there.
     */
    boolean fullscreenRequested;
    private WindowManager windowManager;
    private Surface surface;
    /**
     * Runs the progress task. It is cancelled in onDestroy, after which this Timer can no longer
     * schedule tasks.
     */
    Timer infoTimer = new Timer();;
    TimerTask infoTask;
    private boolean paused = false;
    private Timer networkTimer = new Timer();
    /**
     * pages, tabIds and tabs are parallel lists in which one index is one tab. Intro is always at
     * 0 and chat at 1 when enabled, and ViewPager positions map onto these indices.
     */
    List<View> pages = new ArrayList<>();
    List<Integer> tabIds = new ArrayList<>();
    List<RadioButton> tabs = new ArrayList<>();
    /**
     * Playback position in milliseconds; onPrepared seeks back to it after any restart.
     */
    long savedPosition;
    ViewPager viewPager;
    IntroPresenter introPresenter;
    ChatPresenter chatPresenter;
    DocPresenter docPresenter;
    private DocView docView;
    private static final String TAG = "ReplayActivity";
    @Override
    protected View createContentView() {
        // The inflated layout is kept so the player controller can be built on it in initView.
        replayLayout = LayoutInflater.from(this).inflate(R.layout.activity_pc_replay, null);
        return replayLayout;
    }

    /**
     * Receives DWLiveReplay callbacks. Only chat, broadcast, page-change and exception events do
     * anything; onException routes its UI changes through runOnUiThread.
     */
    private DWLiveReplayListener listener = new DWLiveReplayListener() {
        @Override
        public void onQuestionAnswer(TreeSet<ReplayQAMsg> replayQAMsgs) {

        }
        @Override
        public void onChatMessage(TreeSet<ReplayChatMsg> replayChatMsgs) {
            // A fresh list is built and assigned to the field in one step, rather than mutating
            // the list the progress task iterates.
            ArrayList<ChatEntity> chatEntities = new ArrayList<>();
            for (ReplayChatMsg chatMsg : replayChatMsgs) {
                chatEntities.add(ReplayActivity.this.toChatEntity(chatMsg));
            }

               ReplayActivity.this.chatEntities = chatEntities;

        }
        @Override
        public void onBroadCastMessage(ArrayList<ReplayBroadCastMsg> replayBroadCastMsgs) {
            // A null or empty broadcast list logs nothing.
            if(replayBroadCastMsgs != null && replayBroadCastMsgs.size() > 0) {
                for (ReplayBroadCastMsg msg : replayBroadCastMsgs) {
                    Log.i(TAG, "广播内容 ：" + msg.getContent() + ", 发布时间：" + msg.getTime());
                }
            }
        }

           @Override
           public void onPageInfoList(ArrayList<ReplayPageInfo> replayPageInfos) {

           }

        @Override
        public void onPageChange(String docId, String docName, int currentPage, int totalPages) {
            Log.i(TAG, "文档ID ：" + docId + ", 文档名称：" + docName + ", 当前页码：" + currentPage
                    + ", 总共页数：" + totalPages);
        }
        @Override
        public void onException(DWLiveException e) {
            Log.e("11111", String.valueOf(e.getMessage()), e);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(ReplayActivity.this, "回放加载失败", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onInitFinished() {
            Log.e("11111","222222222");
        }
    };

    /**
     * 竖屏转向横屏
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The controller layout is refreshed first. Portrait then restores the bars and a
        // third-height video, and landscape either goes fullscreen for the document or shows the
        // video full screen.
        controller.updateLayout(true, true);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            setInfoVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            controlLayout.setVisibility(View.VISIBLE);
            textureView.setLayoutParams(createVideoLayoutParams());

            controller.setFullScreen(true);

            // Both holders are emptied first because each view can have only one parent. docView
            // is added unchecked at 197 because docInContainer only becomes false in
            // swapVideoAndDoc, which returns early when docView is null.
            dragView.removeAllViews();
            portraitContainer.removeAllViews();
            if (docInContainer) {
                if (docView != null) {
                    portraitContainer.addView(docView);
                }
                dragView.addView(textureView);
            } else {
                dragView.addView(docView);
                portraitContainer.addView(textureView);
            }
            // Only the fullscreen landscape branch sets this, so the doc configuration is
            // reapplied only when returning from that branch.
            if(restoreOrientation) {
                replay.docApplyNewConfig(newConfig);
                restoreOrientation = false;
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // The fullscreen branch leaves the video layout untouched and hands the new
            // configuration to the document view.
            if(fullscreenRequested) {
                topLayout.setVisibility(View.GONE);
                tabGroup.setVisibility(View.GONE);
                replay.docApplyNewConfig(newConfig);
                fullscreenRequested = false;
                restoreOrientation = true;
            } else {
                // In ordinary landscape the info tabs are hidden and the video is resized against
                // the full display height.
                setInfoVisibility(View.GONE);
                controlLayout.setVisibility(View.VISIBLE);
                textureView.setLayoutParams(createVideoLayoutParams());
                controller.setFullScreen(false);
            }
        }
    }

    @Override
    protected void initView() {
        // The order matters here. The texture view must exist before setupPlayer registers its
        // listener, and setupTabs must run before setupPlayer because it creates the docView that
        // setupPlayer passes to the replay.
        liveIntro = this.getIntent().getStringExtra("liveIntro");
        bindViews();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
        controller = new PlayerController2(this, replayLayout);
        controller.init();
        textureView = new TextureView(this);
        setupExitDialog();
        setupTabs();
        setupPlayer();
        // Initial arrangement matching docInContainer being true: document in the main container,
        // video in the draggable window.
        if (docView != null) {
            portraitContainer.addView(docView);
        }
        dragView.addView(textureView);
    }

    /**
     * 设置dialog
     */
    private void setupExitDialog() {
        // Confirming finishes the activity, and back or an outside touch dismisses the dialog.
        exitDialog = new ExitDialog(this);
        exitDialog.setCancelable(true);
        exitDialog.setCanceledOnTouchOutside(true);
        exitDialog.setMessage("您确认结束观看吗?");
        exitDialog.setListener(new ExitDialog.ExitDialogListener() {
            @Override
            public void onConfirm() {
                ReplayActivity.this.finish();
            }
        });
    }

    private void setupPlayer() {
        textureView.setSurfaceTextureListener(this);
        player = new IjkMediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnInfoListener(this);
        player.setOnVideoSizeChangedListener(this);
        player.setOnCompletionListener(this);
        // The buffering percentage from the player is forwarded unchanged to the controller's
        // buffer bar.
        player.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {
                controller.setBufferProgress(i);
            }

        });

        // docView is null here when the template disables the document.
        replay.setReplayParams(listener, this, player, docView);

    }

    private void bindViews() {
        topLayout = (RelativeLayout) findViewById(R.id.rl_pc_live_top_layout);
        progressBar = (ProgressBar) findViewById(R.id.pc_portrait_progressBar);
        controlLayout = (RelativeLayout) findViewById(R.id.replay_player_control_layout);
        infoLayout = (RelativeLayout) findViewById(R.id.pc_live_infos_layout);
        dragView = (DragGroupView) findViewById(R.id.drag_view_portrait);
        portraitContainer = (RelativeLayout) findViewById(R.id.linear_live_play_portrait_replay);

        topLayout.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Timer tasks and the pending stall restart are stopped before the player is released, so
        // none of them runs against a released player; the replay is torn down last.
        controller.release();
        if(infoTask != null) {
            infoTask.cancel();
        }
        infoTimer.cancel();
        networkTimer.cancel();
        if(stallRunnable != null) {
            mainHandler.removeCallbacks(stallRunnable);
        }
        if(player != null) {
            player.pause();
            player.stop();
            player.release();
        }
        replay.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing prepared makes the next surface arrival restart the replay instead of
        // re-attaching. A current position of 0 keeps the previously saved position.
        prepared = false;
        paused = true;
        if(player != null) {
            player.pause();
            if(player.getCurrentPosition() != 0) {
                savedPosition = player.getCurrentPosition();
            }
        }
        // The replay and both timer tasks stop here; onResume or a new surface restarts the
        // replay, and onPrepared reschedules the tasks.
        replay.stop();
        cancelInfoTask();
        cancelNetworkCheck();
    }

    private void cancelInfoTask() {
        if(infoTask != null) {
            infoTask.cancel();
        }
    }

    private void startNetworkCheck() {
        // Any earlier task is cancelled so that only one network check is scheduled at a time.
        if(networkTask != null) {
            networkTask.cancel();
        }
        networkTask = new TimerTask() {
            @Override
            public void run() {
                // Trace: onPrepared leaves the flag true, so nothing happens while online. An
                // offline tick sets it false, and the next online tick saves the position,
                // restarts the replay and sets it true again, giving exactly one restart per
                // outage.
                if(isNetworkAvailable()) {
                    if(networkRestarted == false) {
                        savedPosition = player.getCurrentPosition();
                        replay.stop();
                        replay.start(surface);
                        networkRestarted = true;
                    }
                } else {
                    if(networkRestarted) {
                        networkRestarted = false;
                    }
                }
            }
        };
        // Runs immediately, then every 1000 ms on the Timer thread.
        networkTimer.schedule(networkTask, 0, 1000);
    }

    private void cancelNetworkCheck() {
        if(networkTask != null) {
            networkTask.cancel();
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // True only when an active network exists and reports itself available.
        return (info != null && info.isAvailable());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The replay is restarted only after a pause with a surface still present; without a
        // surface, onSurfaceTextureAvailable starts it when one arrives.
        if (paused && surface != null) {
            replay.start(surface);
        }
        paused = false;
        if (restoreOrientation) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * If the player is still prepared, only the new surface is attached. Otherwise the replay is
     * started from scratch and onPrepared follows.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The surface is kept in a field so that later network, stall and resume restarts can pass
        // it to the replay.
        surface = new Surface(surfaceTexture);
        if (prepared || player.isPlaying()) {
            player.setSurface(surface);
        } else {
            replay.start(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    /**
     * The Surface is released here, and returning true lets TextureView release the SurfaceTexture.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (surface != null) {
            surface.release();
        }
        // With the field null, onResume skips restarting until a new texture arrives.
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        completed = true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        // A restart is scheduled 10000 ms after buffering begins and is cancelled if buffering
        // ends first; every event returns false.
        if(what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
            stallRunnable = new Runnable() {
                @Override
                public void run() {
                    // The position is saved before stopping so that onPrepared can seek back to it
                    // after the restart.
                    savedPosition = player.getCurrentPosition();
                    replay.stop();
                    replay.start(surface);
                }
            };
            mainHandler.postDelayed(stallRunnable, 10000);
        } else if(what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if(stallRunnable != null) {
                mainHandler.removeCallbacks(stallRunnable);
            }
        }
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {

        prepared = true;
        player.start();
        // For example, a pause at 65000 ms leaves savedPosition at 65000, so playback restarts
        // there; 0 starts from the beginning.
        if(savedPosition > 0) {
            player.seekTo(savedPosition);
        }
        progressBar.setVisibility(View.GONE);
        controlLayout.setVisibility(View.VISIBLE);
        if (isPortrait()) {
            setInfoVisibility(View.VISIBLE);
        } else {
            setInfoVisibility(View.GONE);
        }
        if (controller != null) {
            controller.onPrepared();
            controller.setDuration(player.getDuration());
        }
        controller.setPlayState(player.isPlaying());
        startProgressTask();
        // Marking the fresh start as already restarted keeps the network task from restarting it
        // again while the network stays up.
        networkRestarted = true;
        startNetworkCheck();
    }

    private void setInfoVisibility(int visibility) {
        infoLayout.setVisibility(visibility);
    }

    private ChatEntity toChatEntity(ReplayChatMsg chatMsg) {
        // Every replay message is marked public and from a publisher. Its time is stored as a
        // decimal string that the progress task parses and compares with playback seconds.
        ChatEntity chatEntity = new ChatEntity();
        chatEntity.setUserId(chatMsg.getUserId());
        chatEntity.setUserName(chatMsg.getUserName());
        chatEntity.setPrivate(false);
        chatEntity.setPublisher(true);
        chatEntity.setMsg(chatMsg.getContent());
        chatEntity.setTime(String.valueOf(chatMsg.getTime()));
        chatEntity.setUserAvatar(chatMsg.getAvatar());
        return chatEntity;
    }

    private void startProgressTask() {
        // Any previous task is cancelled first, so restarts do not stack progress tasks.
        cancelInfoTask();
        infoTask = new TimerTask() {
            @Override
            public void run() {
                // Snaps the bar to the end when playback has stopped within 500 ms of the
                // duration; for example, a duration of 120000 with a stop at 119700 shows 120000.
                if(!player.isPlaying() && player.getDuration()-player.getCurrentPosition() < 500) {
                    controller.setProgress(player.getDuration());
                } else {
                    controller.setProgress(player.getCurrentPosition());
                }
                if(chatPresenter == null || chatEntities == null || chatEntities.size() < 0) return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<ChatEntity> list = new ArrayList<>();
                        // For example, at 65400 ms the current second is 65, so messages timed
                        // "30" and "65" are shown and "66" is not. Entries with an empty time are
                        // skipped.
                        int currentPosition = Math.round(player.getCurrentPosition() / 1000);
                        for (ChatEntity chatEntity : chatEntities) {
                            if (!TextUtils.isEmpty(chatEntity.getTime())) {
                                if (currentPosition >= Integer.valueOf(chatEntity.getTime())) {
                                    list.add(chatEntity);
                                }
                            }
                        }
                        chatPresenter.setMessages(list);
                    }
                });
            }
        };
        // Runs immediately and then every 1000 ms; the progress update runs on the Timer thread,
        // while the chat update is posted to the UI thread.
        infoTimer.schedule(infoTask, 0, 1000);
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        // Size events reporting zero width or height are ignored.
        if ((width != 0) && (height != 0)) {
            textureView.setLayoutParams(createVideoLayoutParams());
        }
    }

    @Override
    public void onClick(View view) {
        // Only the top layout registers this listener; tapping it toggles the player controls.
        if(view.getId() == R.id.rl_pc_live_top_layout) {
            controller.toggleControls();
        }
    }

    public void setPlaying(boolean playing) {
        if (playing) {
            player.start();
        } else {
            player.pause();
        }
    }

    public void setLandscape(boolean landscape) {
        if (landscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void seekTo(int progress) {
        // The progress value goes to the player as milliseconds. After the end was reached,
        // playback is restarted and the controller is told that the seek completed.
        player.seekTo(progress);
        if(completed) {
            player.start();
            completed = false;
            controller.onSeekComplete();
        }
    }

    /**
     * 设置布局
     */
    private RelativeLayout.LayoutParams createVideoLayoutParams() {
        // The target box is the display width by a third of its height in portrait, or by its full
        // height in landscape. An unknown video size falls back to 600 by 400.
        int windowWidth = windowManager.getDefaultDisplay().getWidth();
        int windowHeight;
        if (isPortrait()) {
            windowHeight = windowManager.getDefaultDisplay().getHeight() / 3;
        } else {
            windowHeight = windowManager.getDefaultDisplay().getHeight();
        }

        int videoWidth = player.getVideoWidth();
        int videoHeight = player.getVideoHeight();

        if (videoWidth == 0) {
            videoWidth = 600;
        }
        if (videoHeight == 0) {
            videoHeight = 400;
        }
        int layoutW, layoutH;
        // A video larger than the box is scaled down by the larger ratio, and a smaller one is
        // scaled up by the smaller ratio, so both keep their aspect and fit. For example, a
        // 1280x720 video in a 1080x640 box becomes 1080x608, and a 600x400 video becomes 960x640.
        if (videoWidth > windowWidth || videoHeight > windowHeight) {
            float ratioW = (float) videoWidth / (float) windowWidth;
            float ratioH = (float) videoHeight / (float) windowHeight;
            float ratio = Math.max(ratioW, ratioH);
            layoutW = (int) Math.ceil((float) videoWidth / ratio);
            layoutH = (int) Math.ceil((float) videoHeight / ratio);
        } else {
            float ratioW = (float) windowWidth / (float) videoWidth;
            float ratioH = (float) windowHeight / (float) videoHeight;
            float ratio = Math.min(ratioW, ratioH);
            layoutW = (int) Math.ceil((float) videoWidth * ratio);
            layoutH = (int) Math.ceil((float) videoHeight * ratio);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(layoutW, layoutH);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        return layoutParams;
    }

    public boolean isPortrait() {
        // Any orientation other than landscape, including undefined, counts as portrait.
        return getApplicationContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onBackPressed() {
        // Back first leaves landscape, then lets the chat presenter consume it, and only then
        // shows the exit dialog.
        if (!isPortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        if(chatPresenter != null && chatPresenter.handleBack()) {
            return;
        }
        exitDialog.show(contentView);
    }

    /**
     * 设置tab页
     */
    private void setupTabs() {
        // The intro tab is always added, while the document and chat depend on the template flags.
        LayoutInflater inflater = LayoutInflater.from(this);
        tabGroup = (RadioGroup) findViewById(R.id.rg_infos_tag);
        introTab = (RadioButton) findViewById(R.id.live_portrait_info_intro);
        chatTab = (RadioButton) findViewById(R.id.live_portrait_info_chat);
        chatTab.setText("聊天记录");
        viewPager = (ViewPager) findViewById(R.id.live_portrait_container_viewpager);
        if(enabledFlag.equals(replay.getTemplateInfo().getPdfView())) {
            docLayout = inflater.inflate(R.layout.live_portrait_doc_layout, null);
            RelativeLayout docViewContainer = (RelativeLayout) docLayout
                    .findViewById(R.id.real_docview);
            docPresenter = new DocPresenter(this, docLayout);
            docView = docPresenter.createDocView();
            docView.setClickable(false);
            docView.setScrollable(false);
            // The doc view is detached from its inflated container so it can be placed in
            // portraitContainer or dragView; it is also made non-clickable and non-scrollable.
            docViewContainer.removeView(docView);
        }

        addIntroTab(inflater);
        if(enabledFlag.equals(replay.getTemplateInfo().getChatView())) {
            addChatTab(inflater);
        }

        // The adapter serves the same view instances held in pages, adding and removing them by
        // position.
        PagerAdapter adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(pages.get(position));
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Checking the matching radio fires onCheckedChanged, which selects the same
                // index, so the pager and tabs stay in step.
                tabs.get(position).setChecked(true);
                hideKeyboard();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                viewPager.setCurrentItem(tabIds.indexOf(id), true);
            }
        });
        // Selects the intro tab and page 0 at start-up.
        tabs.get(0).performClick();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(topLayout.getWindowToken(), 0);
    }

    /**
     * 添加介绍
     */
    private void addIntroTab(LayoutInflater inflater) {
        // The same index is appended to tabIds, tabs and pages, keeping the three lists aligned.
        tabIds.add(R.id.live_portrait_info_intro);
        tabs.add(introTab);
        introTab.setVisibility(View.VISIBLE);
        introLayout = inflater.inflate(R.layout.live_portrait_intro_layout, null);
        pages.add(introLayout);
        introPresenter = new IntroPresenter(this, introLayout, false, liveIntro);
        introPresenter.init();
    }

    /**
     * 添加聊天
     */
    private void addChatTab(LayoutInflater inflater) {
        // The same index is appended to tabIds, tabs and pages, so chat lands at position 1 after
        // intro.
        tabIds.add(R.id.live_portrait_info_chat);
        tabs.add(chatTab);
        chatTab.setVisibility(View.VISIBLE);
        chatLayout = inflater.inflate(R.layout.live_portrait_chat_layout, null);
        pages.add(chatLayout);
        chatPresenter = new ChatPresenter(this, chatLayout);
        chatPresenter.init();
    }

    /**
     * In portrait, this swaps document and video between the main container and the draggable
     * window. In landscape, only the view for the new state goes into the main container, and the
     * drag window stays empty. Without a document view there is nothing to swap.
     */
    public void swapVideoAndDoc() {
        if (docView == null) {
            return;
        }
        // Both holders are emptied first because the two views are moved between them.
        portraitContainer.removeAllViews();
        dragView.removeAllViews();
        if (isPortrait()) {
            if (docInContainer) {
                docInContainer = false;
                dragView.addView(docView);
                portraitContainer.addView(textureView);
            } else {
                docInContainer = true;
                dragView.addView(textureView);
                portraitContainer.addView(docView);
            }
        } else {
            // The flag flips in landscape as well, so a later return to portrait rebuilds the
            // arrangement that matches it.
            if (docInContainer) {
                docInContainer = false;
                portraitContainer.addView(textureView);
            } else {
                docInContainer = true;
                portraitContainer.addView(docView);
            }
        }
    }
}
