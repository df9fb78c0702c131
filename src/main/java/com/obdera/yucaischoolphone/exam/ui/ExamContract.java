/*
 * Declares the exam screen's contract: the presenter loads students by faqType and keyword, starts
 * a paper and exposes the course list, while the view shows students with doing and ended counts,
 * shows a course or a message, supplies the current courseware ID and opens a paper at a given
 * time.
 */
package com.obdera.yucaischoolphone.exam.ui;

import com.obdera.yucaischoolphone.exam.entity.ExamStuObj;
import com.obdera.yucaischoolphone.exam.entity.Paper;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonCourse;
import com.obdera.yucaischoolphone.second.callback.LoadCallback;

import java.util.ArrayList;
import java.util.List;

public class ExamContract {

    interface ExamPresenter extends LoadCallback {
        //查找学生的列表
        void loadStudents(String faqType, String keyWord);

        //开始试卷
        void startPaper(Paper paper, boolean learned, String keyword);

        ArrayList<GsonCourse.CourseListEntity> getCourseList();
    }

    interface ExamView2 {
        //显示学生
        void showStudents(List<ExamStuObj> paperList, String doingCount, String endCount);

        void showMessage(String message);

        String getCourseWareId();

        void showCourse(String courserId, String courseName);

        void showPaper(long time, Paper paper, boolean learned, String keyword);
    }
}
