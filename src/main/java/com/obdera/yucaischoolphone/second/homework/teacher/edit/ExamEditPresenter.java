/*
 * Loads a paper's questions through ExamRepository, reshapes them into sorted top-level questions
 * grouped by question type, and pushes results and messages to an EditContract.EditView. Each
 * network call runs on the RxJava io scheduler, delivers on the Android main thread and is tracked
 * in one CompositeDisposable that onLoadFailure disposes. A successful load runs prepareQuestions,
 * which fills typeGroups, cumulativeCounts and typeSummary, and also sets timeLimit and
 * questionCount. The score-edit and question-change calls reuse this state, so a load should
 * succeed before they are used.
 */
package com.obdera.yucaischoolphone.second.homework.teacher.edit;

import android.text.TextUtils;

import com.obdera.yucaischoolphone.exam.newexam.data.entity.QuesPart;
import com.obdera.yucaischoolphone.homework.entity.QuestionInfo;
import com.obdera.yucaischoolphone.net.CommonUtils;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.second.api.BaseBean;
import com.obdera.yucaischoolphone.second.exam.ExamRepository;
import com.obdera.yucaischoolphone.second.homework.QuestionTypes;
import com.obdera.yucaischoolphone.second.module.ChangeQuestionResultBean;
import com.obdera.yucaischoolphone.second.module.ExamQuestionsBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Callbacks update the shared fields on the main thread, because each chain observes on
 * AndroidSchedulers.mainThread().
 */
class ExamEditPresenter implements EditContract.EditPresenter{

    private EditContract.EditView view;
    private String paperId;
    private String courseId;
    private String chapterId;
    private ExamRepository api;
    /**
     * Collects the Disposable of every request started here, so one dispose call in onLoadFailure
     * cancels them all. Once it is disposed, RxJava disposes any Disposable added later at once,
     * so requests started after that get no callbacks.
     */
    private io.reactivex.disposables.CompositeDisposable disposables =new io.reactivex.disposables.CompositeDisposable();

    /**
     * timeLimit is set from the paper info on load and from totalMinute after each successful
     * question change, and is sent with the next change request. questionCount is the show-list
     * size from the last load.
     */
    private int timeLimit,questionCount;
    private ArrayList<QuesPart> typeGroups;//整理好的分组
    /**
     * Has one more entry than typeGroups: entry i is the number of top-level questions in the
     * groups before group i. For example, types with 3 and 2 questions give [0, 3, 5].
     */
    private ArrayList<Integer> cumulativeCounts;//各题型累加的题目数,首项为0
    private String typeSummary;//题型组成

    /**
     * Only stores its arguments and creates the repository; no request is made until one of the
     * request methods is called.
     */
    ExamEditPresenter(String paperId, String courseId, String chapterId, EditContract.EditView view) {
        this.view=view;
        this.paperId=paperId;
        this.courseId=courseId;
        this.chapterId=chapterId;
        api = new ExamRepository();
    }

    /**
     * Requests the paper's questions for the current user, passing the fixed flag "1". A code of 1
     * is success; any other code or an error only shows a warning and leaves the stored state as
     * it was.
     */
    @Override
    public void onLoadSuccess() {
        Logger2.logDebug(">] 试卷subscribe");
        io.reactivex.disposables.Disposable subscribe = api.getExamQuestions(PageExtra.getUid(), paperId,
                courseId, chapterId, "1")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ExamQuestionsBean>() {
                    @Override
                    public void accept(ExamQuestionsBean examQuestionsBean) throws Exception {
                        com.alibaba.fastjson.JSONObject.toJSONString(examQuestionsBean);
                        Logger2.logDebug(">] examQuestions="+
                                com.alibaba.fastjson.JSONObject.toJSONString(examQuestionsBean));
                        if (examQuestionsBean.getCode() == 1) {
                            // prepareQuestions runs first, so the bean handed to showExamQuestions
                            // already holds only the sorted top-level questions, and the type
                            // groups are already built.
                            prepareQuestions(examQuestionsBean);//准备数据
                            timeLimit = examQuestionsBean.getPaperInfo().getTimeLimit();
                            questionCount = examQuestionsBean.getQuesShowList().size();
                            view.showExamQuestions(examQuestionsBean);
                        }else {
                            view.showWarning("请求题目信息失败："+examQuestionsBean.getMsg());
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showWarning("请求题目信息失败："+throwable.getMessage());
                    }
                });
        disposables.add(subscribe);
    }

