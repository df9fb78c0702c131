/*
 * Runs the screen for one brainstorm activity: it reads the launch extras, loads the activity
 * detail and the students' posts over HTTP, and moves the activity through the status codes 0 (not
 * started), 1 (running), 2 (scoring) and 3 (ended). Most HTTP responses are parsed on a new worker
 * thread and handed back through EventBusHelper to a @Subscriber method, which updates the views.
 * Likes, sticks and status changes end by reloading the post list the same way. Socket GroupMsg
 * events from other clients trigger delayed reloads or status changes, and status changes made
 * here are sent out through WebSocketHelper. When a teacher opens an ended activity with coin
 * setting enabled, the nested StudentPostAdapter can switch rows into editing. Its edit boxes
 * write clamped coin counts back into the shared studentPosts list, which submitCoinDistribution
 * serializes.
 */
package com.obdera.yucaischoolphone.golessons.ui.brainstorm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.exam.newexam.widget.SupportAntiChronometer;
import com.obdera.yucaischoolphone.faq.audio.FaqMediaHelper;
import com.obdera.yucaischoolphone.faq.ui.TouchNewActivity;
import com.obdera.yucaischoolphone.faq.widget.MultiImageView;
import com.obdera.yucaischoolphone.golessons.entity.StormStudentPost;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonActionStatusChange;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonBrainStormAllUserAnswer;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonBrainStormDetail;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonBrainStormScoreNumber;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonCommonRes;
import com.obdera.yucaischoolphone.golessons.entity.socket.SocketActionStateMsg;
import com.obdera.yucaischoolphone.golessons.entity.socket.SocketBrainStormPraiseStuAnswerMsg;
import com.obdera.yucaischoolphone.golessons.entity.socket.SocketBrainStormStickStuAnswerMsg;
import com.obdera.yucaischoolphone.golessons.entity.socket.SocketBrainStormStuSortAnswerMsg;
import com.obdera.yucaischoolphone.golessons.entity.socket.SocketBrainStormStuSubmitAnswerMsg;
import com.obdera.yucaischoolphone.golessons.ui.LessonActionPartakeStudentAct;
import com.obdera.yucaischoolphone.golessons.util.DebugToast;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.golessons.util.ListUtils;
import com.obdera.yucaischoolphone.golessons.util.TimeUtils;
import com.obdera.yucaischoolphone.golessons.util2.ActivityStateUtil;
import com.obdera.yucaischoolphone.golessons.request.LessonRequestBuilder;
import com.obdera.yucaischoolphone.golessons.widget.ActionRefreshView;
import com.obdera.yucaischoolphone.golessons.widget.ExpandTextView;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.BaseUIActivity;
import com.obdera.yucaischoolphone.phone.util.EventBusHelper;
import com.obdera.yucaischoolphone.prepare.entity.ChangeStudentCoin;
import com.obdera.yucaischoolphone.prepare.util.ApiUrlBuilder;
import com.obdera.yucaischoolphone.prepare.util.PrepareUtil;
import com.obdera.yucaischoolphone.websocket.WebSocketHelper;
import com.cdeledu.websocketclient.websocket.domain.GroupMsg;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * 头脑风暴主页面
 * 显示学生提交的头脑风暴帖子，点击进入话题详情页查看完整内容
 */
public class BrainStormAct extends BaseUIActivity {
	public static final String TAG = BrainStormAct.class.getSimpleName();
	/**
	 * Read from the launch extra; when true the title bar's right button is hidden, so none of the
	 * status actions in onRightClick can be reached.
	 */
	private boolean isPrepare;
	private String actionId;
	/**
	 * Passed unchanged to the URL builders and socket posts; the extra key is "prepareID", which
	 * the starters and initViews must keep spelled the same.
	 */
	private String prepareId;
	private ExpandTextView descriptionView;// 说明
	private LinearLayout markProgressLayout;// 打分进度
	private TextView submitStudentNumberText;// 提交人数
	private LinearLayout submitProgressLayout;// 提交进度
	private TextView submitNumberText;// 已提交数
	private TextView submitNumberBelowText;// 已提交数(下面点击)
	private TextView taskStatusText;
	private ImageView iconImage;
	private ListView postListView;
	private SwipeRefreshLayout refreshLayout;
	private ActionRefreshView refreshView;
	private SupportAntiChronometer countdownTimer;// 倒计时
	/**
	 * Server clock at the start of the activity, taken from a launch extra, from the start
	 * response or from a socket start message, and passed to TimeUtils.saveServerGap.
	 */
	private String serverCurrentTime;
	/**
	 * Status code that drives the UI: 0 not started, 1 running, 2 scoring, 3 ended. After
	 * initViews it changes only in markActionStarted, enterScoringPhase, enterFinishedPhase and
	 * onRestart.
	 */
	private int actionStatus = 0;// 当前交流活动状态
	private StudentPostAdapter adapter;
	private String taskId;
	private String courseId;
	/**
	 * True once coins have been saved or edited; it decides whether rows show the stored coin
	 * count or reset each post to 100 when they are bound.
	 */
	private boolean isMarked;
	private TextView heartCountText;
	private ImageView heartImage;
	private TextView submitCoinsText;// 设置金豆数按钮
	/**
	 * Fixed in initViews; gates the coin button, the coin edit area in every row and setEditMode.
	 */
	private boolean canSetCoins;// 是否能设置金豆
	private TextView stickText;
	/**
	 * True while rows show coin edit boxes; while true, item clicks do not open the detail page
	 * and pull-to-refresh is disabled.
	 */
	private boolean isEditing;
	private String beginTime;
	/**
	 * Created lazily and shared by the refresh button's delay and the delayed post reload;
	 * onDestroy clears it.
	 */
	private Handler handler;
	/**
	 * Kept with beginTime so that onRestart can resume the countdown without another detail
	 * request.
	 */
	private String limitMinute;

	/**
	 * The only starter that sets isPrepare; with it true the right-hand status button is hidden.
	 */
	public static void startForPrepare(Context context, String actionId,
			int status,String prepareId, boolean isPrepare) {
		Intent intent = new Intent(context, BrainStormAct.class);
		intent.putExtra("actionId", actionId);
		intent.putExtra("isPrepare", isPrepare);
		intent.putExtra("prepareID",prepareId);
		intent.putExtra("actionStatus", status);
		context.startActivity(intent);
	}

	public static void startByPrepareId(Context context, String actionId,
			int status, String prepareId) {
		Intent intent = new Intent(context, BrainStormAct.class);
		intent.putExtra("actionId", actionId);
		intent.putExtra("prepareID", prepareId);
		intent.putExtra("actionStatus", status);
		context.startActivity(intent);
	}

	/**
	 * Same as startByPrepareId, but also passes the server time so that serverCurrentTime is known
	 * before any start response arrives.
	 */
	public static void startWithServerTime(Context context, String actionId,
			int status, String prepareId, String currentTime) {
		Intent intent = new Intent(context, BrainStormAct.class);
		intent.putExtra("actionId", actionId);
		intent.putExtra("prepareID", prepareId);
		intent.putExtra("serverCurrentTime", currentTime);
		intent.putExtra("actionStatus", status);
		context.startActivity(intent);
	}

