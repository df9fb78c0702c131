/*
 * Backs the order screen. onLoadSuccess only reports a missing network; requestPayParams fetches
 * the payment response on an IO thread and handles it on the main thread; onLoadFailure disposes
 * every pending request. A JSON body with code 1 is parsed into WXParamResp for onPayParams. Any
 * other code, and any error thrown while reading or parsing, goes to showMessage.
 */
package com.obdera.yucaischoolphone.pay.wechat;

import android.content.Context;

import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.check.resp.WXParamResp;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.simplelib.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

import java.util.Random;

import org.json.JSONObject;

class WeChatPresenter implements GetOrderContract.Presenter {

    private GetOrderContract.View2 view;
    /**
     * Holds every request's subscription; after onLoadFailure disposes it, any later addition is
     * disposed at once.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private CheckRequest orderApi;
    private Context context;

    WeChatPresenter(GetOrderContract.View2 view, Context context) {
        this.view = view;
        orderApi = new CheckRequest();
        this.context = context;
        random = new Random(66L);
    }

    @Override
    public void onLoadSuccess() {
        // Does nothing at all when the network is available.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.showMessage("无法联网，请检查手机网络连接。");
            return;
        }
    }

    @Override
    public void onLoadFailure() {
        disposables.dispose();
    }

    private Random random;

    @Override
    public void requestPayParams() {
        // Each call starts a new request, so repeated taps run side by side, each adding its own
        // disposable.
        Disposable disposable = orderApi
                .queryUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody result) throws Exception {
                        // The body is read once as a string, scanned for code and msg, then parsed
                        // again in full by Gson on success.
                        String s = result.string();
                        JSONObject jsonObject = new JSONObject(s);
                        // optInt gives 0 when "code" is missing, which falls to the message
                        // branch; optString gives an empty msg.
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        if (code == 1) {
                            WXParamResp paramResp = new GsonUtils().fromJson(s, WXParamResp.class);
                            view.onPayParams(paramResp);
                        } else {
                            view.showMessage(msg);
                        }
                    }
                }, errorConsumer);
        disposables.add(disposable);

    }

    private Consumer<Throwable> errorConsumer = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable result) throws Exception {
            // The Throwable's toString, class name included, becomes the toast text.
            view.showMessage(result.toString());
        }
    };
}
