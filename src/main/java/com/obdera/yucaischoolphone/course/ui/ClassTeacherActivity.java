/*
 * Home screen for a class teacher. It fetches the teacher's courses from the course API with
 * Volley, both when it starts and every 30 seconds while resumed. The response is parsed into
 * courseList and a current course, cItem, along with courseFlag and a syllabus id. Results go to
 * messageHandler as code 4129 (failure, which just dismisses the loading dialog) or 4130 (success,
 * which updates the title). The title popup picks selectArrowPosition. The grid menu and class
 * popup then read either that selected course or cItem, depending on courseFlag and isFirstLoad.
 * Both popups share closePopupIfShowing, so a tap while one is open only closes it.
 */
package com.obdera.yucaischoolphone.course.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.entity.CourseItem;
import com.obdera.yucaischoolphone.course.adapter.ClassTitleAdapter;
import com.obdera.yucaischoolphone.course.adapter.SignMenuAdapter;
import com.obdera.yucaischoolphone.course.popup.ClassSelectPopup;
import com.obdera.yucaischoolphone.exam.teacher.ui.MySuitangceActivity;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.widget.LoadingDialog;
import com.obdera.yucaischoolphone.sign.SignRecordActivity;
import com.obdera.yucaischoolphone.sign.TeacherSignInActivity;
import com.obdera.yucaischoolphone.sign.entity.ClassBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班主任主页
 * 
 */
@SuppressLint("NewApi")
public class ClassTeacherActivity extends BaseActivity {
	// 头部布局
	private TextView titleView, backButton;
	private LinearLayout ll_tittle_teacher, ll_tittle_pop;
	private RelativeLayout rl_tittle;
	private ImageView rightButton, arrowView;
	private Context context;
	private GridView interactionGridView;
	private SignMenuAdapter gridAdapter;

	// 课程选择PopupWindow
	private PopupWindow popupWindow;
	private View popupView;

	// 班级选择PopupWindow
	private PopupWindow classPopupWindow;

	// listview列表展示控件
	private ListView myListView;

	// 当前课程列表
	private List<CourseItem> courseList;

	// 当前的课程id
	private String courseId;

	// 当前的时间列表id
	private String syllabudId;

	// 当前选中的课程下标
	private int selectArrowPosition = 0;
	/**
	 * Also used as the Volley request tag, which lets onDestroy cancel pending course requests.
	 */
	private String TAG = "ClassTeacherActivity";

	/**
	 * Milliseconds between periodic course reloads: 30 * 1000 = 30000.
	 */
	private static int RefreshInterval = 30 * 1000;
	// 刷新课程的Handler
	private Handler refreshHandler = new Handler();

	// 刷新课程列表线程
	private Runnable refreshRunnable = new Runnable() {

		// Reloads the courses and then re-posts itself. The loop continues until removeCallbacks
		// runs in onPause or onDestroy.
		@Override
		public void run() {
			// 请求课程表
			loadCourseList();
			// 30秒更新一次
			refreshHandler.postDelayed(this, RefreshInterval);
		}
	};

	/**
	 * 加载对话框
	 */
	private LoadingDialog progressDialog;

	// 当前课程
	private CourseItem cItem;

	/**
	 * Set from the server's current course "flag", which defaults to "0". A value of "1" switches
	 * the screen to the current course: no title popup, and the grid's first item opens teacher
	 * sign-in.
	 */
	private String courseFlag = "0";

	// 是否第一次加载
	private boolean isFirstLoad = true;

	@Override
	protected void beforeInit() {
		setContentView(R.layout.class_teacher_activity);
	}

	@Override
	protected void initViews() {
		// Must be set before showLoadingDialog, which shows nothing while context is null.
		// loadCourseList also uses it for the version name.
		context = this;
		// 加载课程列表
		showLoadingDialog("正在加载...");
		loadCourseList();
	}

	/**
	 * Binds the title bar and grid views; initListeners attaches handlers to these same fields.
	 */
	@Override
	protected void initData() {
		// 初始化视图
		ll_tittle_teacher = (LinearLayout) findViewById(R.id.ll_text_title);
		rl_tittle = (RelativeLayout) findViewById(R.id.rl_tittle);
		titleView = (TextView) findViewById(R.id.tv_title);
		arrowView = (ImageView) findViewById(R.id.iv_arrow);
		rightButton = (ImageView) findViewById(R.id.bar_right);
		backButton = (TextView) findViewById(R.id.bar_left);
		interactionGridView = (GridView) findViewById(R.id.gv_interaction_list);
		setupGrid();
	}

