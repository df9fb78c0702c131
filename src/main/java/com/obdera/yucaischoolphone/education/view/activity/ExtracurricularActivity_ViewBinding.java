/*
 * Butter Knife binding that assigns the activity's seven view fields and routes clicks on five
 * views to its single onClick. Each clickable view is kept in a private field, and the captured
 * target receives every click. The constructor must run after the layout is inflated, since every
 * lookup is required.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.yucaischoolphone.R;

public class ExtracurricularActivity_ViewBinding<T extends ExtracurricularActivity> implements Unbinder {

    public ExtracurricularActivity_ViewBinding(final T target, View view) {
        this.target = target;

        View view2;
        // A view that is both a field and a click target is found once with findRequiredView and
        // then cast, so a failure message names both uses.
        view2 = Utils.findRequiredView(view, R.id.tv_me_items, "field 'meItemsTv' and method 'onClick'");
        target.meItemsTv = Utils.castView(view2, R.id.tv_me_items, "field 'meItemsTv'", TextView.class);
        meItemsView = view2;
        // DebouncingOnClickListener drops rapid repeat taps, so a double tap starts only one
        // screen.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view2 = Utils.findRequiredView(view, R.id.tv_task_library, "field 'taskLibraryTv' and method 'onClick'");
        target.taskLibraryTv = Utils.castView(view2, R.id.tv_task_library, "field 'taskLibraryTv'", TextView.class);
        taskLibraryView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view2 = Utils.findRequiredView(view, R.id.tv_manage, "field 'manageTv' and method 'onClick'");
        target.manageTv = Utils.castView(view2, R.id.tv_manage, "field 'manageTv'", TextView.class);
        manageView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view2 = Utils.findRequiredView(view, R.id.tv_statistics, "field 'statisticsTv' and method 'onClick'");
        target.statisticsTv = Utils.castView(view2, R.id.tv_statistics, "field 'statisticsTv'", TextView.class);
        statisticsView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.showItemRv = Utils.findRequiredViewAsType(view, R.id.rv_show_item, "field 'showItemRv'", RecyclerView.class);
        target.refreshItemSrl = Utils.findRequiredViewAsType(view, R.id.srl_refresh_item, "field 'refreshItemSrl'", SwipeRefreshLayout.class);
        // These three views are bound as fields only and get no listener.
        target.emptyIconIv = Utils.findRequiredViewAsType(view, R.id.iv_empty_icon, "field 'emptyIconIv'", TextView.class);

        // The right title button only has a click handler, so it is found without a cast and
        // assigned to no activity field.
        view2 = Utils.findRequiredView(view, R.id.tv_right_btn, "method 'onClick'");
        rightBtnView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Clears only target; the listeners set in the constructor stay on their views and keep
        // the captured activity.
        target = null;
    }

    protected T target;

    /**
     * One entry per clicked view, kept in the same order as the constructor binds them.
     */
    private View meItemsView;
    private View taskLibraryView;
    private View manageView;
    private View statisticsView;
    private View rightBtnView;

}
