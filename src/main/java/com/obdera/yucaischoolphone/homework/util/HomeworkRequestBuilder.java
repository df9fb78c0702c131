/*
 * Builds signed requests for the exam and homework server. Most methods return a GET-style URL,
 * two return parameter maps, and one queues a Volley request that uploads wrong answers. Each
 * request carries a pkey from SignUtils.sign over a method-specific concatenation that always ends
 * with the personal key and the user's token. The time string, key, base URL and version are
 * captured once per instance, while token and longTime are re-read from AppPreferences by most
 * methods into shared fields. Endpoint paths are config property keys that are resolved and
 * appended to the examapi base URL.
 */
package com.obdera.yucaischoolphone.homework.util;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.crypto.Base64Codec;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.exam.entity.ErrorQuestion;
import com.obdera.yucaischoolphone.exam.request.RemoveQuestionRequest;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.question.GBDoQuestionActivity;
import com.obdera.yucaischoolphone.record.entity.RecordBean;
import com.obdera.yucaischoolphone.ts.lesson.PrepareIdStore;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkRequestBuilder {
	private Context context;
	/**
	 * Overwritten with the AppPreferences private key by most methods; it is only mixed into pkey
	 * and is never sent as a parameter.
	 */
	private String token;
	/**
	 * Refreshed from AppPreferences before signing and sent as the ltime parameter.
	 */
	private String longTime;
	private String appVersion;// 应用版本
	private String apiBaseUrl; // 请求题的接口
	private String personalKey; // 签名私钥
	private String requestTime;// 请求的标准格式时间
	/**
	 * Only getHomeworkCware sends this fixed nonce; every other method that sends random creates a
	 * fresh value per call.
	 */
	private String randomNonce;// 随机数
	private String platformSource;// 平台来源

	public HomeworkRequestBuilder(Context context) {
		personalKey = BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3");
		apiBaseUrl = BaseConfig.getInstance().getConfig().getProperty("examapi");
		// Taken once here, so every request built by one instance carries and signs the same time
		// string; a new builder is needed for a new time.
		requestTime = DateUtils.format(new Date());
		randomNonce = String.valueOf(new Random().nextLong());
		platformSource = "1";
		appVersion = AppUtil2.getVersionName(context);
		this.context = context;
	}

	/**
	 * 构建随堂考作业点播信息请求链接
	 * 
	 * @param userId
	 * @return url
	 */
	public String getHomeworkCware(String userId) {
		Map<String, String> map = new HashMap<String, String>();
		token = AppPreferences.getInstance().getPrivateKey();
		longTime = AppPreferences.getInstance().getLongTime();
		map.put("userID", userId);
		// Signed in the order userId, time, personal key, token; changing the order or the fields
		// changes the signature.
		map.put("pkey",
				SignUtils.sign(userId + requestTime + personalKey + token));
		map.put("time", requestTime);
		map.put("platformSource", platformSource);
		map.put("random", randomNonce);
		map.put("ltime", longTime);

		String baseUrl = BaseConfig.getInstance().getConfig()
				.getProperty("HOMEWORK_GET_WORK_CWARE");

		// The config value is a path that is appended directly to the examapi base, with no
		// separator added here.
		String urlBuild = apiBaseUrl + baseUrl;
		String url = StringUtils.buildUrl(urlBuild, map);
		return url;
	}

	/**
	 * 构建生成我的视频请求
	 * 
	 * @param id
	 * @return url
	 */
	public String buildMyVideoRequest(String id) {

		Map<String, String> map = new HashMap<String, String>();

		// The pre-sign string is built in the order uid, user name, id, time, key, PageExtra
		// token; unlike the other methods, this one takes token and ltime from PageExtra, not
		// AppPreferences.
		String timeStamp = PageExtra.getUid() + PageExtra.getUserName() + id
				+ requestTime + personalKey + PageExtra.getToken();
		String encryptQuery = SignUtils.sign(timeStamp);
		map.put("pkey", encryptQuery);
		map.put("username", PageExtra.getUserName());
		map.put("cwareID", id);
		map.put("version", appVersion);
		map.put("platformSource", platformSource);
		map.put("time", requestTime);
		map.put("userID", PageExtra.getUid());
		map.put("ltime", PageExtra.getLongTime());
		map.put("random", String.valueOf(new Random().nextLong()));

		// Re-reads the same examapi property that the constructor already stored in apiBaseUrl.
		String baseUrl = BaseConfig.getInstance().getConfig()
				.getProperty("examapi");
		String apiBase = BaseConfig.getInstance().getConfig()
				.getProperty("COURSE_MYVIDEO_INTERFACE");
		baseUrl = baseUrl + apiBase;
		String url = StringUtils.buildUrl(baseUrl, map);
		return url;
	}

	/**
	 * 课内考（作业，任务）
	 * 
	 * @param smallListID
	 * @param innerCwareID
	 * @param cwID
	 * @return url
	 */
	public String buildTaskExamRequest(String smallListID, String innerCwareID,
			String cwID) {
		Map<String, String> map = new HashMap<String, String>();
		token = AppPreferences.getInstance().getPrivateKey();
		longTime = AppPreferences.getInstance().getLongTime();
		// Only smallListID, innerCwareID, platformSource, version, time, key and token are signed;
		// cwID, userID and classID are sent without being covered by pkey.
		String pkey = SignUtils.sign(smallListID + innerCwareID + platformSource
				+ appVersion + requestTime + personalKey + token);
		map.put("pkey", pkey);
		map.put("time", requestTime);
		map.put("platformSource", platformSource);
		map.put("version", appVersion);
		map.put("smallListID", smallListID);
		map.put("innerCwareID", innerCwareID);
		map.put("cwID", cwID);
		map.put("random", String.valueOf(new Random().nextLong()));
		map.put("ltime", longTime);
		map.put("userID", PageExtra.getUid());
		map.put("classID", PageExtra.getClassId());
		String baseUrl = BaseConfig.getInstance().getConfig().getProperty("TASK_EXAM");

		String urlBuid = apiBaseUrl + baseUrl;
		String url = StringUtils.buildUrl(urlBuid, map);
		return url;
	}

	/**
	 * 上课接口
	 * 
	 * @param classId
	 * @param sceneTeachID
	 * @return url
	 */
	public String buildPushQuestionsRequest(String classId, String sceneTeachID) {
		Map<String, String> map = new HashMap<String, String>();
		token = AppPreferences.getInstance().getPrivateKey();
		longTime = AppPreferences.getInstance().getLongTime();
		// Same scheme as buildTaskExamRequest, with classId and sceneTeachID leading the signed
		// string.
		String pkey = SignUtils.sign(classId + sceneTeachID + platformSource
				+ appVersion + requestTime + personalKey + token);
		map.put("pkey", pkey);
		map.put("time", requestTime);
		map.put("platformSource", platformSource);
		map.put("version", appVersion);
		map.put("sceneTeachID", sceneTeachID);
		map.put("classID", classId);
		map.put("random", String.valueOf(new Random().nextLong()));
		map.put("ltime", longTime);
		map.put("userID", PageExtra.getUid());
		String baseUrl = BaseConfig.getInstance().getConfig().getProperty("GET_PUSH_QUESTIONS");
		String urlBuild = apiBaseUrl + baseUrl;
		String url = StringUtils.buildUrl(urlBuild, map);
		return url;
	}

	/**
	 * Leaves the map untouched for a null or empty value, so the key is absent rather than blank;
	 * it returns the same map, which the callers here ignore.
	 */
	private Map<String, String> putIfNotEmpty(Map<String, String> map,
			String key, String value) {
		if (StringUtils.isNotEmpty(value))
			map.put(key, value);
		return map;
	}

	/**
	 * 构建做课堂提交题目请求
	 * 
	 * @param cwID
	 * @param stID
	 * @param questionInfo
	 * @return 请求参数
	 */
	public Map<String, String> buildDoQuestionParams(String cwID, String stID,
			String questionInfo) {

		Map<String, String> map = new HashMap<String, String>();
		token = AppPreferences.getInstance().getPrivateKey();
		longTime = AppPreferences.getInstance().getLongTime();
		// Signs only uid, questionInfo, time, key and token; sceneTeachID and prepareID travel
		// unsigned.
		String pkey = SignUtils.sign(PageExtra.getUid() + questionInfo
				+ requestTime + personalKey + token);
		map.put("pkey", pkey);
		map.put("uid", PageExtra.getUid());
		map.put("time", requestTime);
		map.put("platformSource", platformSource);
		map.put("version", appVersion);
		map.put("sceneTeachID", stID);
		map.put("questionInfo", questionInfo);
		map.put("random", String.valueOf(new Random().nextLong()));
		map.put("ltime", longTime);
		// Read from the static field of GBDoQuestionActivity at call time and omitted when empty.
		String prepareID = GBDoQuestionActivity.prepareId;

		putIfNotEmpty(map, "prepareID", prepareID);

		return map;
	}

	/**
	 * 构建做课堂提交题目请求
	 * 
	 * @param cwID
	 * @param stID
	 * @param questionInfo
	 * @param dailyTaskID
	 * @return 请求参数
	 */
	public Map<String, String> buildDailyTaskParams(String cwID, String stID,
			String questionInfo, String dailyTaskID) {

		// Identical to buildDoQuestionParams except that the optional last key is dailyTaskID,
		// which is also not part of the signature.
		Map<String, String> map = new HashMap<String, String>();
		token = AppPreferences.getInstance().getPrivateKey();
		longTime = AppPreferences.getInstance().getLongTime();
		String pkey = SignUtils.sign(PageExtra.getUid() + questionInfo
				+ requestTime + personalKey + token);
		map.put("pkey", pkey);
		map.put("uid", PageExtra.getUid());
		map.put("time", requestTime);
		map.put("platformSource", platformSource);
		map.put("version", appVersion);
		map.put("sceneTeachID", stID);
		map.put("questionInfo", questionInfo);
		map.put("random", String.valueOf(new Random().nextLong()));
		map.put("ltime", longTime);

		putIfNotEmpty(map, "dailyTaskID", dailyTaskID);

		return map;
	}

	/**
	 * 构建保存答案请求
	 * 
	 * @param cwID
	 * @param stID
	 * @param questionInfo
	 * @return url
	 */
	public String buildSaveAnswersRequest(String cwID, String stID,
			String questionInfo) {

		Map<String, String> map = new HashMap<String, String>();
		token = AppPreferences.getInstance().getPrivateKey();
		longTime = AppPreferences.getInstance().getLongTime();
		// Same signed fields as the two parameter-map builders, returned instead as a URL on the
		// SAVE_ANSWERS endpoint.
		String pkey = SignUtils.sign(PageExtra.getUid() + questionInfo
				+ requestTime + personalKey + token);
		map.put("pkey", pkey);
		map.put("uid", PageExtra.getUid());
		map.put("time", requestTime);
		map.put("platformSource", platformSource);
		map.put("version", appVersion);
		map.put("sceneTeachID", stID);
		map.put("questionInfo", questionInfo);
		map.put("random", String.valueOf(new Random().nextLong()));
		map.put("ltime", longTime);

		String baseUrl = BaseConfig.getInstance().getConfig().getProperty("SAVE_ANSWERS");

		String urlBuild = apiBaseUrl + baseUrl;
		String url = StringUtils.buildUrl(urlBuild, map);
		return url;
	}

	/**
	 * 构造获取题目接口
	 * 
	 * @param item
	 * @param requestType
	 * @return url
	 */
	public String buildRecordRequest(RecordBean item, String requestType) {
		Map<String, String> map = new HashMap<String, String>();
		token = AppPreferences.getInstance().getPrivateKey();
		longTime = AppPreferences.getInstance().getLongTime();
		// Stays empty when item is null, so both the id parameter and the signature then use an
		// empty string.
		String id = "";
		if (item != null) {
			id = item.getRecordId();
		}

		String baseUrl = "";
		String pkey = "";
		// requestType must be non-null. Type 3 signs uid, id, platformSource, version, time, key
		// and token; every other type signs id, uid, key and token. Type 2 with an item, and type
		// 4, replace this in the switch.
		if (requestType.equals("3")) {
			pkey = SignUtils.sign(PageExtra.getUid() + id + platformSource
					+ appVersion + requestTime + personalKey + token);
		} else {
			pkey = SignUtils.sign(id + PageExtra.getUid() + personalKey + token);
		}
		// The default flag is 0; type 2 overwrites it with 2.
		map.put("flag", "0");
		// baseUrl holds a config property key until it is resolved after the switch; an unmatched
		// type leaves it as the empty key.
		switch (requestType) {
		case "1":// 测点
			map.put("pointTestID", id);
			baseUrl = "GET_USER_POINT_QUESTION";
			if (item != null) {
				map.put("pointFlag", item.getPointFlag());
			}
			break;
		case "2":// 试卷
			map.put("paperScoreID", id);
			baseUrl = "GET_PAPER_USERANSWER";
			map.put("flag", "2");
			if(item != null) {
				map.put("paperViewID", item.getPaperViewId());
				// With an item, type 2 signs uid, id, paperViewID, time, key and token.
				pkey = SignUtils.sign(PageExtra.getUid() + id + item.getPaperViewId()+ requestTime + personalKey + token);
				baseUrl = "GET_PAPER_USERANSWER";
			}
			break;
		case "3":// 作业
			map.put("workID", id);
			baseUrl = "EXAM_GET_USER_WORK_QUESTION";
			break;
		case "4":// 课堂
			map.put("sceneTeachID", id);
			String prepareId = "";
			// item must be non-null for type 4 because getTaskId is called without a check. An
			// empty task id sends prepareID, taken from PrepareIdStore when
			// ModelApplication.nickName is "shangke" and from ModelApplication.email otherwise; a
			// present task id sends dailyTaskID instead.
			if ((TextUtils.isEmpty(item.getTaskId()))) {// 如果taskID不为空，则传递taskID，否则传递prepareID

				if ("shangke".equals(ModelApplication.nickName)) {
					prepareId = PrepareIdStore.getPrepareId();
				} else {
					prepareId = ModelApplication.email;
				}

				map.put("prepareID", prepareId);
			} else {
				map.put("dailyTaskID", (TextUtils.isEmpty(item.getTaskId())) ? ""
						: item.getTaskId());
			}

			// prepareId stays empty in the dailyTaskID branch, so the signed string then reduces
			// to id, uid, key and token.
			pkey = SignUtils.sign(id + prepareId + PageExtra.getUid() + personalKey + token);
			baseUrl = "LESSON_GET_LESSONTEST_STU_EXAM_RECORD";
			break;
		}
		map.put("pkey", pkey);
		map.put("userID", PageExtra.getUid());
		map.put("time", requestTime);
		map.put("platformSource", platformSource);
		map.put("version", appVersion);
		map.put("random", String.valueOf(new Random().nextLong()));
		map.put("ltime", longTime);
		// Turns the property key chosen above into the endpoint path.
		baseUrl = BaseConfig.getInstance().getConfig().getProperty(baseUrl);

		String url = apiBaseUrl + baseUrl;
		// Types 3 and 4 get a plain query string from StringUtils.buildUrl; types 1, 2 and any
		// other value go through Base64Codec.encodeUrl.
		if (!requestType.equals("3") && !requestType.equals("4")) {
			url = Base64Codec.encodeUrl(url, map);
		} else {
			url = StringUtils.buildUrl(url, map);
		}
		return url;
	}

	/**
	 * 构建生成已生成试卷做题记录请求
	 * 
	 * @param paperID
	 * @return url
	 */
	public String buildMakedPaperRecordRequest(String paperID) {
		Map<String, String> map = new HashMap<String, String>();
		token = AppPreferences.getInstance().getPrivateKey();
		longTime = AppPreferences.getInstance().getLongTime();
		// paperID is sent but is not part of the signed string.
		String pkey = SignUtils.sign(PageExtra.getUid() + platformSource
				+ appVersion + requestTime + personalKey + token);

		map.put("flag", "0");
		map.put("pkey", pkey);
		map.put("userID", PageExtra.getUid());
		map.put("paperID", paperID);
		map.put("time", requestTime);
		map.put("platformSource", platformSource);
		map.put("version", appVersion);
		map.put("random", String.valueOf(new Random().nextLong()));
		map.put("ltime", longTime);

		String baseUrl = BaseConfig.getInstance().getConfig()
				.getProperty("MAKED_PAPER_GET_RECORD_QUESTION");

		String urlBuild = apiBaseUrl + baseUrl;
		String url = StringUtils.buildUrl(urlBuild, map);
		return url;
	}

	/**
	 * 构造获取用户提交的题目答案的接口
	 * 
	 * @param item
	 * @param requestType
	 * @param isCurve
	 * @return url
	 */
	public String buildUserAnswerRequest(RecordBean item, String requestType,
			boolean isCurve) {
		Map<String, String> map = new HashMap<String, String>();
		token = AppPreferences.getInstance().getPrivateKey();
		longTime = AppPreferences.getInstance().getLongTime();
		String id = "";
		if (item != null) {
			id = item.getRecordId();
		}

		String baseUrl = "";
		String pkey = "";
		// isCurve matters only for type 3. With false, it keeps the long signature and a plain
		// URL, as in buildRecordRequest; with true, it uses the short signature, the
		// GET_USER_WORK_QUESTION key and Base64Codec encoding. For example, ("3", true) produces
		// an encoded URL.
		if (requestType.equals("3") && !isCurve) {// 原来的做题记录用的pkey
			pkey = SignUtils.sign(PageExtra.getUid() + id + platformSource
					+ appVersion + requestTime + personalKey + token);
		} else {// 其他
			pkey = SignUtils.sign(id + PageExtra.getUid() + personalKey + token);
		}
		map.put("flag", "0");
		switch (requestType) {
		case "1":// 测点
			map.put("pointTestID", id);
			baseUrl = "GET_USER_POINT_QUESTION";
			if (item != null) {
				map.put("pointFlag", item.getPointFlag());
			}
			break;
		case "2":// 试卷
			map.put("paperScoreID", id);
			baseUrl = "GET_PAPER_USERANSWER";
			map.put("flag", "2");
			if(item != null) {
				map.put("paperViewID", item.getPaperViewId());
				pkey = SignUtils.sign(PageExtra.getUid() + id + item.getPaperViewId()+ requestTime + personalKey + token);
				baseUrl = "GET_PAPER_USERANSWER";
			}
			break;
		case "3":// 作业
			// Type 3 sends the id as workCurveID here, not as workID as in buildRecordRequest.
			map.put("workCurveID", id);
			baseUrl = isCurve ? "GET_USER_WORK_QUESTION"
					: "EXAM_GET_USER_WORK_QUESTION";
			break;
		case "4":// 课堂
			// Type 4 sends sceneTeachUserID and, unlike buildRecordRequest, adds no prepareID or
			// dailyTaskID.
			map.put("sceneTeachUserID", id);
			baseUrl = "GET_USER_SCENE_QUES";
			break;
		}
		map.put("pkey", pkey);
		map.put("userID", PageExtra.getUid());
		map.put("time", requestTime);
		map.put("platformSource", platformSource);
		map.put("version", appVersion);
		map.put("random", String.valueOf(new Random().nextLong()));
		map.put("ltime", longTime);
		baseUrl = BaseConfig.getInstance().getConfig().getProperty(baseUrl);

		String url = apiBaseUrl + baseUrl;
		if (requestType.equals("3") && !isCurve) {
			url = StringUtils.buildUrl(url, map);
		} else {
			url = Base64Codec.encodeUrl(url, map);
		}
		return url;
	}

	/** 上传错题 **/
	public void submitErrorQuestions(final List<ErrorQuestion> errorQuestions,
			final String cwID) {
		LogUtil.i(">] 随堂考 上传错题数据 进入 submitErrorQuestions() 1 data=",
				com.alibaba.fastjson.JSONObject.toJSONString(errorQuestions));

		// For a null or empty list nothing is queued, so neither callback runs and no toast
		// appears.
		if (errorQuestions != null && errorQuestions.size() != 0) {
			LogUtil.i(">] 随堂考 上传错题数据 submitErrorQuestions() 2",
					"submitErrorQuestions()");
			// The array is built now from the list's current contents; on a JSONException the loop
			// stops and the items serialized so far remain.
			JSONArray jsonArray = new JSONArray();
			try {
				for (ErrorQuestion rq : errorQuestions) {
					JSONObject json = new JSONObject();
					json.put("locationDesc", rq.getLocationDesc());
					json.put("questionID", rq.getQuestionID());
					json.put("userAnswer", rq.getUserAnswer());
					jsonArray.put(json);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String baseUrl = BaseConfig.getInstance().getConfig()
					.getProperty("SAVE_USER_ERRORQUES");
			final String url = apiBaseUrl + baseUrl;
			final Response.Listener<Boolean> listener = new Response.Listener<Boolean>() {

				@Override
				public void onResponse(Boolean b1) {
					LogUtil.i(">] 随堂考 上传错题数据 回调成功onResponse() url=", url);
					LogUtil.i(">] 随堂考 上传错题数据 回调成功onResponse() ",
							"submitErrorQuestions()");
					// On success the caller's own list is emptied, so it must be mutable, and any
					// other holder of that list sees it empty afterwards.
					errorQuestions.clear();
				}
			};
			Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					LogUtil.i(">] 随堂考 上传错题数据 回调失败onErrorResponse() url=", url);
					LogUtil.i(">] 随堂考 上传错题数据 回调失败onErrorResponse() error=",
							com.alibaba.fastjson.JSONObject.toJSONString(error));
					ToastUtil.show(context.getApplicationContext(), "提交错题失败");
				}
			};

			// Volley calls getParams when it builds the request body, so token and ltime are read
			// at that point, while time is still the constructor's value.
			BaseApplication.getInstance().addToRequestQueue(
					new RemoveQuestionRequest(cwID, errorQuestions, context,
							url, listener, errorListener, "submit_error") {
						@Override
						protected Map<String, String> getParams() throws AuthFailureError {

							Map<String, String> map = new HashMap<String, String>();
							token = AppPreferences.getInstance()
									.getPrivateKey();
							longTime = AppPreferences.getInstance()
									.getLongTime();

							String questions = "";
							// The size is checked when the parameters are built; if the list is
							// already empty, questions stays empty, pkey signs an empty string,
							// and errorQuesInfo is sent as [].
							if (errorQuestions.size() > 0) {
								questions = jsonArray.toString();
							}

							LogUtil.d("submitErrorQuestions", questions);
							// Signed in the order questions JSON, uid, cwID, key, token.
							String pkey = SignUtils.sign(questions
									+ PageExtra.getUid() + cwID + personalKey
									+ token);
							map.put("userID", PageExtra.getUid());
							map.put("platformSource", platformSource);
							map.put("version", appVersion);
							map.put("time", requestTime);
							map.put("ltime", longTime);

							if (!StringUtils.isEmpty(questions)) {
								// 非空直接传递json字符串
								map.put("errorQuesInfo", questions);
							} else {
								// 为空的时候传递空的json串
								map.put("errorQuesInfo", "[]");
							}

							map.put("cwID", cwID);
							map.put("pkey", pkey);

							// Every field is packed by Base64Codec.encodeParams into the single
							// paramValue entry, which is the only parameter the request carries.
							Map<String, String> bin = new HashMap<String, String>();
							bin.put("paramValue", Base64Codec.encodeParams(map));
							LogUtil.i(">] 随堂考 上传错题数据 参数 map",
									com.alibaba.fastjson.JSONObject.toJSONString(bin));
							return bin;
						}
					});
		}
	}

}
