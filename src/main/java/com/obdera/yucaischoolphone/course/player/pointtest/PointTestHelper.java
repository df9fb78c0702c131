/*
 * Talks to the course server for one courseware and keeps a local copy of point-test data.
 * loadPointTimes fills pointTests and startTimes, either from a signed request or, when offline,
 * from the local course store. savePointTestResult submits answers and, when the server accepts
 * them, writes the record, results and options to local tables on a background thread.
 * loadVideoHistory posts each history track to a Handler, and uploadStudyRecords sends buffered
 * study actions, deleting them locally once accepted. Each request builds a key from its values,
 * the formatted time, the configured PERSONAL_KEY3 property and the session token, signs it with
 * SignUtils.sign, and sends the result as pkey alongside the same time.
 */
package com.obdera.yucaischoolphone.course.player.pointtest;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.http.ParamsRequest;
import com.obdera.frame.http.RequestCallback;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.course.data.CourseDataDao;
import com.obdera.yucaischoolphone.course.data.CwareDao;
import com.obdera.yucaischoolphone.course.player.service.StudyActionStore;
import com.obdera.yucaischoolphone.exam.dao.QuestionStore;
import com.obdera.yucaischoolphone.exam.entity.QuestionOption;
import com.obdera.yucaischoolphone.exam.entity.RecordResult;
import com.obdera.yucaischoolphone.homework.entity.HomeworkQuestion;
import com.obdera.yucaischoolphone.homework.entity.QuestionOption2;
import com.obdera.yucaischoolphone.homework.entity.QuestionResult;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.login.TokenManager;
import com.obdera.yucaischoolphone.record.dao.RecordDao;
import com.obdera.yucaischoolphone.record.entity.RecordBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointTestHelper {
	public int pointIndex;
	public ArrayList<PointTestInfo> pointTests; // 测试点
	/**
	 * Filled in the same loop as pointTests with one entry per point, and both lists are replaced
	 * together, so they stay null until the first non-empty load.
	 */
	public ArrayList<Integer> startTimes; // 课件中测试点时间列表
	public String testId; // 测试点ID
	public PointTestController callback;
	public PointTestCallback listener;
	private Activity activity;
	/**
	 * Fixed at construction and used by savePointTestResult for cwID and the board lookup;
	 * loadPointTimes and loadVideoHistory take their own cwareId parameter, which shadows this
	 * field.
	 */
	private String cwareId;

	public PointTestHelper(Activity activity, String cwareId) {
		this.activity = activity;
		this.cwareId = cwareId;
	}

	/**
	 * 获取测试时间点，无网络时读取本地数据
	 * 
	 */
	public void loadPointTimes(String cwareId, String videoId) {
		if (NetworkUtils.isNetworkAvailable(this.activity)) {
			String time = DateUtils.format(new java.util.Date());
			// The signed key joins cwareId, videoId, the platform "1", the version name, the time,
			// the configured secret and the token in that order; the same time string is also sent
			// as the time parameter.
			String key1 = cwareId + videoId + "1" // 平台号
					+ AppUtil2.getVersionName(activity) + time
					+ BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3") + PageExtra.getToken();
			String pkey = SignUtils.sign(key1);
			Map<String, String> params = new HashMap<String, String>();
			params.put("cwareID", cwareId);
			params.put("videoID", videoId);
			params.put("pkey", pkey);
			params.put("time", time);
			params.put("version", AppUtil2.getVersionName(activity));
			params.put("platformSource", "1");
			// A fresh random long makes each request URL different even when every other parameter
			// repeats.
			params.put("random",String.valueOf(new Random().nextLong() ));
			params.put("ltime", AppPreferences.getInstance().getLongTime());
			String url = StringUtils.buildUrl(BaseConfig.getInstance().getConfig().getProperty("courseapi")
					+ "/mobile/qzexam/cware/getPointTestStartTime.shtm", params);
			LogUtil.v("url", url);
			// 发送请求
			StringRequest request = new StringRequest(url, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {

					try {
						JSONObject json = new JSONObject(response);
						int code = json.optInt("code");
						// Only code 1 with a pointTestTimeList field changes the fields; any other
						// reply leaves the previous lists untouched.
						if (code == 1 && json.has("pointTestTimeList")) {
							JSONArray array = json.optJSONArray("pointTestTimeList");
							int length = array.length();
							// An empty array also leaves the old lists in place, so a courseware
							// with no points keeps whatever was loaded before.
							if (length > 0) {
								// New lists replace the old ones rather than appending, so
								// reloading never duplicates points.
								pointTests = new ArrayList<PointTestInfo>();
								startTimes = new ArrayList<Integer>();
								for (int i = 0; i < length; i++) {
									JSONObject object = array.getJSONObject(i);
									PointTestInfo info = new PointTestInfo();
									info.setPointName(object.optString("pointName"));
									info.setTestId(object.optString("testID"));
									info.setPointOpenType(object.optString("pointOpenType"));
									// optInt yields 0 when pointTestStartTime is absent, so such a
									// point gets a start time of 0.
									info.setPointTestStartTime(object.optInt("pointTestStartTime"));
									info.setBackTime(object.optInt("backTime"));
									// 测试时间点列表
									startTimes.add(object.optInt("pointTestStartTime"));
									pointTests.add(info);
								}
							}

						}
					} catch (JSONException e) {
						// The lists are assigned before the loop, so a parse failure partway
						// through leaves them holding only the points read so far.
						e.printStackTrace();
					}

				}

			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					try {
						LogUtil.v("url", error.getMessage());
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
			// 把请求添加到请求队列
			BaseApplication.getInstance().addToRequestQueue(request);
		} else {
			// Offline entries are copied into new PointTestInfo objects; unlike the online path,
			// the copies also carry pointId and videoId.
			ArrayList<PointTestInfo> pList = CourseDataDao.getPointTests(cwareId, videoId);
			if(pList != null && pList.size()>0){
				pointTests = new ArrayList<PointTestInfo>();
				startTimes = new ArrayList<Integer>();
				for(int i=0;i<pList.size();i++){
					PointTestInfo info = new PointTestInfo();
					info.setPointId(pList.get(i).getPointId());
					info.setTestId(pList.get(i).getTestId());
					info.setPointName(pList.get(i).getPointName());
					info.setPointOpenType(pList.get(i).getPointOpenType());
					// Offline times are taken as stored, the same as the online values.
					info.setPointTestStartTime(pList.get(i).getPointTestStartTime());
					info.setBackTime(pList.get(i).getBackTime());
					info.setVideoId(pList.get(i).getVideoId());
					try {
						// Offline, the startTimes entry is the stored start time, as on the
						// online path.
						startTimes.add(pList.get(i).getPointTestStartTime());
					} catch (Exception e) {
						e.printStackTrace();
					}
					pointTests.add(info);
				}
			}
		}
	}

	private int sequence;

	/**
	 * 保存测试点答题结果
	 * 
	 */
	public void savePointTestResult(final PointTestInfo info, final String questionsInfo,
			final ArrayList<RecordResult> results, final HashMap<String, HomeworkQuestion> groups) {
		// Without a network the method returns at once, so neither the server nor the local tables
		// receive these answers.
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			return;
		}
		String time = DateUtils.format(new java.util.Date());
		AppPreferences.getInstance().getLongTime();
		// The key order here is testId, platform "1", version, time, secret and token, with the
		// same time sent as a parameter.
		String key = info.getTestId() + "1" + AppUtil2.getVersionName(activity) + time
				+ BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3") + PageExtra.getToken();
		String pkey = SignUtils.sign(key);
		LogUtil.i("PointTestExam", info.getTestId() + "---1---" + AppUtil2.getVersionName(activity) + "---" + time);
		// 将参数加入哈希表
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userID", PageExtra.getUid());
		params.put("cwID", cwareId);
		params.put("testID", info.getTestId());
		params.put("pointOpenType", info.getPointOpenType());
		// siteCourseID is looked up locally from the helper's own cwareId, not from info.
		params.put("siteCourseID", CwareDao.queryBoardId(cwareId));
		params.put("questionsInfo", questionsInfo);
		params.put("pkey", pkey);
		params.put("time", time);
		params.put("version", AppUtil2.getVersionName(activity));
		params.put("platformSource", "1");
		params.put("random",String.valueOf(new Random().nextLong() ));
		params.put("ltime", AppPreferences.getInstance().getLongTime());
		String url = StringUtils.buildUrl(BaseConfig.getInstance().getConfig().getProperty("courseapi")
				+ "/mobile/qzexam/record/savePointTestQzResult.shtm", params);
		LogUtil.v("url", url);
		// 发送请求
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					LogUtil.v("url", response);
					int code = json.optInt("code");
					// Local storage happens only after the server answers code 1.
					if (code == 1) {
						// 记录入库
						final RecordBean record = new RecordBean();
						record.setRecordId(info.getTestId());
						record.setTitleName(info.getPointName());
						// The record count is the sequence field converted to text.
						record.setCount(sequence + "");
						record.setPointFlag(json.optString("pointFlag"));
						// createTime reuses the time string that was signed, so the local record
						// matches the submitted request time.
						record.setCreateTime(time);
						record.setRecordType("1");
						// The database writes run on a new thread, and the results list and groups
						// map passed in by the caller are read there after the response arrives.
						new Thread() {
							public void run() {
								RecordDao.saveRecord(PageExtra.getUid(), record);
								for (RecordResult result : results) {
									// Each result is stored with the fixed label string
									// "pointTestID" and empty strings for the other arguments.
									QuestionStore.saveRecordResult(result, "", "", "pointTestID", "");
								}
								// 保存选项
								if (groups != null && groups.size() > 0) {
									Iterator<Map.Entry<String, HomeworkQuestion>> iterator = groups.entrySet().iterator();
									while (iterator.hasNext()) {
										List<QuestionOption2> answers = iterator.next().getValue().getOptions();
										// Each QuestionOption2 is copied into a QuestionOption,
										// with questionId and sequence converted to strings.
										for (QuestionOption2 answer : answers) {
											QuestionOption option = new QuestionOption();
											option.setQuesOption(answer.getQuesOption());
											option.setQuestionId(answer.getQuestionId() + "");
											option.setQuesValue(answer.getQuesValue());
											option.setSequence(answer.getSequence() + "");
											QuestionStore.saveQuestionOption(option);
										}
									}
								}
							};
						}.start();
					} else if ("101".equals(json.optString("code"))) {
						TokenManager manager = new TokenManager();
						manager.setCallback(new TokenManager.TokenCallback() {
							@Override
							public void onSuccess() {
								// After a new token arrives the whole method runs again,
								// rebuilding time and pkey, so each further 101 reply triggers
								// another refresh and retry.
								savePointTestResult(info, questionsInfo, results,groups);
							}
							@Override
							public void onFail() {
							}
						});
						manager.requestToken();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				try {
					LogUtil.v("url", error.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		// 把请求添加到请求队列
		BaseApplication.getInstance().addToRequestQueue(request);
	}

	/**
	 * 将答题结果转换为json字符串
	 */
	public static String toQuestionsJson(ArrayList<QuestionResult> contents) {
		// Builds {"questions":[...]} with one object per result in list order; for example, two
		// results give an array of two objects, and an empty list gives {"questions":[]}.
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonSQuestions = new JSONArray();
		try {
			for (QuestionResult result : contents) {
				JSONObject jsonQChildhost = new JSONObject();
				jsonQChildhost.put("questionID", result.getQuestionId());
				jsonQChildhost.put("userAnswer", result.getUserAnswer());
				jsonQChildhost.put("rightAnswer", result.getRightAnswer());
				jsonQChildhost.put("userScore", result.getUserScore());
				jsonQChildhost.put("score", result.getScore());
				jsonQChildhost.put("splitScore", result.getSplitScore());
				jsonQChildhost.put("quesType", result.getQuesType());
				jsonSQuestions.put(jsonQChildhost);
			}
			jsonObject.put("questions", jsonSQuestions);
		} catch (Exception e) {
			// If an exception is thrown before "questions" is set, for example on a null list, the
			// method returns "{}".
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * 设置接口
	 */
	public void setListener(PointTestCallback listener) {
		this.listener = listener;
	}

	/**
	 * 获得学习记录,之前的访问信息
	 */
	public void loadVideoHistory(String cwareId, String videoID,final Handler mHandler) {
		// Offline the method does nothing, and the handler receives no message.
		if (NetworkUtils.isNetworkAvailable(activity)) {
			String userId = PageExtra.getUid();
			String time = DateUtils.format(new Date());
			String version = AppUtil2.getVersionName(activity);
			// This key joins userId, time, cwareId, videoID, secret and token, an order different
			// from the point-time request.
			String keycourse = userId + time + cwareId + videoID + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3") + PageExtra.getToken();
			String pkey = SignUtils.sign(keycourse);
			Map<String, String> params = new HashMap<String, String>();
			params.put("pkey", pkey);
			params.put("time", time);
			params.put("platformSource", "1");
			params.put("version", version);
			params.put("cwareID", cwareId);
			params.put("videoID", videoID);
			params.put("userID", userId);
			params.put("ltime", AppPreferences.getInstance().getLongTime());
			params.put("random",String.valueOf(new Random().nextLong() ));
			// The endpoint path comes from the GET_VIDEO_STUDY_INFO config property appended to
			// courseapi.
			String url = StringUtils.buildUrl(BaseConfig.getInstance().getConfig().getProperty("courseapi") + BaseConfig.getInstance().getConfig().getProperty("GET_VIDEO_STUDY_INFO"),
					params);
			// 0: GET
			StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(response);
						int isSuccessInt = jsonObject.optInt("code");
						if (isSuccessInt == 1) {
							JSONArray array = jsonObject.optJSONArray("history");
							int len = array.length();
							// One message is sent per history entry, and a missing timebaseTrack
							// is sent as an empty string.
							for (int i = 0; i < len; i++) {
								JSONObject json = array.getJSONObject(i);
								String timebaseTrack = json.optString("timebaseTrack", "");
								System.out.println("------->"+timebaseTrack);
								// A new Message is needed for each send, because a queued Message
								// must not be reused before the handler processes it.
								Message msg = new Message();
								msg.what = 0x1005;
								msg.obj = timebaseTrack;
								mHandler.sendMessage(msg);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					System.out.println("------->");
				}
			});
			BaseApplication.getInstance().addToRequestQueue(request);
		}
	}

	/**
	 * 同步数据库数据
	 * 
	 * @param isControl
	 *            为true时online参数为1
	 * @param mHandler
	 *            接收同步结果的Handler
	 */	
	public void uploadStudyRecords(final boolean isControl, final Handler mHandler) {
		// Any exception while building the request is caught and printed, and no handler message
		// follows.
		try {
			Properties configs = BaseConfig.getInstance().getConfig();
			String userId = PageExtra.getUid();
			// 用户学习记录
			final String studyVideoJsonArray = StudyActionStore.buildVideoStudyJson(PageExtra.getUid(), AppUtil2.getDeviceId(activity));
			LogUtil.d("PointTestExam", "save cware kcjy time\n");
			if (StringUtils.isEmpty(studyVideoJsonArray)) {
				LogUtil.w("PointTestExam", userId + "的听课记录为空");
			} else {
				String currTime = DateUtils.format(new Date());
				// The whole JSON payload is part of the signed key, so the signature covers the
				// uploaded records.
				String key = userId + currTime + studyVideoJsonArray + configs.getProperty("PERSONAL_KEY3")
						+ PageExtra.getToken();
				// 3.计算key的签名
				String pkey = SignUtils.sign(key);
				// 4.将数据提交到服务器
				// 将参数加入哈希表
				final Map<String, String> params = new HashMap<String, String>();
				params.put("time", currTime);
				params.put("pkey", pkey);
				params.put("userID", userId);
				params.put("studyVideoJson", studyVideoJsonArray);
				params.put("version", AppUtil2.getVersionName(activity));
				// isControl decides the online value: true sends "1" and false sends "0".
				params.put("online", isControl ? "1" : "0");
				params.put("platformSource", "1");
				params.put("ltime", AppPreferences.getInstance().getLongTime());
				// Unlike the other requests here, this one also sends the token as a plain
				// parameter.
				params.put("token", PageExtra.getToken());
				params.put("random",String.valueOf(new Random().nextLong() ));

				// 提交学习记录的地址
				String url = configs.getProperty("courseapi") + configs.getProperty("COURSE_STUDY_ACTION_STATISTICS_NEW");

				ParamsRequest request = new ParamsRequest(url) {
					@Override
					public Map<String, String> getParams() {
						return params;
					}
				};
				request.setListener(new RequestCallback() {
					@Override
					public void onSuccess(String result) {
						LogUtil.d("PointTestExam", "save cware kcjy time\n");
						// A null result returns without a handler message, and local records are
						// kept.
						if (result == null) {
							return;
						}
						try {
							JSONObject json = new JSONObject(result);
							// getString throws when the reply has no code field, and that case
							// ends in the catch below without any handler message.
							String code = json.getString("code");
							if (code != null && code.equalsIgnoreCase("1")) {
								// 上传成功，删除本地学习记录
								StudyActionStore.deleteOldStudyActionNew(userId);
								LogUtil.i("PointTestExam", "code:" + code + " 删除用户的学习记录" + PageExtra.getUid());
								LogUtil.i("PointTestExam", "同步完成学习行为数据");
								if (mHandler != null) {
									// 0x1003 reports a confirmed upload; 0x1004 below reports a
									// request failure.
									mHandler.sendEmptyMessage(0x1003);
								}
							} else if (code.equalsIgnoreCase("101")) {
								// token过期
								TokenManager.getInstance().requestToken();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							LogUtil.e("PointTestExam", e.toString());
						}

					}

					@Override
					public void onFailure(String state) {
						LogUtil.e("PointTestExam", "提交用户学习记录错误" + state);
						if (mHandler != null) {
							mHandler.sendEmptyMessage(0x1004);
						}
					}

				});
				BaseApplication.getInstance().addToRequestQueue(request, "PointTestExam");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the courseware id given to the constructor.
	 */
	public String getCwareId() {
		return cwareId;
	}

}
