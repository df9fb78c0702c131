/*
 * Parses the current user's question list. When the code is "1", each myQueList element becomes a
 * FaqQuestion, plus an Answer when isAnswer is 1. Each question is synced to QuestionDao and its
 * answer saved through AnswerDao inside the loop. Code "101" asks TokenManager for a new token and
 * returns an empty list. An exception stops the loop, but questions parsed and saved before it
 * stay in the result and in the store.
 */
package com.obdera.yucaischoolphone.faq.parser;

import android.content.Context;

import com.obdera.yucaischoolphone.faq.dao.AnswerDao;
import com.obdera.yucaischoolphone.faq.dao.QuestionDao;
import com.obdera.yucaischoolphone.faq.entity.Answer;
import com.obdera.yucaischoolphone.faq.entity.FaqQuestion;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.login.TokenManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyQuestionParser extends BaseParser<List<FaqQuestion>> {

    /**
     * The context argument is accepted but not kept.
     */
    public MyQuestionParser(Context context) {
    }

    public List<FaqQuestion> parse(String data) {
        String code;
        JSONArray array;
        JSONObject object;
        FaqQuestion question;
        Answer answer;
        String essential;
        String questionId;
        String source;
        String topicId;
        List<FaqQuestion> questions = new ArrayList<FaqQuestion>();
        try {
            object = new JSONObject(data);
            code = object.optString("code");
            if ("1".equals(code)) {
                object = new JSONObject(data);
                array = object.optJSONArray("myQueList");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        question = new FaqQuestion();
                        answer = null;
                        JSONObject eacth = array.optJSONObject(i);
                        question.setCourseID(eacth.optString("boardID"));
                        question.setTime(eacth.optString("createTime"));
                        essential = eacth.optString("essential");
                        // A missing field reads as an empty string, and a JSON null may read as
                        // the text "null". Both are stored as "0". For example, an absent
                        // essential becomes "0".
                        if (essential == null || "".equals(essential) || "null".equals(essential)) {
                            question.setEssential("0");
                        } else {
                            question.setEssential(eacth.optString("essential"));
                        }
                        question.setCategoryID(eacth.optString("categoryID"));
                        questionId = eacth.optString("questionID");
                        // An absent, empty or "null" questionID becomes question number "0".
                        if (questionId == null || "".equals(questionId) || "null".equals(questionId)) {
                            question.setqNo("0");
                        } else {
                            question.setqNo(questionId);
                        }
                        question.setqNoName(eacth.optString("questionContext"));
                        question.setMajorID(eacth.optString("majorID"));
                        // getInt throws when faqID or isAnswer is missing or not numeric. That
                        // ends parsing of this element and of every later one.
                        question.setId(eacth.getInt("faqID"));
                        question.setContent(eacth.optString("content"));
                        question.setTitle(eacth.optString("title"));
                        source = eacth.optString("source");
                        question.setSource(source);
                        topicId = eacth.optString("topicID");
                        question.setTopicId(topicId);
                        question.setBoardName(eacth.optString("boardName"));
                        question.setFaqType(eacth.optString("faqFlag"));
                        question.setHasAnswer(eacth.getInt("isAnswer"));
                        question.setFloorNumber(eacth.optString("faqfloor"));
                        question.setIsRead(eacth.optString("hasRead"));
                        // Only an isAnswer of 1 builds an Answer. Every other value leaves the
                        // answer null.
                        if (question.getHasAnswer() == 1) {
                            answer = new Answer();
                            answer.setQuestionId(eacth.getInt("faqID"));
                            answer.setAnswerTime(eacth.optString("answerTime"));
                            answer.setAnswerContent(eacth.optString("answer"));
                            answer.setTeacherId(eacth.optString("answererName"));
                            question.setAnswer(answer);
                        } else {
                            question.setAnswer(null);
                        }

                        // Every question read from this response is marked as submitted with "1".
                        question.setIsSubmit("1");

                        // The uid comes from PageExtra, not from the response.
                        question.setUid(PageExtra.getUid());
                        questions.add(question);
                        // Each question is persisted as soon as it is parsed, so a later failure
                        // does not undo earlier saves.
                        QuestionDao.syncQuestion(question, "1");
                        if (answer != null) {
                            AnswerDao.saveAnswer(answer);
                        }
                    }
                }
            } else if ("101".equals(code)) {
                // With code "101", no questions are read and the empty list is returned.
                TokenManager.getInstance().requestToken();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return questions;
    }
}
