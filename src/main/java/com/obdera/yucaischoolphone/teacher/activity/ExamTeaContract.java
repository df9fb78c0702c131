/*
 * Declares the two sides of the teacher exam screen: the view, which shows paper lists and reacts
 * to publish, update and delete results, and the presenter, a LoadCallback that sends those
 * requests.
 */
package com.obdera.yucaischoolphone.teacher.activity;

import com.obdera.yucaischoolphone.exam.entity.ExamTeaObj;
import com.obdera.yucaischoolphone.second.callback.LoadCallback;

import java.util.List;

public class ExamTeaContract {
    interface ExamTeaView {
        void showExamList(List<ExamTeaObj> list, String count);

        void showError(String str);

        void onPublished();

        void onUpdated();

        /**
         * Receives the paper id that was passed to deleteExam.
         */
        void onDeleted(String paperId);
    }

    public interface ExamTeaPresenter extends LoadCallback {
        void deleteExam(String paperId);

        void loadExamList(String courseId, String classId, String userId, String schoolId, int page, int pageSize);

        void publishExam(String paperId, String classId);

        void updateExam(String title, String startTime, String endTime, String duration, String score, String paperId);
    }
}
