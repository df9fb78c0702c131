/*
 * Drives the gesture sign-in screen. It builds a GestureSignView that checks the drawn pattern
 * against signPwd, asks the view to submit on a match, and closes the screen when no attempts
 * remain. The submission goes through the SignModel supplied by createModel, and loading, toasts,
 * cache handling and closing are reported to the SignView.
 */
package com.obdera.yucaischoolphone.sign.presenter;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.base.bean.BaseJsonBean;
import com.obdera.yucaischoolphone.base.model.BaseModel;
import com.obdera.yucaischoolphone.base.presenter.BasePresenter;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.sign.contract.SignModel;
import com.obdera.yucaischoolphone.sign.contract.impl.SignModelImpl;
import com.obdera.yucaischoolphone.sign.gesture.GestureSignListeners;
import com.obdera.yucaischoolphone.sign.gesture.GestureSignView;
import com.obdera.yucaischoolphone.sign.iview.contract.SignView;

import okhttp3.ResponseBody;

/**
 * 手势签到的presenter
 */

public class SignPresenter extends BasePresenter{

    @Override
    protected BaseModel createModel() {
        return createSignModel();
    }

    /**
     * Created by showGestureSign and read by its listener to clear the pattern, so it stays null
     * until a non-empty password has been shown.
     */
    private GestureSignView gestureView;

    //初始化手势签到
    public void showGestureSign(Context ctx, FrameLayout layout, String signPwd, final TextView tvError){
        // An empty signPwd means no gesture view is built.
        if(!StringUtils.isEmpty(signPwd)){
            gestureView = new GestureSignView(ctx, true, signPwd, new GestureSignListeners.SignListener(){

                @Override
                public void onGestureInput(String gesturePwd) {

                }

                @Override
                public void onGestureMatched() {
                    // The pattern is cleared with 0L here and with 1000L on a mismatch.
                    gestureView.clearPattern(0L);
                    ((SignView)view).submitSign();
                }

                @Override
                public void onGestureMismatched(int count) {
                    gestureView.clearPattern(1000L);
                    // count comes from GestureSignView and is shown as the tries left. This class
                    // keeps no attempt counter of its own, and a count of 0 ends the sign-in as
                    // cancelled.
                    tvError.setText("手势错误，您还可以尝试"+count+"次");
                    if(count == 0){
                        ((SignView)view).showToast("签到失败！");
                        ((SignView)view).closeOnCancel();
                    }

                }
            });
            gestureView.setParentView(layout);
        }
    }

    /**
     * 发送签到请求
     */
    public void submitSign(CheckRequest checkRequest, String classId, String syllabusId, String userId){
        ((SignView)view).showLoading();
        ((SignModel)model).signIn(checkRequest, classId, syllabusId, userId, new SignModel.SignCallback(){

            @Override
            public void onSuccess(ResponseBody responseBody) throws Exception {
                ((SignView)view).hideLoading();
                BaseJsonBean baseBean = JSON.parseObject(responseBody.string(), BaseJsonBean.class);
                // On a non-ok result this branch does not clear the sign cache. The error path
                // below and the digit-code presenter both clear it.
                if(baseBean.isOk()){
                    ((SignView)view).showToast(baseBean.msg);
                    ((SignView) view).clearSignCacheIfMatch();
                    ((SignView) view).saveSignCacheAndClose();
                }else{
                    ((SignView) view).showToast(baseBean.msg);
                    ((SignView) view).closeOnError();
                }

            }

            // Network failures land here, and so does an exception thrown by onSuccess, such as a
            // parse failure. Each shows a generic server error toast.
            @Override
            public void onError(Throwable tb) {
                ((SignView)view).hideLoading();
                ((SignView)view).showToast("服务器错误，请稍后重试！");
                ((SignView) view).clearSignCacheIfMatch();
                ((SignView) view).closeOnError();
            }
        });
    }

    /**
     * Protected so a subclass can substitute its own SignModel.
     */
    protected SignModel createSignModel() {
        return new SignModelImpl();
    }
}
