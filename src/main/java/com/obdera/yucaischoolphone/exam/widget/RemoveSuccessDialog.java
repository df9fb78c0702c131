/*
 * Shows a small centered dialog, built in code, with an icon above a message. It is half the
 * screen width and closes itself one second after construction. The timer starts in the
 * constructor, not when show is called. setMessage replaces the default text.
 */
package com.obdera.yucaischoolphone.exam.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.util.ScreenUtil;
import com.obdera.frame.widget.CustomDialog;
import com.obdera.yucaischoolphone.R;

public class RemoveSuccessDialog extends CustomDialog {
  
  public Context context;
  private RemoveSuccessView view;
  Handler handler;
  public RemoveSuccessDialog(Context context) {
    super(context);
    this.context = context;
    view = new RemoveSuccessView(context);
    setContentView(view.getView());
    Display display = getWindow().getWindowManager().getDefaultDisplay();
    // Half the display width, so 1080 px gives a 540 px wide dialog.
    setAttributes(display.getWidth()*1/2, Gravity.CENTER);
    // The no-argument Handler binds to the calling thread's Looper, so the constructor must run on
    // a thread that has one.
    handler = new Handler();
    // 1秒后自动关闭
    handler.postDelayed(dismissRunnable,1000);
  }
  
  public void setMessage(String message){
    view.setMessage(message);
  }
  
  /**
   * Field initializers run before the constructor body, so the runnable is already set when it is
   * posted.
   */
  Runnable dismissRunnable = new Runnable() {
    @Override public void run() {
      dismiss();
      // Removing the callbacks after running drops any other pending posts of the same runnable.
      handler.removeCallbacks(dismissRunnable);
    }
  };
  private class RemoveSuccessView{
    private RelativeLayout container;
    private ImageView icon;
    private TextView messageText;
    public RemoveSuccessView(Context context){
      buildContainer(context);
      buildIcon(context);
      buildMessage(context);
    }

    private void buildContainer(Context context) {
      container = new RelativeLayout(context);
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
      params.addRule(RelativeLayout.CENTER_IN_PARENT);
      container.setBackgroundResource(R.drawable.phone_exam_delete_bg);
      container.setLayoutParams(params);
    }
    
    private void buildIcon(Context context){
      icon = new ImageView(context);
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
      params.addRule(RelativeLayout.CENTER_HORIZONTAL);
      params.topMargin = ScreenUtil.dip2px(10);
      icon.setBackgroundResource(R.drawable.phone_exam_delete_s);
      icon.setLayoutParams(params);
      // The fixed id lets the message's BELOW rule find the icon among its siblings when layout
      // happens.
      icon.setId(199999);
      container.addView(icon);
    }
    private void buildMessage(Context context){
      messageText = new TextView(context);
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
      // The rule puts the message under the sibling whose id is 199999, the icon.
      params.addRule(RelativeLayout.BELOW,199999);
      params.addRule(RelativeLayout.CENTER_HORIZONTAL);
      params.topMargin = ScreenUtil.dip2px(10);
      params.bottomMargin = ScreenUtil.dip2px(10);
      messageText.setLayoutParams(params);
      // The padding adds 10dp on the left, right and bottom of the text, on top of the margins
      // above.
      messageText.setPadding(ScreenUtil.dip2px(10),0,ScreenUtil.dip2px(10),ScreenUtil.dip2px(10));
      messageText.setText("移除成功！");
      messageText.setTextSize(17);
      messageText.setTextColor(Color.BLACK);
      container.addView(messageText);
    }
    
    public void setMessage(String message) {
      messageText.setText(message);
    }

    public View getView(){
      return  container;
    }
  }
}
