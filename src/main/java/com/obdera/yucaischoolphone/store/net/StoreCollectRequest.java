/*
 * Volley GET request that fetches a user's collected questions. It converts them into
 * StuCommonQuestion objects ordered by relOrder and writes the list into AppPreferences under
 * QuestionCacheKeys.cacheKey. All of this happens inside parseNetworkResponse, on Volley's worker
 * thread. The outcome is reported as empty messages to the supplied Handler: 933 after the cache
 * write, and 12 when the code is not "1" or decoding fails. The only value returned for delivery
 * is false, which is passed to onResult, a hook that does nothing unless a subclass overrides it.
 */
package com.obdera.yucaischoolphone.store.net;

import android.content.Context;
import android.os.Handler;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.yucaischoolphone.net.CommonUtils;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.question.bean.StuCollectBean;
import com.obdera.yucaischoolphone.question.bean.StuCommonQuestion;
import com.obdera.yucaischoolphone.question.fetch.QuestionCacheKeys;
import com.obdera.yucaischoolphone.question.fetch.QuestionUtils;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreCollectRequest extends Request<Boolean> {
	/**
	 * Target of the status messages; they are queued to this Handler's looper, so the receiver
	 * runs there and not on the parsing thread.
	 */
	private Handler handler;

	public StoreCollectRequest(Handler handler, Context ctx, String url,Response.ErrorListener listener) {
		super(Method.GET, url, listener);
		this.handler = handler;
	}

	@Override
	protected void deliverResponse(Boolean response) {
		onResult(response);
	}
	
	protected void onResult(Boolean response) {};

	@Override
	protected Response<Boolean> parseNetworkResponse(NetworkResponse networkResponse) {
		try {
			String jsonString = new String(networkResponse.data,HttpHeaderParser.parseCharset(networkResponse.headers));
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				// getString throws JSONException when code is absent, which leads to the catch
				// that sends 12.
				String code = jsonObject.getString("code");
				// Entry subjects are passed on from every parsed reply whatever its code, and
				// optJSONArray gives null when the key is missing.
				QuestionUtils.cacheEntrySubjects(jsonObject.optJSONArray("entrySubjectList"));
				if (code.equals("1")) {
					// 解析服务器返回的收藏题
					Gson gson = new Gson();
					StuCollectBean stuCollectBean = gson.fromJson(jsonString, StuCollectBean.class);
					List<StuCommonQuestion> favorites = new LinkedList<StuCommonQuestion>();
					List<StuCollectBean.CollectQurs> quesList = stuCollectBean.collectQuesList; 
					// Sorts the parsed list in place by relOrder ascending, so relOrder 3, 1, 2
					// becomes 1, 2, 3, and each question's showSerialNum follows that order.
					Collections.sort(quesList, new Comparator() {  
						@Override
						public int compare(Object lhs, Object rhs) {
		                    return compareByRelOrder((StuCollectBean.CollectQurs)lhs,(StuCollectBean.CollectQurs)rhs);  
						}
						
						public int compareByRelOrder(StuCollectBean.CollectQurs preBean, StuCollectBean.CollectQurs nextBean) {  
		                    return preBean.relOrder - nextBean.relOrder;  
		                }  
                    });

					for (int i = 0; i < quesList.size(); i++) {
						StuCollectBean.CollectQurs collectQurs = quesList.get(i);
						StuCommonQuestion question = new StuCommonQuestion();
						question.parentID = collectQurs.parentID;
						question.locationDesc = collectQurs.locationDesc;
						question.questionID = collectQurs.questionID;
						question.rightAnswer = collectQurs.rightAnswer;
						question.quesRight = collectQurs.quesRight + "";
						question.answer = collectQurs.rightAnswer;
						question.quesTypeID = collectQurs.quesType;
						question.viewTypeName = collectQurs.viewTypeName;
						question.content = collectQurs.content;
						question.analysis = collectQurs.analysis;
						question.quesViewType = collectQurs.quesViewType;
						question.splitScore = collectQurs.splitScore;
						question.score = collectQurs.score;
						question.showSerialNum = collectQurs.relOrder;
												
                        List<StuCommonQuestion.QuestionOption> options = new ArrayList<StuCommonQuestion.QuestionOption>();
                        // Options are copied field by field in the order the server sent them;
                        // they are not sorted.
                        for(int j = 0; j < collectQurs.optionList.size(); j++){
                        	StuCollectBean.CollectQurs.Option option = collectQurs.optionList.get(j);
                        	StuCommonQuestion.QuestionOption opt = new StuCommonQuestion.QuestionOption();
                        	opt.questionID = option.questionID;
                        	opt.quesOption = option.quesOption;
                        	opt.sequence = option.sequence;
                        	opt.quesValue = option.quesValue;
                        	options.add(opt);
                        }
						question.questionOptionList = options;
						favorites.add(question);
					}
					// 将收藏列表写入缓存
					AppPreferences.getInstance().saveString(QuestionCacheKeys.cacheKey, CommonUtils.toDebugString(favorites));
					handler.sendEmptyMessage(933);
				} else {
					handler.sendEmptyMessage(12);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(12);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(12);
		}
		return Response.success(false, HttpHeaderParser.parseCacheHeaders(networkResponse));
	}
}
