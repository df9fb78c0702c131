/*
 * Loads one page of a student's homework list and hands it to the view. loadHomeworkList first
 * checks connectivity and the two required IDs. It then requests the page on the io scheduler and
 * delivers it on the Android main thread. There, code 1 shows the list, while any other code or
 * any thrown error shows a message. Every subscription goes into one CompositeDisposable, which
 * onLoadFailure disposes.
 */
package com.obdera.yucaischoolphone.student.fragment;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.frame.util.NetworkUtils;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.second.homework.repository.HomeworkApi;
import com.obdera.yucaischoolphone.student.bean.GBStudentHomeworkListBean;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class HomeworkListPresenter implements HomeworkListContract.HomeworkPresenter {
    private HomeworkListContract.HomeworkView view;
    private HomeworkApi model;
    private Context context;
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Shared error path for the stream; the view receives throwable.toString(), which includes the
     * exception class name.
     */
    private Consumer<Throwable> errorHandler = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            view.showError(throwable.toString());
        }
    };

    public HomeworkListPresenter(HomeworkListContract.HomeworkView view, Context context) {
        this.view = view;
        this.context = context;
        model = new HomeworkApi();
    }

    @Override
    public void onLoadSuccess() {

    }

    @Override
    public void onLoadFailure() {
        // Cancels every request still in flight; a disposed CompositeDisposable also disposes at
        // once anything added to it afterwards.
        disposables.dispose();
    }

    @Override
    public void loadHomeworkList(String eduSubjectID, String testPaperId, String bizTerminalId, int page, int num) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            view.showError("无法联网，请检查手机网络连接。");
            return;
        }

        // isEmpty is true for null as well as "", so a missing paper or terminal ID stops here
        // before any request is made.
        if (TextUtils.isEmpty(testPaperId) || TextUtils.isEmpty(bizTerminalId)) {

            view.showError("服务器异常无法请求数据，请稍后重试");
            return;
        }

        // User and class IDs come from PageExtra rather than from the parameters; page and num
        // pass through unchanged.
        Disposable disposable = model.getStudentHomeworkPage(PageExtra.getUid(), PageExtra.getClassId(), testPaperId,
                bizTerminalId, page, num)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GBStudentHomeworkListBean>() {
                    @Override
                    public void accept(GBStudentHomeworkListBean gbStudentHomeworkListBean) throws Exception {
                        if (gbStudentHomeworkListBean.code == 1) {
                            view.showHomeworkList(gbStudentHomeworkListBean);
                        } else {
                            view.showError("请求失败：" + gbStudentHomeworkListBean.msg);
                        }
                    }
                }, errorHandler);
        // Kept so that onLoadFailure can cancel it.
        disposables.add(disposable);
    }
}
