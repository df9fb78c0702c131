/*
 * Pairs a view callback, told when data is loaded or given an error message, with a presenter that
 * extends LoadCallback and exposes the loaded FAQ item, question and title.
 */
package com.obdera.yucaischoolphone.second.faq.faqdetail;

import com.obdera.yucaischoolphone.second.callback.LoadCallback;
import com.obdera.yucaischoolphone.second.module.FaqItemBean;
import com.obdera.yucaischoolphone.second.module.FaqQuestionBean;

public class FaqDetailContract {
  interface View2 {
        void onDataLoaded();
        void showError(String msg);
    }

    interface Presenter extends LoadCallback {
        FaqItemBean getFaqItem();

        FaqQuestionBean getQuestion();

        String getFaqTitle();
    }
}
