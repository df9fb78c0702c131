/*
 * Builds in code an exit confirmation dialog three quarters of the screen wide. It holds a
 * message, a hidden tip, a divider and a row with cancel and exit buttons. The content view exists
 * only once onCreate has run, so getContentView and both listener setters need the dialog created
 * first, for example by show. Cancel dismisses until setCancelClickListener replaces that, and
 * exit does nothing until setExitClickListener is called. The tip's wording is chosen from the
 * network state when the view is built, and the tip appears only after showTip.
 */
package com.obdera.yucaischoolphone.course.data;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.widget.BaseLinearLayout;
import com.obdera.frame.widget.CustomDialog;
import com.obdera.yucaischoolphone.R;

public class ExitDialog extends CustomDialog
{
  private ExitDialog.ContentView contentView;
  private Context context;

  public ExitDialog(Context context)
  {
    super(context);
    this.context = context;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.contentView = new ExitDialog.ContentView(getContext());
    setContentView(this.contentView);
    // Integer width in pixels: a 720 px display gives 3 * 720 / 4 = 540.
    setAttributes(3 * getWindow().getWindowManager().getDefaultDisplay().getWidth() / 4, Gravity.CENTER, false);

    // Default action; calling setCancelClickListener replaces it.
    this.contentView.cancelButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v) {
        ExitDialog.this.dismiss();
      }
    });
  }

  public ExitDialog.ContentView getContentView() {
    return this.contentView;
  }

  public void setExitClickListener(View.OnClickListener listener) {
    // Needs onCreate to have run first, because contentView is null before that.
    this.contentView.exitButton.setOnClickListener(listener);
  }

  public void setCancelClickListener(View.OnClickListener listener) {
    this.contentView.cancelButton.setOnClickListener(listener);
  }

  public class ContentView extends BaseLinearLayout
  {
    public TextView cancelButton;
    public TextView exitButton;
    public TextView messageView;
    public TextView tipView;

    public ContentView(Context context)
    {
      super(context);
    }

    @Override
    protected void initView(Context context) {
      super.initView(context);
      // Children are added in call order: message, tip, divider, then buttons.
      setOrientation(LinearLayout.VERTICAL);
      setBackgroundResource(R.drawable.course_exit_dialog_bg);
      createMessageView(context);
      createTipView(context);
      createDivider(context);
      createButtons(context);
    }

    private void createMessageView(Context context) {
      this.messageView = new TextView(context);
      this.messageView.setGravity(Gravity.CENTER);
      this.messageView.setTextColor(Color.BLACK);
      this.messageView.setText("您的下载课程和学习记录必须在登录状态下使用,是否继续退出?");

      this.messageView.setPadding(0, dip2px(15), 0, dip2px(15));

      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

      params.leftMargin = dip2px(25);
      params.rightMargin = dip2px(25);
      // Top and bottom margins use scaleHeight, while the 25 dip side margins use dip2px.
      params.bottomMargin = scaleHeight(10);
      params.topMargin = scaleHeight(10);

      this.messageView.setLayoutParams(params);
      addView(this.messageView);
    }

    /**
     * Only shows the tip; its text was chosen when the view was built.
     */
    public void showTip() {
      this.tipView.setVisibility(View.VISIBLE);
    }

    public void createTipView(Context context) {
      this.tipView = new TextView(context);
      this.tipView.setGravity(Gravity.CENTER);
      this.tipView.setTextColor(Color.parseColor("#80c000"));
      // Checked once at build time; a later change in connectivity leaves the text unchanged.
      if (NetworkUtils.isNetworkAvailable(this.mContext))
        this.tipView.setText("您有未提交的听课记录，已经为您启动提交服务，请稍后退出！");
      else {
        this.tipView.setText("您有未提交的听课记录，再次联网登录后会自动提交哦！");
      }
      this.tipView.setPadding(0, dip2px(15), 0, dip2px(15));

      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

      params.leftMargin = dip2px(25);
      params.rightMargin = dip2px(25);

      this.tipView.setLayoutParams(params);
      // Starts GONE, so it takes no space until showTip.
      this.tipView.setVisibility(View.GONE);
      addView(this.tipView);
    }

    private void createDivider(Context context) {
      View view = new View(context);
      view.setBackgroundColor(Color.parseColor("#C8C8C8"));
      // One pixel tall, and not scaled for density.
      LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);

      view.setLayoutParams(mLayoutParams);
      addView(view);
    }

    protected void createButtons(Context context) {
      LinearLayout buttons = new LinearLayout(context);
      buttons.setOrientation(LinearLayout.HORIZONTAL);
      this.cancelButton = new TextView(context);
      this.cancelButton.setGravity(Gravity.CENTER);
      this.cancelButton.setTextColor(Color.parseColor("#000000"));
      this.cancelButton.setText("取消");
      this.cancelButton.setPadding(0, dip2px(12), 0, dip2px(12));

      // Equal weights on both buttons split the row evenly around the separator.
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);

      this.cancelButton.setLayoutParams(params);
      this.exitButton = new TextView(context);
      // Colours come from resources here, unlike the parsed hex strings used for the other views.
      this.exitButton.setBackgroundColor(getResources().getColor(R.color.white));
      this.exitButton.setGravity(Gravity.CENTER);
      this.exitButton.setTextColor(getResources().getColor(R.color.common_gb_green));
      this.exitButton.setText("退出");
      this.exitButton.setPadding(0, dip2px(12), 0, dip2px(12));

      LinearLayout.LayoutParams exit = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);

      this.exitButton.setLayoutParams(exit);
      View mView = new View(context);
      mView.setBackgroundColor(Color.parseColor("#DEDEDE"));
      // A 1 px wide, 50 dip tall line between the two buttons.
      mView.setLayoutParams(new LinearLayout.LayoutParams(1, dip2px(50)));

      // Cancel is on the left and exit on the right.
      buttons.addView(this.cancelButton);
      buttons.addView(mView);
      buttons.addView(this.exitButton);
      addView(buttons);
    }
  }
}