    @Override
    public void onLoadFailure() {
        // Disposes the shared container, cancelling every request still in flight; the container
        // cannot be reused afterwards.
        disposables.dispose();
    }


    /**
     * Sends saveExam for the paper. On code 1 it only asks the view to show loading; any other
     * code or an error goes to showErrorMessage.
     */
    @Override
    public void loadQuestions() {
        io.reactivex.disposables.Disposable subscribe = api.saveExam(PageExtra.getUid(), paperId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {
                        if (baseBean.getCode() == 1) {
                            view.showLoading();
                        }else {
                            view.showErrorMessage("请求题目信息失败："+baseBean.getMsg());
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showErrorMessage("请求题目信息失败："+throwable.getMessage());
                    }
                });
        disposables.add(subscribe);
    }

    @Override
    public ArrayList<Integer> getSelectedIds() {
        return cumulativeCounts;
    }

    @Override
    public ArrayList<QuesPart> getEntities() {
        return typeGroups;
    }


    /**
     * Joins the map into key_value pairs separated by commas, in the LinkedHashMap's insertion
     * order, with each value passed through CommonUtils.roundFloat2. The result is sent with the
     * total score and question id; for example, {3: 2.5, 7: 4.0} gives 3_a,7_b, where a and b are
     * the rounded values.
     */
    @Override
    public void submitScores(LinkedHashMap<Integer, Float> map, String score, int questionId) {
        String cardinals="";
        for (Map.Entry<Integer, Float> entry : map.entrySet()) {
            cardinals+=entry.getKey()+"_"+ CommonUtils.roundFloat2(entry.getValue())+",";
        }
        // Drops the trailing comma. The map must hold at least one entry, since an empty string
        // would make this substring(0, -1) and throw.
        cardinals = cardinals.substring(0, cardinals.length() - 1);
        io.reactivex.disposables.Disposable subscribe = api.modifyScore(PageExtra.getUid(), paperId, cardinals, questionId + "", score).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ChangeQuestionResultBean>() {
                    @Override
                    public void accept(ChangeQuestionResultBean changeQuestionResultBean) throws Exception {
                        if (changeQuestionResultBean.getCode() == 1) {
                            String s = "共" + questionCount + "题: " + typeSummary;
                            view.showToast(s);
                            // On success the view gets the same map and score, plus the count and
                            // type summary from the last load, which this call does not recompute.
                            view.showScores(map,view,
                                    questionCount,typeSummary,score);
                        }else {
                            view.showErrorMessage("分数修改失败："+changeQuestionResultBean.getMsg());
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showErrorMessage("分数修改失败："+throwable.getMessage());
                    }
                });
        disposables.add(subscribe);
    }

