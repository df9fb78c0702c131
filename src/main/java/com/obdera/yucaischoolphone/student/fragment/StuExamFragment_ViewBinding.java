package com.obdera.yucaischoolphone.student.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.obdera.frame.widget.XListView;
import com.obdera.yucaischoolphone.R;

/**
 * Assigns listView and emptyView from views in source with matching ids. Each id must hold a view
 * of the declared type.
 */
public class StuExamFragment_ViewBinding<T extends StuExamFragment> implements Unbinder {
  protected T target;

  public StuExamFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.listView = butterknife.a.b_2.a(source, R.id.recycler_view, "field 'listView'", XListView.class);
    target.emptyView = butterknife.a.b_2.a(source, R.id.empty_view, "field 'emptyView'", LinearLayout.class);
  }
}
