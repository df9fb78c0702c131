package com.obdera.yucaischoolphone.question;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.exam.newexam.data.entity.QuesPart;
import com.obdera.yucaischoolphone.exam.newexam.data.entity.UserAnswer;
import com.obdera.yucaischoolphone.exam.newexam.ui.DoQuestionCompoundActivity;
import com.obdera.yucaischoolphone.exam.api.ExamUtils;
import com.obdera.yucaischoolphone.exam.request.QuestionLoader;
import com.obdera.yucaischoolphone.homework.entity.HomeworkQuestion;
import com.obdera.yucaischoolphone.homework.entity.QuestionInfo;
import com.obdera.yucaischoolphone.homework.entity.TaskQuestion;
import com.obdera.yucaischoolphone.homework.util.HomeworkRequestBuilder;
import com.obdera.yucaischoolphone.question.fetch.ExamSceneLoader;
import com.obdera.yucaischoolphone.question.fetch.HomeWorkRequest;
import com.obdera.yucaischoolphone.question.fetch.PaperQuestionLoader;
import com.obdera.yucaischoolphone.question.fetch.PaperRecordLoader;
import com.obdera.yucaischoolphone.question.fetch.QuestionCache;
import com.obdera.yucaischoolphone.question.fetch.QuestionUtils;
import com.obdera.yucaischoolphone.question.fetch.SubmitExamUtil;
import com.obdera.yucaischoolphone.record.entity.RecordBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The student's question screen on the question.fetch loaders: each loader stores the questions
 * as one StuCommonQuestion list (QuestionCacheKeys.cacheKey) and reports 14 (paper, point test),
 * 200 (homework), 202 (record), 933 (wrong or favourite questions), 203 (no record of an in-class
 * test yet, which is then opened as a test) or 12 (nothing to show). The screen reads the list
 * through QuestionCache and submits with question.fetch.SubmitExamUtil. An in-class test ("cmd"
 * 2) arrives as the same event DoQuestionCompoundActivity receives.
 */
public class GBDoQuestionActivity extends DoQuestionCompoundActivity {

    /** The lesson preparation of the in-class test being answered; sent with its answers. */
    public static String prepareId;
    /** The in-class test answers sent and not yet answered by the server. */
    public static HashMap<String, UserAnswer> pendingSubmit;

    private static GBDoQuestionActivity instance;

    public static GBDoQuestionActivity getInstance() {
        return instance;
    }

    /**
     * Opens an in-class test of a lesson. The begin time is the test's own; its length comes with
     * the test.
     */
    public static void startWithPrepare(Context context, String sceneTeachId, String cwId, int actionStatus,
                                        String beginTime, String prepareID, String siteCourseId) {
        prepareId = prepareID;
        context.startActivity(testIntent(context, sceneTeachId, cwId, actionStatus)
                .putExtra("siteCourseID", siteCourseId));
    }

    /** Opens the in-class test of a daily task. */
    public static void startWithTask(Context context, String sceneTeachId, String cwId, int actionStatus,
                                     String taskId, String boardId) {
        RecordBean recordBean = new RecordBean();
        recordBean.setBoardId(boardId);
        context.startActivity(testIntent(context, sceneTeachId, cwId, actionStatus)
                .putExtra("taskId", taskId).putExtra("recordBean", recordBean));
    }

