/*
 * Binds the wv_rule_txt WebView into TeacherDataStatisticsActivity.ruleTxtWv, failing if the
 * layout lacks it, and clears that field on unbind. A second unbind throws IllegalStateException
 * because target is already null.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.yucaischoolphone.R;

public class TeacherDataStatisticsActivity_ViewBinding<T extends TeacherDataStatisticsActivity> implements Unbinder {
    protected T target;

    public TeacherDataStatisticsActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.ruleTxtWv = Utils.findRequiredViewAsType(source, R.id.wv_rule_txt, "field 'ruleTxtWv'", WebView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.ruleTxtWv = null;

        this.target = null;
    }
}
