/*
 * Turns server JSON for exam papers and student answer records into local rows saved through
 * QuestionStore. Along the way it queues downloads of the quoted http image URLs that
 * localizeImages finds in option, content, answer and analysis text, each to a file in a folder on
 * external storage. The two paper parsers wrap their writes in an ExamDbManager transaction and
 * report success as a boolean. The two record parsers write without a transaction and send message
 * 202 to their Handler in a finally block. Private helpers save options, paper questions with
 * their parts, question details and user answers, and the record parsers share them.
 */
package com.obdera.yucaischoolphone.exam.parse;

import android.os.Environment;
import android.os.Handler;

import com.google.gson.Gson;
import com.obdera.frame.crypto.Base64Codec;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.FileDownloader;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.exam.dao.QuestionStore;
import com.obdera.yucaischoolphone.exam.api.ExamUtils;
import com.obdera.yucaischoolphone.exam.db.ExamDbManager;
import com.obdera.yucaischoolphone.exam.entity.PaperPart;
import com.obdera.yucaischoolphone.exam.entity.PaperQuestion;
import com.obdera.yucaischoolphone.exam.entity.QuestionOption;
import com.obdera.yucaischoolphone.exam.entity.RecordResult;
import com.obdera.yucaischoolphone.homework.entity.HomeworkQuestion;
import com.obdera.yucaischoolphone.net.CommonUtils;
import com.obdera.yucaischoolphone.net.ExamPaperCache;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.question.bean.StuCommonQuestion;
import com.obdera.yucaischoolphone.question.bean.StuPaperRecord;
import com.obdera.yucaischoolphone.question.fetch.QuestionCacheKeys;
import com.obdera.yucaischoolphone.record.entity.RecordBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields; each parse method builds its image folder path from the
 * imagepath property again on every call.
 */
