/*
 * Declares the view and presenter pair for a question-type scoring flow. The view shows a type
 * list, messages and errors, while the presenter loads types and submits a score record with user,
 * paper, timing and exam score.
 */
package com.obdera.yucaischoolphone.exam.ui;

import com.obdera.yucaischoolphone.exam.entity.QuestionTypeObj;
import com.obdera.yucaischoolphone.second.callback.LoadCallback;

import java.util.List;

/**
 * @ClassName: TeaPanFenContract
 * @Description: 判分相关协议类
 */
class TeaPanFenContract {

    interface QuestionTypeView {

        /**
         * 刷新问题列表
         *
         */
        void showQuestionTypes(List<QuestionTypeObj> questionTypeList);

        void showMessage(String msg);

        void showError(String errorMsg);

    }

    interface QuestionTypePresenter extends LoadCallback {

        void loadQuestionTypes();

        void submitQuestionType(String sUserID, String paperViewID, String scoreRecord, String countTime, String endTime, double examScore);
    }
}
