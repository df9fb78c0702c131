/*
 * Header strip that shows a question's type line and its index and count text. It is filled either
 * directly or by looking the question up in ExamPaperCache.
 */
package com.obdera.yucaischoolphone.exam.newexam.view.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.homework.entity.QuestionInfo;
import com.obdera.yucaischoolphone.net.ExamPaperCache;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import java.util.Map;

public class QuestionInfoBar extends RelativeLayout {

	private TextView questionTypeText;
	private TextView indexCountText;

	public QuestionInfoBar(Context context) {
		super(context);
		initViews(context);
	}
	public QuestionInfoBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_questioninfo_bar, this, true);
		questionTypeText = (TextView) findViewById(R.id.tv_questionType);
		indexCountText = (TextView) findViewById(R.id.tv_index_count);
	}

	public void setQuestionTypeAndCount(String questionType,String indexCount){
		questionTypeText.setText(questionType);
		indexCountText.setText(indexCount);
	}

	
	/**
	 * Chooses the cache key by whether the paper is loaded: the bare paperId, or else paperId
	 * prefixed with GBExam and the current uid. If no entry is found, both texts stay unchanged.
	 * Any exception, including one from a null Question, is printed and swallowed.
	 */
	public void setQuestionInfo(String index_count,QuestionInfo Question) {
		try {
			Map<String, String> questionContent =null;
			// 获取试题信息
			if(ExamPaperCache.paperLoaded){
				questionContent = ExamPaperCache.getInstance().findQuestion(ExamPaperCache.paperId, Question.getQuestionId());
			}else{
				questionContent = ExamPaperCache.getInstance().findQuestion("GBExam"+PageExtra.getUid()+ExamPaperCache.paperId, Question.getQuestionId());
			}
			if(questionContent != null){
				indexCountText.setText(index_count);
				// With showSerialNum 2, 10 questions and 3 points, the type text reads 2、<type
				// name>(10题,3分); a key missing from the map prints as null.
				questionTypeText.setText(questionContent.get("showSerialNum")+"、"+
												questionContent.get("parent_quesTypeName")+"("+
												questionContent.get("parent_quesNum")+"题,"+
												questionContent.get("parent_quesTypeScore")+"分)");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
