package com.obdera.yucaischoolphone.daysign;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.yucaischoolphone.R;

/**
 * Binds the experience WebView from the layout into StudentExpActivity and clears that field again
 * when unbind is called.
 */
public class StudentExpActivity_ViewBinding<T extends StudentExpActivity> implements Unbinder {
    protected T target;

    public StudentExpActivity_ViewBinding(T target, View source) {
        this.target = target;

        // This throws if the layout has no WebView with id wv_exp_txt, so the layout and the field
        // must stay in step.
        target.expTxtWv = Utils.findRequiredViewAsType(source, R.id.wv_exp_txt, "field 'expTxtWv'", WebView.class);
    }

    @Override
    public void unbind() {
        // Once target is null, any further call to unbind does nothing.
        if (target != null) {
            target.expTxtWv = null;
            target = null;
        }
    }
}
