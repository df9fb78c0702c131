/*
 * Shows the details of one lesson and the reminder clocks the user has set for it. onCreate copies
 * the lesson's identity and display text from the launching Intent and fills the views once. Each
 * onResume reloads the clocks for that lesson and day from SyllabusDao, rebuilds the list adapter,
 * and asks the server for the lesson's week range. The add button and the list's edit item hand
 * off to ClockActivity; the delete item cancels the matching system alarm and then removes the
 * stored clock.
 */
package com.obdera.yucaischoolphone.syllabus.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.DateUtils;
import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.frame.util.AppUtil2;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.syllabus.adapter.ReminderAdapter;
import com.obdera.yucaischoolphone.syllabus.cache.SyllabusDao;
import com.obdera.yucaischoolphone.syllabus.calendar.UiUrlUtils;
import com.obdera.yucaischoolphone.syllabus.model.LessonDetail;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * 当前课程详细信息.
 */

public class CourseActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	protected String TAG = "CourseActivity";
	private String userId;// 用户Id
	private String schoolCourseName;// 课程名称
	private String schoolCourseId;// 课程Id
	/**
	 * Together with userId, schoolCourseName, roomName and teachName, this date is the key used
	 * both to read this lesson's clocks from SyllabusDao and to pass to ClockActivity when adding
	 * one.
	 */
	private String lessonDate;// 课程时间
	private String roomName;// 教室名称
	private String teachName;// 老师名称
	private ListView listView;// 课后闹钟
	private ReminderAdapter adapter;// 课后闹钟适配器

	private TextView leftBar;// 返回
	private TextView titleView;// 头部标题
	private TextView teacherNameView;// 老师姓名
	private TextView courseNameView;// 课程名称
	private TextView numberView;// 课程序号
	private TextView weekView;// 第几周
	private View weekLine;// 第几周下面的线
	private TextView courseTimeView;// 课程时间
	private TextView startTimeView;// 开始时间
	private TextView clockButton;// 设置课后闹钟
	private TextView classNameView;// 班级名称

	private String courseTime;// 课程时间
	private String startTime;// 开始时间
	private String className;// 班级名称
	private String imageUrl;// 课程图片
	private String location;// 上课地点

	private int weekStart;// 开始第几周
	private int weekEnd;// 结束第几周

	private String schoolId;// 学校id
	private String classId;// 班级id
	private String ltime;// ltime
	private String token;// token

	/**
	 * Replaced, not mutated, on every reload; the adapter is then rebuilt around the new list, so
	 * a stale adapter never points at an old list.
	 */
	private ArrayList<LessonDetail> clockList = new ArrayList<LessonDetail>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_layout);
		// getStringExtra returns null for any extra the caller did not supply, so every field
		// below may be null.
		Intent fromActivity = getIntent();
		userId = fromActivity.getStringExtra("uid");
		schoolId = fromActivity.getStringExtra("schoolID");
		schoolCourseId = fromActivity.getStringExtra("schoolCourseID");
		schoolCourseName = fromActivity.getStringExtra("schoolCourseName");
		classId = fromActivity.getStringExtra("classID");
		token = fromActivity.getStringExtra("token");
		ltime = fromActivity.getStringExtra("ltime");
		lessonDate = fromActivity.getStringExtra("lessonDate");
		roomName = fromActivity.getStringExtra("roomName");
		teachName = fromActivity.getStringExtra("teachName");
		courseTime = fromActivity.getStringExtra("courseTime");
		location = fromActivity.getStringExtra("location");
		startTime = fromActivity.getStringExtra("startTime");
		imageUrl = fromActivity.getStringExtra("imageUrl");
		className = fromActivity.getStringExtra("className");

		// Must run before the title is set, because titleView is only assigned inside initViews.
		initViews();
		titleView.setText(schoolCourseName);
	}

	@Override
	protected void onResume() {
		// Runs on first show and again on return from ClockActivity, so clocks added, edited or
		// deleted there appear without any explicit result callback.
		super.onResume();
		// 获取课后闹钟数据
		clockList = SyllabusDao.getClocksForDay(userId, lessonDate,
				schoolCourseName, roomName, teachName);
		// 获取课程第几周
		fetchCourseWeek();
		// 绑定课后闹钟数据
		bindListAdapter();
	}

	/**
	 * 绑定课后闹钟数据
	 */
	private void bindListAdapter() {
		// A fresh adapter each time, because clockList is a new list after every reload.
		adapter = new ReminderAdapter(CourseActivity.this, clockList);
		listView.setAdapter(adapter);
	}

	/**
	 * 初始化控件.
	 */
	private void initViews() {
		listView = (ListView) findViewById(R.id.clockListView);
		leftBar = (TextView) findViewById(R.id.bar_left);
		// Enlarges the back bar's touch area by 80 on each side, so taps just outside its text
		// still reach onClick.
		UiUrlUtils.expandTouchArea(leftBar, 80, 80, 80, 80);
		titleView = (TextView) findViewById(R.id.bar_title);
		teacherNameView = (TextView) findViewById(R.id.teacherNameTextView);
		courseNameView = (TextView) findViewById(R.id.courseNameTextView);
		numberView = (TextView) findViewById(R.id.numberTextView);
		weekView = (TextView) findViewById(R.id.weekTextView);
		weekLine = (View) findViewById(R.id.weekTextViewLine);
		courseTimeView = (TextView) findViewById(R.id.courseTimeTextView);
		startTimeView = (TextView) findViewById(R.id.startTimeTextView);
		clockButton = (TextView) findViewById(R.id.clockButton);
		classNameView = (TextView) findViewById(R.id.classsNameTextView);

		leftBar.setOnClickListener(this);
		clockButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);

		courseNameView.setText("必修课");
		classNameView.setText(className + "");
		teacherNameView.setText(teachName);
		courseTimeView.setText(courseTime);// 课程时间
		startTimeView.setText(startTime);// 开始时间
	}

	/**
	 * 获取课程第几周
	 */
	private void fetchCourseWeek() {
		// Offline, no request is made and the week row keeps whatever visibility the layout gives
		// it.
		if (NetworkUtil.isNetworkAvailable(this)) {
			String currentTime = DateUtils.formatDateTime(new Date());
			String appVersion = AppUtil2.getVersionName(this);
			// The signature covers these values in this exact order; the same currentTime goes
			// into both the key and the "time" parameter, and "1" matches platformSource.
			String key = schoolId + schoolCourseId + classId + "1" + appVersion
					+ "YOUR_SIGN_SALT" + token + currentTime;
			String sign = SignUtils.sign(key);
			Map<String, String> params = new HashMap<String, String>();
			params.put("pkey", sign);
			params.put("time", currentTime);
			params.put("platformSource", "1");
			params.put("version", appVersion);
			params.put("schoolID", schoolId);
			params.put("schoolCourseID", schoolCourseId);
			params.put("classID", classId);
			params.put("ltime", ltime);
			// The random value is sent as a parameter but is not part of the signed key.
			Random rand = new Random();
			long randomNum = rand.nextLong();
			params.put("random", randomNum + "");

			String url = buildUrl("http://api.example/mobile/classSchedule/getCourseWeek.shtm",
					params);

			StringRequest request = new StringRequest(
					Request.Method.GET, url, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject json = new JSONObject(response);
								int code = json.optInt("code");

								// Any other code, or a missing one (optInt gives 0), leaves the
								// week row untouched.
								if (code == 1) {
									weekStart = json.optInt("weekStart");
									weekEnd = json.optInt("weekEnd");

									// A range is shown only when both ends are positive and the
									// end is strictly later, e.g. 1 and 18 gives "1-18周", while 5
									// and 5 or 0 and 18 show nothing.
									if (weekStart > 0 && weekEnd > 0
											&& weekEnd > weekStart) {
										weekView.setVisibility(View.VISIBLE);
										weekLine.setVisibility(View.VISIBLE);
										weekView.setText(weekStart + "-"
												+ weekEnd + "周");
									}
								}
							} catch (Exception e) {
								// Malformed JSON is only printed; the screen stays as it was.
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

						// Network failures are ignored, so the week row simply stays hidden.
						@Override
						public void onErrorResponse(VolleyError error) {

						}
					});
			// 10-second timeout, zero retries, backoff multiplier 1.0, so a slow server fails once
			// and is not retried.
			request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1.0f));
			LogUtil.d(TAG, "url = " + url);
			BaseApplication.getInstance().addToRequestQueue(request);
		}
	}

	/**
	 * Returns the URL unchanged when either argument is null; otherwise each entry is appended as
	 * a percent-encoded query parameter in HashMap iteration order, which is not fixed.
	 */
	public static String buildUrl(String url, Map<String, String> urlParams) {
		if (url != null && urlParams != null) {
			Uri.Builder builder = Uri.parse(url).buildUpon();
			for (Map.Entry<String, String> entrie : urlParams.entrySet()) {
				builder.appendQueryParameter(entrie.getKey(), entrie.getValue());
			}
			url = builder.toString();
		}
		return url;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_left:
			finish();
			break;
		case R.id.clockButton:
			Intent clockActivityIntent = new Intent(CourseActivity.this,
					ClockActivity.class);
			clockActivityIntent.putExtra("uid", userId);
			// flag 1 opens ClockActivity for a new clock built from the lesson fields below; the
			// edit path instead sends flag 0 with the existing LessonDetail.
			clockActivityIntent.putExtra("flag", 1);
			clockActivityIntent.putExtra("startTime", startTime);
			clockActivityIntent.putExtra("lessonDate", lessonDate);
			clockActivityIntent.putExtra("roomName", roomName);
			clockActivityIntent.putExtra("schoolCourseName", schoolCourseName);
			clockActivityIntent.putExtra("teachName", teachName);
			startActivity(clockActivityIntent);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// Captured as final so the dialog's listener acts on the row that was tapped, even though
		// clockList may be replaced later.
		final LessonDetail clock = clockList.get(position);

		new AlertDialog.Builder(this)
				.setItems(new String[] { "编辑", "删除", "取消" },
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// which is the index into the items array: 0 edit, 1 delete, 2
								// cancel.
								switch (which) {
								case 0:
									// 编辑
									Intent editIntent = new Intent(
											CourseActivity.this,
											ClockActivity.class);
									editIntent.putExtra("flag", 0);
									editIntent.putExtra("clockData", clock);
									startActivity(editIntent);
									break;
								case 1:
									// 删除
									AlarmManager alarm = (AlarmManager) getApplicationContext()
											.getSystemService(
													Context.ALARM_SERVICE);
									// Rebuilt with the same action, package and request code so
									// that cancel finds the alarm that was scheduled for this
									// clock.
									Intent i = new Intent(
											"com.obdera.yucaischoolphone.syllabus.service.action.PROCESS_ALARM");
									i.setPackage(getPackageName());
									i.putExtra("id", clock.getLessonNum());
									i.putExtra("cmd", "clock");
									// AlarmManager.cancel matches the broadcast PendingIntent that
									// ColockSystemService set: request code lessonNum and
									// Intent.filterEquals (action, data, type, package, class
									// and categories, not extras).
									PendingIntent pi = PendingIntent
											.getBroadcast(CourseActivity.this,
													clock.getLessonNum(),
													i,
													PendingIntent.FLAG_UPDATE_CURRENT);
									alarm.cancel(pi);
									// The stored clock is removed only after its alarm is
									// cancelled; the list is then reread and rebound so the row
									// disappears immediately.
									SyllabusDao.deleteClock(clock);

									clockList = SyllabusDao.getClocksForDay(
											userId, lessonDate,
											schoolCourseName, roomName,
											teachName);
									bindListAdapter();
									break;
								case 2:
									break;
								}
								// Reached for all three choices, so the dialog always closes after
								// a selection.
								dialog.dismiss();
							}
						}).show();
	}
}
