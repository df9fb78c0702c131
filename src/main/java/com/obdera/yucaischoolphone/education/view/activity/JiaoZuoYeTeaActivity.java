/*
 * Lists homework entries for a class. initData shows a loading dialog and asks the presenter for
 * homework with classId. showHomework then binds the result to a new JiaoZuoYeAdapter, while
 * showMessage reports errors as a toast. Both callbacks close the loading dialog.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.education.adapter.JiaoZuoYeAdapter;
import com.obdera.yucaischoolphone.education.bean.JiaoZuoYeObj;
import com.obdera.yucaischoolphone.education.presenter.HomeworkPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 查作业详情列表
 */
public class JiaoZuoYeTeaActivity extends BaseActivity implements HomeworkListContract.View2{
    HomeworkListContract.Presenter presenter;
    private TextView titleText;//标题
    private TextView rightText;//右侧文字
    private TextView leftText;//左侧文字
    private ListView listView;
    private List<JiaoZuoYeObj> homeworkList = new ArrayList<JiaoZuoYeObj>();
    /**
     * Nothing in this class assigns it, so loadHomework receives the empty string.
     */
    String classId = "";
    @Override
    protected void beforeInit() {
        setContentView(R.layout.act_yuren_jiaozuoyetea);
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.titlebarTextView);//标题
        rightText = (TextView) findViewById(R.id.rightButton);//右侧文字
        leftText = (TextView) findViewById(R.id.leftButton);//左侧文字
        listView = (ListView) findViewById(R.id.lv_yuren_jiaozuoye);
        presenter = new HomeworkPresenter(this, activity);
        // Called right after construction; onDestroy pairs it with onLoadFailure.
        presenter.onLoadSuccess();
    }

    @Override
    protected void initData() {
        // Loads once when the screen is built, not on every onStart, so returning here does not
        // refresh the list.
        LoadingDialog.show(activity, "请稍候...");
        presenter.loadHomework(classId);
    }
    @Override
    protected void initListeners() {
        rightText.setOnClickListener(this);
        leftText.setOnClickListener(this);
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
        int i = v.getId();
        if (R.id.rightButton == i) {

        } else if (R.id.leftButton == i) {
            finish();
        }
    }

    @Override
    public void showHomework(List<JiaoZuoYeObj> list) {
        LoadingDialog.dismiss(activity);
        // Swaps the reference instead of copying, so a new adapter is built for every result.
        homeworkList = list;
        JiaoZuoYeAdapter jiaoZuoYeAdapter = new JiaoZuoYeAdapter(activity, homeworkList);
        listView.setAdapter(jiaoZuoYeAdapter);
    }

    @Override
    public void showMessage(String resp) {
        LoadingDialog.dismiss(activity);
        ToastUtil.show(activity, resp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the onLoadSuccess call made in initViews.
        presenter.onLoadFailure();
    }
}