    private static Intent testIntent(Context context, String sceneTeachId, String cwId, int actionStatus) {
        Intent intent = new Intent(context, GBDoQuestionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent.putExtra("cmd", 2).putExtra("sceneTeachID", sceneTeachId).putExtra("CwID", cwId)
                .putExtra("actionStatus", actionStatus);
    }

    @SuppressLint("HandlerLeak")
    private final Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    taskQuestion = (TaskQuestion) msg.obj;
                    siteCourseId = taskQuestion.getSiteCourseId();
                    // falls through: the questions are read as for the other lists
                case 14:
                case 933:
                    readCachedQuestions();
                    // 0 restores saved answers, then shows the questions.
                    messageHandler.sendEmptyMessage(0);
                    break;
                case 202:
                case 203:
                    messageHandler.sendEmptyMessage(msg.what);
                    break;
                default:
                    Toast.makeText(BaseApplication.appContext, "暂无题目信息", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void startLoading() {
        if ((examType == 0 || examType == 9 || examType == 5) && examProgress == null) {
            examProgress = loadSavedProgress();
        }
        String pointId = getIntent().getStringExtra("pointID");
        String chapterId = getIntent().getStringExtra("chapterID");
        switch (examType) {
            case 0:
                QuestionUtils.loadPaperQuestions(this, loadHandler, paper);
                break;
            case 9:
                PaperQuestionLoader.fetchPaperQuestions(this, loadHandler, paper, cwareId);
                break;
            case 1:
                PaperRecordLoader.loadPaperRecord(this,
                        new HomeworkRequestBuilder(this).buildRecordRequest(recordBean, recordType),
                        recordBean, recordType, loadHandler);
                break;
            case 2:
                new ExamSceneLoader().loadScene(this, sceneTeachId, loadHandler);
                break;
            case 3:
                QuestionUtils.loadMistakeQuestions(this, courseId, "0", pointId, chapterId, loadHandler);
                break;
            case 4:
                QuestionUtils.loadOfflineQuestions(this, courseId, "0", pointId, chapterId, loadHandler);
                break;
            case 5:
                String url = examApi.getHomeworkQuestions("" + homework.getWorkId(), quesFlag, cwareId);
                BaseApplication.getInstance().addToRequestQueue(new HomeWorkRequest(loadHandler, this, url,
                        "_" + homework.getWorkId(), new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadHandler.sendEmptyMessage(12);
                    }
                }));
                break;
            case 6:
                new QuestionLoader(this, loadHandler).loadQuestions(pointTest);
                break;
            default:
                break;
        }
    }

    /** Takes the questions, their positions and any recorded answers from the stored list. */
    private void readCachedQuestions() {
        QuestionCache.rebuild();
        questionIds = new ArrayList<String>(QuestionCache.idList);
        questionDetails = new HashMap<String, QuestionInfo>(QuestionCache.homeWorkMap);
        homeworkQuestions = new HashMap<String, HomeworkQuestion>();
        for (String id : questionIds) {
            homeworkQuestions.put(id, QuestionCache.findQuestion(id));
        }
    }

    @Override
    protected void loadRecordResult() {
        readCachedQuestions();
        answers = new HashMap<String, UserAnswer>(QuestionCache.questionMap);
    }

    @Override
    protected HomeworkQuestion findQuestion(String questionId) {
        return homeworkQuestions == null ? null : homeworkQuestions.get(questionId);
    }

    @Override
    protected QuesPart[] getAnswerCardData() {
        if (quesParts == null) {
            quesParts = ExamUtils.buildQuestionArrays(questionDetails, homeworkQuestions);
        }
        return quesParts;
    }

    @Override
    protected void uploadAnswers() {
        // Wrong and favourite questions are only reviewed, as in the base screen.
        if (examType == 3 || examType == 4) {
            super.uploadAnswers();
            return;
        }
        LoadingDialog.show(activity, "交卷中...");
        switch (examType) {
            case 0:
                SubmitExamUtil.submitExam(activity, questionIds, answers, paper, buildExamResult(), eduSubjectName);
                break;
            case 9:
                SubmitExamUtil.submitPaperAnswers(activity, questionIds, answers, paper, buildExamResult(), eduSubjectName);
                break;
            case 5:
                SubmitExamUtil.submitHomework(activity, answers, taskQuestion, homework, buildExamResult());
                break;
            case 2:
                pendingSubmit = answers;
                SubmitExamUtil.submitExamAnswers(activity, answers, buildExamResult(), cwId, sceneTeachId, cwId, taskId);
                break;
            case 6:
                SubmitExamUtil.submitPointTest(activity, pointTest, answers, cwId);
                break;
            default:
                break;
        }
    }

    /**
     * Called after each chosen option of an exam or homework: keeps the answers given so far, as
     * leaving the screen does, so they are restored when it opens again.
     */
    public void saveAndExit() {
        if (examType == 0 || examType == 9) {
            saveUnfinishedProgress();
        } else if (examType == 5) {
            saveProgressWithHomework();
        }
    }

    /** The server saved the in-class test answers: they can no longer be changed. */
    public void onSubmitSuccess() {
        submitted = true;
        answerable = false;
    }
}
