/*
 * Fetches a record of answered questions. loadPaperRecord requests a token and, only on success,
 * submitPaperRecord queues a Volley string request. requestType chooses how the reply is read: "5"
 * maps plain JSON onto StuPaperRecord, and any other value decodes a Base64 paramValue into
 * StuHomeWorkRecord. Either way the questions, with the user's answers and scores, become
 * StuCommonQuestion entries under QuestionCacheKeys.cacheKey, and the handler gets 202. A network
 * error or a code other than "1" sends 12, except that requestType "4" gets 203 for a bad code on
 * the decoded path. Some results also go to static ModelApplication fields and to AppPreferences.
 */
package com.obdera.yucaischoolphone.question.fetch;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.google.gson.Gson;
import com.obdera.frame.crypto.Base64Codec;
import com.obdera.yucaischoolphone.net.CommonUtils;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.login.TokenManager;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.question.bean.StuCommonQuestion;
import com.obdera.yucaischoolphone.question.bean.StuHomeWorkRecord;
import com.obdera.yucaischoolphone.question.bean.StuHomeWorkRecord.Question;
import com.obdera.yucaischoolphone.question.bean.StuPaperRecord;
import com.obdera.yucaischoolphone.record.entity.RecordBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 练习记录加载
 * 
 */
public class PaperRecordLoader {

	public static final String tag = PaperRecordLoader.class.getSimpleName();

