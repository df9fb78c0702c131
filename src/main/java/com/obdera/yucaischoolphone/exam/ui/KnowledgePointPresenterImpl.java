/*
 * Loads the chapters and knowledge points for one course and passes them to the view with every
 * selection flag cleared. loadChapters and onLoadSuccess run the same request, which first needs a
 * network connection. The request goes out on the IO scheduler, and its callbacks run on the
 * Android main thread. Each subscription is kept in one CompositeDisposable, and onLoadFailure
 * cancels all of them. Server errors and exceptions raised while parsing both reach the shared
 * errorHandler, which shows one generic message.
 */
package com.obdera.yucaischoolphone.exam.ui;

import android.content.Context;

import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.check.resp.KnowPointResp;
import com.obdera.yucaischoolphone.exam.entity.ChapterObj;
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

class KnowledgePointPresenterImpl implements ChapterContract.ChapterPresenter {

    private ChapterContract.ChapterView view;
    private CheckRequest api;
    private CompositeDisposable disposables;
    private Context context;
    private String courseId;
    private List<ChapterObj> chapters;
    private Random random;

    /**
     * chapters starts as an empty list and is replaced by the server's list when a load succeeds.
     */
    KnowledgePointPresenterImpl(ChapterContract.ChapterView view, Context context, String courseId) {
        chapters = new ArrayList<>();
        disposables = new CompositeDisposable();
        this.view = view;
        api = new CheckRequest();
        this.context = context;
        this.courseId = courseId;
        random = new Random(66);
    }

    @Override
    public void onLoadSuccess() {
        // When offline, the view only gets the connection message and no request is sent.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.showMessage("无法联网，请检查手机网络连接。");
            return;
        }
        // subscribeOn moves the request and the body read off the main thread. observeOn brings
        // the consumer back to the UI thread, so view calls are made there.
        Disposable subscription = api.queryQuestionType(ModelApplication.schoolName,ModelApplication.studentId,courseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        // The body can be read only once, so the same text is parsed twice: by
                        // JSONObject for the code, then by Gson for the full response.
                        String data = responseBody.string();
                        JSONObject jsonObject = new JSONObject(data);
                        // optInt gives 0 when "code" is missing or not numeric, so only an
                        // explicit 1 counts. Any other code gives the view the generic message.
                        int code = jsonObject.optInt("code");
                        if (code == 1) {
                            GsonUtils gson = new GsonUtils();
                            KnowPointResp resp = gson.fromJson(data, KnowPointResp.class);
                            chapters = resp.chapterList;
                            if (chapters != null && chapters.size() != 0) {
                                for (int i = 0 ;i < chapters.size(); i++){
                                    // Every chapter gets G_CB false and SeleteSonNum "0", and
                                    // every point gets C_CB false. For example, a chapter with 3
                                    // points has 4 flags cleared. A null point list throws inside
                                    // accept, which RxJava passes on to errorHandler.
                                    chapters.get(i).setG_CB(false);
                                    chapters.get(i).setSeleteSonNum("0");
                                    for (int j = 0 ;j < chapters.get(i).getPointList().size();j++){
                                        chapters.get(i).getPointList().get(j).setC_CB(false);
                                    }
                                }

                                view.showChapters(chapters);
                            } else {
                                // A null or empty chapter list shows this message instead of
                                // calling showChapters.
                                view.showMessage("没有知识点");
                            }
                        } else {
                            view.showMessage("服务器错误，请稍后重试或刷新页面。");
                        }
                    }
                }, errorHandler);
        // The subscription is registered so that onLoadFailure can cancel it while it is still in
        // flight.
        disposables.add(subscription);
    }


    @Override
    public void onLoadFailure() {
        // This cancels every pending request. Once a CompositeDisposable is disposed, RxJava
        // disposes any subscription added to it later as soon as it is added.
        disposables.dispose();
    }

    @Override
    public void loadChapters() {
        // Loading the chapters is the same as the success path of the load callback.
        onLoadSuccess();
    }

    /**
     * As a field initializer, this is set before the constructor body runs, so it exists before
     * any request. It reads view only when an error arrives.
     */
    private Consumer<Throwable> errorHandler = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            view.showMessage("服务器错误，请稍后重试或刷新页面。");
        }
    };


}
