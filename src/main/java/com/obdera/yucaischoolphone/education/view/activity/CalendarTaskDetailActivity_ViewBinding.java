/*
 * Finds the task detail screen's views in a root view and stores each one in the matching field of
 * the target activity. It also sends clicks from eight of them, five location rows and three task
 * buttons, to the activity's single onClick method. The constructor has to run before the activity
 * reads any of these fields. unbind undoes the work by nulling the same fields, removing the
 * listeners and dropping the target, and it can succeed only once.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.yucaischoolphone.R;

/**
 * Generic over T, so the same binder also fills the fields of any subclass of the activity. target
 * holds the bound instance until unbind sets it to null, and that null is how unbind detects a
 * second call.
 */
public class CalendarTaskDetailActivity_ViewBinding<T extends CalendarTaskDetailActivity> implements Unbinder {
  protected T target;
  
  /**
   * This and the seven View fields below keep their own reference to each clickable view. unbind
   * nulls the activity's typed fields first, so it needs these references to remove the click
   * listeners afterwards.
   */
  private View attendanceLocationView;
  
  private View homeworkLocationView;
  
  private View teacherLocationView;
  
  private View leaderLocationView;
  
  private View studentLocationView;
  
  private View taskEditView;
  
  private View taskStopView;
  
  private View taskDeleteView;
  
