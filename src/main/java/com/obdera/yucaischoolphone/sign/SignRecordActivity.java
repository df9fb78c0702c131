/*
 * Shows a user's sign-in history for one course, one teaching week at a time, with
 * pull-to-refresh, paging and a week picker. initViews registers on the event bus and asks
 * ScheduleFetcher for the term's weeks, and the tagged reply is handled by onResponseGetTimeInfo.
 * That handler picks the week containing today and starts the first load. loadSignHistory builds a
 * signed GET request, and parseResult turns the reply into SignHistory items, caches them through
 * SignHistoryDao and records the paging cursor. Selecting another week in the popup repeats the
 * load for that week's date range.
 */
package com.obdera.yucaischoolphone.sign;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.CacheManager;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.frame.util.TimeUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.net.CommonUtils;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.login.TokenManager;
import com.obdera.yucaischoolphone.sign.adapter.SignHistoryAdapter;
import com.obdera.yucaischoolphone.sign.db.SignHistoryDao;
import com.obdera.yucaischoolphone.sign.entity.SignHistory;
import com.obdera.yucaischoolphone.syllabus.adapter.WeekAdapter;
import com.obdera.yucaischoolphone.syllabus.calendar.ScheduleFetcher;
import com.obdera.yucaischoolphone.syllabus.model.ExerciseInfo;
import com.obdera.yucaischoolphone.syllabus.model.StudyGroup;
import com.obdera.yucaischoolphone.ts.lesson.CourseTabHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * 签到历史activity
 */
public class SignRecordActivity extends BaseActivity {
	private String uid;
	private String schoolId;
	private final String logTag = "SignHistoryActivity";
	private TextView leftText, titleText, rightText;
	private XListView historyListView;
	private SignHistoryAdapter historyAdapter;
	private List<SignHistory> signHistories = new ArrayList<SignHistory>();
	private LinearLayout noRecordLayout;
	private LinearLayout centerLayout;
	private LinearLayout noNetLayout;
	private Button retryButton;
	/**
	 * Paging cursor: parseResult sets it to the signtime of the last item on the latest page, and
	 * onLoadMore sends it back as signtime. An empty value means the first page.
	 */
	private String lastSignTime = "";
	private String courseId;
	private String courseWareName;

