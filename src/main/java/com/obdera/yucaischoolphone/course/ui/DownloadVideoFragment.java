/*
 * Lists the videos of one courseware, manages their downloads through a DownloadManager and starts
 * the player. On every resume a worker thread rereads the cached list from CourseDataDao and posts
 * it on an EventBus tag, and the matching subscriber rebuilds the adapter and sends the next
 * network request. That chain runs from the update check to either a full refetch or the
 * final-study-time request, then to the per-video study-info request, and each step rereads the
 * list and posts a further tag. Download progress comes back as local broadcasts, which patch the
 * matching VideoInfo in videoList in place and refresh the adapter. Bulk pause, delete and
 * download run on plain threads and report back through the handler. The receiver is registered in
 * onResume and removed in onPause, and EventBus registration spans onStart to onStop.
 */
package com.obdera.yucaischoolphone.course.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.analysis.Analysis;
import com.obdera.classroom.cwarepackage.download.DownloadConfig;
import com.obdera.classroom.cwarepackage.download.DownloadPathUtil;
import com.obdera.classroom.cwarepackage.download.DownloadUrlHelper;
import com.obdera.download.down.DownloadIndex;
import com.obdera.download.down.DownloadManager;
import com.obdera.download.down.DownloadManagerFactory;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.net.IpAddressUtil;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.DateUtils;
import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.startup.device.DeviceIdUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.widget.DialogUtil;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.view.fragment.BaseFragment;
import com.alibaba.fastjson.JSON;
import com.obdera.yucaischoolphone.course.adapter.BtnListAdapter;
import com.obdera.yucaischoolphone.course.adapter.CourseDownloadAdapter;
import com.obdera.yucaischoolphone.course.data.CourseDataDao;
import com.obdera.yucaischoolphone.course.data.CourseSettings;
import com.obdera.yucaischoolphone.course.data.CourseVideoRequest;
import com.obdera.yucaischoolphone.course.data.LoadErrLayout;
import com.obdera.yucaischoolphone.course.entity.VideoInfo;
import com.obdera.yucaischoolphone.course.model.H5Resource;
import com.obdera.yucaischoolphone.course.player.PlayerController;
import com.obdera.yucaischoolphone.course.player.dialog.MobileNetDialog;
import com.obdera.yucaischoolphone.course.player.pointtest.PointTestInfo;
import com.obdera.yucaischoolphone.course.player.utils.CwareDownloadListener;
import com.obdera.yucaischoolphone.exam.entity.BtnTwoObj;
import com.obdera.yucaischoolphone.exam.entity.Paper;
import com.obdera.yucaischoolphone.exam.entity.PaperInfoMapObj;
import com.obdera.yucaischoolphone.exam.newexam.util.DensityUtil;
import com.obdera.yucaischoolphone.exam.newexam.util.ExamHelper;
import com.obdera.yucaischoolphone.expandmodule.view.activity.StudentsExpandActivity;
import com.obdera.yucaischoolphone.golessons.util.ListUtils;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.phone.ui.SplashActivity;
import com.obdera.yucaischoolphone.phone.util.EventBusHelper;
import com.obdera.yucaischoolphone.question.GBDoQuestionActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 视频下载fragment
 */
