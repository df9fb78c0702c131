/*
 * Declares the view and presenter interfaces for the question-editing screen. The presenter loads
 * questions, swaps them and submits scores, and the view receives the loaded papers, the swap
 * results and the score maps.
 */
package com.obdera.yucaischoolphone.second.homework.teacher.edit;

import com.obdera.yucaischoolphone.exam.newexam.data.entity.QuesPart;
import com.obdera.yucaischoolphone.second.callback.LoadCallback;
import com.obdera.yucaischoolphone.second.module.ChangeQuestionResultBean;
import com.obdera.yucaischoolphone.second.module.ExamQuestionsBean;
import com.obdera.yucaischoolphone.second.module.HomeworkQuestionsBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 试题编辑契约类
 */

class EditContract {

    interface EditView {
        void showErrorMessage(String message);

        void showLoading();

        void showWarning(String message);

        //试卷试题
        void showExamQuestions(ExamQuestionsBean bean);

        //作业试题
        void showHomeworkQuestions(HomeworkQuestionsBean bean);

        //作业编辑调换
        void onQuestionChanged(ChangeQuestionResultBean data,
                               int questionID, EditContract.EditView editView, int quesType, String percent);

        void showToast(String percent);

        // 接收成绩信息
        void showScores(LinkedHashMap<Integer, Float> scores, EditContract.EditView editView, int quesType, String questionID, String percent);

    }

    /**
     * Besides its own methods, the presenter inherits every method of LoadCallback, so an
     * implementation must provide those as well.
     */
    interface EditPresenter extends LoadCallback {

        // 加载习题
        void loadQuestions();

        // 修改习题
        void updateQuestionStatus(int quesType, int entityID, int quesID);

        //提交修改后的分数
        void submitScores(LinkedHashMap<Integer, Float> map, String entityID, int paperType);

        //获取所有题目的Bean
        ArrayList<QuesPart> getEntities();

        //获取所有已选的习题id
        ArrayList<Integer> getSelectedIds();
    }
}
