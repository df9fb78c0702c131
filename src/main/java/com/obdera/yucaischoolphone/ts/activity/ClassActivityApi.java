/*
 * Builds signed GET requests for FAQ details, daily task details and a server time check before a
 * paper is submitted, and hands each outcome to an ActivityCallback. Each method formats the
 * current time once, puts it into the pkey signature and the time parameter, and sends the map
 * through the shared HttpManager instance. The FAQ and task requests pass the raw reply to
 * onSuccess, while submitPaper parses the reply and reports through onSubmitted. Transport
 * failures in all three go to onError.
 */
package com.obdera.yucaischoolphone.ts.activity;

import android.util.ArrayMap;

import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.exam.entity.Paper;
import com.obdera.yucaischoolphone.net.http.ApiUrls;
import com.obdera.yucaischoolphone.net.http.HttpCallback;
import com.obdera.yucaischoolphone.net.http.HttpManager;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassActivityApi {

//获取FAQ详情
	public void requestFaqDetail(String boardID, String faqID, final ActivityCallback callback) {
		String urlPendFaqInfo = ApiUrls.pendFaqInfoUrl;
		String time = DateUtils.format(new Date());
		Map<String, Object> mapsInfo = new ArrayMap<>();
		mapsInfo.put("boardID", boardID);
		mapsInfo.put("faqID", faqID);
		mapsInfo.put("schoolID", PageExtra.getSchoolId());
		mapsInfo.put("ltime", HttpManager.getInstance().getLocalTime());
		mapsInfo.put("version", HttpManager.appVersion);
		mapsInfo.put("userID", PageExtra.getUid());
		mapsInfo.put("platformSource", HttpManager.platformCode);
		// The signed string joins uid, platform code, app version, time, personal key and local
		// time in that order. The time is formatted once above, so the signed value and the sent
		// time parameter are identical.
		mapsInfo.put("pkey", SignUtils.sign(PageExtra.getUid() + HttpManager.platformCode +
				HttpManager.appVersion + time + HttpManager.personalKey + HttpManager.getInstance().getLocalTime()));
		mapsInfo.put("time", time);
		HttpManager.getInstance().getWithUserParams(urlPendFaqInfo, mapsInfo, new HttpCallback() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				callback.onSuccess(result);
			}

			@Override
			public void onFailure(String errMsg) {
				super.onFailure(errMsg);
				callback.onError(errMsg);
			}
		});
	}

//获取课堂任务详情

	public void requestDailyTask(String dailyTaskID, String isStuScanTask, final ActivityCallback callback) {
		String getDailyTaskInfo = ApiUrls.pendDailyTaskInfoUrl;
		String time = DateUtils.format(new Date());
		Map<String, Object> mapsDailyTask = new ArrayMap<>();
		// Only students send isStuScanTask. For a teacher the argument is ignored and role is 1;
		// for anyone else role is 0.
		if (PageExtra.isTeacher()) {
			mapsDailyTask.put("role", "1");
		} else {
			mapsDailyTask.put("role", "0");
			mapsDailyTask.put("isStuScanTask", isStuScanTask);
		}
		mapsDailyTask.put("dailyTaskID", dailyTaskID);
		mapsDailyTask.put("schoolID", PageExtra.getSchoolId());
		mapsDailyTask.put("ltime", HttpManager.getInstance().getLocalTime());
		mapsDailyTask.put("time", time);
		mapsDailyTask.put("version", HttpManager.appVersion);
		mapsDailyTask.put("userID", PageExtra.getUid());
		mapsDailyTask.put("platformSource", HttpManager.platformCode);
		mapsDailyTask.put("pkey", SignUtils.sign(PageExtra.getUid() + HttpManager.platformCode +
				HttpManager.appVersion + time + HttpManager.personalKey + HttpManager.getInstance().getLocalTime()));
		HttpManager.getInstance().getWithUserParams(getDailyTaskInfo, mapsDailyTask, new HttpCallback() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				callback.onSuccess(result);
			}

			@Override
			public void onFailure(String errMsg) {
				super.onFailure(errMsg);
				callback.onError(errMsg);
			}
		});
	}

	/**
	 * Requests the token endpoint. On code 1 it passes the returned longtime, together with the
	 * unchanged currentPaper, hasTime and type, to onSubmitted, so the caller gets its own
	 * arguments back alongside the server value.
	 */
	public void submitPaper(final Paper currentPaper, final boolean hasTime, final String type, final ActivityCallback callback) {
		String time = DateUtils.format(new Date());
		// Unlike the other requests, this signature leaves out the uid and the local time, and
		// uses the SSO_PRIVATE_KEY property instead of personalKey. If the property is absent,
		// string concatenation inserts the text null.
		String key = HttpManager.platformCode +
						HttpManager.appVersion + time + BaseConfig.getInstance().getProperties().getProperty("SSO_PRIVATE_KEY");
		String pkey = SignUtils.sign(key);
		Map<String, Object> maps = new HashMap<>();
		maps.put("pkey", pkey);
		maps.put("time", time);
		HttpManager.getInstance().getWithUserParams(ApiUrls.tokenUrl, maps, new HttpCallback() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// onSubmitted fires only when the reply parses and code is 1. A parse error or any
				// other code calls onError with the reply's msg, or "数据获取失败" when there is none.
				// A missing longtime gives 0.
				if (jsonObject != null && jsonObject.optInt("code") == 1) {
					long longTime = jsonObject.optLong("longtime");
					callback.onSubmitted(longTime, currentPaper, hasTime, type);
				} else {
					String msg = jsonObject == null ? "" : jsonObject.optString("msg");
					callback.onError(msg.isEmpty() ? "数据获取失败" : msg);
				}
			}

			@Override
			public void onFailure(String errMsg) {
				super.onFailure(errMsg);
				callback.onError(errMsg);
			}
		});
	}



	/**
	 * requestFaqDetail and requestDailyTask call only onSuccess or onError, and submitPaper calls
	 * only onSubmitted or onError. So onSubmitted never fires for the two detail requests, and
	 * onSuccess never fires for submitPaper.
	 */
	public interface ActivityCallback {
		void onSuccess(String result);

		void onError(String errMsg);

		void onSubmitted(long longTime, Paper currentPaper, boolean hasTime, String type);
	}
}
