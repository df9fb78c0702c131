/*
 * Pairs a view that shows the task library as TaskListObj entries, or a server message, with a
 * presenter whose loadTaskList takes no arguments. YRTaskListActivity is the implementing view.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import com.obdera.yucaischoolphone.education.bean.TaskListObj;
import com.obdera.yucaischoolphone.second.callback.LoadCallback;

import java.util.List;

/**
 * 任务库Contract
 * 
 * 
 */
public class TaskListContract {


	public interface View2 {

		/**
		 * 显示任务库信息
		 * 
		 * @param taskObj
		 */
		void showTaskList(List<TaskListObj> taskObj);

		/**
		 * 解析服务器返回结果,用于提示用户,或更新其他UI
		 * 
		 * @param str
		 */
		void showMessage(String str);

	}


	public interface Presenter extends LoadCallback {


		/**
		 * 加载列表
		 */
		void loadTaskList();

	}
}
