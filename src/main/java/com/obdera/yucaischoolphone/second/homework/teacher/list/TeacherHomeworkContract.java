/*
 * Declares the contract between the teacher homework screen and its presenter. View2 receives
 * results: chapters, the default course and class, messages, and success callbacks for publish,
 * copy and delete. Presenter holds the requests the screen makes and extends LoadCallback, whose
 * load success and failure hooks the presenter implements.
 */
package com.obdera.yucaischoolphone.second.homework.teacher.list;

import com.obdera.yucaischoolphone.prepare.entity.gson.GsonCourse;
import com.obdera.yucaischoolphone.second.callback.LoadCallback;
import com.obdera.yucaischoolphone.second.module.ClassListForCopyBean;
import com.obdera.yucaischoolphone.second.module.TeacherHomeworkListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师端作业列表接口
 */
class TeacherHomeworkContract {
    interface View2 {
        void showChapters(List<TeacherHomeworkListBean.ChapterItem> chapters);//章节列表

        void showDefaultCourse(String courseId, String classId, String courseName, String className);//显示默认选中课程

        void showMessage(String message);

        /**
         * Receives id, presenter and type exactly as they were passed to getClassListForCopy.
         */
        void showClassListForCopy(ClassListForCopyBean data, int id, int presenter, int type);//发布复制二级页面

        void onPublishSuccess();//发布成功

        void onCopySuccess();//复制成功

        /**
         * Receives the same chapter id that was given to deleteChapter.
         */
        void onChapterDeleted(int chapterId);//章节删除
    }

    interface Presenter extends LoadCallback {
        void loadChapters(String courseId, String classId);//加载章节位置

        ArrayList<GsonCourse.CourseListEntity> getCourses();//获取课程列表

        ArrayList<GsonCourse.CourseListEntity.ClassListEntity> getClassesByCourse(String courseId);//根据课程查询班级

        void getClassListForCopy(int id,int workId,int type,String chapterId);//获取复制班级列表

        void copyHomework(int id,int workid,String cids);//复制作业到其他班级

        void publishHomework(int id,int workId,String cids,String t1,String t2,String saveToStudentWork);//发布作业

        void deleteChapter(int chapterId,int workId);//删除作业

        GsonCourse.CourseListEntity getCourseById(String  couseId);//通过id获取课程信息

    }
}
