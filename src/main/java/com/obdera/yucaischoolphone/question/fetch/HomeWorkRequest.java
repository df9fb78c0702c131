/*
 * Volley request that downloads a homework paper, plus a static parser that turns the reply into
 * cached questions. parseNetworkResponse hands the raw text to a new thread running parseHomeWork,
 * then at once reports a Boolean false success to Volley. The real outcome reaches the caller only
 * through the handler: 200 with a TaskQuestion on success, 12 otherwise. parseHomeWork stores the
 * raw reply in ExamPaperCache, decodes the Base64 paramValue payload, and writes the converted
 * StuCommonQuestion list under QuestionCacheKeys.cacheKey for QuestionCache to read.
 */
package com.obdera.yucaischoolphone.question.fetch;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.obdera.frame.crypto.Base64Codec;
import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.homework.entity.TaskQuestion;
import com.obdera.yucaischoolphone.net.CommonUtils;
import com.obdera.yucaischoolphone.net.ExamPaperCache;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.question.bean.StuCommonQuestion;
import com.obdera.yucaischoolphone.question.bean.StuCommonQuestion.QuestionOption;
import com.obdera.yucaischoolphone.question.bean.StuHomeWorkDoQuestion;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class HomeWorkRequest extends Request<Boolean> {

	private Context context;
	private Handler handler;
	/**
	 * Appended to the ExamPaperCache key after the user ID, so replies for different suffixes are
	 * stored apart.
	 */
	private String cacheSuffix;

	@Override
	protected void deliverResponse(Boolean response) {
		// Always receives false, because parseNetworkResponse returns false before parsing is
		// done; an override of onSuccess must not treat it as the parse result.
		onSuccess(response);
	}

	public HomeWorkRequest(Handler handler, Context context, String url,
			String cacheSuffix, Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		this.handler = handler;
		this.context = context;
		this.cacheSuffix = cacheSuffix;
	}

	@Override
	protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
		try {
			// Decodes the body with the charset that HttpHeaderParser.parseCharset resolves from
			// the response headers.
			String jsonString = new String(response.data, HttpHeaderParser
					.parseCharset(response.headers));
			final String secondResponse = jsonString;
			LogUtil.i(HomeWorkRequest.class.getSimpleName(),jsonString);
			// 将网络返回的数据解析为json
			Thread thread=new Thread() { // 解密
				@Override
				public void run() {
					parseHomeWork(secondResponse, cacheSuffix, handler);
				}
			};
			thread.start();
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// Returned even when decoding the body failed, so Volley's error listener is not called in
		// that case and the handler gets no message.
		return Response.success(Boolean.valueOf(false), HttpHeaderParser
				.parseCacheHeaders(response));
	}
	
	protected void onSuccess(Boolean response) {
		
	}
	 

	/**
	 * Sends one message to handler: 200 carrying sQuestion once the question list is cached, or 12
	 * for a code other than "1" or any exception.
	 */
	public static void parseHomeWork(String jsonString,String cacheSuffix, Handler handler) {
		TaskQuestion sQuestion = new TaskQuestion();
		JSONObject jsonObject;
		Message msg = new Message();
		try {
			jsonObject = new JSONObject(jsonString);
			// 得到网络返回状态码
			String code = jsonObject.optString("code");
			// 得到网络返回信息
			String msgStr = jsonObject.optString("msg");
			// 对返回状态码进行判断
			if ("1".equals(code)) {
				// 将数据缓存 作为离线时数据展示
				ExamPaperCache.getInstance().saveValue(
						"GBHomeWork" + PageExtra.getUid() + cacheSuffix,
						jsonString);
				// 对返回数据进行解密 保存在字符串r中
				String r = Base64Codec.decode(jsonObject
						.optString("paramValue"));
				
				// The raw reply was cached before this decode, so it stays cached even when r
				// fails to parse here and 12 is sent.
				JSONObject object =new JSONObject(r);
				// Entry subjects are handed to QuestionUtils from r before the Gson conversion;
				// optJSONArray yields null if the key is missing.
				QuestionUtils.cacheEntrySubjects(object.optJSONArray("entrySubjectList"));
				Gson gson = new Gson(); // 解释json数据
				// 将解密的数据转化为 内容类
				StuHomeWorkDoQuestion homeWorkQuestion = gson.fromJson(r,
						StuHomeWorkDoQuestion.class);
				// 提交内容 cacheKey
				sQuestion.setCacheKey(homeWorkQuestion.cacheKey);
				// 提交内容 siteCourseID
				sQuestion.setSiteCourseId(homeWorkQuestion.siteCourseID);
				// 提交内容 courseID
				sQuestion.setCourseId(homeWorkQuestion.courseID);
				// 提交内容 ChapterID
				sQuestion.setChapterId(homeWorkQuestion.chapterID);
				// 提交内容 ChapterName
				sQuestion.setChapterName(homeWorkQuestion.chapterName);
				// 提交内容 outChapterID
				sQuestion.setOutChapterId(homeWorkQuestion.outChapterID);

				List<StuCommonQuestion> list = new LinkedList<StuCommonQuestion>();
				// Gson leaves workQuesList or optionList null when absent from r; the resulting
				// exception is caught below and reported as 12.
				for (int i = 0; i < homeWorkQuestion.workQuesList.size(); i++) {
					// 循环遍历问题列表
					StuHomeWorkDoQuestion.WorkQues question = homeWorkQuestion.workQuesList
							.get(i);
					StuCommonQuestion commonQuestion = new StuCommonQuestion();
					commonQuestion.parentID = question.parentID;
					commonQuestion.questionID = question.questionID;
					commonQuestion.rightAnswer = question.rightAnswer;
					// answer also takes the right answer, as in the other loaders.
					commonQuestion.answer = question.rightAnswer;
					commonQuestion.quesRight = question.quesRight + "";
					commonQuestion.quesTypeID = question.quesType;
					commonQuestion.viewTypeName = question.viewTypeName;
					commonQuestion.content = question.content;
					commonQuestion.analysis = question.analysis;
					commonQuestion.quesViewType = question.quesViewType;
					commonQuestion.splitScore = question.splitScore;
					commonQuestion.score = question.score;
					// relOrder from the reply becomes showSerialNum.
					commonQuestion.showSerialNum = question.relOrder;
					List<QuestionOption> options = new ArrayList<QuestionOption>();
					for (int k = 0; k < question.optionList.size(); k++) {
						// 循环遍历问题选择
						StuHomeWorkDoQuestion.WorkQues.Option option = (StuHomeWorkDoQuestion.WorkQues.Option) question.optionList
								.get(k);
						QuestionOption op = new QuestionOption();
						op.questionID = option.questionID;
						op.quesOption = option.quesOption;
						op.sequence = option.sequence;
						op.quesValue = option.quesValue;
						options.add(op);
					}
					commonQuestion.questionOptionList = options;

					list.add(commonQuestion);
				}
				AppPreferences.getInstance().saveString(
						QuestionCacheKeys.cacheKey,
						(CommonUtils.toDebugString(list)));

				// sQuestion carries only cacheKey and the course and chapter fields; the questions
				// themselves are read back from preferences.
				msg.what = 200;
				msg.obj = sQuestion;
				handler.sendMessage(msg);
			} else {
				handler.sendEmptyMessage(12);
			}
		} catch (Exception e) {
			// Parse and other errors are logged and reported to the caller as 12.
			e.printStackTrace();
			handler.sendEmptyMessage(12);
		}

	}

	 
}
