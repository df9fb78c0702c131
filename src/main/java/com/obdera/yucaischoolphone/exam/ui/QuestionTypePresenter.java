/*
 * Loads the question types for one course and paper type, and submits a question score. Both
 * requests run on an IO thread and report back on the main thread, only after a network check. A
 * successful score reply that carries a paper ID writes two preference values and passes the ID to
 * the view. Every request joins one CompositeDisposable, which onLoadFailure disposes.
 */
package com.obdera.yucaischoolphone.exam.ui;

import android.content.Context;

import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.check.resp.CreatePaperResp;
import com.obdera.yucaischoolphone.check.resp.ExamNextResp;
import com.obdera.yucaischoolphone.exam.entity.QuestionTypeObj;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;

import okhttp3.ResponseBody;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

class QuestionTypePresenter implements TeaPanFenContract.QuestionTypePresenter {

    private TeaPanFenContract.QuestionTypeView view;
    private List<QuestionTypeObj> mDatas = new ArrayList<>();
    private CheckRequest paperApi;
    private CompositeDisposable disposables = new CompositeDisposable();
    private Context context;
    private Random random;
    private String courseCode;
    /**
     * Fixed at construction and used only by the question-type query; submitQuestionType takes its
     * own paperType argument instead.
     */
    private String paperType;//试卷类型

    QuestionTypePresenter(TeaPanFenContract.QuestionTypeView view, Context context, String courseCode, String paperType) {
        this.view = view;
        paperApi = new CheckRequest();
        this.context = context;
        random = new Random(66);
        this.paperType = paperType;
        this.courseCode = courseCode;
    }

    @Override
    public void loadQuestionTypes() {
        // Loading question types and a load-success callback follow the same path.
        onLoadSuccess();
    }

    @Override
    public void onLoadSuccess() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.showMessage("无法联网，请检查手机网络连接。");
            return;
        }
        // The query uses the course code and paper type given to the constructor, so another
        // course needs a new presenter.
        Disposable disposable = paperApi.queryCourseWare(courseCode, paperType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        String string = responseBody.string();
                        JSONObject jsonObject = new JSONObject(string);
                        int code = jsonObject.optInt("code");
                        if (code == 1) {
                            CreatePaperResp resp = new GsonUtils().fromJson(string, CreatePaperResp.class);
                            // mDatas is replaced by the reply's quesTypeList, even when that list
                            // is null or empty.
                            mDatas = resp.quesTypeList;
                            if (mDatas == null || mDatas.size() == 0) {
                                view.showMessage("没有题型");
                                return;
                            }
                            view.showQuestionTypes(mDatas);
                        }
                    }
                }, errorConsumer);
        disposables.add(disposable);
    }

    @Override
    public void onLoadFailure() {
        // Once disposed, the composite also disposes later requests at once, so this presenter
        // cannot load again.
        disposables.dispose();
    }

    private Consumer<Throwable> errorConsumer = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            view.showMessage("服务器错误，请稍后重试或刷新页面。");
        }
    };

    @Override
    public void submitQuestionType(String questionId, String conWarePointId, String courseWarePointID, String errPaperID, String paperType, double score) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.showMessage("无法联网，请检查手机网络连接。");
            return;
        }
        // The score is sent as a double together with the question and courseware point IDs and
        // the error-paper ID.
        Disposable disposable = paperApi.submitPaperScore(questionId, conWarePointId, courseWarePointID, errPaperID, paperType, score)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        String string = responseBody.string();
                        JSONObject jsonObject = new JSONObject(string);
                        int code = jsonObject.optInt("code");
                        // The reply is parsed before the code is checked, so a parse failure goes
                        // to errorConsumer whatever the code is.
                        ExamNextResp resp = new GsonUtils().fromJson(string, ExamNextResp.class);
                        String paperid = resp.paperID;
                        if (code == 1) {
                            // A code of 1 with an empty paperID does nothing.
                            if (StringUtils.isNotEmpty(paperid)) {
                                // Both preferences are written before showError, so the view
                                // already sees "0" and "1" when it handles the paper ID.
                                AppPreferences.getInstance().writeString("reduceScore", "0");
                                AppPreferences.getInstance().writeString("isSplitScore", "1");
                                view.showError(paperid);
                            }
                        } else {
                            // Any code other than 1 shows the server's own msg text as a toast
                            // instead of going to the view.
                            ToastUtil.show(context, resp.msg);
                        }
                    }
                }, errorConsumer);
        disposables.add(disposable);
    }
}