    /**
     * 安排一下要展示的题目
     * @param bean 题目数据
     */
    public void prepareQuestions(ExamQuestionsBean bean) {
        // The first list collects top-level questions in the server's order; the second is sorted
        // in place and then copied back into the first.
        ArrayList<ExamQuestionsBean.QuestionListBean> questionListBeans1 =
                new ArrayList<>();
        ArrayList<ExamQuestionsBean.QuestionListBean> questionListBeans2 =
                new ArrayList<>();
        for (ExamQuestionsBean.QuestionListBean item : bean.getQuestionList()) {
            // Only questions with parentID 0 or less are kept at the top level; child questions
            // are reachable only through the parent they are attached to below.
            if (item.getParentID() <= 0) {
                ExamQuestionsBean.QuesShowListBean quesShowListBean = null;
                for (ExamQuestionsBean.QuesShowListBean quesShowListBean1 : bean.getQuesShowList()) {
                    if (quesShowListBean1.getQuesitonID() == item.getQuestionID()) {
                        quesShowListBean = quesShowListBean1;
                        break;
                    }
                }
                // A top-level question with no show-list entry of the same id is dropped from the
                // result.
                if (quesShowListBean != null) {
                    // A non-empty childQuesIDs marks a parent. Its children are taken from every
                    // question whose parentID equals its id rather than parsed from that string,
                    // so a parent with no matching question ends up with an empty child list.
                    if (!TextUtils.isEmpty(quesShowListBean.getChildQuesIDs())) {
                        ArrayList<ExamQuestionsBean.QuestionListBean> childrenQuestion = new ArrayList<>();
                        for (ExamQuestionsBean.QuestionListBean question : bean.getQuestionList()) {
                            if (question.getParentID() == item.getQuestionID()) {
                                childrenQuestion.add(question);
                            }
                        }
                        item.setParentQuestion(true);
                        item.setChildrenQuestion(childrenQuestion);
                    }
                    item.setShowSerialNum(quesShowListBean.getSerialNum());
                    questionListBeans1.add(item);
                }
            }
        }
        questionListBeans2.addAll(questionListBeans1);

        //题目顺序
        for (int i = questionListBeans1.size() - 1; i >= 0; i--) {
            for (int j = 0; j < i; j++) {
                if (questionListBeans2.get(j).getShowSerialNum() > questionListBeans2.get(j + 1).getShowSerialNum()) {
                    ExamQuestionsBean.QuestionListBean temp = questionListBeans2.get(j + 1);
                    questionListBeans2.remove(j + 1);
                    questionListBeans2.add(j, temp);
                }
            }
        }

        questionListBeans1.clear();
        questionListBeans1.addAll(questionListBeans2);

        // The bean is changed in place, so its question list now holds only the sorted top-level
        // questions that the grouping below uses.
        bean.setQuestionList(questionListBeans1);

        typeGroups = new ArrayList<>();
        cumulativeCounts = new ArrayList<>();
        // The leading 0 lets entry i be read as the start offset of group i.
        cumulativeCounts.add(0);
        StringBuilder typeStringBuilder = new StringBuilder();
        int count = 0;

        //按题型分组
        for (ExamQuestionsBean.QuesTypeMapBean.QuesTypeListBean typeBean : bean.getQuesTypeMap().getQuesTypeList()) {

            QuesPart ces = new QuesPart();
            float score = 0;
            //在展示列表中
            int aIdInShowList = 0;
            // aIdInShowList ends up equal to the type's id when any show-list entry has that type,
            // and stays 0 otherwise, so types with id 0 or less never get a name or score.
            for (ExamQuestionsBean.QuesShowListBean showBean : bean.getQuesShowList()) {
                if (typeBean.getQuesTypeID() == showBean.getQuesTypeID()) {
                    aIdInShowList = showBean.getQuesTypeID();
                    break;
                }
            }

            if (aIdInShowList > 0) {
                // Sums the scores of this type's top-level questions. The name is set only when at
                // least one question matches, and the rounded sum is stored even when it is 0.
                for (ExamQuestionsBean.QuestionListBean question : bean.getQuestionList()) {
                    if (aIdInShowList == question.getQuesType()) {
                        score = score + question.getScore();
                        ces.setName(typeBean.getViewTypeName());
                    }
                }
                ces.setScore(CommonUtils.roundFloat2(score));
            }

            ArrayList<ExamQuestionsBean.QuestionListBean> questionListBeans = new ArrayList<>();
            //循环所有题目
            for (ExamQuestionsBean.QuestionListBean question : bean.getQuestionList()) {
                if (question.getQuesType() == typeBean.getQuesTypeID()) {
                    questionListBeans.add(question);
                }
            }
            // Flattens the type's questions into numbered slots: a plain question gives (n+1, 0),
            // and a parent gives (n+1, k+1) for each child. For example, a plain question followed
            // by a parent with 2 children gives (1,0), (2,1), (2,2).
            ArrayList<QuestionInfo> questionInfos = new ArrayList<>();
            for (int n = 0; n < questionListBeans.size(); n++) {
                if (questionListBeans.get(n).isParentQuestion()) {
                    for (int k = 0; k < questionListBeans.get(n).getChildrenQuestion().size(); k++) {
                        QuestionInfo questionInfo = new QuestionInfo();
                        questionInfo.setQuestionIndex(n + 1);
                        questionInfo.setChildIndex(k + 1);
                        questionInfos.add(questionInfo);
                    }
                } else {
                    QuestionInfo questionInfo = new QuestionInfo();
                    questionInfo.setQuestionIndex(n + 1);
                    questionInfo.setChildIndex(0);
                    questionInfos.add(questionInfo);
                }
            }

            // Types without slots add nothing to the summary, typeGroups or cumulativeCounts,
            // which keeps the two lists aligned. A parent with no children yields no slot.
            if (questionInfos.size() > 0) {
                // Ids below 4 take their name from QuestionTypes; the others use the server's
                // display name.
                if (typeBean.getQuesTypeID() < 4) {
                    typeStringBuilder.append(QuestionTypes.getTypeName(typeBean.getQuesTypeID()));
                } else {
                    typeStringBuilder.append(typeBean.getViewTypeName());
                }
                typeStringBuilder.append(questionListBeans.size());
                typeStringBuilder.append("道 ");

                count += questionListBeans.size();
                cumulativeCounts.add(count);
                // The group's questionCount counts slots, while cumulativeCounts counts top-level
                // questions. A parent with 3 children plus one plain question gives 4 here and
                // adds 2 there.
                ces.setQuestionCount(questionInfos.size());
                ces.setQuestionList(questionInfos);
                typeGroups.add(ces);
            }

        }

        // typeSummary is captured before the prefix is added, so later toasts can put their own
        // "共N题: " prefix around it. The inserts run in reverse order, giving 共<show-list
        // size>题，<total score>分：<summary>, with both numbers wrapped in colored font tags.
        typeSummary = typeStringBuilder.toString();
        typeStringBuilder.insert(0, "分：");
        typeStringBuilder.insert(0, String.format("<font color= '#21c4ce'>%s</font>",
                bean.getPaperInfo().getTotalScore()));
        typeStringBuilder.insert(0, "题，");
        typeStringBuilder.insert(0, String.format("<font color= '#21c4ce'>%s</font>", bean.getQuesShowList().size()));
        typeStringBuilder.insert(0, "共");

        view.showToast(typeStringBuilder.toString());
    }

