/*
 * Connects StuExamDetailActivity's three annotated view fields to the inflated layout and
 * disconnects them again. The constructor finds each view by id in the source view and casts it to
 * the field's type, and unbind sets the fields back to null so the activity no longer holds them.
 */
package com.obdera.yucaischoolphone.exam.newexam.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.newexam.view.bar.QuestionActionBar;
import com.obdera.yucaischoolphone.exam.newexam.view.bar.QuestionInfoBar;
import com.obdera.yucaischoolphone.exam.newexam.widget.FilterableViewPager;

public class StuExamDetailActivity_ViewBinding<T extends StuExamDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws if its id is missing from the layout or the view has a different type; the
   * description string names the field in that error.
   */
  public StuExamDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.questionInfoBar = Utils.findRequiredViewAsType(source, R.id.question_info_bar, "field 'questionInfoBar'", QuestionInfoBar.class);
    target.questionViewPager = Utils.findRequiredViewAsType(source, R.id.question_viewpager, "field 'questionViewPager'", FilterableViewPager.class);
    target.question_action_bar = Utils.findRequiredViewAsType(source, R.id.question_action_bar, "field 'question_action_bar'", QuestionActionBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are nulled, so any later call meets the check above.
    this.target = null;

    target.questionInfoBar = null;
    target.questionViewPager = null;
    target.question_action_bar = null;
  }
}
