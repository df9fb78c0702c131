/*
 * Screen where the user enters a digital signature code; DigitSignPresenter checks it and calls
 * back into the view methods here. The intent supplies the sign type and expected password, and
 * the presenter receives them with the input and frequency views. showSignSuccess hands the typed
 * text back for submission. A signed, disabled or locked outcome closes the screen, and a signed
 * one first caches the current uid and sign type in EducationPrefs.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.util.EducationPrefs;
import com.obdera.yucaischoolphone.base.util.TextUtil;
import com.obdera.yucaischoolphone.base.view.activity.BaseMvpActivity;
import com.obdera.yucaischoolphone.base.view.activity.MyBaseActivity;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.education.presenter2.DigitSignPresenter;
import com.obdera.yucaischoolphone.education.view.view.EducateNumberSignView;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

/**
 * description: 数字签名
 */

public class EducateNumberSignActivity extends BaseMvpActivity<DigitSignPresenter, EducateNumberSignView> implements EducateNumberSignView {

    @BindView(R.id.tv_sign_frequency)
    TextView signFrequencyTv;
    @BindView(R.id.et_sign_input)
    EditText signInputEt;

    /**
     * Handed to the presenter in showSignSuccess; its subscriptions are collected in disposables,
     * which onDestroy disposes.
     */
    private CheckRequest checkRequest = new CheckRequest();
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    private int signType;
    private String signPwd;

    @Override
    protected DigitSignPresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_educate_number_sign;
    }

    @Override
    protected void initParams() {
        super.initParams();

        // Defaults to 0 when the extra is absent, and signPwd is then null.
        signType = getIntent().getIntExtra("signType", 0);
        signPwd = getIntent().getStringExtra("signPwd");
    }

    @Override
    protected void initData() {
        super.initData();
        setTitle(getResources().getString(R.string.number_sign_title));
        presenter.bindCodeInput(signInputEt, signPwd, signFrequencyTv);
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void showSignLoading() {
        LoadingDialog.show(MyBaseActivity.getCurrentActivity(), "正在加载中...");
    }

    @Override
    public void hideSignLoading() {
        LoadingDialog.dismiss(MyBaseActivity.getCurrentActivity());
    }

    @Override
    public void showSignSuccess() {
        // Shows nothing itself: it submits the entered text with the global account domain and
        // site code, and signType goes as its decimal string, e.g. 3 becomes "3".
        presenter.submitSign(checkRequest, disposables, ModelApplication.accountDomain, ModelApplication.siteCode, TextUtil.getText(signInputEt), String.valueOf(signType));
    }

    @Override
    public void showSignedState() {
        /*缓存最近一次进行签名检查的用户账户和选择组建*/
        EducationPrefs.putString("education_user_id", PageExtra.getUid());
        // These two keys are the ones showRetry compares against the current user and type.
        EducationPrefs.putInt("education_sign_type", signType);
        finish();
    }

    @Override
    public void disableSign() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Disposing first ends the pending subscriptions so their results no longer reach this
        // closing screen.
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public void lockSign() {
        finish();
    }

    @Override
    public void showRetry() {
        String userID = EducationPrefs.getString("education_user_id");
        String savedSignType = EducationPrefs.getString("education_sign_type");

        /*缓存属于当前用户和签名类型时清除缓存*/
        if (userID.equals(PageExtra.getUid()) && savedSignType.equals(String.valueOf(signType))) {
            EducationPrefs.remove("education_user_id");
            EducationPrefs.remove("education_sign_type");
        }
    }

    /**
     * Used by createPresenter, so a subclass can override it to supply another presenter.
     */
    protected DigitSignPresenter buildPresenter() {
        return new DigitSignPresenter();
    }
}
