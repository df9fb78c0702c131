/*
 * Wires an AwardActivity to its layout by assigning the four view fields the activity reads. It
 * also routes clicks on the left button, right button and class name to the activity's onClick.
 * Each click goes through DebouncingOnClickListener, which suppresses rapid repeat clicks. The
 * clickable views are kept in fields so unbind can detach their listeners after clearing the
 * activity's references.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.education.widget.NoScrollExpandableListView;

public class AwardActivity_ViewBinding<T extends AwardActivity> implements Unbinder {
  protected T target;

  /**
   * Kept apart from target.rightBtnTv so the listener can still be removed after that field has
   * been nulled.
   */
  private View rightBtnView;

  private View classNameView;

  private View leftBtnView;

  /**
   * target is final because each anonymous listener captures it to call onClick.
   */
  public AwardActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View rightBtnTv;
    rightBtnTv = Utils.findRequiredView(source, R.id.tv_right_btn, "field 'rightBtnTv' and method 'onClick'");
    target.rightBtnTv = Utils.castView(rightBtnTv, R.id.tv_right_btn, "field 'rightBtnTv'", TextView.class);
    rightBtnView = rightBtnTv;
    rightBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    View classNameTv;
    classNameTv = Utils.findRequiredView(source, R.id.tv_class_name, "field 'classNameTv' and method 'onClick'");
    target.classNameTv = Utils.castView(classNameTv, R.id.tv_class_name, "field 'classNameTv'", TextView.class);
    classNameView = classNameTv;
    classNameView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.ruleLineTv = Utils.findRequiredView(source, R.id.tv_rule_line, "field 'ruleLineTv'");
    target.taskListLv = Utils.findRequiredViewAsType(source, R.id.lv_task_list, "field 'taskListLv'", NoScrollExpandableListView.class);
    View leftBtnView;
    // tv_left_btn has no field in the activity, so it is looked up only to attach the click
    // listener, and its description names just the method.
    leftBtnView = Utils.findRequiredView(source, R.id.tv_left_btn, "method 'onClick'");
    this.leftBtnView = leftBtnView;
    leftBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rightBtnTv = null;
    target.classNameTv = null;
    target.ruleLineTv = null;
    target.taskListLv = null;

    // Detaching the listeners drops the references to target that the anonymous classes captured.
    rightBtnView.setOnClickListener(null);
    rightBtnView = null;
    classNameView.setOnClickListener(null);
    classNameView = null;
    leftBtnView.setOnClickListener(null);
    leftBtnView = null;
  }
}