	/**
	 *
	 * @param actionId
	 *            活动Id
	 * @param status
	 *            活动状态
	 * @param taskId
	 *            任务Id
	 * @param courseId
	 *            课程Id
	 * @param isMarked
	 *            是否打过分
	 */
	public static void startMarked(Context context, String actionId,
			int status, String taskId, String courseId, boolean isMarked) {
		Intent intent = new Intent(context, BrainStormAct.class);
		intent.putExtra("actionId", actionId);
		intent.putExtra("taskId", taskId);
		intent.putExtra("courseId", courseId);
		intent.putExtra("isMarked", isMarked);
		intent.putExtra("actionStatus", status);
		// setCoins only asks for coin editing; initViews enables it only for a teacher on an
		// activity that is already ended.
		intent.putExtra("setCoins", true);
		context.startActivity(intent);
	}

	@Override
	protected View createContentView() {
		return View.inflate(this, R.layout.act_brain_storm, null);
	}

	@Override
	protected void initViews() {
		// All later setup reads these fields, so they are taken from the Intent first.
		isPrepare = getIntent().getBooleanExtra("isPrepare", false);
		actionId = getIntent().getStringExtra("actionId");
		prepareId = getIntent().getStringExtra("prepareID");
		serverCurrentTime = getIntent().getStringExtra("serverCurrentTime");
		actionStatus = getIntent().getIntExtra("actionStatus", 0);
		if (TextUtils.isEmpty(actionId)) {
			// finish() only schedules the close, so the setup below still runs with the empty id.
			Toast.makeText(this, "活动ID无效，不能为空", Toast.LENGTH_SHORT).show();
			finish();
		}
		titleBar.setTitle("头脑风暴");
		if (isPrepare) {

			titleBar.getRightView().setVisibility(View.GONE);
		} else {
			titleBar.getRightView().setVisibility(View.VISIBLE);
		}

		// Default label; updateStatusUi replaces it according to actionStatus.
		titleBar.getRightView().setText("开始");

		taskId = getIntent().getStringExtra("taskId");
		courseId = getIntent().getStringExtra("courseId");

		isMarked = getIntent().getBooleanExtra("isMarked", false);

		boolean intent = getIntent().getBooleanExtra("setCoins", false);
		// Example: a teacher launched through startMarked with status 3 gets true; the same launch
		// with status 2 gets false, and the coin button stays hidden.
		canSetCoins = PageExtra.isTeacher() && intent && actionStatus == 3;// 老师+设置金豆+活动结束

		// A teacher on an ended activity with no saved coins opens straight into the edit boxes;
		// with isMarked true they start read-only.
		isEditing = canSetCoins && !isMarked;
	}

