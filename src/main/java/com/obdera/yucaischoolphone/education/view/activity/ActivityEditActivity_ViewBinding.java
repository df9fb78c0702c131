package com.obdera.yucaischoolphone.education.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.a.a_2;
import butterknife.a.b_2;
import butterknife.Unbinder;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.faq.widget.ScrollEditTextWidget;

/**
 * Binds the four form views of ActivityEditActivity. The right title button gets only a click
 * listener, which calls the no-argument onClick to save.
 */
public class ActivityEditActivity_ViewBinding<T extends ActivityEditActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove its click listener, since no field on the target holds this view.
   */
  private View rightBtnView;

  public ActivityEditActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.activityNameEt = b_2.a(source, R.id.et_activity_name, "field 'activityNameEt'", EditText.class);
    target.activityDescribeEt = b_2.a(source, R.id.et_activity_describe, "field 'activityDescribeEt'", ScrollEditTextWidget.class);
    target.activityDescribeLimitTv = b_2.a(source, R.id.tv_activity_describe_limit, "field 'activityDescribeLimitTv'", TextView.class);
    target.classListLv = b_2.a(source, R.id.lv_class_list, "field 'classListLv'", ListView.class);
    View view;
    view = b_2.a(source, R.id.tv_right_btn, "method 'onClick'");
    rightBtnView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.activityNameEt = null;
    target.activityDescribeEt = null;
    target.activityDescribeLimitTv = null;
    target.classListLv = null;

    rightBtnView.setOnClickListener(null);
    rightBtnView = null;

    this.target = null;
  }
}
