/*
 * Declares the contract for an FAQ list screen. The presenter loads a page of FAQs or submits one
 * FAQ id, and it reports back through the view's list, submit-result and error callbacks.
 */
package com.obdera.yucaischoolphone.student.fragment;

import com.obdera.yucaischoolphone.second.callback.LoadCallback;
import com.obdera.yucaischoolphone.second.module.FaqListItemBean;

class FaqContract {
    interface FaqView {
        void showFaqList(FaqListItemBean entity);
        void onSubmitResult(boolean result,String msg);
        void showError(String msg);
    }

    interface FaqPresenter extends LoadCallback {
        void submitFaq(String faqId);
        void loadFaqList(String courseId, String boardId, String type, int start, int end);
    }
}
