/*
 * Connects StuAskAnswerFragment's three annotated view fields to views found by id in the given
 * root view, and clears them again on unbind. findRequiredViewAsType throws when a view is missing
 * or has another type.
 */
package com.obdera.yucaischoolphone.student.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.obdera.frame.widget.XListView;
import com.obdera.yucaischoolphone.R;

public class StuAskAnswerFragment_ViewBinding<T extends StuAskAnswerFragment> implements Unbinder {
  protected T target;

  public StuAskAnswerFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.listView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'listView'", XListView.class);
    target.emptyView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", LinearLayout.class);
    target.imageTiwen = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.image_tiwen, "field 'imageTiwen'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // target is null after a first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;
    target.emptyView = null;
    target.imageTiwen = null;

    // Clearing target last is what makes any later unbind throw above.
    this.target = null;
  }
}
