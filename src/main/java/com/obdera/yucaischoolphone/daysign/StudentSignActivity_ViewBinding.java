/*
 * Connects StudentSignActivity's annotated fields to views under a given layout root and routes
 * clicks on four of them to onClickView. The constructor finds each required view by id and casts
 * it to the field's type. For clickable views it also keeps the view in a field and installs a
 * DebouncingOnClickListener. unbind nulls every field and removes those listeners, so it can run
 * only once after binding.
 */
package com.obdera.yucaischoolphone.daysign;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.daysign.view.MonthDateView;

public class StudentSignActivity_ViewBinding<T extends StudentSignActivity> implements Unbinder {
    /**
     * Set to null by unbind; a null target marks the bindings as already released.
     */
    protected T target;
    /**
     * These four fields are kept only so unbind can remove the click listener set on each view.
     */
    private View view2131230931;
    private View view2131231372;
    private View view2131231700;
    private View view2131231724;

    public StudentSignActivity_ViewBinding(final T target, View source) {
        this.target = target;
        View view;
        // The description string names the field and method and is used in the error raised if the
        // id is missing or the view has the wrong type.
        view = Utils.findRequiredView(source, R.id.iv_left_btn, "field 'leftBtnIv' and method 'onClickView'");
        target.leftBtnIv = Utils.castView(view, R.id.iv_left_btn, "field 'leftBtnIv'", ImageView.class);
        view2131231372 = view;
        // DebouncingOnClickListener drops rapid repeat clicks and forwards the accepted one to
        // onClickView.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_right_btn, "field 'rightBtnIv' and method 'onClickView'");
        target.rightBtnIv = Utils.castView(view, R.id.iv_right_btn, "field 'rightBtnIv'", ImageView.class);
        view2131231700 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_date_txt, "field 'dateTxtTv' and method 'onClickView'");
        target.dateTxtTv = Utils.castView(view, R.id.tv_date_txt, "field 'dateTxtTv'", TextView.class);
        view2131231724 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
        // Display-only views are bound without listeners; leftBtnTv and rightBtnTv get theirs in
        // initPresenter instead.
        target.monthTxtMdv = Utils.findRequiredViewAsType(source, R.id.mdv_month_txt, "field 'monthTxtMdv'", MonthDateView.class);
        target.signExpValueTv = Utils.findRequiredViewAsType(source, R.id.tv_sign_exp_value, "field 'signExpValueTv'", TextView.class);
        target.signSignGradeIv = Utils.findRequiredViewAsType(source, R.id.iv_sign_sign_grade, "field 'signSignGradeIv'", ImageView.class);
        target.signSumValueTv = Utils.findRequiredViewAsType(source, R.id.tv_sign_sum_value, "field 'signSumValueTv'", TextView.class);
        target.signContinueTv = Utils.findRequiredViewAsType(source, R.id.tv_sign_continue, "field 'signContinueTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_sign_btn, "field 'signBtnTv' and method 'onClickView'");
        target.signBtnTv = Utils.castView(view, R.id.tv_sign_btn, "field 'signBtnTv'", TextView.class);
        view2131230931 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
        target.leftBtnTv = Utils.findRequiredViewAsType(source, R.id.tv_left_btn, "field 'leftBtnTv'", TextView.class);
        target.rightBtnTv = Utils.findRequiredViewAsType(source, R.id.tv_right_btn, "field 'rightBtnTv'", TextView.class);
    }

    @Override public void unbind() {
        T target = this.target;
        // A second unbind call fails here instead of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.leftBtnIv = null;
        target.rightBtnIv = null;
        target.dateTxtTv = null;
        target.monthTxtMdv = null;
        target.signExpValueTv = null;
        target.signSignGradeIv = null;
        target.signSumValueTv = null;
        target.signContinueTv = null;
        target.signBtnTv = null;
        target.leftBtnTv = null;
        target.rightBtnTv = null;

        // Removing the listeners stops the views from holding references to the target through
        // them.
        view2131231372.setOnClickListener(null);
        view2131231372 = null;
        view2131231700.setOnClickListener(null);
        view2131231700 = null;
        view2131231724.setOnClickListener(null);
        view2131231724 = null;
        view2131230931.setOnClickListener(null);
        view2131230931 = null;

        this.target = null;
    }
}
