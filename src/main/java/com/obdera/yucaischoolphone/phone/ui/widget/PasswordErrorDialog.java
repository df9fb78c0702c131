/*
 * A full-screen, centered message dialog using dialog_password_error_message. The constructor
 * stores the text. initView sizes and animates the window, puts the text into the title view and
 * lets a tap outside cancel the dialog. The sure_tv button only dismisses it.
 */
package com.obdera.yucaischoolphone.phone.ui.widget;

import com.obdera.yucaischoolphone.syllabus.widget.BaseDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;

public class PasswordErrorDialog extends BaseDialog {

	private TextView titleView;
	private boolean flag = false;

	public PasswordErrorDialog(Context context, int theme, String message) {
		super(context, theme);
		// The field initializer below runs before this constructor body despite its position, so
		// "" never overwrites the passed message.
		this.message = message;
	}

	String message = "";

	@Override
	public void setContainerView() {
		setContentView(R.layout.dialog_password_error_message);
	}

	@Override
	public void initView() {
		Window              window = getWindow();
		WindowManager.LayoutParams lp      = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.mystyle);
		initViews();
		this.setCanceledOnTouchOutside(true);
	}

	private void initViews() {
		((TextView) findViewById(R.id.sure_tv)).setOnClickListener(clickListener);
		titleView = (TextView) findViewById(R.id.title);
		// The message is copied into the view only here, so a later change to message does not
		// show.
		titleView.setText(message);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				default:
					break;
				case R.id.sure_tv:
					confirm();
					break;
			}
		}
	};

	private void confirm() {
		dismiss();
	}

}
