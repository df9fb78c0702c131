/*
 * Builds a vertical list of answer options for a choice question and marks which ones the user
 * picked. createPanel chooses a subclass from the question type, and any unknown type falls back
 * to the single-choice panel. setData rebuilds every child OptionItem and lets the subclass
 * configure each one through setupItem before it is added. It then binds each option, checks the
 * options found in the user's answer, and finally applies the default large text size. Subclasses
 * report picks through the shared listener field, and the selectable flag decides whether touches
 * reach the items at all.
 */
package com.obdera.yucaischoolphone.exam.newexam.view.question;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.newexam.util.QuestionTypeUtil;
import com.obdera.yucaischoolphone.homework.entity.QuestionOption2;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 选项面板
 * 
 * */
public abstract class OptionPanel extends LinearLayout {
	/**
	 * Set by setOptionPanelListener and read by subclasses when an item's check state changes; it
	 * may stay null, so subclasses test it before calling.
	 */
	protected OptionPanelListener listener;
	/**
	 * Created lazily by the first setData call, so applyTextSize must not run before setData has
	 * been called.
	 */
	private ArrayList<OptionItem> optionItems;
	/**
	 * Passed to every OptionItem and picks the top margin in setData: 1 pixel when compact, 5
	 * otherwise.
	 */
	private boolean compact = false;
	/**
	 * Stored by setData and passed to each item's bind call so a checked button can be tied to its
	 * question.
	 */
	private String itemTag;
	/**
	 * Defaults to true, and only setSelectableData changes it; onInterceptTouchEvent reads it.
	 */
	private boolean selectable = true;

	public OptionPanel(Context context) {
		super(context);
		setBackgroundResource(R.color.transparent);
	}
	
	public OptionPanel(Context context, boolean compact) {
		this(context);
		this.compact = compact;
	}
	
	/**
	 * Pushes one pixel size to every current item. setData calls this with the large dimension as
	 * its last step, so a later call overrides that default until the next setData.
	 */
	public void applyTextSize(int size) {
		Iterator<OptionItem> iterator = optionItems.iterator();
		while (iterator.hasNext()) {
			final OptionItem item = iterator.next();
			item.setContentTextSize(size);
		}
	}

	/**
	 * 创建对应类型的面板
	 * */
	public static OptionPanel createPanel(Context context, int optionType) {
		// Every branch assigns a panel, so callers never get null; an unknown type is logged and
		// still gets a single-choice panel.
		OptionPanel panel = null;
		if (QuestionTypeUtil.isSingleChoice(optionType)) {// 单选题
			panel = new SingleChoicePanel(context);
		} else if (QuestionTypeUtil.isMultipleChoice(optionType)) {// 多选题
			panel = new MultiOptionPanel(context);
		} else if(QuestionTypeUtil.isTrueOrFalse(optionType)){//判断题
			panel = new TrueOrFalsePanel(context);
		}else {
			LogUtil.i("OptionPanel", "optionType = " + optionType);
			panel = new SingleChoicePanel(context);
		}
		return panel;
	}
	
	/**
	 * Same type mapping as the two-argument overload, but it forwards the compact flag so items
	 * use the tighter margin.
	 */
	public static OptionPanel createPanel(Context context, int optionType, boolean compact) {
		OptionPanel panel = null;
		if (QuestionTypeUtil.isSingleChoice(optionType)) {// 单选题
			panel = new SingleChoicePanel(context, compact);
		} else if (QuestionTypeUtil.isMultipleChoice(optionType)) {// 多选题
			panel = new MultiOptionPanel(context, compact);
		} else if(QuestionTypeUtil.isTrueOrFalse(optionType)){//判断题
			panel = new TrueOrFalsePanel(context, compact);
		} else {
			LogUtil.i("OptionPanel", "optionType = " + optionType);
			panel = new SingleChoicePanel(context, compact);
		}
		return panel;
	}
	
	/** 设置选项条目 */
	protected void setupItem(OptionItem item, int position, boolean questionResultPanelVisible) {
		// 子类按需设置选项条目
	}

	/**
	 * The flag is stored before binding, so it is already in place when the rebuilt items appear;
	 * plain setData leaves the previous flag unchanged.
	 */
	public void setSelectableData(ArrayList<QuestionOption2> options,
			String itemTag, String userAnswer, String rightAnswer,
			boolean resultPanelVisible, boolean selectable) {
		this.selectable = selectable;
		setData(options, itemTag, userAnswer, rightAnswer, resultPanelVisible);
	}

