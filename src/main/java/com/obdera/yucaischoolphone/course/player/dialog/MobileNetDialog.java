package com.obdera.yucaischoolphone.course.player.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;

/**
 * Warns that playing will use mobile data. The caller sets the text and both button actions.
 */
public class MobileNetDialog extends Dialog {

	/** The message and confirm views; each goes by two names. */
	public static class MobileNetDialogViews {
		public TextView messageView;
		public TextView promptView;
		public TextView confirmButton;
		public TextView confirmView;
	}

	private final MobileNetDialogViews views = new MobileNetDialogViews();
	private final View cancelView;

	public MobileNetDialog(Context context) {
		super(context, R.style.AppuiDialogStyle);
		setContentView(R.layout.dialog_mobile_net);
		views.messageView = views.promptView = (TextView) findViewById(R.id.mobile_net_message);
		views.confirmButton = views.confirmView = (TextView) findViewById(R.id.mobile_net_confirm);
		cancelView = findViewById(R.id.mobile_net_cancel);
	}

	public MobileNetDialogViews getViews() {
		return views;
	}

	public void setConfirmListener(View.OnClickListener listener) {
		views.confirmView.setOnClickListener(listener);
	}

	public void setCancelListener(View.OnClickListener listener) {
		cancelView.setOnClickListener(listener);
	}
}
