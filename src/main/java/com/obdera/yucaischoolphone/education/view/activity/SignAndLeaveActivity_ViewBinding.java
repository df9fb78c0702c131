/*
 * Binds the sign-and-leave screen's views and resources onto a SignAndLeaveActivity instance, and
 * later releases them. The constructor looks up each required view inside the given source view,
 * casts it where a typed field is expected, and stores it on the target. Taps on the two text
 * views go to the target's single onClick method. It also loads a string array and a color from
 * the source view's context. unbind clears those fields and listeners and drops the target, so it
 * may be called only once per binding.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.yucaischoolphone.R;

public class SignAndLeaveActivity_ViewBinding<T extends SignAndLeaveActivity> implements Unbinder {
    protected T target;

    /**
     * These hold the two click-wired views apart from the target's fields, so unbind can still
     * detach their listeners after it has nulled target.startSignTv and target.signStatusTv.
     */
    private View startSignView;
    private View signStatusView;

    public SignAndLeaveActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_start_sign, "field 'startSignTv' and method 'onClick'");
        target.startSignTv = Utils.castView(view, R.id.tv_start_sign, "field 'startSignTv'", TextView.class);
        startSignView = view;
        // Forwards the tap to target.onClick with the tapped view, so onClick can tell the two
        // text views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_sign_status, "field 'signStatusTv' and method 'onClick'");
        target.signStatusTv = Utils.castView(view, R.id.tv_sign_status, "field 'signStatusTv'", TextView.class);
        signStatusView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.signLineV = Utils.findRequiredView(source, R.id.v_sign_line, "field 'signLineV'");
        target.showItemRv = Utils.findRequiredViewAsType(source, R.id.rv_show_item, "field 'showItemRv'", RecyclerView.class);
        target.refreshItemSrl = Utils.findRequiredViewAsType(source, R.id.srl_refresh_item, "field 'refreshItemSrl'",
                SwipeRefreshLayout.class);
        // The color is resolved with the context's theme as well as its resources, while the
        // status labels come straight from the string array.
        Context context = source.getContext();
        Resources res = context.getResources();
        Resources.Theme theme = context.getTheme();
        target.status = res.getStringArray(R.array.array_status);
        target.dividerColor = Utils.getColor(res, theme, R.color.color_ffebebeb);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws instead of touching released views.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.startSignTv = null;
        target.signStatusTv = null;
        target.signLineV = null;
        target.showItemRv = null;
        target.refreshItemSrl = null;
        startSignView.setOnClickListener(null);
        startSignView = null;
        signStatusView.setOnClickListener(null);
        signStatusView = null;

        this.target = null;
    }
}
