/*
 * Edits a task's text content with a live 1000-character counter. initData shows a wait dialog and
 * calls loadData on the presenter, which is created in initViews. The dialog closes only when the
 * presenter reports through showMessage. The left title-bar button closes the screen.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.check.demo.DemoContract;
import com.obdera.yucaischoolphone.check.demo.DemoPresenter;

public class YRCreateTaskContentActivity extends BaseActivity implements DemoContract.View{

    private TextView titleView;
    private TextView rightButton;
    private TextView leftButton;
    private TextView countView;
    private EditText contentEdit;

    DemoContract.Presenter presenter;

    @Override
    protected void beforeInit() {
        setContentView(R.layout.act_yuren_createtaskcontent);
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.titlebarTextView);
        rightButton = (TextView) findViewById(R.id.rightButton);
        leftButton = (TextView) findViewById(R.id.leftButton);
        countView = (TextView) findViewById(R.id.tv_yuren_createtask_num);
        contentEdit = (EditText) findViewById(R.id.et_yuren_createtask);

        titleView.setText("任务内容");
        // Showing the right button and clearing its background resource turns it into a plain text
        // "完成" (done) button.
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setBackgroundResource(0);
        rightButton.setText("完成");

        // Paired with onLoadFailure, which is called when the screen is destroyed.
        presenter = new DemoPresenter(this,activity);
        presenter.onLoadSuccess();
    }

    @Override
    protected void initData() {
        // The dialog stays up until showMessage dismisses it.
        LoadingDialog.show(activity,"请稍候...");
        presenter.loadData();
    }

    @Override
    protected void initListeners() {
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Below 1000 characters the counter shows the length. At exactly 1000 it also
                // shows a warning toast, and longer text leaves the counter unchanged.
                if(editable.length()<1000){//最大输入长度
                    countView.setText(editable.length()+"/1000");
                }else if(editable.length()==1000){
                    countView.setText("1000/1000");
                    ToastUtil.show(activity,"最多输入1000字");
                }
            }
        });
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
        int id = v.getId();
        if(R.id.rightButton == id){

        }else if(R.id.leftButton == id){
            finish();
        }
    }

    @Override
    public void onRequestSucceeded() {

    }

    @Override
    public void showMessage(String msg) {
        // Any message ends the wait dialog opened in initData.
        LoadingDialog.dismiss(activity);
        ToastUtil.show(activity,msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onLoadFailure();
    }
}
