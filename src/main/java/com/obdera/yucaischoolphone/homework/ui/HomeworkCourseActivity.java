/*
 * Shows the user's homework courses in a grid and opens the chapter screen for the tapped course.
 * fetchCourses requests the course list as JSON. A "code" of "1" turns workCwarList into Course2
 * objects, stores new ones in HomeworkDao, and posts them as message 1130. A "code" of "101" asks
 * TokenManager for a new token. A network error posts 1920, which reads the cached courses and
 * then posts 113 when some exist or 192 when none do. The right title icon opens RecordActivity.
 */
package com.obdera.yucaischoolphone.homework.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.ui.BaseUIActivity;
import com.obdera.yucaischoolphone.homework.adapter.CourseAdapter;
import com.obdera.yucaischoolphone.homework.dao.HomeworkDao;
import com.obdera.yucaischoolphone.homework.entity.Course2;
import com.obdera.yucaischoolphone.homework.util.HomeworkRequestBuilder;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.login.TokenManager;
import com.obdera.yucaischoolphone.record.ui.RecordActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程作业页面：显示课程列表
 */
public class HomeworkCourseActivity extends BaseUIActivity {
	private List<Course2> courses;
	private GridView courseGrid;
	private CourseAdapter adapter;
	private HomeworkRequestBuilder dataManager;
	private SwipeRefreshLayout refreshLayout;
	private boolean pullRefresh;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Reached only from the cache path when no cached course exists for the user.
			case 192:
				ToastUtil.show(HomeworkCourseActivity.this, "获取数据失败");
				break;
			case 113:
				// The courses field was already filled by loadCoursesFromCache before this message
				// was sent.
				showCourses(courses);

				break;
			case 1130:
				// Keeps the parsed list in courses so that grid clicks index the same list the
				// adapter shows.
				courses = (List<Course2>) msg.obj;
				showCourses(courses);
				break;
			case 1920:
				loadCoursesFromCache();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected View createContentView() {
		View view = View.inflate(this,
				R.layout.homework_course_activity, null);
		return view;
	}

	@Override
	protected void initData() {

		dataManager = new HomeworkRequestBuilder(this);
		titleBar.setTitle("作业");
		
		Drawable drawable = getResources().getDrawable(
				R.drawable.ic_history_selector);
		// Gives the drawable an explicit size, because a drawable whose bounds were never set
		// draws into an empty rectangle.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		titleBar.setRightIcon(drawable);

	}

	@Override
	protected void initViews() {
		courseGrid = (GridView) findViewById(R.id.gv_course_list);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_out_layout);
		refreshLayout.setColorSchemeResources(android.R.color.darker_gray,
				android.R.color.white, android.R.color.darker_gray,
				android.R.color.white);

	}

	@Override
	protected void initListeners() {
		courseGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(HomeworkCourseActivity.this,
						HomeworkChapterActivity.class);
				intent.putExtra("homeworkcourse",
						courses.get(position));
				startActivity(intent);
			}
		});
		titleBar.getLeftView().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						finish();
					}
				});

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The swipe gesture has already shown its spinner, so this flag makes fetchCourses
				// skip the progress dialog and stopLoadingIndicator clear the spinner.
				pullRefresh = true;
				fetchCourses();

			}
		});
	}

	@Override
	protected void initExtras() {

		fetchCourses();

	}

	private void loadCoursesFromCache() {
		// 从数据库获取课程
		courses = HomeworkDao.queryCourses(PageExtra.getUid());
		if (courses != null && courses.size() > 0) {
			handler.sendEmptyMessage(113);
		} else {
			handler.sendEmptyMessage(192);
		}

	}

	private void fetchCourses() {
		// 判断网络状况
		if (NetworkUtils.isNetworkAvailable(activity)) {
			// 如果不是下啦刷新,则显示弹出框
			if (!pullRefresh) {
				showProgress();
			}

			// The course list request is built from the current user id.
			String url = dataManager.getHomeworkCware(PageExtra.getUid());
			StringRequest request = new StringRequest(url,
					new Response.Listener<String>() {


						@Override
						public void onResponse(String result) {
							try {
								// Called first inside the try, so the dialog or spinner ends even
								// when the JSON below fails to parse.
								stopLoadingIndicator();
								JSONObject object = new JSONObject(result);
								// "code" is read as a string, so a numeric 1 in the JSON also
								// matches through optString.
								if ("1".equals(object.optString("code"))) {
									JSONArray courseArray = object
											.optJSONArray("workCwarList");
									// A missing or empty workCwarList posts nothing, and the grid
									// keeps whatever it showed before.
									if (courseArray != null
											&& courseArray.length() > 0) {
										List<Course2> courses = new ArrayList<Course2>();
										for (int i = 0; i < courseArray
												.length(); i++) {
											JSONObject json = courseArray
													.optJSONObject(i);
											Course2 course = new Course2();
											course.setCwName(json.optString("cwName"));
											// optInt gives 0 when "cwareId" is missing, and
											// optString gives an empty string for missing text
											// fields.
											course.setCwareId(json.optInt("cwareId"));
											course.setMasterDegree(json
													.optString("masterDegree"));
											course.setCwId(json.optString("cwID"));
											
											//添加至列表
											courses.add(course);
											
											//添加至数据库
											if(!HomeworkDao.hasCourse(PageExtra.getUid(),course.getCwareId()+"")){
												// Skipped when hasCourse already reports this user
												// and cwareId, so a repeated fetch does not save the
												// course a second time.
												HomeworkDao.saveCourse(PageExtra.getUid(),course);
											}
										}
										// 通知主界面更新
										Message msg = Message.obtain();
										msg.obj = courses;
										msg.what = 1130;
										handler.sendMessage(msg);

									}
								} else if ("101".equals(object
										.optString("code"))) {
									// For code "101" a token request is started and the course
									// list is left unchanged.
									TokenManager manager = TokenManager
											.getInstance();
									manager.requestToken();

								}
							} catch (JSONException e) {
								// A parse failure is only printed. No handler message is sent, so
								// the cache fallback does not run.
								e.printStackTrace();
							}

						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							stopLoadingIndicator();
							// Falls back to the cache through the handler rather than reading the
							// cache inside the callback.
							handler.sendEmptyMessage(1920);

						}

					});

			BaseApplication.getInstance().addToRequestQueue(request, "HomeworkCourseActivity");
		} else {

			// Offline, the cache is read at once; unlike the chapter screen, this path does not
			// touch the refresh spinner.
			loadCoursesFromCache();
			ToastUtil.show(activity, "请连接网络");
		}

	}

	/**
	 * Stops whichever indicator this load started: the swipe spinner or the progress dialog.
	 */
	private void stopLoadingIndicator() {
		if (pullRefresh) {
			// 结束下啦刷新
			refreshLayout.setRefreshing(false);
		} else {
			dismissProgress();
		}
	}

	private void showCourses(List<Course2> courses) {
		adapter = new CourseAdapter(courses, this);
		courseGrid.setAdapter(adapter);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	protected void releaseResources() {
		// Cancels pending requests with the same tag used when the request was queued.
		BaseApplication.getInstance().cancelPendingRequests("HomeworkCourseActivity");
	}

	@Override
	protected void onRightClick() {

		Intent intent = new Intent(this, RecordActivity.class);
		intent.putExtra("flag", "3");
		startActivity(intent);
	}

}
