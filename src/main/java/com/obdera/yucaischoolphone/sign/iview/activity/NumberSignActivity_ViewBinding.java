package com.obdera.yucaischoolphone.sign.iview.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.yucaischoolphone.R;

/**
 * Copies the label and input field, looked up by resource id, into the activity's fields. unbind
 * nulls them and may run only once.
 */
public class NumberSignActivity_ViewBinding<T extends NumberSignActivity> implements Unbinder {
  protected T target;

  public NumberSignActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.signFrequencyTv = Utils.findRequiredViewAsType(source, R.id.tv_sign_frequency, "field 'signFrequencyTv'", TextView.class);
    target.signInputEt = Utils.findRequiredViewAsType(source, R.id.et_sign_input, "field 'signInputEt'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.signFrequencyTv = null;
    target.signInputEt = null;

    this.target = null;
  }
}
