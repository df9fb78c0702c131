/*
 * Binds the views of an ExtracurricularDetailActivity layout into the activity's fields and sends
 * clicks on three views to the activity's single onClick(View). The constructor finds each
 * required view in the given source view and casts it into the target field. For the left button,
 * the right button and the activity-detail button it also keeps its own reference, so unbind can
 * later detach their listeners. Each click passes through a DebouncingOnClickListener before
 * reaching target.onClick. unbind may run only once after construction: it nulls the target's
 * fields, removes the three listeners and clears target, and a second call throws.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.daysign.view.WeekDayView;
import com.obdera.yucaischoolphone.education.view.view.iview.SlideCalendarView;

public class ExtracurricularDetailActivity_ViewBinding<T extends ExtracurricularDetailActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind; the null check in unbind relies on this to detect a
     * repeated call.
     */
    protected T target;

    private View rightBtnView;

    private View leftBtnView;

    public ExtracurricularDetailActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.dayShowMv = Utils.findRequiredViewAsType(source, R.id.mv_day_show, "field 'dayShowMv'", SlideCalendarView.class);
        target.weekWdv = Utils.findRequiredViewAsType(source, R.id.wdv_week, "field 'weekWdv'", WeekDayView.class);
        // The same View is both the leftBtnTv field and a click source; the description names
        // both, so a missing view is reported against the field and the method.
        view = Utils.findRequiredView(source, R.id.tv_left_btn, "field 'leftBtnTv' and method 'onClick'");
        target.leftBtnTv = Utils.castView(view, R.id.tv_left_btn, "field 'leftBtnTv'", TextView.class);
        leftBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.midTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_mid_title, "field 'midTitleTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_right_btn, "field 'rightBtnIv' and method 'onClick'");
        target.rightBtnIv = Utils.castView(view, R.id.tv_right_btn, "field 'rightBtnIv'", TextView.class);
        rightBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.activityListLv = Utils.findRequiredViewAsType(source, R.id.lv_activity_list, "field 'activityListLv'", ListView.class);
        // This view has no field on the activity, only a click handler, so activityDetailView is
        // the only reference unbind has to it.
        view = Utils.findRequiredView(source, R.id.btn_activity_detail, "method 'onClick'");
        activityDetailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    private View activityDetailView;

    @Override
    public void unbind() {
        T target = this.target;
        // Catches a second unbind, since the first one ends by setting target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.dayShowMv = null;
        target.weekWdv = null;
        target.leftBtnTv = null;
        target.midTitleTv = null;
        target.rightBtnIv = null;
        target.activityListLv = null;

        // Each listener is removed before its reference is nulled; otherwise the view would still
        // hold the anonymous listener and, through it, the target.
        rightBtnView.setOnClickListener(null);
        rightBtnView = null;
        leftBtnView.setOnClickListener(null);
        leftBtnView = null;
        activityDetailView.setOnClickListener(null);
        activityDetailView = null;

        this.target = null;
    }
}
