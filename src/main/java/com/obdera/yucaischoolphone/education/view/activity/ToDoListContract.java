package com.obdera.yucaischoolphone.education.view.activity;

import com.obdera.yucaischoolphone.education.bean.ToDoObj;
import com.obdera.yucaischoolphone.second.callback.LoadCallback;

import java.util.List;

/**
 * To-do contract, with pending and finished items shown through separate callbacks.
 */
public class ToDoListContract {
    /**
     * 待办事项
     */
    public interface View2 {


        //显示待办列表
        void showToDoList(List<ToDoObj> attrs);

        /**
         * Finished items have their own callback apart from showToDoList.
         */
        void showFinishedList(List<ToDoObj> attrs);

        void showMessage(String result);
    }

    /**
     * Approve and reject share their argument order, but the third argument is taskid for approve
     * and logno for reject.
     */
    public interface Presenter extends LoadCallback {

        /**
         * 同意待办事项
         * @param todomessageno1 待办事项编号
         * @param processinstno 流程实例编号
         * @param taskid 任务ID
         * @param givetaskid givetaskid
         */
        void approveToDo(String todomessageno1,String processinstno,String taskid,String givetaskid);

        /**
         * 不同意待办事项
         * @param todomessageno1 待办事项编号
         * @param processinstno 流程实例编号
         * @param logno 任务ID
         * @param givetaskid givetaskid
         */
        void rejectToDo(String todomessageno1,String processinstno,String logno,String givetaskid);
    }
}
