/*
 * Binds the student homework screen's views to the activity's fields by resource id and routes
 * clicks on the course label and its arrow icon to openCourseMenu. The two clickable views are
 * kept so unbind can detach their listeners, and any unbind after the first does nothing.
 */
package com.obdera.yucaischoolphone.second.homework.student;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.yucaischoolphone.R;

public class StudentHomeworkAct_ViewBinding<T extends StudentHomeworkAct> implements Unbinder {
    protected T target;

    private View courseView;
    private View courseIconView;

    public StudentHomeworkAct_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws an exception naming the field and method when the layout lacks
        // this id.
        view = Utils.findRequiredView(source, R.id.course, "field 'courseTv' and method 'openCourseMenu'");
        target.courseTv = Utils.castView(view, R.id.course, "field 'courseTv'", TextView.class);
        courseView = view;
        // The debouncing listener suppresses rapid repeat taps before openCourseMenu runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openCourseMenu();
            }
        });
        view = Utils.findRequiredView(source, R.id.course_icon, "field 'courseIcon' and method 'openCourseMenu'");
        target.courseIcon = Utils.castView(view, R.id.course_icon, "field 'courseIcon'", ImageView.class);
        courseIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openCourseMenu();
            }
        });

        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.cutLine = Utils.findRequiredView(source, R.id.cut_line, "field 'cutLine'");
    }

    @Override
    public void unbind() {
        // 已解绑时不再处理
        if (target == null) {
            return;
        }
        // Detaches both listeners so the views stop calling into the activity, then drops the
        // references; setting target to null marks the binding as released.
        courseView.setOnClickListener(null);
        courseView = null;
        courseIconView.setOnClickListener(null);
        courseIconView = null;
        target = null;
    }
}
