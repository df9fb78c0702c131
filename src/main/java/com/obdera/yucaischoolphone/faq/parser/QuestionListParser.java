/*
 * Parses "queList" into FaqQuestion objects. Each one gets an Answer attached whatever its
 * isAnswer value, and is then passed to AnswerDao.saveAnswerIfAbsent. The method returns null when
 * queList is missing or not an array. When the data cannot be parsed, or a required field fails,
 * it returns an empty list or the questions read so far, so callers must handle both null and a
 * partial list.
 */
package com.obdera.yucaischoolphone.faq.parser;

import com.obdera.yucaischoolphone.faq.dao.AnswerDao;
import com.obdera.yucaischoolphone.faq.entity.Answer;
import com.obdera.yucaischoolphone.faq.entity.FaqQuestion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 题目列表的解析
 * 
 */
public class QuestionListParser extends BaseParser<List<FaqQuestion>> {

    public List<FaqQuestion> parse(String data) {
        List<FaqQuestion> questions = new ArrayList<FaqQuestion>();
        JSONArray array;
        JSONObject object;
        FaqQuestion question;
        Answer answer;
        try {
            object = new JSONObject(data);
            array = object.optJSONArray("queList");
            // Returns null here, unlike the empty list returned after an exception.
            if (array == null) {
                return null;
            }
            for (int i = 0; i < array.length(); i++) {
                question = new FaqQuestion();
                // An Answer is always created, and its fields become empty strings when the
                // response has no answer data.
                answer = new Answer();
                // 获取到其中的一个JsonObject
                JSONObject jsonObj = array.optJSONObject(i);
                // getInt and getString throw when a field is missing. The catch then stops the
                // loop and keeps the questions already added.
                question.setHasAnswer(jsonObj.getInt("isAnswer"));
                question.setId(jsonObj.getInt("faqID"));
                question.setCourseID(jsonObj.getString("boardID"));
                question.setUid(jsonObj.getString("uid"));
                question.setTitle(jsonObj.getString("title"));
                question.setTime(jsonObj.getString("createTime"));
                question.setMajorID(jsonObj.getString("majorID"));
                question.setContent(jsonObj.getString("content"));
                question.setTopicId(jsonObj.getString("topicID"));
                question.setCategoryID(jsonObj.getString("categoryID"));
                // essential is optional and becomes an empty string when absent, unlike the
                // required fields around it.
                question.setEssential(jsonObj.optString("essential"));

                question.setUserName(jsonObj.getString("userName"));
                question.setIconUrl(jsonObj.getString("iconUrl"));

                answer.setAnswerContent(jsonObj.optString("answer"));
                answer.setAnswerTime(jsonObj.optString("answerTime"));
                answer.setTeacherId(jsonObj.optString("answererName"));
                question.setAnswer(answer);
                questions.add(question);
                // Called once per question inside the loop, so questions processed before a
                // failure have already been passed on.
                AnswerDao.saveAnswerIfAbsent(question);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return questions;
    }
}
