/*
 * Confirms a device change by text-message code, clears the device record on the server and then
 * logs the user in again. The phone number and username arrive in the intent and are shown
 * read-only; the helper sends a code to that phone, and a matching code triggers the clear-device
 * request. After a successful clear, the intent's code picks the next step: "-18" runs a recovery
 * request before logging in, and "-12" logs in at once. The intent's type picks the login route:
 * "3" is username-and-password login, and "1" or "2" is a third-party login. A successful login
 * fills PageExtra and preferences, starts push, analysis and sync work, requests the offline time
 * and opens the next screen, while most failures open LoginActivity.
 */
package com.obdera.yucaischoolphone.phone.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.UserRole;
import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.analysis.Analysis;
import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.analysis.AnalysisTimer;
import com.obdera.frame.analysis.LoginRecorder;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.extra.OfflineTimeRequest;
import com.obdera.frame.extra.CacheManager;
import com.obdera.frame.extra.PreferenceStore;
import com.obdera.frame.extra.BaseExtra;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.player.service.SyncService;
import com.obdera.yucaischoolphone.faq.widget.CenterToast;
import com.obdera.yucaischoolphone.phone.checkphone.VerifyCodeManager;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.jpush.service.JpushService;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.login.LoginRequest;
import com.obdera.yucaischoolphone.phone.sence.reminder.ReminderSync;
import com.obdera.yucaischoolphone.phone.service.UserStore;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注销设备验证
 */
public class LogoutDeviceVerifyActivity extends BaseActivity {

	private EditText phoneEdit;
	private EditText usernameEdit;
	private TextView identifyButton;
	private EditText identifyEdit;
	private TextView okButton;
	private RelativeLayout okLayout;
	/**
	 * Phone number from the intent; it is written into phoneEdit and later read back from that
	 * field to send and check the code.
	 */
	private String mobilePhone;
	/**
	 * Display username from the intent; it is also sent as "username" in the clear and recover
	 * requests.
	 */
	private String username;
	/**
	 * User id from the intent, sent as "userID" and used as the first part of the signed text in
	 * the clear and recover requests.
	 */
	private String userId;
	/**
	 * Status value from the intent, passed unchanged as "stat" in the clear request; recovery
	 * sends its own fixed value instead.
	 */
	private String stat;
	/**
	 * Record id from the intent, sent as "id" so the server knows which device record to clear.
	 */
	private String recordId;
	private TextView leftBarButton;
	private TextView titleView;
	/**
	 * Shared by requestVerifyCode, which sends a code, and submitVerifyCode, which checks one.
	 */
	private VerifyCodeManager checkPhoneHelper;
	/**
	 * Result code from the intent that decides the step after a successful clear. The callbacks
	 * declare a local named code, so they reach this field as
	 * LogoutDeviceVerifyActivity.this.code.
	 */
	private String code;
	/**
	 * Login name used for password login and sent as unionID in third-party login; it is separate
	 * from the display username above.
	 */
	private String userName;
	private String password;
	/**
	 * Login route from the intent. Only "1", "2" and "3" lead anywhere, and because routeLoginType
	 * calls equals on it, it must be non-null by then.
	 */
	private String loginType;
	/**
	 * Log tag for the offline-time callbacks; the request callbacks use the inherited tag instead.
	 */
	private String logTag = "LoginDataController";

	@Override
	protected void beforeInit() {
		// initData looks up views with findViewById, which only finds them once this layout is
		// set.
		setContentView(R.layout.activity_logout_device_verify);
	}

	@Override
	protected void initViews() {
		// Built with this activity so the helper can show its own feedback on this screen.
		checkPhoneHelper = new VerifyCodeManager(this);
	}

