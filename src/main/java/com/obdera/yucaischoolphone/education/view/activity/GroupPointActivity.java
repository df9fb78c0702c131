/*
 * Screen with a fixed title that loads a list through ExamTeacherPresenter and shows a loading
 * dialog while the request runs. initViews creates the presenter, and initData, which depends on
 * it, starts loadList. The presenter replies through onRequestSucceeded or showMessage; both
 * dismiss the dialog, and showMessage also shows a toast. The left button finishes the activity,
 * and the right button has no action.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.view.View;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.education.presenter.ExamTeacherPresenter;

/**
 * 页面用途：小组加分
 */
public class GroupPointActivity extends BaseActivity implements ListContract.View2{
    private TextView titleTv;
    private TextView rightBtnTv;
    private TextView leftBtnTv;

    ListContract.Presenter presenter;

    @Override
    protected void beforeInit() {
        setContentView(R.layout.act_yuren_grouppoint);
    }

    @Override
    protected void initViews() {
        titleTv = (TextView) findViewById(R.id.titlebarTextView);
        rightBtnTv = (TextView) findViewById(R.id.rightButton);
        leftBtnTv = (TextView) findViewById(R.id.leftButton);

        // 这里标题栏头部为固定值
        titleTv.setText("小组加分");
        // initData calls loadList on this presenter, so initViews has to run first.
        presenter=new ExamTeacherPresenter(this,activity);
        presenter.onLoadSuccess();
    }

    @Override
    protected void initData() {
        // Shown until onRequestSucceeded or showMessage dismisses it.
        LoadingDialog.show(activity,"请稍候...");
        presenter.loadList();
    }

    @Override
    protected void initListeners() {
        rightBtnTv.setOnClickListener(this);
        leftBtnTv.setOnClickListener(this);
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rightButton:

                break;
            case R.id.leftButton://返回
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestSucceeded() {
        LoadingDialog.dismiss(activity);
    }

    @Override
    public void showMessage(String msg) {
        LoadingDialog.dismiss(activity);
        ToastUtil.showToast(activity,msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onLoadFailure();
    }
}
