/*
 * Builds in-memory indexes of the current question set from the list the loaders store in
 * AppPreferences under QuestionCacheKeys.cacheKey. rebuild clears and refills the static idList,
 * homeWorkMap and questionMap, numbering questions by part and position. It also appends to
 * errorList when errorMode is on. findQuestion reparses the stored list to return one question as
 * a HomeworkQuestion. Its question count comes from idList, so rebuild should run after a loader
 * writes the list and before findQuestion.
 */
package com.obdera.yucaischoolphone.question.fetch;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.obdera.yucaischoolphone.exam.entity.ErrorQuestion;
import com.obdera.yucaischoolphone.exam.newexam.data.entity.UserAnswer;
import com.obdera.yucaischoolphone.homework.entity.HomeworkQuestion;
import com.obdera.yucaischoolphone.homework.entity.QuestionInfo;
import com.obdera.yucaischoolphone.homework.entity.QuestionOption2;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.question.bean.StuCommonQuestion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class QuestionCache {
	
	/** 保存题目列表,一级题目需要分组处理。分组处理在此对一级题目的ID处理 */
	public static ArrayList<String> idList = new ArrayList<String>();

	/** 保存问题,以ID--问题对 */
	public static HashMap<String, UserAnswer> questionMap = new HashMap<String, UserAnswer>();

	/** 保存问题WorkQuestion,以ID--问题对 */
	public static HashMap<String, QuestionInfo> homeWorkMap = new HashMap<String, QuestionInfo>();
	
	/**
	 * rebuild does not clear this list, so it keeps entries added by earlier rebuilds run in
	 * errorMode.
	 */
	public static ArrayList<ErrorQuestion> errorList = new ArrayList<ErrorQuestion>();// 用于保存错题
	
	/** 专为错题考试设计的模式 */
	public static boolean errorMode = false;

	@SuppressWarnings("unchecked")
	public static void rebuild() {
		String results = AppPreferences.getInstance().readString(QuestionCacheKeys.cacheKey, "");
		TypeReference<List<StuCommonQuestion>> token = new TypeReference<List<StuCommonQuestion>>() {
		};
		List<StuCommonQuestion> list = JSON.parseObject(results, token, new Feature[0]);
		idList.clear();
		questionMap.clear();
		homeWorkMap.clear();
		String bigTitle = null; // 大题的名称
		
		
		int bigNum = 0; // 大题题号
		// bigChange is only ever cleared, so only the first type-5 question resets bigTitle; later
		// ones keep the current title.
		boolean bigChange = true; // true时说明“大题题号”改变
		int curBigNumber = 0; // 大题中小题在一起组成的序列号
		
		for (int i = 0; i < list.size(); i++) { // 循环遍历问题
			StuCommonQuestion question = (StuCommonQuestion) list.get(i);
			int parentID = question.parentID;
			// Incremented for every list entry, including child entries that add nothing on their
			// own pass, before any reset to 1 below.
			curBigNumber++;
			int smallNum = 0; // 小题题号(推算出来的，在homeWorkMap中)
			String questionId = "" + question.questionID;
			
			/**
			 * 题型5的题目含有子题，则初始化所有小题 这一部分需要与子问题版块结合在一起看
			 */
			if (5 == question.quesTypeID) {
				if (bigChange) { // 大题号改变，更新标题
					bigTitle = null;
					bigChange = false;
				}
				// Children are found by scanning the whole list for parentID equal to this
				// question's ID, so they are gathered wherever they sit. All of them share the
				// current curBigNumber as question index and get child indices 1, 2, 3 and so on.
				for (int j = 0; j < list.size(); j++) {
					StuCommonQuestion childQuestion = (StuCommonQuestion) list.get(j);
					if (question.questionID == childQuestion.parentID) { // 该题的ID
																			// 正好是子问题的ParentID
						String childId = "" + childQuestion.questionID;
						// While bigTitle is null, the first matching child opens a new part named
						// after that child's viewTypeName.
						if (bigTitle == null) {
							bigTitle = childQuestion.viewTypeName; // 改变当前标题
							bigNum++;
							curBigNumber = 1; // 小题在大题中是第一题，序列号为1
						}

						smallNum++;
						QuestionInfo workQuestion = new QuestionInfo();
						workQuestion.setQuestionId(childId);
						workQuestion.setPartName(bigTitle);
						workQuestion.setChildIndex(smallNum);
						workQuestion.setPartIndex(bigNum);
						workQuestion.setQuestionIndex(curBigNumber);
						homeWorkMap.put(childId, workQuestion);
						idList.add("" + childId);// idList 存储的为 childID
					}
					
				}
			} else {
				// Entries whose type is not 5 but whose parentID is nonzero are children; they are
				// indexed only through their parent above, never on their own pass.
				if (parentID == 0) {
					// A new part starts whenever viewTypeName differs from the current title, so
					// questions of one type must be adjacent to share a part.
					if (bigTitle == null || !bigTitle.equals(question.viewTypeName)) {
						bigTitle = question.viewTypeName;
						// 大题题号自动+1
						bigNum++;
						// 大题中小题在一起组成的序列号重置为1
						curBigNumber = 1;
					}
					// 只添加单选等普通题型
					QuestionInfo workQuestion = new QuestionInfo();
					workQuestion.setQuestionId(questionId);
					workQuestion.setPartName(bigTitle);
					workQuestion.setChildIndex(0);
					workQuestion.setPartIndex(bigNum);
					workQuestion.setQuestionIndex(curBigNumber);
					homeWorkMap.put(questionId, workQuestion);
					idList.add("" + questionId);
				}
			}

			// 题型5的题目本身不缓存答题信息
			if (question.quesTypeID != 5) {
				cacheQuestion(question);
			}
		}
		// Reset here so that only the rebuild run right after errorMode is set appends to
		// errorList.
		errorMode = false;
	}

	private static void cacheQuestion(StuCommonQuestion question) {
		// In errorMode each cached question also yields an ErrorQuestion carrying the current
		// user's ID.
		if (QuestionCache.errorMode) { // 错题考试
			ErrorQuestion eq = new ErrorQuestion();
			eq.setLocationDesc(question.locationDesc);
			eq.setUserAnswer(question.userAnswer);
			eq.setUserID(PageExtra.getUid());
			eq.setQuestionID(question.questionID + "");
			errorList.add(eq);
		}
		UserAnswer qi = new UserAnswer();
		qi.setQuestionId("" + question.questionID);
		qi.setUserAnswer(question.userAnswer);
		double userScore = question.userScore;
		if (userScore == 0) {
			qi.setUserScore(0.0F);
		} else {
			qi.setUserScore((float) userScore);
		}
		qi.setRightAnswer(question.rightAnswer);
		qi.setAnswerResult(question.ansResult);
		// Type 4 questions are flagged with setZhuGuanQues(true); other types keep the default.
		if (question.quesTypeID == 4) {
			qi.setZhuGuanQues(true);
		}
		questionMap.put(qi.getQuestionId(), qi);
	}

	/**
	 * Reads and parses the stored list again on every call, then returns the first question whose
	 * ID string equals id, or null if none does.
	 */
	public static HomeworkQuestion findQuestion(String id) {
		String r = AppPreferences.getInstance().readString(QuestionCacheKeys.cacheKey, "");
		TypeReference<LinkedList<StuCommonQuestion>> token = new TypeReference<LinkedList<StuCommonQuestion>>() {
		};
		LinkedList<StuCommonQuestion> list = JSON.parseObject(r, token, new Feature[0]);
		for (int i = 0; i < list.size(); i++) {
			StuCommonQuestion question = (StuCommonQuestion) list.get(i);
			if (id.equals("" + question.questionID)) {
				return toHomeWorkEntity(question);
			}
		}
		return null;
	}

	private static HomeworkQuestion toHomeWorkEntity(StuCommonQuestion question) {
		HomeworkQuestion hk = new HomeworkQuestion();
		hk.setQuestionId(question.questionID + "");
		hk.setContent(question.content);
		hk.setAnswer(question.answer);
		hk.setUserAnswer(question.userAnswer);
		hk.setAnalysis(question.analysis);
		hk.setQuesType(question.quesTypeID);
		hk.setParentId("" + question.parentID);
		hk.setQuesViewType(question.quesViewType + "");
		hk.setSplitScore((float) question.splitScore);
		hk.setScore((float) question.score);
		hk.setViewTypeName(question.viewTypeName);
		hk.setQuesRight(question.quesRight);
		// quesCount is the size of idList, so it reflects the last rebuild rather than the list
		// just parsed.
		hk.setQuesCount("" + QuestionCache.idList.size());
		List<QuestionOption2> quesOption = new ArrayList<QuestionOption2>();
		for (int j = 0; j < question.questionOptionList.size(); j++) {
			StuCommonQuestion.QuestionOption option = (StuCommonQuestion.QuestionOption) question.questionOptionList.get(j);
			QuestionOption2 qOption = new QuestionOption2();
			qOption.setQuestionId(option.questionID);
			qOption.setQuesOption(option.quesOption);
			qOption.setSequence(option.sequence);
			qOption.setQuesValue(option.quesValue);
			quesOption.add(qOption);
		}
		hk.setOptions(quesOption);
		return hk;
	}
}
