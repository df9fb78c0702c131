/*
 * Binds the activity's search box, recycler view and delete icon to their fields by view id.
 * Clicks on the delete icon and the save button are sent to the activity's onClick. The
 * constructor must run before unbind. Unbind nulls the fields and detaches both listeners, and any
 * later call returns at once because target is then null.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.yucaischoolphone.R;

public class AddGroupMembersActivity_ViewBinding<T extends AddGroupMembersActivity> implements Unbinder {
    protected T target;
    private View searchDeleteView;
    private View saveView;

    public AddGroupMembersActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Fails with the given field description if the layout lacks the view.
        target.searchInputEt = Utils.findRequiredViewAsType(source, R.id.et_search_input, "field 'searchInputEt'", EditText.class);
        target.recyclerViewRv = Utils.findRequiredViewAsType(source, R.id.rv_recycler_view, "field 'recyclerViewRv'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.iv_search_delete, "field 'searchDeleteIv' and method 'onClick'");
        target.searchDeleteIv = Utils.castView(view, R.id.iv_search_delete, "field 'searchDeleteIv'", ImageView.class);
        // The view is kept here so unbind can remove its listener later.
        searchDeleteView = view;
        // The debouncing listener drops rapid repeat taps before they reach onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // The save button is bound only for its click and gets no field on the activity.
        view = Utils.findRequiredView(source, R.id.btn_save, "method 'onClick'");
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target null and does nothing.
        if (target == null) {
            return;
        }
        // Release the bound views and click listeners
        target.searchInputEt = null;
        target.recyclerViewRv = null;
        target.searchDeleteIv = null;
        searchDeleteView.setOnClickListener(null);
        searchDeleteView = null;
        saveView.setOnClickListener(null);
        saveView = null;
        // Clearing target marks this binding as unbound.
        this.target = null;
    }
}