	private static void submitPaperRecord(final Context context, String url, final RecordBean recordBean, final String requestType,
			final Handler handler) {
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String jsonString) {
						Gson gson = new Gson();
						JSONObject object = null;
						switch (requestType) {
						case "5":
							// For type "5" the reply is not Base64-wrapped; Gson maps it straight
							// onto StuPaperRecord, and code is read from that object.
							StuPaperRecord record = gson.fromJson(jsonString, StuPaperRecord.class);
							if ("1".equals(record.code)) {
								List<StuCommonQuestion> list = new ArrayList<StuCommonQuestion>();
								for (int i = 0; i < record.questionInfoList.size(); i++) {
									StuPaperRecord.QuestionInfo question = (StuPaperRecord.QuestionInfo) record.questionInfoList.get(i);
									StuCommonQuestion commonQuestion = new StuCommonQuestion();
									// Each question's converScore is put into the static
									// ModelApplication.scoreCache, keyed by questionID.
									ModelApplication.scoreCache.put(question.questionID, question.converScore);
									commonQuestion.parentID = question.parentID;
									commonQuestion.questionID = question.questionID;
									commonQuestion.viewTypeName = question.viewTypeName;
									commonQuestion.userAnswer = question.userAnswer;
									commonQuestion.userScore = question.userScore;
									commonQuestion.rightAnswer = question.rightAnswer;
									commonQuestion.ansResult = question.ansResult;
									commonQuestion.quesTypeID = question.quesTypeID;
									commonQuestion.content = question.content;
									commonQuestion.answer = question.rightAnswer;
									commonQuestion.analysis = question.analysis;
									commonQuestion.quesViewType = question.quesViewType;
									commonQuestion.splitScore = question.splitScore;
									commonQuestion.score = question.score;
									List<StuCommonQuestion.QuestionOption> options = new ArrayList<StuCommonQuestion.QuestionOption>();
									// Options for all questions arrive in one record-wide list, so
									// each question scans it for options whose questionID matches.
									// With 10 questions and 40 options, that is 400 comparisons.
									for (int k = 0; k < record.questionOptionList.size(); k++) {
										StuPaperRecord.QuestionOption option = (StuPaperRecord.QuestionOption) record.questionOptionList.get(k);
										if (question.questionID == option.questionID) {
											StuCommonQuestion.QuestionOption op = new StuCommonQuestion.QuestionOption();
											op.questionID = option.questionID;
											op.quesOption = option.quesOption;
											op.sequence = option.sequence;
											op.quesValue = option.quesValue;
											options.add(op);
										}
									}
									commonQuestion.questionOptionList = options;
									list.add(commonQuestion);
								}
								AppPreferences.getInstance().saveString(QuestionCacheKeys.cacheKey, (CommonUtils.toDebugString(list)));
								// The record's rightRate, mainScore, spendTime, secondScore and
								// totalScore are stored in static ModelApplication fields under
								// the names shown.
								ModelApplication.latitude = record.rightRate;
								ModelApplication.longitude = record.mainScore;
								ModelApplication.scaleX = record.spendTime;
								ModelApplication.progressRatio = record.secondScore;
								ModelApplication.scaleY = record.totalScore;

								handler.sendEmptyMessage(202);
							} else {
								handler.sendEmptyMessage(12);
							}
							break;
						default:
							try {
								// An unparsable reply becomes an empty object; its missing code
								// leads to the failure branch instead of an exception.
								object = new JSONObject(jsonString);
							} catch (JSONException e) {
								e.printStackTrace();
								object = new JSONObject();
							}
							String code = object.optString("code");
							if ("1".equals(code)) {
								// 保存最后一次请求时间
								AppPreferences.getInstance().setLongValue(new Date().getTime(), requestType + recordBean.getRecordId());
								String r = Base64Codec.decode(object.optString("paramValue"));

								try {
									JSONObject jsonObject = new JSONObject(r);
									if (jsonObject.has("spendTime")) {
										// spendTime, when present in the decoded payload, is saved
										// under requestType, "_" and the record ID, e.g. "3_77". A
										// payload that is not JSON only skips this step, since the
										// Gson parse below is separate.
										String spendTime = jsonObject.optString("spendTime");
										AppPreferences.getInstance().saveString(requestType + "_" + recordBean.getRecordId(), spendTime);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

								gson = new Gson();
								StuHomeWorkRecord record1 = gson.fromJson(r, StuHomeWorkRecord.class);
								List<StuCommonQuestion> list = new ArrayList<StuCommonQuestion>();
								List<Question> questions = record1.quesList;
								// Sorts quesList in place by ascending relOrder, e.g. 3, 1, 2
								// becomes 1, 2, 3. The loop below reads record1.quesList, which is
								// this same sorted list.
								Collections.sort(questions, new Comparator() {

									@Override
									public int compare(Object one, Object another) {
										return this.compareByRelOrder((Question) one, (Question) another);
									}

									public int compareByRelOrder(Question a, Question b) {
										return a.relOrder - b.relOrder;
									}
								});
								for (int i = 0; i < questions.size(); i++) {
									Question question = (Question) record1.quesList.get(i);
									StuCommonQuestion commonQuestion = new StuCommonQuestion();
									commonQuestion.parentID = question.parentID;
									commonQuestion.questionID = question.questionID;
									commonQuestion.viewTypeName = question.viewTypeName;
									commonQuestion.userAnswer = question.userAnswer;
									// Here userScore takes the question's score field, whereas the
									// type "5" path uses its own userScore field.
									commonQuestion.userScore = question.score;
									commonQuestion.rightAnswer = question.rightAnswer;
									commonQuestion.ansResult = question.ansResult;
									commonQuestion.quesTypeID = question.quesType;
									commonQuestion.content = question.content;
									commonQuestion.answer = question.rightAnswer;
									commonQuestion.analysis = question.analysis;
									commonQuestion.quesViewType = question.quesViewType;
									commonQuestion.splitScore = question.splitScore;
									commonQuestion.score = question.score;
									List<StuCommonQuestion.QuestionOption> options = new ArrayList<StuCommonQuestion.QuestionOption>();
									for (int k = 0; k < question.optionList.size(); k++) {
										Question.Option option = (Question.Option) question.optionList.get(k);
										StuCommonQuestion.QuestionOption op = new StuCommonQuestion.QuestionOption();
										op.questionID = option.questionID;
										op.quesOption = option.quesOption;
										op.sequence = option.sequence;
										op.quesValue = option.quesValue;
										options.add(op);
									}
									commonQuestion.questionOptionList = options;
									list.add(commonQuestion);
								}

								AppPreferences.getInstance().saveString(QuestionCacheKeys.cacheKey, (CommonUtils.toDebugString(list)));

								handler.sendEmptyMessage(202);
							} else {
								// Only requestType "4" maps a code other than "1" to 203; every
								// other type sends 12.
								if ("4".equals(requestType)) {
									handler.sendEmptyMessage(203);
								} else {
									handler.sendEmptyMessage(12);
								}
							}
						}

					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						handler.sendEmptyMessage(12);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(request);
	}

	/**
	 * Nothing is sent until TokenManager reports success, and if the token request fails the
	 * handler gets no message at all.
	 */
	public static void loadPaperRecord(final Context context, final String url, final RecordBean recordBean, final String requestType,
			final Handler handler) {
		TokenManager manager = new TokenManager();
		manager.setCallback(new TokenManager.TokenCallback() {
			@Override
			public void onSuccess() {
				submitPaperRecord(context, url, recordBean, requestType, handler);
			}

			@Override
			public void onFail() {

			}
		});
		manager.requestToken();

	}

}
