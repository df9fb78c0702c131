/*
 * Loads a user's records for one work. loadWorkRecords builds signed query parameters, queues a
 * Volley StringRequest on the application queue, and parseRecords turns the reply into
 * HomeworkRecord objects. For code "1" the handler receives the parsed list in obj. For any other
 * code, a JSONException or a network error, sendEmptyResult gives it an empty list.
 */
package com.obdera.yucaischoolphone.homework.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.log.Logger;
import com.obdera.yucaischoolphone.homework.entity.HomeworkRecord;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkRecordLoader {
	private Context context;
	private String workId;
	private Handler handler;
	private String workCurveId;

	/**
	 * what stays 0, so receivers can tell results apart only by the list itself, and an empty list
	 * stands for both no records and failure.
	 */
	private void sendEmptyResult() {
		Message msg = new Message();
		msg.obj = new ArrayList<HomeworkRecord>();
		handler.sendMessage(msg);
	}

	public WorkRecordLoader(Context context, String workId, Handler handler,
			String workCurveId) {
		this.context = context;
		this.workId = workId;
		this.handler = handler;
		this.workCurveId = workCurveId;
	}

	/**
	 * @Title: loadWorkRecords
	 * @Description: 加载作业记录
	 * @return: void
	 */
	public void loadWorkRecords() {
		String ltime = AppPreferences.getInstance().getLongTime();

		String time = DateUtils.format(new Date());
		String version = AppUtil2.getVersionName(context);
		// The signature joins uid, workId, "1", version, time, the configured key and this private
		// key in that order. The same time and version strings are also sent as parameters.
		String privateKey = AppPreferences.getInstance().getPrivateKey();
		// 请求签名
		String pkey =

		SignUtils.sign(PageExtra.getUid() + workId + "1"
				+ version + time
				+ BaseConfig.getInstance().getProperties().getProperty("PERSONAL_KEY3")
				+ privateKey);

		// ConcurrentHashMap throws NullPointerException on a null value, so ltime, pkey, the uid
		// and version must all be non-null here.
		Map<String, String> params = new ConcurrentHashMap<String, String>();
		params.put("workID", workId);
		params.put("ltime", ltime);
		params.put("pkey", pkey);
		params.put("platformSource", "1");
		params.put("time", time);
		params.put("userID", PageExtra.getUid());
		params.put("version", version);
		// count is always 20.
		params.put("count", "20");

		// A null or empty workCurveId is left out of the query completely.
		if (!TextUtils.isEmpty(workCurveId)) {
			params.put("workCurveID", workCurveId);
		}

		String url = StringUtils.buildUrl(
				"http://api.homework.example/mobile/qzexam/homework/version23/getUserWorkRecordDetails.shtm",
				params);
		Logger.i(WorkRecordLoader.class.getSimpleName(), url);

		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Logger.i(WorkRecordLoader.class.getSimpleName(), response);
						try {
							JSONObject json = new JSONObject(response);
							String code = json
									.optString("code");
							if ("1".equals(code)) {
								JSONArray recordList = json
										.optJSONArray("resultList");
								ArrayList<HomeworkRecord> records = parseRecords(recordList);
								Message msg = new Message();
								msg.obj = records;
								handler.sendMessage(msg);
							} else {
								sendEmptyResult();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							sendEmptyResult();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						Logger.i(WorkRecordLoader.class.getSimpleName(), "error...");
						sendEmptyResult();
					}
				});
		// Volley's default delivery runs both listeners on the main thread.
		BaseApplication.getInstance().addToRequestQueue(request);
	}

	/**
	 * @Title: parseRecords
	 * @Description: 解析记录数据
	 * @param recordList
	 * @return
	 * @return: ArrayList<HomeworkRecord>
	 */
	private ArrayList<HomeworkRecord> parseRecords(JSONArray recordList) {
		ArrayList<HomeworkRecord> records = new ArrayList<HomeworkRecord>();
		// A code "1" reply without resultList makes optJSONArray return null, and length() then
		// throws outside the JSONException catch.
		int length = recordList.length();
		for (int i = 0; i < length; i++) {
			JSONObject recordJson = recordList.optJSONObject(i);
			HomeworkRecord record = new HomeworkRecord();
			record.setCreateTime(recordJson.optString("createTime"));
			record.setLastScore(recordJson.optString("lastScore"));
			record.setMasterDegree(recordJson.optString("masterDegree"));
			record.setRightRate(recordJson.optString("rightRate"));
			// optInt gives 0 for a missing or non-numeric workCurveID or workID.
			record.setWorkCurveId(recordJson.optInt("workCurveID"));
			record.setWorkId(recordJson.optInt("workID"));
			record.setWorkName(recordJson.optString("workName"));
			record.setSiteCourseId(recordJson.optString("siteCourseID"));
			record.setSpendTime(recordJson.optString("spendTime"));
			record.setCwId(recordJson.optString("cwID"));
			records.add(record);
		}
		return records;
	}
}
