/*
 * Shows a teacher which students of each class have or have not signed in for one course, and lets
 * the teacher switch a student's state. The course ID comes from the launching intent. initData
 * fires a signed GET whose JSON reply parseSignResult turns into studentsByClass, a map from class
 * ID to "sign"/"unsign" student lists. The two tabs choose which list goes to the grid adapter,
 * and currentTab and currentClassId are the state shared between the tabs, the response handler
 * and the dialog. Tapping a student opens a dialog that POSTs the new state and then reloads the
 * whole list, and initListeners relies on the views that initData looks up.
 */
package com.obdera.yucaischoolphone.sign;

import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.CacheManager;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.widget.CustomDialog;
import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.login.TokenManager;
import com.obdera.yucaischoolphone.sign.adapter.SignStudentAdapter;
import com.obdera.yucaischoolphone.sign.entity.SignClass;
import com.obdera.yucaischoolphone.sign.entity.SignStudent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师端查看班级签到情况界面
 */
public class SignResultActivity extends BaseActivity implements OnClickListener {

	private TextView backButton;
	private TextView signedText;
	private TextView unsignedText;
	private View signedLine;
	private View unsignedLine;
	private FrameLayout signedLayout;
	private FrameLayout unsignedLayout;
	private GridView gridView;
	private LinearLayout centerLayout;
	private SignStudentAdapter adapter;

	/**
	 * 0 selects the signed list and 1 the unsigned list. It defaults to 0, so the first response
	 * shows signed students, and it is read again when a response arrives and when the dialog
	 * opens.
	 */
	private int currentTab;//当前Tab
	/**
	 * Set only in parseSignResult, to the first class of the first successful response, and never
	 * cleared afterwards, so later reloads keep showing that same class.
	 */
	private String currentClassId;//当前班级ID
	private String subjectId;

	private final String TAG = "SignResultActivity";

	private ArrayList<SignClass> classList = new ArrayList<SignClass>();
	/**
	 * Outer key is a class ID, inner key is "sign" or "unsign". An inner key is missing when no
	 * student of that kind exists, so a lookup for it yields null.
	 */
	private Map<String, Map<String, List<SignStudent>>> studentsByClass = new HashMap<String, Map<String, List<SignStudent>>>();


	@Override
	protected void beforeInit() {
		setContentView(R.layout.sign_result_layout);

	}

	@Override
	protected void initViews() {
		// If the extra is absent this is null, and Java string concatenation then sends "[null]"
		// as the course parameter and inside the signature.
		subjectId = this.getIntent().getStringExtra("subject_id");
	}

	@Override
	protected void initData() {
		centerLayout = (LinearLayout) this.findViewById(R.id.center_ll);

		gridView = (GridView) this.findViewById(R.id.grid_view);

		adapter = new SignStudentAdapter(this);
		gridView.setAdapter(adapter);

		signedText = (TextView) this.findViewById(R.id.left_tv);
		unsignedText = (TextView) this.findViewById(R.id.right_tv);
		signedLine = (View) this.findViewById(R.id.left_line_v);
		unsignedLine = (View) this.findViewById(R.id.right_line_v);

		backButton = (TextView) this.findViewById(R.id.bar_left);
		// Widens the small back button's tap area on all four sides through ScreenUtil.
		ScreenUtil.expandTouchArea(backButton, 80, 80, 80, 80);

		signedLayout = (FrameLayout) this.findViewById(R.id.signed_fl);
		unsignedLayout = (FrameLayout) this.findViewById(R.id.unsign_fl);

		// Without a network only a toast is shown; nothing in this class retries, so the grid
		// stays empty until the screen is reopened.
		if (NetworkUtil.isNetworkAvailable(this)) {
			requestSignStudents();
		} else {
			Toast.makeText(this, "\u7f51\u7edc\u8fde\u63a5\u4e0d\u53ef\u7528",
					Toast.LENGTH_LONG).show();
		}

	}

