/*
 * Base activity that inflates getLayoutId and, unless hasTitleBar is false, stacks the layout
 * under a title bar in a vertical LinearLayout. The activity handles clicks on both title buttons:
 * left finishes the foreground activity, right is forwarded to a RightButtonAction. After
 * ButterKnife binding and sticky EventBus registration, the hooks run in order: params, data,
 * views, listeners, observers, so data is set up before views. A static currentActivity follows
 * the foreground instance, EventTracker hears each resume and pause, and onDestroy unregisters
 * from EventBus.
 */
package com.obdera.yucaischoolphone.base.view.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.analytics.event.EventTracker;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.yucaischoolphone.R;

import org.simple.eventbus.EventBus;

/**
 * @desc 视图所有Activity的基类, 减少重复工作量
 */
public abstract class MyBaseActivity extends FragmentActivity implements View.OnClickListener {

    private static MyBaseActivity currentActivity = null;

    private TextView leftButton, rightButton, titleView;

    /**
     * Called by onClick for the right button; while this is null, that click does nothing.
     */
    private RightButtonAction actionListener;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 使用butterknife绑定 setContentView();
        View contentView = View.inflate(this, getLayoutId(), null);
        setContentView(hasTitleBar() ? wrapWithTitleBar(contentView) : contentView);

        ButterKnife.bind(this);

        EventBus.getDefault().registerSticky(this);

        currentActivity = this;

        // Activity相关基本参数的建立(比如intent中的extras， params)
        initParams();

        // Data 初始化(比如findViewById, setData)
        initData();

        // View 控件的初始化
        initViews();

        // View 监听器的初始化( 比如： addClickListener, view.addListener)
        initListeners();

        // 订阅
        initObservers();
    }

    protected boolean hasTitleBar() {
        return true;
    }

    protected void initParams() {
    }

    protected void initData() {
    }

    protected void initViews() {
    }

    protected void initListeners() {
    }

    protected void initObservers() {
    }

    private View wrapWithTitleBar(View contentView) {

        LinearLayout baseLayout = new LinearLayout(this);
        baseLayout.setOrientation(LinearLayout.VERTICAL);
        // With baseLayout as the root, the title bar is attached as its first child and baseLayout
        // itself is returned, so the lookups below search the whole layout.
        View titleView = View.inflate(this, R.layout.title_bar, baseLayout);

        // The local titleView shadows the field, so this. is needed to assign the TextView to the
        // field.
        this.titleView = (TextView) titleView.findViewById(R.id.titlebarTextView);

        leftButton = (TextView) titleView.findViewById(R.id.leftButton);
        leftButton.setOnClickListener(this);

        rightButton = (TextView) titleView.findViewById(R.id.rightButton);
        rightButton.setOnClickListener(this);

        // Added after the title bar, so the content sits below it in the vertical layout.
        baseLayout.addView(contentView);

        return baseLayout;
    }

    @Override
    public void setTitle(CharSequence title) {

        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void setVisible(boolean isVisible) {

        // Without a title bar there is no left button, so the call does nothing; INVISIBLE keeps
        // the button's space.
        if (leftButton == null) {
            return;
        }
        if (isVisible) {
            leftButton.setVisibility(View.VISIBLE);
        } else {
            leftButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override protected void onResume() {
        super.onResume();

        currentActivity = this;
        EventTracker.onResume(BaseApplication.context);
    }

    @Override protected void onPause() {
        super.onPause();

        currentActivity = null;
        EventTracker.onPause(BaseApplication.context);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected abstract int getLayoutId();

    public static MyBaseActivity getCurrentActivity() {
        return currentActivity;
    }

    @Override public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override public boolean isFinishing() {
        return super.isFinishing();
    }

    @SuppressLint("NewApi") @Override public boolean isDestroyed() {
        return super.isDestroyed();
    }

    @Override public void onClick(View view) {

        switch (view.getId()) {
            case R.id.leftButton:
                // Finishes the static foreground activity, which is this instance while it is
                // resumed and receiving clicks.
                currentActivity.finish();
                break;

            case R.id.rightButton:
                if (actionListener != null) {
                    actionListener.onRightButtonClick();
                }
                break;

            default:
                break;
        }
    }

    /**
     * interface for right button action
     */
    public interface RightButtonAction {

        void onRightButtonClick();
    }
}
