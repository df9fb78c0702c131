/*
 * Binds DoQuestionCompoundActivity's views from a root view and sends back and submit clicks to
 * the activity's onClick; unbind undoes this. Each required lookup throws if its id is missing,
 * naming the field in the message. Both click listeners are DebouncingOnClickListener instances,
 * which drop a second tap arriving right after the first. unbind can run only once: target is
 * cleared, so a second call throws IllegalStateException.
 */
package com.obdera.yucaischoolphone.exam.newexam.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.newexam.view.bar.QuestionActionBar;
import com.obdera.yucaischoolphone.exam.newexam.view.bar.QuestionInfoBar;
import com.obdera.yucaischoolphone.exam.newexam.widget.FilterableViewPager;
import com.obdera.yucaischoolphone.exam.newexam.widget.SupportAntiChronometer;

public class DoQuestionCompoundActivity_ViewBinding<T extends DoQuestionCompoundActivity> implements Unbinder {
    protected T target;

    /**
     * Held apart from target.mBack so unbind can still remove the back listener after the
     * activity's field has been nulled.
     */
    private View backView;

    private View submitView;

    public DoQuestionCompoundActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The looked-up view is both cast into target.mBack and kept in view, so the same instance
        // gets the click listener and is saved in backView.
        target.mBack = Utils.castView(view = Utils.findRequiredView(source, R.id.iv_back, "field 'mBack' and method 'onClick'"), R.id.iv_back, "field 'mBack'", ImageView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onClick(source);
            }
        });
        // Each remaining view is found and cast in one step without a listener; a wrong view type
        // in the layout fails here rather than later.
        target.mClock = Utils.findRequiredViewAsType(source, R.id.sac_clock, "field 'mClock'", SupportAntiChronometer.class);
        target.mSubmit = Utils.castView(view = Utils.findRequiredView(source, R.id.tv_submit, "field 'mSubmit' and method 'onClick'"), R.id.tv_submit, "field 'mSubmit'", TextView.class);
        submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onClick(source);
            }
        });
        target.mShowItem = Utils.findRequiredViewAsType(source, R.id.qib_show_item, "field 'mShowItem'", QuestionInfoBar.class);
        target.mViewpager = Utils.findRequiredViewAsType(source, R.id.question_viewpager, "field 'mViewpager'", FilterableViewPager.class);
        target.mBottomSet = Utils.findRequiredViewAsType(source, R.id.qab_bottom_set, "field 'mBottomSet'", QuestionActionBar.class);
        target.mLayout = Utils.findRequiredViewAsType(source, R.id.question_root, "field 'mLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.mBack = null;
        target.mClock = null;
        target.mSubmit = null;
        target.mShowItem = null;
        target.mViewpager = null;
        target.mBottomSet = null;
        target.mLayout = null;

        // Listeners are removed through the saved references after the fields are cleared, so the
        // views no longer hold the listeners that capture the activity.
        backView.setOnClickListener(null);
        backView = null;
        submitView.setOnClickListener(null);
        submitView = null;


        this.target = null;
    }
}
