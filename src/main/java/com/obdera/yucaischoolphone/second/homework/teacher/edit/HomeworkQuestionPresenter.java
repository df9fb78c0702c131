/*
 * Loads a homework's question structure from HomeworkApi, regroups it into per-type parts and a
 * summary, and handles swapping single questions and saving the homework. onLoadSuccess fetches
 * the data, and arrangeQuestions then sorts the top-level questions, attaches their children, and
 * fills questionTypes, cumulativeCounts and summaryText. getEntities, getSelectedIds and later
 * swap toasts read these. totalMinutes and questionCount are set on load and reused when a
 * question is changed, and each swap response replaces totalMinutes. Every request runs on the io
 * scheduler, delivers on the Android main thread, and is added to one CompositeDisposable that
 * onLoadFailure disposes.
 */
package com.obdera.yucaischoolphone.second.homework.teacher.edit;

import android.text.TextUtils;

import com.obdera.yucaischoolphone.exam.newexam.data.entity.QuesPart;
import com.obdera.yucaischoolphone.homework.entity.QuestionInfo;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.second.api.BaseBean;
import com.obdera.yucaischoolphone.second.homework.QuestionTypes;
import com.obdera.yucaischoolphone.second.homework.repository.HomeworkApi;
import com.obdera.yucaischoolphone.second.module.ChangeQuestionResultBean;
import com.obdera.yucaischoolphone.second.module.HomeworkQuestionsBean;
import com.obdera.yucaischoolphone.second.module.HomeworkQuestionsBean.QuesShowListBean;
import com.obdera.yucaischoolphone.second.module.HomeworkQuestionsBean.QuesTypeMapBean.QuesTypeListBean;
import com.obdera.yucaischoolphone.second.module.HomeworkQuestionsBean.QuestionListBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 作业试题结构Presenter
 */
class HomeworkQuestionPresenter implements EditContract.EditPresenter {
    private String classId;
    private String paperId;
    private String workId;
    private String cwareId;
    private String sectionId;
    private String knowledgeId;
    /**
     * Running totals of top-level questions per non-empty type, starting with 0, and null until a
     * load succeeds. For types holding 3 and 2 questions it is [0, 3, 5].
     */
    private ArrayList<Integer> cumulativeCounts;
    private HomeworkApi homeworkService;
    /**
     * One part per question type that has at least one position, in the order of the server's type
     * list.
     */
    private ArrayList<QuesPart> questionTypes;
    /**
     * Per-type text made of a name, a count and "道 ", without the total prefix or the suggested
     * time.
     */
    private String summaryText;
    /**
     * Suggested minutes, set on load and replaced by each successful swap, then sent with the next
     * swap request.
     */
    private int totalMinutes;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Number of shown questions from the load, used in the swap toast; swaps do not change it.
     */
    private int questionCount;
    private EditContract.EditView view;


    HomeworkQuestionPresenter(String classId, String paperId, String workId, String cwareId, String sectionId, String knowledgeId, EditContract.EditView view) {
        this.view = view;
        homeworkService = new HomeworkApi();
        this.classId = classId;
        this.paperId = paperId;
        this.workId = workId;
        this.cwareId = cwareId;
        this.sectionId = sectionId;
        this.knowledgeId = knowledgeId;
    }

