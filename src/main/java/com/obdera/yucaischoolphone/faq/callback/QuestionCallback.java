/*
 * Contract for delivering a loaded question list with its next-page URL, or for reporting that
 * there is no data.
 */
package com.obdera.yucaischoolphone.faq.callback;

import com.obdera.yucaischoolphone.faq.entity.FaqQuestion;

import java.util.List;

/***
 * 问题数据回调接口
 * 
 */
public interface QuestionCallback {

	void onLoaded(List<FaqQuestion> obj, String nextUrl);

	/** 无数据 */
	void onEmpty();
}
