/*
 * Inflates the modify layout and exposes its EditText for callers to read and fill; the holder
 * adds no listeners or input rules of its own.
 */
package com.obdera.yucaischoolphone.phone.ui.widget.holder;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.obdera.frame.extra.BaseHolder;
import com.obdera.yucaischoolphone.R;

public class ModifyItemHolder extends BaseHolder<Object, Object> {

	public ModifyItemHolder(Context context) {
		super(View.inflate(context, R.layout.modify_item, null));
		 editText = (EditText) rootView.findViewById(R.id.et_modify);
	}

	EditText editText;

	public EditText getEditText() {
		return editText;
	}

}
