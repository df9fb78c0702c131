/*
 * Sends a sign-in request on the io scheduler and delivers the reply on the main thread. A JSON
 * code of 1 gives onSignSuccess with msg, and any other code gives onError with msg. Without
 * network it reports an error and sends nothing. Subscriptions are held in disposables, which
 * onLoadFailure disposes.
 */
package com.obdera.yucaischoolphone.sign;

import android.content.Context;

import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.check.api.CheckRequest;

import okhttp3.ResponseBody;

import java.util.Random;

import org.json.JSONObject;

class SignPresenter implements SignContract.SignSubmitListener {
    private Random random;
    private CheckRequest signApi;
    private SignContract.SignView view;
    private Context context;
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    SignPresenter(SignContract.SignView view, Context context) {
        this.view = view;
        signApi = new CheckRequest();
        this.context = context;
        random = new Random(66);
    }

    @Override
    public void onLoadSuccess() {

    }

    @Override
    public void onLoadFailure() {
        disposables.dispose();
    }

    @Override
    public void submitSign(String uid, String code, String signKey) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.onError("无法联网，请检查手机网络连接。");
        } else {
            disposables.add(signApi.submitSignIn(uid, code, signKey)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe((io.reactivex.functions.Consumer<ResponseBody>) responseBody -> {
                        // The body is read in full as a string; a read or JSON parse failure
                        // inside this consumer goes to errorHandler.
                        String result = responseBody.string();
                        JSONObject jsonObject = new JSONObject(result);
                        // optInt yields 0 when code is missing, so such a reply takes the error
                        // branch.
                        int resultCode = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        if (resultCode == 1) {
                            view.onSignSuccess(msg);
                        } else {
                            view.onError(msg);
                        }
                    }, errorHandler));
        }
    }

    /**
     * Any failure of the request or of handling its reply shows one fixed server error message.
     */
    private io.reactivex.functions.Consumer<Throwable> errorHandler = new io.reactivex.functions.Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            view.onError("服务器错误，请稍后重试或刷新页面。");
        }
    };
}
