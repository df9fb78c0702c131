/*
 * Shows a full-screen popup with six filter choices, inflated from a layout resource. Tapping a
 * choice sends its label and then an index string from "0" to "5" to the PaperCallback, and then
 * closes the popup. Tapping the error_bg background closes it without calling the callback. mode
 * chooses the first option's label twice: once in the constructor for display and again in onClick
 * for the callback. The two choices must stay in step. On API 24 and up, showAsDropDown resizes
 * the popup to fill only the screen below its anchor.
 */
package com.obdera.yucaischoolphone.exam.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.request.PaperCallback;

public class ErrorTypePopup extends PopupWindow implements View.OnClickListener{
  
  private View contentView;
  private Context context;
  private TextView allButton;
  private TextView pointButton;
  private TextView inClassButton;
  private TextView longButton;
  private TextView testButton;
  private TextView homeworkButton;
  private PaperCallback callback;
  /**
   * A value of 3 selects one label for the "all" option, and any other value selects the other.
   * Both the constructor and onClick test it the same way.
   */
  private int mode;
  
  public ErrorTypePopup(Context context, PaperCallback callback,int mode) {
    this.mode = mode;
    this.context = context;
    this.callback = callback;
    // The layout is inflated with a null parent, so its root layout params are not applied. The
    // size comes from setWidth and setHeight below.
    contentView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
        inflate(R.layout.homework_error_pupview,null);
    allButton = (TextView) contentView.findViewById(R.id.error_all);
    pointButton = (TextView) contentView.findViewById(R.id.error_point);
    inClassButton = (TextView) contentView.findViewById(R.id.error_inclass);
    longButton = (TextView) contentView.findViewById(R.id.error_long);
    testButton = (TextView) contentView.findViewById(R.id.error_test);
    homeworkButton = (TextView) contentView.findViewById(R.id.error_homework);
        
    setContentView(contentView);
    setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    setAnimationStyle(R.style.AnimBottom);
    // Alpha 0x44 over black dims the whole area the popup covers, because the popup is sized
    // MATCH_PARENT.
    setBackgroundDrawable(new ColorDrawable(0x44000000));
    setTouchable(true);
    setFocusable(true);
    // Returning true for ACTION_OUTSIDE consumes those events, so the PopupWindow's own
    // outside-touch handling never sees them. Closing by tap is left to the error_bg view.
    setTouchInterceptor(new View.OnTouchListener() {
      
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
          return true;
        }
        return false;
      }
    });
    
    allButton.setOnClickListener(this);
    inClassButton.setOnClickListener(this);
    longButton.setOnClickListener(this);
    pointButton.setOnClickListener(this);
    testButton.setOnClickListener(this);
    homeworkButton.setOnClickListener(this);
    // error_bg is the only registered view that closes the popup without notifying the callback.
    contentView.findViewById(R.id.error_bg).setOnClickListener(this);
    
    if (mode == 3) {
      allButton.setText("全部错题");
    } else {
      allButton.setText("全部收藏题");
    }
  }

  @Override
  public void onClick(View v) {
    // Each option calls onSuccess with its label, then onFailure with its index, then dismiss. For
    // example, error_inclass sends "随堂测" and then "3". A null callback skips both calls but still
    // closes the popup.
    switch (v.getId()) {
      case R.id.error_bg:
        dismiss();
        break;
      case R.id.error_all:
        if (callback != null) {
          if (mode == 3) {
            callback.onSuccess("全部错题");
          } else {
            callback.onSuccess("全部收藏题");
          }
          // The index is "0" whichever label mode chose.
          callback.onFailure("0");
        }
        dismiss();
        break;
      case R.id.error_point:
        if (callback != null) {
          callback.onSuccess("知识点测试");
          callback.onFailure("1");
        }
        dismiss();
        break;
      case R.id.error_homework:
        if (callback != null) {
          callback.onSuccess("课后作业");
          callback.onFailure("2");
        }
        dismiss();
        break;
      case R.id.error_inclass:
        if (callback != null) {
          callback.onSuccess("随堂测");
          callback.onFailure("3");
        }
        dismiss();
        break;
      case R.id.error_long:
        if (callback != null) {
          callback.onSuccess("阶段性测试");
          callback.onFailure("4");
        }
        dismiss();
        break;
      case R.id.error_test:
        if (callback != null) {
          callback.onSuccess("模拟试题");
          callback.onFailure("5");
        }
        dismiss();
        break;
      // Clicks from other views are ignored and the popup stays open.
      default:
        break;
    }
  }

  @Override
  public void showAsDropDown(View anchor) {
    // The height becomes the screen height minus the anchor's global bottom edge. For example,
    // 1920 minus 300 gives 1620, so the popup covers only the area below the anchor. Below API 24
    // the MATCH_PARENT height is kept. The new height stays set for later shows.
    if (Build.VERSION.SDK_INT >= 24) {
      Rect rect = new Rect();
      anchor.getGlobalVisibleRect(rect);
      setHeight(anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom);
      
    }
    super.showAsDropDown(anchor);
  }
}
