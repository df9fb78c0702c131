package com.obdera.yucaischoolphone.prepare.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.prepare.entity.Question;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonLesson;

/**
 * Centered confirm dialog. Cancel only dismisses. Callers may put their own click listener on
 * confirmButton; otherwise confirm hands the question or activity it was built with to the
 * OptionListener and dismisses.
 */
public class ConfirmDialog extends Dialog {

	/** The delete question; the three names are the same text. */
	public static final String TYPE_DELETE = "确定要删除吗？";
	public static final String DIALOG_TYPE_DELETE = TYPE_DELETE;
	public static final String CONTENT = TYPE_DELETE;

	public interface OptionListener {
		void onQuestionDelete(Question question, int index, int position);

		void onActivitySelected(GsonLesson.ActivityListEntity entity, int index);
	}

	public TextView confirmButton;
	private OptionListener optionListener;

	public ConfirmDialog(Context context, String message, int type) {
		this(context, R.style.AppuiDialogStyle, type, null, null, 0);
		((TextView) findViewById(R.id.confirm_message)).setText(message);
	}

	/**
	 * type is handed back as the index of onQuestionDelete; position is the list position of the
	 * question or activity.
	 */
	public ConfirmDialog(Context context, int theme, final int type,
			final GsonLesson.ActivityListEntity entity, final Question question, final int position) {
		super(context, theme);
		setContentView(R.layout.dialog_prepare_confirm);
		((TextView) findViewById(R.id.confirm_message)).setText(TYPE_DELETE);
		findViewById(R.id.confirm_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		confirmButton = (TextView) findViewById(R.id.confirm_ok);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (optionListener == null) {
					return;
				}
				if (question != null) {
					optionListener.onQuestionDelete(question, type, position);
				} else if (entity != null) {
					optionListener.onActivitySelected(entity, position);
				}
			}
		});
	}

	public void setOptionListener(OptionListener listener) {
		optionListener = listener;
	}
}