  /**
   * source is the root searched for every id. Each required lookup throws IllegalStateException if
   * the id is missing, and each typed lookup also throws if the view has the wrong class. The
   * message names the field from the description string, so a layout that lacks one of these ids
   * fails here instead of leaving a null field.
   */
  public CalendarTaskDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;
    target.leaderEvaluateTv = Utils.findRequiredViewAsType(source, R.id.tv_leader_evaluate, "field 'leaderEvaluateTv'", TextView.class);
    target.timeLocationRl = Utils.findRequiredViewAsType(source, R.id.rl_time_location, "field 'timeLocationRl'", RelativeLayout.class);
    // findRequiredView returns a plain View so that the same object can be cast into the typed
    // field and also given a listener. The description text names both uses for the error message.
    View view = Utils.findRequiredView(source, R.id.ll_attendance_location, "field 'attendanceLocationLl' and method 'onClick'");
    target.attendanceLocationLl = Utils.castView(view, R.id.ll_attendance_location, "field 'attendanceLocationLl'", LinearLayout.class);
    // Saved for unbind, which removes this view's listener through this reference.
    this.attendanceLocationView = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that arrives while an earlier
    // debounced click is still pending, so a quick double tap reaches onClick once. All eight
    // listeners call the same method, which has to tell them apart by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClick(p0);
          }
        });
    // The local view variable is reused for each clickable view, so each one is copied into its
    // own field before the next lookup overwrites it.
    view = Utils.findRequiredView(source, R.id.ll_homework_location, "field 'homeworkLocationLl' and method 'onClick'");
    target.homeworkLocationLl = Utils.castView(view, R.id.ll_homework_location, "field 'homeworkLocationLl'", LinearLayout.class);
    this.homeworkLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClick(p0);
          }
        });
    view = Utils.findRequiredView(source, R.id.ll_teacher_location, "field 'teacherLocationLl' and method 'onClick'");
    target.teacherLocationLl = Utils.castView(view, R.id.ll_teacher_location, "field 'teacherLocationLl'", LinearLayout.class);
    this.teacherLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClick(p0);
          }
        });
    view = Utils.findRequiredView(source, R.id.ll_leader_location, "field 'leaderLocationLl' and method 'onClick'");
    target.leaderLocationLl = Utils.castView(view, R.id.ll_leader_location, "field 'leaderLocationLl'", LinearLayout.class);
    this.leaderLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClick(p0);
          }
        });
    view = Utils.findRequiredView(source, R.id.ll_student_location, "field 'studentLocationLl' and method 'onClick'");
    target.studentLocationLl = Utils.castView(view, R.id.ll_student_location, "field 'studentLocationLl'", LinearLayout.class);
    this.studentLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClick(p0);
          }
        });
    // The remaining views are bound for display only and get no listener, so unbind needs no extra
    // reference for them.
    target.taskNameTv = Utils.findRequiredViewAsType(source, R.id.tv_task_name, "field 'taskNameTv'", TextView.class);
    target.taskDescribeTv = Utils.findRequiredViewAsType(source, R.id.tv_task_describe, "field 'taskDescribeTv'", TextView.class);
    target.iconOneIv = Utils.findRequiredViewAsType(source, R.id.iv_icon_one, "field 'iconOneIv'", ImageView.class);
    target.attendanceNormalTv = Utils.findRequiredViewAsType(source, R.id.tv_attendance_normal, "field 'attendanceNormalTv'", TextView.class);
    target.attendanceLateTv = Utils.findRequiredViewAsType(source, R.id.tv_attendance_late, "field 'attendanceLateTv'", TextView.class);
    target.attendanceMatterTv = Utils.findRequiredViewAsType(source, R.id.tv_attendance_matter, "field 'attendanceMatterTv'", TextView.class);
    target.attendanceFallTv = Utils.findRequiredViewAsType(source, R.id.tv_attendance_fall, "field 'attendanceFallTv'", TextView.class);
    target.tv_attendance_queqin = Utils.findRequiredViewAsType(source, R.id.tv_attendance_queqin, "field 'tv_attendance_queqin'", TextView.class);
    target.attendanceSetLL = Utils.findRequiredViewAsType(source, R.id.ll_attendance_set, "field 'attendanceSetLL'", LinearLayout.class);
    target.iconTwoIv = Utils.findRequiredViewAsType(source, R.id.iv_icon_two, "field 'iconTwoIv'", ImageView.class);
    target.homeworkTotalTv = Utils.findRequiredViewAsType(source, R.id.tv_homework_total, "field 'homeworkTotalTv'", TextView.class);
    target.homeworkNeedTv = Utils.findRequiredViewAsType(source, R.id.tv_homework_need, "field 'homeworkNeedTv'", TextView.class);
    target.homeworkPictureTv = Utils.findRequiredViewAsType(source, R.id.tv_homework_picture, "field 'homeworkPictureTv'", TextView.class);
    target.homeworkSayTv = Utils.findRequiredViewAsType(source, R.id.tv_homework_say, "field 'homeworkSayTv'", TextView.class);
    target.homeworkSetLl = Utils.findRequiredViewAsType(source, R.id.ll_homework_set, "field 'homeworkSetLl'", LinearLayout.class);
    target.iconThreeIv = Utils.findRequiredViewAsType(source, R.id.iv_icon_three, "field 'iconThreeIv'", ImageView.class);
    target.teacherEvaluateTv = Utils.findRequiredViewAsType(source, R.id.tv_teacher_evaluate, "field 'teacherEvaluateTv'", TextView.class);
    target.teacherLevelTv = Utils.findRequiredViewAsType(source, R.id.tv_teacher_level, "field 'teacherLevelTv'", TextView.class);
    target.teacherSetLL = Utils.findRequiredViewAsType(source, R.id.ll_teacher_set, "field 'teacherSetLL'", LinearLayout.class);
    target.iconFourIv = Utils.findRequiredViewAsType(source, R.id.iv_icon_four, "field 'iconFourIv'", ImageView.class);
    target.leaderLevelTv = Utils.findRequiredViewAsType(source, R.id.tv_leader_level, "field 'leaderLevelTv'", TextView.class);
    target.leaderAwardTv = Utils.findRequiredViewAsType(source, R.id.tv_leader_award, "field 'leaderAwardTv'", TextView.class);
    target.leaderSetLl = Utils.findRequiredViewAsType(source, R.id.ll_leader_set, "field 'leaderSetLl'", LinearLayout.class);
    target.iconFiveIv = Utils.findRequiredViewAsType(source, R.id.iv_icon_five, "field 'iconFiveIv'", ImageView.class);
    target.studentTotalTv = Utils.findRequiredViewAsType(source, R.id.tv_student_total, "field 'studentTotalTv'", TextView.class);
    target.studentTypeTv = Utils.findRequiredViewAsType(source, R.id.tv_student_type, "field 'studentTypeTv'", TextView.class);
    target.studentPeopleTv = Utils.findRequiredViewAsType(source, R.id.tv_student_people, "field 'studentPeopleTv'", TextView.class);
    target.studentAwardTv = Utils.findRequiredViewAsType(source, R.id.tv_student_award, "field 'studentAwardTv'", TextView.class);
    target.studentSetLl = Utils.findRequiredViewAsType(source, R.id.ll_student_set, "field 'studentSetLl'", LinearLayout.class);
    target.taskTypeTv = Utils.findRequiredViewAsType(source, R.id.tv_task_type, "field 'taskTypeTv'", TextView.class);
    target.taskRecycleTv = Utils.findRequiredViewAsType(source, R.id.tv_task_recycle, "field 'taskRecycleTv'", TextView.class);
    target.everymonthStartTv = Utils.findRequiredViewAsType(source, R.id.tv_everymonth_start, "field 'everymonthStartTv'", TextView.class);
    target.everymonthEndTv = Utils.findRequiredViewAsType(source, R.id.tv_everymonth_end, "field 'everymonthEndTv'", TextView.class);
    target.everymonthTimeStartTv = Utils.findRequiredViewAsType(source, R.id.tv_everymonth_time_start, "field 'everymonthTimeStartTv'", TextView.class);
    target.everymonthTimeEndTv = Utils.findRequiredViewAsType(source, R.id.tv_everymonth_time_end, "field 'everymonthTimeEndTv'", TextView.class);
    // The three task buttons follow the same pattern as the location rows but are cast to Button
    // instead of LinearLayout.
    view = Utils.findRequiredView(source, R.id.btn_task_edit, "field 'taskEditBtn' and method 'onClick'");
    target.taskEditBtn = Utils.castView(view, R.id.btn_task_edit, "field 'taskEditBtn'", Button.class);
    this.taskEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClick(p0);
          }
        });
    view = Utils.findRequiredView(source, R.id.btn_task_stop, "field 'taskStopBtn' and method 'onClick'");
    target.taskStopBtn = Utils.castView(view, R.id.btn_task_stop, "field 'taskStopBtn'", Button.class);
    this.taskStopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClick(p0);
          }
        });
    view = Utils.findRequiredView(source, R.id.btn_task_delete, "field 'taskDeleteBtn' and method 'onClick'");
    target.taskDeleteBtn = Utils.castView(view, R.id.btn_task_delete, "field 'taskDeleteBtn'", Button.class);
    this.taskDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClick(p0);
          }
        });
  }
  
  /**
   * Throws IllegalStateException on a second call, because the first call leaves target null. The
   * check runs before any field is touched.
   */
  public void unbind() {
    T target = this.target;
    if (target == null)
      throw new IllegalStateException("Bindings already cleared."); 
    // After this the activity's fields read null, so any activity code that runs later must not
    // use them.
    target.leaderEvaluateTv = null;
    target.timeLocationRl = null;
    target.attendanceLocationLl = null;
    target.homeworkLocationLl = null;
    target.teacherLocationLl = null;
    target.leaderLocationLl = null;
    target.studentLocationLl = null;
    target.taskNameTv = null;
    target.taskDescribeTv = null;
    target.iconOneIv = null;
    target.attendanceNormalTv = null;
    target.attendanceLateTv = null;
    target.attendanceMatterTv = null;
    target.attendanceFallTv = null;
    target.tv_attendance_queqin = null;
    target.attendanceSetLL = null;
    target.iconTwoIv = null;
    target.homeworkTotalTv = null;
    target.homeworkNeedTv = null;
    target.homeworkPictureTv = null;
    target.homeworkSayTv = null;
    target.homeworkSetLl = null;
    target.iconThreeIv = null;
    target.teacherEvaluateTv = null;
    target.teacherLevelTv = null;
    target.teacherSetLL = null;
    target.iconFourIv = null;
    target.leaderLevelTv = null;
    target.leaderAwardTv = null;
    target.leaderSetLl = null;
    target.iconFiveIv = null;
    target.studentTotalTv = null;
    target.studentTypeTv = null;
    target.studentPeopleTv = null;
    target.studentAwardTv = null;
    target.studentSetLl = null;
    target.taskTypeTv = null;
    target.taskRecycleTv = null;
    target.everymonthStartTv = null;
    target.everymonthEndTv = null;
    target.everymonthTimeStartTv = null;
    target.everymonthTimeEndTv = null;
    target.taskEditBtn = null;
    target.taskStopBtn = null;
    target.taskDeleteBtn = null;
    // The listeners are removed through the saved references because the activity's matching
    // fields are already null. This also drops the anonymous listeners, each of which holds the
    // target.
    this.attendanceLocationView.setOnClickListener(null);
    this.attendanceLocationView = null;
    this.homeworkLocationView.setOnClickListener(null);
    this.homeworkLocationView = null;
    this.teacherLocationView.setOnClickListener(null);
    this.teacherLocationView = null;
    this.leaderLocationView.setOnClickListener(null);
    this.leaderLocationView = null;
    this.studentLocationView.setOnClickListener(null);
    this.studentLocationView = null;
    this.taskEditView.setOnClickListener(null);
    this.taskEditView = null;
    this.taskStopView.setOnClickListener(null);
    this.taskStopView = null;
    this.taskDeleteView.setOnClickListener(null);
    this.taskDeleteView = null;
    // Cleared last, so a later unbind call fails the check at the top.
    this.target = null;
  }
}
