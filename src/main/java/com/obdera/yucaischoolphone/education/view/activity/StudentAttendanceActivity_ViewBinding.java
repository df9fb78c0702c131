/*
 * Connects the two attendance views to StudentAttendanceActivity.onClick and undoes that in
 * unbind. Each listener is a DebouncingOnClickListener, so taps arriving together reach onClick
 * once. The views are kept here only so unbind can remove their listeners.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.yucaischoolphone.R;

public class StudentAttendanceActivity_ViewBinding<T extends StudentAttendanceActivity> implements Unbinder {
  protected T target;

  private View studentSignView;

  private View studentLeaveView;

  public StudentAttendanceActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no view with this id, and the description string
    // is used to name the binding in that error.
    view = Utils.findRequiredView(source, R.id.tv_student_sign, "method 'onClick'");
    studentSignView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_student_leave, "method 'onClick'");
    studentLeaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The first unbind nulls target, so a second call fails here instead of touching views that
    // are already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    studentSignView.setOnClickListener(null);
    studentSignView = null;
    studentLeaveView.setOnClickListener(null);
    studentLeaveView = null;

    this.target = null;
  }
}