public class DownloadVideoFragment extends BaseFragment implements
		OnClickListener, OnItemClickListener, OnItemLongClickListener {
	/**
	 * These four values come from the fragment arguments in initParams; initDownloadManager closes
	 * the screen when any of them is empty, and playVideoAt and playCurrentVideo forward all four
	 * to the player.
	 */
	private String className;
	private String cwareId;
	private String cwareUrl;
	private String cwId;
	@BindView(R.id.real_root)
	RelativeLayout real_root;
	/** 主讲老师姓名 */
	@BindView(R.id.tv_name_teacher)
	TextView tvNameTeacher;
	/** 课程进度 */
	@BindView(R.id.tv_progress)
	TextView tvProgress;
	/**
	 * Holds the practice and extension buttons filled by loadBtnList; its container rela_btnlist
	 * is shown and hidden opposite the popMore icon.
	 */
	@BindView(R.id.lv_btnlist)
	ListView lv_btnlist;
	@BindView(R.id.rela_btnlist)
	RelativeLayout rela_btnlist;
	/** 下载视频列表控件 */
	@BindView(R.id.videoListView)
	XListView download_vedio_listview;
	/** 请求失败的界面 */
	@BindView(R.id.load_err)
	LoadErrLayout errLayout;
	/** 下载管理器 */
	private DownloadManager downloadManager;
	/**
	 * Non-null only while the menu is on screen, because dismissPopup clears it after dismissing;
	 * showPopupMenu and onBackPressed both decide what to do from this null check.
	 */
	private PopupWindow popupWindow;
	/**
	 * Built once together with downloadReceiver and reused for every registration in
	 * registerDownloadReceiver.
	 */
	private IntentFilter intentFilter;
	private LocalBroadcastManager broadcastManager;
	private DownloadReceiver downloadReceiver;
	/**
	 * Loaded in initParams; every request builder that reads "courseapi" or an endpoint key from
	 * this field needs initParams to have run first.
	 */
	protected Properties config;
	/** 最后播放视频ID */
	private String lastVideoId;
	/**
	 * Created lazily by refreshAdapter or notifyAdapter, and re-attached by initParams when the
	 * view is rebuilt while the fragment keeps this instance.
	 */
	private CourseDownloadAdapter adapter;
	/**
	 * Mixed raw list of VideoInfo, H5Resource and non-video rows, replaced whole by each EventBus
	 * subscriber and changed in place by the receiver and the bulk worker threads, so the adapter
	 * only needs notifying.
	 */
	private ArrayList videoList;
	/** 是否静止 */
	private boolean isIdle = true;
	/** 当前选中的条目序号 */
	private int selectedPosition;
	/**
	 * Created in initData, so it runs on that thread's looper; worker threads send message 100 to
	 * it so that notifyAdapter touches the list view on the UI thread.
	 */
	private Handler handler;
	/** 为true时忽略下载广播 */
	private boolean isUpdating = false;
	/** 批量下载处理中 */
	private boolean isBatchDownloading = false;
	@BindView(R.id.image_more_pop)
	ImageView popMore;
	/** 开始学习逻辑按钮 */
	@BindView(R.id.tv_start_study)
	ImageView tvStartStudy;
	/**
	 * Taken from the arguments and copied into the Paper built when a practice button is tapped.
	 */
	private String boardId;
	private String courseId;
	private String eduSubjectName;
	private String videoTitle;
	/**
	 * These four paper fields are filled by the latest loadBtnList response and read only by the
	 * button-list click handler, so they always describe the video whose buttons were loaded last.
	 */
	private String contestTimeLimit;
	private String paperViewId;
	private String paperViewName;
	private int paperId;
	// 点击更多按钮选中课件按钮
	List<BtnTwoObj> btnList = new ArrayList<>();

	/**
	 * Runs after the views are bound: it reads the arguments, shows the teacher name, checks the
	 * courseware fields through initDownloadManager and prepares the list view and error layout
	 * texts.
	 */
	@Override
	protected void initParams() {
		config = BaseConfig.getInstance().getConfig();
		broadcastManager = LocalBroadcastManager
				.getInstance(getAttachedActivity());
		Bundle args = getArguments();
		className = args.getString("classTitle");
		cwareId = args.getString("cwareID");
		cwareUrl = args.getString("cwareurl");
		cwId = args.getString("cwid");
		boardId = args.getString("boardID");
		courseId = args.getString("courseID");
		eduSubjectName = args.getString("eduSubjectName");
		String teacherName = args.getString("teacherName");
		tvNameTeacher.setText("主讲老师：" + teacherName);
		initDownloadManager();
		// Pull-to-refresh is enabled and load-more is disabled, which matches the empty onLoadMore
		// callback set in initData.
		download_vedio_listview.setPullRefreshEnable(true);
		download_vedio_listview.setPullLoadEnable(false);
		errLayout.setErrText("课程还没有更新，敬请期待");
		errLayout.setRetryText("好吧");
		// When the view is recreated but the adapter survives, it has to be set on the new list
		// view here, because refreshAdapter only calls setAdapter when it builds a new adapter.
		if (null != adapter) {
			download_vedio_listview.setAdapter(adapter);
		}
	}

	/**
	 * All four courseware fields must be non-empty. If any is empty, a toast is shown, the
	 * activity finishes and downloadManager stays null until onResume takes the shared instance.
	 */
	private void initDownloadManager() {
		if (!StringUtils.isNotEmpty(className) || !StringUtils.isNotEmpty(cwareId)
				|| !StringUtils.isNotEmpty(cwareUrl) || !StringUtils.isNotEmpty(cwId)) {
			// 课件信息不全
			ToastUtil.show(getAttachedActivity(), "课件制作中");
			getAttachedActivity().finish();
			return;
		}

		// The concurrency limit passed to the manager is 4 when DownloadConfig allows multiple
		// tasks, otherwise 2.
		int maxDownloadCount = DownloadConfig.isMultiTaskEnabled() ? 4
				: 2;

		// The manager and its listener both get the application context rather than the activity.
		downloadManager = new DownloadManager(
				getAttachedActivity().getApplicationContext(),
				maxDownloadCount,
				SplashActivity.class,
				new CwareDownloadListener(
						getAttachedActivity().getApplicationContext()));
	}

	/**
	 * Wires every click, scroll and refresh listener and creates the handler. It must run before
	 * any worker thread posts message 100, or handler would be null.
	 */
	@Override
	protected void initData() {
		super.initData();
		popMore.setOnClickListener(this);
		rela_btnlist.setOnClickListener(this);
		tvStartStudy.setOnClickListener(this);
		lv_btnlist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// A button of vbType 2 opens the extension screen with the video ID passed through
				// ExamHelper.padLeadingZeros, the same normalisation loadBtnList uses for cache
				// keys. Every other type opens the question screen with a Paper built from the
				// fields loadBtnList stored.
				if (btnList.get(position).getVbType() == 2) {
					String videoId = ExamHelper.padLeadingZeros(btnList.get(position)
							.getVideoID());
					Intent intent = new Intent(getAttachedActivity(), StudentsExpandActivity.class);
					intent.putExtra("title", videoTitle);// 视频标题
					intent.putExtra("cwareID", cwareId);
					intent.putExtra("videoID", videoId);// 视频id
					startActivity(intent);
				} else {
					// 进入做题界面
					Paper paper = new Paper();
					paper.setCwID(cwId);
					paper.setSiteCourseID(boardId);
					paper.setPaperViewName(paperViewName);
					paper.setPaperViewID(paperViewId);
					// An empty time limit falls back to 60. A non-numeric value makes
					// Integer.parseInt throw NumberFormatException here.
					if (StringUtils.isNotEmpty(contestTimeLimit)) {
						paper.setContestTimeLimit(Integer.parseInt(contestTimeLimit));
					} else {
						paper.setContestTimeLimit(60);
					}
					paper.setPaperID(paperId + "");
					paper.setCourseID(courseId);
					Intent intent = new Intent(getAttachedActivity(), GBDoQuestionActivity.class);
					intent.putExtra("paper", paper);
					intent.putExtra("cmd", 0);
					intent.putExtra("eduSubjectName", eduSubjectName);
					intent.putExtra("isCache", false);
					startActivity(intent);
				}
				// After either launch the button panel closes and the more icon returns, the same
				// state the rela_btnlist toggle produces.
				rela_btnlist.setVisibility(View.GONE);
				popMore.setVisibility(View.VISIBLE);
			}
		});
		download_vedio_listview.setOnItemClickListener(this);
		download_vedio_listview.setOnItemLongClickListener(this);
		download_vedio_listview.setOnScrollListener(scrollListener);
		// Pulling down refetches from the server. Without a network the refresh indicator must be
		// stopped here, because nothing else would end it.
		download_vedio_listview.setXListViewListener(new XListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (NetworkUtils.isNetworkAvailable(getAttachedActivity())) {
					fetchCourseVideos();
				} else {
					download_vedio_listview.stopRefresh();
					ToastUtil.show(getAttachedActivity(), "请连接网络");
				}
			}

			@Override
			public void onLoadMore() {
			}
		}, PageExtra.getUid(), cwareId, "COURSE_VIDEO");
		// 按钮监听事件
		errLayout.setRetryClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkUtils.isNetworkAvailable(getAttachedActivity())) {
					fetchCourseVideos();
				} else {
					ToastUtil.show(getAttachedActivity(), "请连接网络");
				}
			}
		});
		// Only message 100 has meaning here; any other what value is ignored.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 100:
						notifyAdapter();
						break;
					default:
						break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * isIdle drops to false on a touch scroll and returns to true only at idle. A fling after a
	 * drag leaves it false, so progress broadcasts stay suppressed until scrolling fully stops.
	 */
	private OnScrollListener scrollListener = new OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
							 int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				isIdle = false;
			} else if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				isIdle = true;
			}
		}
	};

	/**
	 * Each resume swaps in the shared manager, reloads the list, requests the learn progress and
	 * registers the receiver. The receiver is registered last, so broadcasts that arrive before
	 * the list is delivered find videoList empty or stale and are ignored.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// This replaces the manager built in initDownloadManager with the shared one from
		// DownloadManagerFactory. An adapter created earlier keeps whichever manager it was given when it
		// was constructed.
		downloadManager = DownloadManagerFactory.getInstance();
		loadVideosInBackground();
		loadLearnProgress();
		registerDownloadReceiver();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_course_download_video_layout;
	}

	/**
	 * This pairs with the registration in onResume. Broadcasts sent while paused are lost, and the
	 * next resume rereads the list from CourseDataDao instead.
	 */
	@Override
	public void onPause() {
		broadcastManager.unregisterReceiver(downloadReceiver);
		super.onPause();
	}

	/**
	 * 注册广播
	 */
	private void registerDownloadReceiver() {
		// The receiver and filter are created on the first call only. Registration happens on
		// every call, which is correct because onPause unregisters each time.
		if (downloadReceiver == null) {
			downloadReceiver = new DownloadReceiver();
			intentFilter = new IntentFilter();
			intentFilter.addAction("com.obdera.frame.downloadUpdate");
		}
		// 注册广播接收
		broadcastManager.registerReceiver(downloadReceiver, intentFilter);
	}

	// 界面控件监听事件
	public void onClick(View v) {
		// One handler for the popup menu rows, which showPopupMenu wires to this fragment, and for
		// the study, more and button-panel views. Every menu action dismisses the popup first, so
		// popupWindow is null again before any dialog or activity opens.
		switch (v.getId()) {
			case R.id.backLayout:
				dismissPopup();
				break;
			case R.id.download_all_button:
				com.analytics.event.EventTracker.onEvent(getAttachedActivity(), "221");
				dismissPopup();
				downloadAll();
				break;
			case R.id.download_pause_button:
				com.analytics.event.EventTracker.onEvent(getAttachedActivity(), "223");
				dismissPopup();
				pauseAllDownloads();
				break;
			case R.id.download_delete_button:
				com.analytics.event.EventTracker.onEvent(getAttachedActivity(), "222");

				dismissPopup();
				// Bulk deletion runs only after the user confirms in this dialog; cancelling
				// simply closes it.
				new AlertDialog.Builder(DensityUtil.getThemedContext(getAttachedActivity()))
						.setTitle("删除下载数据提醒")
						.setMessage("确认要删除吗？")
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int id) {
										dialog.cancel();
									}
								})
						.setPositiveButton("删除",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int id) {
										dialog.cancel();
										deleteAllDownloads();
									}
								}).show();
				break;
			case R.id.download_setting_button:
				dismissPopup();
				startActivity(new Intent(getAttachedActivity(), DownloadSettingActivity.class));
				getAttachedActivity().overridePendingTransition(
						R.anim.course_activity_left_in,
						R.anim.course_major_anim);
				break;
			case R.id.tv_start_study:
				startStudy();
				break;
			case R.id.rela_btnlist:
				// A tap on the panel background closes it if open, otherwise opens it, and the
				// more icon always takes the opposite visibility.
				if (rela_btnlist.getVisibility() == View.VISIBLE) {
					rela_btnlist.setVisibility(View.GONE);
					popMore.setVisibility(View.VISIBLE);
				} else {
					rela_btnlist.setVisibility(View.VISIBLE);
					popMore.setVisibility(View.GONE);
				}
				break;
			case R.id.image_more_pop:
				com.analytics.event.EventTracker.onEvent(getAttachedActivity(), "220");

				showPopupMenu();
				break;
			default:
				break;
		}
	}

	/**
	 * 开始学习
	 */
	private void startStudy() {
		// 继续学习
		final ArrayList list;
		// lastVideoId is set by the checkVideoUpdate response. With it, the list is reread from
		// CourseDataDao on the UI thread and the last video's index is looked up. Without it,
		// playback starts from the first real video in the current videoList.
		if (!TextUtils.isEmpty(lastVideoId)) {
			list = CourseDataDao.getChapterVideoList(cwareId,
					DeviceIdUtil.resolveDeviceId(getAttachedActivity()), PageExtra.getUid());
			final int position = CourseDataDao.indexOfVideo(list,
					lastVideoId);
			// A media type other than -1, the value the delete paths reset a video to, lets the
			// video play at once without any network prompt. Otherwise the mobile-network warning
			// may be shown first.
			if(CourseDataDao.getMediaType(cwareId, lastVideoId) != -1){
				if (null != list) {
					playVideoAt(position, list);
				} else {
					ToastUtil.show(getAttachedActivity(), "暂无视频");
				}
			}else{
				// The warning appears only when the play check setting is on and the device is not
				// on Wi-Fi. Playback waits for the confirm button, and cancel just closes the
				// dialog.
				if (CourseSettings.getInstance().getPlayCheck() && !NetworkUtils.isWifi(getAttachedActivity())) {
					MobileNetDialog mndialog = new MobileNetDialog(getActivity());
				/* 显示对话框体 */
					mndialog.show();
					MobileNetDialog.MobileNetDialogViews views = mndialog.getViews();
					views.promptView
							.setText("当前在移动网络下，可能会产生流量费用");
					views.confirmView.setText("播放");
					mndialog.setConfirmListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							mndialog.dismiss();
							if (null != list) {
								playVideoAt(position, list);
							} else {
								ToastUtil.show(getAttachedActivity(), "暂无视频");
							}
						}
					});
					mndialog.setCancelListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							mndialog.dismiss();
						}
					});
					mndialog.setCancelable(true);
				} else {
					if (null != list) {
						playVideoAt(position, list);
					} else {
						ToastUtil.show(getAttachedActivity(), "暂无视频");
					}
				}
			}
		} else {
			// 开始学习
			// The first video: chapter headers that open the list are passed over.
			selectedPosition = 0;
			if (null != videoList) {
				while (selectedPosition < videoList.size() - 1
						&& !(videoList.get(selectedPosition) instanceof VideoInfo)) {
					selectedPosition++;
				}
				playCurrentVideo();
			} else {
				ToastUtil.show(getAttachedActivity(), "暂无视频");
			}
		}
	}
	/**
	 * 在子线程中加载视频
	 */
	private void loadVideosInBackground() {
		// The list is read on a worker thread by postEvent and comes back through the
		// "initVideosByThread" tag to onReceiveEventBus.
		postEvent("initVideosByThread");
	}

	/**
	 * Receives the cached list. A non-empty list is shown at once, then the update check and the
	 * point-test request go out. An empty list goes straight to the server through
	 * reloadVideoData.
	 */
	@Subscriber(tag = "initVideosByThread")
	public void onReceiveEventBus(ArrayList videos) {
		videoList = videos;
		if (ListUtils.isNotEmpty(videoList)) {
			refreshAdapter();
			checkVideoUpdate();
			requestPointTestTimes();
			/** 是否需要刷新课程详情内容 */
			boolean needRefresh = CourseSettings.getInstance().readBoolean(
					"key_need_refresh_course_detail_url",
					false);
			// The refresh flag in CourseSettings forces one server reload and is then cleared, so
			// the next resume goes back to using the cached list first.
			if (needRefresh) {
				reloadVideoData();
				CourseSettings.getInstance().writeBoolean(
						"key_need_refresh_course_detail_url",
						false);
			}
		} else {
			reloadVideoData();
		}
		// The loading dialog is dismissed on both branches, even while the server requests above
		// are still pending.
		LoadingDialog.dismiss(getAttachedActivity());
	}

	/**
	 * Offline, the error layout is shown along with a toast. Online, the video list and the
	 * point-test times are requested together.
	 */
	private void reloadVideoData() {
		if (NetworkUtils.isNetworkAvailable(getAttachedActivity())) {
			fetchCourseVideos();
			requestPointTestTimes();
		} else {
			errLayout.setErrVisible(true);
			ToastUtil.show(getAttachedActivity(), "请连接网络");
		}
	}

	/**
	 * 请求课件知识测试时间
	 */
	private void requestPointTestTimes() {
		// Fetches the point-test schedule for this courseware and stores each entry with
		// CourseDataDao.savePointTest. It returns silently when offline and does not touch the UI.
		if (!NetworkUtils.isNetworkAvailable(getAttachedActivity())) {
			return;
		}
		// pkey signs the concatenation of cwareId, "1", version, time, the PERSONAL_KEY3 setting
		// and the token, in that order. The server-side check depends on the same order and the
		// same time value that is sent in the time parameter.
		String time = DateUtils.format(new Date());
		String pkey = SignUtils.sign(cwareId + "1"
				+ AppUtil2.getVersionName(getAttachedActivity()) + time
				+ BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3")
				+ PageExtra.getToken());
		Map<String, String> params = new HashMap<String, String>();
		params.put("cwareID", cwareId);
		params.put("pkey", pkey);
		params.put("time", time);
		params.put("version", AppUtil2.getVersionName(getAttachedActivity()));
		params.put("platformSource", "1");
		params.put("random", String.valueOf(new Random().nextLong()));
		params.put("ltime", AppPreferences.getInstance().getLongTime());
		String url = BaseConfig.getInstance().getConfig().getProperty("courseapi")
				+ "/mobile/qzexam/cware/getPointTestStartTime.shtm";
		// buildUrl appends the parameter map to the endpoint, so the request is a plain GET with
		// everything in the query string.
		String GET_POINT_TEST_TIMES_URL = StringUtils.buildUrl(url, params);
		LogUtil.i("url", GET_POINT_TEST_TIMES_URL);

		// Volley's StringRequest constructor without a method argument sends GET.
		StringRequest stringRequest = new StringRequest(
				GET_POINT_TEST_TIMES_URL, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject dataJson = new JSONObject(response);
					int code = dataJson.optInt("code");
					// Only code 1 with a pointTestTimeList array saves anything. Each entry's
					// videoID goes through StringUtils.normalize, as in the other study responses,
					// so stored IDs match the list's IDs.
					if (code == 1 && dataJson.has("pointTestTimeList")) {
						JSONArray list = dataJson
								.optJSONArray("pointTestTimeList");
						int numLength = list.length();
						if (numLength > 0) {
							for (int i = 0; i < numLength; i++) {
								JSONObject pointTestTimeJson = list
										.getJSONObject(i);
								PointTestInfo pointTestTime = new PointTestInfo();
								pointTestTime.setPointName(pointTestTimeJson
										.optString("pointName"));
								pointTestTime.setTestId(pointTestTimeJson
										.optString("testID"));
								pointTestTime.setPointOpenType(pointTestTimeJson
										.optString("pointOpenType"));
								pointTestTime.setPointTestStartTime(pointTestTimeJson
										.optInt("pointTestStartTime"));
								pointTestTime.setBackTime(pointTestTimeJson
										.optInt("backTime"));
								pointTestTime.setVideoId(StringUtils.normalize(pointTestTimeJson.optString("videoID")));
								pointTestTime.setCwareConfig(pointTestTimeJson
										.optString("cwareConfig"));
								CourseDataDao.savePointTest(cwareId, pointTestTime);
							}
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				try {
					LogUtil.i("url", error.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Queued without a tag, so the cancelPendingRequests call in onDestroy does not cancel it;
		// the same holds for the other untagged requests in this fragment.
		BaseApplication.getInstance().addToRequestQueue(stringRequest);
	}

	private void postEvent(final String tag) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList videos = CourseDataDao
						.getChapterVideoList(cwareId,
								DeviceIdUtil.resolveDeviceId(getAttachedActivity()), PageExtra.getUid());
				EventBusHelper.post(videos, tag);
			}
		}).start();
	}

	/**
	 * Routes stopRefresh through runOnUiThread, so it works whatever thread the response callback
	 * runs on.
	 */
	private void stopRefreshOnUi() {
		getAttachedActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				download_vedio_listview.stopRefresh();
			}
		});
	}

	// 请求服务器返回数据
	private void fetchCourseVideos() {
		// Hides the error layout and shows the refresh indicator before queuing the list request.
		errLayout.setErrVisible(false);
		download_vedio_listview.startRefresh();
		String url = CourseVideoRequest.buildVideoListUrl(
				getAttachedActivity(), cwareId);
		CourseVideoRequest courseRequest = new CourseVideoRequest(
				getAttachedActivity(), url, cwareId, new Response.Listener<HashMap>() {
			@Override
			public void onResponse(HashMap result) {
				// 停止加载
				stopRefreshOnUi();
				// The response map is not read here. Success and error both reread the list from
				// CourseDataDao through loadStudyInfoAfterList, so a failed request still shows
				// whatever is stored.
				loadStudyInfoAfterList();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.d("DownloadVideoActivity", error.toString());
				stopRefreshOnUi();
				loadStudyInfoAfterList();
			}
		});

		// Tagged so that onDestroy cancels it if it is still pending.
		BaseApplication.getInstance().addToRequestQueue(courseRequest,
				"DownloadVideoActivity");
	}

	/**
	 * 获取视频学习进度信息
	 */
	private void loadStudyInfoAfterList() {
		// Sends the reread list to onReceiveFetchedVideos, which continues with the study-time
		// requests.
		postEvent("initVideoListViewAndGetStudyTime");
	}

	/**
	 * An empty list leaves the list view and the error layout unchanged. A non-empty one is shown
	 * and starts requestFinalStudyTime, whose success leads to onReceiveGetStudyTime, then
	 * requestVideoStudyInfo, and finally onReceivegetVideoStudyInfo.
	 */
	@Subscriber(tag = "initVideoListViewAndGetStudyTime")
	public void onReceiveFetchedVideos(ArrayList videos) {
		videoList = videos;
		if (ListUtils.isNotEmpty(videoList)) {
			errLayout.setErrVisible(false);
			refreshAdapter();
			requestFinalStudyTime();
		}
	}

	/**
	 * Second step of the chain: the list now carries the saved play history, and the per-video
	 * study info is requested next.
	 */
	@Subscriber(tag = "getStudyTime")
	public void onReceiveGetStudyTime(ArrayList videos) {
		videoList = videos;
		if (ListUtils.isNotEmpty(videoList)) {
			refreshAdapter();
			requestVideoStudyInfo();
		}
	}

	/**
	 * 获取视频学习的最后时间
	 */
	private void requestFinalStudyTime() {
		// Downloads the user's last play position for each video of this courseware, saves it with
		// CourseDataDao.saveHistory and rereads the list under "getStudyTime". It returns silently
		// when offline.
		if (!NetworkUtils.isNetworkAvailable(getAttachedActivity())) {
			return;
		}
		final String uid = PageExtra.getUid();
		String time = DateUtils.format(new Date());
		String version = AppUtil2.getVersionName(getAttachedActivity());
		// This pkey concatenates uid, cwareId, "1", time, version, the key setting and the token,
		// a different order from the other requests in this fragment.
		String pkey = SignUtils.sign(uid + cwareId + "1" + time + version
				+ config.getProperty("PERSONAL_KEY3") + PageExtra.getToken());
		Map<String, String> params = new HashMap<String, String>();
		params.put("pkey", pkey);
		params.put("time", time);
		params.put("platformSource", "1");
		params.put("version", version);
		params.put("cwareID", cwareId);
		params.put("userID", uid);
		params.put("ltime", AppPreferences.getInstance().getLongTime());
		params.put("random", String.valueOf(new Random().nextLong()));
		String url = config.getProperty("courseapi")
				+ config.getProperty("USER_FINALLY_STUDY_TIME_URL");
		String USER_STUDY_TIME_URL = StringUtils.buildUrl(url, params);
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				USER_STUDY_TIME_URL, new Response.Listener<String>() {
			@Override
			public void onResponse(String json) {
				try {
					JSONObject dataJson = new JSONObject(json);
					int code = dataJson.optInt("code");
					if (code == 1) {
						JSONArray list = dataJson.optJSONArray("history");
						for (int i = 0; i < list.length(); i++) {
							JSONObject obj = list.getJSONObject(i);
							String cwareID = obj.optString("Cwareid", "");
							String videoID = StringUtils.normalize(obj.optString(
									"VideoID", ""));
							String startTime = obj.optString("StudyDate", "");
							// LastPlayPosition is multiplied by 1000 before saving, so 75 becomes
							// 75000; a missing value reads as 0.
							int playTime = obj.optInt("LastPlayPosition") * 1000;
							CourseDataDao.saveHistory(PageExtra.getUid(), cwareID,
									videoID, playTime, startTime);
						}
						// The next step is posted only after every entry is saved and only for
						// code 1. Any exception, including a missing history array, ends
						// processing here without posting.
						postEvent("getStudyTime");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			// Errors are ignored, so the chain stops here and the list keeps the state from the
			// previous step.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		LogUtil.d("DownloadVideoActivity", "url = " + USER_STUDY_TIME_URL);
		BaseApplication.getInstance().addToRequestQueue(stringRequest);
	}

	/**
	 * Last step of the chain: the list now carries learn progress, so it is only shown again.
	 */
	@Subscriber(tag = "getVideoStudyInfo")
	public void onReceivegetVideoStudyInfo(ArrayList videos) {
		videoList = videos;
		if (ListUtils.isNotEmpty(videoList)) {
			refreshAdapter();
		}
	}

	/**
	 * 获取视频学习信息
	 */
	private void requestVideoStudyInfo() {
		// Fetches learn progress and the earliest study time per video and saves them with
		// CourseDataDao.updateLearnProgress. The response keys here are lower-case, unlike the
		// history keys in requestFinalStudyTime.
		if (!NetworkUtils.isNetworkAvailable(getAttachedActivity())) {
			return;
		}
		final String uid = PageExtra.getUid();
		String time = DateUtils.format(new Date());
		String version = AppUtil2.getVersionName(getAttachedActivity());
		// This pkey concatenates uid, time, cwareId, the key setting and the token; version is
		// sent as a parameter but is not signed.
		String pkey = SignUtils.sign(uid + time + cwareId
				+ config.getProperty("PERSONAL_KEY3") + PageExtra.getToken());
		Map<String, String> params = new HashMap<String, String>();
		params.put("pkey", pkey);
		params.put("time", time);
		params.put("platformSource", "1");
		params.put("version", version);
		params.put("cwareID", cwareId);
		params.put("userID", uid);
		params.put("ltime", AppPreferences.getInstance().getLongTime());
		params.put("random", String.valueOf(new Random().nextLong()));
		String url = config.getProperty("courseapi")
				+ config.getProperty("GET_VIDEO_STUDY_INFO");
		String GET_VIDEO_STUDY_INFO = StringUtils.buildUrl(url, params);
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				GET_VIDEO_STUDY_INFO, new Response.Listener<String>() {
			@Override
			public void onResponse(String json) {
				try {
					JSONObject dataJson = new JSONObject(json);
					int code = dataJson.optInt("code");
					if (code == 1) {
						JSONArray list = dataJson.optJSONArray("history");
						for (int i = 0; i < list.length(); i++) {
							JSONObject obj = list.getJSONObject(i);
							String cwareID = obj.optString("cwareID", "");
							String videoID = StringUtils.normalize(
									obj.optString("videoID", ""));
							String learnProgress = obj.optString(
									"learnProgress", "0");
							String earliestStudyTime = obj.optString(
									"timebaseTrack", "");
							CourseDataDao.updateLearnProgress(PageExtra.getUid(), cwareID,
									videoID, learnProgress, earliestStudyTime);
						}
						postEvent("getVideoStudyInfo");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		LogUtil.d("DownloadVideoActivity", "url = " + GET_VIDEO_STUDY_INFO);
		BaseApplication.getInstance().addToRequestQueue(stringRequest);
	}

	/**
	 * 检查课程的视频列表是否有更新
	 */
	private void checkVideoUpdate() {
		// Asks whether the server list changed since the update time stored in CourseSettings.
		// That time is both signed and sent as updateTime, so the two always match.
		if (!NetworkUtils.isNetworkAvailable(getAttachedActivity())) {
			return;
		}
		final String uid = PageExtra.getUid();
		String time = DateUtils.format(new Date());
		String version = AppUtil2.getVersionName(getAttachedActivity());
		String pkey = SignUtils.sign(uid + cwareId + time
				+ CourseSettings.getInstance().getVideoUpdateTime()
				+ config.getProperty("PERSONAL_KEY3") + PageExtra.getToken());
		Map<String, String> params = new HashMap<String, String>();
		params.put("pkey", pkey);
		params.put("time", time);
		params.put("platformSource", "1");
		params.put("version", version);
		params.put("cwareID", cwareId);
		params.put("userID", uid);
		params.put("ltime", AppPreferences.getInstance().getLongTime());
		params.put("updateTime",
				CourseSettings.getInstance().getVideoUpdateTime());
		params.put("random", String.valueOf(new Random().nextLong()));
		String url = config.getProperty("courseapi")
				+ config.getProperty("GET_IS_UPDATE");
		String COURSE_UPDATE_URL = StringUtils.buildUrl(url, params);
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				COURSE_UPDATE_URL, new Response.Listener<String>() {
			@Override
			public void onResponse(String json) {
				try {
					JSONObject dataJson = new JSONObject(json);
					int code = dataJson.optInt("code");
					// The network is checked again when the response arrives. Code 1 while still
					// online sets lastVideoId and the start or continue icon, then chooses the
					// next step from isUpdate.
					if (code == 1 && NetworkUtils.isNetworkAvailable(getAttachedActivity())) {
						int isUpdate = dataJson.optInt("isUpdate");
						lastVideoId = dataJson.optString("lastVideoID");
						// 设置开始逻辑的按钮
						if (TextUtils.isEmpty(lastVideoId)) {
							tvStartStudy.setImageResource(R.drawable.icon_start_study);
						} else {
							tvStartStudy
									.setImageResource(R.drawable.icon_continue_study);
						}
						// 网络视频没有更新
						if (isUpdate == 0) {
							// isUpdate 0 keeps the cached list and only refreshes the study data.
							// Any other value refetches the whole list. A code other than 1, a
							// lost network or a request error also refetches.
							requestFinalStudyTime();
						} else {
							// 网络视频已经更新
							fetchCourseVideos();
						}
					} else {
						fetchCourseVideos();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				fetchCourseVideos();
			}
		});
		LogUtil.d("DownloadVideoActivity", "url = " + COURSE_UPDATE_URL);
		BaseApplication.getInstance().addToRequestQueue(stringRequest);
	}

	/**
	 * 根据视频列表实现适配器
	 */
	private void refreshAdapter() {
		// The adapter is built once, with the downloadManager current at that moment, and the
		// saved selectedPosition is applied then. Later calls only swap in the new list with
		// setItems. An empty or null list detaches the adapter from the view but keeps the field.
		if (videoList != null && videoList.size() > 0) {
			if (adapter == null) {
				adapter = new CourseDownloadAdapter(
						getAttachedActivity(), videoList, downloadManager);
				adapter.setListener(videoActionListener);
				download_vedio_listview.setAdapter(adapter);
				download_vedio_listview.setSelection(selectedPosition);
			} else {
				adapter.setItems(videoList);
			}
		} else {
			download_vedio_listview.setAdapter(null);
		}
		isUpdating = false;
	}

	/**
	 * 刷新数据
	 */
	private void notifyAdapter() {
		// The receiver and the bulk actions change VideoInfo objects in place, so
		// notifyDataSetChanged is enough to redraw them. The adapter is only built here when none
		// exists yet.
		if (videoList != null) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			} else {
				adapter = new CourseDownloadAdapter(
						getAttachedActivity(), videoList, downloadManager);
				adapter.setListener(videoActionListener);
				download_vedio_listview.setAdapter(adapter);
			}
		}
	}

	/**
	 * 暂停所有下载任务
	 */
	private void pauseAllDownloads() {
		// The progress dialog cannot be cancelled, which blocks the screen until the worker thread
		// finishes. The thread then sends message 100 so that notifyAdapter runs on the UI thread,
		// and cancels the dialog itself.
		if (videoList != null) {
			final ProgressDialog dialog = DialogUtil.createProgressDialog(
					DensityUtil.getThemedContext(getAttachedActivity()), "全部暂停处理中...");
			dialog.setCancelable(false);
			dialog.show();
			// 开启子线程做并发的逻辑处理
			new Thread() {
				@Override
				public void run() {
					for (Object object : videoList) {
						if (object != null
								&& object instanceof VideoInfo) {
							VideoInfo video = (VideoInfo) object;
							// 填充必需的下载信息
							DownloadIndex task = new DownloadIndex(
									video.getCwareId(), video.getVideoId());
							// Only entries past completed (status greater than 1) that the manager
							// still tracks are paused. contains relies on DownloadIndex equality on
							// (cwareId, videoId).
							if (video.getDownloadStatus() > 1 // 大于已下载
									&& downloadManager.getTasks().contains(
									task)) {
								video.setDownloadIndex(task);
								downloadManager.pause(video);
							}
						}
					}
					handler.sendEmptyMessage(100);
					dialog.cancel();
				}
			}.start();
		}
	}

	/**
	 * 删除所有下载任务
	 */
	private void deleteAllDownloads() {
		// Each tracked task is paused first. After that, only videos whose status is 1 or 4 are
		// removed: the DAO row, the manager's task and file, and the VideoInfo fields reset to
		// status 0, media type -1, sizes 0 and an empty path. Videos in status 2 or 3 are paused
		// but kept.
		if (videoList != null) {
			final ProgressDialog dialog = DialogUtil.createProgressDialog(
					DensityUtil.getThemedContext(getAttachedActivity()), "全部删除处理中...");
			dialog.setCancelable(false);
			dialog.show();
			// 开启子线程做并发的逻辑处理
			new Thread() {
				@Override
				public void run() {
					for (Object object : videoList) {
						if (object != null
								&& object instanceof VideoInfo) {
							VideoInfo video = (VideoInfo) object;
							// 填充必需的下载信息
							DownloadIndex task = new DownloadIndex(
									video.getCwareId(), video.getVideoId());
							if (downloadManager.getTasks().contains(task)) {
								video.setDownloadIndex(task);
								downloadManager.pause(video);
							}
							if (video.getDownloadStatus() == 1 || // 已完成
									video.getDownloadStatus() == 4) { // 已失败
								CourseDataDao.deleteDownload(video.getCwareId(),
										video.getVideoId());
								// An analytics failure is caught so that deletion of the remaining
								// videos continues.
								try {
									Analysis.recordVideoDelete(PageExtra.getUid(), video.getCwareId(),
											video.getVideoId());
								} catch (Exception e) {
									e.printStackTrace();
								}
								downloadManager.delete(video);
								video.setDownloadStatus(0);
								video.setMediaType(-1);
								video.setDownloadedSize(0);
								video.setFileSize(0);
								video.setLocalPath("");
							}
						}
					}
					handler.sendEmptyMessage(100);
					dialog.cancel();
				}
			}.start();
		}
	}

	/**
	 * 修改所有下载状态，仅修改列表项状态
	 */
	private void resetDownloadStates() {
		// Every video with a status above 1 becomes status 4, so after a cancel-all broadcast it
		// can be restarted through the failed-download branch of videoActionListener. Only the
		// list items change; the manager and the DAO are not touched.
		if (videoList != null) {
			for (Object object : videoList) {
				if (!(object instanceof VideoInfo) || object == null) {
					continue;
				}
				VideoInfo video = (VideoInfo) object;
				if (video.getDownloadStatus() > 1) { // 大于已下载
					video.setDownloadStatus(4);// 更新为失败状态
				}
			}
			notifyAdapter();
		}
	}

	/**
	 * 重新开始下载任务
	 */
	private void startDownload(VideoInfo video, String folderPath, int state) {
		// The media type is set on the video before the URL is built, because DownloadUrlHelper
		// receives both the video and the state. An empty URL only shows the toast and queues
		// nothing.
		video.setMediaType(state);
		String downloadUrl = DownloadUrlHelper.getDownloadUrl(video, state,
				PageExtra.getSid());
		if (StringUtils.isEmpty(downloadUrl)) {
			ToastUtil.show(getAttachedActivity(),
					"您要下载的文件正在制作中，暂不提供下载！");
		} else {
			// A URL containing ".zip" anywhere gets a ".zip" file name: "Lesson 1" with
			// ".../a.zip?x=1" becomes "Lesson 1.zip".
			if (downloadUrl.contains(".zip")) {
				video.setFileName(video.getVideoName() + ".zip");
			} else {
				video.setFileName(video.getVideoName());
			}
			// 填充必需的下载信息
			fillDownloadInfo(video);
			if (DownloadConfig.needEncodeUrl()) {
				video.setDownloadUrl(StringUtils.encodeUrl(downloadUrl));
			} else {
				video.setDownloadUrl(downloadUrl);
			}
			// A local path is set, and a DAO row inserted, only when the video has none yet, so a
			// video that was added before keeps its earlier path. With folder "/sdcard/dl" and
			// cwareId "123" the path is "/sdcard/dl/123/" followed by the normalized video ID.
			if (StringUtils.isEmpty(video.getLocalPath())) {
				// 文件夹路径更新
				String savePath = folderPath + File.separator + video.getCwareId()
						+ File.separator + StringUtils.normalize(video.getVideoId());
				CourseDataDao.insertDownloadTask(cwareId,
						video.getVideoId(), state, PageExtra.getUid(), savePath);
				video.setLocalPath(savePath);
			}
			try {
				Analysis.recordVideoDownload(PageExtra.getUid(), cwareId,
						video.getVideoId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The task is queued last, after the file name, the download info, the URL and the
			// path are all set on the video.
			downloadManager.addTask(video);
		}

	}

	/**
	 * 填充下载信息
	 */
	private void fillDownloadInfo(VideoInfo video) {
		// Stamps school, user and IP details onto the video; both startDownload and resumeDownload
		// call this before queuing.
		video.setSchoolVersion(true);
		video.setSchoolId(PageExtra.getSchoolId());
		video.setUserId(PageExtra.getUid());
		video.setIp(IpAddressUtil.getIpAddress());
	}

	/**
	 * 继续下载暂停的任务
	 */
	private void resumeDownload(VideoInfo video, String localPath) {
		// 获取最新的对应的下载地址
		String downloadUrl = DownloadUrlHelper.getDownloadUrl(video, video.getMediaType(),
				PageExtra.getSid());
		// The URL is rebuilt from the video's stored media type. When the parent folder of the
		// stored path, the part before the last "/", fails NetworkUtil.isAvailable with argument
		// 300, a new path under localPath is saved through updateDownloadPath. A null stored path
		// queues nothing, and a path without "/" skips the check.
		if (StringUtils.isEmpty(downloadUrl)) {
			ToastUtil.show(getAttachedActivity(),
					"您要下载的文件正在制作中，暂不提供下载！");
			LogUtil.d("DownloadVideoActivity", "启动继续下载时downloadUrl="
					+ downloadUrl);
		} else {
			if (downloadUrl.contains(".zip")) {
				video.setFileName(video.getVideoName() + ".zip");
			} else {
				video.setFileName(video.getVideoName());
			}
			// 填充必需的下载信息
			fillDownloadInfo(video);
			// 判空
			if (video.getLocalPath() != null) {
				// 保存目录检查未通过时，刷新保存地址
				if (video.getLocalPath().contains("/")
						&& !NetworkUtil.isAvailable(
						video.getLocalPath().substring(0,
								video.getLocalPath().lastIndexOf("/")), 300)) {
					String savePath = localPath + File.separator
							+ video.getCwareId() + File.separator
							+ StringUtils.normalize(video.getVideoId());
					CourseDataDao.updateDownloadPath(
							cwareId, video.getVideoId(), PageExtra.getUid(), // 仅更新保存地址
							savePath);
					video.setLocalPath(savePath);
				}

				if (DownloadConfig.needEncodeUrl()) {
					video.setDownloadUrl(StringUtils.encodeUrl(downloadUrl));
				} else {
					video.setDownloadUrl(downloadUrl);
				}
				downloadManager.addTask(video);
			}
		}

	}

	/**
	 * 批量下载
	 */
	private void downloadAll() {
		// isBatchDownloading blocks a second batch while the worker from downloadAllInternal is
		// still running. Offline shows a toast. On mobile data with the reminder setting on, the
		// batch waits for the dialog's confirm button.
		if (isBatchDownloading || videoList == null) {
			return;
		}
		if (!NetworkUtils.isNetworkAvailable(getAttachedActivity())) {
			ToastUtil.show(getAttachedActivity(), "请连接网络");
			return;
		}
		if (!NetworkUtils.isWifi(getAttachedActivity())) {
			if (DownloadConfig.isMobileDownloadRemind()) {
				final MobileNetDialog mndialog = new MobileNetDialog(
						getActivity());
				/* 显示对话框体 */
				mndialog.show();
				MobileNetDialog.MobileNetDialogViews views = mndialog.getViews();
				views.promptView
						.setText("当前在移动网络下，可能会产生流量费用");
				views.confirmView.setText("继续用流量下载");
				mndialog.setConfirmListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mndialog.dismiss();
						downloadAllInternal();
					}
				});
				mndialog.setCancelListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mndialog.dismiss();
					}
				});
				mndialog.setCancelable(true);
			} else {
				downloadAllInternal();
			}
		} else {
			downloadAllInternal();
		}

	}

	/**
	 * 批量下载内部实现
	 */
	private void downloadAllInternal() {
		// 获取下载路径
		final String path = DownloadPathUtil
				.getDownloadPath(getAttachedActivity());
		// An empty download path returns before the batch flag is set, so the next downloadAll can
		// start. The flag is set here on the UI thread and cleared by the worker at the end.
		if (!StringUtils.isNotEmpty(path)) {
			return;
		}
		isBatchDownloading = true;
		final ProgressDialog dialog = DialogUtil.createProgressDialog(
				DensityUtil.getThemedContext(getAttachedActivity()), "批量下载处理中...");
		dialog.setCancelable(false);
		dialog.show();
		// 开启子线程做并发的逻辑处理
		new Thread() {
			@Override
			public void run() {

				for (Object object : videoList) {
					if (object != null
							&& object instanceof VideoInfo) {
						VideoInfo video = (VideoInfo) object;
						// 填充必需的下载信息
						DownloadIndex task = new DownloadIndex(
								video.getCwareId(), video.getVideoId());
						final int state = DownloadPathUtil
								.getMediaType(video);
						// Only videos the manager does not already track are considered. Status 0
						// starts a new download, status 4 resumes, and every other status is
						// skipped.
						if (!downloadManager.getTasks().contains(task)) {
							// 下载时才创建实体
							video.setDownloadIndex(task);
							if (video.getDownloadStatus() == 0) { // 未下载
								startDownload(video, path, state);
							} else if (video.getDownloadStatus() == 4) { // 已失败
								resumeDownload(video, path);
							}
						}
					}
				}
				handler.sendEmptyMessage(100);
				dialog.cancel();
				isBatchDownloading = false;
			}
		}.start();
	}

	/**
	 * 处理视频列表长按事件
	 */
	public boolean onItemLongClick(AdapterView<?> parent, View view,
								   int position, long id) {
		// Always returns true, so a long press never also fires the item click. The delete dialog
		// appears only when CourseDataDao has a download record for the video.
		Object object = parent.getItemAtPosition(position);
		if (object == null
				|| !(object instanceof VideoInfo)) {
			return true;
		}
		final VideoInfo video = (VideoInfo) object;
		// 填充必需的下载信息
		final DownloadIndex task = new DownloadIndex(
				video.getCwareId(), video.getVideoId());
		final boolean lastPlayExists = CourseDataDao
				.hasDownloadRecord(cwareId,
						video.getVideoId());
		if (lastPlayExists) {
			new AlertDialog.Builder(DensityUtil.getThemedContext(getAttachedActivity()))
					.setTitle("删除下载数据提醒")
					.setMessage("确认要删除吗？")
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							})
					.setPositiveButton("删除",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
									// Deletes the single video just as deleteAllDownloads does,
									// but on the UI thread, so notifyAdapter can be called
									// directly.
									if (downloadManager.getTasks().contains(
											task)) {
										video.setDownloadIndex(task);
										downloadManager.pause(video);
									}
									if (video.getDownloadStatus() == 1 // 已完成
											|| video.getDownloadStatus() == 4) { // 已失败
										CourseDataDao.deleteDownload(
												video.getCwareId(), video.getVideoId());
										try {
											Analysis.recordVideoDelete(PageExtra.getUid(),
													video.getCwareId(), video.getVideoId());
										} catch (Exception e) {
											e.printStackTrace();
										}
										downloadManager.delete(video);
										video.setDownloadStatus(0);
										video.setMediaType(-1);
										video.setDownloadedSize(0);
										video.setFileSize(0);
										video.setLocalPath("");
									}
									notifyAdapter();
								}
							}).create().show();
		}
		return true;
	}

	/**
	 * 点击视频播放
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// The list position is one ahead of the videoList index, so tapping position 3 selects
		// videoList.get(2). An H5Resource row only shows a toast when its openFlag is not "1" and
		// does nothing otherwise.
		dismissPopup();
		Object object = parent.getItemAtPosition(position);
		if (object != null) {
			selectedPosition = position - 1;
			if (object instanceof H5Resource) { // 自定义点击事件的实现
				H5Resource h5Resource = (H5Resource) object;
				if (!"1".equals(h5Resource.getOpenFlag())) {
					ToastUtil.show(getAttachedActivity(), "暂未开通");
				}
			} else {
				String videoId = "";
				if (videoList != null && !videoList.isEmpty()) {
					VideoInfo video = (VideoInfo) videoList.get(selectedPosition);
					videoId = video.getVideoId();
				}
				// 检测视频是否已下载
				final boolean lastPlayExists = CourseDataDao
						.isDownloadFinished(cwareId, videoId);
				if (lastPlayExists) {
					if (null != videoList) {
						playCurrentVideo();
					} else {
						ToastUtil.show(getAttachedActivity(), "暂无视频");
					}
				} else {
					if (NetworkUtils.isNetworkAvailable(getAttachedActivity())) {
						if (!NetworkUtils.isWifi(getAttachedActivity())
								&& AppPreferences.getInstance().isPlayCheck()) {
							MobileNetDialog mndialog = new MobileNetDialog(
									getActivity());
							/* 显示对话框体 */
							mndialog.show();
							MobileNetDialog.MobileNetDialogViews views = mndialog.getViews();
							views.promptView
									.setText("当前在移动网络下，可能会产生流量费用");
							views.confirmView.setText("播放");
							mndialog.setConfirmListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									mndialog.dismiss();
									if (null != videoList) {
										playCurrentVideo();
									} else {
										ToastUtil.show(getAttachedActivity(), "暂无视频");
									}
								}
							});
							mndialog.setCancelListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									mndialog.dismiss();
								}
							});
							mndialog.setCancelable(true);
						} else {
							if (null != videoList) {
								playCurrentVideo();
							} else {
								ToastUtil.show(getAttachedActivity(), "暂无视频");
							}
						}
					} else {
						ToastUtil.show(getAttachedActivity(), R.string.no_internet);
					}
				}
			}
		}
	}

	/**
	 * 播放指定视频
	 */
	private void playVideoAt(int selectedIndex, ArrayList videos) {
		// Saves the play state, then passes the list through the DownloadItemHolder singleton
		// instead of the intent; only the index and the courseware fields go in the bundle.
		saveVideoPlayState(selectedIndex, videos);
		Intent intent = new Intent(getAttachedActivity(),
				PlayerController.class);
		Bundle bundle = new Bundle();
		bundle.putInt("index", selectedIndex);
		bundle.putString("cwID", cwId);
		bundle.putString("cwareID", cwareId);
		bundle.putString("cName", className);
		bundle.putString("cwareUrl", cwareUrl);
		intent.putExtras(bundle);
		DownloadItemHolder.getInstance().setItems(videos);
		getAttachedActivity().startActivity(intent);
	}

	/**
	 * 播放当前选中的视频
	 */
	private void playCurrentVideo() {
		// Same as playVideoAt, but for selectedPosition and videoList, and it starts the activity
		// from the fragment.
		saveVideoPlayState(selectedPosition, videoList);
		Intent intent = new Intent(getAttachedActivity(),
				PlayerController.class);
		Bundle bundle = new Bundle();
		bundle.putInt("index", selectedPosition);
		bundle.putString("cwID", cwId);
		bundle.putString("cwareID", cwareId);
		bundle.putString("cName", className);
		bundle.putString("cwareUrl", cwareUrl);
		intent.putExtras(bundle);
		DownloadItemHolder.getInstance().setItems(videoList);
		startActivity(intent);
	}

	/**
	 * 保存视频状态
	 */
	public void saveVideoPlayState(int selectedIndex, ArrayList videos) {
		// Writes the index, the last video ID (which may be null), the courseware fields and the
		// whole list as JSON to AppPreferences; the flags changed below are set before
		// serialization, so the stored JSON already contains them.
		AppPreferences.getInstance().saveBoolean("video_data", true);
		AppPreferences.getInstance().saveInt("video_index",
				selectedIndex);
		AppPreferences.getInstance().saveString("video_lastVideoID", lastVideoId);
		AppPreferences.getInstance().saveString("video_cwareID", cwareId);
		AppPreferences.getInstance().saveString("video_className",
				className);
		AppPreferences.getInstance().saveString("video_cwareUrl",
				cwareUrl);
		// Before serializing, every H5Resource gets openFlag "1" and every other entry is cast to
		// VideoInfo and gets accessFlag "2". The list must contain only these two types. Because the
		// list is changed in place, the adapter's rows change too.
		for (Object object : videos) {
			if (object instanceof H5Resource) {
				H5Resource h5Resource = (H5Resource) object;
				h5Resource.setOpenFlag("1");
			} else {
				VideoInfo video = (VideoInfo) object;
				video.setAccessFlag("2");
			}
		}

		AppPreferences.getInstance().saveString("video_videos",
				JSON.toJSONString(videos));
	}

	/**
	 * Handles the per-row download control. A tracked task is paused. Otherwise status 0 starts a
	 * download, status 1 only shows a toast, and status 4 restarts with startDownload on mobile
	 * data or resumes with resumeDownload on Wi-Fi. Statuses 2 and 3 that are not tracked do
	 * nothing.
	 */
	private CourseDownloadAdapter.VideoActionListener videoActionListener = new CourseDownloadAdapter.VideoActionListener() {
		@Override
		public void onItemClick(VideoInfo video) {
			dismissPopup();
			// 填充必需的下载信息
			DownloadIndex task = new DownloadIndex(video.getCwareId(),
					video.getVideoId());
			// The media type is worked out once, before any dialog, and captured by the confirm
			// listeners below.
			final int state = DownloadPathUtil.getMediaType(video);
			video.setDownloadIndex(task);
			if (downloadManager.getTasks().contains(task)) {
				downloadManager.pause(video);
				notifyAdapter();
			} else {
				if (video.getDownloadStatus() == 0) { // 未下载
					if (NetworkUtils.isNetworkAvailable(getAttachedActivity())) {
						if (!NetworkUtils
								.isWifi(getAttachedActivity())) {
							if (DownloadConfig.isMobileDownloadRemind()) {
								final MobileNetDialog mndialog = new MobileNetDialog(
										getActivity());
								/* 显示对话框体 */
								mndialog.show();
								MobileNetDialog.MobileNetDialogViews views = mndialog
										.getViews();
								views.promptView
										.setText("当前在移动网络下，可能会产生流量费用");
								views.confirmView.setText("继续用流量下载");
								mndialog.setConfirmListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										mndialog.dismiss();
										// The download path is read again at confirm time, and an
										// empty path cancels the download silently.
										final String path = DownloadPathUtil.getDownloadPath(getAttachedActivity());
										if (!StringUtils.isNotEmpty(path)) {
											return;
										}
										startDownload(video, path, state);
										notifyAdapter();
									}
								});
								mndialog.setCancelListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										mndialog.dismiss();
									}
								});
								mndialog.setCancelable(true);
							} else {
								final String path = DownloadPathUtil
										.getDownloadPath(getAttachedActivity());
								if (!StringUtils.isNotEmpty(path)) {
									return;
								}
								startDownload(video, path, state);
								notifyAdapter();
							}
						} else {
							final String path = DownloadPathUtil
									.getDownloadPath(getAttachedActivity());
							if (!StringUtils.isNotEmpty(path)) {
								return;
							}
							startDownload(video, path, state);
							notifyAdapter();
						}
					} else {
						ToastUtil.show(getAttachedActivity(), "请连接网络");
					}
				} else if (video.getDownloadStatus() == 1) { // 已完成
					ToastUtil.show(getAttachedActivity(), "已下载");
				} else if (video.getDownloadStatus() == 4) { // 已失败
					if (NetworkUtils.isNetworkAvailable(getAttachedActivity())) {
						if (!NetworkUtils
								.isWifi(getAttachedActivity())) {
							if (DownloadConfig.isMobileDownloadRemind()) {
								final MobileNetDialog mndialog = new MobileNetDialog(
										getActivity());
								/* 显示对话框体 */
								mndialog.show();
								MobileNetDialog.MobileNetDialogViews views = mndialog.getViews();
								views.promptView
										.setText("当前在移动网络下，可能会产生流量费用");
								views.confirmView.setText("继续用流量下载");
								mndialog.setConfirmListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										mndialog.dismiss();
										final String path = DownloadPathUtil.getDownloadPath(getAttachedActivity());
										if (!StringUtils.isNotEmpty(path)) {
											return;
										}
										startDownload(video, path, state);
										notifyAdapter();
									}
								});
								mndialog.setCancelListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										mndialog.dismiss();
									}
								});
								mndialog.setCancelable(true);
							} else {
								final String path = DownloadPathUtil
										.getDownloadPath(getAttachedActivity());
								if (!StringUtils.isNotEmpty(path)) {
									return;
								}
								startDownload(video, path, state);
								notifyAdapter();
							}
						} else {
							final String path = DownloadPathUtil
									.getDownloadPath(getAttachedActivity());
							if (!StringUtils.isNotEmpty(path)) {
								return;
							}
							resumeDownload(video, path);
							notifyAdapter();
						}
					} else {
						ToastUtil.show(getAttachedActivity(), "请连接网络");
					}

				}
			}
		}

		@Override
		public void onMoreClick(VideoInfo video) {
			// The video's code is passed as the inner courseware ID, while loadBtnList sends the
			// fragment's own cwareId separately.
			loadBtnList(video.getVideoCode(), video.getVideoId(), video);
		}
	};

	/**
	 * 显示PopupMenu
	 */
	private void showPopupMenu() {
		// Works as a toggle. Because dismissPopup clears the field, the layout is inflated again
		// each time the menu opens. The window fills the screen from the top of real_root and does
		// not take focus, and tapping backLayout closes it through onClick.
		if (popupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) LayoutInflater
					.from(getAttachedActivity());
			View view = inflater.inflate(
					R.layout.course_download_setting_dialog, null);
			RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.backLayout);
			backLayout.setOnClickListener(this);
			TextView downloadAllButton = (TextView) view.findViewById(R.id.download_all_button);
			downloadAllButton.setOnClickListener(this);
			TextView downloadPauseButton = (TextView) view.findViewById(R.id.download_pause_button);
			downloadPauseButton.setOnClickListener(this);
			TextView downloadDeleteButton = (TextView) view.findViewById(R.id.download_delete_button);
			downloadDeleteButton.setOnClickListener(this);
			TextView downloadSettingButton = (TextView) view.findViewById(R.id.download_setting_button);
			downloadSettingButton.setOnClickListener(this);
			popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, false);
			view.setVisibility(View.VISIBLE);
			popupWindow.setContentView(view);
			popupWindow.showAtLocation(real_root, Gravity.TOP, 0, 0);
		} else {
			dismissPopup();
		}
	}

	/**
	 * 取消popupWindow
	 */
	private void dismissPopup() {
		// The field is cleared only when the window was actually showing, and clearing it is what
		// lets showPopupMenu open a fresh menu next time.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * 检测下载框是否已经关闭
	 */
	public PopupWindow getPopupWindow() {
		// A non-null result means the menu is currently open.
		return popupWindow;
	}

	/**
	 * 内部类 广播
	 *
	 */
	public class DownloadReceiver extends BroadcastReceiver {
		/**
		 * A single Toast is reused for the storage warning, so repeated broadcasts update one
		 * message instead of queuing many.
		 */
		private Toast toast;

		@Override
		public void onReceive(Context context, Intent intent) {
			if (isUpdating) {
				return;
			}
			// A missing cmd reads as -1 and is handled as an error broadcast.
			int downloadCmd = intent.getIntExtra("cmd", -1);
			DownloadIndex task = (DownloadIndex) intent
					.getSerializableExtra("downloadIndex");
			// The manager is fetched again on every broadcast, so pause and delete calls made
			// later use DownloadManagerFactory's current instance.
			downloadManager = DownloadManagerFactory.getInstance();
			VideoInfo video = null;
			// Command 0 is the only one handled without a task. Every other command needs a task
			// and a non-empty list, and it must match a VideoInfo through findVideoByTask, or the
			// broadcast is ignored.
			if (downloadCmd != 0) {
				if (task == null || videoList == null
						|| videoList.isEmpty()) {
					return;
				}
				// 更新视频状态
				video = findVideoByTask(task);
				if (video == null) {
					return;
				}
			}
			switch (downloadCmd) {
				case 0: // 取消全部下载
					if (!NetworkUtils.isNetworkAvailable(context)) {
						ToastUtil.show(context, "网络异常，取消全部下载");
					}
					resetDownloadStates();
					break;
				case -1:
					int errorType = (Integer) intent
							.getSerializableExtra("errorType");
					// Each known error type shows its own toast. Type 12, the timeout, sets status
					// 3, while every other type, unknown ones included, sets status 4 so the video
					// can be restarted.
					switch (errorType) {
						case 14:
							ToastUtil.show(context, "下载地址或存储路径为空");
							video.setDownloadStatus(4);
							break;
						case 15:
							// The storage warning is shown only while the screen is on, but the
							// status change below happens in both cases.
							if (ScreenUtil.isScreenOn()) {
								if (toast == null) {
									toast = Toast.makeText(context,
											"默认下载路径所在SD卡空间不足",
											Toast.LENGTH_SHORT);
								} else {
									toast.setText("默认下载路径所在SD卡空间不足");
								}
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
							video.setDownloadStatus(4);
							break;
						case 13:
							ToastUtil.show(context, "下载失败");
							video.setDownloadStatus(4);
							break;
						case 12:
							ToastUtil.show(context, "下载超时");
							video.setDownloadStatus(3);
							break;
						case 11:
							ToastUtil.show(context, "下载完成处理异常");
							video.setDownloadStatus(4);
							break;
						default:
							video.setDownloadStatus(4);
							break;
					}
					notifyAdapter();
					break;
				case 5: // 正在下载
					// Progress is applied only while the list is idle, so rows are not redrawn
					// during scrolling. Updates skipped this way are dropped, and the next
					// broadcast carries the current values.
					if (isIdle) {
						int benDownloadSize = intent
								.getIntExtra("downloadSize", 0);
						int fileSize = intent.getIntExtra("size", 0);
						int percent = intent.getIntExtra("percent", 0);
						video.setDownloadedSize(benDownloadSize); // 下载的大小
						video.setFileSize(fileSize); // 文件大小
						video.setCachedPercent(percent); // 进度
						notifyAdapter();
					}

					break;
				case 8: // 下载完成
					// 更新下载状态
					video.setDownloadedSize(video.getFileSize());
					video.setDownloadStatus(1); // 下载完成
					video.setLocalPath(CourseDataDao
							.getDownloadPath(cwareId, video.getVideoId()));
					notifyAdapter();
					break;
			}
		}
	}

	/**
	 * 根据下载标识获取视频实体
	 */
	private VideoInfo findVideoByTask(DownloadIndex task) {
		// Linear scan that matches by DownloadIndex equality on (cwareId, videoId). It returns the
		// first matching Video, or null when there is none.
		int position = -1;
		// Callers reach this only after checking that videoList is non-null and non-empty.
		int length = videoList.size();
		for (int i = 0; i < length; i++) {
			Object object = videoList.get(i);
			if (object == null
					|| !(object instanceof VideoInfo)) {
				continue;
			}
			VideoInfo vdo = (VideoInfo) object;
			DownloadIndex dTask = new DownloadIndex(
					vdo.getCwareId(), vdo.getVideoId());
			if (dTask.equals(task)) {
				position = i;
				break;
			}
		}
		VideoInfo video = null;
		if (position != -1) {
			Object object = videoList.get(position);
			if (object != null
					&& object instanceof VideoInfo) {
				video = (VideoInfo) object;
			}
		}
		return video;
	}

	/**
	 * 加载课程视频学习进度
	 */
	private void loadLearnProgress() {
			// Unlike the other requests, this one is queued even when offline; the error listener
			// only logs. It is tagged so that onDestroy can cancel it.
			Properties properties = BaseConfig.getInstance().getConfig();
		Map<String, String> params = new HashMap<String, String>();
		String version = AppUtil2.getVersionName(getAttachedActivity());
		String time = DateUtils.format(new Date());
		// pkey concatenates uid, time, cwareId, "1", version, the key setting and the token;
		// "flag" is sent as "2" but is not signed.
		String pkey = SignUtils.sign(PageExtra.getUid() + time + cwareId + "1"
				+ version + properties.getProperty("PERSONAL_KEY3")
				+ PageExtra.getToken());
		params.put("pkey", pkey);
		params.put("time", time);
		params.put("platformSource", "1");
		params.put("version", version);
		params.put("userID", PageExtra.getUid());
		params.put("ltime", AppPreferences.getInstance().getLongTime());
		params.put("flag", "2");
		params.put("random", String.valueOf(new Random().nextLong()));
		params.put("cwareID", cwareId);
		String url = properties.getProperty("courseapi")
				+ properties.getProperty("GET_CWARE_LEARN_PROGRESS");
		url = StringUtils.buildUrl(url, params);
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String json) {

						if (!TextUtils.isEmpty(json)) {
							try {

								JSONObject jsonObject = new JSONObject(json);
								// getString turns a numeric code into text, so both 1 and "1" pass
								// this check.
								if (jsonObject.has("code")
										&& "1".equals(jsonObject
										.getString("code"))) {

									JSONArray jsResult = jsonObject
											.optJSONArray("learnProgressMap");
									if (jsResult != null) {
										int prgLen = jsResult.length();
										if (prgLen > 0) {
											for (int i = 0; i < prgLen; i++) {
												JSONObject progressMap = jsResult
														.optJSONObject(i);
												String cwid = progressMap
														.optString("cwid", "")
														.trim();
												if (TextUtils.isEmpty(cwid)) {
													// 过滤进度返回错误的数据
													continue;
												}
												// The progress of the entry whose cwid equals this
												// fragment's cwId is rounded to two decimals and
												// shown: 66.6666 becomes 66.67 and shows as 66.67%,
												// while 50 shows as 50.0% because a Double is
												// printed. Entries with a blank cwid are skipped.
												Double thisProgress = progressMap
														.optDouble("thisProgress");
												DecimalFormat df = new DecimalFormat(
														"0.00");
												// 保留两位小数
												Double progress = Double
														.parseDouble(df
																.format(thisProgress));
												if (cwid.equals(cwId)) {
													tvProgress.setText("已完成："
															+ progress + "%");
													break;// 找到对应的课程即跳出循环
												}
											}
										}
									}
									// The list is refreshed for every code 1 response, whether or
									// not a matching cwid was found.
									refreshAdapter();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {

			public void onErrorResponse(VolleyError error) {
				LogUtil.d("DownloadVideoActivity", error.toString());
			}
		});
		LogUtil.d("DownloadVideoActivity", "cware_progress_url = " + url);
		BaseApplication.getInstance().addToRequestQueue(stringRequest,
				"DownloadVideoActivity");
	}

	/**
	 * Cancels only the requests queued with the "DownloadVideoActivity" tag; the untagged requests
	 * can still deliver after this.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		BaseApplication.getInstance().cancelPendingRequests(
				"DownloadVideoActivity");
		// 重置为未更新状态
		isUpdating = false;
		dismissPopup();
	}

	/**
	 * Subscriber methods receive lists only between onStart and onStop. Lists posted by worker
	 * threads after onStop reach no subscriber here.
	 */
	@Override
	public void onStart() {
		super.onStart();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected boolean hasTitleBar() {
		return false;
	}

	/**
	 * An open menu is closed first. Otherwise the host activity finishes with the exit animation.
	 */
	public void onBackPressed() {
		if(popupWindow!=null){
			dismissPopup();
		}else{
			getAttachedActivity().finish();
			getAttachedActivity().overridePendingTransition(
					R.anim.course_major_anim, R.anim.course_activity_left_out);

		}
	}

	/**
	 * 点击更多按钮显示的接口
	 *
	 * @param cwareId 内部课件id
	 */
	private void loadBtnList(String cwareId, String videoId, final VideoInfo video) {
		// The parameter cwareId shadows the field. this.cwareId is sent as cwareID and the
		// parameter as innerCwareID, and pkey signs only uid, time, the key setting and the token.
		if (!NetworkUtils.isNetworkAvailable(getAttachedActivity())) {
			return;
		}
		String time = DateUtils.format(new Date());
		String pkey = SignUtils.sign(PageExtra.getUid() + time
				+ BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3")
				+ PageExtra.getToken());
		Map<String, String> params = new HashMap<String, String>();
		params.put("cwareID", this.cwareId);
		params.put("pkey", pkey);
		params.put("time", time);
		params.put("version", AppUtil2.getVersionName(getAttachedActivity()));
		params.put("platformSource", "1");
		params.put("ltime", AppPreferences.getInstance().getLongTime());
		params.put("innerCwareID", cwareId);
		params.put("videoID", videoId);
		params.put("userID", PageExtra.getUid());
		params.put("paperViewID", video.getPaperViewId());
		params.put("isDatum", video.getVideoIndex() + "");
		String url = BaseConfig.getInstance().getConfig().getProperty("courseapi")
				+ "/mobile/course/getbtnList.shtm";

		url = StringUtils.buildUrl(url, params);
		LogUtil.i("url", url);
		StringRequest request = new StringRequest(
				url, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				try {
					JSONObject resultObj = new JSONObject(result);
					int isSuccess = resultObj.optInt("code");
					if (isSuccess == 1) {
						JSONArray btnListjson = resultObj
								.optJSONArray("btnList");
						if (btnListjson != null
								&& btnListjson.length() != 0) {
							List<BtnTwoObj> btnlist = new ArrayList<BtnTwoObj>();
							for (int i = 0; i < btnListjson.length(); i++) {
								BtnTwoObj bt = new BtnTwoObj();
								bt.setVbName(btnListjson.optJSONObject(i)
										.optString("vbName"));
								bt.setVbType(btnListjson.optJSONObject(i)
										.optInt("vbType"));
								bt.setVideoID(btnListjson.optJSONObject(i)
										.optString("videoID"));
								bt.setCwareID(btnListjson.optJSONObject(i)
										.optString("cwareID"));
								btnlist.add(bt);
							}
							//将请求结果放入内存缓存
							ModelApplication.buttonCache.put(ExamHelper
									.padLeadingZeros(btnlist.get(0).getVideoID())
									+ "m" + btnlist.get(0).getCwareID(), btnlist);
						}
						JSONObject paperInfoJson = resultObj
								.optJSONObject("paperInfoMap");
						PaperInfoMapObj pm = new PaperInfoMapObj();
						if (paperInfoJson != null) {
							pm.setPaperViewID(paperInfoJson.optString("paperViewID"));
							pm.setPaperID(paperInfoJson.optInt("paperID"));
							pm.setContestTimeLimit(paperInfoJson
									.optString("contestTimeLimit"));
							pm.setPaperViewName(paperInfoJson.optString("paperViewName"));
						}
						// 从缓存中拿取button数据
						videoTitle = video.getVideoName();
						// A cache miss shows the no-practice toast. On a hit the paper fields are
						// set, with paperViewId taken from the video rather than the response, and
						// the panel opens in place of the more icon.
						btnList = ModelApplication.buttonCache.get(ExamHelper
								.padLeadingZeros(video.getVideoId())
								+ "m" + video.getCwareId());
						if (btnList != null) {
							if (pm != null) {
								contestTimeLimit = pm.getContestTimeLimit();
								paperId = pm.getPaperID();
								paperViewId = video.getPaperViewId();
								paperViewName = pm.getPaperViewName();
							} else {
								contestTimeLimit = "";
								paperId = 0;
								paperViewId = "";
								paperViewName = "";
							}
							BtnListAdapter btnAdapter = new BtnListAdapter(
									getAttachedActivity(), btnList);
							lv_btnlist.setAdapter(btnAdapter);
							rela_btnlist.setVisibility(View.VISIBLE);
							popMore.setVisibility(View.GONE);
						} else {
							ToastUtil
									.show(getAttachedActivity(), "该视频没有练习与拓展");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				try {
					LogUtil.i("url", error.getMessage());
					// A failed request logs the error and shows a toast, and leaves the earlier
					// button list and paper fields unchanged.
					ToastUtil.show(getAttachedActivity(), "请求失败");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		BaseApplication.getInstance().addToRequestQueue(request);
	}
}
