/*
 * Defines the view callbacks and presenter calls for answering one FAQ question: loading item and
 * question data, uploading media, submitting and deleting answers. Upload and submit each report
 * success and failure through separate view methods.
 */
package com.obdera.yucaischoolphone.faq.ui;

import com.obdera.yucaischoolphone.second.module.FaqItemBean;
import com.obdera.yucaischoolphone.second.module.FaqQuestionBean;
import com.obdera.yucaischoolphone.second.callback.LoadCallback;

import java.util.List;

/**
 * @Description: faq contract
 */
public class FaqQuestionContract {
    interface FaqQuestionView {
        void onItemLoaded();
        void onAnswerSubmitted();
        void onAnswerDeleted(int pos);
        void showToast(String message);
        void onUploaded(String localUrl);
        void onUploadFailed(String message);
        void onSubmitFailed(String message);
    }
    interface Presenter extends LoadCallback {
        FaqItemBean getItemBean();
        FaqQuestionBean getQuestionBean();
        /**
         * The view receives upload success through onUploaded and failure through onUploadFailed.
         */
        void uploadResources(String localMediaUrl, String audioDura, List<String> paths, String type);
        void submitAnswer(String content, String params);
        void deleteAnswer(int position, int faqId, int replyId);
    }
}
