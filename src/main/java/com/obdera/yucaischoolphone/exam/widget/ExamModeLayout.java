/*
 * Builds a white vertical LinearLayout in code with no XML. It holds a header row with exit on the
 * left and confirm on the right, a 1-pixel divider, then an answer-mode row and a review-mode row,
 * each an icon followed by text. The order of the build calls sets the vertical order. Views are
 * public fields so ExamModeDialog can reach them. The icons get no image here, so callers set
 * their backgrounds.
 */
package com.obdera.yucaischoolphone.exam.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.util.ScreenUtil;
import com.obdera.yucaischoolphone.R;

public class ExamModeLayout {
  
  private LinearLayout rootLayout;
  Context context;
  public TextView answerModeText;
  public TextView reviewModeText;
  public TextView confirmText;
  public ImageView answerIcon;
  public ImageView reviewIcon;
  public TextView exitText;
  private int headerHeight = ScreenUtil.dip2px(50);
  /**
   * The value is in dp and is converted with ScreenUtil.dip2px. The answer row gets it above and
   * below, the review row only below, so the gap between the rows is one margin.
   */
  public int iconMargin = 25;
  public ExamModeLayout(Context context) {
    rootLayout = new LinearLayout(context);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.MATCH_PARENT);
    rootLayout.setOrientation(LinearLayout.VERTICAL);
    rootLayout.setBackgroundColor(0xffffffff);
    rootLayout.setLayoutParams(layoutParams);
    // build only appends children, so calling it again would add a second set of rows to
    // rootLayout.
    build(context);
  }

  public void build(Context context){
    this.context = context;
    // The rows are added in call order, so header, divider, answer, review is also the
    // top-to-bottom order.
    buildHeader(context);
    buildDivider(context);
    buildAnswerMode(context);
    buildReviewMode(context);
  }

  @SuppressLint("NewApi")
  private void buildAnswerMode(Context context){
    answerIcon = new ImageView(context);
    LinearLayout row = new LinearLayout(context);
    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    // This fixes the params' layout direction to left-to-right. The setter needs API 17, which is
    // why NewApi is suppressed.
    p.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_LTR);
    // This centers the row horizontally inside the vertical root.
    p.gravity  = Gravity.CENTER_HORIZONTAL;
    row.setLayoutParams(p);
    answerModeText = new TextView(context);
    answerModeText.setGravity(Gravity.CENTER);
    answerModeText.setTextColor(context.getResources().getColor(R.color.c_333333));
    answerModeText.setTextSize(16);
    answerModeText.setText("答题模式");
    // The 15dp of left padding separates the text from the icon.
    answerModeText.setPadding(ScreenUtil.dip2px(15),0,0,0);
    LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    // The same p1 object is given to both the icon and the text, so both get identical margins,
    // and a later change to p1 would affect both.
    p1.bottomMargin = ScreenUtil.dip2px(iconMargin);
    p1.topMargin = ScreenUtil.dip2px(iconMargin);
    answerIcon.setLayoutParams(p1);
    answerModeText.setLayoutParams(p1);
    row.addView(answerIcon);
    row.addView(answerModeText);
    rootLayout.addView(row);
  }

  @SuppressLint("NewApi")
  private void buildReviewMode(Context context){
    reviewIcon = new ImageView(context);
    LinearLayout row = new LinearLayout(context);
    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    p.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_LTR);
    p.gravity  = Gravity.CENTER_HORIZONTAL;
    row.setLayoutParams(p);
    reviewModeText = new TextView(context);
    reviewModeText.setGravity(Gravity.CENTER);
    // The review text starts in the title-bar color while the answer text starts in c_333333. The
    // dialog's color setters change these later.
    reviewModeText.setTextColor(context.getResources().getColor(R.color.c_title_bar_bg_color));
    reviewModeText.setTextSize(16);
    reviewModeText.setText("背题模式");
    reviewModeText.setPadding(ScreenUtil.dip2px(15),0,0,0);
    LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    // There is no top margin here, because the answer row's bottom margin already provides the
    // gap.
    p1.bottomMargin = ScreenUtil.dip2px(iconMargin);
    reviewIcon.setLayoutParams(p1);
    reviewModeText.setLayoutParams(p1);
    row.addView(reviewIcon);
    row.addView(reviewModeText);
    rootLayout.addView(row);
  }

  private void buildDivider(Context context){
    View div = new View(context);
    // The height of 1 is in raw pixels, not dp, so the line stays one pixel thick on every screen
    // density.
    div.setBackgroundColor(Color.parseColor("#21c4ce"));
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        1);
    div.setLayoutParams(layoutParams);
    rootLayout.addView(div);
  }
  protected void buildHeader(Context context) {
    RelativeLayout row = new RelativeLayout(context);
    exitText = new TextView(context);
    exitText.setGravity(Gravity.CENTER);
    exitText.setTextColor(context.getResources().getColor(R.color.c_title_bar_bg_color));
    exitText.setText("退出");
    exitText.setTextSize(17);
    // dpToPx truncates dp times density, while the rows use ScreenUtil.dip2px. At density 3.0,
    // 15dp becomes 45 px.
    exitText.setPadding(dpToPx(15),dpToPx(15),dpToPx(15),dpToPx(15));
    RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    // The row gets the vertical LinearLayout's default params, which fill the width, so the left
    // and right rules place exit and confirm at opposite ends.
    p1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    exitText.setLayoutParams(p1);
    
    confirmText = new TextView(context);
    confirmText.setGravity(Gravity.CENTER);
    confirmText.setTextColor(context.getResources().getColor(R.color.c_title_bar_bg_color));
    confirmText.setText("确定");
    confirmText.setTextSize(17);
    confirmText.setPadding(dpToPx(15),dpToPx(15),dpToPx(15),dpToPx(15));
    RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    p2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    confirmText.setLayoutParams(p2);
     
    // Both children are placed by rules, so the order they are added only affects drawing order.
    row.addView(confirmText);
    row.addView(exitText);
    rootLayout.addView(row);
  }

  public TextView getAnswerModeText() {
    return answerModeText;
  }

  public TextView getReviewModeText() {
    return reviewModeText;
  }

  public ImageView getAnswerIcon() {
    return answerIcon;
  }

  public ImageView getReviewIcon() {
    return reviewIcon;
  }

  public View getRootView() {
    return rootLayout;
  }
  /**
   * The result is truncated: 15dp at density 2.75 gives 41.25, which becomes 41.
   */
  public int dpToPx(int dp) {
    return (int) (dp * ScreenUtil.density);
  }
}
