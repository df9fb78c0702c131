/*
 * Declares the view and presenter pair for sending an exam paper. The presenter publishes or
 * verifies a paper and also takes LoadCallback load events. The view receives messages, a publish
 * result and a verification pass or fail.
 */
package com.obdera.yucaischoolphone.exam.ui;

import com.obdera.yucaischoolphone.second.callback.LoadCallback;

class ExamSendContract {
    interface SendPaperView {

        /**
         * 处理结果
         */
        void showMessage(String errorMsg);

        /**
         * 请求返回出卷成功
         */
        void onPublishSuccess();

        /**
         * 验证通过
         */
        void onVerifySuccess();

        /**
         * 验证未通过
         */
        void onVerifyFailure();
    }
    interface SendPaperPresenter extends LoadCallback {

        /**
         * 提交发布信息
         */
        void publishPaper();

        /**
         * 验证试卷
         */
        void verifyCode(String paperName, String paperId, String loginName, String key);
    }
}
