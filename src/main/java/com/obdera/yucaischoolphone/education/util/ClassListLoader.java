/*
 * Fetches the classes of one activity and returns them through a callback while a loading dialog
 * is shown. Callers get one shared instance through getInstance. loadClassList runs the request on
 * the IO scheduler and handles the response on the main thread. It registers the subscription with
 * the caller's CompositeDisposable so the caller can cancel it. Errors and not-ok responses end in
 * a toast instead of the callback.
 */
package com.obdera.yucaischoolphone.education.util;

import android.content.Context;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.education.bean.StudentClassInfo;

import okhttp3.ResponseBody;

import java.util.List;

/**
 * <br>功能描述：班级数据加载
 */
public class ClassListLoader {

    public interface ClassListCallback {
        void onClassListLoaded(List<StudentClassInfo.ClassListInfo> classList);
    }

    private ClassListLoader() {

    }

    /**
     * The holder class is initialized, and the instance built, only on the first getInstance call;
     * JVM class initialization makes this happen once.
     */
    private static class ClassListHolder {
        private static final ClassListLoader instance = new ClassListLoader();
    }

    public static final ClassListLoader getInstance() {
        //静态内部类单例 （延迟加载）
        return ClassListHolder.instance;
    }

    public void loadClassList(final Context context, CheckRequest request, io.reactivex.disposables.CompositeDisposable provider, String activityId, final ClassListLoader.ClassListCallback callback) {
        LoadingDialog.show(context, "加载中。。。");
        // Adding the subscription to provider lets the caller dispose it, after which the
        // consumers below no longer run.
        provider.add(request.queryActivity(activityId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        // The dialog is dismissed before parsing, so it closes whatever the
                        // response holds.
                        LoadingDialog.dismiss(context);
                        final StudentClassInfo studentClassInfo = com.alibaba.fastjson.JSON.parseObject(responseBody.string(), StudentClassInfo.class);
                        if (studentClassInfo.isOk()) {
                            // With a null callback the loaded list is dropped; otherwise it is
                            // passed on as parsed, without checks.
                            if (null != callback) {
                                callback.onClassListLoaded(studentClassInfo.getClassList());
                            }
                        } else {
                            ToastUtil.show(context, studentClassInfo.getMsg());
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LoadingDialog.dismiss(context);
                        ToastUtil.show(context, throwable.toString());
                    }
                })
        );
    }
}
