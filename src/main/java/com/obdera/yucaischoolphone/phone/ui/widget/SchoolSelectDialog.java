/*
 * A full-screen confirmation dialog from dialog_edit_select_school with a checkbox-style toggle.
 * Tapping next_click_tip_layout flips selected and swaps the icon between the selected and
 * unselected drawables. sure_tv passes the current value to the listener and then dismisses.
 * Touching outside cancels without calling the listener, and selected starts false in each new
 * instance.
 */
package com.obdera.yucaischoolphone.phone.ui.widget;

import com.obdera.yucaischoolphone.syllabus.widget.BaseDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;

public class SchoolSelectDialog extends BaseDialog {

	private ImageView selectedIcon;
	private OnSchoolSelectListener listener;

	private boolean selected = false;


	public SchoolSelectDialog(Context context, int theme, OnSchoolSelectListener listener) {
		super(context, theme);
		this.listener = listener;
	}

	@Override
	public void setContainerView() {
		setContentView(R.layout.dialog_edit_select_school);
	}

	@Override
	public void initView() {
		Window              window = getWindow();
		WindowManager.LayoutParams lp      = window.getAttributes();
		// The dialog window fills the screen in both directions.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.mystyle);
		initViews();
		this.setCanceledOnTouchOutside(true);
	}

	private void initViews() {
		findViewById(R.id.sure_tv).setOnClickListener(clickListener);
		findViewById(R.id.next_click_tip_layout).setOnClickListener(clickListener);
		selectedIcon = (ImageView) findViewById(R.id.selected_icon);


		TextView tvTittle = (TextView) findViewById(R.id.title);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				default:
					break;
				case R.id.next_click_tip_layout:
					// Each tap flips the value: false, true, false, and so on. The icon always
					// follows the new value.
					selected = !selected;
					selectedIcon.setImageResource(
							selected ? R.drawable.list_btn_checkbox_selected
									: R.drawable.list_btn_checkbox_unselected);
					break;
				case R.id.sure_tv:
					confirm();
					break;
			}
		}
	};


	private void confirm() {
		// The listener must be non-null. It is called before dismiss and receives the last toggled
		// value.
		listener.onSelected(selected);
		dismiss();
	}

	public interface OnSchoolSelectListener {
		void onSelected(boolean selected);
	}
}
