/*
 * Wires EditHomeworkAndExamAct to its layout: the constructor looks up each required view by ID,
 * stores eight of them in the activity's fields, and attaches click listeners to seven views that
 * call the matching activity methods. unbind reverses this by clearing those fields and listeners,
 * and may run only once, since a second call finds target null and throws.
 */
package com.obdera.yucaischoolphone.second.homework.teacher.edit;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.yucaischoolphone.R;

public class EditHomeworkAndExamAct_ViewBinding<T extends EditHomeworkAndExamAct> implements Unbinder {
  /**
   * Doubles as the bound marker: unbind sets it to null and refuses to run again.
   */
  protected T target;

  /**
   * These view references are kept only so unbind can detach their listeners after the activity's
   * fields are cleared.
   */
  private View viewSave;

  private View viewSend;

  private View viewJoin;

  private View viewStatistics;

  private View viewAnalyze;

  private View viewAnswerCard;

  private View viewBack;

  /**
   * Each required lookup fails if the ID is absent from source; clickable views are found once and
   * reused for both the field and the listener.
   */
  public EditHomeworkAndExamAct_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.paperMessage = Utils.findRequiredViewAsType(source, R.id.paper_message, "field 'paperMessage'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.save_tv, "field 'saveTv' and method 'save'");
    target.saveTv = Utils.castView(view, R.id.save_tv, "field 'saveTv'", TextView.class);
    viewSave = view;
    // DebouncingOnClickListener ignores clicks arriving in quick succession, so a double tap does
    // not start two saves.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
    view = Utils.findRequiredView(source, R.id.send_tv, "field 'sendTv' and method 'send'");
    target.sendTv = Utils.castView(view, R.id.send_tv, "field 'sendTv'", TextView.class);
    viewSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.send();
      }
    });
    view = Utils.findRequiredView(source, R.id.join_tv, "field 'joinTv' and method 'joinStatus'");
    target.joinTv = Utils.castView(view, R.id.join_tv, "field 'joinTv'", TextView.class);
    viewJoin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.joinStatus();
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.statistics_tv, "field 'statisticsTv' and method 'toStatistics'");
    target.statisticsTv = Utils.castView(view, R.id.statistics_tv, "field 'statisticsTv'", TextView.class);
    viewStatistics = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toStatistics();
      }
    });
    // The analyze, answer card and back buttons have no activity field, only a listener.
    view = Utils.findRequiredView(source, R.id.btn_analyze, "method 'changeAnswersAndAnalyzeShow'");
    viewAnalyze = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeAnswersAndAnalyzeShow();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_answer_card, "method 'showAnswersCard'");
    viewAnswerCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAnswersCard();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'back'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, because the view references below are already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.paperMessage = null;
    target.recyclerView = null;
    target.bottomLayout = null;
    target.saveTv = null;
    target.sendTv = null;
    target.joinTv = null;
    target.titleTv = null;
    target.statisticsTv = null;

    // Listeners are removed so the views no longer call into an activity that may be gone.
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewSend.setOnClickListener(null);
    viewSend = null;
    viewJoin.setOnClickListener(null);
    viewJoin = null;
    viewStatistics.setOnClickListener(null);
    viewStatistics = null;
    viewAnalyze.setOnClickListener(null);
    viewAnalyze = null;
    viewAnswerCard.setOnClickListener(null);
    viewAnswerCard = null;
    viewBack.setOnClickListener(null);
    viewBack = null;

    this.target = null;
  }
}
