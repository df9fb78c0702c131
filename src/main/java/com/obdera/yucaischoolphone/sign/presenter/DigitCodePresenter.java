/*
 * Drives the digit-code sign-in screen. It watches the code field, asks the view to submit once
 * the four entered characters match the expected code, and counts wrong attempts until the screen
 * closes. The submission goes through the SignModel supplied by createModel, and loading, toasts,
 * cache handling and closing are reported back to the SignView.
 */
package com.obdera.yucaischoolphone.sign.presenter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.base.bean.BaseJsonBean;
import com.obdera.yucaischoolphone.base.model.BaseModel;
import com.obdera.yucaischoolphone.base.presenter.BasePresenter;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.sign.contract.SignModel;
import com.obdera.yucaischoolphone.sign.contract.impl.SignModelImpl;
import com.obdera.yucaischoolphone.sign.iview.contract.SignView;

import okhttp3.ResponseBody;

public class DigitCodePresenter extends BasePresenter{
    @Override
    protected BaseModel createModel() {
        return createSignModel();
    }

    /**
     * Attempts left, shared by every watcher this presenter adds and never reset. Five wrong
     * entries take it to 4, 3, 2, 1 and 0.
     */
    private int errorCount = 5;

    public void watchDigitCode(EditText etDigitCode, final String digitCode, final TextView tvError){
        // With an empty expected code no listener is attached, so typing does nothing.
        if(!StringUtils.isEmpty(digitCode)){
            etDigitCode.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // A check runs only when the text is exactly four characters long. The length
                    // counts spaces, but the comparison uses the trimmed text.
                    if(s.length() == 4){
                        if(s.toString().trim().equals(digitCode)){
                            ((SignView)view).submitSign();
                        }else{
                            errorCount--;
                            tvError.setText("数字错误，您还可以尝试"+errorCount+"次");
                            // After the fifth wrong entry errorCount is 0. The error text then
                            // shows 0 tries, and the screen closes as cancelled with a failure
                            // toast.
                            if(errorCount == 0){
                                ((SignView)view).closeOnCancel();
                                ((SignView)view).showToast("签到失败");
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
            public void onSuccess(ResponseBody responseBody) throws Exception {
                ((SignView)view).hideLoading();
                // The body is read into a string once and parsed with fastjson, and isOk picks the
                // branch below.
                BaseJsonBean baseBean = JSON.parseObject(responseBody.string(), BaseJsonBean.class);
                // Both outcomes clear the sign cache, and only success saves it again before
                // closing.
                if(baseBean.isOk()){
                    ((SignView) view).showToast(baseBean.msg);
                    ((SignView) view).clearSignCacheIfMatch();
                    ((SignView) view).saveSignCacheAndClose();
                }else{
                    ((SignView) view).showToast(baseBean.msg);
                    ((SignView) view).clearSignCacheIfMatch();
                    ((SignView) view).closeOnError();
                }
            }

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
     * Protected so a subclass can supply another SignModel. createModel returns its result, and
     * submitSign casts model back to SignModel.
     */
    protected SignModel createSignModel() {
        return new SignModelImpl();
    }
}
