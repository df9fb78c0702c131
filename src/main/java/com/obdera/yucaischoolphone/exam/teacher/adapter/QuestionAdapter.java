/*
 * Shows scene questions as rows with a header line, a QuestionView body, a usage count and a right
 * rate, plus either a select icon or, in delete mode, a delete icon. Per-position check state
 * lives in checkedFlags. That array is rebuilt all false on construction and on every
 * notifyDataSetChanged, then set true during binding for any question whose id is in selectedIds.
 * Clicks on the select icon flip a flag and report through OnQuestionActionListener. Expanding or
 * collapsing a QuestionView is both reported and tracked in checkedMap.
 */
package com.obdera.yucaischoolphone.exam.teacher.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.util.ScreenUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.api.StateDrawables;
import com.obdera.yucaischoolphone.exam.teacher.model.SceneQuestion;
import com.obdera.yucaischoolphone.exam.teacher.view.QuestionView;
import com.obdera.yucaischoolphone.homework.entity.HomeworkQuestion;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuestionAdapter extends BaseAdapter {
	private List<SceneQuestion> items;
	private Context context;
	private boolean deleteMode;
	/**
	 * Caller-owned list of question ids to show as checked; it must be non-null, since getView
	 * calls contains on it. Ids are only read here, so a row unchecked by a click is checked again
	 * on its next bind while its id stays in this list.
	 */
	private List<String> selectedIds;
	/**
	 * One flag per position. It is not rebuilt when items is null or empty, and if that is so from
	 * the start it stays null, in which case toggleCheck does nothing.
	 */
	private boolean[] checkedFlags;
	private OnQuestionActionListener listener;
	/**
	 * Shared by all rows: adds the id to checkedMap on expand, removes it on collapse, and
	 * forwards each toggle to listener when one is set.
	 */
	private QuestionView.OnDetailToggleListener questionListener = new QuestionView.OnDetailToggleListener() {
		@Override
		public void onDetailToggled(boolean isExpanded, String id) {
			if (listener != null) {
				listener.onQuestionChecked(isExpanded, id);
			}
			if (isExpanded) {
				checkedMap.put(id, isExpanded);
			} else {
				checkedMap.remove(id);
			}
		}
	};
	private ArrayList<String> pendingIds = new ArrayList<String>();
	private HashMap<String, Boolean> checkedMap = new HashMap<String, Boolean>();

	public QuestionAdapter(List<SceneQuestion> items, Context context,
			boolean isDeleteMode, List<String> selectedIds) {
		this.items = items;
		this.context = context;
		this.deleteMode = isDeleteMode;
		this.selectedIds = selectedIds;
		initCheckedFlags();
	}

	/**
	 * Returns the live map rather than a copy, so later toggles show up in it.
	 */
	public HashMap<String, Boolean> getCheckedMap() {
		return checkedMap;
	}

	public void setListener(OnQuestionActionListener listener) {
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		initCheckedFlags();
		super.notifyDataSetChanged();
	}

	private void initCheckedFlags() {
		if (items != null && items.size() > 0) {
			checkedFlags = new boolean[items.size()];
			for (int i = 0; i < items.size(); i++) {
				checkedFlags[i] = false;
			}
		}
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		if (items != null && items.size() > position) {
			return items == null ? null : items.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		QuestionHolder holder = null;
		if (convertView == null) {
			holder = new QuestionHolder();
			convertView = View.inflate(context, R.layout.ques_list_item, null);
			holder.basePadding = new Rect(convertView.getPaddingLeft(), convertView.getPaddingTop(),
					convertView.getPaddingRight(), convertView.getPaddingBottom());
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_ques_type_score_limitetime);
			holder.questionView = (QuestionView) convertView
					.findViewById(R.id.qv_ques_component);
			holder.countView = (TextView) convertView
					.findViewById(R.id.tv_appear_times_and_right_rate);
			holder.selectIcon = (ImageView) convertView
					.findViewById(R.id.iv_select_or_not);
			holder.deleteIcon = (ImageView) convertView
					.findViewById(R.id.iv_delete_item);
			ScreenUtil.expandTouchArea(holder.selectIcon, 20, 20,
					200, 40);
			convertView.setTag(holder);
		} else {
			holder = (QuestionHolder) convertView.getTag();
		}
		holder.questionView.setQuestionViewListener(questionListener);
		final SceneQuestion item = this.items.get(position);
		final HomeworkQuestion questionItem = item.getQuestion();
		// Only ever sets the flag; clearing happens in toggleCheck on a click.
		if (selectedIds.contains(questionItem.getQuestionId())) {
			checkedFlags[position] = true;
		}
		holder.questionView.setEntity(questionItem);

		// The rate is the right count over the appearance count as a float, e.g. 3 of 4 gives
		// 0.75. Unparsable counts, including null, or a zero total leave it at 0.
		float appearRight_RightRate = 0.0f;
		try {
			float quesTotal = Integer.parseInt(questionItem.getQuesCount());
			float quesRightNum = Integer.parseInt(questionItem.getQuesRight());
			if (quesTotal > 0) {
				appearRight_RightRate = quesRightNum / quesTotal;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Pattern #.00 keeps two decimals, so 0.75 becomes 75.00; a zero rate shows a plain 0.
		DecimalFormat format = new DecimalFormat("#.00");
		String rightRate = "0";
		if (appearRight_RightRate != 0.0f) {
			rightRate = format.format(appearRight_RightRate * 100);
		}
		holder.nameView.setText((position + 1) + "." + questionItem.getViewTypeName() + "    "
				+ questionItem.getScore() + "   建议用时:    " + questionItem.getLimitMinute() + "秒");
		// The wrapper's id holds the question's quesAlready, how often tests used it.
		holder.countView.setText("出过  " + item.getQuestionId() + "次    平均正确率   "
				+ rightRate + "%");
		// Paints the icon from the current flag without changing it. The click listener is set
		// again on each bind so a recycled view acts on this row's item and position.
		toggleCheck(item, position, holder.selectIcon, false);
		holder.selectIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleCheck(item, position, v, true);
			}
		});
		// Delete mode swaps the select icon for the delete icon, which reports the row's item
		// through onDelete.
		if (deleteMode) {
			holder.selectIcon.setVisibility(View.GONE);
			holder.deleteIcon.setVisibility(View.VISIBLE);
			StateDrawables.setSelectorDrawable(context, holder.deleteIcon,
					R.drawable.list_btn_delete_n, R.drawable.list_btn_delete_p);
			holder.deleteIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onDelete(item);
					}
				}
			});
		} else {
			holder.selectIcon.setVisibility(View.VISIBLE);
			holder.deleteIcon.setVisibility(View.GONE);
		}
		// A lone row gets fixed padding with a large bottom. Otherwise the padding captured at
		// inflation is restored, since a recycled view would keep the lone-row values.
		if (this.getCount() == 1) {
			convertView.setPadding(20, 20, 20, 300);
		} else {
			convertView.setPadding(holder.basePadding.left, holder.basePadding.top,
					holder.basePadding.right, holder.basePadding.bottom);
		}
		return convertView;
	}

	/**
	 * With clicked false, only paints the icon for the current flag. With clicked true, flips the
	 * flag, repaints and reports the new state. Callers pass the select icon, since v is cast to
	 * ImageView.
	 */
	private void toggleCheck(SceneQuestion item, int position, View v,
			boolean clicked) {
		if (checkedFlags != null && checkedFlags.length > 0) {
			ImageView icon = (ImageView) v;
			if (checkedFlags[position]) {
				if (clicked) {
					notifySelection(item, false);
					checkedFlags[position] = false;
					icon.setImageResource(R.drawable.list_menu_zk);
				} else {
					icon.setImageResource(R.drawable.cb_btn_s_gb);
				}
			} else {
				if (clicked) {
					icon.setImageResource(R.drawable.cb_btn_s_gb);
					notifySelection(item, true);
					checkedFlags[position] = true;
				} else {
					icon.setImageResource(R.drawable.list_menu_zk);
				}
			}
		}
	}

	private void notifySelection(SceneQuestion item, boolean checked) {
		if (listener != null) {
			listener.onCheckChanged(item, checked);
		}
	}

	/**
	 * onCheckChanged follows select-icon clicks, onQuestionChecked follows a detail expand or
	 * collapse with the question's id, and onDelete follows delete-icon clicks.
	 */
	public interface OnQuestionActionListener {
		void onCheckChanged(SceneQuestion item, boolean checked);

		void onQuestionChecked(boolean checked, String questionId);

		void onDelete(SceneQuestion item);
	}

	class QuestionHolder {
		TextView nameView;
		QuestionView questionView;
		TextView countView;
		ImageView selectIcon;
		ImageView deleteIcon;
		/**
		 * Padding of the freshly inflated row, used to undo the lone-row padding on reuse.
		 */
		Rect basePadding;
	}
}
