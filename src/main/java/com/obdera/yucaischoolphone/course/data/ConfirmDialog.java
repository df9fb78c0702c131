/*
 * Shows a centred confirmation dialog, as wide as the screen, with the given message in its title
 * view and a cancel and a confirm button. The constructor only stores the message and listener.
 * The views are looked up and wired in onCreate, so the message is applied when the dialog is
 * first created. Cancel only dismisses the dialog. Confirm dismisses it and then calls the
 * listener.
 */
package com.obdera.yucaischoolphone.course.data;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;

public class ConfirmDialog extends Dialog
{
  private Context context;
  /**
   * Must be non-null, because the confirm click calls it without a check.
   */
  private ConfirmDialog.OnConfirmListener listener;
  private String message;
  private TextView cancelView;
  private TextView confirmView;
  private TextView titleView;

  public ConfirmDialog(Context context, String message, ConfirmDialog.OnConfirmListener listener)
  {
    super(context, R.style.commonDialogStyle);
    this.context = context;
    this.message = message;
    this.listener = listener;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_exam_confim);
    Window dialogWindow = getWindow();
    // The layout fills the screen width and wraps its height.
    dialogWindow.setGravity(Gravity.CENTER);
    dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

    this.titleView = ((TextView)findViewById(R.id.tv_title));
    this.cancelView = ((TextView)findViewById(R.id.tv_cancle));
    this.confirmView = ((TextView)findViewById(R.id.tv_confim));
    // The message is set once, here; changing the field afterwards does not update the visible
    // text.
    this.titleView.setText(this.message);

    this.cancelView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v) {
        ConfirmDialog.this.dismiss();
      }
    });
    this.confirmView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v) {
        // The dialog is dismissed before the listener runs, so the listener sees it already
        // closing.
        ConfirmDialog.this.dismiss();
        ConfirmDialog.this.listener.onConfirm();
      }
    });
  }

  /**
   * Receives only confirm clicks; a cancel click never reaches it.
   */
  public static abstract interface OnConfirmListener
  {
    public abstract void onConfirm();
  }
}
