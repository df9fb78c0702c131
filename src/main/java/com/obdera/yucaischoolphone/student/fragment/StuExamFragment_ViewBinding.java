/*
 * Connects StuExamFragment's list and empty-view fields to views found by id in the given root
 * view, and clears them on unbind. findRequiredViewAsType throws if a view is missing or has
 * another type.
 */
package com.obdera.yucaischoolphone.student.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.frame.widget.XListView;
import com.obdera.yucaischoolphone.R;

public class StuExamFragment_ViewBinding<T extends StuExamFragment> implements Unbinder {
  protected T target;

  public StuExamFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'listView'", XListView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are, so a repeated unbind throws above, while the local
    // copy still lets this call null both views.
    this.target = null;

    target.listView = null;
    target.emptyView = null;
  }
}
