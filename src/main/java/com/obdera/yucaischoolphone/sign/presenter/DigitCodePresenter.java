package com.obdera.yucaischoolphone.sign.presenter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.a.a.a_2;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.base.bean.BaseJsonBean;
import com.obdera.yucaischoolphone.base.model.BaseModel;
import com.obdera.yucaischoolphone.base.presenter.BasePresenter;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.sign.contract.SignModel;
import com.obdera.yucaischoolphone.sign.contract.impl.SignModelImpl;
import com.obdera.yucaischoolphone.sign.iview.signin.SignView;

import d.ae;

public class DigitCodePresenter extends BasePresenter{
    @Override
    protected BaseModel createModel() {
        return createModel4();
    }

    private int errorCount = 5;

    public void watchDigitCode(EditText etDigitCode, final String digitCode, final TextView tvError){
        if(!StringUtils.isEmpty(digitCode)){
            etDigitCode.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(s.length() == 4){
                        if(s.toString().trim().equals(digitCode)){
                            ((SignView)view).onVerifyPassed();
                        }else{
                            errorCount--;
                            tvError.setText("数字错误，您还可以尝试"+errorCount+"次");
                            if(errorCount == 0){
                                ((SignView)view).onVerifyFailed();
                                ((SignView)view).showMessage("签到失败");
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

    public void submitSign(CheckRequest checkRequest, String classId, String syllabusId, String userId){
        ((SignView)view).showLoading();
        ((SignModel)model).signIn(checkRequest, classId, syllabusId, userId, new SignModel.SignCallback() {
            @Override
            public void onSuccess(ae responseBody) throws Exception {
                ((SignView)view).hideLoading();
                BaseJsonBean baseBean = a_2.a(responseBody.g(), BaseJsonBean.class);
                if(baseBean.isOk()){
                    ((SignView) view).showMessage(baseBean.msg);
                    ((SignView) view).onSignFinished();
                    ((SignView) view).onSignSuccess();
                }else{
                    ((SignView) view).showMessage(baseBean.msg);
                    ((SignView) view).onSignFinished();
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

    protected SignModel createModel4() {
        return new SignModelImpl();
    }
}
