/*
 * Pairs the view and presenter interfaces of the student homework list: the presenter loads one
 * page, and the view shows either the result or an error message.
 */
package com.obdera.yucaischoolphone.student.fragment;

import com.obdera.yucaischoolphone.second.callback.LoadCallback;
import com.obdera.yucaischoolphone.student.bean.GBStudentHomeworkListBean;

public class HomeworkListContract {

    interface HomeworkView {

        void showError(String message);

        void showHomeworkList(GBStudentHomeworkListBean gbStudentHomeworkListBean);
    }

    interface HomeworkPresenter extends LoadCallback {

        void loadHomeworkList(String eduSubjectID, String testPaperId, String bizTerminalId, int page, int num);

    }
}
