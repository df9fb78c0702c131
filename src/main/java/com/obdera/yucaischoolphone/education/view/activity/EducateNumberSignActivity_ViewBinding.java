/*
 * Butter Knife binding that looks up the two signature views in the inflated layout and assigns
 * them to the activity's fields.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.yucaischoolphone.R;

public class EducateNumberSignActivity_ViewBinding<T extends EducateNumberSignActivity> implements Unbinder {

    protected T target;

    /**
     * findRequiredViewAsType throws when an id is missing or of another type, naming the field in
     * its message.
     */
    public EducateNumberSignActivity_ViewBinding(T target, View view) {
        this.target = target;

        target.signFrequencyTv = Utils.findRequiredViewAsType(view, R.id.tv_sign_frequency, "field 'signFrequencyTv'", TextView.class);
        target.signInputEt = Utils.findRequiredViewAsType(view, R.id.et_sign_input, "field 'signInputEt'", EditText.class);
    }

    @Override
    public void unbind() {
        // Drops only the target reference; the activity's view fields keep their values.
        target = null;
    }
}
