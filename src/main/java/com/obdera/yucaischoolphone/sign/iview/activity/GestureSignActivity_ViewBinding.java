/*
 * Binds the gesture screen's counter text view and container by id when constructed, and nulls
 * both fields on unbind.
 */
package com.obdera.yucaischoolphone.sign.iview.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.yucaischoolphone.R;

public class GestureSignActivity_ViewBinding<T extends GestureSignActivity> implements Unbinder {
  protected T target;

  public GestureSignActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the layout or the view is not a
    // TextView.
    target.signFrequencyTv = Utils.findRequiredViewAsType(source, R.id.tv_sign_frequency, "field 'signFrequencyTv'", TextView.class);
    target.containerFl = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'containerFl'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding is one-shot: after the first call target is null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.signFrequencyTv = null;
    target.containerFl = null;

    this.target = null;
  }
}
