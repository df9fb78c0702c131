/*
 * Demo screen that shows a loading dialog, asks DemoPresenter to fetch data, and closes the dialog
 * when the presenter reports success or a message. The activity is the view side of DemoContract,
 * so the presenter calls it back through onRequestSucceeded or showMessage. The left button closes
 * the screen, and onDestroy tells the presenter to drop pending requests.
 */
package com.obdera.yucaischoolphone.check.demo;

import android.view.View;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;

public class DemoActivity extends BaseActivity implements DemoContract.View {

    private TextView titleText;
    private TextView rightText;
    private TextView leftText;
    DemoContract.Presenter presenter;

    @Override
    protected void beforeInit() {
        setContentView(R.layout.act_demo);
    }

    @Override
    protected void initViews() {
        titleText = findViewById(R.id.titlebarTextView);
        rightText = findViewById(R.id.rightButton);
        leftText = findViewById(R.id.leftButton);

        titleText.setText("我发布的考试");

        // initData dereferences presenter, so the presenter must be created here first.
        // onLoadSuccess runs the presenter's network check, which may show a toast through
        // showMessage before any request starts.
        presenter = new DemoPresenter(this, activity);
        presenter.onLoadSuccess();

    }

    @Override
    protected void initData() {
        // The dialog is closed in both onRequestSucceeded and showMessage, whichever the presenter calls
        // back.
        LoadingDialog.show(activity, "请稍候...");
        presenter.loadData();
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
        int id = v.getId();
        // Only the left button ends the screen; right-button clicks reach just the superclass
        // handler.
        if (id != R.id.rightButton && id == R.id.leftButton) {
            finish();
        }
    }


    @Override
    public void onRequestSucceeded() {
        LoadingDialog.dismiss(activity);
    }

    @Override
    public void showMessage(String msg) {
        LoadingDialog.dismiss(activity);
        ToastUtil.show(activity, msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls onLoadFailure, which in DemoPresenter calls dispose() on the disposables that
        // requestPaper adds to.
        presenter.onLoadFailure();
    }
}