	/**
	 * 绑定选项数据
	 * 
	 * @param options
	 *            选项数据
	 * @param itemTag
	 *            选项标识：区别选项被选中的按钮属于哪一个题目
	 * @param userAnswer
	 *            用户答案，设置后，属于用户答案的选项会处于选中状态
	 * @param rightAnswer
	 *            正确答案
	 * @param questionResultPanelVisible
	 *            题目结果区域是否可见
	 */
	public void setData(ArrayList<QuestionOption2> options, String itemTag,
			String userAnswer, String rightAnswer,
			boolean questionResultPanelVisible) {
		this.setOrientation(VERTICAL);// 竖直方向放置
		this.itemTag = itemTag;
		// Children are removed and the item list is cleared on every call, so repeated calls
		// replace the options rather than append to them.
		removeAllViews();// 先移除所有的视图
		if (optionItems == null){
			optionItems = new ArrayList<OptionItem>();
		}
		optionItems.clear();
		int count = 0;
		for (QuestionOption2 option : options) {
			OptionItem item = new OptionItem(getContext(), compact);
			// setupItem runs before the item is added, so a subclass can disable it or attach its
			// listener first; positions start at 0.
			setupItem(item, count++, questionResultPanelVisible);
			if (optionItems == null){
				optionItems = new ArrayList<OptionItem>();
			}
			LinearLayout.LayoutParams layoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			if(compact){
				layoutParams.topMargin = 1;
			}else{
				layoutParams.topMargin = 5;
			}
			
			optionItems.add(item);
			addView(item, layoutParams);
		}
		// 更新选项数据，并且判断是否显示错误提示图标
		int position = 0;
		// Items were added in the same order as options, so position walks the option list in step
		// with the items.
		Iterator<OptionItem> iterator = optionItems.iterator();
		while (iterator.hasNext()) {
			final OptionItem item = iterator.next();
			final QuestionOption2 option = options.get(position);
			boolean isOptionChecked = false;
			boolean showErrorIcon = false;
			if(StringUtils.isEmpty(userAnswer)){// 用户的答案为空
				isOptionChecked = false;
			}else{
				// Membership is a substring test: with user answer "AC", options whose value is
				// "A" or "C" are checked and "B" is not.
				if(userAnswer.contains(option.getQuesValue())){// 该选项在用户答案内
					isOptionChecked = true;
					// Correctness is judged on the whole answer, not per option. For user "AC" and
					// right "AB", both A and C get the error icon, and unchecked options never get
					// it.
					if (userAnswer.equals(rightAnswer)) {
						// 用户选项等于正确答案，标为正确状态
						showErrorIcon = false;
					} else {
						// 标为答案错误的状态
						showErrorIcon = true;
					}
				}else{// 该选项不在答案内
					isOptionChecked = false;
				}
			}
			
			// The answered mode passes the error-icon flag; the unanswered mode binds only the
			// checked state.
			if(questionResultPanelVisible){
				item.bindAnsweredOption(option, itemTag, isOptionChecked, showErrorIcon);
			}else{
				item.bindOption(option, itemTag, isOptionChecked);
			}
			
			// 只为未作答的情况下设置选项状态
			if (!questionResultPanelVisible) {
				// Selection is applied only in unanswered mode, after the item has been bound.
				if (isOptionChecked) {
					item.select();
				}
			}
			
			
			position ++;
		}
		// Runs last so every newly built item gets the default size; this is also the first point
		// at which applyTextSize has items to work on.
		applyDefaultTextSize(getContext());
	}
	
	private void applyDefaultTextSize(Context ctx){
		applyTextSize(ctx.getResources().getDimensionPixelSize(R.dimen.text_large));
	}
	
	public abstract String getOptionType();
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepts only when the panel is not selectable, so otherwise touches reach the option items.
		return !selectable;
	}
	
	public void setOptionPanelListener(OptionPanelListener listener) {
		this.listener = listener;
	}
	
	/**
	 * newOption is the picked value, or null when an option is unchecked; SingleChoicePanel passes
	 * true for optionExclusive on a pick.
	 */
	public interface OptionPanelListener {
		void onOptionSelected(String newOption, boolean optionExclusive);
	}
	
}