	@Override
	protected void initListeners() {
		// 设置按钮的边距
		ScreenUtil.setPadding(backButton, 80, 80, 80, 80);
		ScreenUtil.setPadding(ll_tittle_teacher, 80, 80, 80, 80);
		ScreenUtil.setPadding(rightButton, 80, 80, 80, 80);

		// 顶部ll布局点击展开课程列表
		ll_tittle_teacher.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTitlePopup(rl_tittle);
			}
		});

		// 返回
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When a popup is open, back only closes it; the activity finishes only when
				// nothing was showing.
				if (!closePopupIfShowing()) {
					finish();
				}
			}
		});

		// 班级列表
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showClassPopup(rl_tittle);
			}
		});
		interactionGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				switch (position) {
				// With flag "0", the selected course needs a subject name, which holds the
				// server's courseID, and opens the sign record screen. With flag "1", a non-empty
				// syllabus id opens teacher sign-in. cItem is set in the same parse step that sets
				// the flag, so it is present there. Anything else shows a no-course toast.
				case 0:
					//点名挑人接口
					if ("0".equalsIgnoreCase(courseFlag) && courseList != null
							&& courseList.size() > selectArrowPosition
							&& courseList.get(selectArrowPosition).getSubjectName() != null) {
						String subjectName = courseList
								.get(selectArrowPosition).getSubjectName();
						Intent intent = new Intent(context,
								SignRecordActivity.class);
						intent.putExtra("courseID", subjectName);
						startActivity(intent);
					} else if ("1".equalsIgnoreCase(courseFlag) && syllabudId != null
							&& syllabudId.equalsIgnoreCase("") == false) {
						Intent intent = new Intent(context,
								TeacherSignInActivity.class);
						intent.putExtra("syllabusID", syllabudId);
						intent.putExtra("courseID", cItem.getSubjectName());
						startActivity(intent);
					} else {
						//都不符合时弹出Toast提示没有课程
						Toast.makeText(context, "暂无课程", Toast.LENGTH_SHORT).show();
					}
					break;
				// Needs a selected course with at least one class. The whole CourseItem is passed
				// as an extra, so CourseItem must stay serializable or parcelable for Intent.
				case 1:
					//布置随堂测接口
					if (courseList != null && courseList.size() > selectArrowPosition
							&& courseList.get(selectArrowPosition).getClassBeans() != null
							&& courseList.get(selectArrowPosition).getClassBeans()
									.size() != 0) {
						CourseItem courseItem = courseList
								.get(selectArrowPosition);
						Intent intent = new Intent(ClassTeacherActivity.this,
								MySuitangceActivity.class);
						intent.putExtra("teacherCourseBean", courseItem);
						context.startActivity(intent);
					} else {
						Toast.makeText(context, "暂无课程",
								Toast.LENGTH_SHORT).show();
					}

					break;
				case 2:
					//点击更多功能显示暂未开放
					Toast.makeText(context, "更多功能，敬请期待！",
							Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}
			}
		});

	}

	@Override
	protected void releaseResources() {

	}

	@Override
	protected void initExtras() {

	}

	/**
	 * 设置功能列表的适配器
	 */
	private void setupGrid() {
		// The adapter is created once and reused if setupGrid runs again.
		if (gridAdapter == null) {
			gridAdapter = new SignMenuAdapter(this);
		}
		interactionGridView.setAdapter(gridAdapter);

	}

	/**
	 * 显示加载对话框
	 * 
	 * @param strContent
	 *            对话框内容
	 */
	public void showLoadingDialog(String strContent) {
		// Shows a loading dialog. It is skipped while the activity is finishing,
		// because a dialog cannot be attached to a finishing window. Each call replaces the
		// progressDialog reference.
		if (context != null && !((Activity) context).isFinishing()) {
			// 创建progressDialog
			progressDialog = LoadingDialog.create(context);
			progressDialog.setMessage(strContent);
			progressDialog.show();
		}
	}

	/**
	 * 显示班级下拉框列表
	 * 
	 * @param parent
	 */
	private void showClassPopup(View parent) {
		// 有下拉框开启时只关闭它
		if (closePopupIfShowing()) {
			return;
		}
		//点名挑人的情况
		if (courseFlag.equalsIgnoreCase("1")
				|| (isFirstLoad == true && cItem != null && cItem
						.getClassBeans() != null)) {
			// 开启下拉框
			classPopupWindow = new ClassSelectPopup(context,
					cItem.getClassBeans());
			// This branch uses cItem's classes when the flag is "1", or on first load before the
			// user has picked a course from the title popup. After a pick, isFirstLoad is false,
			// and the selected course's classes are used instead.
			classPopupWindow.showAsDropDown(parent);
			rightButton.setBackground(context.getResources().getDrawable(
					R.drawable.nav_banji_p));
		} 	//随堂测的情况
		else if (courseList != null && courseList.size() > selectArrowPosition
				&& courseList.get(selectArrowPosition).getClassBeans() != null
				&& courseList.get(selectArrowPosition).getClassBeans().size() != 0) {
			// 开启下拉框
			classPopupWindow = new ClassSelectPopup(context,
					courseList.get(selectArrowPosition).getClassBeans());
			classPopupWindow.showAsDropDown(parent);
			rightButton.setBackground(context.getResources().getDrawable(
					R.drawable.nav_banji_p));
		} else {
			// With no classes to show, no new popup is made; classPopupWindow keeps any earlier
			// instance.
			Toast.makeText(context, "暂无课程", Toast.LENGTH_SHORT).show();
		}
		// 监听close事件
		if (classPopupWindow != null) {
			// The class button's pressed icon is set on open and restored here on dismiss.
			classPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					rightButton.setBackground(context.getResources()
							.getDrawable(R.drawable.nav_banji_n));
				}
			});
		}
	}

	/**
	 * Runs on the main thread and receives results from the Volley callbacks. Codes 4129 and 4130
	 * come from loadCourseList; 4131 and 4132 reopen the title or class popup anchored to the
	 * title bar.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//加载失败
			case 4129:
				progressDialog.dismiss();
				break;

			//加载完成
			case 4130:
				progressDialog.dismiss();
				// Re-applying selectCourse keeps the title on the chosen index after each refresh
				// replaces courseList; an index past a shorter list leaves the title as it was.
				if (courseFlag.equalsIgnoreCase("1")) {
					// The arrow is hidden because showTitlePopup returns at once in flag "1" mode,
					// so the title shows cItem's name instead.
					arrowView.setVisibility(View.GONE);
					if (cItem != null && cItem.getTitle() != null) {
						titleView.setText(cItem.getTitle());
					}
				} else {
					arrowView.setVisibility(View.VISIBLE);
					arrowView.setBackground(context.getResources().getDrawable(
							R.drawable.nav_btn_zhankai));
					// 选中当前下标的课程
					selectCourse(selectArrowPosition);
				}
				break;
			case 4131:
				showTitlePopup(rl_tittle);
				break;
			case 4132:
				showClassPopup(rl_tittle);
				break;
			}
		}
	};

	/**
	 * 关闭弹出框
	 * 
	 * @return 是否有弹出框被关闭
	 */
	private boolean closePopupIfShowing() {
		// Checks the class popup first, so if both were showing, only the class popup closes on
		// this call. Returns true exactly when something was dismissed.
		boolean result = true;
		if (classPopupWindow != null && classPopupWindow.isShowing()) {
			classPopupWindow.dismiss();
		} else if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * 选择课程
	 * 
	 * @param index
	 *            课程列表的下标
	 */
	private void selectCourse(int index) {
		// An index beyond the current list does nothing. A valid one sets the title and stores the
		// course's subject name under "extra-last-course".
		if (courseList != null && courseList.size() > index) {
			titleView.setText(courseList.get(index).getTitle());
			AppPreferences.getInstance().saveString("extra-last-course",
					courseList.get(index).getSubjectName());
		}
	}

	/**
	 * 课程选择下拉框处理
	 * 
	 * @param parent
	 *            显示位置
	 */
	private void showTitlePopup(View parent) {
		//点名挑人的情况
		if (courseFlag.equalsIgnoreCase("1")) {
			// There is no course choice in flag "1" mode.
			return;
		}
		//其他情况的都进行展示
		// 本地没有课程就不展示
		if (courseList == null || courseList.size() == 0) {
			return;
		}
		// 列表已经展开状态下不触发
		if (closePopupIfShowing()) {
			// A tap while any popup is open only closes that popup.
			return;
		}

		// 设置收缩键的效果
		arrowView.setBackground(context.getResources().getDrawable(
				R.drawable.nav_btn_shouqi));

		// 打开标题栏控件
		LayoutInflater mLayoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 引入窗口配置文件
		this.popupView = mLayoutInflater.inflate(R.layout.class_title_pop, null);
		this.myListView = (ListView) popupView.findViewById(R.id.lvGroup);
		this.ll_tittle_pop = (LinearLayout) this.popupView
				.findViewById(R.id.ll_tittle_pop);
		// 设置列表内容
		ClassTitleAdapter myListAdapter = new ClassTitleAdapter(this,
				courseList);
		myListView.setAdapter(myListAdapter);

		// 创建弹出界面,并设置大小
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		// A background drawable is set before showing so the focusable, outside-touchable popup
		// can be dismissed by touches outside it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// getWidth returns the MATCH_PARENT value of -1, and -1 / 2 is 0 in integer division. So
		// on a 1080-pixel-wide display, xPos is 540 - 0 = 540.
		int xPos = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth() / 2 - popupWindow.getWidth() / 2;
		popupWindow.showAsDropDown(parent, xPos, 0);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// After a manual pick, showClassPopup stops falling back to cItem's classes unless
				// the flag is "1".
				isFirstLoad = false;

				selectArrowPosition = position;
				selectCourse(selectArrowPosition);
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});

		// Tapping the popup's container outside the list closes it.
		this.ll_tittle_pop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击收缩
				if(closePopupIfShowing()){
				}
			}
		});

		// 监听close事件
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Restores the expand arrow whenever the title popup closes, however it was
				// dismissed.
				arrowView.setBackground(context.getResources().getDrawable(
						R.drawable.nav_btn_zhankai));

			}
		});
	}

	/**
	 * 请求班主任老师布置的课程
	 */
	private void loadCourseList() {
		// The endpoint is the "courseapi" base joined with the "GET_COURSECLASS_BYTEACHER" path,
		// both from BaseConfig properties.
		String urlString = BaseConfig.getInstance().getProperties()
				.getProperty("courseapi");
		String clazzString = BaseConfig.getInstance().getProperties()
				.getProperty("GET_COURSECLASS_BYTEACHER");

		String url = urlString + clazzString;

		Map<String, String> params = new HashMap<String, String>();
		// 获取长时间
		String lTime = AppPreferences.getInstance().getLongTime();
		// 个人key
		String personKey = BaseConfig.getInstance().getProperties()
				.getProperty("PERSONAL_KEY3");
		// 获取当前时间
		String currentTime = DateUtils.format(new Date());
		String version = AppUtil2.getVersionName(context);
		String privateKey = AppPreferences.getInstance().getPrivateKey();
		String schoolID = PageExtra.getSchoolId();
		String userID = PageExtra.getUid();
		// The signature covers userID, time, personal key and private key concatenated in that
		// order. The same time string is also sent as "time", so both must come from one
		// DateUtils.format call.
		String pkey = SignUtils.sign(userID + currentTime + personKey
				+ privateKey);
		params.put("ltime", lTime);
		params.put("pkey", pkey);
		params.put("platformSource", "1");
		params.put("schoolID", schoolID);
		params.put("time", currentTime);
		params.put("userID", userID);
		params.put("version", version);

		// The parameters go into the query string; the request is a GET.
		url = StringUtils.buildUrl(url, params);
		Log.v(TAG, url);

		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String stringResult) {
						try {
							JSONObject jsonObject = new JSONObject(
									stringResult);
							// A missing code reads as 0 and is handled as a failure.
							int code = jsonObject.optInt("code", 0);
							if (code == 1) {

								// This local list shadows the field. The field is replaced only
								// when the list is non-empty, so an empty reply keeps the previous
								// courses.
								List<CourseItem> courseList = new ArrayList<CourseItem>();
								JSONArray courseArray = jsonObject.optJSONArray("courseList");
								JSONObject currentCourseList = jsonObject.optJSONObject("currentCourseList");
								 
								if (courseArray != null) {
									for (int i = 0; i < courseArray.length(); i++) {
										CourseItem item = new CourseItem();
										JSONObject courseItem = courseArray.optJSONObject(i);
										
										// The JSON keys map onto differently named setters:
										// departname to school class name, schoolCourseID to grade
										// name, courseID to subject name, cwID to year name,
										// courseName to title. Code elsewhere reads the subject
										// name as the course id.
										item.setSchoolClassName(courseItem.optString("departname", ""));
										item.setGradeName(courseItem.optString("schoolCourseID", ""));
										item.setSchoolName(courseItem.optString("schoolName", ""));
										item.setSubjectName(courseItem.optString("courseID", ""));
										item.setYearName(courseItem.optString("cwID", ""));
										item.setTitle(courseItem.optString("courseName", ""));
										
										JSONArray classArray = courseItem.optJSONArray("classList");
										if(classArray != null){
											List<ClassBean> classList = new ArrayList<ClassBean>();
											for(int k = 0; k < classArray.length(); k++){
												ClassBean  classBean =  new ClassBean();
												JSONObject aclass = classArray.optJSONObject(k);
												
												classBean.setClassID(aclass.optString("classID", ""));
												classBean.setClassName(aclass.optString("className", ""));
												
												classList.add(classBean);
											}
											item.setClassBeans(classList);
										}
										courseList.add(item);
									}
								}
								
								// Without a currentCourseList, cItem, courseFlag, syllabudId and
								// courseId all keep their values from the last reply.
								if(currentCourseList != null){
									//设置默认课程
									cItem = new CourseItem();
									cItem.setSubjectName(currentCourseList.optString("courseID", ""));
									cItem.setYearName(currentCourseList.optString("cwID", ""));
									cItem.setTitle(currentCourseList.optString("courseName", ""));
									// Falls back to "0" when the server sends no flag.
									courseFlag = currentCourseList.optString("flag", "0");
									syllabudId = currentCourseList.optString("syllabusID", "");
									courseId = currentCourseList.optString("courseID", "");
									
									JSONArray classArray = currentCourseList.optJSONArray("currentClassList");
									if(classArray != null){
										List<ClassBean> classList = new ArrayList<ClassBean>();
										for(int k = 0; k < classArray.length(); k++){
											ClassBean  classBean =  new ClassBean();
											JSONObject aclass = classArray.optJSONObject(k);
											
											classBean.setClassID(aclass.optString("classID", ""));
											classBean.setClassName(aclass.optString("className", ""));
											
											classList.add(classBean);
										}
										cItem.setClassBeans(classList);
									}
								}
								// This runs after the current-course fields above, so an empty
								// course array can still change cItem and courseFlag while
								// reporting failure.
								if (courseList.size() != 0) {
									ClassTeacherActivity.this.courseList = courseList;
									messageHandler
											.sendEmptyMessage(4130);
								} else {
									messageHandler
											.sendEmptyMessage(4129);
								}
							} else {
								messageHandler
										.sendEmptyMessage(4129);
							}
						} catch (JSONException e) {
							// Parse errors are reported like a failed load, which dismisses the
							// loading dialog.
							e.printStackTrace();
							messageHandler
									.sendEmptyMessage(4129);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Network or HTTP errors are also treated as a failed load.
						messageHandler
								.sendEmptyMessage(4129);
					}
				});

		BaseApplication.getInstance().addToRequestQueue(request, TAG);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Removing first keeps only one pending refresh when onResume runs repeatedly. The first
		// refresh comes 1 second after resuming, then every 30 seconds.
		refreshHandler.removeCallbacks(refreshRunnable);
		refreshHandler.postDelayed(refreshRunnable, 1000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Refreshing stops while the screen is not in the foreground.
		refreshHandler.removeCallbacks(refreshRunnable);
	}

	@Override
	protected void onDestroy() {
		refreshHandler.removeCallbacks(refreshRunnable);
		// Cancels Volley requests still queued under TAG before the handler and runnable fields
		// are cleared.
		BaseApplication.getInstance().cancelPendingRequests(TAG);
		this.refreshRunnable = null;
		this.refreshHandler = null;
		super.onDestroy();
	}
}