	@Override
	protected void initData() {
		super.initData();
		descriptionView = (ExpandTextView) findViewById(R.id.view_expand_textview);
		countdownTimer = (SupportAntiChronometer) findViewById(R.id.view_anti_time);
		markProgressLayout = (LinearLayout) findViewById(R.id.ll_mark_progress);
		submitStudentNumberText = (TextView) findViewById(R.id.tv_submit_student_number);
		submitProgressLayout = (LinearLayout) findViewById(R.id.ll_submit_progress);
		submitNumberText = (TextView) findViewById(R.id.tv_submit_number);
		submitNumberBelowText = (TextView) this
				.findViewById(R.id.tv_submit_number_below);
		// The tappable submitted count is shown only to a teacher, on an activity that has
		// started, and when there is no task id.
		if (actionStatus != 0 && PageExtra.isTeacher()
				&& TextUtils.isEmpty(taskId)) {
			submitNumberBelowText.setVisibility(View.VISIBLE);
		}
		taskStatusText = (TextView) findViewById(R.id.tv_task_action_status);
		iconImage = (ImageView) findViewById(R.id.iv_icon);
		postListView = (ListView) findViewById(R.id.rv_student_paper);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_out_layout);
		refreshLayout.setColorSchemeResources(android.R.color.darker_gray,
				android.R.color.holo_red_light, android.R.color.darker_gray,
				android.R.color.holo_red_light);
		refreshView = (ActionRefreshView) findViewById(R.id.ll_refresh);
		submitCoinsText = (TextView) findViewById(R.id.tv_submit_coins);
		if (canSetCoins) {
			submitCoinsText.setVisibility(View.VISIBLE);
			// Label matches what the next tap does: while editing, a tap submits (提交); otherwise
			// it enters editing (修改).
			submitCoinsText.setText(isMarked ? "修改" : "提交");
		} else {
			submitCoinsText.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initListeners() {
		// Tapping the scoring progress opens the participant screen through startBrainStorm, with
		// the current status and prepare id.
		markProgressLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LessonActionPartakeStudentAct.startBrainStorm(
						BrainStormAct.this, actionId, "7",
						actionStatus, prepareId, true);
			}
		});
		submitNumberBelowText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LessonActionPartakeStudentAct.startPartake(
						BrainStormAct.this, actionId, "2",
						actionStatus, prepareId);
			}
		});
		refreshView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Manual refresh works only while running or scoring. After a 500 ms delay it
				// reloads both the score count and the post list; the loading dialog shown here is
				// dismissed by their subscribers.
				if (actionStatus == 1 || actionStatus == 2) {
					LoadingDialog.show(activity, "刷新中...");
					if (handler == null) {
						handler = new Handler();
					}
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							loadScoreNumber(actionId, prepareId);
							reloadData();
						}
					}, 500);

				}
			}
		});
		// When the countdown ends it only shows a toast; the status is not changed until the
		// teacher ends the activity by hand.
		countdownTimer
				.setOnTimeCompleteListener(new SupportAntiChronometer.ClockListener() {
					@Override
					public void onTimeComplete() {
						Toast.makeText(BrainStormAct.this,
								"活动结束，请手动结束活动", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onTimeUpdate(long runTimeMills) {

					}
				});
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				reloadData();
			}
		});
		postListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!isEditing) {
					// studentPosts is the same list the adapter holds, because showPosts assigns
					// both, so the position maps to the tapped row.
					StormStudentPost studentPost = studentPosts.get(position);
					BrainStormTopicDetailAct.start(
							activity, studentPost.getStudentName(), studentPost.getPostContent());
				}
			}
		});
		postListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Scroll state 1 is a touch scroll. Clearing focus makes onFocusChange detach the
				// coin watcher, so reused rows cannot write coins into the last edited position.
				if (1 == scrollState) {
					View localView = getCurrentFocus();
					if (localView != null) {
						localView.clearFocus();
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				View vc = view.getChildAt(firstVisibleItem);
				// Pull-to-refresh is enabled only while the list sits at its top, so a swipe
				// inside the list scrolls it instead of refreshing.
				if (firstVisibleItem == 0
						&& (vc == null || vc.getTop() == 0)) {
					refreshLayout.setEnabled(true);
					Logger2.logWithTag("滑动", "true");
				} else {
					refreshLayout.setEnabled(false);
					Logger2.logWithTag("滑动", "false");
				}
			}
		});
		submitCoinsText.setOnClickListener(toggleClickListener);
	}

	/**
	 * Immediate reload used by the refresh gestures, the status changes and the like and stick
	 * replies.
	 */
	private void reloadData() {
		requestStudentPosts(false);
	}

	/**
	 * With canDelay, every pending callback on the handler is removed and a fresh fetch is queued
	 * 2000 ms later, so a burst of socket messages gives one request. Example: three submit
	 * messages 0.5 s apart give a single fetch 2 s after the last. This also drops a
	 * refresh-button runnable still waiting.
	 */
	private void requestStudentPosts(boolean canDelay) {
		if (handler == null) {
			handler = new Handler();
		}
		if (canDelay) {
			// 停止之前的，重新倒计时
			handler.removeCallbacksAndMessages(null);
			// 延时获取
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadAnswerList(actionId, prepareId, PageExtra.getUid());
				}
			}, 2000);
		} else {
			// 及时获取
			loadAnswerList(actionId, prepareId, PageExtra.getUid());
		}
	}

	/**
	 * Only a TextView is changed; "1" means the post is now stuck.
	 */
	private void setStickLabel(View view, String isStick) {
		if (view instanceof TextView) {
			TextView t = (TextView) view;
			if ("1".equals(isStick)) {
				t.setText("已置顶");
			} else {
				t.setText("置顶");
			}
		}
	}

	/**
	 * Parses the shown count, with an empty text read as 0, then adds or removes one like and
	 * swaps the icon. Example: "3" with isPraised "1" becomes "4" and the filled heart.
	 */
	private void updateLikeCount(View v, View t, String isPraised) {
		if (t instanceof TextView && v instanceof ImageView) {
			TextView text = (TextView) t;
			ImageView imageView = (ImageView) v;
			String num = text.getText().toString();
			num = TextUtils.isEmpty(num) ? "0" : num;
			int currentNum = Integer.parseInt(num);
			if ("1".equals(isPraised))// 设置点赞
			{
				currentNum += 1;
				text.setText(currentNum + "");
				imageView.setImageResource(R.drawable.xueshengduan_like2);
			} else {
				currentNum -= 1;
				text.setText(currentNum + "");
				imageView.setImageResource(R.drawable.xueshengduan_like);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Removes the delayed reloads so they cannot fire after the activity is gone.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	/** 任务id是否为空 */
	private boolean hasNoTask() {
		return TextUtils.isEmpty(taskId);
	}

	@Override
	protected void onRightClick() {
		super.onRightClick();
		// The right button's action depends on the status; each case matches the label set by
		// updateStatusUi.
		switch (actionStatus) {
		case 0:// 可以开始
			// markActionStarted sets status 1 and pendingStatusUpdate before the server round
			// trip; fetchStartTime then reloads the detail, and its subscriber applies the new
			// label.
			markActionStarted();
			fetchStartTime();
			break;
		case 1:// 进行中
			// Without a task the teacher ends the running activity here; with a task the button
			// opens the participation screen instead.
			if (hasNoTask()) {
				if (PageExtra.isTeacher()) {// 老师
					submitNumberBelowText.setVisibility(View.VISIBLE);
				}
				showEndActivityDialog();
			} else {
				LessonActionPartakeStudentAct.startForAction(
						this, taskId, courseId, actionId,
						"2",
						"2",
						actionStatus, prepareId);
			}
			break;
		case 2:// 打分中
			showEndScoringDialog();
			break;
		case 3:// 已结束
			Logger2.logDebug("--" + taskId + "-" + actionId + "-" + prepareId);
			// taskId can also arrive as the literal text "null", which is treated like an empty
			// id.
			if (TextUtils.isEmpty(taskId) || "null".equals(taskId)
					|| taskId == null) {
				LessonActionPartakeStudentAct.startPartake(
						BrainStormAct.this, actionId, "2",
						actionStatus, prepareId);
			} else {
				LessonActionPartakeStudentAct
						.startForAction(this, taskId, courseId, actionId,
								"2",
								"2",
								actionStatus, prepareId);
			}
			break;
		default:
			titleBar.getRightView().setText("开始");
			break;
		}
	}

	/**
	 * 获取活动服务器开始时间
	 */
	private void fetchStartTime() {
		// Reports state "1" (start) to the server. loadActivityDetail sits outside the try, so the
		// detail reloads even when the time cannot be parsed; onError leaves the local status at
		// 1.
		WebSocketHelper.postActivityStateWithCallback(actionId,
                "1", prepareId,
				"2",
				new HttpHelper.ResponseCallback() {
					@Override
					public void onSuccess(String response) {
						try {
							GsonActionStatusChange change = new GsonUtils()
									.fromJson(response,
											GsonActionStatusChange.class);
							serverCurrentTime = change.getMessageBody()
									.getStartActivity().getCurrentTime();
							TimeUtils.saveServerGap(serverCurrentTime);
						} catch (Exception e) {
							e.printStackTrace();
						}
						loadActivityDetail(actionId, prepareId);
					}

					@Override
					public void onError() {

					}
				});
	}

	/**
	 * Replaced whole by showPosts and shared with the adapter, the item clicks and buildCoinsJson.
	 */
	private List<StormStudentPost> studentPosts = new ArrayList<>();

	/**
	 * An empty or null result is ignored, so the old rows stay. Each non-empty result builds a new
	 * adapter, which also resets its edit position to -1; only the first one shows the list and
	 * hides the placeholder icon.
	 */
	private void showPosts(ArrayList<StormStudentPost> posts) {
		if (!ListUtils.isEmpty(posts)) {
			if (adapter == null) {
				studentPosts = posts;
				adapter = new StudentPostAdapter(studentPosts);
				postListView.setAdapter(adapter);
				postListView.setVisibility(View.VISIBLE);
				iconImage.setVisibility(View.GONE);
			} else {
				studentPosts = posts;
				adapter = new StudentPostAdapter(studentPosts);
				postListView.setAdapter(adapter);
			}
		}
	}

	@Override
	protected void onLeftClick() {
		super.onLeftClick();
		finish();
	}

	@Override
	protected void initExtras() {
		// The submit progress row is shown only when the activity belongs to a task.
		if (StringUtils.isNotEmpty(taskId)) {
			submitProgressLayout.setVisibility(View.VISIBLE);
		} else {
			submitProgressLayout.setVisibility(View.GONE);
		}
		updateStatusUi(actionStatus);
		// The detail is loaded for every status, because the countdown and any pending label
		// update depend on its response.
		loadActivityDetail(actionId, prepareId);
		updateRefreshVisibility(actionStatus);
		// Before the start only the placeholder image is shown, and no post list is requested.
		if (actionStatus == 0) // 初始化
		{
			iconImage.setVisibility(View.VISIBLE);
			if (PageExtra.isTeacher()) {// 老师端隐藏计时
				countdownTimer.setVisibility(View.GONE);
			}
		} else {
			// Scoring shows the scoring progress instead of the timer; a running activity without
			// a task shows the countdown.
			if (actionStatus == 2) {
				markProgressLayout.setVisibility(View.VISIBLE);
				countdownTimer.setVisibility(View.GONE);
			} else if (actionStatus == 1
					&& TextUtils.isEmpty(taskId)) {
				countdownTimer.setVisibility(View.VISIBLE);
			}
			reloadData();
		}
	}

	/**
	 * 根据状态，变换界面元素
	 */
	private void updateStatusUi(int status) {
		// Sets the right button's label for the status; case 1 also reloads posts for a teacher,
		// and case 3 disables the button for a student.
		switch (status) {
		case 0:// 开始
			titleBar.getRightView().setText("开始");
			break;
		case 1:// 进行中
			if (hasNoTask()) {// 任务id为空
				if (PageExtra.isTeacher()) {
					reloadData();
					submitNumberBelowText.setVisibility(View.VISIBLE);
				}
				titleBar.getRightView().setText("结束活动");
			} else {
				taskStatusText.setText("任务进行中");
				if (PageExtra.isTeacher()) {
					titleBar.getRightView().setText("参与情况");
				}
			}
			break;
		case 2:// 打分中
			titleBar.getRightView().setText("结束评分");
			break;
		case 3:// 已结束
			if (PageExtra.isTeacher()) {
				titleBar.getRightView().setText("参与情况");
			} else {
				titleBar.getRightView().setText("已结束");
				// A student cannot act on an ended activity, so the button is disabled as well as
				// relabelled.
				titleBar.getRightView().setEnabled(false);
			}
			if (StringUtils.isNotEmpty(taskId)) {
				taskStatusText.setText("任务已结束");
			}
			break;
		default:
			titleBar.getRightView().setText("开始");
			break;
		}
	}

	/**
	 * Confirms ending the answering phase. The local switch to scoring happens before, and apart
	 * from, the socket post of state "2".
	 */
	public void showEndActivityDialog() {
		final ExitDialog dialog = new ExitDialog(activity);
		dialog.show();
		ExitDialog.ContentView contentView = dialog.getContentView();
		contentView.messageView.setText("结束活动后进入评分阶段， 学生将不能继续作答？");
		contentView.exitButton.setText("确定");
		dialog.setExitClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enterScoringPhase();
				WebSocketHelper.postActivityState(actionId,
						"2", prepareId,
						"2");
				dialog.dismiss();
			}
		});
		dialog.setCancelClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(true);
	}

	private void enterScoringPhase() {
		actionStatus = 2;
		applyStatus(actionStatus);
	}

	/**
	 * Confirms ending scoring; the local status becomes 3, then state "0" is posted, which
	 * handleStateMessage also reads as ended.
	 */
	public void showEndScoringDialog() {
		final ExitDialog dialog = new ExitDialog(activity);
		dialog.show();
		ExitDialog.ContentView contentView = dialog.getContentView();
		contentView.messageView.setText("确定结束评分？");
		contentView.exitButton.setText("确定");
		dialog.setExitClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enterFinishedPhase();
				WebSocketHelper.postActivityState(actionId,
						"0", prepareId,
						"2");
				dialog.dismiss();
			}
		});
		dialog.setCancelClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(true);
	}

	private void enterFinishedPhase() {
		actionStatus = 3;
		applyStatus(actionStatus);
	}

    /**
     * 刷新按钮是否显示,任务进行中也不显示刷新按钮
     */
    private void updateRefreshVisibility(int actionStatus) {
        // Status 2 leaves the visibility as it was; status 1 shows refresh only without a task.
        // Example: status 1 with taskId "" shows it, with a task id it hides it.
        switch (actionStatus) {
            case 0:
                refreshView.setVisibility(View.GONE);
                break;
            case 1:
                if (TextUtils.isEmpty(taskId)) {// 任务Id为空
                    refreshView.setVisibility(View.VISIBLE);
                } else {
                    refreshView.setVisibility(View.GONE);
                }
                break;
            case 2:
                break;
            case 3:
                refreshView.setVisibility(View.GONE);
                break;
        }
    }

	/** 应用活动当前状态 */
	private void applyStatus(int status) {
		// Label first, then the views for the new phase; status 2 also reloads the posts so that
		// scoring starts on fresh data.
		updateStatusUi(status);
		switch (status) {
		case 2:// 打分中
			countdownTimer.setVisibility(View.GONE);
			markProgressLayout.setVisibility(View.VISIBLE);
			iconImage.setVisibility(View.GONE);
			postListView.setVisibility(View.VISIBLE);
			reloadData();
			break;
		case 3:// 已结束
			refreshView.setVisibility(View.GONE);
			updateRefreshVisibility(status);
			markProgressLayout.setVisibility(View.GONE);
			// 移除缓存的活动状态
			AppPreferences.getInstance().removeKey(ActivityStateUtil.activityStateKey(
                    "2", actionId));
			break;
		}
	}

	/** 无任务时通过长连接发送消息 */
	private void notifyStudents(String messageBody, String description) {
		// Activities inside a task send no socket message; only standalone ones notify the
		// students.
		if (hasNoTask()) {
			WebSocketHelper.sendSocketMessage(messageBody, description);
		}
	}

	/**
	 * Reply to a like or unlike: reload at once, show the server message and forward the message
	 * body to the students.
	 */
	@Subscriber(tag = "brain_storm_praise")
	private void onReponseEventBusFromPraise(GsonCommonRes res) {
		requestStudentPosts(false);
		Toast.makeText(this, res.getMsg(), Toast.LENGTH_SHORT).show();
		notifyStudents(res.getMessageBody(), "头脑风暴-点赞/取消点赞 帖子");
	}

	@Subscriber(tag = "tag_update_heart_ui")
	private void eventBusUpdateHeartUI(String isPraised) {
		updateLikeCount(heartImage, heartCountText, isPraised);
	}

	// 点赞
	private void praisePost(String receiverId, String currentUserId, final String likeFlag) {
		Map<String, String> params = new LessonRequestBuilder()
				.buildBrainStormSupportParams(currentUserId,
						receiverId, likeFlag);

		HttpHelper.postWithoutTag(new LessonRequestBuilder()
						.getBrainStormSupportUrl(), params,
				new HttpHelper.ResponseCallback() {
					@Override
					public void onSuccess(final String response) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									GsonCommonRes res = GsonCommonRes
											.fromJson(response);
									//消息
									EventBusHelper.post(res, "brain_storm_praise");
									boolean flag = ActivityStateUtil.isFlagSet(res
											.getCode());
									if (flag) {// 成功点赞
										//点赞，更新ui
										EventBusHelper.post(likeFlag, "tag_update_heart_ui");
									}

								} catch (JsonSyntaxException e) {
									e.printStackTrace();
								}
							}
						}).start();
					}

					@Override
					public void onError() {
						LogUtil.e(TAG, "onErrorResponse: ");
					}
				});
	}

	/**
	 * 置顶/取消置顶帖子
	 *
	 * @param stickFlag
	 *            1 置顶，0 取消置顶
	 * @param recordID
	 * @param uid
	 */
	private void stickPost(final String stickFlag, String recordID, String uid) {
		// Same flow as praisePost: the response event is always posted, and the label update only
		// when the code marks success.
		Map<String, String> params = new LessonRequestBuilder()
				.buildBrainStormOperateParams(stickFlag, recordID, uid);

		HttpHelper.postWithoutTag(new LessonRequestBuilder()
						.getBrainStormStickUrl(), params,
				new HttpHelper.ResponseCallback() {

					@Override
					public void onSuccess(final String response) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								GsonCommonRes res = GsonCommonRes.fromJson(response);
								EventBusHelper.post(res,
										"tag_brain_storm_stick_user_answer");
								boolean flag = ActivityStateUtil.isFlagSet(res
										.getCode());
								if (flag) {// 置顶成功
									EventBusHelper.post(stickFlag, "tag_update_stick_ui");
								}
							}
						}).start();

					}

					@Override
					public void onError() {
						LogUtil.e(TAG, "onErrorResponse: ");
					}
				});
	}

	@Subscriber(tag = "tag_brain_storm_stick_user_answer")
	private void onReponseEventBusFromStick(GsonCommonRes res) {
		requestStudentPosts(false);
		Toast.makeText(this, res.getMsg(), Toast.LENGTH_SHORT).show();
		notifyStudents(res.getMessageBody(), "头脑风暴-置顶/取消置顶 帖子");
	}

	@Subscriber(tag = "tag_update_stick_ui")
	private void eventBusUpdateStickUI(String isStick) {
		// stickText is the label tapped last, stored by the row's click listener before the
		// request.
		setStickLabel(stickText, isStick);
	}

	/**
	 * 获取头脑风暴学生提交的帖子列表
	 *
	 * @param actionId
	 *            活动id
	 */
	private void loadAnswerList(final String actionId, String prepareId,
			String uid) {
		// Without a task the list URL uses the prepare id; with a task it passes an empty prepare
		// id and the task id.
		LogUtil.e(TAG, "getBrainStormUserAnswerList: 获取头脑风暴学生提交的帖子列表");
		String url = "";
		if (TextUtils.isEmpty(taskId)) {
			url = new LessonRequestBuilder().getBrainStormAnswerListUrl(actionId, prepareId, uid);
		} else {
			url = new LessonRequestBuilder().getBrainStormAnswerListUrl(actionId, "", uid, taskId);
		}
		HttpHelper.get(url, new HttpHelper.ResponseCallback() {

			@Override
			public void onSuccess(final String response) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							GsonBrainStormAllUserAnswer bean = new GsonUtils()
									.fromJson(response,
											GsonBrainStormAllUserAnswer.class);
							EventBusHelper.post(bean, "tag_get_useranswer_list");
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}

			@Override
			public void onError() {
				// On failure the spinner and dialog are stopped here; on success the subscriber
				// does it.
				LogUtil.e(TAG, "onErrorResponse: ");
				refreshLayout.setRefreshing(false);
				LoadingDialog.dismiss(activity);
			}
		});

	}

	@Subscriber(tag = "tag_get_useranswer_list")
	private void onReponseEventBus(GsonBrainStormAllUserAnswer bean) {
		LoadingDialog.dismiss(activity);

		// Example: 12 of 40 submitted and 5 scored shows "5/40" and "已提交人数 (12/40)" without a
		// task, or "已提交人数 12/40" with one.
		if (TextUtils.isEmpty(taskId)) {
			submitStudentNumberText.setText(bean.getScoreStudentNum() + "/"
					+ bean.getClassStudentNum());
			submitNumberBelowText.setText(String.format(
					"已提交人数 (%1$s/%2$s)", bean.getSubStudentNum(),
					bean.getClassStudentNum()));
		} else {
			submitNumberText.setText("已提交人数 " + bean.getSubStudentNum() + "/"
					+ bean.getClassStudentNum());
		}
		refreshLayout.setRefreshing(false);
		hideLoading();
		showPosts(parsePosts(bean));
	}

	/**
	 * 数据转换
	 *
	 * @param bean
	 * @return
	 */
	private ArrayList<StormStudentPost> parsePosts(
			GsonBrainStormAllUserAnswer bean) {
		// Turns each answer entity into a post; a null or empty answer list gives an empty list,
		// which showPosts ignores.
		ArrayList<StormStudentPost> studentPosts = new ArrayList<>();
		StormStudentPost studentPost;
		if (ListUtils.isNotEmpty(bean.getAnswerList())) {
			for (GsonBrainStormAllUserAnswer.AnswerListEntity entity : bean
					.getAnswerList()) {
				studentPost = new StormStudentPost();
				// The server sends "1" for true; any other value, null included, gives false.
				if ("1".equals(entity.getCheckTop())) {// 已经置顶
					studentPost.setStick(true);
				} else {
					studentPost.setStick(false);
				}
				if ("1".equals(entity.getCheckLike())) {// 是否点了赞
					studentPost.setPraised(true);
				} else {
					studentPost.setPraised(false);
				}
				studentPost.setHeartNumber(Integer.valueOf(entity
						.getCountLike()));// 点赞数
				studentPost.setPostContent(entity.getUserAnswer());// 心得
				studentPost.setStudentName(entity.getFullname());// 作者
				studentPost.setRecordID(entity.getRecordID());// Id
				studentPost.setStudentId(entity.getStudentID());
				int coins = 0;
				try {
					// 扣除固定的100
					coins = Integer.parseInt(entity.getGetCoins()) - 100;
					coins = Math.max(coins, 0);// 防止负数
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				studentPost.setCoins(coins);
				studentPosts.add(studentPost);
			}
		}
		return studentPosts;
	}

	/** 获取头脑风暴活动详情get */
	private void loadActivityDetail(String actionId, String prepareId) {
		// The detail is posted without a tag, so EventBus routes it by type to the
		// GsonBrainStormDetail subscriber.
		HttpHelper.get(
				new LessonRequestBuilder().getBrainStormDetailUrl(actionId,
						prepareId), new HttpHelper.ResponseCallback() {
					@Override
					public void onSuccess(final String response) {

						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									GsonBrainStormDetail bean = new GsonUtils()
											.fromJson(response,
													GsonBrainStormDetail.class);
									EventBusHelper.post(bean);
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
								}
							}
						}).start();
					}

					@Override
					public void onError() {
						LogUtil.e(TAG, "onErrorResponse: ");
						LoadingDialog.dismiss(activity);
					}
				});
	}

	@Subscriber
	private void onReponseEventBus(GsonBrainStormDetail bean) {
		LoadingDialog.dismiss(BrainStormAct.this);
		// If the code does not mark success the screen shows a toast and closes, since nothing
		// here can work without the detail.
		boolean flag = ActivityStateUtil.isFlagSet(bean.getCode());
		if (flag) {
			descriptionView.setTitle(bean.getBrainstromInfo().getTheme());
			descriptionView.setContent(bean.getBrainstromInfo()
					.getInstructions());
			// The attachment is shown only when both the file path and the suffix are present.
			if (StringUtils.isNotEmpty(bean.getBrainstromInfo().getFilePath())
					&& StringUtils.isNotEmpty(bean.getBrainstromInfo()
							.getSuffix())) {
				descriptionView.setLocationVisibility(true);
				descriptionView.setAccessory(BrainStormAct.this, bean
						.getBrainstromInfo().getSuffix(), bean
						.getBrainstromInfo().getFilePath(), bean
						.getBrainstromInfo().getFileName(), taskId, "",
						"");
			} else {

				descriptionView.setLocationVisibility(false);
			}
			try {
				// 未开始时加载活动图片
				if (actionStatus == 0
						&& !TextUtils.isEmpty(bean.getBrainstromInfo()
								.getImgUrl())) {
					Picasso.with(activity)
                            .load(bean.getBrainstromInfo().getImgUrl()).fit()
                            .centerCrop().placeholder(R.drawable.def_nan)
							.error(R.drawable.def_nan).into(iconImage);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			beginTime = bean.getBrainstromInfo().getBeginTime();
			limitMinute = bean.getBrainstromInfo().getLimitMinute();
			// Applies, once, the label change that markActionStarted left pending, so "结束活动"
			// appears only after the detail is back.
			if (pendingStatusUpdate) {
				pendingStatusUpdate = false;
				updateStatusUi(actionStatus);
			}
			if (TextUtils.isEmpty(taskId)) {
				// Only standalone activities run the countdown; beginTime and limitMinute are kept
				// for onRestart.
				TimeUtils.resumeCountdown(beginTime, limitMinute,
                        actionStatus, countdownTimer, null);
			}
		} else {
			Toast.makeText(BrainStormAct.this,
					"获取活动详情失败，请稍后重试", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Loads only the scored and class counts; a failure is ignored, and the old count stays on
	 * screen.
	 */
	private void loadScoreNumber(String actionId, String prepareId) {
		HttpHelper.get(new LessonRequestBuilder()
						.getBrainStormScoreNumberUrl(actionId, prepareId),
				new HttpHelper.ResponseCallback() {
					@Override
					public void onSuccess(final String response) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									GsonBrainStormScoreNumber bean = new GsonUtils()
											.fromJson(
													response,
													GsonBrainStormScoreNumber.class);
									EventBusHelper.post(bean);
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
								}
							}
						}).start();
					}

					@Override
					public void onError() {
					}
				});
	}

	@Subscriber
	private void onReponseEventBus(GsonBrainStormScoreNumber bean) {
		LoadingDialog.dismiss(activity);
		submitStudentNumberText.setText(bean.getScoreStudentNum() + "/"
				+ bean.getClassStudentNum());
	}

	/**
	 * Set by markActionStarted and cleared by the detail subscriber.
	 */
	private boolean pendingStatusUpdate = false;

	@Subscriber
	public void onReceiveEventBus(GroupMsg groupMsg) {
		DebugToast.showToast(this, "监测到长连接消息通知", Toast.LENGTH_SHORT);
		LoadingDialog.dismiss(activity);
		// Each branch checks the message type, then checkMsgTypeIsThis; only a non-null result,
		// checked against this actionId, triggers work. Submit, like and stick messages queue the
		// 2 s debounced reload, and a sort message reloads only the score count.
		if (WebSocketHelper.isMessageType(
                "tnfb_submitAnswer",
				groupMsg.getContent())) {
			// 监听头脑风暴，学生提交答案消息
			SocketBrainStormStuSubmitAnswerMsg msg = SocketBrainStormStuSubmitAnswerMsg
					.checkMsgTypeIsThis(groupMsg.getContent(), actionId);
			if (msg != null) {
				LoadingDialog.show(activity, "加载中。。。");
				requestStudentPosts(true);
			}
		} else if (WebSocketHelper.isMessageType(
                "tnfb_sortAnswer",
				groupMsg.getContent())) {
			SocketBrainStormStuSortAnswerMsg msg = SocketBrainStormStuSortAnswerMsg
					.checkMsgTypeIsThis(groupMsg.getContent(), actionId);
			if (msg != null) {
				LoadingDialog.show(activity, "加载中。。。");
				loadScoreNumber(actionId, prepareId);
			}
		} else if (WebSocketHelper.isMessageType(
                "tnfb_praised",
				groupMsg.getContent())) {
			SocketBrainStormPraiseStuAnswerMsg msg = SocketBrainStormPraiseStuAnswerMsg
					.checkMsgTypeIsThis(groupMsg.getContent(), actionId);
			if (msg != null) {
				LoadingDialog.show(activity, "加载中。。。");
				requestStudentPosts(true);
			}
		} else if (WebSocketHelper.isMessageType(
                "tnfb_setTop",
				groupMsg.getContent())) {
			SocketBrainStormStickStuAnswerMsg msg = SocketBrainStormStickStuAnswerMsg
					.checkMsgTypeIsThis(groupMsg.getContent(), actionId);
			if (msg != null) {
				LoadingDialog.show(activity, "加载中。。。");
				requestStudentPosts(true);
			}
		}
		LoadingDialog.dismiss(activity);
		// Every message is also checked as a state change, after the type branches.
		if (handleStateMessage(groupMsg)) {
			return;
		}

	}

	/**
	 * 处理状态更改通知
	 *
	 * @param groupMsg
	 * @return
	 */
	private boolean handleStateMessage(GroupMsg groupMsg) {
		// Only the teacher side follows state messages: "1" starts the activity and reloads the
		// detail, "2" enters scoring and "0" ends it. Example: a "2" from another device gives
		// status 2, the scoring label and a post reload.
		boolean hasHandled = false;
		if (PageExtra.isTeacher()) {// 老师客户端
			// 监听头脑风暴，活动状态改变消息
			SocketActionStateMsg msg = SocketActionStateMsg.checkMsgTypeIsThis(
                    groupMsg.getContent(), actionId);
			if (msg != null) {
				if ("1".equals(msg.getState())) { // 开始
					markActionStarted();
					updateStartTime(groupMsg);
					loadActivityDetail(actionId, prepareId);
				} else if ("2".equals(msg
						.getState())) {// 打分
					enterScoringPhase();
				} else if ("0".equals(msg
						.getState())) {// 结束
					enterFinishedPhase();
				}
                hasHandled = true;
			}
		}
		return hasHandled;
	}

	/** 标记活动已开始 */
	private void markActionStarted() {
		// The dialog stays up until the detail subscriber dismisses it; the refresh button is
		// updated now, the label only after the detail arrives.
		LoadingDialog.show(BrainStormAct.this, "加载中...");
		actionStatus = 1;
		pendingStatusUpdate = true;
		// 刷新按钮
		updateRefreshVisibility(actionStatus);
	}

	/** 更新服务器活动开始时间 */
	private void updateStartTime(GroupMsg groupMsg) {
		try {
			// The whole socket content is parsed as the message body; on failure the earlier
			// server time is kept.
			GsonActionStatusChange.MessageBodyEntity start = new GsonUtils()
					.fromJson(groupMsg.getContent(),
							GsonActionStatusChange.MessageBodyEntity.class);
			serverCurrentTime = start.getStartActivity().getCurrentTime();
			TimeUtils.saveServerGap(serverCurrentTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The cached state for this activity may have changed while the screen was hidden; it is
		// applied only when it differs from the current status. If the conversion throws
		// NumberFormatException, the status stays as it was.
		String actionStatusJson = AppPreferences.getInstance().getString(
                ActivityStateUtil.activityStateKey("2",
						actionId));
		try {
			if (StringUtils.isNotEmpty(actionStatusJson)) {
				int actionStateCode = WebSocketHelper.toStateCode(actionStatusJson);
				if (actionStatus != actionStateCode) {
					actionStatus = actionStateCode;
					applyStatus(actionStatus);
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// The countdown restarts from the stored begin time, so the time spent away is counted.
		if (TextUtils.isEmpty(taskId)) {
            TimeUtils.resumeCountdown(beginTime, limitMinute,
                    actionStatus, countdownTimer, null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 200 with data is handled; the returned isMarked re-derives isEditing,
		// and the list reloads so rows match it.
		if (requestCode == 200 && data != null) {
			isMarked = data.getBooleanExtra("isMarked", false);
			isEditing = canSetCoins && !isMarked;
			requestStudentPosts(false);
		}
	}

	/**
	 * Keyed by student id, so repeated edits of one student keep only the latest value.
	 */
	private HashMap<String, String> coinChanges = new HashMap<>();

	@Subscriber(tag = "eventbus_tag_change_students_coins")
	private void onChangeStudentCoins(ChangeStudentCoin studentCoin) {
		if (studentCoin != null) {
			coinChanges.put(studentCoin.getStudentId(),
					studentCoin.getNewMarkCoins());
		}
	}

	/** 金豆数据 json */
	private JSONArray buildCoinsJson() {
		// One object per post, with the coin count as a string and the student id. Example: two
		// posts with 30 and 0 coins give [{"coins":"30","studentUid":…},{"coins":"0",…}].
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < studentPosts.size(); i++) {
			String coins = studentPosts.get(i).getCoins() + "";
			String stuInfo = studentPosts.get(i).getStudentId();
			JSONObject object = new JSONObject();
			try {
				object.put("coins", coins);
				object.put("studentUid", stuInfo);
				jsonArray.put(object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonArray;
	}

	/** 给所有学生打分 */
	private void submitCoinDistribution() {
		// Coins come from studentPosts, where the adapter's watcher and its 100 default write
		// them. The course id must resolve to a course entity, because its cware id is read
		// directly.
		Map<String, String> params = new ApiUrlBuilder().getCoinsParams(PageExtra.getUid(), taskId,
				PrepareUtil.getCourseEntity(courseId).getCwareID(), buildCoinsJson().toString(),
                null, "2");

		HttpHelper.postWithoutTag(new ApiUrlBuilder().getTeacherGiveGoldcoinsUrl(),
				params, new HttpHelper.ResponseCallback() {

					@Override
					public void onSuccess(String response) {
						GsonCommonRes res = new GsonUtils().fromJson(response,
								GsonCommonRes.class);
						LoadingDialog.dismiss(activity);
						// On success coins count as saved, and setEditMode(false) reloads the list
						// to show the stored values; on failure editing stays on.
						if (ActivityStateUtil.isFlagSet(res.getCode())) {
							isMarked = true;
							Toast.makeText(activity, "打分成功", Toast.LENGTH_SHORT).show();
							setEditMode(false);
						} else {
							Toast.makeText(activity, "打分失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onError() {
						LoadingDialog.dismiss(activity);
						Toast.makeText(activity, "打分失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	private View.OnClickListener toggleClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// While editing, a tap asks to confirm the submission; otherwise it turns editing on.
			if (isEditing) {
				confirmCoinAllocation();
			} else {
				setEditMode(true);
			}
		}
	};

	private void confirmCoinAllocation() {
		final ExitDialog dialog = new ExitDialog(activity);
		dialog.show();
		ExitDialog.ContentView contentView = dialog.getContentView();
		contentView.messageView.setText("您是否确认按照目前显示的金豆进行分配？");
		contentView.exitButton.setText("确定");
		dialog.setExitClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request is sent first, and the dialog closes without waiting for the reply.
				submitCoinDistribution();
				dialog.dismiss();
			}
		});
		dialog.setCancelClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(true);
	}

	/**
	 * 设置是否为可编辑状态
	 *
	 * @param isEdit
	 */
	private void setEditMode(boolean isEdit) {
		// Has no effect unless coins may be set. Entering editing only rebinds the rows to show
		// their boxes; leaving it shows loading and reloads from the server.
		if (canSetCoins) {
			isEditing = isEdit;
			refreshLayout.setEnabled(!isEdit);// 设置为编辑状态后，禁止下拉刷新
			descriptionView.setContentVisibility(!isEdit);
			submitCoinsText.setText(isEdit ? "提交" : "修改");
			if (isEdit) {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else {
				showLoading();
				requestStudentPosts(false);
			}
		}
	}

	// 编辑金币数（确定每一项的绑定），焦点稳定，EditText可写边界
	class StudentPostAdapter extends BaseAdapter implements
			View.OnFocusChangeListener, View.OnTouchListener {
		/**
		 * Row whose coin box was touched last; -1 means none, and then the watcher ignores
		 * changes.
		 */
		private int mEditPosition = -1;// 当前操作项
		List<StormStudentPost> posts;
		LayoutInflater inflater;

		/** 金豆数编辑框改变监听 */
		private TextWatcher coinTextWatcher = new TextWatcher() {
			// Text before the current change, used to spot a digit typed in front of a lone "0".
			private String previousNum;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				previousNum = s.toString();// 记录老的字符
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every s.replace re-enters this watcher while it is attached, and the nested pass
				// sees the corrected text.
				int number = 0;
				if (mEditPosition != -1) {
					try {
						int currentNum = Integer.parseInt(s.toString());
						// Examples: "-5" becomes "0" with a toast; "05" becomes "5"; "50" typed
						// over a previous "0" is cut to "5"; "150" becomes "100" with a toast;
						// text that does not parse, an empty box included, becomes "0".
						if (currentNum < 0) {// 设置金豆限制
							Toast.makeText(activity, "金豆数最小为0", Toast.LENGTH_SHORT)
									.show();
							s.replace(0, s.length(), "0");
							number = 0;
						} else if (s.toString().length() > 1
								&& s.toString().substring(0, 1).equals("0")) {// 当数字以0开始
							s.replace(0, s.length(), "" + currentNum);
							number = currentNum;
						} else if (currentNum > 9 && previousNum != null
								&& previousNum.equals("0")) {// 数字不为0，并且之前的数字为0
							int i = currentNum / 10;
							s.replace(0, s.length(), i + "");
							number = currentNum;
						} else if (currentNum > 100) { //金豆上限限制
							Toast.makeText(activity, "金豆数不能超过设定的最大值", Toast.LENGTH_SHORT).show();
							s.replace(0, s.length(), 100 + "");
							number = 100;
						} else {
							number = currentNum;
						}
					} catch (NumberFormatException e) {
						s.replace(0, s.length(), 0 + "");
						number = 0;
					}
					// Any edit counts as marked, so later binds show the stored coin instead of
					// resetting to 100.
					isMarked = true;
					StormStudentPost item = (StormStudentPost) getItem(mEditPosition);
					ChangeStudentCoin eventItem = new ChangeStudentCoin();
					eventItem.setStudentId(item.getStudentId());
					eventItem.setNewMarkCoins(number + "");
					// posts is the studentPosts list, so buildCoinsJson sees the new value without
					// any reload.
					posts.get(mEditPosition).setCoins(number);
					//更新ui
					notifyDataSetChanged();
					EventBusHelper.post(eventItem, "eventbus_tag_change_students_coins");
				}
			}
		};

		public StudentPostAdapter(List<StormStudentPost> items) {
			super();
			posts = items;
			if (inflater == null) {
				inflater = LayoutInflater.from(activity);
			}
		}

		@Override
		public int getCount() {
			// posts is never null here, because showPosts creates the adapter only for a non-empty
			// list.
			return posts.size();
		}

		@Override
		public Object getItem(int position) {
			return posts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final StormStudentPost post = posts.get(position);
			ViewHolder holder;
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.item_storm_student_post,
						null);
				holder = new ViewHolder();
				holder.nameText = (TextView) convertView
						.findViewById(R.id.tv_student_name);
				holder.heartText = (TextView) convertView
						.findViewById(R.id.tv_heart);
				holder.stickLabelText = (TextView) convertView
						.findViewById(R.id.tv_stick);
				holder.stickStatusText = (TextView) convertView
						.findViewById(R.id.tv_is_stick);

				holder.contentText = (TextView) convertView
						.findViewById(R.id.tv_post_content);
				holder.coinsText = (TextView) convertView
						.findViewById(R.id.coins_tv);
				holder.coinEditLayout = (LinearLayout) convertView
						.findViewById(R.id.edit_bean);
				holder.heartLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_heart);
				holder.coinsEdit = (EditText) convertView
						.findViewById(R.id.coins_et);
				holder.heartCountText = (TextView) convertView
						.findViewById(R.id.tv_heart);
				holder.heartIcon = (ImageView) convertView
						.findViewById(R.id.iv_heart);

				holder.imagesView = (MultiImageView) convertView
						.findViewById(R.id.ll_image_layout);
				// 头脑风暴帖子是否被点赞
				holder.heartImage = (ImageView) convertView
						.findViewById(R.id.iv_heart);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Listeners are set again on each bind, and the position tag tells onTouch which row a
			// reused box now belongs to.
			holder.coinsEdit.setOnTouchListener(this);
			holder.coinsEdit.setOnFocusChangeListener(this);
			// EditText设置一个标签，用来记录选择位置
			holder.coinsEdit.setTag(position);
			// Only the row being edited keeps the focus, and so the text watcher; every other row
			// drops both.
			if (mEditPosition != -1 && position == mEditPosition)// 获取焦点
			{
				holder.coinsEdit.requestFocus();// 获取焦点
			} else {
				holder.coinsEdit.clearFocus();
			}
			holder.nameText.setText(post.getStudentName());
			holder.heartText.setText(post.getHeartNumber() + "");
			// A teacher sees a tappable stick label; a student sees only a static "已置顶" on stuck
			// posts.
			if (PageExtra.isTeacher()) { // 老师
				holder.stickLabelText.setVisibility(View.VISIBLE);
				holder.stickLabelText.setText(post.isStick() ? "已置顶" : "置顶");
             // 学生
			} else {
				if (post.isStick()) {// 已置顶
					holder.stickLabelText.setVisibility(View.GONE);
					holder.stickStatusText.setText("已置顶");
					holder.stickStatusText.setVisibility(View.VISIBLE);
				} else {
					holder.stickStatusText.setVisibility(View.GONE);
					holder.stickLabelText.setVisibility(View.GONE);
				}
			}

			// The listener captures this bind's post, and the tapped view is stored so
			// eventBusUpdateStickUI can relabel it.
			holder.stickLabelText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LoadingDialog.show(activity, "加载中。。。");
					stickText = (TextView) v;
					if (post.isStick()) {// 取消置顶
						stickPost("0", post.getRecordID(),
								PageExtra.getUid());
					} else {
						stickPost("1",
								post.getRecordID(),
								PageExtra.getUid());
					}
				}
			});

			holder.heartLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LoadingDialog.show(activity, "加载中。。。");
					// The request sent is the opposite of the current like state; the list reload
					// that follows the reply refreshes the row.
					if (post.isPraised()) {
						praisePost(post.getRecordID(),
								PageExtra.getUid(), "0");
						// 取消点赞
					} else {// 去点赞
						praisePost(post.getRecordID(),
								PageExtra.getUid(), "1");
					}
				}
			});
			holder.heartImage.setImageResource(post.isPraised() ? R.drawable.xueshengduan_like2
					: R.drawable.xueshengduan_like);// 是否点赞

			// Image URLs are extracted once and cached on the post, and the text is shown with the
			// image tags removed.
			if (FaqMediaHelper.hasImage(post.getPostContent())) {// 含有图片
				// 图片帖子
				if (ListUtils.isEmpty(post.getPicList())) {
					post.setPicList(FaqMediaHelper
							.extractImageUrls(post.getPostContent()));
				}
				holder.contentText.setText(FaqMediaHelper
						.removeImageTags(post.getPostContent()));
				final ArrayList<String> picList = post.getPicList();
				holder.imagesView.setList(picList);
				holder.imagesView.setVisibility(View.VISIBLE);
				holder.imagesView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
					// Opens the image viewer with every image of the post and the index tapped.
					@Override
					public void onItemClick(View view, int position) {
						Intent intent = new Intent(activity,
								TouchNewActivity.class);
						intent.putStringArrayListExtra("pathList", post
								.getPicList());
						intent.putExtra("position", position);
						startActivity(intent);
					}
				});
			} else {
				holder.imagesView.setVisibility(View.GONE);
				holder.contentText.setText(post.getPostContent());
			}
			// Each bind also syncs pull-to-refresh with isEditing, so a rebind cannot leave it on
			// during editing.
			if (canSetCoins) {
				holder.coinEditLayout.setVisibility(View.VISIBLE);
				refreshLayout.setEnabled(!isEditing);
				if (isEditing) {
					holder.coinsEdit.setVisibility(View.VISIBLE);
				} else {
					holder.coinsEdit.setVisibility(View.GONE);
				}
				if (!isEditing) {
					holder.coinsText.setVisibility(View.VISIBLE);
				} else {
					holder.coinsText.setVisibility(View.GONE);
				}
				holder.coinsText.setText(post.getCoins() + "个");
				// Until coins are marked, every bound post is reset to 100 in both the model and
				// the box. Example: submitting without edits sends 100 for each row that has been
				// bound.
				if (isMarked) {
					holder.coinsEdit.setText(post.getCoins() + "");
				} else {
					post.setCoins(100);
					holder.coinsEdit.setText("100");
				}
			} else {
				holder.coinEditLayout.setVisibility(View.GONE);
			}
			// Row position kept under a second tag key, apart from the ViewHolder tag.
			convertView.setTag(R.id.linear_root, position);
			return convertView;
		}

		/**
		 * heartText and heartCountText point at the same view, as do heartIcon and heartImage.
		 */
		class ViewHolder {
			TextView nameText;// 学生姓名
			TextView heartText;// 点赞数
			TextView stickLabelText;// 置顶(标签),老师可选
			TextView stickStatusText;// 已置顶,学生自己帖子已经置顶
			TextView contentText;// 帖子内容
			TextView coinsText;// 金豆数
			LinearLayout coinEditLayout;
			EditText coinsEdit;
			LinearLayout heartLayout;
			TextView heartCountText;
			ImageView heartIcon;
			MultiImageView imagesView;// 图片视图
			ImageView heartImage;//点赞按钮
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			EditText editText = (EditText) v;
			if (hasFocus) {
				editText.addTextChangedListener(coinTextWatcher);
			} else {
				editText.removeTextChangedListener(coinTextWatcher);
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The position is recorded on finger-up; returning false lets the EditText still take
			// focus and place the cursor.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				mEditPosition = (Integer) ((EditText) v).getTag();
			}
			return false;
		}
	}

}