    @Override
    public void updateQuestionStatus(int questionId, int itemId, int devId) {
        io.reactivex.disposables.Disposable subscribe = api.changeQuestion(PageExtra.getUid(), paperId,
                questionId + "", itemId + "", timeLimit + "", devId + "")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ChangeQuestionResultBean>() {
                    @Override
                    public void accept(ChangeQuestionResultBean changeQuestionResultBean) throws Exception {
                        if (changeQuestionResultBean.getCode() == 1) {
                            //查看当前换题对象是否存在下一个替换的问题对象
                            if (changeQuestionResultBean.getIsLastQues() == 1) {
                                view.showErrorMessage("此知识点已经没有题目可以更换了");
                            } else if(changeQuestionResultBean.getQuesList()!=null&&
                                    changeQuestionResultBean.getQuesList().size()!=0)  {
                                changeQuestionResultBean.toString();
                                // The reply's totalMinute becomes the new timeLimit, so the next
                                // change request sends the updated total.
                                timeLimit=changeQuestionResultBean.getTotalMinute();
                                // The toast and onQuestionChanged reuse questionCount and
                                // typeSummary from the last load, since a change does not re-run
                                // prepareQuestions.
                                String s = "共" + questionCount + "题: " + typeSummary;
                                view.showToast(s);
                                view.onQuestionChanged(changeQuestionResultBean,questionId,view,questionCount,typeSummary);
                            }else view.showErrorMessage("换题失败,请稍后重试");


                        }else {
                            view.showErrorMessage("换题失败："+changeQuestionResultBean.getMsg());
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showErrorMessage("换题失败："+throwable.getMessage());
                    }
                });
        disposables.add(subscribe);
    }

}
