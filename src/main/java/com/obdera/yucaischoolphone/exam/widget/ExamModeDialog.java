/*
 * Shows ExamModeLayout as a full-width dialog at the bottom of the screen. The exit text dismisses
 * the dialog. Callers restyle the two mode rows and attach their own confirm handler through the
 * getters and setters.
 */
package com.obdera.yucaischoolphone.exam.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obdera.frame.widget.CustomDialog;

public class ExamModeDialog extends CustomDialog{
  
  public ExamModeLayout layout;
  public Context context;
  public ExamModeDialog(Context context) {
    super(context);
    this.context = context;
  }
  
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // layout exists only after onCreate runs. Any getter or setter below called earlier
    // dereferences a null layout.
    layout = new ExamModeLayout(getContext());
    setContentView(layout.getRootView());
    setAttributes(WindowManager.LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
    if(layout.exitText != null){
      layout.exitText.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          dismiss();
        }
      });
    }
  }

  public TextView getAnswerModeText() {
    return layout.getAnswerModeText();
  }

  public TextView getReviewModeText() {
    return layout.getReviewModeText();
  }
  public void setAnswerModeTextColor(int color){
    layout.getAnswerModeText().setTextColor(color);
  }
  public void setReviewIconBackground(int resouce){
    layout.getReviewIcon().setBackgroundResource(resouce);
  }
  public void setAnswerIconBackground(int resouce){
    layout.getAnswerIcon().setBackgroundResource(resouce);
  }
  public void setReviewModeTextColor(int color){
    layout.getReviewModeText().setTextColor(color);
  }
  
  /**
   * No listener is attached to the confirm button here, so tapping it does nothing until the
   * caller adds one.
   */
  public TextView getConfirmButton(){
    return layout.confirmText;
  }
}
