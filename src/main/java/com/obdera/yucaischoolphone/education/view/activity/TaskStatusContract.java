/*
 * Pairs a view that shows a YRTaskDetailResp, an error text, or the result text of a deletion with
 * a presenter. The presenter loads the task status and deletes the task, both without arguments.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import com.obdera.yucaischoolphone.check.resp.YRTaskDetailResp;
import com.obdera.yucaischoolphone.second.callback.LoadCallback;

public class TaskStatusContract {
    /**
     * 任务详情
     */
    public interface View2 {

        //显示任务详情
        void showTaskDetail(YRTaskDetailResp taskStatus);

        //解析网络请求，来更新UI
        void onTaskDeleted(String result);

        /**
         * An error text, apart from onTaskDeleted.
         */
        void showError(String des);
    }

    public interface Presenter extends LoadCallback {

        void loadTaskStatus();

        void deleteTask();

    }
}
