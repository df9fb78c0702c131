/*
 * Binds GroupSettingActivity's four annotated fields and forwards clicks from the class name,
 * back, right and add-group views to its onClick(View) through DebouncingOnClickListener. The
 * constructor finds each view in the source view. It keeps a private reference to every view it
 * gives a listener, because three of those views have no field on the activity. unbind undoes all
 * of this once: it nulls the activity's fields, detaches the four listeners and clears target, and
 * a second call throws IllegalStateException.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.yucaischoolphone.R;

public class GroupSettingActivity_ViewBinding<T extends GroupSettingActivity> implements Unbinder {
    protected T target;

    private View classNameView;

    private View leftBtnView;

    private View rightBtnView;

    private View addGroupView;

    public GroupSettingActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.tvMidTitle = Utils.findRequiredViewAsType(source, R.id.tv_mid_title, "field 'tvMidTitle'", TextView.class);
        // The class name view is both the classNameTv field and a click source; this is what lets
        // onClick handle R.id.tv_class_name.
        view = Utils.findRequiredView(source, R.id.tv_class_name, "field 'classNameTv' and method 'onClick'");
        target.classNameTv = Utils.castView(view, R.id.tv_class_name, "field 'classNameTv'", TextView.class);
        classNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // No cast is needed here because the ruleLineV field is declared as a plain View.
        target.ruleLineV = Utils.findRequiredView(source, R.id.tv_rule_line, "field 'ruleLineV'");
        target.recyclerViewRv = Utils.findRequiredViewAsType(source, R.id.rv_recycler_view, "field 'recyclerViewRv'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_left_btn, "method 'onClick'");
        leftBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The right button is wired to onClick, which has no case for it, so its taps end in the
        // default branch.
        view = Utils.findRequiredView(source, R.id.tv_right_btn, "method 'onClick'");
        rightBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_add_group, "method 'onClick'");
        addGroupView = view;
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
        // target is null only after a completed unbind, so this catches a repeated call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvMidTitle = null;
        target.classNameTv = null;
        target.ruleLineV = null;
        target.recyclerViewRv = null;

        // Each listener is removed before its reference is dropped, so the view no longer holds a
        // listener that points back at target.
        classNameView.setOnClickListener(null);
        classNameView = null;
        leftBtnView.setOnClickListener(null);
        leftBtnView = null;
        rightBtnView.setOnClickListener(null);
        rightBtnView = null;
        addGroupView.setOnClickListener(null);
        addGroupView = null;

        this.target = null;
    }
}
