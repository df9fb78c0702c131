/*
 * Handles sign-in by typed code. A TextWatcher compares each four-character input with the
 * expected code and counts down the remaining attempts. A separate server request then submits the
 * sign. The attempt counter is a field, so every watcher bound by one presenter instance shares
 * it, and bindCodeInput never resets it. Each outcome becomes calls on an EducateNumberSignView,
 * and the fetcher comes from newModel through createModel.
 */
package com.obdera.yucaischoolphone.education.presenter2;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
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

import okhttp3.ResponseBody;

public class DigitSignPresenter extends BasePresenter {

    /**
     * Attempts left. Each wrong four-character input takes one. After five wrong inputs the count
     * goes 4, 3, 2, 1, 0, and lockSign runs on the fifth.
     */
    private int retryMaxTimes = 5;

    @Override
    protected BaseModel createModel() {
        return newModel();
    }


    public void bindCodeInput(EditText inputView, final String code, final TextView tipView) {
        // A null or empty code (per StringUtils.isEmpty) attaches no watcher, so typing in the
        // field does nothing.
        if (!StringUtils.isEmpty(code)) {
            inputView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // the sign code has four digits
                    if (s.length() == 4) {
                        // Only the input is trimmed, not code. An input of four characters with a
                        // space trims to three and cannot equal a four-character code, so it
                        // counts as a wrong attempt.
                        if (s.toString().trim().equals(code)) {
                            ((EducateNumberSignView) view).showSignSuccess();
                        } else {
                            // The count drops before the tip is built, so the tip shows the
                            // attempts left after this one.
                            --retryMaxTimes;
                            tipView.setText("数字错误，您还可以尝试" + retryMaxTimes + "次");
                            // The lock runs only when the count equals exactly zero.
                            if (retryMaxTimes == 0) {
                                ((EducateNumberSignView) view).lockSign();
                                ((EducateNumberSignView) view).showMessage("签到失败");
                            }
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        }
    }


    /**
     * The course, task, task type and sign method identifiers go to the fetcher unchanged. The
     * sign loading indicator is shown before the request, and each callback hides it first.
     */
    public void submitSign(CheckRequest request, io.reactivex.disposables.CompositeDisposable lifecycleProvider, String courseId, String taskId, String taskType, String signMethod) {
        ((EducateNumberSignView) view).showSignLoading();
        ((DetailFetcher) model).fetch(request, lifecycleProvider, courseId, taskId, taskType, signMethod, new RequestCallback() {
            @Override
            public void onSuccess(ResponseBody response) throws Exception {
                ((EducateNumberSignView) view).hideSignLoading();
                BaseJsonBean jsonBean = com.alibaba.fastjson.JSON.parseObject(response.string(), BaseJsonBean.class);
                // Both the ok and the not-ok branch show the server's msg and disable signing.
                // Only the final call differs: the signed state for ok, retry for not-ok.
                if (jsonBean.isOk()) {
                    ((EducateNumberSignView) view).showMessage(jsonBean.msg);
                    ((EducateNumberSignView) view).disableSign();
                    ((EducateNumberSignView) view).showSignedState();
                } else {
                    ((EducateNumberSignView) view).showMessage(jsonBean.msg);
                    ((EducateNumberSignView) view).disableSign();
                    ((EducateNumberSignView) view).showRetry();
                }
            }

            // A failed request shows a fixed message instead of the throwable's text. It then
            // disables signing and offers retry, the same as a not-ok response.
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
