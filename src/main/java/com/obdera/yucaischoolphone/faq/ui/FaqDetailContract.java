/*
 * Pairs a detail view that receives loaded lists with counts, errors and deletions with a
 * presenter that extends LoadCallback and sends question fields or deletes answers.
 */
package com.obdera.yucaischoolphone.faq.ui;

import com.obdera.yucaischoolphone.faq.entity.FaqTeaObj;
import com.obdera.yucaischoolphone.second.callback.LoadCallback;

import java.util.List;

class FaqDetailContract {
    interface FaqDetailView {
        void showError(String msg);
        void onLoaded(List<FaqTeaObj> faqTeaObjs, String totalCnt, String unanswerCnt);
        void onAnswerDeleted(int position);
    }

    interface Presenter extends LoadCallback {
        void submitQuestion(String subjectId, String unitId, String itemId, String content, String phoneNum);
        void deleteAnswer(int position, int faqId, int replyId);
    }
}
