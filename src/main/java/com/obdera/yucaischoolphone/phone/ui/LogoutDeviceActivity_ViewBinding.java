/*
 * Connects LogoutDeviceActivity's views and click handlers. The constructor looks up each required
 * view by id into the target's fields and attaches debounced click listeners that forward to
 * onViewClicked. unbind reverses this by nulling those fields and detaching both listeners.
 */
package com.obdera.yucaischoolphone.phone.ui;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.yucaischoolphone.R;

public class LogoutDeviceActivity_ViewBinding<T extends LogoutDeviceActivity> implements Unbinder {
    protected T target;
    private View viewNext;
    private View viewBarLeft;

    public LogoutDeviceActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.rbSelected1 = Utils.findRequiredViewAsType(source, R.id.rb_selected_1, "field 'rbSelected1'", RadioButton.class);
        target.rbSelected2 = Utils.findRequiredViewAsType(source, R.id.rb_selected_2, "field 'rbSelected2'", RadioButton.class);
        target.tvNext = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tvNext'", TextView.class);
        target.barTitle = Utils.findRequiredViewAsType(source, R.id.bar_title, "field 'barTitle'", TextView.class);
        // The back view is both a field and a click source, so it is fetched once, cast for the
        // field and kept in viewBarLeft so unbind can detach its listener.
        view = Utils.findRequiredView(source, R.id.bar_left, "field 'barLeft' and method 'onViewClicked'");
        target.barLeft = Utils.castView(view, R.id.bar_left, "field 'barLeft'", TextView.class);
        this.viewBarLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The next button is only a click source, so no target field is set for it.
        view = Utils.findRequiredView(source, R.id.rl_btn_next, "method 'onViewClicked'");
        this.viewNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call finds target null and returns without touching anything.
        if (target == null) {
            return;
        }
        target.rbSelected1 = null;
        target.rbSelected2 = null;
        target.tvNext = null;
        target.barTitle = null;
        target.barLeft = null;

        viewBarLeft.setOnClickListener(null);
        viewBarLeft = null;
        viewNext.setOnClickListener(null);
        viewNext = null;

        // Nulling target last lets the earlier lines use it and marks the binding as released.
        this.target = null;
    }
}
