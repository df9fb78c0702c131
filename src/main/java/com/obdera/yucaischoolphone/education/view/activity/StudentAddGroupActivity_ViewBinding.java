/*
 * Connects StudentAddGroupActivity's list view and three click targets to the activity, then
 * undoes that on unbind. The expandable list is found and cast to NoScrollExpandableListView. The
 * add icon and the left and right title buttons are looked up only to receive click listeners.
 * Each tap goes to the activity's shared onClick, which switches on the view id. unbind nulls the
 * field, removes the three listeners and throws if called a second time.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.education.widget.NoScrollExpandableListView;

public class StudentAddGroupActivity_ViewBinding<T extends StudentAddGroupActivity> implements Unbinder {
    protected T target;

    /**
     * Held only so unbind can remove their click listeners, since the activity has no fields for
     * these views.
     */
    private View groupAddView;
    private View leftBtnView;
    private View rightBtnView;

    public StudentAddGroupActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.taskListLv = Utils.findRequiredViewAsType(source, R.id.lv_task_list, "field 'taskListLv'",
                NoScrollExpandableListView.class);
        // The description string names the member that needs this view and is used in the error
        // raised when the id is missing from the layout.
        view = Utils.findRequiredView(source, R.id.iv_group_add, "method 'onClick'");
        groupAddView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_left_btn, "method 'onClick'");
        leftBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_right_btn, "method 'onClick'");
        rightBtnView = view;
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
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.taskListLv = null;
        groupAddView.setOnClickListener(null);
        groupAddView = null;
        leftBtnView.setOnClickListener(null);
        leftBtnView = null;
        rightBtnView.setOnClickListener(null);
        rightBtnView = null;

        this.target = null;
    }
}
