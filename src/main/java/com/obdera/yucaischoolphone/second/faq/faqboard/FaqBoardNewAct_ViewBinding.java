/*
 * Binds the activity's views by resource ID, casting each to its declared type. It routes clicks
 * on board_place and faq_filter through debouncing listeners to onViewClicked. The constructor
 * stores the two clickable views so that unbind can detach their listeners, null every bound field
 * and drop the target.
 */
package com.obdera.yucaischoolphone.second.faq.faqboard;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.yucaischoolphone.R;

public class FaqBoardNewAct_ViewBinding<T extends FaqBoardNewAct> implements Unbinder {
  protected T target;

  private View boardPlaceView;

  private View faqFilterView;

  /**
   * Each required lookup is given a description of the field, which the library uses when the view
   * is missing or has the wrong type.
   */
  public FaqBoardNewAct_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.board = Utils.findRequiredViewAsType(source, R.id.board, "field 'board'", TextView.class);
    target.boardIcon = Utils.findRequiredViewAsType(source, R.id.board_icon, "field 'boardIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.board_place, "field 'boardPlace' and method 'onViewClicked'");
    target.boardPlace = Utils.castView(view, R.id.board_place, "field 'boardPlace'", LinearLayout.class);
    boardPlaceView = view;
    // The debouncing listener passes only the first click of a rapid series to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.faqCount = Utils.findRequiredViewAsType(source, R.id.faq_count, "field 'faqCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.faq_filter, "field 'faqFilter' and method 'onViewClicked'");
    target.faqFilter = Utils.castView(view, R.id.faq_filter, "field 'faqFilter'", ImageView.class);
    faqFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  /**
   * Throws IllegalStateException if called a second time, because target has already been cleared.
   */
  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.board = null;
    target.boardIcon = null;
    target.boardPlace = null;
    target.faqCount = null;
    target.faqFilter = null;
    target.recyclerView = null;
    target.refreshLayout = null;

    // Removes the click listeners so the views no longer hold the target through the anonymous
    // listener classes.
    boardPlaceView.setOnClickListener(null);
    boardPlaceView = null;
    faqFilterView.setOnClickListener(null);
    faqFilterView = null;

    this.target = null;
  }
}
