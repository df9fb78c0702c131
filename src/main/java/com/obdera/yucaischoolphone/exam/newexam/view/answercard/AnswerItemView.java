package com.obdera.yucaischoolphone.exam.newexam.view.answercard;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

import com.obdera.yucaischoolphone.exam.newexam.data.entity.UserAnswer;
import com.obdera.yucaischoolphone.homework.entity.QuestionInfo;

/**
 * One answer-card cell: the question's label (or its number) on a round badge whose colour
 * tells the question's state.
 */
public class AnswerItemView extends TextView {

	private static final int WHITE = 0xFFFFFFFF;
	private static final int GREY = 0xFF999999;

	public AnswerItemView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setTextSize(15);
		setMinHeight((int) (40 * context.getResources().getDisplayMetrics().density));
	}

	/** Shows the adapter's data at position; the number shown is the adapter's item id + 1. */
	public void bindCardItem(AnswerCardAdapter adapter, int position) {
		AnswerItemData data = adapter.getItemData(position);
		QuestionInfo question = data == null ? null : data.question;
		setText(String.valueOf(question != null ? question.getIndex() : adapter.getItemId(position) + 1));
		int color = data == null ? 0 : data.getColor();
		GradientDrawable badge = new GradientDrawable();
		badge.setShape(GradientDrawable.OVAL);
		badge.setColor(color == 0 ? WHITE : color);
		badge.setStroke(2, color == 0 ? GREY : color);
		setBackground(badge);
		setTextColor(color == 0 ? GREY : WHITE);
	}

	/** What a cell shows; 0 as colour is an open cell. */
	public abstract static class AnswerItemData {
		final QuestionInfo question;
		int status;

		AnswerItemData(QuestionInfo question) {
			this.question = question;
		}

		abstract int getColor();
	}

	/** Progress while answering: status 1 answered, 0 not yet. */
	public static class ProgressAnswerItem extends AnswerItemData {

		public ProgressAnswerItem(QuestionInfo question) {
			super(question);
		}

		public void setStatus(int status) {
			this.status = status;
		}

		@Override
		int getColor() {
			return status == 1 ? 0xFF21C4CE : 0;
		}
	}

	/**
	 * Result after marking, as UserAnswer.evaluateResult gives it: 1 right, -1 wrong, 2 not
	 * answered, 11 subjective.
	 */
	public static class ObjectiveAnswerItem extends AnswerItemData {

		public ObjectiveAnswerItem(QuestionInfo question) {
			super(question);
		}

		public void updateState(int state, UserAnswer answer) {
			status = state;
		}

		@Override
		int getColor() {
			switch (status) {
			case 1:
				return 0xFF4CAF50;
			case -1:
				return 0xFFF44336;
			case 11:
				return 0xFFFF9800;
			default:
				return 0;
			}
		}
	}
}
