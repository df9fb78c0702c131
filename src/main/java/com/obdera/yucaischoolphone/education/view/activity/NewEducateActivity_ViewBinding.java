/*
 * Connects NewEducateActivity's annotated fields and its onClick to the views found in the given
 * source view. Both the select-all and "next" views get a debouncing listener that forwards to
 * target.onClick, which switches on the view ID. unbind reverses this and can be called only once.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.faq.widget.ScrollEditTextWidget;

public class NewEducateActivity_ViewBinding<T extends NewEducateActivity> implements Unbinder {
    protected T target;

    private View viewSelectAll;

    private View viewRightBtn;

    /**
     * The two clickable views are kept in fields so that unbind can detach their listeners.
     */
    public NewEducateActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_select_all, "field 'selectAllTv' and method 'onClick'");
        target.selectAllTv = Utils.castView(view, R.id.tv_select_all, "field 'selectAllTv'", TextView.class);
        viewSelectAll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.taskNameEt = Utils.findRequiredViewAsType(source, R.id.et_task_name, "field 'taskNameEt'", EditText.class);
        target.taskDescribeEt = Utils.findRequiredViewAsType(source, R.id.et_task_describe, "field 'taskDescribeEt'", ScrollEditTextWidget.class);
        target.taskDescribeLimitTv = Utils.findRequiredViewAsType(source, R.id.tv_task_describe_limit, "field 'taskDescribeLimitTv'", TextView.class);
        target.recyclerViewRv = Utils.findRequiredViewAsType(source, R.id.rv_recycler_view, "field 'recyclerViewRv'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_right_btn, "method 'onClick'");
        viewRightBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is cleared at the end of the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.selectAllTv = null;
        target.taskNameEt = null;
        target.taskDescribeEt = null;
        target.taskDescribeLimitTv = null;
        target.recyclerViewRv = null;

        // Detaching the listeners stops clicks after unbind from reaching the target, whose fields
        // are now null.
        viewSelectAll.setOnClickListener(null);
        viewSelectAll = null;
        viewRightBtn.setOnClickListener(null);
        viewRightBtn = null;

        this.target = null;
    }
}
