/*
 * Binds the rule WebView from the inflated layout into SignRuleActivity and clears that reference
 * again when unbind is called.
 */
package com.obdera.yucaischoolphone.daysign;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.yucaischoolphone.R;

public class SignRuleActivity_ViewBinding<T extends SignRuleActivity> implements Unbinder {
    protected T target;

    public SignRuleActivity_ViewBinding(T target, View source) {
        this.target = target;

        // This throws if the layout has no WebView with id wv_rule_txt, so the layout and the
        // field must stay in step.
        target.ruleTxtWv = Utils.findRequiredViewAsType(source, R.id.wv_rule_txt, "field 'ruleTxtWv'", WebView.class);
    }

    @Override
    public void unbind() {
        // The null check makes a second call to unbind do nothing.
        if (target != null) {
            target.ruleTxtWv = null;
            target = null;
        }
    }
}
