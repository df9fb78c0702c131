/*
 * Handles the WeChat SDK callbacks for sign-in and for sharing, and turns a successful sign-in
 * into an app session or an account binding. A sign-in response goes through three Volley requests
 * in a chain: exchange the code for an access token, fetch the user info to get the unionid, then
 * either log in through the course API or bind the unionid to the current user. The state string
 * from the sign-in response is kept in authState, and fetchUserInfo's callback reads it to choose
 * between login and binding. A successful login stores the profile in PageExtra and
 * AppPreferences, records the user, starts the background services, asks for the offline-use time
 * and then navigates on. On Android 8.0, reflection helpers reset or ignore the screen orientation
 * when the window is translucent.
 */
package com.obdera.yucaischoolphone.wxapi;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.UserRole;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.analysis.Analysis;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.analysis.LoginRecorder;
import com.obdera.frame.analysis.AnalysisTimer;
import com.obdera.frame.crypto.CryptoUtil;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.CacheManager;
import com.obdera.frame.extra.OfflineTimeRequest;
import com.obdera.frame.extra.PreferenceStore;
import com.obdera.frame.extra.BaseExtra;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.player.service.SyncService;
import com.obdera.yucaischoolphone.faq.widget.CenterToast;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.jpush.service.JpushService;
import com.obdera.yucaischoolphone.phone.login.TokenManager;
import com.obdera.yucaischoolphone.phone.sence.reminder.ReminderSync;
import com.obdera.yucaischoolphone.phone.service.UserStore;
import com.obdera.yucaischoolphone.phone.ui.LoginActivity;
import com.obdera.yucaischoolphone.phone.ui.LogoutDeviceActivity;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.phone.ui.NewPhoneNumberActivity;
import com.obdera.yucaischoolphone.phone.ui.SelectSchoolActivity;
import com.obdera.yucaischoolphone.phone.ui.YCMainActivity;
import com.obdera.yucaischoolphone.phone.ui.widget.ErrorToast;
import com.obdera.yucaischoolphone.phone.ui.widget.LoginToast;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nearly every outcome in the handlers below ends by calling finish(), so the activity normally
 * lives only as long as one callback chain. The -12 and -18 login codes instead start another
 * activity.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * Created in onCreate. onNewIntent reuses it so that later intents reach the same handler.
	 */
	private IWXAPI api;
	/**
	 * The activity itself, used by the anonymous Volley listeners to show toasts.
	 */
	private Context context = this;
	/**
	 * onResp notifies this URI before anything else, so observers on it hear about every WeChat
	 * callback, whatever its result.
	 */
	public static Uri wxCallbackUri = Uri
			.parse("content://zsxtProvider/observer/wxcallback");
	/**
	 * Filled from the user-info response. handleLoginResponse reads this field for the -12 and -18
	 * extras. thirdPartyLogin's parameter of the same name hides it inside that method.
	 */
	String unionId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			// Runs only on API 26 exactly. The reset comes before super.onCreate, which checks the
			// declared orientation of translucent activities on that version.
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
				boolean isTransparent = isTranslucent();
				if (isTransparent) {
					resetScreenOrientation();
				}
			}
			super.onCreate(savedInstanceState);
			// The app id comes from the "wxappid" config property. handleIntent reads the launch
			// intent and calls back onReq or onResp on this activity.
			api = WXAPIFactory.createWXAPI(this, BaseConfig.getInstance()
					.getConfig().getProperty("wxappid"), false);
			api.handleIntent(getIntent(), this);
		} catch (Exception e) {
		}

	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
		// Requests coming from WeChat are only logged, and the activity stays open.
		Log.e("weibo", req.toString());
	}

	@Override
	public void onResp(BaseResp resp) {
		getContentResolver().notifyChange(wxCallbackUri, null);
		// Holds a string resource id picked in the share branch, and only the log line uses it.
		int result = 0;

		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			// 登录回调
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				// The code can be used once and requestAccessToken exchanges it. The state string
				// decides later whether the chain logs in or binds.
				String code = ((SendAuth.Resp) resp).code;
				authState = ((SendAuth.Resp) resp).state;
				// 获取AccessToken
				requestAccessToken(code);
				break;
			// A cancel shows its own text. Denied, unsupported and any other error code all show
			// the same failure text and finish.
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				Toast.makeText(this, "取消登录", Toast.LENGTH_LONG).show();
				this.finish();
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				Toast.makeText(this, "登录失败", Toast.LENGTH_LONG).show();
				this.finish();
				break;
			case BaseResp.ErrCode.ERR_UNSUPPORT:
				Toast.makeText(this, "登录失败", Toast.LENGTH_LONG).show();
				this.finish();
				break;
			default:
				Toast.makeText(this, "登录失败", Toast.LENGTH_LONG).show();
				this.finish();
				break;
			}

		} else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
			// 分享回调
			switch (resp.errCode) {
			// In the share branch, each known result code shows its own toast. An unrecognised
			// code only sets the resource id used in the log.
			case BaseResp.ErrCode.ERR_OK:
				result = R.string.wx_code_success;
				ToastUtil.showToast(this, ToastUtil.ToastType.SUCC,
						R.string.share_send_success);

				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = R.string.wx_code_cancel;
				ToastUtil.showToast(this, ToastUtil.ToastType.WARNING,
						R.string.share_cancel);

				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				result = R.string.wx_code_deny;
				ToastUtil.showToast(this, ToastUtil.ToastType.WARNING,
						R.string.share_non_authorized);

				break;
			default:
				// Unknown share results produce no toast, only the log line below.
				result = R.string.wx_code_unknown;

				break;
			}
			LogUtil.i("WXEntryActivity--微信回调消息", "code" + resp.errCode + "result"
					+ result);
			// Every share result closes the activity after logging.
			this.finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the newest intent rather than the one that launched the
		// activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	/**
	 * Builds the oauth2 access_token URL from the app id, the WX_KEY property and the code. The
	 * success body goes to handleAccessTokenResponse, and a network error shows Volley's message
	 * and finishes.
	 */
	private void requestAccessToken(String code) {
		// 构造URL
		String urlString = "https://api.weixin.qq.com/sns/oauth2/access_token?"
				+ "appid="
				+ BaseConfig.getInstance().getConfig().getProperty("wxappid")
				+ "&secret="
				+ BaseConfig.getInstance().getConfig().getProperty("WX_KEY")
				+ "&code=" + code + "&grant_type=authorization_code";
		// Without a method argument, Volley's StringRequest sends a GET.
		StringRequest request = new StringRequest(urlString,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						handleAccessTokenResponse(response);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showToast(context,
								ToastUtil.ToastType.WARNING,
								error.getMessage());
						finish();
					}
				});
		// Queued on the application-wide Volley queue, so the listeners run later on the main
		// thread.
		BaseApplication.getInstance().addToRequestQueue(request);
	}

	/**
	 * 使用JSONObject解析AccessToken
	 * 
	 * @param response
	 */
	private void handleAccessTokenResponse(String response) {
		// Only bodies that pass the substring check are parsed. Any other body is shown to the
		// user as the error text.
		if (isValidResponse(response)) {
			// 解析成功，读取access_token和openid
			String accessToken = null;
			String openId = null;
			// If parsing fails, both values stay null, so the emptiness check below also takes its
			// failure branch.
			try {
				JSONObject tokenObject = new JSONObject(response);
				accessToken = tokenObject.getString("access_token");
				openId = tokenObject.getString("openid");
			} catch (JSONException e) {
				e.printStackTrace();
				finish();
			}
			// Both values are required, because the user-info URL needs the token and the openid
			// together.
			if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId)) {
				// 获取微信个人信息
				fetchUserInfo(accessToken, openId);
			} else {
				Toast.makeText(context, "登录失败+没有openId", Toast.LENGTH_LONG)
						.show();
				finish();
			}
		} else {

			// 解析失败，提示错误信息
			ToastUtil.showToast(context, ToastUtil.ToastType.WARNING, "错误："
					+ response);
			finish();
		}
	}

	/**
	 * This is a plain substring test. A body such as {"errcode":…,"errmsg":"…"} is rejected, and
	 * so is a success body that merely contains either word anywhere in its text.
	 */
	private boolean isValidResponse(String response) {
		return !response.contains("errcode")
				&& !response.contains("errmsg");
	}

	/**
	 * 获取微信个人信息
	 * 
	 * @param access_token
	 * @param openId
	 */
	private void fetchUserInfo(String access_token, String openId) {
		// Asks the WeChat user-info endpoint for the profile, which should contain the unionid.
		String urlString = "https://api.weixin.qq.com/sns/userinfo?access_token="
				+ access_token + "&openid=" + openId;
		StringRequest request = new StringRequest(urlString,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// getString throws if "unionid" is absent, which leads to finish.
							// authState must be "login" or "boundwxin" for the chain to continue.
							unionId = jsonObject.getString("unionid");
							if (authState.equals("login")) {
								// "2" is the login type that thirdPartyLogin passes to the server
								// and stores in PageExtra.
								thirdPartyLogin("2", unionId);
							} else if (authState.equals("boundwxin")) {
								bindWeixinAccount(unionId);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							finish();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showToast(context,
								ToastUtil.ToastType.WARNING, "微信账号获取失败，请重试");
						finish();
					}
				});
		BaseApplication.getInstance().addToRequestQueue(request);
	}

	/**
	 * 绑定第三方登陆微信账号
	 * 
	 * @param weixinId
	 */

	private void bindWeixinAccount(final String weixinId) {
		// The endpoint is the courseapi base plus the BINGWXBYACCOUNT path, joined with no
		// separator added.
		String url = BaseConfig.getInstance().getConfig()
				.getProperty("courseapi");
		String requestUrl = BaseConfig.getInstance().getConfig()
				.getProperty("BINGWXBYACCOUNT");
		url = url + requestUrl;
		// The server's "code" field picks the message: "1" means bound, "-1" means this WeChat
		// account is already bound elsewhere, and anything else shows the server's "msg". Each
		// branch then finishes.
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.e(WXEntryActivity.class.getCanonicalName(),
								response);
						JSONObject jsStr;
						try {
							jsStr = new JSONObject(response);
							String retcode = null;
							if (response != null) {
								retcode = jsStr.getString("code");
								try {
									if ("1".equals(retcode)) {
										Toast.makeText(dialogContext, "绑定成功",
												Toast.LENGTH_SHORT).show();
										finish();
									} else if ("-1".equals(retcode)) {
										Toast.makeText(dialogContext,
												"此微信号已绑定其他账号",
												Toast.LENGTH_SHORT).show();
										finish();
									} else {
										Toast.makeText(dialogContext,
												jsStr.getString("msg"),
												Toast.LENGTH_SHORT).show();
										finish();
									}

								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(dialogContext, "绑定失败",
											Toast.LENGTH_SHORT).show();
									finish();
								}

							} else {
								Toast.makeText(dialogContext, "绑定失败",
										Toast.LENGTH_SHORT).show();
								finish();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(dialogContext, "绑定失败",
									Toast.LENGTH_SHORT).show();
							finish();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(dialogContext, "绑定失败",
								Toast.LENGTH_SHORT).show();
						finish();
					}
				}) {
			/**
			 * post方式提交参数
			 */
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls getParams when it builds the POST body, so these values are read at
				// send time.
				HashMap<String, String> map = new HashMap<String, String>();
				String format = "1";
				String platformSrouce = "1";
				// The time is formatted once, so the signed value and the sent "time" field are
				// the same.
				String time = DateUtils.format(new Date());
				String appPFlag = BaseConfig.getInstance().getConfig()
						.getProperty("PERSONAL_KEY");
				// The binding targets the user who is logged in now, as PageExtra holds that user.
				final String pu = PageExtra.getUid();
				String version = AppUtil2.getVersionName(dialogContext);
				String key = AppPreferences.getInstance().getPrivateKey();
				String ltime = AppPreferences.getInstance().getLongTime();
				// The signature covers the user id, flag, version, time, PERSONAL_KEY and the
				// stored private key, in that order. Changing the order or any input changes pkey.
				String pkey = SignUtils.sign(pu + format + version + time
						+ appPFlag + key);

				map.put("flag", format);
				map.put("ltime", ltime);
				map.put("pkey", pkey);
				map.put("platformSource", platformSrouce);
				map.put("time", time);
				map.put("unionID", weixinId);
				map.put("userID", pu);
				map.put("version", version);

				return map;
			}
		};
		BaseApplication.getInstance().addToRequestQueue(request);
	}

	/**
	 * 第三方微信登录
	 * 
	 * @param loginType
	 *            第三方登录类型，2、微信登录
	 * @param unionId
	 *            第三方登陆用户身份唯一标识
	 */
	public void thirdPartyLogin(final String loginType, final String unionId) {
		// The login endpoint is the courseapi base plus the THIRDPARTYLOGIN path.
		String urlString1 = BaseConfig.getInstance().getConfig()
				.getProperty("courseapi");
		final String urlString2 = BaseConfig.getInstance().getConfig()
				.getProperty("THIRDPARTYLOGIN");
		urlString1 = urlString1 + urlString2;
		StringRequest request = new StringRequest(Request.Method.POST, urlString1,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONObject jsStr;
						try {
							jsStr = new JSONObject(response);
							String retcode = null;
							if (response != null) {
								retcode = jsStr.getString("code");
								LogUtil.i(
										WXEntryActivity.class.getCanonicalName(),
										"code is :" + retcode);
								try {
									// Code "0" marks the session as a third-party login and stores
									// the type, unionId and schoolID. It then runs the full
									// session setup in handleLoginResponse and queues the
									// offline-time request.
									if ("0".equals(retcode)) {
										/** 标记为第三方登录 **/
										PageExtra.setIsThird(true);
										PageExtra.setloginType(loginType);
										PageExtra.setUnionID(unionId);
										PageExtra.setSchoolId(jsStr
												.getString("schoolID"));
										handleLoginResponse(response);

										// The two listeners only write PreferenceStore and log.
										// They still work if handleLoginResponse has already
										// called finish().
										OfflineTimeRequest offlineTimeRequest = new OfflineTimeRequest(
												dialogContext,
												offlineTimeFailListener,
												offlineTimeListener);

										BaseApplication
												.getInstance()
												.addToRequestQueue(offlineTimeRequest);
									} else if ("2".equals(retcode)) {
										// Code "2" shows the error for a WeChat account with no
										// linked user, then closes.
										showAlert(R.drawable.course_labelzy,
												R.string.login_weixin_error_user);
										finish();
									} else {
										// Other codes go to handleLoginResponse, which maps each
										// server error code to an action.
										handleLoginResponse(response);
									}

								} catch (Exception e) {
									e.printStackTrace();
									finish();
								}

							} else {
								LogUtil.e(
										WXEntryActivity.class.getCanonicalName(),
										"获取登录信息失败");
								Toast.makeText(dialogContext, "获取登录信息失败",
										Toast.LENGTH_SHORT).show();
								finish();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(dialogContext, "注册失败",
									Toast.LENGTH_SHORT).show();
							finish();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(dialogContext, "在线登录失败",
								Toast.LENGTH_SHORT).show();
						finish();
					}
				}) {
			/**
			 * post方式提交参数
			 */
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				String version = AppUtil2.getVersionName(dialogContext);
				String formate = "1";
				String platformSrouce = "1";
				String time = DateUtils.format(new Date());
				String domain = BaseConfig.getInstance().getConfig()
						.getProperty("domain");
				String appPFlag = BaseConfig.getInstance().getConfig()
						.getProperty("PERSONAL_KEY");
				String key = AppPreferences.getInstance().getPrivateKey();
				String ltime = AppPreferences.getInstance().getLongTime();
				// This signature is built like the bind request's, except that it starts with the
				// unionId instead of the user id.
				String pkey = SignUtils.sign(unionId + formate + version + time
						+ appPFlag + key);

				map.put("appkey", AppUtil2.getAppKey(dialogContext));
				map.put("appname", BaseApplication.appName);
				map.put("domain", domain);
				map.put("loginType", loginType);
				map.put("ltime", ltime);
				map.put("memberkey", "MEMBER_KEY_PLACEHOLDER");
				map.put("memberlevel", "android");
				map.put("mid", AppUtil2.getDeviceId(dialogContext));
				map.put("mname", AppUtil2.getDeviceName(dialogContext));
				map.put("pkey", pkey);
				map.put("platformSource", platformSrouce);
				map.put("time", time);
				map.put("unionID", unionId);
				map.put("version", version);

				return map;
			}
		};
		BaseApplication.getInstance().addToRequestQueue(request);
	}

	/**
	 * Field initializers run when the activity is constructed, so both fields are set before any
	 * callback, even though they are declared here. The empty authState keeps the equals checks
	 * from meeting null before onResp assigns it.
	 */
	private Context dialogContext = this;
	private String authState = "";

	/**
	 * 获取登录成功的信息
	 * 
	 * @param loginResponse
	 */
	private void handleLoginResponse(final String loginResponse) {

		// Parses the login body again and acts on "code". Only "0" creates a session. Each other
		// code either closes quietly, shows a message, hands off to LogoutDeviceActivity or
		// requests a token.
		JSONObject jsStr;
		try {
			jsStr = new JSONObject(loginResponse);
			String retcode = null;
			if (loginResponse != null) {
				retcode = jsStr.getString("code");
				try {
					if ("0".equals(retcode)) {
						// A notify of 0 is stored as "0" and anything else as "1".
						// navigateAfterLogin receives the same value, and 0 sends the user to the
						// phone-number page.
						int notify = jsStr.getInt("notify");
						String domain = jsStr.getString("domain");
						String userName = jsStr.getString("username");
						// This call must come before recordLogin, because recordLogin keys its
						// storage on PageExtra.getUid(), which saveLoginInfo sets.
						saveLoginInfo(loginResponse, userName);
						if (notify == 0) {
							PageExtra.setNotify("0");
						} else {
							PageExtra.setNotify("1");
						}
						PageExtra.setdomain(domain);

						String uid = jsStr.getString("ssouid");
						recordLogin(uid, "", userName);

						// The two broadcasts tell any registered receivers that a login has
						// completed.
						sendBroadcast(new Intent("com.obdera.chinaacc.phone.Login"));
						sendBroadcast(new Intent("signInLogin"));

						startJpushService();

						AnalysisTimer keepAlive = ((BaseApplication) getApplication())
								.getAnalysisTimer();
						// 2 * 60 * 1000 = 120000, which is two minutes if the timer counts in
						// milliseconds.
						keepAlive.setInterval(2 * 60 * 1000);
						keepAlive.start();

						if (NetworkUtils
								.isNetworkAvailable(getApplicationContext())) {
							Intent mIntent = new Intent(
									getApplicationContext(), SyncService.class);
							getApplication().startService(mIntent);
						}

						// The int role becomes a string, so role 1 gives "1" and marks a teacher.
						// saveLoginInfo sets UserRole.isTeacher from the same field.
						String role = jsStr.getInt("role") + "";
						PageExtra.setIsTeacher("1".equals(role));

						navigateAfterLogin(notify);

					} else if ("-4".equals(retcode)) {
						finish();
					} else if ("-1".equals(retcode)) {
						finish();
					} else if ("-5".equals(retcode)) {
						showDialog(R.string.login_error_username, 0);
						finish();
					} else if ("-12".equals(retcode)) {
						// For -12 and -18, the device-logout screen receives the account details,
						// the unionId under "userName" and type "2". This activity is not finished
						// here.
						Intent intent = new Intent(this,
								LogoutDeviceActivity.class);
						intent.putExtra("uid", jsStr.getString("ssouid"));
						intent.putExtra("username", jsStr.getString("username"));
						intent.putExtra("mobilePhone",
								jsStr.getString("mobilePhone"));
						intent.putExtra("code", retcode);
						intent.putExtra("userName", unionId);
						intent.putExtra("type", "2");
						startActivity(intent);
					} else if ("-18".equalsIgnoreCase(retcode)) {
						Intent intent = new Intent(this,
								LogoutDeviceActivity.class);
						intent.putExtra("uid", jsStr.getString("ssouid"));
						intent.putExtra("username", jsStr.getString("username"));
						intent.putExtra("mobilePhone",
								jsStr.getString("mobilePhone"));
						intent.putExtra("code", retcode);
						intent.putExtra("userName", unionId);
						intent.putExtra("type", "2");
						startActivity(intent);

					} else if ("101".equalsIgnoreCase(retcode)) {
						// Code 101 asks TokenManager for a new token and closes, without retrying
						// the login.
						TokenManager.getInstance().requestToken();
						finish();
					} else if ("-14".equals(retcode)) {

						CenterToast.showWithDuration(dialogContext,
								"登录失败, 错误码：" + retcode, Toast.LENGTH_LONG);
						finish();
					} else {
						CenterToast.showWithDuration(dialogContext,
								"登录失败, 错误码：" + retcode, Toast.LENGTH_LONG);
						finish();
					}

				} catch (Exception e) {
					e.printStackTrace();
					finish();
				}

			} else {
				LogUtil.e(WXEntryActivity.class.getCanonicalName(), "获取登录信息失败");
				finish();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(dialogContext, "登录失败：", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Copies the login response into PageExtra, BaseExtra and AppPreferences. Phone, email, icon
	 * and full name are stored under the uid. ssouid, mobilePhone, sign, sid, schoolID and role
	 * are read with getString, so a missing one jumps to the outer catch. Every field after it is
	 * then skipped, and the ones already written stay in place.
	 */
	public void saveLoginInfo(String response, String userName) {
		JSONObject jsonStr;
		try {
			jsonStr = new JSONObject(response);
			String uid = jsonStr.getString("ssouid");
			String mobile = jsonStr.getString("mobilePhone");
			PageExtra.setPhone(uid, mobile);
			// The opt getters return "" or 0 for absent keys, so the optional fields never abort
			// the method.
			String email = jsonStr.optString("email");
			PageExtra.setEmail(uid, email);
			PageExtra.setSign(jsonStr.getString("sign"));
			PageExtra.setUserName(userName);
			PageExtra.setUid(uid);
			PageExtra.setSid(jsonStr.getString("sid"));
			PageExtra.setLogin(true);
			BaseExtra.setUid(uid);

			AppPreferences.getInstance().setImageUrl(uid,
					jsonStr.optString("iconUrl"));
			AppPreferences.getInstance().setFullName(uid,
					jsonStr.optString("fullname"));

			// 清除该用户登录页的缓存
			CacheManager.clearCache("login.html" + uid);

			PageExtra.setSchoolId(jsonStr.getString("schoolID"));
			PageExtra.setClassId(jsonStr.optString("classID"));
			String role = jsonStr.getString("role"); // 1 老师
			UserRole.isTeacher = "1".equals(role);
			String sex = jsonStr.optString("sex"); // 1 男
			PageExtra.setIsMen("1".equals(sex));

			PageExtra.setGrade(jsonStr.optInt("grade"));
			PageExtra.setExpValue(jsonStr.optInt("expValue"));
			PageExtra.setSchoolName(jsonStr.optString("schoolName"));
			PageExtra.setIsSupportQR("1".equals(jsonStr
					.optString("isWisdomClass")));
			PageExtra.setIsHuoDong("1".equals(jsonStr
					.optString("isEduActivity")));
			// These two flags are overwritten only when the server sends a non-empty value. If the
			// field is absent, the earlier value stays.
			if (!TextUtils.isEmpty(jsonStr.optString("isSchoolTea"))) {
				PageExtra.setIsSchoolTea("1".equals(jsonStr
						.optString("isSchoolTea")));
			}
			if (!TextUtils.isEmpty(jsonStr.optString("isRead"))) {
				PageExtra.setIsRead("1".equals(jsonStr.optString("isRead")));
			}

			// 登录时调用统计
			try {
				Log.d("test", "collectLoginInfo=" + uid);
				String name = jsonStr.optString("username");
				Analysis.loginUser(uid, name);
			} catch (Exception e) {
				e.printStackTrace();
			}
			LoginRecorder loginRecorder = new LoginRecorder(WXEntryActivity.this);
			loginRecorder.record(uid);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取离线策略中允许使用离线的时间
	 */
	private Response.ErrorListener offlineTimeFailListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			PreferenceStore.getInstance().putLong("offline_use_time", 5760L);
			LogUtil.e(WXEntryActivity.class.getCanonicalName(),
					"get offlineTime fail,write default value:5760");
		}
	};
	/**
	 * Writes "offline_use_time" on every path: the parsed "result" when "code" is "1" and the
	 * result is non-empty, and the default 5760 otherwise.
	 */
	private Response.Listener<ContentValues> offlineTimeListener = new Response.Listener<ContentValues>() {
		@Override
		public void onResponse(ContentValues values) {
			try {
				if (null != values) {
					String code = (String) values.get("code");
					if ("1".equals(code)) {
						String result = (String) values.get("result");
						if (StringUtils.isNotEmpty(result)) {
							// A non-numeric result makes Long.valueOf throw, and the outer catch
							// then writes the default.
							long time = Long.valueOf(result);
							LogUtil.i(WXEntryActivity.class.getCanonicalName(),
									"get offlineTime signSuccess,write value:"
											+ time);
							PreferenceStore.getInstance().putLong(
									"offline_use_time", time);
						} else {
							LogUtil.e(WXEntryActivity.class.getCanonicalName(),
									"get offlineTime fail,write default value:5760");
							PreferenceStore.getInstance().putLong(
									"offline_use_time", 5760L);
						}
					} else {
						LogUtil.e(WXEntryActivity.class.getCanonicalName(),
								"get offlineTime fail,write default value:5760");
						PreferenceStore.getInstance().putLong("offline_use_time",
								5760L);
					}
				} else {
					LogUtil.e(WXEntryActivity.class.getCanonicalName(),
							"get offlineTime fail,write default value:5760");
					PreferenceStore.getInstance().putLong("offline_use_time",
							5760L);
				}
			} catch (Exception e) {
				PreferenceStore.getInstance().putLong("offline_use_time", 5760L);
				LogUtil.e(WXEntryActivity.class.getCanonicalName(),
						"get offlineTime fail,write default value:5760");
			}

		}
	};

	/**
	 * The uid argument is only the encryption key for a non-empty password. The user store is
	 * keyed on PageExtra.getUid(). The WeChat path passes an empty pwd, so an existing user's
	 * stored password is set to "", and a new user is added with "".
	 */
	public void recordLogin(String uid, String pwd, String name) {
		boolean exist = UserStore.userExists(PageExtra.getUid());
		String passward = "";
		if (StringUtils.isNotEmpty(pwd)) {
			try {
				// 明码加密存储
				passward = CryptoUtil.encrypt(uid, pwd);
				AppPreferences.getInstance().setChangeEncryptPsw(uid, true);
			} catch (Exception e) {
				e.printStackTrace();
				passward = "";
			}
		}
		if (exist) {
			UserStore.updatePassword(PageExtra.getUid(), passward);
		} else {
			UserStore.addUser(PageExtra.getUid(), name, passward);
		}
		// The last-login time is updated whether the user was just added or already existed.
		UserStore.updateLastLoginTime(PageExtra.getUid(),
				DateUtils.format(new Date()));
	}

	/**
	 * The push service starts only when the network is up at this moment, and nothing retries it
	 * later.
	 */
	private void startJpushService() {
		boolean available = NetworkUtils
				.isNetworkAvailable(getApplicationContext());
		if (available) {
			startService(new Intent(getApplicationContext(), JpushService.class));
		}
	}

	/**
	 * 登陆成功后跳转
	 */
	private void navigateAfterLogin(int notify) {
		// Two separate ReminderSync instances start the syllabus fetch (with "start") and the
		// profile fetch.
		ReminderSync reminderSync = new ReminderSync(this);
		reminderSync.fetchSyllabus("start");
		ReminderSync reminderSync2 = new ReminderSync(this);
		reminderSync2.fetchProfile();
		// Users with notify 0 go to the phone-number page with FORM_TAG "login" and skip the
		// school and main-screen routing.
		if (notify == 0) {
			Intent intent = new Intent();
			intent.putExtra("FORM_TAG", "login");
			intent.setClass(this, NewPhoneNumberActivity.class);
			this.startActivity(intent);
			finish();
		} else {
			// 选择关联学校
			if (PageExtra.isTeacher() && PageExtra.isSchoolTea()
					&& PageExtra.isSelectSchoolHint()) {
				Intent intent = new Intent(this, SelectSchoolActivity.class);
				intent.putExtra("from", "login");
				this.startActivity(intent);
			} else {
				((ModelApplication) getApplicationContext())
						.getActivityManager().finishActivity(LoginActivity.class);
				Intent intent = new Intent();
				intent.putExtra("fromSplash", true);
				intent.setClass(this, YCMainActivity.class);
				this.startActivity(intent);
			}
			finish();
		}

	}

	/**
	 * Shows a LoginToast with a main and an extra text resource. handleLoginResponse passes 0 as
	 * the extra.
	 */
	public void showDialog(int main, int extra) {
		new LoginToast(dialogContext).setTextResource(main)
				.setExtraResource(extra).show();
	}

	/**
	 * Shows an ErrorToast with an icon and a text resource. It is used for the unbound-account
	 * case in thirdPartyLogin.
	 */
	public void showAlert(int icon, int main) {
		new ErrorToast(dialogContext).setIconResource(icon)
				.setTextResource(main).show();
	}

	// 通过反射判断窗口是否为透明或浮动样式
	private boolean isTranslucent() {
		boolean isTran = false;
		try {
			Class<?> styleAble = Class
					.forName("com.android.internal.R$styleable");
			Field faw = styleAble.getField("Window");
			int[] attributesId = (int[]) faw.get(null);
			Method method = ActivityInfo.class.getMethod(
					"isTranslucentOrFloating", TypedArray.class);
			method.setAccessible(true);
			TypedArray array = obtainStyledAttributes(attributesId);
			isTran = (Boolean) method.invoke(null, array);
			method.setAccessible(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isTran;
	}

	// 通过反射将屏幕方向重置为未指定
	private boolean resetScreenOrientation() {
		boolean flag = false;
		try {
			Field mActivityInfo = Activity.class
					.getDeclaredField("mActivityInfo");
			mActivityInfo.setAccessible(true);
			ActivityInfo info = (ActivityInfo) mActivityInfo.get(this);
			info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
			mActivityInfo.setAccessible(false);
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	// Android 8.0 上窗口透明时忽略屏幕方向设置
	@Override
	public void setRequestedOrientation(int requestedOrientation) {

		// The call is forwarded unless the device runs API 26 and the window is translucent.
		// isTranslucent runs its reflection again on each call.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O || !isTranslucent()) {
			super.setRequestedOrientation(requestedOrientation);
		}

	}
}
