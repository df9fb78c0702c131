/*
 * Connects StudentManageActivity's annotated fields and its onClick method to the views of an
 * inflated layout, and undoes that link on unbind. The constructor looks up each id in source,
 * fails if a required view is missing, stores it in the target field, and gives the three
 * clickable views a debouncing listener that forwards to target.onClick. The three private view
 * fields keep those clickable views so unbind can remove their listeners. unbind nulls every bound
 * field and throws when called a second time.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.education.widget.NoScrollExpandableListView;

public class StudentManageActivity_ViewBinding<T extends StudentManageActivity> implements Unbinder {
    protected T target;

    private View leftBtnView;

    private View rightBtnView;

    private View classNameView;

    public StudentManageActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The description string is what findRequiredView puts in its error if the id is absent
        // from the layout.
        view = Utils.findRequiredView(source, R.id.tv_right_btn, "field 'rightBtnTv' and method 'onClick'");
        target.rightBtnTv = Utils.castView(view, R.id.tv_right_btn, "field 'rightBtnTv'", TextView.class);
        rightBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_class_name, "field 'classNameTv' and method 'onClick'");
        target.classNameTv = Utils.castView(view, R.id.tv_class_name, "field 'classNameTv'", TextView.class);
        classNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.ruleLineTv = Utils.findRequiredView(source, R.id.tv_rule_line, "field 'ruleLineTv'");
        target.taskListLv = Utils.findRequiredViewAsType(source, R.id.lv_task_list, "field 'taskListLv'", NoScrollExpandableListView.class);
        // The left button has no field in the activity, only a click handler, so it is bound for
        // the method alone.
        view = Utils.findRequiredView(source, R.id.tv_left_btn, "method 'onClick'");
        leftBtnView = view;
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
        // A null target means unbind already ran.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.rightBtnTv = null;
        target.classNameTv = null;
        target.ruleLineTv = null;
        target.taskListLv = null;

        rightBtnView.setOnClickListener(null);
        rightBtnView = null;
        classNameView.setOnClickListener(null);
        classNameView = null;
        leftBtnView.setOnClickListener(null);
        leftBtnView = null;

        this.target = null;
    }
}