	@Override
	protected void initListeners() {
		signedLayout.setOnClickListener(this);
		unsignedLayout.setOnClickListener(this);
		centerLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);

		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v,
					int position, long id) {
				LogUtil.d("sign_debug", "gridView onItemClick = ");
				// The userID and syllabusID of the tapped row are the values later sent and signed
				// in changeSignState.
				SignStudent student = (SignStudent) adapter.getItem(position);
				showSignStateDialog(student.userID, student.syllabusID);
			}
		});
	}

	@Override
	protected void initExtras() {

	}

	@Override
	protected void releaseResources() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_left:
			this.finish();
			break;
		case R.id.signed_fl:
			// 已签到
			currentTab = 0;
			signedText.setTextColor(getResources().getColor(
					R.color.common_gb_green));
			signedLine.setBackgroundColor(getResources().getColor(
					R.color.common_gb_green));
			signedLine.setVisibility(View.VISIBLE);
			unsignedText
					.setTextColor(getResources().getColor(R.color.normal_black));
			unsignedLine.setVisibility(View.GONE);

			if (studentsByClass != null
					&& studentsByClass.get(currentClassId) != null) {
				// Yields null when nobody in the class has signed, and that null is handed to the
				// adapter as is.
				List<SignStudent> students = studentsByClass.get(
						currentClassId).get("sign");
				adapter.setStudents(students);
			}

			break;
		case R.id.unsign_fl:
			// 未签到
			currentTab = 1;
			unsignedText.setTextColor(getResources().getColor(
					R.color.common_gb_green));
			unsignedLine.setBackgroundColor(getResources().getColor(
					R.color.common_gb_green));
			unsignedLine.setVisibility(View.VISIBLE);
			signedText.setTextColor(getResources().getColor(R.color.normal_black));
			signedLine.setVisibility(View.GONE);
			if (studentsByClass != null
					&& studentsByClass.get(currentClassId) != null) {
				List<SignStudent> students = studentsByClass.get(
						currentClassId).get("unsign");
				adapter.setStudents(students);
			}
			break;
		}
	}

	private void requestSignStudents() {
		Properties props = BaseConfig.getInstance().getConfig();
		Map<String, String> params = new HashMap<String, String>();
		String version = AppUtil2.getVersionName(this);
		// The same formatted time string goes both into the "time" parameter and into the pkey
		// input, so one value must be used for both.
		String time = DateUtils.format(new Date());

		params.put("time", time);
		// 存放查询课程id
		params.put("syllabusID", "[" + subjectId + "]");
		// pkey: syllabusID + 平台类型 + 版本 + time + 个人密钥 + token
		params.put("pkey",
				SignUtils.sign("[" + subjectId + "]" + "1" + version + time
						+ props.getProperty("PERSONAL_KEY3")
						+ PageExtra.getToken()));
		params.put("version", version);
		params.put("platformSource", "1");
		params.put("ltime", PageExtra.getLongTime());
		params.put("userID", PageExtra.getUid());

		// The endpoint is the course API base plus the interface path, both read from config, with
		// every parameter appended by buildUrl.
		String url = StringUtils.buildUrl(props.getProperty("courseapi")
				+ props.getProperty("COURSE_GET_SIGN_STUDENTS_INTERFACE"), params);

		LogUtil.d("sign_debug", "url = " + url);

		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtil.d("sign_debug", "response = " + response);
						// Runs on every response, whatever its code, and before parsing.
						CacheManager.add(BaseConfig.getInstance().getConfig().getProperty("COURSE_GET_SIGN_STUDENTS_INTERFACE") +
								PageExtra.getUid());

						// Because a non-"1" code leaves the map untouched, a failed reload after
						// an earlier success still shows the old lists below.
						parseSignResult(SignResultActivity.this, response);
						// The map starts empty and is only replaced on code "1", so emptiness here
						// means this response carried no usable class data.
						// A token-expired response also takes the branch below.
						boolean tokenExpired = isTokenExpired(response);
						if (!tokenExpired && studentsByClass != null
								&& studentsByClass.size() > 0) {
							// For example currentTab 1 picks "unsign"; any other value falls back
							// to "sign".
							String stats = "sign";
							if (currentTab == 1) {
								stats = "unsign";
							}
							List<SignStudent> students = studentsByClass
									.get(currentClassId).get(stats);
							adapter.setStudents(students);
						} else if (tokenExpired) {
							// A code of "101" only asks TokenManager for a new token; the list
							// itself is not requested again here.
							TokenManager.getInstance().requestToken();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors are only logged, and the grid keeps whatever it already
						// shows.
						LogUtil.d("sign_debug", "error = " + error.toString());
					}
				});

		// Queued under the tag "SignResultActivity", the same text as TAG used by changeSignState.
		BaseApplication.getInstance().addToRequestQueue(request, "SignResultActivity");
	}

	/**
	 * Returns true only for a JSON object whose "code" reads "101"; empty text or text that is not
	 * JSON counts as not expired.
	 */
	private boolean isTokenExpired(String response) {
		if (TextUtils.isEmpty(response)) {
			return false;
		}
		try {
			JSONObject object = new JSONObject(response);
			return object.has("code") && "101".equals(object.getString("code"));
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * 解析签到列表结果
	 * 
	 * @param context
	 * @param result
	 */
	public void parseSignResult(Context context, String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject object = new JSONObject(result);
				// Only code "1" rebuilds the data; any other code leaves studentsByClass and
				// classList as they were.
				if (object.has("code") && "1".equals(object.getString("code"))) {

					JSONArray classArray = object.optJSONArray("classList");// 班级列表
					JSONArray signArray = object.optJSONArray("signList");// 已签到
					JSONArray unsingArray = object.optJSONArray("unSignList");// 未签到
					// getString throws when these keys are missing, which jumps to the catch
					// before the map is replaced, so the previous data survives.
					String signCount = object.getString("signCoun");// 已签到总数
					String classCount = object.getString("classCoun");// 班级总数

					// A fresh map for every successful response. classList, however, is cleared
					// only when the reply contains at least one class.
					studentsByClass = new HashMap<String, Map<String, List<SignStudent>>>();

					if (classArray != null && classArray.length() > 0) {
						classList.clear();
						SignClass signClass;
						for (int i = 0; i < classArray.length(); i++) {
							JSONObject jsonObject = classArray.getJSONObject(i);
							String classId = jsonObject.getString("classID");
							String className = jsonObject
									.getString("className");

							signClass = new SignClass();
							signClass.classID = classId;
							signClass.className = className;
							// Only the first class of the first load is auto-selected; for classes
							// A and B, currentClassId becomes A's ID and A is marked selected.
							if (TextUtils.isEmpty(currentClassId) && i == 0) {
								currentClassId = signClass.classID;
								signClass.selected = true;
							}
							classList.add(signClass);
							// Each listed class gets an empty inner map so the student loops below
							// can attach lists to it.
							studentsByClass.put(signClass.classID,
									new HashMap<String, List<SignStudent>>());
						}
					}
					if (unsingArray != null && unsingArray.length() > 0) {
						for (int i = 0; i < unsingArray.length(); i++) {
							JSONObject jsonObject = unsingArray
									.optJSONObject(i);
							String classID = jsonObject.optString("classID")
									.trim();
							String fullName = jsonObject.optString("fullname")
									.trim();
							String sex = jsonObject.optString("sex").trim();
							String signTime = jsonObject.optString("signTime")
									.trim();
							String syllabusID = jsonObject
									.optString("syllabusID").trim();
							String userID = jsonObject.optString("userID")
									.trim();

							SignStudent student = new SignStudent();
							student.classID = classID;
							student.fullname = fullName;
							student.sex = sex;
							student.syllabusID = syllabusID;
							student.signTime = signTime;
							student.userID = userID;

							// Requires each student's classID to be one of the classes listed
							// above; otherwise the lookup is null, the exception lands in the
							// outer catch and the remaining students are skipped.
							Map<String, List<SignStudent>> students = studentsByClass
									.get(student.classID);
							// The first student of a class creates the list and later ones append,
							// keeping the order of the JSON array.
							if (!students.containsKey("unsign")) {
								List<SignStudent> studentList = new ArrayList<SignStudent>();
								studentList.add(student);
								students.put("unsign", studentList);
							} else {
								students.get("unsign").add(student);
							}
						}
					}
					if (signArray != null && signArray.length() > 0) {
						for (int i = 0; i < signArray.length(); i++) {
							JSONObject jsonObject = signArray.optJSONObject(i);
							String classID = jsonObject.optString("classID")
									.trim();
							String fullName = jsonObject.optString("fullname")
									.trim();
							// Only signed entries read "rn"; unsigned students leave it unset.
							String rn = jsonObject.optString("rn").trim();
							String sex = jsonObject.optString("sex").trim();
							String signTime = jsonObject.optString("signTime")
									.trim();
							String syllabusID = jsonObject
									.optString("syllabusID").trim();
							String userID = jsonObject.optString("userID")
									.trim();

							SignStudent student = new SignStudent();
							student.classID = classID;
							student.fullname = fullName;
							student.rn = rn;
							student.sex = sex;
							student.syllabusID = syllabusID;
							student.signTime = signTime;
							student.userID = userID;

							Map<String, List<SignStudent>> students = studentsByClass
									.get(student.classID);
							if (!students.containsKey("sign")) {
								List<SignStudent> studentList = new ArrayList<SignStudent>();
								studentList.add(student);
								students.put("sign", studentList);
							} else {
								students.get("sign").add(student);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 显示签到状态对话框
	 * 
	 * @param studentUid
	 * @param syllabusID
	 */
	private void showSignStateDialog(final String studentUid,
			final String syllabusID) {
		final CustomDialog dialog = new CustomDialog(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.sign_state_dialog_view, null);
		final TextView signTv = (TextView) view.findViewById(R.id.sign_tv);
		final TextView unsignTv = (TextView) view.findViewById(R.id.unsign_tv);
		final ImageView signIv = (ImageView) view.findViewById(R.id.sign_iv);
		final ImageView unsignIv = (ImageView) view.findViewById(R.id.unsign_iv);
		final RelativeLayout signedRl = (RelativeLayout) view
				.findViewById(R.id.signed_rl);
		final RelativeLayout unsignedRl = (RelativeLayout) view
				.findViewById(R.id.unsign_rl);
		// Pre-highlights the option for the tab the student was tapped from, taking that as the
		// student's current state.
		if (currentTab == 0) {
			signTv.setTextColor(getResources().getColor(R.color.common_gb_green));
			signIv.setVisibility(View.VISIBLE);
			unsignTv.setTextColor(getResources().getColor(R.color.normal_black));
			unsignIv.setVisibility(View.GONE);
		} else {
			unsignTv.setTextColor(getResources().getColor(R.color.common_gb_green));
			unsignIv.setVisibility(View.VISIBLE);
			signTv.setTextColor(getResources().getColor(R.color.normal_black));
			signIv.setVisibility(View.GONE);
		}

		signedRl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The signed row sends "1" and the unsigned row sends "0". The dialog closes at
				// once while the request finishes asynchronously.
				changeSignState("1", studentUid, syllabusID);
				dialog.cancel();
			}
		});

		unsignedRl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changeSignState("0", studentUid, syllabusID);
				dialog.cancel();
			}
		});

		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.CENTER;
		WindowManager windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// The width is three quarters of the display; a 1080-pixel display gives 1080 * 3 / 4 =
		// 810. Multiplying first keeps integer division from truncating early.
		lp.width = display.getWidth() * 3 / 4;
		dialogWindow.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * 更改签到状态
	 * 
	 * @param changeTag
	 * @param studentUid
	 * @param syllabusID
	 */
	private void changeSignState(String changeTag, final String studentUid,
			final String syllabusID) {
		Properties props = BaseConfig.getInstance().getConfig();
		Map<String, String> params = new HashMap<String, String>();
		String version = AppUtil2.getVersionName(this);
		String time = DateUtils.format(new Date());

		params.put("changeTag", changeTag);
		params.put("time", time);
		// Unlike the list request, the course ID is sent here as given, without brackets.
		params.put("syllabusID", syllabusID);
		params.put("version", version);
		params.put("platformSource", "1");
		params.put("ltime", PageExtra.getLongTime());
		params.put("studentUid", studentUid);

		// pkey: studentUid + changeTag + 平台类型 + 版本 + time + 个人密钥 + token
		params.put("pkey",
				SignUtils.sign(studentUid + changeTag + "1" + version + time
						+ props.getProperty("PERSONAL_KEY3")
						+ PageExtra.getToken()));

		String url = StringUtils.buildUrl(props.getProperty("courseapi")
				+ props.getProperty("COURSE_CHANGE_SIGN_STATE_INTERFACE"), params);
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtil.d("sign_debug", "response = " + response);
						CacheManager.add(BaseConfig.getInstance().getConfig().getProperty("COURSE_CHANGE_SIGN_STATE_INTERFACE") +
								PageExtra.getUid());

						// Reloads after every reply so the grid shows the server's state; the
						// toast appears only for code "1".
						parseResult(response);
						requestSignStudents();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.d("sign_debug", "error = " + error.toString());
						Toast.makeText(SignResultActivity.this, "修改签到状态失败", Toast.LENGTH_LONG).show();
						// The error path reloads as well, so a change that was partly applied on
						// the server is still reflected.
						requestSignStudents();
					}
				});

		BaseApplication.getInstance().addToRequestQueue(request, TAG);
	}

	/**
	 * 解析结果
	 * 
	 * @param result
	 */
	public void parseResult(String result) {
		// Shows the server's "msg" only when code is "1"; other codes stay silent, and a missing
		// "msg" throws into the catch with no toast.
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject object = new JSONObject(result);
				if (object.has("code") && "1".equals(object.getString("code"))) {
					Toast.makeText(this, object.getString("msg"), Toast.LENGTH_LONG)
					.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
