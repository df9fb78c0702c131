/*
 * Connects ExamStatisticActivity's annotated fields and back handler to its views. The constructor
 * finds the required views in source, assigns them to the target's fields and routes bar_left
 * clicks to onBack. unbind later clears those fields and the listener, and it may run only once.
 */
package com.obdera.yucaischoolphone.second.homework.teacher.h5;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.yucaischoolphone.R;

public class ExamStatisticActivity_ViewBinding<T extends ExamStatisticActivity> implements Unbinder {
  protected T target;

  /**
   * The bar_left view is kept here so that unbind can remove its click listener.
   */
  private View viewBarLeft;

  public ExamStatisticActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the view is missing from source or has the wrong type.
    target.barTitle = Utils.findRequiredViewAsType(source, R.id.bar_title, "field 'barTitle'", TextView.class);
    target.wv_check = Utils.findRequiredViewAsType(source, R.id.wv_check, "field 'wv_check'", WebView.class);
    view = Utils.findRequiredView(source, R.id.bar_left, "method 'onBack'");
    viewBarLeft = view;
    // The debouncing listener drops clicks that fire too close together, so the activity does not
    // get several onBack calls in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.barTitle = null;
    target.wv_check = null;

    viewBarLeft.setOnClickListener(null);
    viewBarLeft = null;

    this.target = null;
  }
}