	@Override
	protected void initData() {
		phoneEdit = (EditText) findViewById(R.id.re_phone);
		usernameEdit = (EditText) findViewById(R.id.ed_username);
		identifyButton = (TextView) findViewById(R.id.re_identifying_btn);
		identifyEdit = (EditText) findViewById(R.id.re_identifying);
		okButton = (TextView) findViewById(R.id.re_okbtn);
		okLayout = (RelativeLayout) findViewById(R.id.rl_okbtn);
		leftBarButton = (TextView) findViewById(R.id.bar_left);
		titleView = (TextView) findViewById(R.id.bar_title);
		titleView.setText("更换设备");

		// Each extra that is missing from the intent leaves its field null.
		mobilePhone = getIntent().getStringExtra("mobilePhone");
		username = getIntent().getStringExtra("username");
		userId = getIntent().getStringExtra("userID");
		recordId = getIntent().getStringExtra("id");
		stat = getIntent().getStringExtra("stat");
		code = getIntent().getStringExtra("code");
		userName = getIntent().getStringExtra("userName");
		password = getIntent().getStringExtra("userPsw");
		loginType = getIntent().getStringExtra("type");
		phoneEdit.setText(mobilePhone);
		usernameEdit.setText(username);
		// Both fields are locked so the code is sent to, and checked against, exactly the phone
		// given in the intent.
		phoneEdit.setFocusable(false);
		phoneEdit.setFocusableInTouchMode(false);
		phoneEdit.setClickable(false);
		usernameEdit.setFocusable(false);
		usernameEdit.setFocusableInTouchMode(false);
		usernameEdit.setClickable(false);
	}

	@Override
	protected void initListeners() {
		identifyButton.setOnClickListener(this);
		leftBarButton.setOnClickListener(this);
		okLayout.setClickable(false);
		okLayout.setOnClickListener(this);
	}

	@Override
	protected void initExtras() {
	}

	@Override
	protected void releaseResources() {
	}

	@Override
	public void onClick(View v) {
		// The submit tap is handled on the rl_okbtn layout, not on okButton itself; okButton is
		// only handed to the helper.
		switch (v.getId()) {
		case R.id.bar_left:
			this.finish();
			break;
		case R.id.re_identifying_btn:
			requestVerifyCode();
			break;
		case R.id.rl_okbtn:
			submitVerifyCode();
			break;
		}
	}

	// 三个方法
	private String getVerifyCode() {
		// Trimmed, so a code typed with surrounding spaces still matches and input of only spaces
		// counts as empty.
		String nowIdentifing = identifyEdit.getText().toString().trim();
		return nowIdentifing;
	}

	private String getPhone() {
		String phoneStr = phoneEdit.getText().toString().trim();
		return phoneStr;
	}

	private String getUsername() {
		String usernameStr = usernameEdit.getText().toString().trim();
		return usernameStr;
	}

