/*
 * Base activity that inflates the layout from getLayoutId and, unless hasTitleBar returns false,
 * places it inside a title bar whose left button finishes the activity. Only activities with a
 * title bar are added to ActivityStack. After ButterKnife binding and sticky EventBus
 * registration, seven empty hooks run in order: params, views, presenter, data, extras, observers,
 * callbacks. A static currentActivity is set on create and resume and cleared on pause; the static
 * launch helpers start new activities from it. EventTracker is told of each resume and pause.
 */
package com.obdera.yucaischoolphone.base.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.analytics.event.EventTracker;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.tool.ActivityStack;
import com.obdera.yucaischoolphone.R;

import org.simple.eventbus.EventBus;

public abstract class MBaseActivity extends FragmentActivity {

    private static MBaseActivity currentActivity = null;

    /**
     * These stay null when hasTitleBar returns false, which is why every title-bar accessor below
     * checks for null first.
     */
    private TextView leftButton, rightButton, titleView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = View.inflate(this, getLayoutId(), null);
        // hasTitleBar is called here and again below, so an override should return the same value
        // each time.
        setContentView(hasTitleBar() ? wrapWithTitleBar(contentView) : contentView);

        //有标题栏
        if (hasTitleBar()) {
            ActivityStack.add(this);
        }

        // Runs after setContentView, so ButterKnife resolves views inside the wrapped content as
        // well.
        ButterKnife.bind(this);

        EventBus.getDefault().registerSticky(this);

        currentActivity = this;

        initParams();

        initViews();

        initPresenter();

        initData();

        initExtras();

        initObservers();

        initCallbacks();
    }

    protected boolean hasTitleBar() {
        return true;
    }

    protected void initParams() {
    }

    protected void initViews() {
    }

    protected void initPresenter() {
    }

    protected void initData() {
    }

    protected void initExtras() {
    }

    protected void initObservers() {
    }

    protected void initCallbacks() {
    }

    private View wrapWithTitleBar(View contentView) {

        // The title_bar_me layout becomes the root view; its rl_base_container is where the
        // subclass content is placed.
        View view = View.inflate(this, R.layout.title_bar_me, null);
        leftButton = (TextView) view.findViewById(R.id.tv_left_btn);
        rightButton = (TextView) view.findViewById(R.id.tv_right_btn);
        titleView = (TextView) view.findViewById(R.id.tv_mid_title);
        RelativeLayout container = (RelativeLayout) view.findViewById(R.id.rl_base_container);

        // The left button gets its finish listener here, so it works even if a subclass never
        // touches the title bar.
        bindLeftButton();
        container.addView(contentView);

        return view;
    }

    private void bindLeftButton() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void setVisible(boolean isVisible) {
        if (leftButton != null) {
            if (isVisible) {
                leftButton.setVisibility(View.VISIBLE);
            } else {
                leftButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * When hiding the button, rightText is ignored and the previous text stays.
     */
    public void setRightButton(boolean isVisible, String rightText) {
        if (rightButton != null) {
            if (isVisible) {
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(rightText);
            } else {
                rightButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    public TextView getRightButton() {
        // Without a title bar this returns null, so callers must check before adding listeners.
        return rightButton != null ? rightButton : null;
    }

    public TextView getLeftButton() {
        return leftButton != null ? leftButton : null;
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

    public static MBaseActivity getCurrentActivity() {
        return currentActivity;
    }

    public static void launch(Class<?> cls) {
        // Needs a resumed activity; after onPause has nulled currentActivity, this throws
        // NullPointerException.
        currentActivity.startActivity(new Intent(currentActivity, cls));
    }

    /**
     * With isfinish true, the current foreground activity finishes right after starting the
     * target, so the target replaces it.
     */
    public static void launchWithBundle(Class<?> cls, Bundle bundle, boolean isfinish) {
        Intent intent = new Intent(currentActivity, cls);
        intent.putExtras(bundle);
        currentActivity.startActivity(intent);
        if (isfinish) {
            currentActivity.finish();
        }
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
}