	private ArrayList<ExerciseInfo> weekList = new ArrayList<>();
	private PopupWindow weeksPopup;
	private WeekAdapter weeksAdapter;
	private ImageView weekImage;
	private TextView currentWeekText;
	/**
	 * Start and end dates ("yyyy-MM-dd") of the selected week, sent as weekStartTime and
	 * weekEndTime. They stay null until selectCurrentWeek or a popup click sets them.
	 */
	private String weekStartTime;
	private String weekEndTime;
	private String classId;
	/**
	 * Parses week bounds and today's date at day precision, so a week's own start and end days
	 * compare as equal to today.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	protected void beforeInit() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.sign_histor_layout, null);
		setContentView(view);
		CourseTabHelper.bindCourseTabs(view, this);
	}

	@Override
	protected void initViews() {
		schoolId = PageExtra.getSchoolId();
		classId = PageExtra.getClassId();
		uid = PageExtra.getUid();
		courseWareName = getIntent().getStringExtra("cwName");
		courseId = getIntent().getStringExtra("courseID");
		// Registration must come before fetchTermInfo so the tagged reply reaches
		// onResponseGetTimeInfo. releaseResources undoes it.
		org.simple.eventbus.EventBus.getDefault().register(this);
		ScheduleFetcher.fetchTermInfo(uid, schoolId, classId,
				"eventbus_get_timeinfo_tag");
	}

	@Subscriber(tag = "eventbus_get_timeinfo_tag")
	private void onResponseGetTimeInfo(StudyGroup studyGroup) {
		if (studyGroup != null) {
			if (weekList != null) {
				weekList.clear();
			}
			// The term's weeks replace the list. The code reads each week's start date from
			// getExerciseName, its end date from getExerciseStatus and its label from
			// getExerciseId.
			weekList = studyGroup.getExercises();
			// The current week is chosen before loadData so the first request already carries that
			// week's date range.
			selectCurrentWeek();
			loadData();
		}
	}

	@Override
	protected void initData() {
		Logger2.logDebug(">] 签到记录");
		noRecordLayout = (LinearLayout) findViewById(R.id.no_record_ll);
		centerLayout = (LinearLayout) findViewById(R.id.center_ll);
		historyListView = (XListView) findViewById(R.id.sign_history_lv);
		titleText = (TextView) findViewById(R.id.bar_title);
		leftText = (TextView) findViewById(R.id.bar_left);
		rightText = (TextView) findViewById(R.id.bar_right);
		noNetLayout = (LinearLayout) findViewById(R.id.no_net_ll);
		retryButton = (Button) findViewById(R.id.retry_btn);
		weekImage = (ImageView) findViewById(R.id.image_week);
		currentWeekText = (TextView) findViewById(R.id.tv_curr_week);

		rightText.setText("统计");
		if (!TextUtils.isEmpty(courseWareName)) {
			titleText.setText("签到");
		}
		ScreenUtil.expandTouchArea(leftText, 80, 80, 80, 80);

		historyListView.setPullRefreshEnable(true);
		historyListView.setPullLoadEnable(false);

		// On this first call the adapter does not exist yet, so it is only created and attached,
		// empty. Later calls append signHistories to it.
		updateHistoryList();

	}

	@Override
	protected void initListeners() {
		titleText.setOnClickListener(this);
		centerLayout.setOnClickListener(this);
		historyListView.setOnItemClickListener(itemClickListener);
		historyListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				if (NetworkUtil.isNetworkAvailable(SignRecordActivity.this)) {
					// An empty cursor reloads the first page. onSuccess then clears the adapter
					// before adding the new rows.
					loadSignHistory("");
				} else {
					historyListView.stopRefresh();
					ToastUtil.show(SignRecordActivity.this, "请连接网络");
				}
			}

			@Override
			public void onLoadMore() {
				if (NetworkUtil.isNetworkAvailable(SignRecordActivity.this)) {
					loadSignHistory(lastSignTime);
				} else {
					historyListView.stopLoadMore();
					Toast.makeText(SignRecordActivity.this, "请连接网络",
							Toast.LENGTH_LONG).show();
				}
			}
		}, "uid", "SIGN_HISTORY");

		retryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetworkUtil.isNetworkAvailable(activity)) {
					loadSignHistory("");
				} else {
					ToastUtil.show(activity, "请连接网络");
				}
			}
		});
		leftText.setOnClickListener(this);
		rightText.setOnClickListener(this);
		weekImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleWeeksPopup();
			}
		});
	}

	/**
	 * Toggles the week picker. A null weeksPopup means it is closed, so a new popup is built and
	 * shown. Otherwise dismissWeekPopup closes it and nulls the field, so the next tap builds a
	 * fresh one.
	 */
	private void toggleWeeksPopup() {
		if (weeksPopup == null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			View container = inflater.inflate(R.layout.course_weeks_dialog,
					null);
			GridView weeksGridView = (GridView) container
					.findViewById(R.id.weeksGridView);
			// With no weeks loaded the grid gets no adapter, and the popup opens empty.
			if (weekList != null && weekList.size() > 0) {
				weeksAdapter = new WeekAdapter(weekList, this);
				weeksAdapter.clickable = true;
				weeksAdapter.setOnWeekClickListener(weekSelectListener);
				weeksGridView.setAdapter(weeksAdapter);
			}

			LinearLayout backLayout = (LinearLayout) container
					.findViewById(R.id.backLayout);
			backLayout.setOnClickListener(this);

			weeksPopup = new PopupWindow(container,
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, false);
			weeksPopup.setContentView(container);
			weeksPopup.showAtLocation((View) findViewById(R.id.linear_bottom),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			dismissWeekPopup();
		}
	}

	/**
	 * 选择周
	 */
	private WeekAdapter.OnWeekClickListener weekSelectListener = new WeekAdapter.OnWeekClickListener() {
		@Override
		public void onWeekClick(ExerciseInfo exerciseInfo) {
			// Adopts the tapped week's date range and label, closes the picker and reloads from
			// the first page of that week.
			weekStartTime = exerciseInfo.getExerciseName();
			weekEndTime = exerciseInfo.getExerciseStatus();
			currentWeekText.setText(exerciseInfo.getExerciseId());
			dismissWeekPopup();
			loadData();
		}
	};

	private void dismissWeekPopup() {
		if (weeksPopup != null && weeksPopup.isShowing()) {
			weeksPopup.dismiss();
			// Nulling the field is what lets toggleWeeksPopup, onClick and onKeyDown tell whether
			// the picker is open.
			weeksPopup = null;
		}
	}

	/**
	 * 更新历史签到记录
	 */
	private void updateHistoryList() {
		if (historyAdapter != null) {
			// addHistories receives only the latest page, which gives append semantics for
			// load-more. The first-page path clears the adapter beforehand.
			historyAdapter.addHistories(signHistories);
		} else {
			historyAdapter = new SignHistoryAdapter(SignRecordActivity.this);
			historyListView.setAdapter(historyAdapter);
		}
	}

	/**
	 * 加载历史签到记录
	 */
	private void loadData() {
		// The dialog is dismissed in both callbacks of loadSignHistory, or right away here when
		// there is no network.
		LoadingDialog.show(activity, "正在加载...");
		if (NetworkUtil.isNetworkAvailable(SignRecordActivity.this)) {
			loadSignHistory("");
		} else {
			showNoNetView();
			LoadingDialog.dismiss(activity);
		}
	}

	/**
	 * Fetches one page of sign-in history for the course and the selected week. signTime is the
	 * paging cursor, and "" requests the first page. The call runs asynchronously, and its
	 * callbacks update the list, the empty view or the no-network view.
	 */
	private void loadSignHistory(final String signTime) {
		Properties p = BaseConfig.getInstance().getConfig();
		final Map<String, String> params = new HashMap<String, String>();
		String version = AppUtil2.getVersionName(this);
		final String time = DateUtils.formatDateTime(new Date());
		params.put("courseID", courseId);
		params.put("time", time);
		// The signature concatenates uid, the platform code "1" (also sent as platformSource), the
		// version, the request time, a configured key and the token. The server can only match it
		// if time and version carry the same values as the plain parameters.
		params.put("pkey", SignUtils.sign(PageExtra.getUid()
				+ "1" + version + time
				+ p.getProperty("PERSONAL_KEY3") + PageExtra.getToken()));
		params.put("version", version);
		params.put("platformSource", "1");
		params.put("ltime", PageExtra.getLongTime());
		params.put("userID", PageExtra.getUid());
		// These are null if no week covers today and none has been picked, and they are then
		// passed to buildUrl as null.
		params.put("weekEndTime", weekEndTime);
		params.put("weekStartTime", weekStartTime);
		params.put("schoolID", schoolId);
		params.put("signtime", signTime);
		final String url = StringUtils.buildUrl(
				p.getProperty("courseapi")
						+ p.getProperty("COURSE_GET_SIGN_HISTORY_LIST_INTERFACE"),
				params);

		LogUtil.i(logTag, "url = " + url);
		HttpHelper.get(url, new HttpHelper.ResponseCallback() {

			@Override
			public void onSuccess(String msg) {
				LoadingDialog.dismiss(activity);
				historyListView.stopLoading();
				// Adds a key built from the interface name and uid to CacheManager, the same value
				// on every successful load.
				CacheManager
						.add(BaseConfig.getInstance()
								.getConfig()
								.getProperty(
										"COURSE_GET_SIGN_HISTORY_LIST_INTERFACE")
								+ PageExtra.getUid());
				// signHistories now holds only this page. updateHistoryList appends it to the
				// adapter, or rebuilds the list after a clear when this is the first page.
				signHistories = parseResult(msg);
				Logger2.logDebug(">] 签到列表1=" + CommonUtils.toDebugString(signHistories));
				if (signHistories != null && signHistories.size() > 0) {
					noRecordLayout.setVisibility(View.GONE);
					historyListView.setVisibility(View.VISIBLE);
					noNetLayout.setVisibility(View.GONE);
					if (TextUtils.isEmpty(signTime)) {
						historyAdapter.clear();
					}
					updateHistoryList();
				} else {
					if (StringUtils.isNotEmpty(msg)) {
						JSONObject obj;
						try {
							obj = new JSONObject(msg);
							// Code "101" triggers a token request. The current load is not retried
							// afterwards.
							if (obj.has("code")
									&& "101"
											.equals(obj.getString("code"))) {
								TokenManager.getInstance().requestToken();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// An empty load-more page leaves the existing rows on screen. Only an empty
					// first page switches to the "no record" view.
					if (TextUtils.isEmpty(signTime)) {
						showEmptyView();
					}
				}
			}

			@Override
			public void onError() {
				historyListView.stopLoading();
				showNoNetView();
				LoadingDialog.dismiss(activity);
			}
		});
	}

	private void showNoNetView() {
		noNetLayout.setVisibility(View.VISIBLE);
		historyListView.setVisibility(View.GONE);
		noRecordLayout.setVisibility(View.GONE);
	}

	private void showEmptyView() {
		noNetLayout.setVisibility(View.GONE);
		historyListView.setVisibility(View.GONE);
		noRecordLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Reads the reply and returns the parsed histories, or an empty list when the body is empty,
	 * the code is not "1", the array is missing or the JSON fails to parse. As side effects it
	 * rewrites the user's cached rows, sets lastSignTime and turns load-more on or off.
	 */
	public List<SignHistory> parseResult(String msg) {
		List<SignHistory> historyList = new ArrayList<>();
		if (StringUtils.isNotEmpty(msg)) {
			JSONObject obj;
			try {
				obj = new JSONObject(msg);
				if (obj.has("code")
						&& "1".equals(obj.getString("code"))) {
					String classCount;
					String signedCount;
					String signTime;
					String syllabusID;
					String uidNum;
					String lessonNo;
					String lessonTitle;

					JSONArray jsonArray = obj
							.optJSONArray("signHistoryList");
					if (jsonArray != null) {
						int size = jsonArray.length();
						SignHistory history;

						// The user's stored rows are deleted on every parsed page, including
						// load-more pages, so the DAO keeps only the latest page. Each row is
						// keyed by its index within that page.
						SignHistoryDao.deleteByUser(PageExtra.getUid());

						for (int i = 0; i < size; i++) {
							JSONObject jsonObject = jsonArray
									.optJSONObject(i);

							// The keys "classCoun", "signedCoun" and "LessonTitle" are the exact
							// field names the reply is read with. optString gives "" for a missing
							// key, so trim never meets null.
							classCount = jsonObject.optString(
									"classCoun").trim();
							signedCount = jsonObject.optString(
									"signedCoun").trim();
							signTime = jsonObject.optString(
									"signtime").trim();
							syllabusID = jsonObject.optString(
									"syllabusID").trim();
							uidNum = jsonObject.optString(
									"uidNum").trim();
							lessonNo = jsonObject.optString(
									"lessonNo").trim();
							lessonTitle = jsonObject.optString(
									"LessonTitle").trim();

							history = new SignHistory();
							history.classCoun = classCount;
							history.signedCoun = signedCount;
							history.signtime = signTime;
							history.syllabusID = syllabusID;
							history.uidNum = uidNum;
							history.LessonTitle = lessonTitle;
							history.lessonNo = lessonNo;

							historyList.add(history);

							if (i == size - 1) {
								lastSignTime = signTime;
							}

							SignHistoryDao.insert(i + "", PageExtra.getUid(),
									history);
						}

						// The threshold is 20 rows per page. A page of 19 means no further pages
						// and disables load-more, and a page of exactly 20 leaves it enabled, even
						// if the next request then returns nothing.
						if (historyList.size() < 20) {
							historyListView.setPullLoadEnable(false);
						} else {
							historyListView.setPullLoadEnable(true);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Logger2.logDebug(">] 签到列表2 historyList.size()=" + historyList.size());
		return historyList;
	}

	@Override
	protected void initExtras() {
	}

	@Override
	protected void releaseResources() {
		// Balances the register call in initViews so the bus stops delivering term info to a
		// finished activity.
		org.simple.eventbus.EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.bar_left:
			// Back in the title bar first closes an open week picker, and only finishes the
			// activity when none is open. onKeyDown applies the same rule to the hardware back
			// key.
			if (weeksPopup != null) {
				dismissWeekPopup();
			} else {
				finish();
			}
			break;
		case R.id.backLayout:
			dismissWeekPopup();
			break;
		// 标题
		case R.id.bar_title:
			if (!TextUtils.isEmpty(courseWareName)) {
				titleText.setText(courseWareName);
				// Shows the full courseware name for 1000 ms, then restores the short "签到" title
				// that initData set.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						titleText.setText("签到");
					}
				}, 1000);
			}
			break;
		// 签到统计
		case R.id.bar_right:
			Intent intent = new Intent(activity, StatisticsActivity.class);
			intent.putExtra("courseID", courseId);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 选中当前时间的周
	 */
	private void selectCurrentWeek() {
		try {
			for (int i = 0; i < weekList.size(); i++) {
				// Today is formatted and parsed again to drop the time of day, so it compares
				// equal to a week boundary that falls on the same day.
				Date todatTime = dateFormat.parse(TimeUtil.formatDate(new Date()));
				Date startWeekTime = dateFormat.parse(weekList.get(i)
						.getExerciseName());
				if ((startWeekTime.before(todatTime) || startWeekTime
						.equals(todatTime))
						&& (todatTime.before(dateFormat.parse(weekList.get(i)
								.getExerciseStatus())) || todatTime
								.equals(dateFormat.parse(weekList.get(i)
										.getExerciseStatus())))) {
					weekStartTime = weekList.get(i).getExerciseName();
					weekEndTime = weekList.get(i).getExerciseStatus();
					currentWeekText.setText(weekList.get(i).getExerciseId());
					return;
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (weeksPopup != null) {
				dismissWeekPopup();
			} else {
				finish();
			}
			// Returning true consumes the back key in both branches, so the default handling never
			// runs.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 进入签到
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The adapter index is the list position minus one, so position 1 opens the first
			// history row.
			SignHistory history = (SignHistory) historyAdapter.getItem(position - 1);
			Intent intent = new Intent(SignRecordActivity.this,
					SignResultActivity.class);
			// Only the syllabus id is handed to SignResultActivity, under the key "subject_id".
			intent.putExtra("subject_id", history.syllabusID);
			startActivity(intent);
		}
	};
}
