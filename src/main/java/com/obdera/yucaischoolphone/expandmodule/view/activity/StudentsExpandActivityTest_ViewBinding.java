/*
 * Looks up the two views of StudentsExpandActivityTest in the given source view and stores them in
 * its fields. findRequiredViewAsType throws if an id is missing or the view has a different type.
 * unbind clears those fields and the target. A second call returns at once because target is then
 * null.
 */
package com.obdera.yucaischoolphone.expandmodule.view.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.yucaischoolphone.R;

public class StudentsExpandActivityTest_ViewBinding<T extends StudentsExpandActivityTest> implements Unbinder {
    protected T target;

    public StudentsExpandActivityTest_ViewBinding(T target, View source) {
        this.target = target;

        target.showItemRv = Utils.findRequiredViewAsType(source, R.id.rv_show_item, "field 'showItemRv'", RecyclerView.class);
        target.refreshItemSrl = Utils.findRequiredViewAsType(source, R.id.srl_refresh_item, "field 'refreshItemSrl'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        if (target == null) {
            return;
        }
        target.showItemRv = null;
        target.refreshItemSrl = null;
        target = null;
    }

}
