/*
 * Wires a SelfCourseActivity's view fields to views found in a source view, and sends clicks on
 * the back button, the select-all text and the go-count text to the activity's onClick. The
 * constructor does every lookup and listener setup in one pass. unbind reverses that work: it
 * nulls the activity's fields, detaches the three listeners and drops the target, so it can
 * succeed only once per binding.
 */
package com.obdera.yucaischoolphone.pay.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.yucaischoolphone.R;

public class SelfCourseActivity_ViewBinding<T extends SelfCourseActivity> implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null here is how unbind detects a second
     * call.
     */
    protected T target;

    /**
     * Each of the three view fields keeps a clickable view so unbind can still remove its listener
     * after the activity's own field has been nulled.
     */
    private View leftButtonView;

    private View selectAllView;

    private View goCountView;

    public SelfCourseActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // The findRequired helpers throw if the id is absent from source or the view has the wrong
        // type; the quoted description is used only in that error message.
        target.contentTv = Utils.findRequiredViewAsType(source, R.id.titlebarTextView, "field 'contentTv'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.leftButton, "field 'leftBackTv' and method 'onClick'");
        target.leftBackTv = Utils.castView(view, R.id.leftButton, "field 'leftBackTv'", TextView.class);
        leftButtonView = view;
        // All three listeners forward to the same target.onClick, which has to tell the views
        // apart by the clicked view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.recyclerViewRv = Utils.findRequiredViewAsType(source, R.id.rv_recyclerView, "field 'recyclerViewRv'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_select_all, "field 'selectAllTv' and method 'onClick'");
        target.selectAllTv = Utils.castView(view, R.id.tv_select_all, "field 'selectAllTv'", TextView.class);
        selectAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.selectNumTv = Utils.findRequiredViewAsType(source, R.id.tv_select_num, "field 'selectNumTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_go_count, "field 'goCountTv' and method 'onClick'");
        target.goCountTv = Utils.castView(view, R.id.tv_go_count, "field 'goCountTv'", TextView.class);
        goCountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails here instead of reaching the already-nulled views below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.contentTv = null;
        target.leftBackTv = null;
        target.recyclerViewRv = null;
        target.selectAllTv = null;
        target.selectNumTv = null;
        target.goCountTv = null;

        // The activity's fields are already null at this point, so these saved references are the
        // only way left to reach the views that hold listeners.
        leftButtonView.setOnClickListener(null);
        leftButtonView = null;
        selectAllView.setOnClickListener(null);
        selectAllView = null;
        goCountView.setOnClickListener(null);
        goCountView = null;

        this.target = null;
    }
}
