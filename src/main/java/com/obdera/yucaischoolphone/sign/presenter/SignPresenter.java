package com.obdera.yucaischoolphone.sign.presenter;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.a.a.a_2;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.base.bean.BaseJsonBean;
import com.obdera.yucaischoolphone.base.model.BaseModel;
import com.obdera.yucaischoolphone.base.presenter.BasePresenter;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.sign.contract.SignModel;
import com.obdera.yucaischoolphone.sign.contract.impl.SignModelImpl;
import com.obdera.yucaischoolphone.sign.gesture.GestureSignListeners;
import com.obdera.yucaischoolphone.sign.gesture.GestureSignView;
import com.obdera.yucaischoolphone.sign.iview.signin.SignView;

import d.ae;

/**
 * 手势签到的presenter
 */

public class SignPresenter extends BasePresenter{

    @Override
    protected BaseModel createModel() {
        return createModel3();
    }

    private GestureSignView gestureView;

    //初始化手势签到
    public void showGestureSign(Context ctx, FrameLayout layout, String signPwd, final TextView tvError){
        if(!StringUtils.isEmpty(signPwd)){
            gestureView = new GestureSignView(ctx, true, signPwd, new GestureSignListeners.SignListener(){

                @Override
                public void onGestureInput(String gesturePwd) {

                }

                @Override
                public void onGestureMatched() {
                    gestureView.clearPattern(0L);
                    ((SignView)view).onVerifyPassed();
                }

                @Override
                public void onGestureMismatched(int count) {
                    gestureView.clearPattern(1000L);
                    tvError.setText("手势错误，您还可以尝试"+count+"次");
                    if(count == 0){
                        ((SignView)view).showMessage("签到失败！");
                        ((SignView)view).onVerifyFailed();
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
            public void onSuccess(ae responseBody) throws Exception {
                ((SignView)view).hideLoading();
                BaseJsonBean baseBean = a_2.a(responseBody.g(), BaseJsonBean.class);
                if(baseBean.isOk()){
                    ((SignView)view).showMessage(baseBean.msg);
                    ((SignView) view).onSignFinished();
                    ((SignView) view).onSignSuccess();
                }else{
                    ((SignView) view).showMessage(baseBean.msg);
                    ((SignView) view).onSignFailed();
                }

            }

            @Override
            public void onError(Throwable tb) {
                ((SignView)view).hideLoading();
                ((SignView)view).showMessage("服务器错误，请稍后重试！");
                ((SignView) view).onSignFinished();
                ((SignView) view).onSignFailed();
            }
        });
    }

    protected SignModel createModel3() {
        return new SignModelImpl();
    }
}
