/*
 * Stores exam structure (paper parts, paper questions, options and question bodies) and per-user
 * answer records in the local exam database, and reads them back joined for result screens. Save
 * methods update on a key column and insert only when nothing matched, so repeating a save
 * rewrites one row instead of adding another. An answer record in QZ_RECORD_RESULT is tied to its
 * record by one of four ID columns, and a record type string "1" to "4" picks pointTestID,
 * paperScoreID, workCurveID or sceneTeachUserID; the query methods use the same mapping when
 * joining QZ_RECORD_RESULT to QZ_QUESTION. Each cursor opened is closed before a normal return.
 */
package com.obdera.yucaischoolphone.exam.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;

import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.exam.db.ExamDbManager;
import com.obdera.yucaischoolphone.exam.entity.PaperPart;
import com.obdera.yucaischoolphone.exam.entity.PaperQuestion;
import com.obdera.yucaischoolphone.exam.entity.QuestionOption;
import com.obdera.yucaischoolphone.exam.entity.RecordResult;
import com.obdera.yucaischoolphone.exam.newexam.data.entity.UserAnswer;
import com.obdera.yucaischoolphone.homework.entity.HomeworkQuestion;
import com.obdera.yucaischoolphone.homework.entity.QuestionOption2;
import com.obdera.yucaischoolphone.homework.entity.QuestionResult;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.record.entity.RecordBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class QuestionStore {

    /**
     * Parts are keyed by partID alone, so the paper ID stored with a part is whatever the last
     * save wrote.
     */
    public static void savePaperPart(PaperPart paperPart) {
        LogUtil.i("AAA", paperPart.toString());
        String partID = paperPart.getPartId();
        String[] args = new String[]{partID};
        String sql = "partID= ?";
        ContentValues values = new ContentValues();
        values.put("partID", paperPart.getPartId());
        values.put("paperID", paperPart.getPaperId());
        values.put("partName", paperPart.getPartName());
        values.put("sequence", paperPart.getSequence());
        values.put("createTime", paperPart.getCreateTime());
        int row = ExamDbManager.getInstance().update("qz_paper_part", values, sql, args);
        if (row <= 0) {
            ExamDbManager.getInstance().insert("qz_paper_part", null, values);
        }
    }

    /**
     * Keyed by questionID only: saving the same question ID under another paper overwrites
     * paperID, partID and sequence of the existing row instead of adding a row per paper.
     */
    public static void savePaperQuestion(PaperQuestion paperQuestion) {
        String question = paperQuestion.getQuestionID();
        String[] args = new String[]{question};
        String sql = "questionID= ?";
        ContentValues values = new ContentValues();
        values.put("questionID", paperQuestion.getQuestionID());
        values.put("paperID", paperQuestion.getPaperID());
        values.put("partID", paperQuestion.getPartID());
        values
                .put("sequence", paperQuestion.getSequence());
        values.put("score", paperQuestion.getScore());
        values.put("createTime", paperQuestion.getCreateTime());
        values.put("parentID", paperQuestion.getParentID());
        int row = ExamDbManager.getInstance().update("qz_paper_question", values, sql, args);
        if (row <= 0) {
            ExamDbManager.getInstance().insert("qz_paper_question", null, values);
        }
    }

    /**
     * Removes only the paper-to-question links; rows in qz_question and qz_question_option for
     * those questions stay.
     */
    public static void deleteQuestionsByPaper(String paperId) {
        String sql = "delete from qz_paper_question where paperid = ?";
        Object[] values = new Object[]{paperId};
        ExamDbManager.getInstance().execSQL(sql, values);
    }

    /**
     * An option is identified by its question plus its quesValue, so a question can hold several
     * options, and saving an existing value for that question replaces its text, sequence and
     * update time.
     */
    public static void saveQuestionOption(QuestionOption option) {
        String question = option.getQuestionId();
        String quesValue = option.getQuesValue();
        String[] args = new String[]{question, quesValue};
        String sql = "questionID= ? and quesValue = ?";
        ContentValues values = new ContentValues();
        values.put("questionID", option.getQuestionId());
        values.put("quesOption", option.getQuesOption());
        values.put("quesValue", option.getQuesValue());
        values.put("sequence", option.getSequence());
        values.put("updateTime", option.getUpdateTime());
        int row = ExamDbManager.getInstance().update("qz_question_option", values, sql, args);
        if (row <= 0) {
            ExamDbManager.getInstance().insert("qz_question_option", null, values);
        }
    }

    /**
     * Question bodies are keyed by _id, which holds the question ID; the join queries below read
     * them back by matching _id to QZ_RECORD_RESULT.questionID.
     */
    public static void saveHomeworkQuestion(HomeworkQuestion question) {
        Logger2.logDebug(">] 数据插入数据库");
        LogUtil.i("AAA", question.toString());
        String questionID = question.getQuestionId();
        // String concatenation turns a null question ID into the text "null" for the where
        // argument.
        String[] args = new String[]{""+questionID};
        String sql = "_id= ?";
        ContentValues values = new ContentValues();
        values.put("_id", question.getQuestionId());
        values.put("status", question.getStatus());
        values.put("parentID", question.getParentId());
        values.put("quesTypeID", question.getQuesType());
        values.put("quesViewType", question.getQuesViewType());
        values.put("content", question.getContent());
        values.put("answer", question.getAnswer());
        values.put("analysis", question.getAnalysis());
        values.put("score", question.getScore());
        values.put("createTime", question.getCreateTime());
        values.put("splitScore", question.getSplitScore());
        values.put("viewTypeName", question.getViewTypeName());
        values.put("quesRight", question.getQuesRight());
        values.put("quesCount", question.getQuesCount());

        int row = ExamDbManager.getInstance().update("qz_question", values, sql, args);
        if (row <= 0) {
            ExamDbManager.getInstance().insert("qz_question", null, values);
        }
    }

    /**
     * The scalar subquery finds the part of the paper question with this ID; when there is none it
     * yields NULL, partid = NULL matches nothing, and no part changes.
     */
    public static void updatePartSequenceByQuestion(String questionID,
                                                    String sequence) {
        LogUtil.i("AAA", "questionID:" + questionID);
        LogUtil.i("AAA", "sequence:" + sequence);
        String sql = "update qz_paper_part set sequence = ? where partid = (select partid from qz_paper_question where questionid = ?)";
        Object[] values = new Object[]{sequence, questionID};
        ExamDbManager.getInstance().execSQL(sql, values);
    }

    /**
     * Returns the stored result for one question and user, narrowed to one record when recordBean
     * has a type "1" to "4"; a null bean, an empty type or any other type keeps only the question
     * and user filter. With several matches the last row read wins, and no match returns null.
     */
    public static RecordResult queryRecordResult(RecordBean recordBean, String questionID, String uid) {
        RecordResult result = null;
        StringBuilder builder = new StringBuilder();
        builder.append("select userAnswerResult");
        builder.append(" from QZ_RECORD_RESULT");
        builder.append(" where questionID = ?");
        builder.append(" and userID = ?");
        String sql = builder.toString();
        List<String> args = new ArrayList<String>();
        args.add(String.valueOf(questionID));
        args.add(String.valueOf(uid));
        // Example: type "2" with record ID 15 appends " and paperScoreID = ?" and binds the
        // question ID, the user ID and "15" in that order.
        if (recordBean != null && StringUtils.isNotEmpty(recordBean.getRecordType())) {
            String type = recordBean.getRecordType();
            switch (type) {
                case "1":
                    sql += " and pointTestID = ?";
                    args.add(String.valueOf(recordBean.getRecordId()));
                    break;
                case "2":
                    sql += " and paperScoreID = ?";
                    args.add(String.valueOf(recordBean.getRecordId()));
                    break;
                case "3":
                    sql += " and workCurveID = ?";
                    args.add(String.valueOf(recordBean.getRecordId()));
                    break;
                case "4":
                    sql += " and sceneTeachUserID = ?";
                    args.add(String.valueOf(recordBean.getRecordId()));
                    break;
            }
        }
        Cursor cursor = ExamDbManager.getInstance().rawQuery(sql, args.toArray(new String[0]));
        while (cursor.moveToNext()) {
            result = new RecordResult();
            result.setAnswerResult(cursor.getInt(0));
            System.out.println("RecordResultquesId = " + questionID + ", result = " + result.getAnswerResult());
        }
        cursor.close();
        return result;
    }

    /**
     * Saves one answer record; any of the four record IDs may be empty, and each non-empty one
     * runs its own update keyed by that ID, the question ID and the user ID.
     */
    public static void saveRecordResult(RecordResult recordResult, String workCurveID,
                                        String paperScoreID, String pointTestID, String sceneTeachUserID) {
        ContentValues values = new ContentValues();
        values.put("questionID", recordResult.getQuestionID());
        values.put("userAnswer", recordResult.getUserAnswer());
        values.put("userID", recordResult.getUserID());
        // A result of 0 is left out so an update without a workCurveID keeps the stored result;
        // the workCurveID branch below writes the result even when it is 0.
        if (recordResult.getAnswerResult() != 0) {
            values.put("userAnswerResult", recordResult.getAnswerResult());
        }
        int row = 0;

        if (!StringUtils.isEmpty(workCurveID)) {
            String[] args = new String[]{workCurveID,
                    recordResult.getQuestionID(), recordResult.getUserID()};
            String sql = "workCurveID= ? and questionID= ? and userID= ?";
            // Each branch adds its ID column to values, so later updates also write the IDs of
            // earlier branches, and row keeps only the count of the last update run.
            values.put("workCurveID", workCurveID);
            values.put("userAnswerResult", recordResult.getAnswerResult());
            row = ExamDbManager.getInstance().update("QZ_RECORD_RESULT", values,
                    sql, args);
        }
        if (!StringUtils.isEmpty(paperScoreID)) {
            String[] args = new String[]{paperScoreID,
                    recordResult.getQuestionID(), recordResult.getUserID()};
            String sql = "paperScoreID= ? and questionID= ? and userID= ?";
            values.put("paperScoreID", paperScoreID);
            // userScore is written only when a paperScoreID is given.
            values.put("userScore", recordResult.getUserScore());
            row = ExamDbManager.getInstance().update("QZ_RECORD_RESULT", values,
                    sql, args);
        }
        if (!StringUtils.isEmpty(pointTestID)) {
            String[] args = new String[]{pointTestID,
                    recordResult.getQuestionID(), recordResult.getUserID()};
            String sql = "pointTestID= ? and questionID= ? and userID= ?";
            values.put("pointTestID", pointTestID);
            row = ExamDbManager.getInstance().update("QZ_RECORD_RESULT", values,
                    sql, args);
        }
        if (!StringUtils.isEmpty(sceneTeachUserID)) {
            String[] args = new String[]{sceneTeachUserID,
                    recordResult.getQuestionID(), recordResult.getUserID()};
            String sql = "sceneTeachUserID= ? and questionID= ? and userID= ?";
            values.put("sceneTeachUserID", sceneTeachUserID);
            row = ExamDbManager.getInstance().update("QZ_RECORD_RESULT", values,
                    sql, args);
        }
        // Inserts when the last update matched no row, or when all four IDs were empty and row
        // stayed 0. Example: workCurveID "w1" with the others empty updates by workCurveID, and
        // with no such row inserts one carrying workCurveID w1, the answer and its result.
        if (row <= 0) {
            ExamDbManager.getInstance()
                    .insert("QZ_RECORD_RESULT", null, values);
        }
    }

    /**
     * Builds the Bundle for a result screen from the joined question and answer rows of one record
     * for the signed-in user. recordtype must be non-null for the switch, and for type "2"
     * recordbean must be non-null because its stored user score becomes totalScore. Returns null
     * when questionIds ends up empty.
     */
    public static Bundle queryQuestionBundle(RecordBean recordbean,
                                             String recordtype) {
        String paperID = "";
        Bundle bundle = new Bundle();
        int allscore = 0;
        // Used unprefixed only when recordtype is none of "1" to "4"; each listed type replaces it
        // with the matching b. column.
        String columnName = "paperScoreID";
        ArrayList<String> rightQuestionIds = new ArrayList<String>();
        ArrayList<String> wrongQuestionIds = new ArrayList<String>();
        ArrayList<String> doneQuestions = new ArrayList<String>();
        ArrayList<String> allQuestionIDs = new ArrayList<String>();
        ArrayList<String> partNames = new ArrayList<String>();
        ArrayList<HomeworkQuestion> questions = new ArrayList<HomeworkQuestion>();
        String recordId = "";
        ArrayList<QuestionResult> questionResults = new ArrayList<QuestionResult>();

        if(recordbean!=null)
        {
            recordId = recordbean.getRecordId();
        }
        switch (recordtype) {
            case "1":
                columnName = "b.pointTestID";
                break;
            case "2":
                columnName = "b.paperScoreID";
                break;
            case "3":
                columnName = "b.workCurveID";
                break;
            case "4":
                columnName = "b.sceneTeachUserID";
                break;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("select a._id, a.parentID, a.quesTypeID, a.quesViewType, a.content, a.answer, a.analysis, a.limitMinute, a.score,a.splitScore, "
                +
                "b.userAnswer, b.userScore, a.viewTypeName "
                + " from QZ_QUESTION as a"
                + " inner join QZ_RECORD_RESULT as b"
                + " on a._id=b.questionID");
        builder.append(" where ");
        builder.append(columnName);
        builder.append("= ?");
        builder.append(" and b.userID = ?");
        String sql = builder.toString();
        // A null recordbean leaves recordId empty, so only rows whose record column holds an empty
        // string match.
        String[] args = new String[]{String.valueOf(recordId), String.valueOf(PageExtra.getUid())};
        Cursor cursor = ExamDbManager.getInstance().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            HomeworkQuestion question = new HomeworkQuestion();
            question.setQuestionId(cursor.getString(0));
            question.setParentId(cursor.getString(1));
            question.setQuesType(cursor.getInt(2));
            question.setQuesViewType(cursor.getString(3));
            question.setContent(cursor.getString(4));
            question.setAnswer(cursor.getString(5));
            question.setAnalysis(cursor.getString(6));
            question.setLimitMinute(cursor.getString(7));
            question.setScore(cursor.getInt(8));
            question.setSplitScore(cursor.getFloat(9));
            question.setViewTypeName(cursor.getString(12));
            questions.add(question);
            // only questions the user has answered get a result
            if (cursor.getString(10) == null || "null".equals(cursor.getString(10))) {
                continue;
            }
            QuestionResult qr = new QuestionResult();
            qr.setUserAnswer(cursor.getString(5));
            qr.setQuestionId(cursor.getString(0));
            qr.setQuesType(cursor.getInt(2));
            qr.setScore((float) cursor.getInt(8));
            qr.setUserAnswer(cursor.getString(10));
            qr.setUserScore(cursor.getString(11));
            qr.setSplitScore(cursor.getFloat(9));
            doneQuestions.add(question.getQuestionId());
            // Right or wrong is exact string equality between the question's answer and the stored
            // user answer; only right answers add the question's score to allscore.
            if (question.getAnswer().equals(qr.getUserAnswer())) {
                qr.setResult(1);
                rightQuestionIds.add(question.getQuestionId());
                allscore += question.getScore();
            } else {
                wrongQuestionIds.add(question.getQuestionId());
                qr.setResult(0);
            }
            questionResults.add(qr);
        }
        bundle.putStringArrayList("rightQuestionIds", rightQuestionIds);
        bundle.putStringArrayList("errorQuestionIds", wrongQuestionIds);
        bundle.putStringArrayList("doneQuestionIds", doneQuestions);
        // Example: three answered questions scored 2, 3 and 5, with the first two right, give
        // totalScore "5" for types other than "2"; type "2" takes the record's own user score
        // instead.
        if( recordtype.equals("2")){
            bundle.putString("totalScore", recordbean.getUserScore());
        }else {
            bundle.putString("totalScore", allscore + "");
        }
        if (!"2".equals(recordtype)) {
            bundle.putStringArrayList("partNames", partNames);
        }
        bundle.putSerializable("questions", questions);
        // Natural order of HomeworkQuestion; it also sets the order of partNames and of the
        // fallback questionIds built in the loop below.
        Collections.sort(questions);
        // When the record names a paper view, the paper ID is resolved through ExamQueries so the
        // paper's full question list can replace the answered subset.
        if (recordbean != null
                && !StringUtils.isEmpty(recordbean.getPaperViewId())) {
            paperID = ExamQueries.getPaperIdByViewId(recordbean
                    .getPaperViewId());
        }

        for (HomeworkQuestion question : questions) {
            if (StringUtils.isEmpty(paperID)) {
                allQuestionIDs.add(question.getQuestionId());
            }
            if (!"2".equals(recordtype)) {
                // partNames gets each viewTypeName once, in sorted question order; both the
                // empty-list case and the contains check add only a name not yet present.
                if (partNames.size() == 0) {
                    partNames.add(question.getViewTypeName());
                    continue;
                }
                if (!partNames.contains(question.getViewTypeName())) {
                    partNames.add(question.getViewTypeName());
                }
            }
        }

        // A paper found for the view supplies every question ID of that paper; otherwise
        // questionIds holds only the joined questions collected above.
        if (!StringUtils.isEmpty(paperID)) {
            allQuestionIDs = ExamQueries.getQuestionIds(paperID);
        }

        bundle.putStringArrayList("questionIds", allQuestionIDs);
        bundle.putSerializable("questionResults", questionResults);
        bundle.putString("recordType", recordtype);
        cursor.close();
        // Nothing to show gives callers null instead of the Bundle.
        if (allQuestionIDs.size() <= 0) {
            return null;
        }
        return bundle;
    }

    /**
     * Maps each question ID to the user's answer, score, correct answer and stored result for
     * recordBean's record ID, matched on paperScoreID only and with no user filter; recordBean
     * must be non-null.
     */
    public static HashMap<String, UserAnswer> queryQuestionAnswers(RecordBean recordBean, String paperID) {
        HashMap<String, UserAnswer> userAnswerHashMap = new HashMap<String, UserAnswer>();
        // DISTINCT applies to the whole selected row, not to questionID alone, so differing rows
        // for one question can all come back; the map then keeps the last one read.
        String sql = "SELECT distinct(a.questionID), a.userAnswer, a.userScore, b.answer, " +
                "a.userAnswerResult " +
                "FROM QZ_RECORD_RESULT AS a INNER JOIN QZ_QUESTION AS b on a.questionID = b._id " +
                " WHERE a.paperScoreID = ?";
        String[] args = new String[]{String.valueOf(recordBean.getRecordId())};
        Cursor userAnswer = ExamDbManager.getInstance().rawQuery(sql, args);
        while (userAnswer.moveToNext()) {
            UserAnswer answer = new UserAnswer();
            answer.setQuestionId(userAnswer.getString(0));
            answer.setUserAnswer(userAnswer.getString(1));
            String score = userAnswer.getString(2);
            // An empty score counts as 0; text Float.valueOf cannot parse leaves the UserAnswer
            // default and only prints the stack trace.
            try {
                if (StringUtils.isEmpty(score)) {
                    answer.setUserScore(0.0F);
                } else {
                    answer.setUserScore(Float.valueOf(score));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            answer.setAnswer(userAnswer.getString(3));
            try {
                answer.setAnswerResult(userAnswer.getInt(4));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // One extra query per answer: a question with no rows in qz_question_option is flagged
            // with setZhuGuanQues(true).
            String sql1 = "select * from qz_question_option where questionId = ?";
            String[] args1 = new String[]{String.valueOf(answer.getQuestionId())};
            Cursor cursor1 = ExamDbManager.getInstance().rawQuery(sql1, args1);
            if (!cursor1.moveToNext()) {
                answer.setZhuGuanQues(true);
            }
            cursor1.close();
            userAnswerHashMap.put(answer.getQuestionId(), answer);
        }
        userAnswer.close();
        return userAnswerHashMap;
    }

    //查询问题和用户的答案
    public static HashMap<String, Object> queryQuestionsWithOptions(RecordBean recordbean, String recordtype, String uid) {
        // Returns the joined questions of one record for the given user, each with its options
        // loaded, as a sorted list under key "0", and the answered ones under key "1" as a map
        // from question ID to UserAnswer. recordbean must be non-null.
        HashMap<String, Object> map = new HashMap<String, Object>();
        ArrayList<HomeworkQuestion> questions = new ArrayList<HomeworkQuestion>();
        HashMap<String, UserAnswer> userAnswerHashMap = new HashMap<String, UserAnswer>();
        // Stays null for a type outside "1" to "4"; appending null writes the text null into the
        // where clause, so "null= ?" matches no row and both results come back empty.
        String columnName = null;
        String recordId = recordbean.getRecordId();
        switch (recordtype) {
            case "1":
                columnName = "b.pointTestID";
                break;
            case "2":
                columnName = "b.paperScoreID";
                break;
            case "3":
                columnName = "b.workCurveID";
                break;
            case "4":
                columnName = "b.sceneTeachUserID";
                break;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("select a._id, a.parentID, a.quesTypeID, a.quesViewType, a.content, a.answer, a.analysis, a.limitMinute, a.score,a.splitScore, "
                +
                "b.userAnswer, b.userScore, a.viewTypeName, b.userAnswerResult "
                + " from QZ_QUESTION as a"
                + " inner join QZ_RECORD_RESULT as b"
                + " on a._id=b.questionID");
        builder.append(" where ");
        builder.append(columnName);
        builder.append("= ?");
        builder.append(" and b.userID = ?");
        String sql = builder.toString();
        String[] args = new String[]{String.valueOf(recordId), String.valueOf(uid)};
        Cursor cursor = ExamDbManager.getInstance().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            HomeworkQuestion question = new HomeworkQuestion();
            question.setQuestionId(cursor.getString(0));
            question.setParentId(cursor.getString(1));
            question.setQuesType(cursor.getInt(2));
            question.setQuesViewType(cursor.getString(3));
            question.setContent(cursor.getString(4));
            question.setAnswer(cursor.getString(5));
            question.setAnalysis(cursor.getString(6));
            question.setLimitMinute(cursor.getString(7));
            // Here the score is read as a float, unlike the int read in queryQuestionBundle.
            question.setScore(cursor.getFloat(8));
            question.setSplitScore(cursor.getFloat(9));
            question.setViewTypeName(cursor.getString(12));
            //查询选项
            String sql2 = "select _id,quesOption,quesValue,sequence from qz_question_option " +
                    "where questionId = ? order by sequence Asc";
            String[] args2 = new String[]{String.valueOf(question.getQuestionId())};
            Cursor optionCursor = ExamDbManager.getInstance().rawQuery(sql2, args2);
            List<QuestionOption2> optionList = new ArrayList<>();
            while (optionCursor.moveToNext()) {
                QuestionOption2 option = new QuestionOption2();
                option.setId(optionCursor.getInt(0));
                option.setQuesOption(optionCursor.getString(1));
                option.setQuesValue(optionCursor.getString(2));
                option.setSequence(optionCursor.getInt(3));
                optionList.add(option);
            }
            optionCursor.close();
            question.setOptions(optionList);

            questions.add(question);

            String userAnswer = cursor.getString(10);
            // Skips a null, empty or literal "null" answer, so unanswered questions stay in the
            // list but get no entry in the answer map.
            if (!StringUtils.isNotEmpty(userAnswer) || "null".equals(userAnswer)) {
                continue;
            }
            UserAnswer answer = new UserAnswer();
            answer.setUserAnswer(userAnswer);
            answer.setQuestionId(question.getQuestionId());
            answer.setAnswer(question.getAnswer());
            // A missing or non-numeric userScore leaves the UserAnswer default without any
            // logging.
            try {
                answer.setUserScore(Float.valueOf(cursor.getString(11)));
            } catch (Exception e) {

            }
            // An empty option list flags the question with setZhuGuanQues(true), the same rule
            // queryQuestionAnswers applies through a separate query.
            if (question.getOptions() == null || question.getOptions().size() == 0) {
                answer.setZhuGuanQues(true);
            }
            try {
                // The result column is found by name; a failed read only prints the stack trace
                // and the answer is still stored.
                answer.setAnswerResult(cursor.getInt(cursor.getColumnIndex("userAnswerResult")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            userAnswerHashMap.put(answer.getQuestionId(), answer);
        }
        cursor.close();
        // Sorting after the loop changes only the list order; the answer map is keyed by question
        // ID and unaffected.
        Collections.sort(questions);

        map.put("0", questions);
        map.put("1", userAnswerHashMap);
        return map;
    }
}
