/*
 * Pairs a teacher list view that takes a page of FAQ entries with a total, deletions and errors
 * with a presenter that loads pages by query type and status.
 */
package com.obdera.yucaischoolphone.faq.ui;

import com.obdera.yucaischoolphone.faq.entity.FaqTeaObj;
import com.obdera.yucaischoolphone.second.callback.LoadCallback;

import java.util.List;

/**
 * @Description: faq contract
 */
class FaqTeaListContract {
    interface FaqTeaListView {
        void onListLoaded(List<FaqTeaObj> faqTeaObjs, String total);
        void onAnswerDeleted(int position);
        void onError(String msg);
    }

    interface Presenter extends LoadCallback {
        void loadList(final int queryType, int pageNo, int pageSize, int status);
        void deleteAnswer(int position, int faqId, int replyId);
    }
}
