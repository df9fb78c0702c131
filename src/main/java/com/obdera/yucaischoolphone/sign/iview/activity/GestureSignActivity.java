/*
 * Gesture sign-in screen: it reads the course id, sign type and expected password from the
 * launching intent, then passes the container and the counter text view to
 * SignPresenter.showGestureSign. The SignView methods are the presenter's way back into the
 * screen. submitSign sends the stored password with the request. saveSignCacheAndClose records
 * course, user and sign type in EducationPrefs before finishing. clearSignCacheIfMatch removes
 * that record only when all three match the current screen.
 */
package com.obdera.yucaischoolphone.sign.iview.activity;

import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.util.EducationPrefs;
import com.obdera.yucaischoolphone.base.presenter.BasePresenter;
import com.obdera.yucaischoolphone.base.view.activity.BaseMvpActivity;
import com.obdera.yucaischoolphone.base.view.activity.MyBaseActivity;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.sign.iview.contract.SignView;
import com.obdera.yucaischoolphone.sign.presenter.SignPresenter;

/**
 * 手势签到页面
 */
public class GestureSignActivity extends BaseMvpActivity implements SignView {
    @BindView(R.id.fl_container)
    FrameLayout containerFl;
    @BindView(R.id.tv_sign_frequency)
    TextView signFrequencyTv;

    /**
     * Read as an int from the intent (0 when the extra is absent). It is sent as a string in
     * submitSign and cached as an int.
     */
    private int signType;
    private String syllabusId;
    private String signPwd;
    /**
     * A single request object is created per activity and reused by every submitSign call.
     */
    private CheckRequest signRequest = new CheckRequest();//签到请求

    @Override
    protected BasePresenter createPresenter() {
        // The result is cast to SignPresenter in initData and submitSign, so an override of
        // newPresenter must still return a SignPresenter.
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gesture_sign;
    }

    @Override
    protected void initParams() {
        super.initParams();
        signType = getIntent().getIntExtra("signType",0);
        // The intent key is "syllabusID", while the cache key is "syllabus_id". A missing string
        // extra comes back as null.
        syllabusId = getIntent().getStringExtra("syllabusID");
        signPwd = getIntent().getStringExtra("signPwd");
    }

    @Override
    protected void initData() {
        super.initData();
        // Uses the signPwd read in initParams; the presenter gets whatever value that left, null
        // included.
        setTitle(getResources().getString(R.string.number_gesture_title));
        ((SignPresenter) presenter).showGestureSign(this,containerFl,signPwd,signFrequencyTv);
    }

    @Override
    public void showToast(String error) {
        ToastUtil.show(this,error);
    }

    @Override
    public void showLoading() {
        // The dialog is tied to MyBaseActivity.getCurrentActivity() rather than this screen, and
        // hideLoading dismisses on whatever activity is current at that moment.
        LoadingDialog.show(MyBaseActivity.getCurrentActivity(),"加载中。。。");
    }

    @Override
    public void hideLoading() {
        LoadingDialog.dismiss(MyBaseActivity.getCurrentActivity());
    }

    /**
     * 监听到用户签到
     */
    @Override
    public void submitSign() {
        ((SignPresenter) presenter).submitSign(signRequest,syllabusId,signPwd, String.valueOf(signType));
    }

    /**
     * 缓存用户签到信息并关闭
     */
    @Override
    public void saveSignCacheAndClose() {
        // These three keys are read back and removed by clearSignCacheIfMatch. NumberSignActivity
        // uses the same names, so the keys must stay in step across both screens.
        EducationPrefs.putString("syllabus_id",syllabusId);
        EducationPrefs.putString("user_id", PageExtra.getUid());
        EducationPrefs.putInt("sign_type",signType);
        //finish
        finish();
    }

    /**
     * 错误处理并关闭
     */
    @Override
    public void closeOnError() {
        finish();
    }

    /**
     * 取消签到并关闭
     */
    @Override
    public void closeOnCancel() {
        finish();
    }

    /**
     * 清除签到缓存：当前页面与该缓存相关时
     */
    @Override
    public void clearSignCacheIfMatch() {
        String cacheSyllabusId = EducationPrefs.getString("syllabus_id");
        String cacheUserId = EducationPrefs.getString("user_id");
        int cacheSignType = EducationPrefs.getInt("sign_type");
        String currentUserId = PageExtra.getUid();
        //缓存的课程、用户和签到类型与当前一致
        boolean flag = cacheSyllabusId != null && cacheSyllabusId.equals(syllabusId) && cacheUserId.equals(currentUserId) && cacheSignType == signType;
        if(flag){
            EducationPrefs.remove("syllabus_id");
            EducationPrefs.remove("user_id");
            EducationPrefs.remove("sign_type");
        }
    }

    /**
     * Protected factory, so a subclass can supply a different SignPresenter.
     */
    protected SignPresenter newPresenter(){
        return new SignPresenter();
    }
}
