/*
 * Drives the teacher exam screen: each method sends one CheckRequest call on the io scheduler,
 * reads the reply on the main thread, and reports to the ExamTeaView or a toast. A reply counts as
 * successful only when its JSON code is 1. All subscriptions go into one CompositeDisposable. All
 * four requests share errorConsumer for network or parse errors, which closes the loading dialog
 * and shows a fixed server-error toast.
 */
package com.obdera.yucaischoolphone.teacher.activity;

import android.content.Context;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.check.resp.BaseResp;
import com.obdera.yucaischoolphone.check.resp.ExamTeaResp;
import com.obdera.yucaischoolphone.exam.entity.ExamTeaObj;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.teacher.activity.ExamTeaContract.ExamTeaPresenter;
import com.obdera.yucaischoolphone.teacher.activity.ExamTeaContract.ExamTeaView;

import okhttp3.ResponseBody;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class ExamTeaPresenterImpl implements ExamTeaPresenter {
    private Context context;
    /**
     * onLoadFailure disposes this, and RxJava disposes anything added to a disposed composite at
     * once, so after that no further replies reach this presenter.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Replaced as a whole by each successful loadExamList with the server's paperList, not
     * appended to.
     */
    private List<ExamTeaObj> examList = new ArrayList();
    /**
     * RxJava also routes exceptions thrown inside a success consumer here, for example invalid
     * JSON rejected by the JSONObject constructor.
     */
    private Consumer<Throwable> errorConsumer = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            LoadingDialog.dismiss(ExamTeaPresenterImpl.this.context);
            ToastUtil.show(ExamTeaPresenterImpl.this.context, "服务器错误，请稍后重试或刷新页面。");
        }
    };
    private ExamTeaView view;
    private CheckRequest checkRequest;

    ExamTeaPresenterImpl(ExamTeaView view, Context context) {
        this.view = view;
        this.context = context;
        this.checkRequest = new CheckRequest();
    }

    @Override
    public void loadExamList(String courseId, String classId, String studentId, String keyword, int page, int count) {
        disposables.add(this.checkRequest.queryCourseQuestions(courseId, classId, studentId, keyword, page, count).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResponseBody>() {
            @Override
            public void accept(ResponseBody responseBody) throws Exception {
                // The body can be read only once, so the raw string is kept and parsed twice:
                // JSONObject to check the code, Gson to map the full response.
                String json = responseBody.string();
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.optInt("code") == 1) {
                    ExamTeaResp resp = new GsonUtils().fromJson(json, ExamTeaResp.class);
                    ExamTeaPresenterImpl.this.examList = resp.paperList;
                    ExamTeaPresenterImpl.this.view.showExamList(ExamTeaPresenterImpl.this.examList, resp.totalCnt);
                    return;
                }
                // Any code other than 1, including a missing code that optInt reads as 0, shows
                // the server's msg, or an empty string when msg is absent.
                ExamTeaPresenterImpl.this.view.showError(jsonObject.optString("msg"));
            }
        }, this.errorConsumer));
    }

    @Override
    public void onLoadSuccess() {
    }

    @Override
    public void onLoadFailure() {
        this.disposables.dispose();
    }

    @Override
    public void deleteExam(String paperId) {
        requestDeleteExam(paperId);
    }

    public void requestDeleteExam(final String paperId) {
        this.disposables.add(this.checkRequest.deletePaper(paperId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResponseBody>() {
            @Override
            public void accept(ResponseBody responseBody) throws Exception {
                // The dialog is closed before parsing, so it also closes when the reply then fails
                // to parse.
                LoadingDialog.dismiss(ExamTeaPresenterImpl.this.context);
                String json = responseBody.string();
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.optInt("code") == 1) {
                    ExamTeaPresenterImpl.this.view.onDeleted(paperId);
                } else {
                    ToastUtil.show(ExamTeaPresenterImpl.this.context, jsonObject.optString("msg"));
                }
            }
        }, this.errorConsumer));
    }

    @Override
    public void updateExam(String paperName, String startTime, String endTime, String duration, String remark, String paperId) {
        // Arguments are reordered for updatePaperTask: paperId first, null in the second slot,
        // then name, times, duration and remark. A failure shows a fixed toast rather than the
        // server's msg.
        this.disposables.add(this.checkRequest.updatePaperTask(paperId, null, paperName, startTime, endTime, duration, remark).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResponseBody>() {
            @Override
            public void accept(ResponseBody responseBody) throws Exception {
                String json = responseBody.string();
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.optInt("code") == 1) {
                    ExamTeaPresenterImpl.this.view.onUpdated();
                } else {
                    ToastUtil.show(ExamTeaPresenterImpl.this.context, "修改失败");
                }
            }
        }, this.errorConsumer));
    }

    @Override
    public void publishExam(final String paperId, String classId) {
        // Publishing goes through queryPaperClassStudents with the paper and class ids, and code 1
        // on that reply is treated as published.
        this.disposables.add(this.checkRequest.queryPaperClassStudents(paperId, classId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResponseBody>() {
            @Override
            public void accept(ResponseBody responseBody) throws Exception {
                LoadingDialog.dismiss(ExamTeaPresenterImpl.this.context);
                String json = responseBody.string();
                JSONObject jsonObject = new JSONObject(json);
                // Parsed only to read msg for the failure toast; the code check still uses the
                // JSONObject.
                BaseResp baseResp = new GsonUtils().fromJson(json, BaseResp.class);
                if (jsonObject.optInt("code") == 1) {
                    ExamTeaPresenterImpl.this.view.onPublished();
                } else {
                    ToastUtil.show(ExamTeaPresenterImpl.this.context, baseResp.msg);
                }
            }
        }, this.errorConsumer));
    }
}
