/*
 * Binds ActivityDetailActivity's annotated view fields to views in the inflated layout and routes
 * the three buttons' clicks to its onClick. The constructor looks up each ID in source and fails
 * if a view is missing or of the wrong type. It also keeps the button views so unbind can detach
 * their listeners. unbind clears every field and listener and may run only once.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.prepare.widget.NoScrollListView;

public class ActivityDetailActivity_ViewBinding<T extends ActivityDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Button views are kept only so unbind can remove their click listeners.
   */
  private View stopBtnView;

  private View editBtnView;

  private View stickBtnView;

  public ActivityDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // A required lookup fails with the quoted field name if the ID is absent or the view is not of
    // the given class.
    target.taskNameTv = Utils.findRequiredViewAsType(source, R.id.tv_task_name, "field 'taskNameTv'", TextView.class);
    target.taskDescribeTv = Utils.findRequiredViewAsType(source, R.id.tv_task_describe, "field 'taskDescribeTv'", TextView.class);
    target.classListLv = Utils.findRequiredViewAsType(source, R.id.lv_class_list, "field 'classListLv'", NoScrollListView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_activity_stop, "field 'activityStopBtn' and method 'onClick'");
    target.activityStopBtn = Utils.castView(view, R.id.btn_activity_stop, "field 'activityStopBtn'", Button.class);
    stopBtnView = view;
    // DebouncingOnClickListener filters out rapid repeated clicks before forwarding to onClick, so
    // quick double taps do not send a request twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_activity_edit, "field 'activityEditBtn' and method 'onClick'");
    target.activityEditBtn = Utils.castView(view, R.id.btn_activity_edit, "field 'activityEditBtn'", Button.class);
    editBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_activity_stick, "field 'activityStickBtn' and method 'onClick'");
    target.activityStickBtn = Utils.castView(view, R.id.btn_activity_stick, "field 'activityStickBtn'", Button.class);
    stickBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; a second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.taskNameTv = null;
    target.taskDescribeTv = null;
    target.classListLv = null;
    target.activityStopBtn = null;
    target.activityEditBtn = null;
    target.activityStickBtn = null;

    // Detaching the listeners drops their reference to the activity.
    stopBtnView.setOnClickListener(null);
    stopBtnView = null;
    editBtnView.setOnClickListener(null);
    editBtnView = null;
    stickBtnView.setOnClickListener(null);
    stickBtnView = null;

    this.target = null;
  }
}
