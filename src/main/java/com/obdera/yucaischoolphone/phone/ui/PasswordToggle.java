/*
 * Toggles an EditText between masked and plain-text display each time an icon view is clicked, and
 * swaps the icon to match. A single boolean, flipped on every click, decides which state the next
 * click applies. After each switch the cursor is put back at the end of the text.
 */
package com.obdera.yucaischoolphone.phone.ui;

import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.obdera.yucaischoolphone.R;

public class PasswordToggle {
	/**
	 * The flag starts true, so the first click shows the password as plain text and sets the
	 * invisible icon.
	 */
	private boolean passwordVisible = true;
	private View underlineView;
	private Context context;

	public PasswordToggle(Context context) {
		this.context = context;
	}

	/**
	 * 事件捆绑
	 * 
	 * @param toggle
	 *            :图标
	 * @param passwordEdit
	 *            :密码框EditText
	 * */
	public void bindToggle(final View toggle, final EditText passwordEdit) {
		// toggle must be an ImageView, because the click handler casts it to one to change the
		// icon.
		toggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (passwordVisible) {
					passwordEdit.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
					((ImageView) toggle)
							.setImageResource(R.drawable.login_psw_invisible);
				} else {
					passwordEdit
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
					((ImageView) toggle)
							.setImageResource(R.drawable.login_psw_visible);
				}
				// The flag is flipped after the branch, so the next click takes the other branch.
				passwordVisible = !passwordVisible;
				passwordEdit.postInvalidate();
				// Move the cursor to the end of the text
				CharSequence passwordText = passwordEdit.getText();
				// An EditText's text is an Editable, which is Spannable, so the selection is
				// placed after the last character.
				if (passwordText instanceof Spannable) {
					Spannable spanText = (Spannable) passwordText;
					Selection.setSelection(spanText, passwordText.length());
				}
			}
		});
	}

	/** 密码框获取焦点时，下划线颜色发生变化 */
	private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				underlineView.setBackgroundResource(R.color.blue);
			} else {
				underlineView.setBackgroundResource(R.color.login_line_gray);
			}
		}
	};
}
