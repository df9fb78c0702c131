package com.obdera.yucaischoolphone.course.player.pointtest;

/**
 * Selections is an option index. Out-of-range values are ignored by the controller.
 */
public interface OptionClickListener {
	
	/**
	 * 选项点击
	 */
	void onOptionSelected(ChangeQuestionDialog adapter, QuestionGroup question, int selections);

}