	/**
	 * An empty code shows a prompt. Otherwise the helper checks the code against the current
	 * phone, and a match starts clearDevice while a mismatch shows an error toast.
	 */
	private void submitVerifyCode() {
		String nowIdentifing = getVerifyCode();
		if (nowIdentifing.equals("") || nowIdentifing.equals(null)) {

			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		} else {
			if (checkPhoneHelper.checkVerifyCode(nowIdentifing, getPhone())) {

				clearDevice();
				Log.e(LogoutDeviceVerifyActivity.class.getSimpleName(), recordId + "::::" + userId);
			} else if (!checkPhoneHelper.checkVerifyCode(nowIdentifing, getPhone())) {

				Toast.makeText(this, "验证码输入错误", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Sends a code only when the phone field is non-empty and a network is available; each failed
	 * check shows its own toast instead.
	 */
	private void requestVerifyCode() {
		String phone = getPhone();
		if (phone.equals("") || phone.equals(null)) {
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
		} else {
			if (NetworkUtils.isNetworkAvailable(this)) {
				checkPhoneHelper.requestVerifyCode(getUsername(), phone, identifyButton, okButton);
			} else {
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 清除设备
	 * 
	 */
	private void clearDevice() {
		// The loading dialog opened here stays up through the "-18" path, where recoverDevice's
		// callbacks dismiss it; the other paths dismiss it in this method's callbacks.
		LoadingDialog.show(activity);
		// The endpoint is the configured "courseapi" base with the "CLEARDEVICE" path appended.
		final String urlStr = BaseConfig.getInstance().getConfig().getProperty("courseapi")
				+ BaseConfig.getInstance().getConfig().getProperty("CLEARDEVICE");
		StringRequest stringRequest = new StringRequest(Method.POST, urlStr,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Logger.i(tag, response);
						try {
							if (response != null) {
								JSONObject object = new JSONObject(response);
								String code = object.getString("code");
								Logger.d(tag, "code is :" + code);
								// The server reports success as "1" here. The intent's code then
								// picks recovery ("-18") or direct login ("-12").
								if (code.equals("1")) {
									if (LogoutDeviceVerifyActivity.this.code.equals("-18")) {
										recoverDevice();
									} else if (LogoutDeviceVerifyActivity.this.code.equals("-12")) {
										LoadingDialog.dismiss(activity);
										routeLoginType();
									}
								} else {
									LoadingDialog.dismiss(activity);
									Toast.makeText(activity, object.getString("msg"), Toast.LENGTH_SHORT).show();
									// When the server refuses the request, its msg is shown and
									// this screen closes.
									LogoutDeviceVerifyActivity.this.finish();
								}
							} else {
								LoadingDialog.dismiss(activity);
								Toast.makeText(activity, "操作失败", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							LoadingDialog.dismiss(activity);
							Toast.makeText(activity, "操作失败", Toast.LENGTH_SHORT).show();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						LoadingDialog.dismiss(activity);
						Toast.makeText(activity, "操作失败", Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// One formatted time feeds both the signature and the "time" field, so the server
				// can rebuild the same signed text.
				String time = DateUtils.format(new Date());
				String privatekey = AppPreferences.getInstance().getPrivateKey();
				String ltime = AppPreferences.getInstance().getLongTime();
				params.put("id", recordId);
				params.put("ltime", ltime);
				// pkey signs userId, then "1", then the app version, time, the configured
				// PERSONAL_KEY and the stored private key, joined in that order. For example, user
				// "100" on version "2.0" signs "10012.0" followed by the time and both keys.
				params.put("pkey", SignUtils.sign(userId + "1" + AppUtil2.getVersionName(activity) + time
						+ BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY") + privatekey));
				params.put("stat", stat);
				params.put("time", time);
				params.put("userID", userId);
				params.put("username", username);
				params.put("platformSource", "1");
				params.put("version", AppUtil2.getVersionName(activity));
				return params;
			}
		};
		BaseApplication.getInstance().addToRequestQueue(stringRequest);
	}

	/**
	 * 恢复设备
	 * 
	 */
	private void recoverDevice() {
		// No dialog is shown here; this runs while the dialog from clearDevice is still open and
		// dismisses it in every callback.
		final String urlStr = BaseConfig.getInstance().getConfig().getProperty("courseapi")
				+ BaseConfig.getInstance().getConfig().getProperty("RECOVERYDEVICE");
		StringRequest stringRequest = new StringRequest(Method.POST, urlStr,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Logger.i(tag, response);
						try {
							if (response != null) {
								JSONObject object = new JSONObject(response);
								String code = object.getString("code");
								Logger.d(tag, "code is :" + code);
								// On success the login route is chosen. On failure the server msg
								// is shown and, unlike clearDevice, this screen stays open.
								if (code.equals("1")) {
									LoadingDialog.dismiss(activity);
									routeLoginType();
								} else {
									LoadingDialog.dismiss(activity);
									Toast.makeText(activity, object.getString("msg"), Toast.LENGTH_SHORT).show();
								}
							} else {
								LoadingDialog.dismiss(activity);
								Toast.makeText(activity, "操作失败", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							LoadingDialog.dismiss(activity);
							Toast.makeText(activity, "操作失败", Toast.LENGTH_SHORT).show();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						LoadingDialog.dismiss(activity);
						Toast.makeText(activity, "操作失败", Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				String time = DateUtils.format(new Date());
				String privatekey = AppPreferences.getInstance().getPrivateKey();
				params.put("ltime", AppPreferences.getInstance().getLongTime());
				// Sends this device's id as "mid" so the server can recover the record for this
				// device.
				params.put("mid", AppUtil2.getDeviceId(activity));
				params.put("pkey", SignUtils.sign(userId + "1" + AppUtil2.getVersionName(activity) + time
						+ BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY") + privatekey));
				// Recovery always sends stat "2", whatever stat the intent carried.
				params.put("stat", "2");
				params.put("userID", userId);
				params.put("username", username);
				params.put("platformSource", "1");
				params.put("time", time);
				params.put("version", AppUtil2.getVersionName(activity));
				return params;
			}
		};
		BaseApplication.getInstance().addToRequestQueue(stringRequest);
	}

	/**
	 * Type "3" needs both userName and password to log in directly, and falls back to the login
	 * screen otherwise.
	 */
	private void routeLoginType() {
		if (loginType.equals("3")) {
			// 如果用户名和密码都不为空，可以用密码登录
			if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
				startLogin();
			}
			// 如果用户名或密码为空，重新登录
			else {
				goToLogin();
			}
		} else if (loginType.equals("1")) {
			// Types "1" and "2" take the same third-party request, with userName used as the union
			// id.
			thirdPartyLogin(loginType, userName);
		} else if (loginType.equals("2")) {
			thirdPartyLogin(loginType, userName);
		}
	}

	/**
	 * 开始登录（用户名密码）
	 */
	private void startLogin() {
		// The login result goes to loginListener and transport errors go to errorListener, both
		// declared below as fields.
		LoginRequest loginRequest = new LoginRequest(activity, userName, password, errorListener, loginListener);
		BaseApplication.getInstance().addToRequestQueue(loginRequest, tag);
	}

	/**
	 * Also checks for a "0" code, so it can be called from places where loginListener has not
	 * already checked it.
	 */
	private void handleLoginResult(ContentValues values) {
		if (values != null) {

			String code = (String) values.get("code");
			String msg = (String) values.get("msg");
			// The cast unboxes the value, so a missing notify throws; loginListener's catch then
			// opens the login screen.
			int notify = (Integer) values.get("notify");
			String domain = (String) values.get("domain");

			if ("0".equals(code)) {
				// saveUserInfo must run first: saveUserCache below keys its store by the uid that
				// saveUserInfo puts in PageExtra.
				saveUserInfo(values, userName);

				// Only 0 maps to "0"; any other value, for example 2, is stored as "1".
				if (notify == 0) {
					PageExtra.setNotify("0");
				} else {
					PageExtra.setNotify("1");
				}
				PageExtra.setIsThird(false);
				PageExtra.setdomain(domain);
				saveUserCache((String) values.get("uid"), password, userName);
				// Two broadcasts announce the login to any registered receivers.
				sendBroadcast(new Intent("com.obdera.chinaacc.phone.Login"));
				sendBroadcast(new Intent("signInLogin"));

				startJpushService();
				AnalysisTimer analysisTimer = ((BaseApplication) getApplication()).getAnalysisTimer();
				// The timer restarts with an interval of 1000 * 60 * 2 = 120000.
				analysisTimer.setInterval(1000 * 60 * 2);
				analysisTimer.start();

				// Sync only starts when a network is available; without one, login still
				// completes.
				if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					Intent service = new Intent(getApplicationContext(), SyncService.class);
					getApplication().startService(service);
				}
				navigateAfterLogin(notify);
			} else {
				goToLogin();
			}
		} else {
			goToLogin();
		}
	}

	/**
	 * Any exception, such as a value that is not a String, stops the copying where it happens and
	 * is swallowed, so the later fields keep their old values.
	 */
	public void saveUserInfo(ContentValues values, String username) {
		try {
			String uid = (String) values.get("uid");

			PageExtra.setPhone(uid, (String) values.get("mobilePhone"));
			PageExtra.setEmail(uid, (String) values.get("email"));
			PageExtra.setSign((String) values.get("sign"));
			PageExtra.setUserName(username);
			PageExtra.setUid(uid);
			PageExtra.setBill((String) values.get("isBill"));
			PageExtra.setSid((String) values.get("sid"));
			PageExtra.setLogin(true);

			// BaseExtra gets the same uid that PageExtra holds.
			BaseExtra.setUid(PageExtra.getUid());
			AppPreferences.getInstance().setImageUrl(uid, (String) values.get("imgurl"));
			AppPreferences.getInstance().setFullName(uid, (String) values.get("fullName"));
			// The cache key is "login.html" followed by the uid; for uid "42" it becomes
			// "login.html42".
			CacheManager.add("login.html" + uid);
            PageExtra.setSchoolId(values.getAsString("schoolID"));
            PageExtra.setClassId(values.getAsString("classID"));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Looks users up by PageExtra's uid, not by the uid argument. An existing user gets the new
	 * password and a new user is added, and in both cases the last login time is set to now.
	 */
	public void saveUserCache(String uid, String password, String username) {
		if (UserStore.userExists(PageExtra.getUid())) {
			UserStore.updatePassword(PageExtra.getUid(), password);
		} else {
			UserStore.addUser(PageExtra.getUid(), username, password);
		}
		UserStore.updateLastLoginTime(PageExtra.getUid(), DateUtils.format(new Date()));
	}

	/**
	 * Opens the login screen without finishing this one.
	 */
	private void goToLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}


	/**
	 * 监听登录错误信息
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError arg0) {
			goToLogin();
		}
	};

	/**
	 * After a "0" code, the school id is set, the full result is handled, and then the offline
	 * time is requested. Any other code, a null result or an exception leads to the login screen.
	 */
	private Response.Listener<ContentValues> loginListener = new Response.Listener<ContentValues>() {
		@Override
		public void onResponse(ContentValues result) {
			if (result != null) {
				String code = (String) result.get("code");
				try {
					if ("0".equals(code)) {
						PageExtra.setSchoolId(result.getAsString("schoolID"));
						handleLoginResult(result);
						// Queued after handleLoginResult, which may already have finished this
						// activity; the callbacks only write preferences.
						OfflineTimeRequest task = new OfflineTimeRequest(activity, offlineErrorListener,
								offlineTimeListener);
						BaseApplication.getInstance().addToRequestQueue(task);

					} else {
						goToLogin();
					}
				} catch (Exception e) {
					e.printStackTrace();
					goToLogin();
				}
			} else {
				goToLogin();
			}
		}
	};

	/**
	 * On a failed request, the default of 24 * 60 * 4 = 5760 is stored as offline_use_time.
	 */
	private Response.ErrorListener offlineErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError arg0) {
			PreferenceStore.getInstance().putLong("offline_use_time", 24 * 60 * 4L);
			Logger.i(logTag, "get offlineTime fail,write default value:" + 24 * 60 * 4);
		}
	};

	/**
	 * The server value is stored only when code is "1" and the result is non-empty; for example,
	 * "3000" stores 3000. Every other case stores 5760.
	 */
	private Response.Listener<ContentValues> offlineTimeListener = new Response.Listener<ContentValues>() {
		@Override
		public void onResponse(ContentValues result) {
			try {
				if (result != null) {
					String code = (String) result.get("code");
					if ("1".equals(code)) {
						String offlineTime = (String) result.get("result");
						if (StringUtils.isNotEmpty(offlineTime)) {
							// A non-numeric result throws NumberFormatException, which the catch
							// below turns into the default.
							long time = Long.valueOf(offlineTime);
							Logger.d(logTag, "get offlineTime signSuccess,write value:"
									+ time);
							PreferenceStore.getInstance().putLong("offline_use_time", time);
						} else {
							Logger.i(logTag, "get offlineTime fail,write default value:" + 24
									* 60 * 4);
							PreferenceStore.getInstance().putLong("offline_use_time", 24 * 60 * 4L);
						}
					} else {
						Logger.i(logTag, "get offlineTime fail,write default value:" + 24 * 60
								* 4);
						PreferenceStore.getInstance().putLong("offline_use_time", 24 * 60 * 4L);
					}
				} else {
					Logger.i(logTag, "get offlineTime fail,write default value:" + 24 * 60
							* 4);
					PreferenceStore.getInstance().putLong("offline_use_time", 24 * 60 * 4L);
				}
			} catch (Exception e) {
				PreferenceStore.getInstance().putLong("offline_use_time", 24 * 60 * 4L);
				Logger.i(logTag, "get offlineTime fail,write default value:" + 24 * 60
						* 4);
			}

		}
	};

    /**
     * 启动极光推送服务
     */
    private void startJpushService() {
        // 在登陆成功以后启动极光推送
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            // Without a network the push service is not started at all.
            Intent intent = new Intent(getApplicationContext(), JpushService.class);
            startService(intent);
        }
    }

    /**
     * 登录之后的跳转
     *
     * @param notify 是否需要验证手机号码
     */
    private void navigateAfterLogin(int notify) {
        // Both fetches are started before any screen change and are not waited on.
        new ReminderSync(this).fetchSyllabus("start");
        new ReminderSync(this).fetchProfile();
        // notify 0 sends the user to NewPhoneNumberActivity, tagged as coming from login.
        if (notify == 0) {
            Intent intent = new Intent();
            intent.putExtra("FORM_TAG", "login");
            intent.setClass(this, NewPhoneNumberActivity.class);
            startActivity(intent);
            finish();
        } else {
            // 老师且需要选择学校时跳到选择学校界面，否则进入主界面
            if (PageExtra.isTeacher() && PageExtra.isSchoolTea() && PageExtra.isSelectSchoolHint()) {
                // Teachers at a school who still need to choose one are sent to
                // SelectSchoolActivity.
                Intent intent = new Intent(this, SelectSchoolActivity.class);
                intent.putExtra("from", "login");
                startActivity(intent);
            } else {
                ((ModelApplication) this.getApplicationContext()).getActivityManager().finishActivity(LoginActivity.class);
                Intent intent = new Intent();
                intent.putExtra("fromSplash",true);
                intent.setClass(this, YCMainActivity.class);
                startActivity(intent);
            }
            // This screen finishes in every branch once the next screen has started.
            finish();
        }
    }

    /**
     * 第三方登录
     *
     */
    public void thirdPartyLogin(final String type, final String unionID) {
        // The request reads the loginType and userName fields for loginType and unionID; the
        // method's parameters are not read.
        String url = BaseConfig.getInstance().getConfig().getProperty("courseapi")
                + BaseConfig.getInstance().getConfig().getProperty("THIRDPARTYLOGIN");
        StringRequest stringRequest = new StringRequest(Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismisses the loading dialog as soon as any response arrives.
                        LoadingDialog.dismiss(activity);
                        JSONObject object;
                        try {
                            object = new JSONObject(response);
                            if (response != null) {
                                String code = object.getString("code");
                                Logger.d(tag, "code is :" + code);
                                try {
                                    // Third-party login reports success as "0", unlike the "1" of
                                    // the clear and recover endpoints.
                                    if ("0".equals(code)) {
                                        PageExtra.setIsThird(true);
                                        PageExtra.setloginType(loginType);
                                        PageExtra.setUnionID(userName);
                                        PageExtra.setSchoolId(object.getString("schoolID"));
                                        // parseResult parses the same response again to read
                                        // notify, domain, username and role.
                                        parseResult(response);
                                        OfflineTimeRequest task = new OfflineTimeRequest(activity, offlineErrorListener, offlineTimeListener);
                                        BaseApplication.getInstance().addToRequestQueue(task);
                                    } else {
                                        goToLogin();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    goToLogin();
                                }
                            } else {
                                goToLogin();
                            }
                        } catch (JSONException e) {
                            goToLogin();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        goToLogin();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                String time = DateUtils.format(new Date());
                String privatekey = AppPreferences.getInstance().getPrivateKey();
                String ltime = AppPreferences.getInstance().getLongTime();
                params.put("appkey", AppUtil2.getAppKey(activity));
                params.put("appname", BaseApplication.appName);
                params.put("domain", BaseConfig.getInstance().getConfig().getProperty("domain"));
                params.put("loginType", loginType);
                params.put("ltime", ltime);
                params.put("memberkey", "YOUR_MEMBER_KEY");
                params.put("memberlevel", "android");
                params.put("mid", AppUtil2.getDeviceId(activity));
                params.put("mname", AppUtil2.getDeviceName(activity));
                // The signature has the same layout as in clearDevice, but starts with userName
                // instead of userId.
                params.put("pkey", SignUtils.sign(userName + "1" + AppUtil2.getVersionName(activity) + time
                        + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY") + privatekey));
                params.put("platformSource", "1");
                params.put("time", time);
                params.put("unionID", userName);
                params.put("version", AppUtil2.getVersionName(activity));
                return params;
            }
        };
        BaseApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * 解析返回结果
     *
     */
    private void parseResult(String result) {

        // A JSONException or any other exception from parsing or saving leads to the login screen;
        // a non-"0" code only shows a toast.
        JSONObject object;
        try {
            object = new JSONObject(result);
            if (result != null) {
                try {
                    String code = object.getString("code");
                    if ("0".equals(code)) {
                        int notify = object.getInt("notify");
                        String domain = object.getString("domain");
                        String username = object.getString("username");
                        // Stores the username from the server reply, not the userName field.
                        saveLoginJson(result, username);
                        if (notify == 0) {
                            PageExtra.setNotify("0");
                        } else {
                            PageExtra.setNotify("1");
                        }
                        PageExtra.setdomain(domain);
                        sendBroadcast(new Intent("com.obdera.chinaacc.phone.Login"));
                        sendBroadcast(new Intent("signInLogin"));
                        startJpushService();

                        AnalysisTimer analysisTimer = ((BaseApplication) getApplication()).getAnalysisTimer();
                        analysisTimer.setInterval(1000 * 60 * 2);
                        analysisTimer.start();

                        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                            Intent service = new Intent(getApplicationContext(), SyncService.class);
                            getApplication().startService(service);
                        }
                        // The role must be saved before navigateAfterLogin, which reads
                        // PageExtra.isTeacher; role 1 becomes "1" and marks a teacher.
                        String r = object.getInt("role") + "";
                        PageExtra.setIsTeacher("1".equals(r));

                        navigateAfterLogin(notify);

                    } else {
                        // Shows the failing code briefly and keeps this screen open.
                        CenterToast.showWithDuration(activity, "登录失败, 错误码：" + code, 1);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    goToLogin();
                }
            } else {
                goToLogin();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            goToLogin();
        }
    }

    /**
     * 保存用户信息
     *
     * @param loginStr
     * @param username
     */
    public void saveLoginJson(String loginStr, String username) {
        // The uid comes from "ssouid". Missing required fields (mobilePhone, sign, sid, schoolID,
        // role) make getString throw, and the outer catch swallows that, leaving later fields
        // unset. Fields read with optString or optInt fall back to "" or 0.
        try {
            JSONObject object = new JSONObject(loginStr);
            String uid = object.getString("ssouid");
            PageExtra.setPhone(uid, object.getString("mobilePhone"));
            PageExtra.setEmail(uid, object.optString("email"));
            PageExtra.setSign(object.getString("sign"));
            PageExtra.setUserName(username);
            PageExtra.setUid(uid);
            PageExtra.setSid(object.getString("sid"));
            PageExtra.setLogin(true);
            BaseExtra.setUid(uid);
            AppPreferences.getInstance().setImageUrl(uid, object.optString("iconUrl"));
            AppPreferences.getInstance().setFullName(uid, object.optString("fullname"));
            CacheManager.add("login.html" + uid);

            PageExtra.setSchoolId(object.getString("schoolID"));
            PageExtra.setClassId(object.optString("classID"));
            // The role also sets the static UserRole.isTeacher flag, alongside PageExtra.
            boolean isTeacher = "1".equals(object.getString("role"));
            UserRole.isTeacher = isTeacher;
            PageExtra.setIsMen("1".equals(object.optString("sex")));
            PageExtra.setGrade(object.optInt("grade"));
            PageExtra.setExpValue(object.optInt("expValue"));
            PageExtra.setSchoolName(object.optString("schoolName"));
            PageExtra.setIsSupportQR("1".equals((object.optString("isWisdomClass"))));
            PageExtra.setIsHuoDong("1".equals((object.optString("isEduActivity"))));
            // isSchoolTea and isRead are only overwritten when the reply contains them; otherwise
            // the earlier values stay.
            if (!TextUtils.isEmpty(object.optString("isSchoolTea"))) {
                PageExtra.setIsSchoolTea("1".equals((object.optString("isSchoolTea"))));
            }
            if (!TextUtils.isEmpty(object.optString("isRead"))) {
                PageExtra.setIsRead("1".equals((object.optString("isRead"))));
            }
            // 自动化数据收集
            try {
                Log.d("test", "collectLoginInfo=" + uid);
                Analysis.loginUser(uid, object.optString("username"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Records this login under the uid.
            new LoginRecorder(activity).record(uid);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
