/*
 * Shows a full-window dialog with a caller-supplied title, a checkbox row and a confirm button,
 * and passes the checkbox state to a listener on confirm. BaseDialog calls setContainerView for
 * the layout and initView to size the window and bind the views. The listener arrives through
 * setConfirmListener rather than through the constructor.
 */
package com.obdera.yucaischoolphone.second.homework.teacher.edit;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.syllabus.widget.BaseDialog;

public class NextNoShowDialog extends BaseDialog {

  private OnConfirmListener confirmListener;
  private String title;
  /**
   * False for each new dialog; the row flips it, and it is read only on confirm.
   */
  private boolean isChecked;
  private TextView titleView;
  private ImageView selectedIcon;

  public NextNoShowDialog(Context context, int themeResId, String title) {
    super(context, themeResId);
    this.title = title;
  }

  @Override
  public void setContainerView() {
    this.setContentView(R.layout.dialog_next_noshow);
  }

  @Override
  public void initView() {
    Window window = getWindow();
    WindowManager.LayoutParams lp = window.getAttributes();
    lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
    lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
    window.setAttributes(lp);
    window.setGravity(Gravity.CENTER);
    window.setWindowAnimations(R.style.mystyle);
    bindViews();
    setCanceledOnTouchOutside(true);
  }

  private void bindViews() {
    selectedIcon = (ImageView) findViewById(R.id.iv_selected_icon);
    titleView = (TextView) findViewById(R.id.tv_title);
    // The title is copied in once here from the constructor argument, so changing the field later
    // does not update the view.
    titleView.setText(title);
    // Each view gets its own handler instance, but both share the dialog's isChecked state.
    findViewById(R.id.tv_sure).setOnClickListener(new ClickHandler());
    findViewById(R.id.ll_next_set).setOnClickListener(new ClickHandler());
  }

  private class ClickHandler implements View.OnClickListener {

    @Override
    public void onClick(View view) {
      switch (view.getId()) {
        case R.id.tv_sure:
          // setConfirmListener must have been called before this tap, because the listener is used
          // without a check. Closing by an outside touch never reaches this branch.
          confirmListener.onConfirm(isChecked);
          dismiss();
          break;

        case R.id.ll_next_set:
          isChecked = !isChecked;
          selectedIcon
              .setImageResource(isChecked ? R.drawable.list_btn_checkbox_selected : R.drawable.list_btn_checkbox_unselected);
          break;
        default:
          break;
      }

    }
  }

  public interface OnConfirmListener {
    void onConfirm(boolean isShowNextTime);
  }

  /**
   * Only stores the listener, so call it before the user can tap confirm.
   */
  public void setConfirmListener(OnConfirmListener confirmListener) {
    this.confirmListener = confirmListener;

  }
}
