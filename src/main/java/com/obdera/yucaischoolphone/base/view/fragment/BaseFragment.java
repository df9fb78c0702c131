/*
 * Base fragment that inflates getLayoutId, binds ButterKnife, and optionally wraps the view in a
 * title_bar_me bar whose left button finishes the host activity. Once the activity exists, it
 * registers with EventBus and runs hooks in order: params, presenter, listeners, views, data,
 * observers, so listeners come before views. Static fields keep the latest host activity and the
 * application context for the static getters. A weak reference holds an earlier inflated view so
 * that a repeat onCreateView can detach it from its old parent.
 */
package com.obdera.yucaischoolphone.base.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obdera.yucaischoolphone.R;

import java.lang.ref.WeakReference;

import org.simple.eventbus.EventBus;

/**
 * @desc 视图所有fragment类的基类, 减少重复工作量
 */
public abstract class BaseFragment extends Fragment {

    private TextView leftButton, rightButton, titleView;

    /**
     * Static, so it points at the host of whichever BaseFragment most recently ran onCreate or
     * onResume.
     */
    private static Activity attachedActivity;

    /**
     * Holds the application context, which lives as long as the process, not as long as one
     * activity.
     */
    private static Context appContext;

    protected View rootView;

    /**
     * Weak, so the cached view can be garbage-collected, which sends onCreateView back into the
     * inflate branch.
     */
    protected WeakReference<View> cachedView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        attachedActivity = getActivity();
        // Stores the application context, not the activity itself.
        appContext = getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //处理缓存
        if (cachedView == null || cachedView.get() == null) {
            // First pass, or the cache was cleared: inflate, cache weakly, and bind.
            rootView = inflater.inflate(getLayoutId(), container, false);
            cachedView = new WeakReference<>(rootView);
            ButterKnife.bind(this, cachedView.get());
        }
        else {
            // A view can have only one parent, so the cached view is removed from its old
            // container.
            ViewGroup p = (ViewGroup) cachedView.get().getParent();
            if (p != null) {
                p.removeView(cachedView.get());
            }
        }

        // Whichever branch ran, a new view is inflated and bound here and replaces rootView. This
        // new view, not the cached one, is returned, wrapped when hasTitleBar is true.
        rootView = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, rootView);

        return hasTitleBar() ? wrapWithTitleBar(rootView) : rootView;
    }

    private View wrapWithTitleBar(View contentView) {

        View titleBar = View.inflate(getActivity(), R.layout.title_bar_me, null);
        leftButton = (TextView) titleBar.findViewById(R.id.tv_left_btn);
        rightButton = (TextView) titleBar.findViewById(R.id.tv_right_btn);
        titleView = (TextView) titleBar.findViewById(R.id.tv_mid_title);
        // getTitleText is read only once, when the view is built; the default is an empty string.
        titleView.setText(getTitleText());
        RelativeLayout container = (RelativeLayout) titleBar.findViewById(R.id.rl_base_container);

        bindLeftButton();
        container.addView(contentView);

        return titleBar;
    }

    protected String getTitleText() {

        return "";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Uses plain register, while the activities use registerSticky; unregistration happens in
        // onDestroy.
        EventBus.getDefault().register(this);

        // Fragment相关基本参数的建立(比如intent中的extras,params,extras)
        initParams();

        // presenter的初始化
        initPresenter();

        // View 监听器的初始化( 比如： addClickListener, view.addListener)
        initListeners();

        // View 控件的初始化
        initViews();

        // Data 初始化(比如setData)
        initData();

        // 订阅
        initObservers();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    protected boolean hasTitleBar() {
        return true;
    }

    protected void initParams() {
    }

    protected void initPresenter() {
    }

    protected void initViews() {
    }

    protected void initListeners() {
    }

    protected void initData() {
    }

    protected void initObservers() {
    }

    private void bindLeftButton() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Finishes the static attachedActivity, which is the host of the last BaseFragment
                // created or resumed.
                attachedActivity.finish();
            }
        });
    }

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
        // Without a title bar this returns null.
        return rightButton != null ? rightButton : null;
    }

    public TextView getLeftButton() {
        return leftButton != null ? leftButton : null;
    }

    public static Activity getAttachedActivity() {
        return attachedActivity;
    }

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override public void onResume() {
        super.onResume();
        // Refreshing here keeps the static pointing at the host of the fragment that is now
        // showing.
        attachedActivity = getActivity();
    }

    protected abstract int getLayoutId();
}
