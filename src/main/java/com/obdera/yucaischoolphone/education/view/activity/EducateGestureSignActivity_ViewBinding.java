/*
 * Finds the sign-frequency text view and the container frame in the root view and assigns them to
 * the activity. Each lookup throws if its id is missing or the view has the wrong type. unbind
 * nulls both fields and rejects a second call.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.yucaischoolphone.R;

public class EducateGestureSignActivity_ViewBinding<T extends EducateGestureSignActivity> implements Unbinder {
  protected T target;
  
  public EducateGestureSignActivity_ViewBinding(T target, View source) {
    this.target = target;
    target.signFrequencyTv = Utils.findRequiredViewAsType(source, R.id.tv_sign_frequency, "field 'signFrequencyTv'", TextView.class);
    target.containerFl = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'containerFl'", FrameLayout.class);
  }
  
  public void unbind() {
    T target = this.target;
    if (target == null)
      throw new IllegalStateException("Bindings already cleared."); 
    target.signFrequencyTv = null;
    target.containerFl = null;
    this.target = null;
  }
}
