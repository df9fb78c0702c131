/*
 * Finds the view with id wv_rule_txt, checks that it is a WebView and stores it in the activity's
 * ruleTxtWv; a missing or wrongly typed view makes the constructor throw. unbind sets the field
 * back to null.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.yucaischoolphone.R;

public class StudentDataStatisticsActivity_ViewBinding<T extends StudentDataStatisticsActivity> implements Unbinder {
  protected T target;

  public StudentDataStatisticsActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.ruleTxtWv = Utils.findRequiredViewAsType(source, R.id.wv_rule_txt, "field 'ruleTxtWv'", WebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The first unbind nulls target, so calling it twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ruleTxtWv = null;

    this.target = null;
  }
}
