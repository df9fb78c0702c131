/*
 * Presenter that runs FAQ list loads and FAQ submissions through FaqApi on an IO thread and
 * delivers each result to the view on the Android main thread. Every subscription goes into one
 * CompositeDisposable, and onLoadFailure disposes all of them at once. After that, RxJava disposes
 * any disposable added to the composite, so later requests are cancelled as soon as they are made.
 * A response code of 1 counts as success. Any other code, and any stream error, reaches the view
 * as a failure message.
 */
package com.obdera.yucaischoolphone.student.fragment;

import android.content.Context;

import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.second.api.BaseBean;
import com.obdera.yucaischoolphone.second.faq.repository.FaqApi;
import com.obdera.yucaischoolphone.second.module.FaqListItemBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

class FaqPresenterImpl implements FaqContract.FaqPresenter{

    private Context context;
    private FaqContract.FaqView view;
    private FaqApi faqModel;

    /**
     * Shared by both request methods so that one dispose call cancels every request still in
     * flight.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    FaqPresenterImpl(FaqContract.FaqView view,Context context){
        this.view = view;
        this.context = context;
        faqModel = new FaqApi();
    }


    @Override
    public void onLoadSuccess() {

    }

    @Override
    public void loadFaqList(String courseId, String boardId, String type, int start, int end) {
        // With no network the request is never built, and the view gets only the offline message.
        if (!NetworkUtil.isNetworkAvailable()) {
            view.showError("无法联网，请检查手机网络连接。");
            return;
        }

        // FaqApi.getFaqList takes its arguments in a different order than this method: board id,
        // the two bounds, then course id and type.
        Disposable disposable = faqModel.getFaqList(boardId, start, end, courseId, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<FaqListItemBean>() {
                    @Override
                    public void accept(FaqListItemBean bean) throws Exception {
                        // A response with a code other than 1 shows a fixed failure text instead
                        // of the server's message.
                        if (bean.getCode() == 1) {
                            view.showFaqList(bean);
                        } else {
                            view.showError("数据获取失败！");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        view.showError(e.getMessage());
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void submitFaq(final String faqId) {
        // The id goes through FaqApi.deleteFaq. On success the view gets true with the id itself
        // as its message; on failure it gets false with the server msg or the exception message.
        Disposable disposable = faqModel.deleteFaq(faqId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean bean) throws Exception {
                        if (bean.getCode() == 1) {
                            view.onSubmitResult(true,faqId);
                        } else {
                            view.onSubmitResult(false,bean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        view.onSubmitResult(false,e.getMessage());
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void onLoadFailure() {
        disposables.dispose();
    }

}
