/*
 * A compound control that inflates a layout holding a minus button, an editable number field and a
 * plus button. The buttons change currentNumber within 0..maxNumber and write the value into the
 * field. The field's text watcher then does the real work: it updates currentNumber and reports
 * the key and number to the listener. Call setMarkConfig before use. Until then maxNumber is 0, so
 * the plus button does nothing and any typed value above 0 is trimmed.
 */
package com.obdera.yucaischoolphone.second.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obdera.yucaischoolphone.R;

/**
 * @ClassName NumSelecterWithAddAndDeduct
 * @Description 带有加减号的数字选择器
 * */
public class NumSelecterWithAddAndDeduct extends LinearLayout {
	/**
	 * 减少按钮
	 * */
	private ImageView	reduceButton;

	/**
	 * 分值输入框
	 * */
	private EditText	numberEdit;

	/**
	 * 增加按钮
	 * */
	private ImageView	addButton;

	/**
	 * 当前的分值
	 * */
	private int			currentNumber	= 200;

	/**
	 * 最大分值
	 * */
	private int			maxNumber;
	/**
	 * 
	 * 对应要改变分值题目的标识
	 * */
	private String		markKey;

	private OnMarkNumberChangeListener listener;
	
	public NumSelecterWithAddAndDeduct(Context context) {
		super(context);
		initView(context);
	}

	public NumSelecterWithAddAndDeduct(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	
	/**
	 * setMarkNumber writes the text, which fires the watcher. A listener registered before this
	 * call is therefore told the starting value, provided it is no more than maxNumber.
	 */
	public void setMarkConfig(int currentNumber, int maxNumber, String markKey) {
		this.currentNumber = currentNumber;
		this.maxNumber = maxNumber;
		this.markKey = markKey;
		setMarkNumber(currentNumber);
	}

	private void initView(Context ctx) {
		LayoutInflater.from(ctx).inflate(R.layout.view_selected_num_with_add_deduct, this, true);

		reduceButton = (ImageView) findViewById(R.id.iv_reduce);
		numberEdit = (EditText) findViewById(R.id.et_mark_number);
		addButton = (ImageView) findViewById(R.id.iv_add);
		reduceButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Stops at 0. The watcher, not this handler, notifies the listener of the new
				// value.
				if (currentNumber > 0) {
					currentNumber--;
					setMarkNumber(currentNumber);
				}
			}
		});
		addButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				// Stops at maxNumber. The symmetric check on the minus button keeps steps inside
				// 0..maxNumber.
				if (currentNumber < maxNumber) {
					currentNumber++;
					setMarkNumber(currentNumber);
				}
			}
		});

		numberEdit.addTextChangedListener(new TextWatcher() {
			
			int   changeStart = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				changeStart = start;
				String string = "";
				if (s != null && s.length() > 0) {
					if (s.length() == 1) {
						string = s.toString();
					} else if (s.length() > 1) {
						string = s.toString().substring(0, 1);
					}
					// Only the first character is examined. A leading zero typed at position 0
					// skips the max check altogether.
					if (string.equals("0") && start == 0) {

					} else {
						//超过最大分值时删除刚输入的字符
						try {
							// Example with maxNumber 100: the text is "15" and the user types "0"
							// at start 2. "150" parses above 100, so the character at 2..3 is
							// deleted, leaving "15".
							if (s.length() > 0 && (Integer.parseInt(s.toString()) > maxNumber)) {
								Editable edit = numberEdit.getText().delete(start, start+1);
								// Setting the text re-enters this watcher with the trimmed value.
								// The cursor is then moved to the end.
								numberEdit.setText(edit);
								numberEdit.setSelection(edit.length());
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// A parsed value of at most maxNumber becomes currentNumber and is reported. A
					// larger value is ignored and not reported. Empty text reports 0 but leaves
					// currentNumber as it was.
					if (s.length() > 0) {
						int temp = Integer.parseInt(s.toString());
						if (temp <= maxNumber) {
							currentNumber = temp;
							numberEdit.setSelection(numberEdit.getText().toString().length());
							if(listener != null){
								listener.onMarkNumberChanged(markKey,currentNumber);
							}
						}
					} else {
						if(listener != null){
							listener.onMarkNumberChanged(markKey,0);
						}
					}
				} catch (NumberFormatException e) {
					if (listener != null) {
						listener.onMarkNumberChanged(markKey, 0);
					}
					e.printStackTrace();
				}
			}
		});
	}

	public void setOnChangeFromMarkNumberListener(OnMarkNumberChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * The first argument receives the markKey passed to setMarkConfig.
	 */
	public interface OnMarkNumberChangeListener {
		public void onMarkNumberChanged(String index,int number);
	}

	private void setMarkNumber(int currentNumber) {
		if (numberEdit != null) {
			numberEdit.setText(String.valueOf(currentNumber));
		}
	}
	
	/**
	 * Returns the raw field text, which may be empty or differ from currentNumber. "0" is returned
	 * only when the field was not found.
	 */
	public String getMarkNumber() {
		return numberEdit != null ? numberEdit.getText().toString() : "0";
	}
}
