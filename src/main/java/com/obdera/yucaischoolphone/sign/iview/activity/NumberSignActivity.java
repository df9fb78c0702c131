/*
 * Digit-code sign-in screen: it reads course id, sign type and expected code from the intent and
 * hands the input field and counter view to DigitCodePresenter.watchDigitCode. On submitSign it
 * sends the text the user typed, not the stored code. The close callbacks either cache course,
 * user and sign type in EducationPrefs or simply finish. clearSignCacheIfMatch clears that cache
 * only for a full match, comparing every value as a string.
 */
package com.obdera.yucaischoolphone.sign.iview.activity;

import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.util.EducationPrefs;
import com.obdera.yucaischoolphone.base.util.HttpHelper;
import com.obdera.yucaischoolphone.base.presenter.BasePresenter;
import com.obdera.yucaischoolphone.base.view.activity.BaseMvpActivity;
import com.obdera.yucaischoolphone.base.view.activity.MyBaseActivity;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.sign.iview.contract.SignView;
import com.obdera.yucaischoolphone.sign.presenter.DigitCodePresenter;

/**
 * 数字签到页面
 */
public class NumberSignActivity extends BaseMvpActivity implements SignView {
    @BindView(R.id.tv_sign_frequency)
    TextView signFrequencyTv;
    @BindView(R.id.et_sign_input)
    EditText signInputEt;

    /**
     * One request object per activity, reused for every submission.
     */
    private CheckRequest signRequest = new CheckRequest();//签到请求
    private int signType;
    private String syllabusId;
    private String signPwd;

    @Override
    protected BasePresenter createPresenter() {
        // initData and submitSign cast this to DigitCodePresenter, so newPresenter overrides must
        // return that type.
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_number_sign;
    }

    @Override
    protected void initParams() {
        super.initParams();
        signType = getIntent().getIntExtra("signType",0);
        // The intent key "syllabusID" differs from the cache key "syllabus_id".
        syllabusId = getIntent().getStringExtra("syllabusID");
        signPwd = getIntent().getStringExtra("signPwd");
    }

    @Override
    protected void initData() {
        super.initData();
        setTitle(getResources().getString(R.string.number_sign_title));
        ((DigitCodePresenter) presenter).watchDigitCode(signInputEt,signPwd,signFrequencyTv);
    }

    @Override
    public void showToast(String error) {
        ToastUtil.show(this,error);
    }

    @Override
    public void showLoading() {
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
        ((DigitCodePresenter) presenter).submitSign(signRequest,syllabusId, HttpHelper.getInputText(signInputEt),String.valueOf(signType));
    }

    /**
     * 缓存用户签到信息并关闭
     */
    @Override
    public void saveSignCacheAndClose() {
        // Same keys as GestureSignActivity, so a record saved by either screen is visible to both
        // clear methods.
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
        // Appending "" turns a null lookup into the string "null", so the equals calls below never
        // see a null receiver. With nothing cached, "null" will not equal a real course id.
        String cacheSyllabusId = EducationPrefs.getString("syllabus_id") + "";
        String cacheUserId = EducationPrefs.getString("user_id") + "";
        // The cached int is compared as text. For example, cached 1 becomes "1" and matches
        // String.valueOf(1).
        String cacheSignType = EducationPrefs.getInt("sign_type") + "";
        String currentUserId = PageExtra.getUid();
        //缓存的课程、用户和签到类型与当前一致
        boolean flag = cacheSyllabusId.equals(syllabusId) && cacheUserId.equals(currentUserId) && cacheSignType.equals(String.valueOf(signType));
        // Removal happens only when course, user and type all match, so another user's or course's
        // record survives.
        if(flag){
            EducationPrefs.remove("syllabus_id");
            EducationPrefs.remove("user_id");
            EducationPrefs.remove("sign_type");
        }
    }

    protected DigitCodePresenter newPresenter(){
        return new DigitCodePresenter();
    }
}
