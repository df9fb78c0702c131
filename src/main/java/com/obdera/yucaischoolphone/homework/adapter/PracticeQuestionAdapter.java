package com.obdera.yucaischoolphone.homework.adapter;

import android.content.Context;

import com.obdera.yucaischoolphone.homework.entity.QuestionInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Answer-card grid while practising: cells show only done or not done, no right or wrong.
 */
public class PracticeQuestionAdapter extends QuestionListAdapter {

	public PracticeQuestionAdapter(ArrayList<String> questionIds, Context context,
			ArrayList<String> doneIds, HashMap<String, QuestionInfo> questionInfo) {
		super(questionIds, context, new ArrayList<String>(), new ArrayList<String>(), doneIds,
				questionInfo);
	}
}
