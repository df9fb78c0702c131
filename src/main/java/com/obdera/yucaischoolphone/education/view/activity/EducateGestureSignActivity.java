/*
 * Runs a gesture sign-in screen. It reads signType and signPwd from the launching Intent and asks
 * a SignPresenter to draw the gesture input into the container frame. It then reacts through the
 * EducateNumberSignView methods it implements. A successful gesture submits the sign through the
 * presenter; once the sign is recorded, the user id and sign type are stored in EducationPrefs and
 * the screen closes. A retry removes that stored pair only when it matches the current user and
 * type.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.presenter.BasePresenter;
import com.obdera.yucaischoolphone.base.util.EducationPrefs;
import com.obdera.yucaischoolphone.base.view.activity.BaseMvpActivity;
import com.obdera.yucaischoolphone.base.view.activity.MyBaseActivity;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.education.presenter2.SignPresenter;
import com.obdera.yucaischoolphone.education.view.view.EducateNumberSignView;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

import io.reactivex.disposables.CompositeDisposable;

public class EducateGestureSignActivity extends BaseMvpActivity implements EducateNumberSignView {
    @BindView(R.id.fl_container)
    FrameLayout containerFl;
    @BindView(R.id.tv_sign_frequency)
    TextView signFrequencyTv;
    private int signType;
    private String signPwd;
    private CheckRequest gestureApi = new CheckRequest();
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected BasePresenter createPresenter() {
        // Goes through newPresenter, so a subclass can override that method to supply a different
        // SignPresenter.
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_educate_gesture_sign;
    }

    @Override
    protected void initParams() {
        super.initParams();
        // signType is 0 when the extra is absent, and signPwd is then null.
        signType = getIntent().getIntExtra("signType", 0);
        signPwd = getIntent().getStringExtra("signPwd");
    }

    @Override
    protected void initData() {
        super.initData();
        // The next line casts presenter to SignPresenter, which holds because createPresenter
        // returns one.
        setTitle(getResources().getString(R.string.number_gesture_title));
        ((SignPresenter) presenter).startGestureSign(this, containerFl, signPwd, signFrequencyTv);
    }

    protected SignPresenter newPresenter() {
        return new SignPresenter();
    }

    @Override
    protected void onDestroy() {
        // Disposed before super.onDestroy so a pending submit request cannot call back into this
        // screen after it closes.
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.show(this, message);
    }

    @Override
    public void showSignLoading() {
        // The loading dialog is tied to whichever activity MyBaseActivity reports as current,
        // which may not be this one.
        LoadingDialog.show(MyBaseActivity.getCurrentActivity(), "正在加载中...");
    }

    @Override
    public void hideSignLoading() {
        LoadingDialog.dismiss(MyBaseActivity.getCurrentActivity());
    }

    /**
     * Passes disposables so the submit request is cancelled in onDestroy. signType is sent as its
     * decimal string, so 2 becomes "2".
     */
    @Override
    public void showSignSuccess() {
        ((SignPresenter) presenter).submitSign(gestureApi, disposables, ModelApplication.accountDomain, ModelApplication.siteCode, signPwd, String.valueOf(signType));
    }

    @Override
    public void showSignedState() {
        // Records the user and sign type after a successful sign-in. showRetry removes these
        // same keys.
        EducationPrefs.putString("education_user_id", PageExtra.getUid());
        EducationPrefs.putInt("education_sign_type", signType);
        finish();
    }

    /**
     * A disabled sign and a locked sign both just close the screen, without touching the stored
     * sign record.
     */
    @Override
    public void disableSign() {
        finish();
    }

    @Override
    public void lockSign() {
        finish();
    }

    @Override
    public void showRetry() {
        //清除签到缓存
        String userId = EducationPrefs.getString("education_user_id");
        // This local signType hides the field, so the comparison below uses this.signType for the
        // screen's own type.
        int signType = EducationPrefs.getInt("education_sign_type");
        // Only the pair that showSignedState wrote for the same user and type is removed. A record
        // left by another user or another sign type stays in place.
        if (userId.equals(PageExtra.getUid()) && signType == this.signType) {
            EducationPrefs.remove("education_user_id");
            EducationPrefs.remove("education_sign_type");
        }
    }
}
