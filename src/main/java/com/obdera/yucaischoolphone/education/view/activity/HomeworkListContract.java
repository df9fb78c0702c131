/*
 * Pairs a view that lists JiaoZuoYeObj items or shows a message with a presenter that loads that
 * list for one class id.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import com.obdera.yucaischoolphone.education.bean.JiaoZuoYeObj;
import com.obdera.yucaischoolphone.second.callback.LoadCallback;

import java.util.List;

public class HomeworkListContract {
    /**
     * 交作业列表
     */
    public interface View2 {


        //显示列表
        void showHomework(List<JiaoZuoYeObj> attrs);

        /**
         * Receives the server's result text, either as a notice for the user or to trigger other
         * UI updates.
         */
        void showMessage(String result);
    }

    public interface Presenter extends LoadCallback {


        //加载列表
        void loadHomework(String classID);




    }
}
