/*
 * Declares a single callback that passes an option adapter, the question it belongs to and a
 * position to a handler.
 */
package com.obdera.yucaischoolphone.exam.adapter;

import com.obdera.yucaischoolphone.homework.adapter.ExamOptionAdapter;
import com.obdera.yucaischoolphone.homework.entity.HomeworkQuestion;

public interface ExamItemCallback {
    public void onItemAction(ExamOptionAdapter optionAdapter, HomeworkQuestion quesion, int position);
}
