/*
 * Requests one paper's questions from the exam API with a signed query and turns the reply into a
 * cached question list. fetchPaperQuestions builds the parameters and queues a Volley request. On
 * a reply it hands the text to parsePaperQuestions, which can also be called directly with a
 * stored response. When code is "1", that step caches the raw JSON and stores related entries. It
 * then converts each question, with only its own options, into a StuCommonQuestion and saves the
 * list under QuestionCacheKeys.cacheKey. The caller learns the result through its Handler: message
 * 14 after the list is saved, 12 after a network or JSON failure.
 */
package com.obdera.yucaischoolphone.question.fetch;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.exam.entity.Paper;
import com.obdera.yucaischoolphone.net.CommonUtils;
import com.obdera.yucaischoolphone.net.ExamPaperCache;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.question.bean.StuCommonQuestion;
import com.obdera.yucaischoolphone.question.bean.StuCommonQuestion.QuestionOption;
import com.obdera.yucaischoolphone.question.bean.StuPaperDoQuestion;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取试卷的题目
 */
public class PaperQuestionLoader {

	/**
	 * 获取试卷的问题列表-新版
	 */
	public static void fetchPaperQuestions(final Context context,
			final Handler handler, final Paper paper, final String cwareId) {
		Logger2.logDebug(">] 网络请求获取试卷的题目新版 学生用 getPaperQuestionDataFromNetNew");
		Map<String, String> params = new HashMap<String, String>();
		String dateStr = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// One date string feeds both the signature and the time parameter, so both describe the
		// same call.
		dateStr = DateUtils.format(new Date());
		// The signed text joins, in this order, the user id, the literal "1", the app version
		// name, the date, a configured key and the stored private key; changing any part or the
		// order changes pkey.
		params.put("pkey", SignUtils.sign(PageExtra.getUid() + "1"
				+ AppUtil2.getVersionName(BaseApplication.appContext)
				+ dateStr
				+ BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3")
				+ AppPreferences.getInstance().getPrivateKey()));
		params.put("ltime", AppPreferences.getInstance().getLongTime());
		params.put("platformSource", "1");
		params.put("time", dateStr);
		params.put("version", AppUtil2.getVersionName(BaseApplication.appContext));
		params.put("userID", PageExtra.getUid());// 设置用户id
		params.put("paperID", paper.getPaperID());
		params.put("cwID", paper.getCwID());
		params.put("cwareID", cwareId);
		params.put("isSet", "2");

		// The address is the examapi base plus the new paper-questions path, both read from
		// config, combined with params by buildUrl.
		String examUrl = StringUtils.buildUrl(BaseConfig.getInstance().getConfig()
				.getProperty("examapi")
				+ BaseConfig.getInstance().getConfig()
						.getProperty("EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE_NEW"),
				params);

		// A StringRequest built from just a URL and two listeners is a GET; Volley calls exactly
		// one listener later, on the main thread.
		StringRequest request = new StringRequest(examUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Parsing, caching and the success message all happen in
						// parsePaperQuestions, so callers that already hold a response can skip
						// the network.
						parsePaperQuestions(handler, paper, response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error shows a toast and sends 12, the same message a JSON
						// failure sends, so the handler cannot tell them apart.
						ToastUtil.show(context, "出现一个未知错误，请重试下");
						handler.sendEmptyMessage(12);
					}
				});
		// Queued on the app-wide request queue; the method returns before any reply arrives.
		BaseApplication.getInstance().addToRequestQueue(request);
	}

	/**
	 * 解析获取的试卷的问题列表内容
	 */
	public static void parsePaperQuestions(Handler handler, Paper paper,
			String response) {
		try {
			JSONObject jo = new JSONObject(response);
			String code = jo.optString("code");
			// Caching, conversion and the success message run only when the reply's code is "1".
			if ("1".equals(code)) {
				// The save and the load must build the same key: "GBExam" + user id + paper id, so
				// user 42 and paper 7 give GBExam427.
				ExamPaperCache.getInstance().saveValue(
						"GBExam" + PageExtra.getUid() + paper.getPaperID(),
						response);
				ExamPaperCache.getInstance().loadPaper(
						"GBExam" + PageExtra.getUid() + paper.getPaperID());
				// 缓存关联的知识点
				JSONArray en = jo.optJSONArray("entrySubjectList");
                // Related entry data is stored only when the array exists and is non-empty.
                QuestionUtils.cacheEntrySubjects(en);

				StuPaperDoQuestion _stuPaperDoQuestion = new Gson().fromJson(
						response, StuPaperDoQuestion.class);
				// The list keeps the server's question order.
				LinkedList<StuCommonQuestion>  lt_stuCommonQuestion=new LinkedList<StuCommonQuestion>();
				// 遍历每道题
				for (int i = 0; i < _stuPaperDoQuestion.questionList.size(); i++) {
					// 保存的是对应的新对象
					StuPaperDoQuestion.Question _objQuestion = _stuPaperDoQuestion.questionList
							.get(i);
					StuCommonQuestion _stuCommonQuestion = new StuCommonQuestion();
					_stuCommonQuestion.parentID = _objQuestion.parentID;
					_stuCommonQuestion.questionID = _objQuestion.questionID;
					_stuCommonQuestion.rightAnswer = _objQuestion.rightAnswer;
					_stuCommonQuestion.answer = _objQuestion.rightAnswer;
					// Source names differ here: quesType fills quesTypeID and typeTitle fills
					// viewTypeName.
					_stuCommonQuestion.quesTypeID = _objQuestion.quesType;
					_stuCommonQuestion.viewTypeName = _objQuestion.typeTitle;
					_stuCommonQuestion.content = _objQuestion.content;
					_stuCommonQuestion.analysis = _objQuestion.analysis;
					_stuCommonQuestion.quesViewType = _objQuestion.quesViewType;
					_stuCommonQuestion.splitScore = _objQuestion.splitScore;
					_stuCommonQuestion.score = _objQuestion.score;
					_stuCommonQuestion.showSerialNum =  _objQuestion.showSerialNum;
					List<QuestionOption> _lstQuestionOption = new ArrayList<StuCommonQuestion.QuestionOption>();
					for (int j = 0; j < _objQuestion.optionList.size(); j++) {
						StuPaperDoQuestion.Question.QuestionOption objOption = _objQuestion.optionList
								.get(j);
						// 只保留属于本题的选项
						if (_objQuestion.questionID == objOption.questionID) {
							QuestionOption option = new QuestionOption();
							option.questionID = objOption.questionID;
							option.quesOption = objOption.quesOption;
							option.sequence = objOption.sequence;
							option.quesValue = objOption.quesValue;
							_lstQuestionOption.add(option);
						}
					}
					_stuCommonQuestion.questionOptionList = _lstQuestionOption;
					lt_stuCommonQuestion.add(_stuCommonQuestion);
				}
				// The whole list is written as one string under the shared key, the same key the
				// loaders in QuestionUtils write to.
				AppPreferences.getInstance().saveString(QuestionCacheKeys.cacheKey, CommonUtils.toDebugString(lt_stuCommonQuestion));
				handler.sendEmptyMessage(14);
			}
		} catch (JSONException e) {
			// Message 12 reports a reply that could not be parsed as JSON.
			handler.sendEmptyMessage(12);
			e.printStackTrace();
		}
	}
}
