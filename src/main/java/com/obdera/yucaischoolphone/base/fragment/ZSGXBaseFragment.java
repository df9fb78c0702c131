/*
 * Fragment base that inflates getLayoutId() into rootView, then calls initView, and keeps the host
 * context in three fields set together in onAttach. findView searches rootView, so it works from
 * initView onward.
 */
package com.obdera.yucaischoolphone.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * @Description: Fragment 基类，布局由 getLayoutId() 给出，建好后调用 initView()
 */
public abstract class ZSGXBaseFragment extends Fragment implements View.OnClickListener {

    /** 宿主，代码里创建时可由构造方法先给出 */
    protected Context activity;
    protected Context attachedActivity;
    protected Context context;
    protected View rootView;
    protected TextView titleText;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // All three fields get the same context; anything set before attach is replaced.
        this.context = attachedActivity = activity = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Runs after rootView is set but before it is returned, so initView can use findView while
        // the view is not yet on screen.
        initView();
        return rootView;
    }

    @SuppressWarnings("unchecked")
    public <T> T findView(int resId) {
        // The cast is unchecked: asking for the wrong type fails with ClassCastException where the
        // result is assigned.
        return (T) rootView.findViewById(resId);
    }

    public Activity getAttachedActivity() {
        // Casts the attached context; valid only while the host is an Activity.
        return (Activity) attachedActivity;
    }

    public Context getAppContext() {
        return context;
    }

    public void onBack() {
    }

    @Override
    public void onClick(View v) {
    }

    public abstract int getLayoutId();

    public abstract void initView();
}
