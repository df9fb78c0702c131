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

    target.listView = butterknife.a.b_2.a(source, R.id.recycler_view, "field 'listView'", XListView.class);
    target.emptyView = butterknife.a.b_2.a(source, R.id.empty_view, "field 'emptyView'", LinearLayout.class);
    target.imageTiwen = butterknife.a.b_2.a(source, R.id.image_tiwen, "field 'imageTiwen'", TextView.class);
  }
}
