/*
 * Binds StudentExtracurricularDetailActivity. taskDescribeTv is only looked up and cast. The six
 * other TextViews are each looked up once, cast into their field and given a
 * DebouncingOnClickListener that passes the tapped view to onClick. The View references kept here
 * exist so unbind can remove those listeners. unbind then nulls the activity's fields and its own
 * target, so a second call throws.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.yucaischoolphone.R;

public class StudentExtracurricularDetailActivity_ViewBinding<T extends StudentExtracurricularDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Each of these six holds the same View object as the matching TextView field in the activity,
   * kept separately so unbind can still reach it after the activity's fields are cleared.
   */
  private View studentScoreView;

  private View studentLeaderView;

  private View studentAppraiseView;

  private View studentHomeworkView;

  private View studentLeaveView;

  private View studentSignView;

  public StudentExtracurricularDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Display-only view: it gets no listener, so no View reference is kept for it in unbind.
    target.taskDescribeTv = Utils.findRequiredViewAsType(source, R.id.tv_task_describe, "field 'taskDescribeTv'", TextView.class);
    // The description names both the field and the method, so an error for a missing view points
    // at both uses of the id.
    view = Utils.findRequiredView(source, R.id.tv_student_sign, "field 'studentSignTv' and method 'onClick'");
    target.studentSignTv = Utils.castView(view, R.id.tv_student_sign, "field 'studentSignTv'", TextView.class);
    studentSignView = view;
    // DebouncingOnClickListener uses one flag shared by all its instances, so taps on any two of
    // these six views in the same frame produce a single onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is passed on so onClick can branch on its id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_student_leave, "field 'studentLeaveTv' and method 'onClick'");
    target.studentLeaveTv = Utils.castView(view, R.id.tv_student_leave, "field 'studentLeaveTv'", TextView.class);
    studentLeaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_student_homework, "field 'studentHomeworkTv' and method 'onClick'");
    target.studentHomeworkTv = Utils.castView(view, R.id.tv_student_homework, "field 'studentHomeworkTv'", TextView.class);
    studentHomeworkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_student_appraise, "field 'studentAppraiseTv' and method 'onClick'");
    target.studentAppraiseTv = Utils.castView(view, R.id.tv_student_appraise, "field 'studentAppraiseTv'", TextView.class);
    studentAppraiseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_student_leader, "field 'studentLeaderTv' and method 'onClick'");
    target.studentLeaderTv = Utils.castView(view, R.id.tv_student_leader, "field 'studentLeaderTv'", TextView.class);
    studentLeaderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_student_score, "field 'studentScoreTv' and method 'onClick'");
    target.studentScoreTv = Utils.castView(view, R.id.tv_student_score, "field 'studentScoreTv'", TextView.class);
    studentScoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Field clearing covers all seven bound views, including the display-only one, matching the
    // assignments made in the constructor.
    target.taskDescribeTv = null;
    target.studentSignTv = null;
    target.studentLeaveTv = null;
    target.studentHomeworkTv = null;
    target.studentAppraiseTv = null;
    target.studentLeaderTv = null;
    target.studentScoreTv = null;
    // Setting the listener to null drops the anonymous class that captured target, so the views no
    // longer hold the activity; all six clickable views have to be cleared here.
    studentSignView.setOnClickListener(null);
    studentSignView = null;
    studentLeaveView.setOnClickListener(null);
    studentLeaveView = null;
    studentHomeworkView.setOnClickListener(null);
    studentHomeworkView = null;
    studentAppraiseView.setOnClickListener(null);
    studentAppraiseView = null;
    studentLeaderView.setOnClickListener(null);
    studentLeaderView = null;
    studentScoreView.setOnClickListener(null);
    studentScoreView = null;

    this.target = null;
  }
}
