/*
 * Binds ActivityEditActivity's four annotated view fields and wires the title bar's right button
 * to its onClick. A lookup fails if a required view is missing or has another type. unbind clears
 * the fields and the button's listener, and throws if called twice.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.faq.widget.ScrollEditTextWidget;

public class ActivityEditActivity_ViewBinding<T extends ActivityEditActivity> implements Unbinder {
  protected T target;

  private View rightBtnView;

  public ActivityEditActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.activityNameEt = Utils.findRequiredViewAsType(source, R.id.et_activity_name, "field 'activityNameEt'", EditText.class);
    target.activityDescribeEt = Utils.findRequiredViewAsType(source, R.id.et_activity_describe, "field 'activityDescribeEt'", ScrollEditTextWidget.class);
    target.activityDescribeLimitTv = Utils.findRequiredViewAsType(source, R.id.tv_activity_describe_limit, "field 'activityDescribeLimitTv'", TextView.class);
    target.classListLv = Utils.findRequiredViewAsType(source, R.id.lv_class_list, "field 'classListLv'", ListView.class);
    View view;
    // The right button has no field of its own; its view is kept only so unbind can detach the
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_right_btn, "method 'onClick'");
    rightBtnView = view;
    // Debounced so rapid repeated taps are filtered before onClick sends the save request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.activityNameEt = null;
    target.activityDescribeEt = null;
    target.activityDescribeLimitTv = null;
    target.classListLv = null;

    rightBtnView.setOnClickListener(null);
    rightBtnView = null;

    this.target = null;
  }
}
