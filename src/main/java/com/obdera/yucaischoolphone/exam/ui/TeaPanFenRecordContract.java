/*
 * Defines the view and presenter contract for the screen that loads a paper's question records and
 * submits a score for one record. The presenter also takes LoadCallback load events. The view
 * receives the records, a message after scoring, or an error.
 */
package com.obdera.yucaischoolphone.exam.ui;

import com.obdera.yucaischoolphone.exam.entity.QuestionInfoListObj;
import com.obdera.yucaischoolphone.second.callback.LoadCallback;

import java.util.List;

class TeaPanFenRecordContract {

    interface TeaPanFenView {
        /**
         * 展示试题列表
         */
        void showRecords(List<QuestionInfoListObj> recordList,int paperRecordID);
        /**
         * 打分完成展示信息
         */
        void showMessage(String message);
        /**
         * 展示Error
         */
        void showError(String msg);
    }
    interface TeaPanFenPresenter extends LoadCallback {
        /**
         * 获取试卷列表
         */
        void loadRecordList(String courseId);
        /*
       打分
         */
        void loadRecordMessage(String recordId,int score);
    }
}