    @Override
    public void onLoadSuccess() {
        Disposable disposable = homeworkService.getHomeworkQuestions(PageExtra.getUid(), classId, paperId, workId, cwareId, sectionId, "1", knowledgeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HomeworkQuestionsBean>() {
                    @Override
                    public void accept(HomeworkQuestionsBean homeworkQuestionsBean) throws Exception {
                        Logger2.logDebug(">] accept");
                        // Code 1 is the only success value. arrangeQuestions runs first so that
                        // the bean handed to the view already holds the sorted, grouped question
                        // list and the presenter's lists are filled.
                        if (homeworkQuestionsBean.getCode() == 1) {
                            arrangeQuestions(homeworkQuestionsBean);
                            totalMinutes = homeworkQuestionsBean.getQuesTypeMap().getStaticWorkInfo()
                                    .getTotalTimes();
                            questionCount = homeworkQuestionsBean.getQuesShowList().size();
                            view.showHomeworkQuestions(homeworkQuestionsBean);
                        } else {
                            Logger2.logDebug(">] 请求题目信息失败1");
                            view.showWarning("请求题目信息失败：" + homeworkQuestionsBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger2.logDebug(">] 请求题目信息失败2==" + throwable.getMessage());
                        view.showWarning("请求题目信息失败：" + throwable.getMessage());
                    }
                });
        disposables.add(disposable);
    }


    @Override
    public void onLoadFailure() {
        // Cancels all pending requests. A disposed CompositeDisposable also disposes any request
        // added afterwards at once, so loads or swaps started after this never deliver.
        disposables.dispose();
    }


    /**
     * 更换一道练习题
     *
     * @param questionID    本题ID
     * @param questionOrder 本题顺序号
     * @param questionType  本题类型
     */
    @Override
    public void updateQuestionStatus(final int questionID, int questionOrder, int questionType) {
        // Sends the current totalMinutes along with the question's id, order and type, each
        // converted to text.
        Disposable disposable = homeworkService.changeQuestion(PageExtra.getUid(), workId, knowledgeId, questionID + "", questionOrder + "", totalMinutes + "", questionType + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ChangeQuestionResultBean>() {
                    @Override
                    public void accept(ChangeQuestionResultBean changeQuestionResultBean) throws Exception {
                        if (changeQuestionResultBean.getCode() == 1) {
                            // isLastQues equal to 1 means no replacement is available, so nothing
                            // else in the response is used.
                            if (changeQuestionResultBean.getIsLastQues() == 1) {
                                view.showErrorMessage("此知识点已经没有题目可以更换了");
                            } else {
                                if (changeQuestionResultBean.getQuesList() != null && changeQuestionResultBean.getQuesList().size() != 0) {
                                    // The response's minute total replaces the stored one before
                                    // the toast is built.
                                    totalMinutes = changeQuestionResultBean.getTotalMinute();
                                    // Reuses the summary from arrangeQuestions with the new time.
                                    // For example, 10 questions at 25 minutes gives "共10题:
                                    // <summary>建议用时25分钟".
                                    String str = "共" + questionCount + "题: " + summaryText + "建议用时"
                                            + totalMinutes + "分钟";
                                    view.showToast(str);
                                    view.onQuestionChanged(changeQuestionResultBean, questionID, view, questionCount, summaryText);
                                } else {
                                    // A success code with an empty or missing question list is
                                    // still reported as a failed swap.
                                    view.showErrorMessage("换题失败,请稍后重试");
                                }
                            }
                        } else {
                            view.showErrorMessage("换题失败：" + changeQuestionResultBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showErrorMessage("换题失败：" + throwable.getMessage());
                    }
                });

        disposables.add(disposable);
    }

    @Override
    public void loadQuestions() {
        // Asks the service to save the homework; on code 1 the view only gets showLoading.
        Disposable disposable = homeworkService.saveHomework(PageExtra.getUid(), workId, knowledgeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {
                        if (baseBean.getCode() == 1) {
                            view.showLoading();
                        } else {
                            view.showErrorMessage("保存题目信息失败：" + baseBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showErrorMessage("保存题目信息失败：" + throwable.getMessage());
                    }
                });
        disposables.add(disposable);

    }

    @Override
    public ArrayList<Integer> getSelectedIds() {
        // Returns the live list, not a copy, and returns null before the first successful load.
        return cumulativeCounts;
    }

    @Override
    public ArrayList<QuesPart> getEntities() {
        return questionTypes;
    }

    @Override
    public void submitScores(LinkedHashMap<Integer, Float> scores, String handTime, int length) {

    }

    /**
     * 整理试题信息
     *
     * @param bean 试题信息内容
     */
    private void arrangeQuestions(HomeworkQuestionsBean bean) {

        ArrayList<HomeworkQuestionsBean.QuestionListBean> list = new ArrayList<HomeworkQuestionsBean.QuestionListBean>();
        // 【初步整理出所有的题目信息】按照ParentID和QuestionID划分出比属于父题目的子题目
        for (QuestionListBean mQuestionList : bean.getQuestionList()) {
            // Only top-level questions, those with a parent id of zero or less, are placed here;
            // children are picked up below through their parent. A top-level question with no
            // matching show entry is dropped.
            if (mQuestionList.getParentID() <= 0) {
                QuesShowListBean currentQuesShowBean = null;
                for (QuesShowListBean quesShow : bean.getQuesShowList()) {
                    if (quesShow.getQuesitonID() == mQuestionList.getQuestionID()) {
                        currentQuesShowBean = quesShow;
                        break;
                    }
                }
                if (currentQuesShowBean != null) {
                    // A question is flagged as a parent only when its show entry lists child ids.
                    // Its children are then gathered by matching parent id, in question-list
                    // order.
                    if (!TextUtils.isEmpty(currentQuesShowBean.getChildQuesIDs())) {
                        ArrayList<QuestionListBean> subQuestions = new ArrayList<QuestionListBean>();
                        for (QuestionListBean question : bean.getQuestionList()) {
                            if (question.getParentID() == mQuestionList.getQuestionID()) {
                                subQuestions.add(question);
                            }
                        }
                        mQuestionList.setParentQuestion(true);
                        mQuestionList.setChildrenQuestion(subQuestions);
                    }
                    // The show entry's serial number is the key for the sort that follows.
                    mQuestionList.setShowSerialNum(currentQuesShowBean.getSerialNum());
                    list.add(mQuestionList);
                }
            }
        }
        /**
         * 将上面的list重新排列
         */
        for (int i = list.size() - 1; i >= 0; i--) {
            for (int j = 0; j < i; j++) {
                if (list.get(j).getShowSerialNum() > list.get(j + 1).getShowSerialNum()) {
                    QuestionListBean bean2 = list.get(j + 1);
                    list.remove(j + 1);
                    list.add(j, bean2);
                }
            }
        }
        // The bean now holds only the sorted top-level questions, so later loops see children only
        // through their parents.
        bean.setQuestionList(list);
        questionTypes = new ArrayList<QuesPart>();
        cumulativeCounts = new ArrayList<Integer>();
        // The leading 0 makes entry n the count of questions that come before the nth non-empty
        // type.
        cumulativeCounts.add(0, 0);
        int cumulative = 0;
        StringBuilder builder = new StringBuilder();

        // 【开始整理各题型信息】判断各题型里面有无题目
        for (QuesTypeListBean mQuesTypeList : bean.getQuesTypeMap().getQuesTypeList()) {
            QuesPart qp = new QuesPart();

            // The first show entry of this type picks the question whose score stands for the
            // whole type. A value of 0 means the type has no shown question, and no score is set.
            long quesID = 0;
            for (QuesShowListBean quesShow : bean.getQuesShowList()) {
                if (mQuesTypeList.getQuesTypeID() == quesShow.getQuesTypeID()) {
                    quesID = quesShow.getQuesitonID();
                    break;
                }
            }

            // 先设置题型分数
            if (quesID > 0) {
                for (QuestionListBean mQuestionList : bean.getQuestionList()) {
                    if (quesID == mQuestionList.getQuestionID()) {
                        if (mQuestionList.isParentQuestion()) {
                            // For a parent, the first child's score is used, so a parent must have
                            // at least one child here.
                            qp.setScore(mQuestionList.getChildrenQuestion().get(0).getScore());
                        } else {
                            qp.setScore(mQuestionList.getScore());
                        }
                    }
                }
            }
            qp.setName(mQuesTypeList.getViewTypeName());

            // 根据题型遍历题目列表查找属于此题型的题目
            ArrayList<QuestionListBean> list1 = new ArrayList<QuestionListBean>();
            for (QuestionListBean mQuestionList : bean.getQuestionList()) {
                if (mQuestionList.getQuesType() == mQuesTypeList.getQuesTypeID()) {
                    list1.add(mQuestionList);
                }
            }
            // 然后是每个题目的坐标信息，初始坐标是在所属题型的真实序号
            // 对于父子题，都是以父题目作为题目序号，子题目作为小序号
            ArrayList<QuestionInfo> list2 = new ArrayList<QuestionInfo>();
            // Positions are numbered within the type: a plain question gives (j+1, 0), and each
            // child of a parent gives (j+1, k+1). For a plain question followed by a parent with
            // two children, the positions are (1,0), (2,1) and (2,2).
            for (int j = 0; j < list1.size(); j++) {
                if (list1.get(j).isParentQuestion()) {
                    for (int k = 0; k < list1.get(j).getChildrenQuestion().size(); k++) {
                        QuestionInfo info = new QuestionInfo();
                        info.setQuestionIndex(j + 1);
                        info.setChildIndex(k + 1);
                        list2.add(info);
                    }
                } else {
                    QuestionInfo info = new QuestionInfo();
                    info.setQuestionIndex(j + 1);
                    info.setChildIndex(0);
                    list2.add(info);
                }
            }
            // 拼接提示信息
            if (list2.size() > 0) {
                // 题型ID小于4时使用固定的题型名称
                if (mQuesTypeList.getQuesTypeID() < 4) {
                    builder.append(QuestionTypes.getTypeName(mQuesTypeList.getQuesTypeID()));
                } else {
                    builder.append(mQuesTypeList.getViewTypeName());
                }
                // The summary counts the top-level questions in list1, while the part's count
                // below counts positions, so in the example above the text says 2 but the part
                // holds 3.
                builder.append(list1.size());
                builder.append("道 ");
                cumulative += list1.size();
                // Only types with positions add a running total, which keeps cumulativeCounts
                // exactly one longer than questionTypes.
                cumulativeCounts.add(cumulative);

                qp.setQuestionCount(list2.size());
                qp.setQuestionList(list2);
                questionTypes.add(qp);
            }
        }
        // The summary is taken before the time and the total prefix are added. The toast then
        // reads, for example, "共5题: <summary>建议用时20分钟".
        summaryText = builder.toString();
        builder.append("建议用时");
        // The first toast uses the loaded total time directly; totalMinutes receives the same
        // value right after this method returns.
        builder.append(bean.getQuesTypeMap().getStaticWorkInfo().getTotalTimes());
        builder.append("分钟");
        // The three inserts at index 0 run in reverse, so the text ends up reading 共, then the
        // count, then 题: before the summary.
        builder.insert(0, "题: ");
        builder.insert(0, bean.getQuesShowList().size());
        builder.insert(0, "共");
        view.showToast(builder.toString());
    }
}
