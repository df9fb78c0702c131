/*
 * Sends favorites requests built by StoreRequestBuilder through the application's Volley queue. A
 * question list goes to StoreQuestionParser on a new thread with the caller's Handler, and a
 * network error posts 936 to that Handler. A removal reads a JSON code, updates StoreDao and
 * reports through a ResultCallback. groupByChapter is a local computation that numbers questions
 * within their chapters.
 */
package com.obdera.yucaischoolphone.store.request;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.homework.entity.HomeworkQuestion;
import com.obdera.yucaischoolphone.homework.entity.QuestionInfo;
import com.obdera.yucaischoolphone.store.db.StoreDao;
import com.obdera.yucaischoolphone.store.net.ResultCallback;
import com.obdera.yucaischoolphone.store.parser.StoreQuestionParser;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreRequestSender{

	private Context context;
	private StoreRequestBuilder requestBuilder;


	private Handler handler;




	public StoreRequestSender(Context context,Handler handler){
		this.context = context;
		this.handler = handler;
		this.requestBuilder = new StoreRequestBuilder(context);
	}

	
	/**
	 * Parsing runs on a new Thread so the Volley listener thread only starts it; results reach the
	 * UI through the Handler given to the parser.
	 */
	public void loadQuestions(final String courseID,String startRow){
		String url = requestBuilder.getStoreQuestions(courseID,startRow);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
					@Override
					public void onResponse(final String response) {
						new Thread() {
							@Override
							public void run() {
								new StoreQuestionParser(handler).parse(courseID, response);
							}
						}.start();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// 936 is the code StoreActivity's handler treats as a load failure,
						// falling back to local data.
						handler.sendEmptyMessage(936);								
					}
				});
		BaseApplication.getInstance().addToRequestQueue(request);
	}

	/**
	 * index plays no part in the request; it is handed back unchanged to onSuccess.
	 */
	public void removeStoreQuestion(final String questionID,final String courseID,final int index,final ResultCallback<Integer> callback){
		String url = requestBuilder.removeStoreQuestion(questionID, courseID);
		StringRequest request = new StringRequest(url,new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// Only code "1" counts as success, and the local row is deleted before
					// onSuccess. Any other or missing code, or a body that is not JSON, ends in
					// onError and leaves StoreDao unchanged.
					if("1".equals(json.optString("code"))){
						StoreDao.deleteQuestion(courseID, questionID);
						callback.onSuccess(index);
					}else{
						callback.onError();						
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					callback.onError();
				}				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.e("removeStoreQuestion", "net error");
				callback.onError();
			}			
		});
		BaseApplication.getInstance().addToRequestQueue(request);
	}
	//根据题目章节排序
	public HashMap<String, QuestionInfo> groupByChapter(List<HomeworkQuestion> beans) {
		// Sorts the caller's list in place by HomeworkQuestion's natural order, so the list is
		// reordered as a side effect. The order decides chapter numbering: an empty list returns
		// an empty map.
		Collections.sort(beans);
		HashMap<String, QuestionInfo> randomQuesInfos = new HashMap<String, QuestionInfo>();
		String lastChapterCwID = null;
		int makeUpQuesCount = 0;
		int chapterIndex = 0;
		for (int i = 0; i < beans.size(); i++) {
			// Counts the question's position within its chapter; the branch below resets it to 1
			// at each chapter change.
			makeUpQuesCount++;
			String chapterCwID = beans.get(i).getChapterCwID();
			String questionID = beans.get(i).getQuestionId();
			// i == 0 opens chapter 1 even when the first chapterCwID is null, because
			// TextUtils.equals(null, null) is true. Example: chapters A, A, B give (part,
			// question) = (1,1), (1,2), (2,1).
			if (i == 0 || !TextUtils.equals(lastChapterCwID, chapterCwID)) {
				lastChapterCwID = chapterCwID;
				makeUpQuesCount = 1;
				chapterIndex++;
			}
			QuestionInfo info = new QuestionInfo();
			info.setQuestionId(questionID);
			info.setChapterCwID(chapterCwID);
			info.setState(0);
			info.setPartIndex(chapterIndex);
			info.setQuestionIndex(makeUpQuesCount);
			// Keyed by question ID, so a duplicate ID keeps only the info of its last occurrence.
			randomQuesInfos.put(questionID, info);
		}
		return randomQuesInfos;
	}
}
