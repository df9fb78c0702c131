/*
 * Single-choice variant of the option panel. For unanswered questions it attaches a check listener
 * to each item: checking one clears the others through selectItem and reports the chosen value as
 * exclusive, and unchecking reports null. Answered questions get disabled items and no listener.
 */
package com.obdera.yucaischoolphone.exam.newexam.view.question;

import android.content.Context;
import android.view.View;

/**
 * <pre>
 * 单选题选项面板:
 * 1、继承OptionPanel类
 * 2、处理选项条目的点击（被选中状态）逻辑
 * </pre>
 * */
public class SingleChoicePanel extends OptionPanel {
	
	public SingleChoicePanel(Context context) {
		super(context);
	}
	
	public SingleChoicePanel(Context context, boolean compact) {
		super(context, compact);
	}

	/** 获取选项类型 */
	@Override
	public String getOptionType(){
		return "SINGLE";
	}
	
	@Override
	protected void setupItem(final OptionItem item, int position, boolean questionResultPanelVisible) {
		super.setupItem(item, position, questionResultPanelVisible);
		if (questionResultPanelVisible) {// 已作答
			// Answered questions are read-only, so the item is disabled and no listener is
			// attached.
			item.setEnabled(false);
		} else {// 未作答
			// 监听选项条目的 点击（被选中）状态
			item.setOnCheckStateChangeListener(new OptionItem.CheckStateListener() {
				@Override
				public void onCheckStateChanged(boolean isChecked) {
					// The other items are cleared only when a listener is set, because selectItem
					// is called inside the null check.
					if (isChecked) {
						//如果监听存在
						if (listener != null) {
							String val = selectItem(item);
							listener.onOptionSelected(val, true);
						}
					} else {
						if (listener != null) {
							listener.onOptionSelected(null, false);
						}
					}
				}
			});
		}
	}

	/**
	 * 选中某个选项，并取消之前被选中的选项
	 * 
	 * @param selectedItem
	 *            当前被点击的选项
	 */
	public String selectItem(OptionItem selectedItem) {
		// Walks the panel's children rather than the stored item list. It returns the empty string
		// when selectedItem is not among them, and it unchecks every other checked item.
		String optionVal = "";
		int childCount = getChildCount();//当前容器的子View的数量
		for (int index = 0; index < childCount; index++) {
			View child = getChildAt(index);
			if (child instanceof OptionItem) {
				OptionItem item = (OptionItem) child;
				if (item == selectedItem) {//选中项
					// 获取选中项的值
					optionVal = item.getOptionButtonText();
				} else if (item.isOptionChecked()) {
					// 取消其余所有正在被选中的选项
					item.setChecked(false);
				}
			}
		}
		return optionVal;
	}
}
