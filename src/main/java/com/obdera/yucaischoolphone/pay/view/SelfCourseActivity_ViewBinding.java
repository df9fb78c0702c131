package com.obdera.yucaischoolphone.pay.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

import com.obdera.yucaischoolphone.R;

/**
 * Binds the activity's views and click handlers, and keeps the three clickable views in fields
 * next to the target.
 */
public class SelfCourseActivity_ViewBinding<T extends SelfCourseActivity> implements Unbinder {
    protected T target;

    private View leftButtonView;

    private View selectAllView;

    private View goCountView;

    public SelfCourseActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.contentTv = b_2.a(source, R.id.titlebarTextView, "field 'contentTv'", TextView.class);
        View view;
        // The view is looked up once and used for both the field and the listener, so the field
        // and the click source are the same view.
        view = b_2.a(source, R.id.leftButton, "field 'leftBackTv' and method 'onClick'");
        target.leftBackTv = b_2.b(view, R.id.leftButton, "field 'leftBackTv'", TextView.class);
        leftButtonView = view;
        // All three clickable views call the same target.onClick, so that method has to tell them
        // apart by view id.
        view.setOnClickListener(new a_2() {
            @Override
            public void a(View v) {
                target.onClick(v);
            }
        });
        target.recyclerViewRv = b_2.a(source, R.id.rv_recyclerView, "field 'recyclerViewRv'", RecyclerView.class);
        view = b_2.a(source, R.id.tv_select_all, "field 'selectAllTv' and method 'onClick'");
        target.selectAllTv = b_2.b(view, R.id.tv_select_all, "field 'selectAllTv'", TextView.class);
        selectAllView = view;
        view.setOnClickListener(new a_2() {
            @Override
            public void a(View v) {
                target.onClick(v);
            }
        });
        target.selectNumTv = b_2.a(source, R.id.tv_select_num, "field 'selectNumTv'", TextView.class);
        view = b_2.a(source, R.id.tv_go_count, "field 'goCountTv' and method 'onClick'");
        target.goCountTv = b_2.b(view, R.id.tv_go_count, "field 'goCountTv'", TextView.class);
        goCountView = view;
        view.setOnClickListener(new a_2() {
            @Override
            public void a(View v) {
                target.onClick(v);
            }
        });
    }
}