public class ExamParser {
	/**
	 * 解析试卷
	 */
	public static boolean parsePaper(String response, String dtID) {
		// Returns true only when code is "1" and every section parsed without throwing. Any other
		// code commits an empty transaction and returns false. An exception ends the transaction
		// without marking it successful and returns false.
		boolean flag = false;
		// Everything from here, including beginTransaction itself, shares one catch, so a missing
		// required array or a non-numeric quesTypeID stops the whole paper and leaves the
		// transaction unmarked.
		try {
			ExamDbManager.getInstance().beginTransaction();

			// The image folder is the external storage root plus the imagepath property; for
			// example, root /sdcard and property exam/img give /sdcard/exam/img, and
			// localizeImages then appends a slash and a file name.
			String imageDirPath = Environment.getExternalStorageDirectory()
					.getPath()
					+ File.separator
					+ BaseConfig.getInstance().getConfig().getProperty("imagepath");
			JSONObject json = new JSONObject(response);
			if ("1".equals(json.optString("code"))) {
				// flag becomes true before any section is parsed, but the caller still gets false
				// if a later step throws, because the catch returns false directly.
				flag = true;
				// optJSONArray gives null instead of throwing when entrySubjectList is absent,
				// unlike the getJSONArray calls below, which end the parse.
				ExamUtils.saveJsonArray(json.optJSONArray("entrySubjectList"));

				// 保存问题选项
				JSONArray optionArray = json.getJSONArray("questionOptionList");
				for (int i = 0, len = optionArray.length(); i < len; i++) {
					QuestionOption option = new QuestionOption();
					JSONObject optionObject = optionArray.getJSONObject(i);
					option.setQuestionId(optionObject.optString("questionID"));
					// Only the URL-to-path map from localizeImages is used here, and each of its
					// pairs becomes one download of an image URL to its local file.
					HashMap<String, Object> localizeQuesOption = localizeImages(
							optionObject.optString("quesOption"), imageDirPath);
					option.setQuesOption(optionObject.optString("quesOption"));
					HashMap<String, String> quesOptionMap = (HashMap<String, String>) localizeQuesOption
							.get("map");
					for (Map.Entry<String, String> image : quesOptionMap.entrySet()) {
						FileDownloader.download(image.getKey(), image.getValue());
					}
					option.setSequence(optionObject.optString("sequence"));
					option.setQuesValue(optionObject.optString("quesValue"));
					QuestionStore.saveQuestionOption(option);
				}

				// 保存问题
				JSONArray questionArray = json.getJSONArray("paperQuestionList");
				for (int i = 0, len = questionArray.length(); i < len; i++) {
					PaperQuestion question = new PaperQuestion();
					JSONObject questionObject = questionArray.getJSONObject(i);
					// The delete call runs once, inside the first iteration and before any
					// question is saved, so questions saved by this loop come after it; an empty
					// paperQuestionList skips the call entirely.
					if (i == 0) {
						// 删除的时候，删除旧的paper
						QuestionStore.deleteQuestionsByPaper(dtID);
					}
					question.setQuestionID(questionObject
							.optString("questionID"));
					question.setPaperID(dtID);
					question.setPartID(questionObject.optString("partID"));
					question.setParentID(questionObject.optString("parentID"));
					question.setLimitMinute(questionObject
							.optString("limitMinute"));
					question.setScore(questionObject.optString("score"));
					question.setSequence(questionObject.optString("sequence"));
					question.setCreateTime(questionObject
							.optString("createTime"));
					question.setSplitScore(questionObject
							.optString("splitScore"));
					question.setCreator(questionObject.optString("creator"));

					// A part row is built from every question, so a part shared by several
					// questions reaches savePaperPart once per question.
					PaperPart part = new PaperPart();
					part.setPaperId(dtID);
					part.setPartId(questionObject.optString("partID"));
					part.setCreateTime(questionObject.optString("createTime"));
					part.setPartName(questionObject.optString("partName"));

					QuestionStore.savePaperPart(part);
					QuestionStore.savePaperQuestion(question);
				}

				// 保存问题详情
				JSONArray questionDetailArray = json
						.getJSONArray("questionInfoList");
				// Detail rows come from a separate array and are tied to questions only through
				// their questionID text.
				for (int i = 0, len = questionDetailArray.length(); i < len; i++) {
					HomeworkQuestion homeworkQuestion = new HomeworkQuestion();
					JSONObject questionDetailObject = questionDetailArray
							.getJSONObject(i);
					homeworkQuestion.setQuestionId(questionDetailObject
							.optString("questionID"));
					homeworkQuestion
							.setParentId(questionDetailObject.optString("parentID"));
					// getInt throws when quesTypeID is missing or not numeric, which ends the
					// whole parse with false; the optString fields fall back to an empty string
					// instead.
					homeworkQuestion.setQuesType(questionDetailObject
							.getInt("quesTypeID"));
					homeworkQuestion.setQuesViewType(questionDetailObject
							.optString("quesViewType"));
					HashMap<String, Object> localizeHtml = localizeImages(
							questionDetailObject.optString("content"),
							imageDirPath);
					homeworkQuestion.setContent(questionDetailObject.optString("content"));
					HashMap<String, String> htmlMap = (HashMap<String, String>) localizeHtml
							.get("map");
					for (Map.Entry<String, String> image : htmlMap.entrySet()) {
						FileDownloader.download(image.getKey(), image.getValue());
					}
					HashMap<String, Object> localizeAnswer = localizeImages(
							questionDetailObject.optString("answer"),
							imageDirPath);
					homeworkQuestion.setAnswer(questionDetailObject.optString("answer"));
					HashMap<String, String> answerMap = (HashMap<String, String>) localizeAnswer
							.get("map");
					for (Map.Entry<String, String> image : answerMap.entrySet()) {
						FileDownloader.download(image.getKey(), image.getValue());
					}
					HashMap<String, Object> localizeAnalysis = localizeImages(
							questionDetailObject.optString("analysis"),
							imageDirPath);
					homeworkQuestion.setAnalysis(questionDetailObject
							.optString("analysis"));
					HashMap<String, String> analysisMap = (HashMap<String, String>) localizeAnalysis
							.get("map");
					for (Map.Entry<String, String> image : analysisMap.entrySet()) {
						FileDownloader.download(image.getKey(), image.getValue());
					}
					try {
						homeworkQuestion.setLimitMinute(questionDetailObject
								.optString("limitMinute"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					homeworkQuestion
							.setCreateTime(questionDetailObject.optString("createTime"));
					// score and splitScore share one try, and Float.valueOf throws on an empty
					// string, so a blank score also skips splitScore and both keep their defaults;
					// "2.5" becomes 2.5f.
					try {
						homeworkQuestion.setScore(Float.valueOf(
								questionDetailObject.optString("score"))
								.floatValue());
						homeworkQuestion
								.setSplitScore(Float.valueOf(
										questionDetailObject
												.optString("splitScore"))
										.floatValue());
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						homeworkQuestion.setStatus(questionDetailObject
								.optString("status"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					homeworkQuestion.setCreator(questionDetailObject
							.optString("creator"));
					try {
						homeworkQuestion.setModifyStatus(questionDetailObject
								.optString("modifyStatus"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					homeworkQuestion.setViewTypeName(questionDetailObject
							.optString("viewTypeName"));
					homeworkQuestion.setQuesCount(questionDetailObject
							.optString("quesCount"));
					homeworkQuestion.setQuesRight(questionDetailObject
							.optString("quesRight"));
					// The type id is passed as the text optString returns, while setQuesType above
					// took the same field as an int.
					QuestionStore.updatePartSequenceByQuestion(
							questionDetailObject.optString("questionID"),
							questionDetailObject.optString("quesTypeID"));
					QuestionStore.saveHomeworkQuestion(homeworkQuestion);
				}

			}
		} catch (Exception e) {
			// 出错时结束事务（不提交）后返回
			e.printStackTrace();
			try {
				ExamDbManager.getInstance().endTransaction();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			return false;
		}
		// Reached only without an exception: marks the transaction successful and ends it, even
		// when code was not "1" and nothing was written.
		try {
			ExamDbManager.getInstance().setTransactionSuccessful();
			ExamDbManager.getInstance().endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;

	}

	/**
	 * 解析试卷 组卷
	 */
	public static boolean parseQuestionTypePaper(String response, String dtID) {
		// Builds a paper from a question-type layout. Parts come first from
		// quesTypeMap.quesTypeList. Then each questionList entry saves, in this order, its own
		// part, its options, its paper question and its detail row. Transaction handling and the
		// return value follow parsePaper.
		boolean flag = false;
		Logger2.logDebug(">]\u89e3\u6790\u8bd5\u5377\u9898\u76ee\u4fe1\u606fFOR \u7ec4\u5377\u8bd5\u5377");
		try {
			ExamDbManager.getInstance().beginTransaction();

			String imageDirPath = Environment.getExternalStorageDirectory()
					.getPath()
					+ File.separator
					+ BaseConfig.getInstance().getConfig().getProperty("imagepath");
			JSONObject json = new JSONObject(response);
			if ("1".equals(json.optString("code"))) {
				flag = true;
				ExamUtils.saveJsonArray(json.optJSONArray("entrySubjectList"));
				// 所属题型的 quesTypeID, viewTypeName 项 quesTypeMap
				JSONObject quesTypeMap = json.getJSONObject("quesTypeMap");
				// getJSONObject and getJSONArray throw when quesTypeMap or its quesTypeList is
				// missing, so such a response returns false.
				JSONArray quesTypeArray = quesTypeMap
						.getJSONArray("quesTypeList");
				Logger2.logDebug(">]\u89e3\u6790 quesTypeList="
						+ CommonUtils.toDebugString(quesTypeArray));
				int quesTypeArrayCount = quesTypeArray.length();
				// quesTypeArray stays in use for the whole parse, since each question later
				// searches it for its viewTypeName and quesNum.
				for (int j = 0; j < quesTypeArrayCount; j++) {
					JSONObject quesTypeObject = quesTypeArray.getJSONObject(j);
					PaperPart part = new PaperPart();
					part.setPaperId(dtID);
					part.setPartId(quesTypeObject.optString("quesTypeID"));
					// This response carries no creation time, so these parts get an empty string.
					part.setCreateTime("");
					part.setPartName(quesTypeObject.optString("viewTypeName"));
					QuestionStore.savePaperPart(part);
				}

				// 4, 解析问题 questionList
				JSONArray questionArray = json.getJSONArray("questionList");
				int questionArrayCount = questionArray.length();
				for (int i = 0; i < questionArrayCount; i++) {
					JSONObject questionObject = questionArray.getJSONObject(i);
					// 所属题型. PART=TYPE.
					PaperPart part = new PaperPart();
					// Each question also saves a part keyed by its quesType, named by typeTitle,
					// after the list-based parts, so the same id can reach savePaperPart more than
					// once.
					part.setPaperId(dtID);
					part.setPartId(questionObject.optString("quesType"));
					part.setCreateTime("");
					part.setPartName(questionObject.optString("typeTitle"));
					QuestionStore.savePaperPart(part);

					// 选项
					JSONArray smallQuestionArray = questionObject
							.getJSONArray("optionList");
					// Options here sit inside each question under optionList rather than in one
					// top-level array.
					for (int j = 0, smallQuestionArrayCount = smallQuestionArray
							.length(); j < smallQuestionArrayCount; j++) {
						JSONObject smallQuestionObject = smallQuestionArray
								.getJSONObject(j);
						// 4.1 解析选项
						QuestionOption option = new QuestionOption();
						option.setQuestionId(smallQuestionObject
								.optString("questionID"));
						HashMap<String, Object> localizeQuesOption = localizeImages(
								smallQuestionObject.optString("quesOption"),
								imageDirPath);
						option.setQuesOption(smallQuestionObject
								.optString("quesOption"));
						HashMap<String, String> quesOptionMap = (HashMap<String, String>) localizeQuesOption
								.get("map");
						for (Map.Entry<String, String> image : quesOptionMap
								.entrySet()) {
							FileDownloader.download(image.getKey(), image.getValue());
						}
						option.setSequence(smallQuestionObject
								.optString("sequence"));
						option.setQuesValue(smallQuestionObject
								.optString("quesValue"));
						QuestionStore.saveQuestionOption(option);
					}// end 4.1

					// 4.2 解析问题详情
					{
						PaperQuestion question = new PaperQuestion();
						// The delete call happens in the first question's iteration, after that
						// question's options were saved but before any paper question is saved.
						if (i == 0) {
							// 删除的时候，删除旧的paper
							QuestionStore.deleteQuestionsByPaper(dtID);
						}
						question.setQuestionID(questionObject
								.optString("questionID"));
						question.setPaperID(dtID);
						// optInt turns the type into a number and back: "03" becomes "3", and a
						// missing quesType becomes "0". The part above used optString, which keeps
						// "03".
						question.setPartID(questionObject.optInt("quesType")
								+ "");
						question.setParentID(questionObject
								.optString("parentID"));
						question.setLimitMinute(questionObject
								.optString("limitMinute"));
						question.setScore(questionObject.optString("score"));
						// showSerialNum is used as the sequence, where parsePaper reads a sequence
						// field.
						question.setSequence(questionObject
								.optString("showSerialNum"));
						question.setCreateTime("");
						question.setSplitScore(questionObject
								.optString("splitScore"));
						question.setCreator("");

						QuestionStore.savePaperQuestion(question);
					}// end 4.2 解析问题详情

					// 4.3 .解析问题Detail , content, answer, score, rightAnswer...
					{
						HomeworkQuestion homeworkQuestion = new HomeworkQuestion();

						homeworkQuestion.setQuestionId(questionObject
								.optString("questionID"));
						homeworkQuestion.setParentId(questionObject.optString("parentID"));
						// getInt throws for a missing or non-numeric quesType, which ends the
						// parse with false.
						homeworkQuestion.setQuesType(questionObject.getInt("quesType"));
						homeworkQuestion.setQuesViewType(questionObject
								.optString("quesViewType"));

						// content //
						HashMap<String, Object> localizeHtml = localizeImages(
								questionObject.optString("content"),
								imageDirPath);
						homeworkQuestion.setContent(questionObject.optString("content"));
						HashMap<String, String> htmlMap = (HashMap<String, String>) localizeHtml
								.get("map");
						for (Map.Entry<String, String> image : htmlMap.entrySet()) {
							FileDownloader.download(image.getKey(), image.getValue());
						}

						// answer // 试题的答案 rightAnswer
						HashMap<String, Object> localizeAnswer = localizeImages(
								questionObject.optString("rightAnswer"),
								imageDirPath);
						// The stored answer comes from rightAnswer, and quesRight below is also
						// set from rightAnswer.
						homeworkQuestion.setAnswer(questionObject
								.optString("rightAnswer"));
						HashMap<String, String> answerMap = (HashMap<String, String>) localizeAnswer
								.get("map");
						for (Map.Entry<String, String> image : answerMap
								.entrySet()) {
							FileDownloader.download(image.getKey(), image.getValue());
						}

						// analysis // 试题解析 analysis
						HashMap<String, Object> localizeAnalysis = localizeImages(
								questionObject.optString("analysis"),
								imageDirPath);
						homeworkQuestion.setAnalysis(questionObject
								.optString("analysis"));
						HashMap<String, String> analysisMap = (HashMap<String, String>) localizeAnalysis
								.get("map");
						for (Map.Entry<String, String> image : analysisMap
								.entrySet()) {
							FileDownloader.download(image.getKey(), image.getValue());
						}

						try {
							homeworkQuestion.setLimitMinute(questionObject
									.optString("limitMinute"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						homeworkQuestion.setCreateTime(""); // 创建时间 createTime
						// As in parsePaper, a blank or non-numeric score also skips splitScore,
						// because both conversions sit in one try.
						try {
							// score 试题的总分 splitScore
							homeworkQuestion.setScore(Float.valueOf(
									questionObject.optString("score"))
									.floatValue());
							homeworkQuestion.setSplitScore(Float.valueOf(
									questionObject.optString("splitScore"))
									.floatValue());
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							homeworkQuestion.setStatus(""); // status // 试题状态
						} catch (Exception e) {
							e.printStackTrace();
						}
						homeworkQuestion.setCreator(""); // creator
						try {
							homeworkQuestion.setModifyStatus(""); // modifyStatus
						} catch (Exception e) {
							e.printStackTrace();
						}

						homeworkQuestion.setQuesRight(questionObject
								.optString("rightAnswer"));
						// viewTypeName // 所属题型名称 查找
						// quesTypeMap -> quesTypeList -> viewTypeName ,
						// quesNum
						for (int j = 0, quesTypeCount = quesTypeArray
								.length(); j < quesTypeCount; j++) {
							JSONObject quesTypeObject = quesTypeArray
									.getJSONObject(j);
							if (questionObject.optString("quesType")
									.equals(quesTypeObject
											.optString("quesTypeID"))) {
								homeworkQuestion
										.setViewTypeName(quesTypeObject
												.optString("viewTypeName"));
								// quesCount // 所属题型小题数量 quesNum
								homeworkQuestion
										.setQuesCount(quesTypeObject
												.optString("quesNum"));
								break;
							}
						}

						QuestionStore.updatePartSequenceByQuestion(
								(questionObject.optString("questionID")),
								(questionObject.optString("quesType")));
						QuestionStore
								.saveHomeworkQuestion(homeworkQuestion);
					}// end .4.3 解析问题Detail

				}// 4, end for 解析问题

			}
		} catch (Exception e) {
			// 出错时结束事务（不提交）后返回
			e.printStackTrace();
			try {
				ExamDbManager.getInstance().endTransaction();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			return false;
		}
		try {
			ExamDbManager.getInstance().setTransactionSuccessful();
			ExamDbManager.getInstance().endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;

	}

	/**
	 * 解析学生作答的信息
	 */
	public static void parseStudentRecord(String response, Handler handler,
			RecordBean rb, String from) {
		// No transaction wraps these writes, so rows saved before a failure stay saved; every
		// exception is swallowed and the handler still gets 202 in finally.
		try {
			String imageDirPath = Environment.getExternalStorageDirectory()
					.getPath()
					+ File.separator
					+ BaseConfig.getInstance().getConfig().getProperty("imagepath");
			JSONObject json = new JSONObject(response);
			if ("1".equals(json.optString("code"))) {
				// The timestamp key is from followed by the record id: from "2" and id "17" give
				// "217". It is written before parsing, so it stays set even if parsing then fails.
				AppPreferences.getInstance().setLongValue(new Date().getTime(),
						from + rb.getRecordId());
				// paramValue holds the payload as Base64 text, and the decoded string must itself
				// be a JSON object holding the option, paper-question and info arrays.
				String base64Str = Base64Codec.decode(json
						.optString("paramValue"));
				JSONObject dataJson = new JSONObject(base64Str);
				// 保存问题选项
				parseQuestionOptions(dataJson);

				// 保存问题
				parsePaperQuestions(dataJson, rb.getPaperViewId());

				// 保存问题详情
				JSONArray questionDetailArray = dataJson
						.getJSONArray("questionInfoList");
				// Questions were just saved under the record's paper view id. Each info entry now
				// saves its detail row before its answer.
				for (int i = 0, len = questionDetailArray.length(); i < len; i++) {
					JSONObject questionDetailObject = questionDetailArray
							.getJSONObject(i);
					parseQuestionDetail(imageDirPath, questionDetailObject);
					// saveUserAnswer writes the answer only when from is "2".
					saveUserAnswer(rb, from, questionDetailObject);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The message is sent whether or not code was "1" and whether or not parsing threw, so
			// 202 alone does not say that anything was saved.
			handler.sendEmptyMessage(202);
		}
	}
	
	/**
	 * Fills scoreCache and caches the converted question list under
	 * QuestionCacheKeys.cacheKey. It then saves options, questions, parts, details and answers
	 * keyed by paperScoreId. The finally block sends 202 to handler once in every case, including
	 * when code is not "1".
	 */
	public static void parseRecordResponse (JSONObject json, Handler handler,
			RecordBean rb, String from){
		// As in parseStudentRecord, no transaction wraps these writes, and any exception is caught
		// below.
		try {
			String imageDirPath = Environment.getExternalStorageDirectory()
					.getPath()
					+ File.separator
					+ BaseConfig.getInstance().getConfig().getProperty("imagepath");
			if ("1".equals(json.optString("code"))) {
				// Gson maps the same response into StuPaperRecord. A missing questionInfoList, or
				// a missing questionOptionList while questions exist, throws here. That is caught
				// and skips every save after it.
				StuPaperRecord record = new Gson().fromJson(json.toString(), StuPaperRecord.class);
				List<StuCommonQuestion> list = new ArrayList<StuCommonQuestion>();
				for(int i = 0 ;i < record.questionInfoList.size(); i++){
					StuPaperRecord.QuestionInfo q = record.questionInfoList.get(i);
					StuCommonQuestion common = new StuCommonQuestion();
					// scoreCache gets each question's converScore keyed by its questionID as Gson
					// read it.
					ModelApplication.scoreCache.put(q.questionID, q.converScore);
					common.parentID = q.parentID; 
					common.questionID = q.questionID;
					common.viewTypeName = q.viewTypeName;
					common.userAnswer = q.userAnswer;
					common.userScore = q.userScore;
					common.rightAnswer = q.rightAnswer;
					common.ansResult = q.ansResult;
					common.quesTypeID = q.quesTypeID;
					common.content = q.content;
					common.answer = q.rightAnswer;
					common.analysis = q.analysis;
					common.quesViewType = q.quesViewType;
					common.splitScore = q.splitScore;
					common.score = q.score;
					 
					List<StuCommonQuestion.QuestionOption> qo = new ArrayList<StuCommonQuestion.QuestionOption>();
					// Every option is scanned for every question, so the work grows as questions
					// times options; matching options keep their array order.
					for(int j = 0 ;j < record.questionOptionList.size();j++){
						com.obdera.yucaischoolphone.question.bean.StuPaperRecord.QuestionOption opt = record.questionOptionList.get(j);
						if(q.questionID == opt.questionID){
							StuCommonQuestion.QuestionOption o = new StuCommonQuestion.QuestionOption();
							o.questionID = opt.questionID;
							o.quesOption = opt.quesOption;
							o.sequence = opt.sequence;
							o.quesValue = opt.quesValue;
							qo.add(o);
						} 
					}
					common.questionOptionList = qo; 
					list.add(common);
				}
				// The converted list is serialised with CommonUtils.toDebugString and stored under
				// QuestionCacheKeys.cacheKey.
				AppPreferences.getInstance().saveString(QuestionCacheKeys.cacheKey, CommonUtils.toDebugString(list));
				
				// Same timestamp key as parseStudentRecord: from followed by the record id.
				AppPreferences.getInstance().setLongValue(new Date().getTime(),
						from + rb.getRecordId());
				// 保存问题选项
				parseQuestionOptions(json);

				// Questions, parts and answers here are all keyed by the record id, not by a paper
				// id taken from the JSON.
				String paperId = rb.getRecordId();
				// 保存问题
			    {
				    JSONArray questionArray = json.getJSONArray("questionInfoList");
					for (int i = 0, len = questionArray.length(); i < len; i++) {
						PaperQuestion question = new PaperQuestion();
						JSONObject questionObject = questionArray.getJSONObject(i);
						// The delete call runs once, before the first question is saved; an empty
						// questionInfoList skips it.
						if (i == 0) {
							// 删除的时候，删除旧的paper
							QuestionStore.deleteQuestionsByPaper(paperId);
						}
						question.setQuestionID(questionObject
								.optString("questionID"));
						question.setPaperID(paperId);
						// A second scoreCache write for the same question. It is keyed by optInt
						// of questionID, which is 0 when missing or not numeric, and holds
						// optDouble of converScore, which is NaN when missing.
						ModelApplication.scoreCache.put(questionObject.optInt("questionID"),questionObject.optDouble("converScore") );
						question.setPartID(questionObject.optString("quesTypeID"));
						question.setParentID(questionObject.optString("parentID"));
						question.setLimitMinute(questionObject
								.optString("limitMinute"));
						question.setScore(questionObject.optString("score"));
						// The sequence is the array position as text: the first question gets "0",
						// the third "2".
						question.setSequence(i+"");
						question.setCreateTime(questionObject
								.optString("createTime"));
						question.setSplitScore(questionObject
								.optString("splitScore"));
						question.setCreator("");

						PaperPart part = new PaperPart();
						part.setPaperId(paperId);
						part.setPartId(questionObject.optString("quesTypeID"));
						part.setCreateTime(questionObject.optString("createTime"));
						part.setPartName(questionObject.optString("viewTypeName"));
						// For a non-teacher in exam mode, a question whose parentID is not "0"
						// takes its part name from the cached entry's parent_quesTypeName. A
						// missing parentID reads as an empty string, which also counts as not "0".
						// Without a cached entry, viewTypeName stays.
						if(AppPreferences.getInstance().getBoolean("isExam", false) && !PageExtra.isTeacher() && !"0".equals(questionObject.optString("parentID"))){
							Map<String, String> map = ExamPaperCache.getInstance().findQuestion(ExamPaperCache.paperId, questionObject.optString("questionID"));
							if(map != null){
								part.setPartName(map.get("parent_quesTypeName"));
							}
							
						}

						QuestionStore.savePaperPart(part);
						QuestionStore.savePaperQuestion(question);
						
	                // parseQuestionDetail reads quesTypeID with getInt, so a missing or
	                // non-numeric value throws and stops this loop, leaving earlier questions
	                // saved.
	                parseQuestionDetail(imageDirPath, questionObject);
	                // An empty userAnswer, or a JSON null (which optString returns as the text
	                // "null"), means no answer, and no result is saved for it.
	                if(!StringUtils.isEmpty(questionObject.optString(
	                        "userAnswer")) && !"null".equals(questionObject.optString("userAnswer"))){
	                RecordResult result = new RecordResult();
					result.setQuestionID(questionObject.optString("questionID"));
					result.setUserAnswer(questionObject.optString(
							"userAnswer"));
					result.setUserScore(questionObject.optString(
							"userScore"));
					result.setAnswerResult(
							questionObject.optInt("ansResult"));
					result.setUserID(PageExtra.getUid());
					String paperScoreId=rb.getRecordId();
					
					result.setPaperScoreID(paperScoreId);
					// This path saves the answer for every value of from, unlike saveUserAnswer.
					QuestionStore.saveRecordResult(result, "", paperScoreId, "", "");
	                }
					}
			    }

				
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			handler.sendEmptyMessage(202);
		}
	}
	
	/**
	 * Saves one question's detail row. It queues downloads for images in content, answer and
	 * analysis, copies the text fields, updates the part sequence and then saves the row. Only
	 * getInt on quesTypeID throws out of it. Number and status failures are caught per field, so a
	 * blank score leaves both score and splitScore at their defaults.
	 */
	private static void parseQuestionDetail(String imageDirPath,
			JSONObject questionDetailObject) throws JSONException {
		HomeworkQuestion homeworkQuestion = new HomeworkQuestion();
		homeworkQuestion.setQuestionId(questionDetailObject
				.optString("questionID"));
		homeworkQuestion
				.setParentId(questionDetailObject
						.optString("parentID"));
		homeworkQuestion
				.setQuesType(questionDetailObject
						.getInt("quesTypeID"));
		homeworkQuestion.setQuesViewType(questionDetailObject
				.optString("quesViewType"));
		HashMap<String, Object> localizeHtml = localizeImages(
				questionDetailObject.optString("content"), imageDirPath);
		homeworkQuestion.setContent(questionDetailObject
				.optString("content"));
		HashMap<String, String> htmlMap = (HashMap<String, String>) localizeHtml
				.get("map");
		for (Map.Entry<String, String> image : htmlMap
				.entrySet()) {
			FileDownloader.download(image.getKey(),
					image.getValue());
		}
		HashMap<String, Object> localizeAnswer = localizeImages(
				questionDetailObject.optString("answer"),
				imageDirPath);
		homeworkQuestion.setAnswer(questionDetailObject
				.optString("answer"));
		HashMap<String, String> answerMap = (HashMap<String, String>) localizeAnswer
				.get("map");
		for (Map.Entry<String, String> image : answerMap
				.entrySet()) {
			FileDownloader.download(image.getKey(),
					image.getValue());
		}
		HashMap<String, Object> localizeAnalysis = localizeImages(
				questionDetailObject.optString("analysis"),
				imageDirPath);
		homeworkQuestion.setAnalysis(questionDetailObject
				.optString("analysis"));
		HashMap<String, String> analysisMap = (HashMap<String, String>) localizeAnalysis
				.get("map");
		for (Map.Entry<String, String> image : analysisMap
				.entrySet()) {
			FileDownloader.download(image.getKey(),
					image.getValue());
		}
		try {
			homeworkQuestion
					.setLimitMinute(questionDetailObject
							.optString("limitMinute"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		homeworkQuestion
				.setCreateTime(questionDetailObject
						.optString("createTime"));
		try {
			homeworkQuestion
					.setScore(Float.valueOf(
							questionDetailObject
									.optString("score"))
							.floatValue());
			homeworkQuestion
					.setSplitScore(Float.valueOf(
							questionDetailObject
									.optString("splitScore"))
							.floatValue());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			homeworkQuestion
					.setStatus(questionDetailObject
							.optString("status"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		homeworkQuestion
				.setCreator(questionDetailObject
						.optString("creator"));
		try {
			homeworkQuestion
					.setModifyStatus(questionDetailObject
							.optString("modifyStatus"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		homeworkQuestion
				.setViewTypeName(questionDetailObject
						.optString("viewTypeName"));
		homeworkQuestion
				.setQuesCount(questionDetailObject
						.optString("quesCount"));
		homeworkQuestion
				.setQuesRight(questionDetailObject
						.optString("quesRight"));
		QuestionStore
				.updatePartSequenceByQuestion(
						questionDetailObject
								.optString("questionID"),
						questionDetailObject
								.optString("quesTypeID"));
		QuestionStore
				.saveHomeworkQuestion(homeworkQuestion);
	}
	
	/**
	 * Saves the answer only when userAnswer is neither empty nor the text "null" and from is "2";
	 * for any other from, the result is built but not saved. Switching on a String throws
	 * NullPointerException when from is null.
	 */
	private static void saveUserAnswer(RecordBean rb, String from,
			JSONObject questionDetailObject) {
		if(!StringUtils.isEmpty(questionDetailObject.optString(
        "userAnswer")) && !"null".equals(questionDetailObject.optString("userAnswer"))){
			RecordResult result = new RecordResult();
			result.setQuestionID(questionDetailObject.optString("questionID"));
			result.setUserAnswer(questionDetailObject.optString(
					"userAnswer"));
			result.setUserScore(questionDetailObject.optString(
					"userScore"));
			result.setAnswerResult(questionDetailObject.optInt("ansResult"));
			result.setUserID(PageExtra.getUid());
			String paperScoreId=rb.getRecordId();
			switch (from) {
			case "2":
				result.setPaperScoreID(paperScoreId);
				QuestionStore.saveRecordResult(result, "", paperScoreId, "", "");
				break;

			}
		}
	}

	/**
	 * Saves each paperQuestionList entry as a question under dtID and as a part under the entry's
	 * own paperID field. The delete call before the first entry uses that first entry's paperID
	 * field, not dtID.
	 */
	private static void parsePaperQuestions(JSONObject dataJson, String dtID)
			throws JSONException {
		JSONArray questionArray = dataJson.getJSONArray("paperQuestionList");
		for (int i = 0, len = questionArray.length(); i < len; i++) {
			PaperQuestion question = new PaperQuestion();
			JSONObject questionObject = questionArray.getJSONObject(i);
			if (i == 0) {
				// 删除的时候，删除旧的paper
				QuestionStore.deleteQuestionsByPaper(questionObject.optString("paperID"));
			}
			question.setQuestionID(questionObject.optString("questionID"));
			question.setPaperID(dtID);
			question.setPartID(questionObject.optString("partID"));
			question.setParentID(questionObject.optString("parentID"));
			question.setLimitMinute(questionObject.optString("limitMinute"));
			question.setScore(questionObject.optString("score"));
			question.setSequence(questionObject.optString("sequence"));
			question.setCreateTime(questionObject.optString("createTime"));
			question.setSplitScore(questionObject.optString("splitScore"));
			question.setCreator(questionObject.optString("creator"));

			PaperPart part = new PaperPart();
			part.setPaperId(questionObject.optString("paperID"));
			part.setPartId(questionObject.optString("partID"));
			part.setCreateTime(questionObject.optString("createTime"));
			part.setPartName(questionObject.optString("partName"));

			QuestionStore.savePaperPart(part);
			QuestionStore.savePaperQuestion(question);
		}
		
	}

	/**
	 * Saves each questionOptionList entry after queuing downloads for the images in its quesOption
	 * text; getJSONArray throws when the array is missing, and the caller's catch handles it.
	 */
	private static void parseQuestionOptions(JSONObject json) throws JSONException
	{
		// Same folder formula as the public parsers: external storage root, separator, then the
		// imagepath property.
		String imageDirPath = Environment.getExternalStorageDirectory().getPath() + File.separator + BaseConfig.getInstance().getConfig().getProperty("imagepath");

		JSONArray optionArray = json.getJSONArray("questionOptionList");
		for (int i = 0, len = optionArray.length(); i < len; i++) {
			QuestionOption option = new QuestionOption();
			JSONObject optionObject = optionArray.getJSONObject(i);
			option.setQuestionId(optionObject.optString("questionID"));
			HashMap<String, Object> localizeQuesOption = localizeImages(
					optionObject.optString("quesOption"), imageDirPath);
			option.setQuesOption(optionObject.optString("quesOption"));
			HashMap<String, String> quesOptionMap = (HashMap<String, String>) localizeQuesOption
					.get("map");
			for (Map.Entry<String, String> image : quesOptionMap.entrySet()) {
				FileDownloader.download(image.getKey(), image.getValue());
			}
			option.setSequence(optionObject.optString("sequence"));
			option.setQuesValue(optionObject.optString("quesValue"));
			QuestionStore.saveQuestionOption(option);
		}
	}

	// 替换文本中的图片信息
	public static HashMap<String, Object> localizeImages(String html,
			String imageDirPath) {
		HashMap<String, Object> content = new HashMap<String, Object>();
		HashMap<String, String> map = new HashMap<String, String>();

		Pattern pattern = Pattern
				.compile("[\"|']((http://)([^\"|^']+.[g|j|G|J][i|p|I|P][f|g|F|G]))[\"|']");
		Matcher matcher = pattern.matcher(html);

		// The matcher scans the original text, so replacing inside html does not shift later
		// finds.
		while (matcher.find()) {
			// 获取完整的http链接
			String imageUrl = matcher.group(1);
			String imagePath;

			// A URL met again reuses its stored path; every path ends in .gif, whatever the source
			// extension.
			if (map.get(imageUrl) == null || map.get(imageUrl) == ""
					|| map.get(imageUrl) == null) {
				imagePath = imageDirPath + "/" + SignUtils.sign(imageUrl)
						+ ".gif";
				map.put(imageUrl, imagePath);
			} else {
				imagePath = map.get(imageUrl);
			}
			// String.replace changes every occurrence of the URL at once, including later repeats
			// that the matcher will still find.
			html = html.replace(matcher.group(1), imagePath);
		}

		content.put("html", html);
		content.put("map", map);
		return content;
	}

}
