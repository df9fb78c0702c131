/*
 * Loads the question records of a paper for the logged-in user and submits a score for a single
 * record. Both requests check the network and show a LoadingDialog. They then call CheckRequest on
 * the IO scheduler and handle the reply on the main thread. Success is decided by the "code" field
 * read as a string equal to "1". A successful list load passes the records and the response's
 * paperRecordID to the view, while a successful score submission shows the server's msg. Errors
 * reach errorHandler, which both shows and logs them. All subscriptions share one
 * CompositeDisposable, which onLoadFailure disposes.
 */
package com.obdera.yucaischoolphone.exam.ui;

import android.content.Context;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.LogUtil;
import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.check.resp.QuestionRecordResp;
import com.obdera.yucaischoolphone.exam.entity.QuestionInfoListObj;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.ResponseBody;

import org.json.JSONObject;

class TeaPanFenPresenterImpl implements TeaPanFenRecordContract.TeaPanFenPresenter {

    private TeaPanFenRecordContract.TeaPanFenView view;
    private CheckRequest api;
    private CompositeDisposable disposables;
    private Context context;
    private List<QuestionInfoListObj> recordList;
    private Random random;

    /**
     * recordList starts empty and is replaced after each successful list load.
     */
    TeaPanFenPresenterImpl(TeaPanFenRecordContract.TeaPanFenView view, Context context) {
        recordList = new ArrayList<>();
        disposables = new CompositeDisposable();
        this.view = view;
        api = new CheckRequest();
        this.context = context;
        random = new Random(66);
    }

    /**
     * Nothing starts here. Records load only through loadRecordList.
     */
    @Override
    public void onLoadSuccess() {

    }

    @Override
    public void onLoadFailure() {
         // This cancels any pending list or score requests.
         disposables.dispose();
    }

    @Override
    public void loadRecordList(String paperId) {
        // The network check comes before the dialog, so an offline call shows only the error.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.showError("无法联网，请检查手机网络连接。");
            return;
        }
        LoadingDialog.show(context,"加载中。。。",true);
        // The request uses ModelApplication.loginName together with the id passed in. The contract
        // names this parameter courseId, but it is sent as paperId.
        Disposable subscription = api.queryPaperFlag(ModelApplication.loginName,paperId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        String data = responseBody.string();
                        JSONObject jsonObject = new JSONObject(data);
                        // optString turns a numeric 1 into "1", so both 1 and "1" match. A missing
                        // code gives an empty string and leads to the error branch.
                        String code = jsonObject.optString("code");
                        if ("1".equals(code)) {
                            GsonUtils gson = new GsonUtils();
                            QuestionRecordResp resp = gson.fromJson(data, QuestionRecordResp.class);
                            // A missing list is replaced by an empty one, so the toString in the
                            // log below and the view never receive null.
                            recordList = resp.questionInfoList != null ? resp.questionInfoList : new ArrayList<QuestionInfoListObj>();
                            LogUtil.i("AAA","recordList"+recordList.toString());

                            if (recordList != null && recordList.size() != 0) {

                                // Both branches make the same call, so an empty list still reaches
                                // showRecords together with the response's paperRecordID.
                                view.showRecords(recordList,resp.paperRecordID);
                            } else {
                                view.showRecords(recordList,resp.paperRecordID);
                            }
                        }else{
                            view.showError("服务器异常");
                        }
                    }
                }, errorHandler);
        disposables.add(subscription);
    }

    @Override
    public void loadRecordMessage(String recordId, int score) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.showError("无法联网，请检查手机网络连接。");
            return;
        }
        LoadingDialog.show(context,"加载中。。。",true);
        // The chosen score is sent for the given record id.
        Disposable subscription = api.submitQuesScore(recordId,score)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        String data = responseBody.string();
                        JSONObject jsonObject = new JSONObject(data);
                        String code = jsonObject.optString("code");
                        if ("1".equals(code)) {
                            GsonUtils gson = new GsonUtils();

                            // The reply is parsed as QuestionRecordResp only to read msg, which
                            // the view shows as the result of scoring.
                            QuestionRecordResp resp = gson.fromJson(data, QuestionRecordResp.class);
                           view.showMessage(resp.msg);
                            }else{
                            view.showError("服务器异常");
                          }
                    }
                }, errorHandler);
        disposables.add(subscription);

    }

    private Consumer<Throwable> errorHandler = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            // The user sees a generic message, and the throwable's text is logged under the same
            // tag as the record list.
            view.showError("服务器错误，请稍后重试或刷新页面。");
            LogUtil.i("AAA","throwable"+throwable.toString());
        }
    };


}
