/*
 * Declares the teacher homework screen's view, which shows a page of works or an error text and
 * reacts to delete, publish and copy, and its presenter, a LoadCallback that sends those requests.
 */
package com.obdera.yucaischoolphone.teacher.activity;

import com.obdera.yucaischoolphone.second.callback.LoadCallback;
import com.obdera.yucaischoolphone.teacher.bean.TeacherHomeworkBean;

import java.util.List;

public class HomeworkContract {
    interface HomeworkView {
        /**
         * The presenter passes a null msg with the list on success, and a message with a null list
         * and total "0" on failure.
         */
        void showHomeworkList(String msg, List<TeacherHomeworkBean.Work> workList, String total);

        void onHomeworkDeleted(int id);

        void onPublished();

        void onCopied();
    }

    public interface HomeworkPresenter extends LoadCallback {
        void loadHomework(String courseId, String classId, String studentId, String keyword, int page, int count, String userId);

        void deleteHomework(int courseId, int classId);

        void publishHomework(String courseId, String classId, String homeCode, String start, String end, String remark, String content);

        void copyHomework(int courseId, int classId, String homeCode);
    }
}
