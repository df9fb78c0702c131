/*
 * The constructor sends the request itself: it stores its arguments and calls loadWorks, so each
 * instance fires one GET and needs no further call. loadWorks signs the parameters, queues a
 * StringRequest on the application queue, and parseWorks maps each workList entry onto a Homework.
 * Every message has what 0.
 */
package com.obdera.yucaischoolphone.homework.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.homework.entity.Homework;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the homework host for the homework of a chapter (the id passed as workId) and hands the
 * parsed ArrayList<Homework> to the handler in msg.obj; null when the request or its answer fails.
 */
public class WorkRequestParams {
	private Context context;
	private String workId;
	private Handler handler;

	public WorkRequestParams(Context context, String workId, Handler handler) {
		this.context = context;
		this.workId = workId;
		this.handler = handler;
		// Must run last, because loadWorks reads context, workId and handler.
		loadWorks();
	}

	private void loadWorks() {
		String time = DateUtils.format(new Date());
		String version = AppUtil2.getVersionName(context);
		// 请求签名, as the homework records are signed
		String pkey = SignUtils.sign(PageExtra.getUid() + workId + "1" + version + time
				+ BaseConfig.getInstance().getProperties().getProperty("PERSONAL_KEY3")
				+ AppPreferences.getInstance().getPrivateKey());

		Map<String, String> params = new ConcurrentHashMap<String, String>();
		// The id goes out under the chapterID key, while the signature above uses the same value.
		params.put("chapterID", workId);
		// ConcurrentHashMap rejects null values, so a null ltime or uid throws here before
		// anything is queued.
		params.put("ltime", AppPreferences.getInstance().getLongTime());
		params.put("pkey", pkey);
		params.put("platformSource", "1");
		params.put("time", time);
		params.put("userID", PageExtra.getUid());
		params.put("version", version);

		String url = StringUtils.buildUrl(
				"http://api.homework.example/mobile/qzexam/homework/version23/getUserWorkList.shtm",
				params);
		BaseApplication.getInstance().addToRequestQueue(new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						ArrayList<Homework> homeworks = null;
						try {
							JSONObject json = new JSONObject(response);
							// Any other code leaves homeworks null, the same value the error
							// listener sends.
							if ("1".equals(json.optString("code"))) {
								homeworks = parseWorks(json.optJSONArray("workList"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Message.obtain reuses a pooled Message aimed at handler. A code "1"
						// reply without workList gives an empty list, not null.
						handler.sendMessage(Message.obtain(handler, 0, homeworks));
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						handler.sendMessage(Message.obtain(handler, 0, null));
					}
				}));
	}

	private ArrayList<Homework> parseWorks(JSONArray workList) {
		ArrayList<Homework> homeworks = new ArrayList<Homework>();
		// The null check in the loop condition makes a missing workList produce an empty list.
		for (int i = 0; workList != null && i < workList.length(); i++) {
			// A non-object entry gives null here, the next call throws, and the catch in
			// onResponse then sends null instead of a list.
			JSONObject workJson = workList.optJSONObject(i);
			Homework homework = new Homework();
			homework.setWorkId(workJson.optInt("workID"));
			homework.setWorkName(workJson.optString("workName"));
			homework.setCwId(workJson.optString("cwID"));
			homework.setCloseDate(workJson.optString("closeDate"));
			homework.setQuesNum(workJson.optInt("quesNum"));
			homework.setStatus(workJson.optInt("status"));
			homework.setRate(workJson.optString("rate"));
			homework.setSiteCourseId(workJson.optString("siteCourseID"));
			homework.setQuesFlag(workJson.optString("quesFlag"));
			homeworks.add(homework);
		}
		return homeworks;
	}
}
