/*
 * Callback contract for reporting an option selection along with its adapter, question and
 * selection value.
 */
package com.obdera.yucaischoolphone.course.player.pointtest;

import com.obdera.yucaischoolphone.homework.adapter.ExamOptionAdapter;
import com.obdera.yucaischoolphone.homework.entity.HomeworkQuestion;

public interface OptionClickListener {
	
	/**
	 * 选项点击
	 */
	void onOptionSelected(ExamOptionAdapter adapter, HomeworkQuestion question, int selections);

}
