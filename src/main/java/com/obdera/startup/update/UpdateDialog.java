package com.obdera.startup.update;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.startup.AppResources;
import com.obdera.startup.ui.BaseDialog;
import com.obdera.startup.ui.BaseLinearLayout;

public class UpdateDialog extends BaseDialog {

	private UpdateDialogView layout;

	public UpdateDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout = new UpdateDialogView(getContext());
		setContentView(layout);

		int width = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();

		setSizeAndGravity(width * 3 / 4, Gravity.CENTER);

	}
	
	public void setDismissable(boolean boo) {
		setCancelable(boo);
	}
	
	public void hideCloseButton() {
		layout.closeButton.setVisibility(View.GONE);
	}
	
	public UpdateDialogView getLayout(){
		return layout;
	}

	public class UpdateDialogView extends BaseLinearLayout {
		public TextView messageView;
		public ImageView closeButton;
		public TextView updateButton;
		public TextView versionView;

		public UpdateDialogView(Context context) {
			super(context);
		}

		@Override
		protected void init(Context context) {
			super.init(context);

			View view = View.inflate(context, AppResources.LayoutRes.update_layout, null);
			
			messageView = (TextView) view
					.findViewById(AppResources.IdRes.update_message);
			closeButton = (ImageView) view.findViewById(AppResources.IdRes.update_close);

			updateButton = (TextView) view.findViewById(AppResources.IdRes.update_btn);
			versionView = (TextView) view.findViewById(AppResources.IdRes.update_version);
			
			addView(view);

		}

	}

}
