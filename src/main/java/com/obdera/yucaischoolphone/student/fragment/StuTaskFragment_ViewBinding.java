/*
 * Looks up the task fragment's list and empty views by id in the inflated layout, and nulls them
 * on unbind. findRequiredViewAsType fails when the id is missing or the view has another type.
 * Once target is null, further unbind calls return without doing anything.
 */
package com.obdera.yucaischoolphone.student.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.frame.widget.XListView;
import com.obdera.yucaischoolphone.R;

public class StuTaskFragment_ViewBinding<T extends StuTaskFragment> implements Unbinder {
  protected T target;

  public StuTaskFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'listView'", XListView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) {
      return;
    }
    target.listView = null;
    target.emptyView = null;
    this.target = null;
  }
}
