/*
 * Multiple-choice variant of OptionPanel: items toggle independently, and after each change the
 * listener gets the letters of every checked item joined in child order.
 */
package com.obdera.yucaischoolphone.exam.newexam.view.question;

import android.content.Context;
import android.view.View;

public class MultiOptionPanel extends OptionPanel {

	public MultiOptionPanel(Context context) {
		super(context);
	}

	public MultiOptionPanel(Context context, boolean simple) {
		super(context, simple);
	}

	@Override
	public String getOptionType() {
		return "MULTI";
	}

	@Override
	protected void setupItem(final OptionItem item, int position, boolean disabled) {
		super.setupItem(item, position, disabled);
		if (disabled) {
			item.setEnabled(false);
		} else {
			item.setOnCheckStateChangeListener(new OptionItem.CheckStateListener() {
				@Override
				public void onCheckStateChanged(boolean checked) {
					if (listener != null) {
						listener.onOptionSelected(getSelectedAnswer(item), false);
					}
				}
			});
		}
	}

	/**
	 * 得到选择的答案，有可能是多个
	 * 
	 **/
	public String getSelectedAnswer(OptionItem item) {
		// Rebuilt from all OptionItem children in order, whichever item changed, e.g. A and C
		// checked gives "AC", and none checked gives "".
		int count = getChildCount();
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			if (view instanceof OptionItem) {
				OptionItem option = (OptionItem) view;
				if (option.isOptionChecked()) {
					buffer.append(option.getOptionButtonText());
				}
			}
		}
		return buffer.toString();
	}

}
