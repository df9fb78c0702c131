/*
 * Binds HomeWorkDetailActivity's info bar, pager and action bar from a root view and clears those
 * fields in unbind. Each lookup throws if its id is missing or the view has another type. No
 * listeners are set, so unbinding only nulls the fields, and a second unbind throws
 * IllegalStateException.
 */
package com.obdera.yucaischoolphone.exam.newexam.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.newexam.view.bar.QuestionActionBar;
import com.obdera.yucaischoolphone.exam.newexam.view.bar.QuestionInfoBar;
import com.obdera.yucaischoolphone.exam.newexam.widget.FilterableViewPager;

public class HomeWorkDetailActivity_ViewBinding<T extends HomeWorkDetailActivity> implements Unbinder {
    protected T target;

    public HomeWorkDetailActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.questionInfoBar = Utils.findRequiredViewAsType(source, R.id.question_info_bar, "field 'questionInfoBar'", QuestionInfoBar.class);
        target.questionViewPager = Utils.findRequiredViewAsType(source, R.id.question_viewpager, "field 'questionViewPager'", FilterableViewPager.class);
        target.question_action_bar = Utils.findRequiredViewAsType(source, R.id.question_action_bar, "field 'question_action_bar'", QuestionActionBar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.questionInfoBar = null;
        target.questionViewPager = null;
        target.question_action_bar = null;


        // Clearing target is what makes a later unbind call fail fast, instead of nulling fields
        // on an activity that may already be gone.
        this.target = null;
    }
}
