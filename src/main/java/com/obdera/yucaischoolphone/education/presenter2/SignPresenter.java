/*
 * Handles sign-in by gesture. It builds a GestureSignView that checks drawn gestures against an
 * expected code and reports matches and mismatches to a listener, and it submits the sign to the
 * server through a DetailFetcher. GestureSignView does the retry counting and passes the attempts
 * left into the listener. Each outcome becomes calls on an EducateNumberSignView.
 */
package com.obdera.yucaischoolphone.education.presenter2;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.base.bean.BaseJsonBean;
import com.obdera.yucaischoolphone.base.model.BaseModel;
import com.obdera.yucaischoolphone.base.presenter.BasePresenter;
import com.obdera.yucaischoolphone.base.presenter.RequestCallback;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.education.fetch.DetailFetcher;
import com.obdera.yucaischoolphone.education.fetch.impl.DetailFetcherImpl;
import com.obdera.yucaischoolphone.education.view.view.EducateNumberSignView;
import com.obdera.yucaischoolphone.sign.gesture.GestureSignListeners;
import com.obdera.yucaischoolphone.sign.gesture.GestureSignView;

import okhttp3.ResponseBody;

public class SignPresenter extends BasePresenter {

    /**
     * Assigned only in startGestureSign. The listener calls displayPath on this field, so it must
     * be set before any gesture callback fires.
     */
    private GestureSignView signer;

    @Override
    protected BaseModel createModel() {
        return newModel();
    }


    public void startGestureSign(final Context context, FrameLayout layout, String gestureCode, final TextView tipView) {
        // A null or empty gesture code (per StringUtils.isEmpty) builds nothing and adds nothing
        // to the layout, and signer keeps its earlier value.
        if (!StringUtils.isEmpty(gestureCode)) {
            signer = new GestureSignView(context, true, gestureCode, new GestureSignListeners.SignListener() {
                @Override
                public void onGestureInput(String result) {

                }

                @Override
                public void onGestureMatched() {
                    signer.displayPath(0L);
                    ((EducateNumberSignView) view).showSignSuccess();
                }

                @Override
                public void onGestureMismatched(int retryleft) {
                    signer.displayPath(1000L);
                    // The tip includes retryleft as the gesture view reports it. This presenter
                    // does no counting of its own.
                    tipView.setText("手势错误，您还可以尝试" + retryleft + "次");
                    // The failure message and the lock run only when retryleft is exactly zero.
                    if (retryleft == 0) {
                        ((EducateNumberSignView) view).showMessage("签到失败！");
                        ((EducateNumberSignView) view).lockSign();
                    }
                }
            });
            // The gesture view is attached to the given layout only after its listener has been
            // set up in the constructor.
            signer.setParentView(layout);
        }
    }


    /**
     * A not-ok response shows the server's msg and offers retry, but it does not call disableSign.
     * A failed request does disable signing before it offers retry. The loading indicator is
     * hidden first in both callbacks.
     */
    public void submitSign(CheckRequest request, io.reactivex.disposables.CompositeDisposable lifecycleProvider, String courseId, String taskId, String taskType, String signMethod) {
        ((EducateNumberSignView) view).showSignLoading();
        ((DetailFetcher) model).fetch(request, lifecycleProvider, courseId, taskId, taskType, signMethod, new RequestCallback() {
            @Override
            public void onSuccess(ResponseBody response) throws Exception {
                ((EducateNumberSignView) view).hideSignLoading();
                BaseJsonBean jsonBean = com.alibaba.fastjson.JSON.parseObject(response.string(), BaseJsonBean.class);
                if (jsonBean.isOk()) {
                    ((EducateNumberSignView) view).showMessage(jsonBean.msg);
                    ((EducateNumberSignView) view).disableSign();
                    ((EducateNumberSignView) view).showSignedState();
                } else {
                    ((EducateNumberSignView) view).showMessage(jsonBean.msg);
                    ((EducateNumberSignView) view).showRetry();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                ((EducateNumberSignView) view).hideSignLoading();
                ((EducateNumberSignView) view).showMessage("服务器错误，请稍后重试！");
                ((EducateNumberSignView) view).disableSign();
                ((EducateNumberSignView) view).showRetry();
            }
        });
    }


    /**
     * Override point for the fetcher that createModel installs as the model.
     */
    protected DetailFetcher newModel() {
        return new DetailFetcherImpl();
    }


}
